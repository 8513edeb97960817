package com.ws.up.frame.devices;

import android.util.Log;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.base.comm.CommListener;
import com.ws.up.base.comm.CommStateListener;
import com.ws.up.base.conn.ConnSession;
import com.ws.up.base.conn.ConnTransport;
import com.ws.up.base.protocol.BlockFrame;
import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.Codec;
import com.ws.up.base.protocol.KeyedFrame;
import com.ws.up.base.protocol.LengthPrefixedNode;
import com.ws.up.base.protocol.ProtocolNode;
import com.ws.up.base.protocol.ShortFrame;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.utils.HexUtil;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.SynchronizedList;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;
import com.ws.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class of the user phone, logical server, router and sub devices. It holds the device's unique ID, its
 * communication addresses, codec, name and tags, and sends protocol messages to the device.
 */
public class BaseDevice implements ConnTransport, ISaveRestore {
    // -----------------------------------------------------------------------------------------------
    private static final Object lock = new Object();
    private static UserPhone userPhone = null;
    private static int idCounter = 0;

    /**
     * Indexed by device type 0..3; any other value gets the fallback name.
     */
    private static final String[] typeNames = new String[] {"User Phone", "Logical Server", "Router", "Sub Device"};

    /**
     * Check if two <code>LengthPrefixedNode</code> are sequential.
     * 
     * @param p be the first object to check
     * @param q be the second object to check
     * @return true when p and q have the same <code>kind</code> value and p's <code>flags</code> value is one less
     *         than q's.
     */
    public static boolean isSequential(LengthPrefixedNode p, LengthPrefixedNode q) {
        // Example: p.flags 4 and q.flags 5 with equal kind give true. A null on either side gives
        // false.
        return (p != null) && (q != null) && (p.kind == q.kind) && (p.flags == q.flags - 1);
    }

    private static boolean isValidCmdId(int id) {
        // Outgoing protocol ids must be even and within 0..38. parseHeader accepts only odd ids in
        // the same range for incoming headers.
        return !(id < 0 || id > 38 || (id & 1) != 0);
    }

    private static String getTypeName(int type) {
        if (type >= 0 && type < 4)
            return typeNames[type];
        else
            return "Unkonw Device";
    }

    /**
     * Create a <code>LengthPrefixedNode</code> carrying the given body. Its {@code kind} is set to the next session id
     * and its {@code flags} to the protocol id.
     * 
     * @param body the message body
     * @param protId the protocol id, must be even and within 0..38
     * @return <code>LengthPrefixedNode</code> that is ready to send, or null when the body is null or the protocol id
     *         is invalid.
     */
    public static LengthPrefixedNode buildPacket(ProtocolNode body, int protId) {
        LengthPrefixedNode rc = null;
        if ((body != null) && isValidCmdId(protId)) {
            rc = new LengthPrefixedNode();
            rc.kind = nextSessionId();
            // The id is known to fit 16 bits here, because isValidCmdId limited it to 0..38.
            rc.flags = (short) (protId & 0xFFFF);
            rc.body = body;
        }
        return rc;
    }

    public static final int toUnsignedInt(short value) {
        // Reads a 16-bit field as unsigned. Example: (short) -1 gives 65535.
        return value & 0xFFFF;
    }

    public static final short toUnsignedShort(byte value) {
        // Example: byte -1 (0xFF) gives 255 rather than -1.
        return (short) (0xFF & (int) value);
    }

    /**
     * Generate next self-increased {@code kind} value. The counter restarts at 5 whenever it falls below 5, e.g. after
     * it overflows.
     * 
     * @return the generated {@code kind} value, truncated to 16 bits.
     */
    public static final short nextSessionId() {
        // Also catches the counter going negative after int overflow, so session ids start at 5
        // again.
        if (idCounter < 5) {
            idCounter = 5;
        }
        // Only the low 16 bits are kept. Example: counter 70000 gives 70000 & 0xFFFF = 4464.
        return (short) ((idCounter++) & 0xFFFF);
    }

    /**
     * Fetched from CoreData on first use and cached in a static field for all devices.
     */
    private static UserPhone getUserPhone() {
        if (userPhone == null) {
            synchronized (lock) {
                if (userPhone == null) {
                    userPhone = CoreData.getInstance().userPhone;
                }
            }
        }
        return userPhone;
    }

