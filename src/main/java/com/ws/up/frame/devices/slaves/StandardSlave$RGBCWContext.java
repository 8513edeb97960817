package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.ItemList;
import com.ws.up.base.protocol.RgbcwNode;
import com.ws.up.config.SysConfig;
import com.ws.utils.StereoBalance;
import com.ws.utils.Util$UIColor;

    /**
     * Kind 3 command whose payload is protocolState, a list of RgbcwNode items.
     */
    public final class StandardSlave$RGBCWContext extends SlaveCommand
    {
        public StandardSlave$RGBCWContext()
        {
            // Kind 3 makes buildPacket send protocolState and makes isReady true.
            this.kind = 3;
            protocolState = new ItemList(0);
        }

        /**
         * r becomes the transition time: 0.3 with feedback enabled, otherwise 0. The keep time is
         * 0.
         */
        public StandardSlave$RGBCWContext(StereoBalance sb)
        {
            this();

            double  w,r;

            if (SysConfig.enableFeedback)
                r = 0.3;
            else
                r = 0.0;
            w = 0.0;
            addNode(sb,r,w);
        }

        /**
         * The transition and keep times are not used; both are sent as zero.
         */
        public StandardSlave$RGBCWContext(StereoBalance sb,double r,double w)
        {
            this();
            addNode(sb,0.0,0.0);
        }

        /**
         * r is the white ratio: 0.3 with feedback enabled, otherwise 0. White brightness is 0.
         */
        public StandardSlave$RGBCWContext(Util$UIColor pColor)
        {
            this();

            double  w,r;

            if (SysConfig.enableFeedback)
                r = 0.3;
            else
                r = 0.0;
            w = 0.0;
            addColor(pColor,r,w);
        }

        /**
         * The white brightness argument is not used; zero is sent instead.
         */
        public StandardSlave$RGBCWContext(Util$UIColor pColor,double witeRatio,double whiteBrightness)
        {
            this();
            addColor(pColor,witeRatio,0.0);
        }

        public static StandardSlave$RGBCWContext fromBreath(StandardSlave$RGBCWContext$CustomedBreath cb)
        {
            StandardSlave$RGBCWContext context = new StandardSlave$RGBCWContext().setFlag(true);

            StandardSlave$RGBCWContext$CustomedBreath$NodeConf nc;

            // the breath mode replaces the whole kind byte, flag included
            context.protocolState.kind = (byte)cb.mode;
            for(Object obj : cb.nodes)
            {
                nc = (StandardSlave$RGBCWContext$CustomedBreath$NodeConf)obj;
                Util$UIColor color = new Util$UIColor(nc.hue, nc.saturation, nc.colorBrightness);
                StereoBalance sb = new StereoBalance(nc.warmRatio, nc.cwBrightness);
                double transTime = nc.transTime;
                double keepTime = nc.keepTime;
                if (color != null)
                {
                    // Each node is built with the previous node, or null for the first.
                    context.protocolState.items.add(new RgbcwNode(color, sb, transTime, keepTime,
                                                            (context.protocolState.items.isEmpty() ? null
                                                                                                      : (RgbcwNode)context.protocolState.items.get(context.protocolState.items.size() - 1))));
                    // In debug mode the last color and white position are recorded for later
                    // addNode and addColor calls.
                    if (SysConfig.debugMode)
                    {
                        lastColor = new Util$UIColor(color.hue(), color.saturation(), color.brightness());
                        lastPosition.level = sb.level;
                        lastPosition.balance = sb.balance;
                    }
                }
            }

            return context;
        }

        /**
         * A null balance adds nothing. The new node is chained to the current last item.
         */
        private StandardSlave$RGBCWContext addNode(StereoBalance sb,double trans_ms,double delay_ms)
        {
            if (sb != null)
            {
                protocolState.items.add(new RgbcwNode(sb,trans_ms,delay_ms,(protocolState.items.isEmpty() ? null
                                              : (RgbcwNode)protocolState.items.get(protocolState.items.size() - 1))));
                if (SysConfig.debugMode)
                {
                    // In debug mode the node's red, green and blue are taken from the shared
                    // lastColor.
                    Util$UIColor color = new Util$UIColor(lastColor.hue(), lastColor.saturation(), lastColor.brightness());
                    // tag the new node with the last used color
                    RgbcwNode node = (RgbcwNode)protocolState.items.get(protocolState.items.size()-1);
                    node.red = (byte)color.red2();
                    node.green = (byte)color.green2();
                    node.blue = (byte)color.blue2();
                    lastPosition.level = sb.level;
                    lastPosition.balance = sb.balance;
                }
            }

            return this;
        }

        /**
         * Each row needs at least five entries. Here indices 3 and 4 go to addColor as white ratio
         * and white brightness.
         */
        public static StandardSlave$RGBCWContext fromColorTable(double[][] table)
        {
            StandardSlave$RGBCWContext context = new StandardSlave$RGBCWContext().setFlag(true);

            for(double[] color : table)
                context.addColor(new Util$UIColor(color[0], color[1], color[2]), color[3], color[4]);

            return context;
        }

        /**
         * A null color adds nothing. The node is chained to the current last item.
         */
        public final StandardSlave$RGBCWContext addColor(Util$UIColor pColor,double witeRatio,double whiteBrightness)
        {
            if (pColor != null)
            {
                protocolState.items.add(new RgbcwNode(pColor,witeRatio,whiteBrightness,(protocolState.items.isEmpty() ? null
                                                                                                     : (RgbcwNode)protocolState.items.get(protocolState.items.size() - 1))));
                if (SysConfig.debugMode)
                {
                    ((RgbcwNode)protocolState.items.get(protocolState.items.size() - 1)).setWhites(lastPosition.level,lastPosition.balance);
                    lastColor = new Util$UIColor(pColor.hue(), pColor.saturation(), pColor.brightness());
                }
            }

            return this;
        }
        
        /**
         * true sets bit 7 of the kind byte and keeps the low bits. false clears bit 7, which
         * leaves 0 to 127.
         */
        public final StandardSlave$RGBCWContext setFlag(boolean localOnly)
        {
            if (protocolState != null)
                if (localOnly)
                    protocolState.kind |= 0xFFFFFF80;
                else
                    protocolState.kind &= 0x7F;

            return this;
        }

        @Override
        public final boolean isReady()
        {
            // Changing kind away from 3 makes sendAll skip this command with result 2.
            return kind == 3;
        }

        /**
         * Static, so one value is shared by every context. They are written only in debug mode.
         */
        public static Util$UIColor lastColor = new Util$UIColor(0);
        public static StereoBalance lastPosition = new StereoBalance(0,0);

        public ItemList protocolState;
    }
