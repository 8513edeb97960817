package com.ws.utils;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Saves values into a map and restores them from it, as plain JDK data only: boxed primitives,
 * String, primitive arrays, HashMap and ArrayList. An ISaveRestore object, a collection, a map or
 * an object array becomes a sub-map that names its class under CLASS_KEY.
 * <p>
 * A restore reads a missing key, or a null map, as the default. A stored object of the default's
 * class is restored into the default itself; otherwise a new one is made by its no-arg
 * constructor. The method families below are synonyms of store and load.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ISRUtil
{
    static final String LOG_TAG   = ISRUtil.class.getSimpleName();
    static final String CLASS_KEY = "@class";
    static final String ITEMS_KEY = "@items";
    static final String KEYS_KEY  = "@keys";

    public static void store(Object v, String key, Map map)
    {
        if (map != null)
        {
            map.put(key, toData(v));
        }
    }

    public static <T> T load(T def, String key, Map map)
    {
        if (map == null || !map.containsKey(key))
        {
            return def;
        }
        return (T) fromData(map.get(key), def);
    }

    private static Object toData(Object v)
    {
        if (v instanceof ISaveRestore)
        {
            Map m = tagged(v);
            ((ISaveRestore) v).save(m);
            return m;
        }
        if (v instanceof Collection)
        {
            return tagged(v, (Collection) v);
        }
        if (v instanceof Map)
        {
            Map m = tagged(v, ((Map) v).values());
            List keys = new ArrayList();
            for (Object k : ((Map) v).keySet())
            {
                keys.add(toData(k));
            }
            m.put(KEYS_KEY, keys);
            return m;
        }
        if (v instanceof Object[])
        {
            Object[] array = (Object[]) v;
            List list = new ArrayList(array.length);
            for (Object item : array)
            {
                list.add(item);
            }
            return tagged(v, list);
        }
        return v;
    }

    private static Map tagged(Object v)
    {
        Map m = new HashMap();
        m.put(CLASS_KEY, v.getClass().getName());
        return m;
    }

    private static Map tagged(Object v, Collection items)
    {
        Map m = tagged(v);
        List list = new ArrayList(items.size());
        for (Object item : items)
        {
            list.add(toData(item));
        }
        m.put(ITEMS_KEY, list);
        return m;
    }

    private static Object fromData(Object data, Object def)
    {
        if (data == null)
        {
            return def;
        }
        if (!(data instanceof Map) || !((Map) data).containsKey(CLASS_KEY))
        {
            // Boxed numbers come back as the default's type, e.g. an Integer read as a long.
            if (def instanceof Number && data instanceof Number && def.getClass() != data.getClass())
            {
                return toNumber((Number) data, def.getClass());
            }
            return data;
        }
        Map m = (Map) data;
        try
        {
            Class cls = Class.forName((String) m.get(CLASS_KEY));
            if (cls.isArray())
            {
                List items = (List) m.get(ITEMS_KEY);
                Object[] defArray = def instanceof Object[] ? (Object[]) def : null;
                Class type = defArray != null ? defArray.getClass().getComponentType() : cls.getComponentType();
                Object[] array = (Object[]) Array.newInstance(type, items.size());
                for (int i = 0; i < array.length; i++)
                {
                    array[i] = fromData(items.get(i), defArray != null && i < defArray.length ? defArray[i] : null);
                }
                return array;
            }
            Object target = def != null && def.getClass() == cls ? def : newInstance(cls);
            if (target instanceof ISaveRestore)
            {
                Object restored = ((ISaveRestore) target).restore(m);
                return restored != null ? restored : target;
            }
            Iterator items = ((List) m.get(ITEMS_KEY)).iterator();
            if (target instanceof Collection)
            {
                ((Collection) target).clear();
                while (items.hasNext())
                {
                    ((Collection) target).add(fromData(items.next(), null));
                }
            }
            else if (target instanceof Map)
            {
                ((Map) target).clear();
                for (Object k : (List) m.get(KEYS_KEY))
                {
                    ((Map) target).put(fromData(k, null), fromData(items.next(), null));
                }
            }
            return target;
        }
        catch (Exception e)
        {
            Log.w(LOG_TAG, "Restore failed, default kept: " + e);
            return def;
        }
    }

    private static Object newInstance(Class cls) throws Exception
    {
        Constructor c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static Number toNumber(Number n, Class type)
    {
        if (type == Integer.class) return Integer.valueOf(n.intValue());
        if (type == Long.class) return Long.valueOf(n.longValue());
        if (type == Short.class) return Short.valueOf(n.shortValue());
        if (type == Byte.class) return Byte.valueOf(n.byteValue());
        if (type == Double.class) return Double.valueOf(n.doubleValue());
        if (type == Float.class) return Float.valueOf(n.floatValue());
        return n;
    }

    public static void save(Object v, String key, Map map)
    {
        store(v, key, map);
    }

    public static <T> T restore(T def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static void saveObject(Object v, String key, Map map)
    {
        store(v, key, map);
    }

    public static Object restoreObject(Object def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static <T> T readObject(T def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static void saveValue(Object v, String key, Map map)
    {
        store(v, key, map);
    }

    public static <T> T readValue(T def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static void put(Object v, String key, Map map)
    {
        store(v, key, map);
    }

    public static <T> T get(T def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static void saveInteger(int v, String key, Map map)
    {
        store(Integer.valueOf(v), key, map);
    }

    public static int readInteger(int def, String key, Map map)
    {
        return load(Integer.valueOf(def), key, map).intValue();
    }

    public static void saveBoolean(boolean v, String key, Map map)
    {
        store(Boolean.valueOf(v), key, map);
    }

    public static boolean readBoolean(boolean def, String key, Map map)
    {
        return load(Boolean.valueOf(def), key, map).booleanValue();
    }

    public static void saveLong(long v, String key, Map map)
    {
        store(Long.valueOf(v), key, map);
    }

    public static long readLong(long def, String key, Map map)
    {
        return load(Long.valueOf(def), key, map).longValue();
    }

    public static void saveDouble(double v, String key, Map map)
    {
        store(Double.valueOf(v), key, map);
    }

    public static double readDouble(double def, String key, Map map)
    {
        return load(Double.valueOf(def), key, map).doubleValue();
    }

    public static void saveCollection(Collection v, String key, Map map)
    {
        store(v, key, map);
    }

    public static Collection restoreCollection(Collection def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static void saveArray(Object[] v, String key, Map map)
    {
        store(v, key, map);
    }

    public static Object[] restoreArray(Object[] def, String key, Map map)
    {
        return load(def, key, map);
    }

    public static void putBoolean(Boolean v, String key, Map map)
    {
        store(v, key, map);
    }

    public static boolean getBoolean(Boolean def, String key, Map map)
    {
        return load(def, key, map).booleanValue();
    }

    public static void putLong(Long v, String key, Map map)
    {
        store(v, key, map);
    }

    public static long getLong(Long def, String key, Map map)
    {
        return load(def, key, map).longValue();
    }

    public static void putObject(ISaveRestore v, String key, Map map)
    {
        store(v, key, map);
    }

    public static Object getObject(ISaveRestore def, String key, Map map)
    {
        return load(def, key, map);
    }
}
