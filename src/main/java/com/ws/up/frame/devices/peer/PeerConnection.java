/*
 * Keeps one UDP link to a relay host and pairs this device with a single peer over it. start()
 * resolves the host, makes this object the connection's listener and, while unbound, sends a
 * request to the server identity's UID. onPacketResult decodes each reply by type. It records the
 * peer UID and bound state, tracks the peer's status and fires PeerListener callbacks. Once bound,
 * scheduleCheck hands a StateWatchdog to TaskScheduler. The watchdog calls requestGameState to
 * send the game type and local state to the peer, and its timeout tasks cancel it when replies
 * stop; stop() tears the link down and restores the first-start values.
 */
package com.ws.up.frame.devices.peer;

import android.util.Log;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommListener;
import com.ws.up.base.comm.UdpConnection;
import com.ws.up.base.conn.ConnSession;
import com.ws.up.base.protocol.ByteTriple;
import com.ws.up.base.protocol.BytePair;
import com.ws.up.base.protocol.FlagsCodec;
import com.ws.up.base.protocol.IdFrame;
import com.ws.up.base.protocol.LengthPrefixedNode;
import com.ws.up.base.protocol.PacketHeader;
import com.ws.up.base.protocol.ProtoSession;
import com.ws.up.base.protocol.SubTypeCodec;
import com.ws.up.base.protocol.TimedFrame;
import com.ws.up.base.protocol.TypeCodec;
import com.ws.up.base.protocol.UniIdCodec;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.Server;
import com.ws.utils.TaskScheduler;
import com.ws.utils.UniIdFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PeerConnection extends CommListener {

    static final String TAG = PeerConnection.class.getSimpleName();

    /**
     * The one shared instance; its host comes from the relayHost system property, with a fixed
     * fallback when the property is absent.
     */
    public static PeerConnection INSTANCE = new PeerConnection(System.getProperty("relayHost", "203.0.113.10"), 9090);

    private ServerUidHolder serverHolder;

    UniId peerUid = null;

    private CommAddr commAddr = null;

    private PeerListener listener;

    /**
     * -1 before the first start and after stop, 1 once the first peer state request arrives, 2
     * while playing; sendOp sends only at 2.
     */
    public byte localState = -1;

    /**
     * 0 is unbound, 1 means a type 0 reply delivered a UID, 2 means a peer's state request bound
     * first; start() sends its request only while this is 0.
     */
    public byte boundState = 0;

    private byte gameType = -1;

    /**
     * Time of the last accepted peer state message, 0 until one arrives; StateWatchdog uses 0 to
     * tell "never heard from the peer" from "peer went quiet".
     */
    long lastRecvTime = 0;

    /**
     * The scheduled watchdog, or null; the timeout tasks and stop() cancel it and set it back to
     * null, so the next scheduleCheck builds a new one.
     */
    StateWatchdog checkTask = null;

    private byte peerStatus = 0;

    private byte peerGameType = -1;

    /**
     * Peer status from the previous state message; -1 means none yet, so the first message only
     * records a status and cannot count as a change.
     */
    private byte lastPeerStatus = -1;

    private String host;

    private int port;

    private PeerConnection(String host, int port) {
        this.host = host;
        this.port = 9090;

        ++instanceCount;

        if (instanceCount > 1) {
            throw new RuntimeException("singleton created twice!");
        }
    }

    /**
     * Result codes 0 to 3 map to names; any other value gives null.
     */
    private static String statusName(int status) {
        switch (status) {
            case 0:
                return "SUCC";
            case 1:
                return "TIMEOUT";
            case 2:
                return "REJECT";
            case 3:
                return "FAILED";
        }

        return null;
    }

    /** number of created instances */
    private static int instanceCount = 0;

    /**
     * Set by scheduleCheck; while lastRecvTime is still 0, StateWatchdog measures its 10-second
     * no-packet window from here.
     */
    long lastSendTime = 0;

    /**
     * Reuses the held watchdog if there is one, otherwise creates it, then schedules it and stamps
     * lastSendTime.
     */
    private void scheduleCheck() {
        if (checkTask == null) {
            checkTask = new StateWatchdog(this);
        }
        TaskScheduler.getInstance().schedule(checkTask, 1000L, 0L);

        // 开始检查的时间
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Only a call made while localState is -1 and commAddr is null sets up the connection; later
     * calls go straight to the UID request below.
     */
    public final void start() {
        // 第一次启动
        if ((localState == -1) && (commAddr == null)) {

            // 初始化server对象并设置uid
            Server server = new Server(new UniId(0L));
            // The server identity is a Server built with UID 0, and its ID is the target of the
            // request sent further down.
            serverHolder = new ServerUidHolder(server);

            InetAddress address = null;

            try {
                address = Inet4Address.getByName(host);
            } catch (UnknownHostException e) {
                // 解析失败
                e.printStackTrace();
            }

            // A failed lookup reaches here with address still null from the catch, so commAddr
            // stays unset and only an error is logged.
            if (address == null) {
                Log.e(TAG, "address is null");
            } else {
                // 解析成功
                commAddr = new CommAddr(port, address.getAddress());

                // prepare the connection
                CoreData.getInstance().connManager.reconnect(commAddr);

                // set listener
                UdpConnection connection = (UdpConnection) CoreData.getInstance().connManager.getConnection(commAddr);
                connection.setListener(this);
            }
        }

        // 还没有对应的UID
        if (boundState == 0) {
            // 组建报文
            ProtoSession session = new ProtoSession(commAddr, true);

            if (serverHolder == null) {
                Log.e(TAG, "accountServer is null!");
            }
            // A FlagsCodec argument is sent to the server's UID; a type 0 reply carries the
            // assigned UID into onPacketResult and moves boundState to 1.
            ConnSession c = session.setTarget(serverHolder.getUid()).setArgs(new FlagsCodec())
                    .send().getAddr();

            CoreData.getInstance().connManager.sendSync(c, this);
        } else {
            // Calling start while boundState is 1 or 2 only logs and sends nothing.
            Log.e(TAG, "start with wrong user state");
        }

    }

    public final void setLocalState(byte localState) {
        this.localState = localState;
    }

    /**
     * A fixed BytePair body goes to peerUid, and only while localState is 2; any other state logs
     * and sends nothing.
     */
    public final void sendOp(byte strength, byte angle) {
        PacketHeader pinch = new PacketHeader();
        pinch.body = new BytePair((byte) 10, (byte) 101);

        // 2: playing
        if (localState != 2) {
            Log.e(TAG, "not playing but sending data!!!!");
        } else {
            ProtoSession s = new ProtoSession(commAddr, true);
            ConnSession c = s.setTarget(peerUid).setArgs(pinch).send().getAddr();

            CoreData.getInstance().connManager.sendSync(c, this);
        }

    }

    /**
     * Packets under 46 bytes are dropped before stat is looked at, and only stat 0 is decoded. The
     * frame is a TimedFrame with an IdFrame part and a TypeCodec inside a LengthPrefixedNode.
     * tc.type chooses the handler: 0 is a UID from the server, 1 a peer state request, 3 a peer
     * game operation. The nested requestGameState call at case 1 locks the same instance, so it
     * re-enters the lock this method already holds.
     */
    @Override
    public final synchronized void onPacketResult(ConnSession s, int stat) {
        if (s.bufferSize < 46) {
            Log.e(TAG, "we have received a message with length:" + s.bufferSize);
            return;
        }

        if (stat == 0) {
            int msgSize = s.bufferSize;
            byte[] buf = s.buffer;

            TimedFrame f = new TimedFrame();
            f.part = new IdFrame();
            f.extra = new LengthPrefixedNode();
            f.extra.body = new TypeCodec();

            TypeCodec tc = (TypeCodec) f.extra.body;
            IdFrame idFrame = (IdFrame) f.part;
            // tc and idFrame refer to the parts attached to f, so they are read only after
            // decodeFrom has filled them.
            int length = f.decodeFrom(buf, 0);

            // A length mismatch is only logged, and handling continues with whatever was decoded.
            if (length != msgSize) {
                // should not happen
                Log.e(TAG, "parse error ? msg len:" + msgSize + ",parsed len:" + length);
            }

            // Cases 1 and 3 handle a message only if its targetId equals this UID from
            // UniIdFactory.getMacUid().
            UniId id = UniIdFactory.getMacUid();

            switch (tc.type) {
                // handles uid message from server
                case 0:
                    // The UID in the reply is stored as peerUid, and boundState becomes 1 whatever
                    // its earlier value, before the watchdog is scheduled.
                    UniIdCodec uc = (UniIdCodec) tc.inner;
                    peerUid = uc.uniId;
                    boundState = 1;

                    if (listener != null) {
                        listener.onUidAssigned();
                    }

                    // schedule a state check task
                    scheduleCheck();

                    break;

                // handles opposite end's request
                case 1:

                    ByteTriple gameState = (ByteTriple) tc.inner;

                    // A message addressed to another UID ends handling here, before lastRecvTime
                    // or any state is touched.
                    if (!id.equals(idFrame.targetId)) {
                        // the uid setup is messed up!!!
                        Log.e(TAG, "req state from peer but receiver id is messed up, will not "
                                + "respond!");
                        return;
                    }

                    // This runs before the game-type check, so even a mismatched first request
                    // moves localState from its current value to 1.
                    if (lastRecvTime == 0) {
                        // no state received yet, so it is set to waiting
                        localState = 1;
                    }

                    peerGameType = gameState.second;

                    // A mismatch leaves after peerGameType is stored but before lastRecvTime is
                    // updated, so such messages do not keep the watchdog's timer alive.
                    if (gameType != peerGameType) {
                        // wrong game type! ignore it!
                        break;
                    }

                    lastRecvTime = System.currentTimeMillis();

                    // The first accepted request while unbound binds to its sender, whose sourceId
                    // becomes peerUid. A node already bound through the server (state 1) keeps its
                    // peerUid.
                    if (boundState == 0) {
                        peerUid = idFrame.sourceId;
                        boundState = 2;

                        // schedule a state check task
                        scheduleCheck();

                        if (listener != null && gameType == peerGameType) {
                            listener.onPeerBound();
                        }
                    }

                    // handle peer status
                    peerStatus = gameState.third;

                    // check state change
                    if (lastPeerStatus != -1) {
                        // Example: statuses 1 then 2 fire onPeerStarted once, set localState to 2
                        // and send our state back. Statuses 2 then 2 fire nothing, and a first
                        // message of 2 is only recorded.
                        if (lastPeerStatus != peerStatus) {
                            // status changed
                            if (peerStatus == 2) {
                                // yeah peer is playing now

                                if (listener != null) {
                                    listener.onPeerStarted();
                                }

                                // set local state to playing
                                localState = 2;

                                requestGameState();

                            }
                        }
                    }

                    lastPeerStatus = peerStatus;

                    // the peer's game state needs no further handling here
                    switch (gameState.third) {
                        case -1:
                            break;
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            break;
                        default:
                            break;
                    }

                    break;

                case 3:
                    // Only subtype 1 whose PacketHeader has bodyType 0 leads to a callback
                    // (onPinch); all other subtypes and body types are ignored.
                    SubTypeCodec subType = (SubTypeCodec) tc.inner;

                    if (!id.equals(idFrame.targetId)) {
                        // the uid setup is messed up!!!
                        Log.e(TAG, "ame op from peer but receiver id is messed up, will not "
                                + "respond!");
                        return;
                    }

                    switch (subType.subType) {
                        case 0:
                            // nothing to do
                            break;
                        case 1:

                            PacketHeader fire = (PacketHeader) subType.inner;

                            switch (fire.bodyType) {
                                case 0:
                                    BytePair bp = (BytePair) fire.body;

                                    if (listener != null) {
                                        listener.onPinch();
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                        default:
                            break;
                    }

                    break;

                default:
                    // Type 2 and any type other than 0, 1 or 3 are only logged.
                    Log.e(TAG, "unkown command?");
                    break;
            }

        }
    }

    /**
     * stop() clears this, so a listener must be set again after each stop before callbacks resume.
     */
    public final void setListener(PeerListener listener) {
        this.listener = listener;
    }

    /**
     * When the connection lookup fails, nothing is reset. Otherwise the fields return to the
     * first-start values that start() checks and the watchdog is cancelled, while lastRecvTime,
     * lastPeerStatus, host and port keep their values.
     */
    public final void stop() {
        UdpConnection connection = (UdpConnection) CoreData.getInstance().connManager.getConnection(commAddr);

        if (connection == null) {
            Log.e(TAG, "in stop, can not get the connection!!");

        } else {
            // stop the connection
            connection.setListener(null);
            CoreData.getInstance().connManager.disconnect(commAddr);

            // stop the state watchdog
            if (checkTask != null) {
                // Clearing the reference lets a later bind schedule a fresh watchdog through
                // scheduleCheck.
                TaskScheduler.getInstance().cancel(checkTask);
                checkTask = null;
            }

            // clear resources
            serverHolder = null;

            peerUid = null;

            listener = null;

            commAddr = null;

            // localState -1 together with the null commAddr above makes the next start() resolve
            // the host and set up the connection again.
            localState = -1;

            gameType = -1;

            boundState = 0;
        }

    }

    /**
     * 询问对端用户
     */
    public final synchronized void requestGameState() {
        // Both guards only log and return, so nothing is sent until a UID has been assigned or a
        // peer has bound.
        if (boundState == 0) {
            Log.e(TAG, "sendGameStateRequest trying to get peer game state when not bound");
            return;
        }
        if (peerUid == null) {
            Log.e(TAG, "sendGameStateRequest peer uid not valid!");
            return;
        }

        // On receipt, the peer's case 1 compares the triple's second byte with its own gameType
        // and tracks the third byte as this side's status.
        ProtoSession session = new ProtoSession(commAddr, true);
        ConnSession s = session.setTarget(peerUid).setArgs(new ByteTriple(gameType,
                localState)).send().getAddr();

        // send and listen for the result
        CoreData.getInstance().connManager.sendSync(s, this);
    }
}
