package com.ws.up.frame.devices.slaves;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

    /**
     * One step of a custom breath program. The seven values persist under the keys used in saveTo.
     */
    public final class StandardSlave$RGBCWContext$CustomedBreath$NodeConf implements ISaveRestore
    {
        public double hue;
        public double saturation;
        public double colorBrightness;
        public double warmRatio;
        public double cwBrightness;
        public double transTime;
        public double keepTime;

        /**
         * Returns an independent node; all fields are primitives, so nothing is shared.
         */
        public final StandardSlave$RGBCWContext$CustomedBreath$NodeConf copy()
        {
            StandardSlave$RGBCWContext$CustomedBreath$NodeConf nodeConf = new StandardSlave$RGBCWContext$CustomedBreath$NodeConf();

            nodeConf.hue = hue;
            nodeConf.saturation = saturation;
            nodeConf.colorBrightness = colorBrightness;
            nodeConf.warmRatio = warmRatio;
            nodeConf.cwBrightness = cwBrightness;
            nodeConf.transTime = transTime;
            nodeConf.keepTime = keepTime;

            return nodeConf;
        }

        /**
         * A null source leaves this node unchanged. Returns this so calls can be chained.
         */
        public final StandardSlave$RGBCWContext$CustomedBreath$NodeConf copyFrom(StandardSlave$RGBCWContext$CustomedBreath$NodeConf nc)
        {
            if (nc != null)
            {
                hue = nc.hue;
                saturation = nc.saturation;
                colorBrightness = nc.colorBrightness;
                warmRatio = nc.warmRatio;
                cwBrightness = nc.cwBrightness;
                transTime = nc.transTime;
                keepTime = nc.keepTime;
            }

            return this;
        }

        /**
         * Initializes from a color table line; warm ratio and white brightness are set to zero.
         * @param line double[]{hue,sat,cb,transTime,keepTime}
         * @return this
         */
        public final StandardSlave$RGBCWContext$CustomedBreath$NodeConf setFrom(final double[] line)
        {
            // line needs at least five entries. Indices 3 and 4 are the times, not white values.
            hue = line[0];
            saturation = line[1];
            colorBrightness = line[2];
            warmRatio = 0.0;
            cwBrightness = 0.0;
            transTime = line[3];
            keepTime = line[4];

            return this;
        }

        @Override
        public final Object clone()
        {
            return copy();
        }

        @Override
        public final Object restoreFrom(Map state)
        {
            // The current value is passed as the fallback for each key. Key names must match
            // saveTo exactly.
            hue = ISRUtil.get(hue, "hue", state);
            saturation = ISRUtil.get(saturation, "sat", state);
            colorBrightness = ISRUtil.get(colorBrightness, "color_brt", state);
            warmRatio = ISRUtil.get(warmRatio, "warmRatio", state);
            cwBrightness = ISRUtil.get(cwBrightness, "cw_brt", state);
            transTime = ISRUtil.get(transTime, "trans_time", state);
            keepTime = ISRUtil.get(keepTime, "keep_time", state);

            return this;
        }

        @Override
        public final void saveTo(Map state)
        {
            // Renaming a key here without changing restoreFrom stops saved state from being
            // restored.
            ISRUtil.put(hue, "hue", state);
            ISRUtil.put(saturation, "sat", state);
            ISRUtil.put(colorBrightness, "color_brt", state);
            ISRUtil.put(warmRatio, "warmRatio", state);
            ISRUtil.put(cwBrightness, "cw_brt", state);
            ISRUtil.put(transTime, "trans_time", state);
            ISRUtil.put(keepTime, "keep_time", state);
        }
    }
