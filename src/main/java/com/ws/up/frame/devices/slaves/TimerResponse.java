/*
 * Decodes a device's reply to a timer request and encodes nothing. It reads the session id and
 * command, and only for command 7 goes on to the length, error code and timer command. Only timer
 * command 1 adds the operation byte, and operation 3 with error 0 attaches a TimerIdList payload.
 * Fields not reached keep their defaults, so errCode stays -100 for a missing or unparsed reply.
 */
package com.ws.up.frame.devices.slaves;

import android.util.Log;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;

import java.util.Formatter;
import java.util.Locale;

/**
 * Response to a timer command; errCode 0 means success.
 */
public final class TimerResponse implements ProtoPart {

    public short sid = 0;
    public short cmd = 0;
    public short len = 0;
    /**
     * -100 marks no decoded error code; it remains when no reply arrived within the wait or cmd is
     * not 7.
     */
    public byte errCode = -100;
    public byte timerCmd = 0;
    public byte op = 0;

    public ProtoPart payload = null;

    @Override
    public int encodeTo(byte[] dst, int offset) {
        return 0;
    }

    @Override
    public int decodeFrom(byte[] src, int offset) {
        BufProcessor buf = new BufProcessor(src, offset);
        int pos = buf.getReadPos();

        sid = buf.getShort();

        cmd = buf.getShort();
        // Any cmd other than 7 only logs, and reading stops after four bytes; the task runners
        // separately map cmd 9 to -1.
        if (cmd != 7) {
            Log.e(TimerController.TAG, "TimerRet parse , cmd is not a response for control!");
        } else {
            len = buf.getShort();
            errCode = buf.getByte();

            timerCmd = buf.getByte();
            if (timerCmd != 1) {
                Log.e(TimerController.TAG, "TimerRet parse , we only parse timer commands!");
            } else {
                op = buf.getByte();
                switch (op) {
                    case 3:
                        if (errCode == 0) {
                            // TimerIdList reads the ids through its own BufProcessor, so this
                            // buffer's read position, and the length returned, stop after the
                            // count byte.
                            byte cnt = buf.getByte();

                            payload = new TimerIdList(cnt);
                            payload.decodeFrom(src, buf.getReadPos());
                        } else {
                            Log.e(TimerController.TAG, "op read all error code :" + errCode);
                        }
                        break;
                    case 4:
                        // For operation 4, codes 0, 3, 5 and 7 pass silently and other codes are
                        // logged; errCode keeps the read value either way.
                        switch (errCode) {
                            case 0:
                            case 3:
                            case 5:
                            case 7:
                                break;

                            default:
                                Log.e(TimerController.TAG, "op read one parse errcode not implemented! ,code:" + errCode);
                                break;
                        }
                        break;

                    default:
                }
            }
        }

        return buf.getReadPos() - pos;
    }

    @Override
    public String toString() {
        // Formatter appends into the same StringBuffer as the labels, so output reads like
        // sid:1,cmd:7,len:5,errCode:0,timerCmd:1,op:4.
        StringBuffer sb = new StringBuffer();
        Formatter out = new Formatter(sb, Locale.ROOT);

        sb.append("sid:");
        out.format("%d", (int) sid);
        sb.append(",");

        sb.append("cmd:");
        out.format("%d", (int) cmd);
        sb.append(",");

        sb.append("len:");
        out.format("%d", (int) len);
        sb.append(",");

        sb.append("errCode:");
        out.format("%d", (int) errCode);
        sb.append(",");

        sb.append("timerCmd:");
        out.format("%d", (int) timerCmd);
        sb.append(",");

        sb.append("op:");
        out.format("%d", (int) op);
        return sb.toString();
    }
}
