package com.ws.up.frame.devices.slaves;

import android.net.Uri;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.LinkedList;
import java.util.Map;

    /**
     * A named breath program. nodes must hold only NodeConf elements, because copy and copyFrom
     * cast each one.
     */
    public final class StandardSlave$RGBCWContext$CustomedBreath implements ISaveRestore
    {
        /**
         * Copied into the kind byte by fromBreath. As a byte, -128 is 0x80, which has the high bit
         * set.
         */
        public int mode = -128;
        public LinkedList nodes;
        public String name = "Colorful";
        public Uri imgUri = Uri.parse("");
        public boolean enabled = true;

        public StandardSlave$RGBCWContext$CustomedBreath()
        {
            nodes = new LinkedList();
        }

        public final StandardSlave$RGBCWContext$CustomedBreath copy()
        {
            StandardSlave$RGBCWContext$CustomedBreath customedBreath = new StandardSlave$RGBCWContext$CustomedBreath();

            customedBreath.mode = mode;
            customedBreath.nodes.clear();
            // Deep copy: each node is copied, so edits to the copy never reach this program.
            for(Object node : nodes)
            {
                customedBreath.nodes.add(((StandardSlave$RGBCWContext$CustomedBreath$NodeConf)node).copy());
            }
            customedBreath.name = name;
            // The Uri is shared rather than copied; android Uri is immutable.
            customedBreath.imgUri = imgUri;
            customedBreath.enabled = enabled;

            return customedBreath;
        }

        public final void copyFrom(StandardSlave$RGBCWContext$CustomedBreath cb)
        {
            if (cb != null)
            {
                mode = cb.mode;
                nodes.clear();
                for(Object node : cb.nodes)
                {
                    nodes.add(((StandardSlave$RGBCWContext$CustomedBreath$NodeConf)node).copy());
                }
                name = cb.name;
                imgUri = cb.imgUri;
                enabled = cb.enabled;
            }
        }

        @Override
        public final Object clone()
        {
            return copy();
        }

        @Override
        public final Object restoreFrom(Map state)
        {
            mode = ISRUtil.get(mode, "mode", state);
            // The current list is cleared before it is offered as the fallback for "nodes".
            nodes.clear();
            nodes = (LinkedList)ISRUtil.get(nodes, "nodes", state);
            name = (String)ISRUtil.get(name, "name", state);
            // Unlike the other fields, the image falls back to an empty string, not its current
            // value.
            imgUri = Uri.parse((String)ISRUtil.get(new String(), "imgUri", state));

            return this;
        }

        @Override
        public final void saveTo(Map state)
        {
            ISRUtil.put(mode, "mode", state);
            ISRUtil.put(nodes, "nodes", state);
            ISRUtil.put(name, "name", state);
            // Stored as a string; restoreFrom parses it back with Uri.parse.
            ISRUtil.put(imgUri.toString(), "imgUri", state);
        }
    }