    static final String TAG = BaseDevice.class.getSimpleName();

    private StepListener idStatListener;
    IdStatMachine idMachine;
    private DevProfileMachine profileMachine;

    /**
     * Listener registered on the channel of the current communication address.
     */
    private CommStateListener addrListener;

    /**
     * Type of the device.
     */
    protected int type = -1;

    /**
     * Unique ID of the device.
     */
    protected UniId id;

    /**
     * Protocol version. By default, protocol version value is zero.
     */
    protected int protVer;

    /**
     * Device status.
     */
    protected int status;

    /**
     * {@linkplain Codec Codec} of the device.
     */
    protected Codec codec;

    /**
     * Communication addresses of the device. The first one is the current address.
     */
    protected ArrayList addrs;

    /**
     * Routers through which the device can be reached.
     */
    protected ArrayList routers;

    /**
     * Task queue of the device.
     */
    protected SynchronizedList tasks;

    public boolean reqUpdateName;

    /**
     * User defined device name. By default the name of the device type.
     */
    protected String name;

    /**
     * User defined device tags.
     */
    protected ArrayList tags;

    /**
     * Indexed by sync step: 0 full sync done, 1 running state, 2 version, 3 name, 4 status, 5 role
     * request.
     */
    SyncStamps[] syncStamps;

    public LockController commMachine;

    /**
     * Set while a send that uses disconnectOnFail holds the device. No new message is sent until
     * clearSending resets it.
     */
    private AtomicBoolean sending;

    private Throttle sendThrottle;
    private Throttle syncThrottle;

    /**
     * Constructor.
     */
    @Deprecated
    public BaseDevice() {
        type = -1;
        id = new UniId(0L);
        protVer = 0;
        status = 0;
        codec = new Codec();
        addrs = new ArrayList();
        routers = new ArrayList();
        reqUpdateName = false;
        // Type is -1 here, so the name starts as the fallback type name.
        name = getTypeName(type);
        tags = new ArrayList();
        tasks = new SynchronizedList();

        idMachine = new IdStatMachine(idStatListener = new DeviceStepHandler(this));
        profileMachine = new DevProfileMachine();

        commMachine = new LockController(this);
        addrListener = new DeviceOnlineListener(this);
        // Version and running-state stamps (1, 2) use type 2 and repeat on a new weekday. The
        // others run once until reset.
        syncStamps = new SyncStamps[6];
        syncStamps[0] = new SyncStamps();
        syncStamps[0].syncType = 0;
        syncStamps[1] = new SyncStamps();
        syncStamps[1].syncType = 2;
        syncStamps[2] = new SyncStamps();
        syncStamps[2].syncType = 2;
        syncStamps[3] = new SyncStamps();
        syncStamps[3].syncType = 0;
        syncStamps[4] = new SyncStamps();
        syncStamps[4].syncType = 0;
        syncStamps[5] = new SyncStamps();
        syncStamps[5].syncType = 0;

        sending = new AtomicBoolean(false);
        // Gaps between message sends (3 s) and between scheduled connection syncs (30 s).
        sendThrottle = new Throttle(3000L);
        syncThrottle = new Throttle(30000L);
    }

    /**
     * Constructor.
     *
     * @param id the unique ID of the device to construct.
     */
    public BaseDevice(UniId id) {
        this();
        this.id = id;
        this.type = -1;
        addrs.clear();
    }

    /**
     * Constructor.
     * 
     * @param id the unique ID of the device to construct.
     * @param name the user defined name of the device to construct.
     */
    public BaseDevice(UniId id, String name) {
        this(id);
        // The parameter shadows the field, and setName copies the value with new String, so a null
        // must be replaced first.
        name = (name == null ? getTypeName(type) : name);
        setName(name);
    }

