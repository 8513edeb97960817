/*
 * Persists codec settings through the ISaveRestore map interface. The outer object stores only its
 * default key type, and each Key stores its type and its bytes as a hex string.
 */
package com.ws.up.base.protocol;

import com.ws.utils.HexUtil;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

public class Codec implements ISaveRestore
{
    private Key keys[] = new Key[3];
    private int defKeyType = 0;

    //save properties.
    @Override
    public final void save(Map map)
    {
        ISRUtil.saveValue(defKeyType, "defKeyType", map);
    }

    //restore properties.
    @Override
    public final Object restore(Map map)
    {
        this.defKeyType = ISRUtil.readValue(defKeyType, "defKeyType", map);
        return this;
    }

    public static class Key implements ISaveRestore{
        int keyType = 0x3;
        byte[] key;

        //save properties.
        @Override
        public final void save(Map map)
        {
            ISRUtil.saveValue(keyType, "keyType", map);
            ISRUtil.saveValue(HexUtil.encode(key), "key", map);
        }

        //restore properties.
        @Override
        public final Object restore(Map map)
        {
            this.keyType = ISRUtil.readValue(keyType, "keyType", map);
            // The key is read back from the hex text that save wrote under the same name and
            // decoded into bytes.
            this.key = HexUtil.decode(ISRUtil.readValue("", "key", map).toCharArray());
            return this;
        }
    }
}
