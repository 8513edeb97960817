/*
 * Shared helpers for byte arrays, BLE scan records, UTF-8 length limits, device information and
 * JSON conversion, plus an HSV colour type. Most of the helpers are stateless static functions;
 * UIColor is the one stateful type, and it saves and restores its three components through ISRUtil
 * under the keys h, s and v.
 */
package com.ws.utils;

import android.graphics.Color;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Small shared helpers.
 */
public final class Util
{
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Copies len bytes from src at from. Bytes past the end of src are zero.
     */
    public static byte[] copyRange(byte[] src, int from, int len)
    {
        byte[] out = new byte[len];
        // When from lies past the end of src, n is zero or negative and nothing is copied, so the
        // result is all zeros; for src of length 5, from 3 and len 4, n is 2 and the last two
        // bytes stay zero.
        int n = Math.min(len, src.length - from);
        if (n > 0)
        {
            System.arraycopy(src, from, out, 0, n);
        }
        return out;
    }

    /**
     * Start indexes (of the length byte) of the AD structures in a BLE advertisement that list
     * 16-bit service UUIDs (types 0x02 and 0x03). Empty when there is none.
     */
    public static int[] locateMarkers(byte[] scanRecord)
    {
        // Each AD structure takes at least two bytes, so the record's length is an upper bound on
        // matches; the array is trimmed to count on return.
        int[] found = new int[scanRecord.length];
        int count = 0;
        int i = 0;
        // The loop needs both the length byte at i and the type byte at i + 1 to be inside the
        // record.
        while (i + 1 < scanRecord.length)
        {
            int len = scanRecord[i] & 0xFF;
            if (len == 0)
            {
                // A zero length byte marks the padding after the last structure, so scanning stops
                // there.
                break;
            }
            if (scanRecord[i + 1] == 0x02 || scanRecord[i + 1] == 0x03)
            {
                found[count++] = i;
            }
            // Skips the length byte and the len bytes it counts; for a record starting 03 03 0F
            // 18, the next structure starts at index 4.
            i += len + 1;
        }
        return Arrays.copyOf(found, count);
    }

    /**
     * UTF-8 bytes of s, at most maxBytes, cut on a character boundary. Null for a null s.
     */
    public static byte[] truncateUtf8(String s, int maxBytes)
    {
        if (s == null)
        {
            return null;
        }
        int end = s.length();
        byte[] bytes = s.getBytes(UTF8);
        // Drops one code point at a time from the end and re-encodes, so surrogate pairs and
        // multi-byte characters are never split; "aé" with maxBytes 2 is 3 bytes, becomes "a" and
        // returns 1 byte, and maxBytes 0 gives an empty array.
        while (bytes.length > maxBytes)
        {
            end = s.offsetByCodePoints(end, -1);
            bytes = s.substring(0, end).getBytes(UTF8);
        }
        return bytes;
    }

    /**
     * Puts every field of android.os.Build and Build.VERSION into info, name to text.
     */
    public static void collectDeviceInfo(Map info)
    {
        for (Class cls : new Class[] { Build.class, Build.VERSION.class })
        {
            for (Field f : cls.getFields())
            {
                // Only static fields can be read with f.get(null) below.
                if (Modifier.isStatic(f.getModifiers()))
                {
                    try
                    {
                        Object v = f.get(null);
                        // Array fields such as Build.SUPPORTED_ABIS are turned into readable text
                        // by Arrays.toString; any other value goes through String.valueOf, so a
                        // null field is stored as "null".
                        info.put(f.getName(), v instanceof Object[] ? Arrays.toString((Object[]) v) : String.valueOf(v));
                    }
                    catch (IllegalAccessException e)
                    {
                        // skipped
                    }
                }
            }
        }
    }

    public static void collectMachineInfo(Map info)
    {
        collectDeviceInfo(info);
    }