    /**
     * Parses the protocol header and the error code from received data and checks them. The header is accepted when
     * its session id is non-zero, its command id is an odd value within 0..38 and the error code is one of the
     * accepted codes.
     * 
     * @return the parsed header, or null when the data is null or the header is not accepted.
     */
    public final LengthPrefixedNode parseHeader(BufProcessor buf) {
        LengthPrefixedNode rc = null;

        if (buf != null) {
            rc = new LengthPrefixedNode();
            // The header and then the error-code frame are read from the same buffer in sequence,
            // so this order must match the wire layout.
            rc.readFields(buf);

            final BlockFrame errCode = new BlockFrame();
            errCode.readFields(buf);

            Log.d(TAG, getDescription() + " CheckHeader: sId=" + rc.kind + ", cmdId=" + rc.flags + ", errCode="
                    + errCode.code);

            boolean rcFlag = true;

            // Session id 0 is never accepted; nextSessionId never issues values below 5 until the
            // 16-bit wrap.
            if ((rc.kind & 0xFFFF) == 0) {
                rcFlag = false;
            }
            int cmdId = rc.flags & 0xFFFF;
            if (cmdId < 0 || cmdId > 38 || (cmdId & 1) != 1) {
                rcFlag = false;
            }

            if (rcFlag) {
                // Only the low byte of the error code is compared. Example: 0x1FF reads as 255.
                short code = toUnsignedShort((byte) errCode.code);
                int protId = toUnsignedInt(rc.flags);
                // These side effects happen before the acceptance check below, so codes 8 and 11
                // change state even when the header is then rejected.
                switch (code) {

                    case 8:
                        idMachine.setAuthReq(true);
                        // Drops any current lock and then marks the controller locked, so sends
                        // wait until the device is authorised again.
                        commMachine.clearLocked();
                        commMachine.locked = true;
                        break;

                    case 11:
                        idMachine.setJoinReq(true);
                        break;
                }

                // error codes with which the header is still accepted
                if ((code == 0)
                        || (code == 3)
                        || (code == 5)
                        || (code == 7)
                        || (protId == 1
                        && (code == 11 || code == 8))) {
                } else {
                    rc = null;
                }

            } else {
                rc = null;
            }
        }

        return rc;
    }

    public final int getType() {
        return type;
    }

    public final UniId getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    /**
     * Sends an asynchronous message to the device if the connection check passes.
     * 
     * @param clientEnding the session to send.
     */
    @Override
    public final void sendAsync(ConnSession clientEnding) {
        // The send is dropped silently when the connection check fails.
        if (checkConnection()) {
            CoreData.getInstance().connServer.sendAsync(clientEnding);
        }
    }

    /**
     * Sends a synchronous message to the device if the connection check passes.
     * 
     * @param clientEnding the session to send.
     * @param callback listener of the reply.
     * @return true if and only if the message is send out successfully.
     */
    @Override
    public final boolean sendSync(ConnSession clientEnding, CommListener callback) {
        boolean rc = false;
        if (checkConnection()) {
            rc = CoreData.getInstance().connServer.sendSync(clientEnding, callback);
        }
        return rc;
    }

    /**
     * Waits for a message from the device without checking the connection first.
     */
    @Override
    public final boolean receiveSync(ConnSession clientEnding, CommListener callback) {
        // Skips checkConnection, so it neither schedules a sync nor waits for one to be pending.
        return CoreData.getInstance().connServer.receiveSync(clientEnding, callback);
    }

    private boolean checkConnection() {
        // At most one sync is scheduled per 30 s, each 3 s after the tick. The check result comes
        // from the lock controller, not from this scheduling.
        if (syncThrottle.tryTick()) {
            TaskScheduler.getInstance().schedule(new SyncRunnable(this), 3000L);
        }

        return commMachine.isPendingSync();
    }

    /**
     * Invalidate current device and release all its resources.
     */
    public final void release() {
        CommChannel channel = CoreData.getInstance().connManager.getConnection(getCurrentAddr());
        if (channel != null) {
            channel.removeListener(addrListener);
        }
        tasks.clear();
        codec = null;

        addrs.clear();
        routers.clear();

        tags.clear();
        // id is null after release, so equals and hashCode must not be called on a released
        // device.
        id = null;
        syncStamps = null;
        commMachine.clearLocked();
    }

    @Override
    public void save(Map map) {
        // Keys must match restore exactly; "profineMachine" and "syncStat" are the stored names.
        // Status, routers and tasks are not persisted.
        ISRUtil.saveObject(type, "type", map);
        ISRUtil.saveObject(id, "id", map);
        ISRUtil.saveObject(protVer, "protVer", map);
        ISRUtil.saveObject(codec, "codec", map);
        ISRUtil.saveObject(addrs, "addrs", map);
        ISRUtil.saveObject(reqUpdateName, "reqUpdateName", map);
        ISRUtil.saveObject(name, "name", map);
        ISRUtil.saveObject(tags, "tags", map);
        ISRUtil.saveObject(idMachine, "idMachine", map);
        ISRUtil.saveObject(profileMachine, "profineMachine", map);
        ISRUtil.saveObject(syncStamps, "syncStat", map);
    }

