/*
 * Builds an outgoing message by filling a TimedFrame head whose part is an IdFrame and whose extra
 * is a LengthPrefixedNode. The constructor sets fixed header values, a random timestamp and ids
 * from UniIdFactory, then takes a sequence number from the UDP connection for the address. Callers
 * set the body with setArgs, may set a target with setTarget, and then call send, which encodes
 * the head into the ConnSession buffer.
 */
package com.ws.up.base.protocol;

import android.util.Log;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.UdpConnection;
import com.ws.up.base.conn.ConnSession;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.utils.UniIdFactory;

import java.util.Random;

public class ProtoSession {

    private static final String TAG = ProtoSession.class.getSimpleName();
    private TimedFrame head = new TimedFrame();
    private ConnSession session;
    private static final Random RANDOM = new Random();

    public ProtoSession(CommAddr addr, boolean isLongSession) {
        head.part = new IdFrame();
        head.extra = new LengthPrefixedNode();

        this.session = new ConnSession(addr);
        head.year = 21930;
        head.month = 0;
        head.timestamp = RANDOM.nextInt();
        IdFrame idFrame = (IdFrame) head.part;
        idFrame.flags = (short) 0;
        idFrame.kind = (byte) 0;
        idFrame.sourceId = UniIdFactory.getMacUid();
        idFrame.status = (byte) 1;
        idFrame.targetId = UniIdFactory.getDefaultUid();
        idFrame.reserved = (byte) 0;
        UdpConnection conn = (UdpConnection) CoreData.getInstance().connManager.getConnection(this.session.addr);
        // When no connection is found, the constructor returns early and leaves the kind, flags
        // and length of the extra node unset.
        if (null == conn) {
            Log.e(TAG, "can not get the connection?");
            return;
        }
        head.extra.kind = conn.nextSeq();
        head.extra.flags = (byte) 6;
        head.extra.length = 0;
    }

    public ProtoSession setArgs(ProtoPart args) {
        head.extra.body = args;
        return this;
    }

    public ProtoSession send() {
        if (null == head.extra.body) {
            throw new RuntimeException("command args is null");
        }
        // Records the encoded length so the session knows how many buffer bytes are valid.
        session.bufferSize = head.encodeTo(session.buffer, 0);
        return this;
    }

    public ProtoSession setTarget(UniId target) {
        IdFrame idFrame = (IdFrame) head.part;
        // Changes status from the 1 set in the constructor to 0 when an explicit target is given.
        idFrame.status = (byte) 0;
        idFrame.targetId = target;
        return this;
    }

    public ConnSession getAddr() {
        return session;
    }
}
