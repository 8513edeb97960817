package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.FlaggedPayload;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.devices.SlaveDevice;
import com.ws.utils.MutableInt;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for slaves whose commands go out as flagged packets; every send path reports a numeric
 * result through the callback.
 */
public abstract class StandardSlave extends SlaveDevice
{
    final static String TAG2 = StandardSlave.class.getSimpleName();

    public StandardSlave(UniId uniId, String addr)
    {
        super(uniId, addr);
    }

    /**
     * Flag is the low byte of cmd.kind. From 128 up (high bit set) the command must be an
     * ExtendedCommand, and only mode 0 can be sent. Below 128 only kinds 0, 1, 3 and 5 give a
     * packet; any other kind yields null.
     */
    public static FlaggedPayload buildPacket(SlaveCommand cmd)
    {
        FlaggedPayload  packet = new FlaggedPayload();

        packet.flag = (byte)cmd.kind;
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
                packet.payload = ((StandardSlave$RGBCWContext)cmd).protocolState;
                break;
            case 5:
                packet.payload = ((ControlledCommand)cmd).encoder;
                break;
            default:
                // A null packet is reported by sendPacket as result 5.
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
     * A null command sends nothing and reports 2.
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

    public final void sendAll(SlaveCommand[] commands,ActResultCallback callback, SendOptions feature)
    {
        // Holds 2 and is read only when the array itself is null.
        MutableInt result = new MutableInt(2);

        if (commands != null)
        {
            AtomicInteger unfinished = new AtomicInteger(commands.length);
            // Every command reports through callback2: it is either sent or skipped with a result.
            ActResultCallback callback2 = new CountingCallback(this, unfinished, callback, commands);

            for(SlaveCommand command : commands)
            {
                // Null or not-ready entries are not sent and count as result 2.
                if ((command != null) && (command.isReady()))
                    sendPacket(command, callback2, feature);
                else
                    callback2.onResult(2);
            }
        }
        else // (commands == null)
            if (callback != null)
                callback.onResult(result.value);
    }
    
    public final void sendPacket(SlaveCommand cmd, ActResultCallback callback, SendOptions feature)
    {
        // Without a current address nothing is built, and 6 is reported.
        if (getCurrentAddr() == null)
            if (callback != null)
                callback.onResult(6);
            else
                ;
        else
        {
            FlaggedPayload packet = buildPacket(cmd);

            // A null packet gives 5; a send refused by sendMessageWithPolicy gives 3.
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

}