    @Override
    public Object restore(Map map) {
        type = ISRUtil.readInteger(type, "type", map);
        id = (UniId) ISRUtil.restoreObject(id, "id", map);
        protVer = ISRUtil.readInteger(protVer, "protVer", map);
        codec = (Codec) ISRUtil.restoreObject(codec, "codec", map);
        addrs = (ArrayList) ISRUtil.restoreObject(addrs, "addrs", map);
        reqUpdateName = ISRUtil.readBoolean(reqUpdateName, "reqUpdateName", map);
        name = (String) ISRUtil.restoreObject(name, "name", map);
        tags = (ArrayList) ISRUtil.restoreObject(tags, "tags", map);
        idMachine = (IdStatMachine) ISRUtil.restoreObject(idMachine, "idMachine", map);
        profileMachine = (DevProfileMachine) ISRUtil.restoreObject(profileMachine, "profineMachine", map);
        syncStamps = (SyncStamps[]) ISRUtil.restoreArray(syncStamps, "syncStat", map);

        // Once-only stamps (types 0 and 1) are cleared so every step runs again after loading.
        // Daily and periodic stamps keep their times.
        for (var stamp : syncStamps) {
            stamp.resetOnLoad();
        }

        return this;
    }

    public final void setName(String name) {
        this.name = new String(name);

        if (!reqUpdateName) {
            reqUpdateName = true;
        }

        // Renaming triggers a name sync on the current address, which may be null when the device
        // has no address or router.
        this.syncName(getCurrentAddr());
    }