    /**
     * Puts the members of json into into; objects become maps and arrays lists.
     */
    public static Map jsonToMap(Map into, JSONObject json) throws JSONException
    {
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // Nested objects and arrays are converted recursively through fromJson, so the map
            // holds no org.json types.
            into.put(key, fromJson(json.get(key)));
        }
        return into;
    }

    private static Object fromJson(Object v) throws JSONException
    {
        if (v instanceof JSONObject)
        {
            return jsonToMap(new java.util.HashMap(), (JSONObject) v);
        }
        if (v instanceof JSONArray)
        {
            List list = new ArrayList();
            for (int i = 0; i < ((JSONArray) v).length(); i++)
            {
                list.add(fromJson(((JSONArray) v).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a Java null; strings, numbers and booleans pass through
        // unchanged.
        return v == JSONObject.NULL ? null : v;
    }

    /**
     * An HSV colour, each component 0..1 (clamped).
     */
    public static class UIColor implements ISaveRestore
    {
        private double hue, saturation, brightness;

        /**
         * Black; for restoring.
         */
        public UIColor()
        {
            this(0.0, 0.0, 0.0);
        }

        public UIColor(double hue, double saturation, double brightness)
        {
            this.hue = clamp(hue);
            this.saturation = clamp(saturation);
            this.brightness = clamp(brightness);
        }

        public UIColor(int argb)
        {
            float[] hsv = new float[3];
            Color.colorToHSV(argb, hsv);
            // colorToHSV gives hue in degrees 0..360, scaled here to 0..1; saturation and value
            // already come in 0..1. Opaque red gives hue 0, saturation 1, value 1.
            this.hue = clamp(hsv[0] / 360.0);
            this.saturation = hsv[1];
            this.brightness = hsv[2];
        }

        /**
         * From RGB components 0..255.
         */
        public UIColor(int red, int green, int blue)
        {
            // Color.rgb sets alpha to 255, so the colour is opaque.
            this(Color.rgb(red, green, blue));
        }

        private static double clamp(double v)
        {
            return v < 0.0 ? 0.0 : (v > 1.0 ? 1.0 : v);
        }

        public final double hue()
        {
            return this.hue;
        }

        public final double saturation()
        {
            return this.saturation;
        }

        public final double brightness()
        {
            return this.brightness;
        }

        public final double getHue()
        {
            return this.hue;
        }

        public final double getSaturation()
        {
            return this.saturation;
        }

        public final double getValue()
        {
            return this.brightness;
        }

        /**
         * Opaque ARGB.
         */
        public final int packedArgb()
        {
            // A hue of 1.0 becomes 360, and % 360 turns that into 0, the same red as hue 0; hue
            // 0.5 at full saturation and brightness gives 180 degrees, cyan 0,255,255.
            return Color.HSVToColor(new float[] { (float) (this.hue * 360.0) % 360f, (float) this.saturation, (float) this.brightness });
        }

        public final int red()
        {
            // Each component call rebuilds the whole ARGB value from HSV.
            return Color.red(this.packedArgb());
        }

        public final int green()
        {
            return Color.green(this.packedArgb());
        }

        public final int blue()
        {
            return Color.blue(this.packedArgb());
        }

        public final int getRed()
        {
            return this.red();
        }

        public final int getGreen()
        {
            return this.green();
        }

        public final int getBlue()
        {
            return this.blue();
        }

        @Override
        public void save(Map m)
        {
            ISRUtil.saveDouble(this.hue, "h", m);
            ISRUtil.saveDouble(this.saturation, "s", m);
            ISRUtil.saveDouble(this.brightness, "v", m);
        }

        @Override
        public Object restore(Map m)
        {
            // Restored values are clamped again, so out-of-range numbers in the map still yield
            // components in 0..1.
            this.hue = clamp(ISRUtil.readDouble(this.hue, "h", m));
            this.saturation = clamp(ISRUtil.readDouble(this.saturation, "s", m));
            this.brightness = clamp(ISRUtil.readDouble(this.brightness, "v", m));
            return this;
        }

        @Override
        public String toString()
        {
            return "UIColor(h=" + this.hue + ", s=" + this.saturation + ", v=" + this.brightness + ")";
        }
    }
}
