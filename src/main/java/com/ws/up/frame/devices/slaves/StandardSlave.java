/*
 * Encodes commands for a standard slave device into flagged payloads and sends them, singly or in
 * batches, reporting each outcome through an ActResultCallback. send and sendAll lead into
 * sendPacket. sendPacket checks for a current address, turns the command into a FlaggedPayload
 * with buildPacket, and passes it to sendMessageWithPolicy with a SendControlCallback that wraps
 * the caller's callback. RGBCWContext is the kind-3 command: it builds a chained list of RgbcwNode
 * entries from colors, white balances, color tables or a breath program, and in debug mode its
 * builders share static lastColor and lastPosition. CustomedBreath and its NodeConf steps hold an
 * editable breath program that can be deep-copied and persisted through ISRUtil maps.
 */
package com.ws.up.frame.devices.slaves;

import android.net.Uri;

import com.ws.up.base.protocol.FlaggedPayload;
import com.ws.up.base.protocol.ItemList;
import com.ws.up.base.protocol.RgbcwNode;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.devices.SlaveDevice;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.MutableInt;
import com.ws.utils.StereoBalance;
import com.ws.utils.Util;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StandardSlave extends SlaveDevice
{
    final static String TAG = StandardSlave.class.getSimpleName();

    public StandardSlave(UniId uniId, String addr)
    {
        super(uniId, addr);
    }

    /**
     * Picks the payload by the command's kind byte. Kinds 128 and above must be an ExtendedCommand
     * in mode 0, which sends its ControlledCommand encoder; any other mode throws
     * IllegalArgumentException, and that exception reaches callers of sendPacket and sendAll.
     * Below 128, kinds 0, 1, 3 and 5 map to fixed payload fields, and any other kind returns null.
     * The command's class must match its kind, or the cast throws ClassCastException. Example: an
     * RGBCWContext has kind 3, so its ItemList becomes the payload.
     */
    public static FlaggedPayload buildPacket(SlaveCommand cmd)
    {
        FlaggedPayload  packet = new FlaggedPayload();

        packet.flag = (byte)cmd.kind;
        // Masking with 0xFF makes kinds 128–255, which are negative as a signed byte, compare as
        // 128–255.
        if ((packet.flag & 0xFF) >= 128)
        {
            switch (((ExtendedCommand)cmd).mode)
            {
            case 0:
                packet.payload = ((ControlledCommand)cmd).encoder;
                break;
            default:
                packet.payload = null;
                throw new IllegalArgumentException("Do-able/AnyOther act cannot be send from SendControl()!");
            }
        }
        else
            switch (packet.flag & 0xFF)
            {
            case 0:
                packet.payload = ((FlagCommand)cmd).payload;
                break;
            case 1:
                packet.payload = ((MessageCommand)cmd).message;
                break;
            case 3:
                packet.payload = ((RGBCWContext)cmd).protocolState;
                break;
            case 5:
                packet.payload = ((ControlledCommand)cmd).encoder;
                break;
            default:
                packet = null;
                break;
            }

        return packet;
    }
    
    public final void send(SlaveCommand command, ActResultCallback callback)
    {
        this.send(command, callback, SendOptions.DEFAULT);
    }
    
    /**
     * A null command never reaches sendAll; the callback alone gets result 2.
     */
    public final void send(SlaveCommand command, ActResultCallback callback, SendOptions feature)
    {
        if (command != null)
            sendAll(new SlaveCommand[] {command}, callback, feature);
        else if (callback != null)
            callback.onResult(2);
    }

    public final void sendAll(SlaveCommand[] commands,ActResultCallback callback)
    {
        sendAll(commands, callback, SendOptions.DEFAULT);
    }

    /**
     * Each command is sent on its own, and one that is null or not ready is skipped with result 2.
     * The counter starts at the array length, so an empty array starts it at zero and sends
     * nothing. A null array reports 2 straight to the callback.
     */
    public final void sendAll(SlaveCommand[] commands,ActResultCallback callback, SendOptions feature)
    {
        MutableInt result = new MutableInt(2);

        if (commands != null)
        {
            AtomicInteger unfinished = new AtomicInteger(commands.length);
            // Every command reports through countingCallback: it is either sent or skipped with a result.
            ActResultCallback countingCallback = new CountingCallback(this, unfinished, callback, commands);

            for(SlaveCommand command : commands)
            {
                if ((command != null) && (command.isReady()))
                    sendPacket(command, countingCallback, feature);
                else
                    countingCallback.onResult(2);
            }
        }
        else // (commands == null)
            if (callback != null)
                callback.onResult(result.value);
    }
    
    /**
     * Reports 6 when there is no current address, 5 when buildPacket gives no payload for the
     * kind, and 3 when sendMessageWithPolicy refuses the packet. Each of these is reported only if
     * a callback was given. Once the packet is accepted, the result arrives later through
     * SendControlCallback.
     */
    public final void sendPacket(SlaveCommand cmd, ActResultCallback callback, SendOptions feature)
    {
        if (getCurrentAddr() == null)
            if (callback != null)
                callback.onResult(6);
            else
                ;
        else
        {
            FlaggedPayload packet = buildPacket(cmd);

            if (packet == null)
            {
                if (callback != null)
                    callback.onResult(5);
            }
            else if (!sendMessageWithPolicy(packet, 6, new SendControlCallback(this, callback), feature))
                if (callback != null)
                    callback.onResult(3);
        }
    }

    private TimerController timerController = null;

    /**
     * A kind-3 command whose payload is an ItemList of RgbcwNode entries. Each new node is built
     * with the previous last node, or null for the first, so the nodes form a chain in insertion
     * order.
     */
    public static final class RGBCWContext extends SlaveCommand
    {
        public RGBCWContext()
        {
            this.kind = 3;
            protocolState = new ItemList(0);
        }

        /**
         * With SysConfig.enableFeedback on, the node gets 0.3 as trans_ms and 0 as delay_ms; with
         * it off, both are 0.
         */
        public RGBCWContext(StereoBalance sb)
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
        public RGBCWContext(StereoBalance sb,double r,double w)
        {
            this();
            addNode(sb,0.0,0.0);
        }

        /**
         * With feedback on, the color node gets 0.3 as its white ratio and 0 as its white
         * brightness; with it off, both are 0.
         */
        public RGBCWContext(Util.UIColor pColor)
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
        public RGBCWContext(Util.UIColor pColor,double witeRatio,double whiteBrightness)
        {
            this();
            addColor(pColor,witeRatio,0.0);
        }

        /**
         * Each NodeConf becomes one node: hue, saturation and color brightness form the color,
         * warm ratio and cw brightness form the balance, and the node's own transition and keep
         * times are kept. The cast keeps only the low eight bits of mode; the default -128 becomes
         * 0x80, the same high bit that setFlag(true) sets. An empty node list gives a context with
         * no items.
         */
        public static RGBCWContext fromBreath(CustomedBreath cb)
        {
            RGBCWContext context = new RGBCWContext().setFlag(true);

            CustomedBreath.NodeConf nc;

            // the breath mode replaces the whole kind byte, flag included
            context.protocolState.kind = (byte)cb.mode;
            for(Object obj : cb.nodes)
            {
                nc = (CustomedBreath.NodeConf)obj;
                Util.UIColor color = new Util.UIColor(nc.hue, nc.saturation, nc.colorBrightness);
                StereoBalance sb = new StereoBalance(nc.warmRatio, nc.cwBrightness);
                double transTime = nc.transTime;
                double keepTime = nc.keepTime;
                if (color != null)
                {
                    context.protocolState.items.add(new RgbcwNode(color, sb, transTime, keepTime,
                                                            (context.protocolState.items.isEmpty() ? null
                                                                                                      : (RgbcwNode)context.protocolState.items.get(context.protocolState.items.size() - 1))));
                    // These statics track the newest node, so a later addNode or addColor on any
                    // context copies from them.
                    if (SysConfig.debugMode)
                    {
                        lastColor = new Util.UIColor(color.hue(), color.saturation(), color.brightness());
                        lastPosition.level = sb.level;
                        lastPosition.balance = sb.balance;
                    }
                }
            }

            return context;
        }

        /**
         * Adds a white-balance node; a null sb adds nothing. In debug mode the node's red, green
         * and blue bytes come from the static lastColor, and sb then becomes the static
         * lastPosition that a later addColor reads.
         */
        private RGBCWContext addNode(StereoBalance sb,double trans_ms,double delay_ms)
        {
            if (sb != null)
            {
                protocolState.items.add(new RgbcwNode(sb,trans_ms,delay_ms,(protocolState.items.isEmpty() ? null
                                              : (RgbcwNode)protocolState.items.get(protocolState.items.size() - 1))));
                if (SysConfig.debugMode)
                {
                    Util.UIColor color = new Util.UIColor(lastColor.hue(), lastColor.saturation(), lastColor.brightness());
                    // tag the new node with the last used color
                    RgbcwNode node = (RgbcwNode)protocolState.items.get(protocolState.items.size()-1);
                    node.red = (byte)color.red();
                    node.green = (byte)color.green();
                    node.blue = (byte)color.blue();
                    lastPosition.level = sb.level;
                    lastPosition.balance = sb.balance;
                }
            }

            return this;
        }

        /**
         * Each row holds hue, saturation, brightness, white ratio and white brightness, passed to
         * addColor in that order. A row with fewer than five entries throws
         * ArrayIndexOutOfBoundsException. An empty table gives a flagged context with no nodes.
         */
        public static RGBCWContext fromColorTable(double[][] table)
        {
            RGBCWContext context = new RGBCWContext().setFlag(true);

            for(double[] color : table)
                context.addColor(new Util.UIColor(color[0], color[1], color[2]), color[3], color[4]);

            return context;
        }

        /**
         * Adds a color node; a null color adds nothing. In debug mode the node's whites come from
         * the static lastPosition, and pColor becomes the static lastColor that a later addNode
         * reads. The order of addNode and addColor calls therefore decides which values carry
         * over.
         */
        public final RGBCWContext addColor(Util.UIColor pColor,double witeRatio,double whiteBrightness)
        {
            if (pColor != null)
            {
                protocolState.items.add(new RgbcwNode(pColor,witeRatio,whiteBrightness,(protocolState.items.isEmpty() ? null
                                                                                                     : (RgbcwNode)protocolState.items.get(protocolState.items.size() - 1))));
                if (SysConfig.debugMode)
                {
                    ((RgbcwNode)protocolState.items.get(protocolState.items.size() - 1)).setWhites(lastPosition.level,lastPosition.balance);
                    lastColor = new Util.UIColor(pColor.hue(), pColor.saturation(), pColor.brightness());
                }
            }

            return this;
        }
        
        /**
         * kind is a byte, so each compound assignment narrows its result. OR with 0xFFFFFF80 sets
         * only bit 7: 0x05 becomes 0x85, which reads as -123. AND with 0x7F clears it, turning
         * 0x85 back into 0x05.
         */
        public final RGBCWContext setFlag(boolean localOnly)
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
            // Checks the command's own kind, not the ItemList's; while this is false, sendAll
            // reports 2 instead of sending.
            return kind == 3;
        }

        /**
         * Static, so every context shares them; only the debug-mode paths read or write them.
         */
        public static Util.UIColor lastColor = new Util.UIColor(0);
        public static StereoBalance lastPosition = new StereoBalance(0,0);

        public ItemList protocolState;

    /**
     * An editable breath program: a mode byte, ordered NodeConf steps, a name, an image Uri and an
     * enabled switch. fromBreath turns it into an RGBCWContext.
     */
    public static final class CustomedBreath implements ISaveRestore
    {
        public int mode = -128;
        public LinkedList<NodeConf> nodes;
        public String name = "Colorful";
        public Uri imgUri = Uri.parse("");
        public boolean enabled = true;

        public CustomedBreath()
        {
            nodes = new LinkedList();
        }

        /**
         * Deep copy: each NodeConf is copied, while the name and imgUri references are shared.
         */
        public final CustomedBreath copy()
        {
            CustomedBreath customedBreath = new CustomedBreath();

            customedBreath.mode = mode;
            customedBreath.nodes.clear();
            for(Object node : nodes)
            {
                customedBreath.nodes.add(((NodeConf)node).copy());
            }
            customedBreath.name = name;
            customedBreath.imgUri = imgUri;
            customedBreath.enabled = enabled;

            return customedBreath;
        }

        /**
         * Takes cb's fields, with its nodes deep-copied; a null cb leaves everything unchanged.
         */
        public final void copyFrom(CustomedBreath cb)
        {
            if (cb != null)
            {
                mode = cb.mode;
                nodes.clear();
                for(Object node : cb.nodes)
                {
                    nodes.add(((NodeConf)node).copy());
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
        public final Object restore(Map state)
        {
            mode = ISRUtil.get(mode, "mode", state);
            nodes.clear();
            nodes = (LinkedList)ISRUtil.get(nodes, "nodes", state);
            name = (String)ISRUtil.get(name, "name", state);
            imgUri = Uri.parse((String)ISRUtil.get(new String(), "imgUri", state));

            return this;
        }

        @Override
        public final void save(Map state)
        {
            ISRUtil.put(mode, "mode", state);
            ISRUtil.put(nodes, "nodes", state);
            ISRUtil.put(name, "name", state);
            // Stored as a string; restore parses it back with Uri.parse.
            ISRUtil.put(imgUri.toString(), "imgUri", state);
        }

    /**
     * One step of a custom breath program. The seven values persist under the keys used in save.
     */
    public static final class NodeConf implements ISaveRestore
    {
        public double hue;
        public double saturation;
        public double colorBrightness;
        public double warmRatio;
        public double cwBrightness;
        public double transTime;
        public double keepTime;

        /**
         * Copies all seven values field by field into a new node.
         */
        public final NodeConf copy()
        {
            NodeConf nodeConf = new NodeConf();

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
         * A null source leaves this node unchanged; either way it returns this, so calls can
         * chain.
         */
        public final NodeConf copyFrom(NodeConf nc)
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
        public final NodeConf setFrom(final double[] line)
        {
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
        public final Object restore(Map state)
        {
            // The current value is passed as the fallback for each key. Key names must match
            // save exactly.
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
        public final void save(Map state)
        {
            // Renaming a key here without changing restore stops saved state from being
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
    }
    }
}