    @Override
    public boolean equals(Object o) {
        // Devices are equal by ID alone, matching hashCode.
        return o == this || (o instanceof BaseDevice && ((BaseDevice) o).id.equals(id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public final String getDescription() {
        return "" + name + "(" + getCurrentAddr() + ")";
    }

    /**
     * Returns the current communication address: the first own address, else the address of the first router, else
     * null.
     */
    public final CommAddr getCurrentAddr() {
        // A device without its own address is reached through its first router.
        return addrs.isEmpty() ? (routers.isEmpty() ? null : ((Router) routers.get(0)).getCurrentAddr())
                : (CommAddr) addrs.get(0);
    }

    public final void updateAddr(CommAddr newAddr) {
        Log.i(TAG, "Updating addr:" + newAddr + " to: " + id + " / " + name);

        // Drops the last address, so a non-empty list keeps its size: with one address, it is
        // replaced.
        if (!addrs.isEmpty()) {
            CommChannel prevChannel =
                    CoreData.getInstance().connManager.getConnection((CommAddr) addrs.remove(addrs.size() - 1));

            if (prevChannel != null) {
                prevChannel.removeListener(addrListener);
            }
        }

        // The newest address goes to the front and becomes the current address.
        addrs.add(0, newAddr);

        CommChannel channel = CoreData.getInstance().connManager.getConnection(newAddr);

        if (channel != null) {
            channel.addListener(addrListener);
            // Old and new state are both the present state, so the listener learns the channel's
            // state right away.
            addrListener.onStateChanged(newAddr, channel.getState(), channel.getState());
        }
    }

    public final void startSync() {
        Log.d(TAG, "Start synchronize device: " + name + " / " + this.getCurrentAddr());

        // Steps run in this order: role request, status, running state, version, name, and finally
        // stamp 0.
        idMachine.setState(5);

        if (this.syncStamps[5].tryAcquire()) {
            KeyedFrame req = new KeyedFrame();

            req.id = getUserPhone().id;
            req.code = (byte) getUserPhone().type;

            // The phone name is capped at 16 UTF-8 bytes so its length fits the one-byte length
            // field.
            req.body = Util.truncateUtf8(getUserPhone().name, 16);
            if (req.body == null) {
                req.body = "X-Light Phone".getBytes();
            }

            req.length = (byte) req.body.length;

            // Only a failed send is recorded here; on success the stamp stays busy and later tries
            // return false until it is marked.
            if (!this.sendMessageWithPolicy(req, 0, new RoleReplyHandler(this), SendOptions.FORCE)) {
                this.syncStamps[5].markFailure();
            }
        }

        this.syncStatus();

        idMachine.enterRunningState();

        // Stamps 1, 2 and 0 send nothing; they only record when the step last ran.
        if (this.syncStamps[1].tryAcquire()) {
            this.syncStamps[1].markSuccess();
        }

        this.syncVersion();

        syncName(getCurrentAddr());

        if (this.syncStamps[0].tryAcquire()) {
            this.syncStamps[0].markSuccess();
        }
    }

    public void syncName(CommAddr commAddr) {
        if (this.syncStamps[3].tryAcquire()) {
            Log.d(TAG, name + "(" + commAddr + ")" + " synchronizing name...");

            this.syncStamps[3].markSuccess();
        } else {
            Log.d(TAG, "NO NEED " + name + "(" + commAddr + ")" + " synchronizing name...");
        }
    }

    public final void syncVersion() {
        if (this.syncStamps[2].tryAcquire()) {
            this.syncStamps[2].markSuccess();
        }
    }

    public final void syncStatus() {
        if (this.syncStamps[4].tryAcquire()) {
            // The stamp is not marked here, so it stays busy and blocks later status syncs until
            // it is marked.
            commMachine.syncLock();
        }
    }

    protected final void refreshSyncStamps() {
        // Each once-only stamp is cleared at most every 15 minutes; the sending flag is always
        // released.
        for (var stamp : syncStamps) {
            stamp.refresh();
        }

        this.clearSending();
    }

    private void resetState() {
        for (var stamp : syncStamps) {
            stamp.reset();
        }

        // Clears all sync progress so the next startSync repeats every step, and starts with a
        // fresh codec and no routers.
        this.idMachine.setInited(true);
        this.commMachine.clearLocked();

        this.codec = new Codec();
        this.routers.clear();
        this.reqUpdateName = false;
    }

    /**
     * Sends a reset request (protocol id 12) to the device and resets the local synchronization state when it was
     * sent. The callback gets 0 when the request was sent over a channel in state 4, 3 otherwise.
     */
    public final void resetDevice(int option, StatusListener callback) {
        if (isValidCmdId(12)) {
            ShortFrame req = new ShortFrame();
            req.value = -1;

            AtomicBoolean ready = new AtomicBoolean(false);
            CommChannel channel = CoreData.getInstance().connManager.getConnection(getCurrentAddr());
            // The channel state is read before sending; only state 4 counts as ready.
            if (channel != null && channel.getState() == 4) {
                ready.set(true);
            }

            boolean sent = sendMessage(req, 12, null);
            if (sent) {
                resetState();
            }

            if (callback != null) {
                // 0 only when the request was sent and the channel was ready; 3 otherwise. 1 means
                // the protocol id was rejected.
                callback.onStatus(!sent || !ready.get() ? 3 : 0);
            }
        } else if (callback != null) {
            callback.onStatus(1);
        }
    }

    /**
     * Sends a message to the device, using the silent options when no callback is given.
     */
    public final boolean sendMessage(ProtocolNode p, int protId, ResultCallback c) {
        return sendMessageWithPolicy(p, protId, c, c == null ? SendOptions.SILENT : SendOptions.DEFAULT);
    }

    public final boolean sendMessageWithPolicy(ProtocolNode body, int protId, ResultCallback callback,
                                               SendOptions opts) {
        boolean rc = false;

        // Nothing is sent while another send holds the sending flag or within 3 s of the last
        // throttled send.
        if (!sending.get() && sendThrottle.isElapsed()) {
            ConnSession clientEnding = new ConnSession(getCurrentAddr());
            ConnSession returnedEnding = new ConnSession(getCurrentAddr());
            BufProcessor buffer = clientEnding.createProtocol();

            // Called first so the cached user phone is loaded before it is used in the log line
            // below.
            getUserPhone();
            LengthPrefixedNode packet = UserPhone.buildPacket(body, protId);

            buffer.putFrame(packet);
            // The session sends only the bytes written so far.
            clientEnding.bufferSize = buffer.getWritePos();

            Log.d(TAG, "ProtId(" + protId + "), sendMsg (from: " + getUserPhone().name + "): "
                    + HexUtil.toHexString(clientEnding.buffer, clientEnding.bufferSize));

            ProtocolRecvCallback releaseListener = null;
            if (callback != null){
                releaseListener = new ProtocolRecvCallback(this, protId, packet, callback);
            }

            if (clientEnding != null && returnedEnding != null) {
                SendOptions op = opts;

                if (op == null) {
                    op = SendOptions.DEFAULT;
                }

                // A retry count of zero sends nothing and returns false.
                AtomicInteger retryTimes = new AtomicInteger(op.retryCount);

                if (retryTimes.intValue() > 0) {
                    if (op.disconnectOnFail) {
                        // Claims the sending flag, or else needs a throttle tick. Without either
                        // the message is dropped.
                        if (sending.compareAndSet(false, true) || sendThrottle.tryTick()) {
                            sendThrottle.restart();
                        } else {
                            return rc;
                        }
                    }

                    AtomicBoolean stopSend = new AtomicBoolean(false);
                    AtomicBoolean stopRetryAndReconn = new AtomicBoolean(false);

                    SendRetryTask task =
                            new SendRetryTask(this, retryTimes, op,
                                    clientEnding, null, releaseListener, returnedEnding, stopSend, stopRetryAndReconn);

                    // The first attempt runs after 1 s. Retries and replies are handled by the
                    // task.
                    if (TaskScheduler.getInstance().schedule(task, 1000L, 0L)) {
                        rc = true;
                    } else {
                        if (op.disconnectOnFail) {
                            // Releases the flag claimed above so later sends are not blocked.
                            clearSending();
                        }

                        Log.w(TAG, "Push AsyncSess failed...");
                    }
                }
            }
        }

        return rc;
    }

    public final void clearSending() {
        this.sending.set(false);
    }

    public static final class DevProfileMachine implements ISaveRestore {
        /**
         * Current state.
         */
        int status = 0;

        @Override
        public final void save(Map m) {
            // The stored key is "stauts"; renaming it would lose saved state.
            ISRUtil.saveObject(status, "stauts", m);
        }

        @Override
        public final Object restore(Map m) {
            status = ISRUtil.readInteger(status, "stauts", m);

            return this;
        }
    }

    /**
     * Sync stamp use to store the synchronization timestamp of a device.
     * <p>
     * Different synchronization operations use different <code>syncType</code> values, each with its own logic in
     * {@link #tryAcquire()}.
     */
    public static class SyncStamps implements ISaveRestore {
        /**
         * Time of last synchronization operation try.
         */
        public long lastTry;

        /**
         * Time of last successful synchronization operation.
         */
        public long lastSucc;

        /**
         * Interval for each retry.
         */
        public long tryGap;

        /**
         * Interval for each synchronization operation.
         */
        public long perGapValue;

        /**
         * Synchronization operation type. For different types has different logic.
         * <ul>
         * <li>0: once operation.</li>
         * <li>1: once operation.</li>
         * <li>2: repeated when the weekday of the last success differs from today.</li>
         * <li>3: repeated every <code>perGapValue</code> milliseconds.</li>
         * </ul>
         */
        public int syncType;

        /**
         * Synchronization successful times.
         */
        public int syncSuccTimes;

        /**
         * Synchronization failed times.
         */
        public int syncFailedTimes;

        /**
         * Reset with the other counters but never saved or restored.
         */
        public int pendingCount;

        /**
         * Set while a synchronization attempt is in progress.
         */
        public AtomicBoolean busy;

        /**
         * Limits refresh of once-only stamps to one reset per 15 minutes.
         */
        Throttle cooldown;

        /**
         * Constructor.
         */
        public SyncStamps() {
            lastTry = 0;
            lastSucc = 0;
            // Default gaps: 15 s between tries, 1 h between periodic syncs.
            tryGap = 15000;
            perGapValue = 3600000;
            syncType = 0;
            busy = new AtomicBoolean(false);
            syncSuccTimes = 0;
            syncFailedTimes = 0;
            pendingCount = 0;

            cooldown = new Throttle(900000L);
        }

        public final void refresh() {
            if (syncType == 0) { // once-only stamps are reset at most every 15 minutes
                if (cooldown.tryTick()) {
                    reset();
                }
            }
        }

        @Override
        public final void save(Map m) {
            ISRUtil.saveObject(syncType, "syncType", m);
            ISRUtil.saveObject(tryGap, "tryGap", m);
            ISRUtil.saveObject(perGapValue, "perGapValue", m);

            // Only types 2 and 3 keep times and counts across save and restore; types 0 and 1 start
            // fresh.
            if (syncType == 3 || syncType == 2) {
                ISRUtil.saveObject(lastTry, "lastTry", m);
                ISRUtil.saveObject(lastSucc, "lastSucc", m);
                ISRUtil.saveObject(syncSuccTimes, "syncSuccTimes", m);
                ISRUtil.saveObject(syncFailedTimes, "syncFailedTimes", m);
            }
        }

        @Override
        public final Object restore(Map m) {
            syncType = ISRUtil.readInteger(syncType, "syncType", m);
            tryGap = ISRUtil.readLong(tryGap, "tryGap", m);
            perGapValue = ISRUtil.readLong(perGapValue, "perGapValue", m);

            if (syncType == 3 || syncType == 2) {
                lastTry = ISRUtil.readLong(lastTry, "lastTry", m);
                lastSucc = ISRUtil.readLong(lastSucc, "lastSucc", m);
                syncSuccTimes = ISRUtil.readInteger(syncSuccTimes, "syncSuccTimes", m);
                syncFailedTimes = ISRUtil.readInteger(syncFailedTimes, "syncFailedTimes", m);
            }

            return this;
        }

        public final void resetOnLoad() {
            switch (syncType) {
                case 0:
                case 1:
                    reset();
                    break;

                case 2:
                case 3:
                    break;

                default:
                    break;
            }
        }

        public final void reset() {
            lastSucc = 0;
            lastTry = 0;
            syncFailedTimes = 0;
            syncSuccTimes = 0;
            pendingCount = 0;
        }

        public final boolean tryAcquire() {
            boolean rc = false;

            // A successful acquire leaves busy set until markSuccess or markFailure. While busy, every
            // call returns false.
            if (busy.compareAndSet(false, true)) {
                boolean ready = false;
                // At least tryGap (15 s by default) must pass after the last try, even for a stamp
                // that never succeeded.
                if (System.currentTimeMillis() - lastTry < tryGap) {
                    ready = false;
                } else if (syncSuccTimes == 0) {
                    ready = true;
                } else {
                    switch (syncType) {
                        case 0: // 只用一次的sync事件，并且成功了，则不需重试
                        case 1:
                            ready = (syncSuccTimes == 0);
                            break;

                        case 2:
                            Date succDate = new Date(lastSucc);
                            Date nowDate = new Date();
                            // Compares weekday only. A success on a Monday and a check on the next
                            // Monday give the same day, so it is not ready.
                            if (succDate.getDay() != nowDate.getDay()) { // weekday differs from the last success
                                ready = true;
                            }

                            break;

                        case 3:
                            // Measured from the last try, not the last success.
                            ready = (System.currentTimeMillis() - lastTry >= perGapValue);
                            break;

                        default:
                            break;
                    }
                }

                if (ready) {
                    lastTry = System.currentTimeMillis();
                    rc = true;
                } else {
                    busy.set(false);
                    rc = false;
                }
            }

            return rc;
        }

        public final void markSuccess() {
            // Setting lastTry also starts the tryGap wait before the next acquire.
            lastTry = System.currentTimeMillis();
            lastSucc = lastTry;
            syncSuccTimes++;
            busy.set(false);
        }

        public final void markFailure() {
            lastTry = System.currentTimeMillis();
            syncFailedTimes++;
            busy.set(false);
        }
    }

    /**
     * User defined tag
     *
     */
    public static class Tag implements ISaveRestore {
        /**
         * Type of tag.
         */
        public int type;

        /**
         * Name of tag.
         */
        public String name;

        /**
         * Type stays -1 and name null until set or restored.
         */
        public Tag() {
            type = -1;
            name = null;
        }

        @Override
        public final Object restore(Map m) {
            type = ISRUtil.readInteger(type, "type", m);
            name = (String) ISRUtil.restoreObject(name, "name", m);

            return this;
        }

        @Override
        public final void save(Map m) {
            ISRUtil.saveObject(type, "type", m);
            ISRUtil.saveObject(name, "name", m);
        }
    }
}
