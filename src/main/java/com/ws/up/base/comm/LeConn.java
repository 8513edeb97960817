/*
 * Drives one Bluetooth LE device as a CommChannel. send and receive queue PendingRequests with
 * optional timeouts, and checkQueues turns the next request into a SyncWaiter stream. A write
 * splits a message into up to four 18-byte chunks, sent on characteristics 1 to 3 and then 0,
 * while a read is one read of characteristic 4. stateFlags, guarded by stateLock, lets the queues
 * start only one read or write stream at a time. finishRead and finishWrite clear that flag and
 * post a fresh queue check. Numeric connection states gate queuing and chunk transfers, and
 * throttles limit how often connect and disconnect run.
 */
package com.ws.up.base.comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.ws.up.base.conn.ConnSession;
import com.ws.utils.BufferConsumer;
import com.ws.utils.BufferPool;
import com.ws.utils.HexUtil;
import com.ws.utils.LapTimer;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;
import com.ws.utils.Util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public final class LeConn extends CommChannel
{
    public static final String TAG = LeConn.class.getSimpleName();
	
	/**
	 * Minimum gap in milliseconds between connection attempts, used by reconnectThrottle.
	 */
	private static long defaultTimeout = 4000;
	final static UUID writeCharUuid = uuidFromShort(0xfff9);
	public static final UUID[] serviceUuids = new UUID[]
	{ uuidFromShort(0xf371) };
	
	/**
	 * Sets the low count bits. For example, bitMask(3, 4) gives 0b0111 = 7, and a count of zero or
	 * less, or above four, gives 0.
	 */
	static int bitMask(int count, int max) {
		if (count <= 0 || count > 4) return 0;
		int mask = 0;
		for (int i = 0; i < count; ++i) {
			mask |= (1 << i);
		}
		return mask;
	}

    /**
     * Caps timer delays at one minute. For example, 90000 becomes 60000, and smaller values pass
     * through unchanged.
     */
    private final static long clampTimeout(long timeout)
    {
    	return timeout > 60000 ? 60000 : timeout;
    }
	
	BluetoothDevice device = null;
    BluetoothGatt gatt = null;
    BluetoothGattService gattService = null;
    BluetoothGattCharacteristic[] characteristics =
    		    new BluetoothGattCharacteristic[8];
    BluetoothGattCharacteristic notifyCharacteristic = null;
    public int rssi = -1000;
    
    /**
     * Bit 1 marks a write stream and bit 2 a read stream. The done masks collect one bit per
     * characteristic index through markReadDone and markWriteDone, and are compared with the
     * expected masks.
     */
    Integer stateFlags = 0;
    Integer readDoneMask = 0;
    Integer readExpectedMask = 0;
    Integer writeDoneMask = 0;
    Integer writeExpectedMask = 0;
    /**
     * Guards the flags and masks above; they are boxed values replaced on each update, so they
     * cannot serve as locks themselves.
     */
    final Object stateLock = new Object();
    
    private LapTimer signal = new LapTimer();
    private Throttle reconnectThrottle = new Throttle(defaultTimeout);
    int packedMask(int count) {
    	return bitMask(count, 4);
    }
    /**
     * Re-arms the read bookkeeping and laps the signal timer. Callers may already hold stateLock,
     * which is fine because Java monitors are reentrant.
     */
    private boolean beginRead(int expectedMask) {
    	synchronized(stateLock) {
    		readDoneMask = 0;
        	readExpectedMask = expectedMask;
        	stateFlags |= 2/*read*/;
        	signal.lap();
    	}
    	return true;
    }
    /**
     * Replaces the expected mask only while a read is in progress. Otherwise it returns false and
     * changes nothing.
     */
    final boolean restartReadIfReading(int expectMask)
    {
    	synchronized(stateLock) {
    		return isReading() ? beginRead(expectMask) : false;
    	}
    }
    /**
     * Refuses while any flag, read or write, is set, so a read never starts over a running write.
     * On success it raises the read flag with an empty expected mask.
     */
    final boolean startRead(int expectMask) {
    	synchronized(stateLock) {
    		return stateFlags != 0 ? false : beginRead(0);
    	}
    }

    /**
     * Same as beginRead for the write side, without lapping the timer.
     */
    private boolean beginWrite(int expectedMask) {
    	synchronized(stateLock) {
    		writeDoneMask = 0;
    		writeExpectedMask = expectedMask;
    		stateFlags |= 1;
    	}
    	return true;
    }
    /**
     * Like startRead, this returns false while either flag is set.
     */
    final boolean startWrite(int expectMask) {
    	synchronized(stateLock) {
    		return stateFlags != 0 ? false : beginWrite(0);
    	}
    }
    
    /**
     * Places the 16-bit value in the Bluetooth base UUID. For example, 0xfff9 becomes
     * 0000FFF9-0000-1000-8000-00805F9B34FB.
     */
    static UUID uuidFromShort(int uuidShort) {
    	return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", uuidShort & 0xffff));
    }
    
    /**
     * Number of 18-byte chunks, rounded up. For example, 40 bytes gives (40 + 17) / 18 = 3, 18
     * gives 1 and 0 gives 0.
     */
    static final int getPUCnt(int byteCount) {
	    return (byteCount + 18 -1) / 18;
    }

    /**
     * Set when the notify characteristic or the read characteristic reports a change; nothing
     * reads them.
     */
    boolean notifyFlag = false;
    boolean readFlag = false;

    /**
     * send gives to writeQueue and receive to readQueue, and checkQueues takes from both.
     */
    BufferPool writeQueue = new BufferPool(6);
    BufferPool readQueue = new BufferPool(6);
    /**
     * The stream in progress for each direction, or null when idle. finishWrite and finishRead
     * clear them.
     */
    SyncWaiter writeStream = null;
    SyncWaiter readStream = null;

    final void clearReadState() {
    	synchronized(stateLock) {
			readDoneMask = 0;
			readExpectedMask = 0;
			stateFlags &= ~2/*read*/;
    	}
	}
    /**
     * True once the recorded bits equal the expected ones. An expected mask of 0 with nothing
     * recorded is true at once.
     */
    final boolean isReadDone() {
    	synchronized(stateLock) {
    		return readDoneMask == readExpectedMask;
    	}
    }
    final boolean isReading() {
    	synchronized(stateLock) {
    		return (stateFlags & 2/*read*/) != 0;
    	}
	}
    final void clearWriteState() {
    	synchronized(stateLock) {
			writeDoneMask = 0;
			writeExpectedMask = 0;
			stateFlags &= ~1/*write*/;
    	}
	}
    final boolean isWriteDone() {
    	synchronized(stateLock) {
    		return writeDoneMask == writeExpectedMask;
    	}
    }
    final boolean isWriting() {
    	synchronized(stateLock) {
    		return (stateFlags & 1/*write*/) != 0;
    	}
	}

    /**
     * Reads use slot 4 only, the slot readChunk reads.
     */
    boolean isReadCharacteristic(BluetoothGattCharacteristic charact) {
    	return charact != null && charact == characteristics[4];
    }
    /**
     * Returns 8, one past the last slot, when the characteristic is null or not in the array.
     */
    int indexOfCharacteristic(BluetoothGattCharacteristic charact) {
    	if (charact != null) {
    		for (int i = 0; i < 8; i++) {
    			if (charact == characteristics[i]) return i;
    		}
    	}
    	return 8;
    }
    /**
     * Index 0 maps to 0xfff1 and index 3 to 0xfff4.
     */
    static UUID ioCharUuid(int index) {
    	return uuidFromShort(0xfff1 + index);
    }
    /**
     * Records a completion only while a read expects some bits. For example, index 4 adds the
     * value 16.
     */
    void markReadDone(int index) {
    	synchronized(stateLock) {
    		if (readExpectedMask != 0) readDoneMask = readDoneMask | 1 << index;
    	}
    }
    /**
     * The callback is taken from readStream and posted to the worker with result 0 before
     * finishRead nulls the stream and schedules the next queue check.
     */
    void onReadComplete(int index) {
    	if (readStream != null)
    		Log.d(TAG, "Complete read in Stream with a new buf(len = " + readStream.length + "): "
    				+ HexUtil.toHex(readStream.data, readStream.length));
    	if (readStream != null && readStream.callback != null)
    		TaskScheduler.worker().post(new IntResultRelay(this, readStream.callback, 0));
    	finishRead();
    }
    void markWriteDone(int index) {
    	synchronized(stateLock) {
    		if (writeExpectedMask != 0) writeDoneMask = writeDoneMask | 1 << index;
    	}
    }
    /**
     * Mirrors onReadComplete for the write stream.
     */
    void onWriteComplete(int index) {
    	if (writeStream != null)
    		Log.d(TAG, "Complete write in Stream with a new buf(len = " + writeStream.length + "): "
    				+ HexUtil.toHex(writeStream.data, writeStream.length));
    	if (writeStream != null && writeStream.callback != null)
    		TaskScheduler.worker().post(new IntResultTask(this, writeStream.callback, 0));
    	finishWrite();
    }

    /**
     * Drops the write-failure count left from before the connection was (re)established. The
     * streams of the old connection were already finished by resetConnection; a stream started
     * since (the device's first request) must live on.
     */
    void releaseResources() {
    	retryCount = 0;
    }

    // Takes pending requests from the read and write queues and starts the next stream.
    void checkQueues() {
    	Log.d(TAG, "Checking status: checkingRead = " + readChecking.get() + ", isReading = " + isReading());
    	// Only one caller drains the read queue at a time. A second caller skips the read side
    	// instead of waiting.
    	if (readChecking.compareAndSet(false, true)) {
    		// startRead raises the read flag before a request is taken, so a running stream stops
    		// the loop. Each branch that does not start a stream clears the flag again.
    		while (startRead(0)) {
    			PendingRequest req = (PendingRequest) readQueue.take();
    			if (req == null) { clearReadState(); break; }
    			boolean handled = false;
    			SyncWaiter stream = null;
    			try {
    				try {
    					Log.d(TAG, "Pop a new read req: " + req.toString());
    					// A deactivated packet is dropped and its timeout cancelled. The continue
    					// skips the break below, so the loop takes the next request.
    					if (!req.packet.active.get()) {
    						req.seq = 1;
    						TaskScheduler.timer().cancel(req.onTimeout);
    						handled = true;
    						clearReadState();
    						continue;
    					}
    					// A request without a buffer finishes at once. The listener gets 0 when
    					// bufferSize is 0, and 2 otherwise.
    					if (req.packet.buffer == null) {
    						Log.w(TAG, "A receive message passed because of (msg.content == null)");
    						req.seq = 1;
    						TaskScheduler.timer().cancel(req.onTimeout);
    						handled = true;
    						if (req.listener != null)
    							req.listener.onPacketResult(req.packet, req.packet.bufferSize == 0 ? 0 : 2);
    						clearReadState();
    						continue;
    					}
    					// The holder exists before the stream so ReceiveNotifier can reach the
    					// stream it completes; ref.stream is filled in just after.
    					StreamHolder ref = new StreamHolder(this);
    					stream = new SyncWaiter(req.packet.buffer, req.packet.bufferSize,
    							new ReceiveNotifier(this, req, ref));
    					readStream = stream;
    					ref.stream = readStream;
    					handled = readChunk();
    				} catch (Throwable e) {
    					Log.e(TAG, "OutStream exception(" + String.valueOf(e.getClass()) + "):"
    							+ e.getLocalizedMessage() + "\n" + e.getStackTrace());
    				}
    			} finally {
    				// A request that threw or whose read did not start reports 1 to its callback.
    				// finishRead then clears the flag so the loop can continue.
    				if (!handled) {
    					Log.e(TAG, "OutStream node failed!");
    					if (stream != null && stream.callback != null) stream.callback.onResult(1);
    					finishRead();
    				}
    			}
    			// Stops once a stream is running; its completion posts the next queue check.
    			if (handled) break;
    		}
    		readChecking.set(false);
    	}

    	Log.d(TAG, "Checking status: checkingWrite = " + writeChecking.get() + ", isWritinging = " + isWriting());
    	// Writes have their own drain flag, but startWrite still refuses while a read stream holds
    	// stateFlags.
    	if (writeChecking.compareAndSet(false, true)) {
    		while (startWrite(0)) {
    			PendingRequest req = (PendingRequest) writeQueue.take();
    			if (req == null) { clearWriteState(); break; }
    			boolean handled = false;
    			SyncWaiter stream = null;
    			try {
    				try {
    					Log.d(TAG, "Pop a new write req: " + req.toString());
    					if (!req.packet.active.get()) {
    						Log.w(TAG, "A already sended processed message passed!");
    						req.seq = 1;
    						TaskScheduler.timer().cancel(req.onTimeout);
    						handled = true;
    						clearWriteState();
    						continue;
    					}
    					// 72 bytes is four 18-byte chunks, the most writeNextChunk sends.
    					// Oversized or missing buffers report 2 (0 for size 0).
    					if (req.packet.buffer == null || req.packet.bufferSize > 72) {
    						Log.w(TAG, "A send message passed because of (msg.content == null)");
    						req.seq = 1;
    						TaskScheduler.timer().cancel(req.onTimeout);
    						handled = true;
    						if (req.listener != null)
    							req.listener.onResult(req.packet.bufferSize == 0 ? 0 : 2);
    						clearWriteState();
    						continue;
    					}
    					stream = new SyncWaiter(req.packet.buffer, req.packet.bufferSize,
    							new SendNotifier(this, req));
    					writeStream = stream;
    					handled = writeNextChunk();
    				} catch (Throwable e) {
    					Log.e(TAG, "InStream exception(" + String.valueOf(e.getClass()) + "):"
    							+ e.getLocalizedMessage() + "\n" + e.getStackTrace());
    					e.printStackTrace();
    				}
    			} finally {
    				if (!handled) {
    					Log.e(TAG, "InStream node failed!");
    					if (stream != null && stream.callback != null) stream.callback.onResult(1);
    					finishWrite();
    				}
    			}
    			if (handled) break;
    		}
    		writeChecking.set(false);
    	}
    }
    
    /**
     * Needs a device, and the throttle allows one attempt per defaultTimeout. The connect is
     * posted to the main thread only while no gatt exists.
     */
    private void initConnection() {
    	if (device == null) return;
    	
    	Log.d(TAG, "Start to init connection: " + getAddr());
    	if (!reconnectThrottle.tryTick()) return;
    	setState(1);
    	GattConnectTask connectTask = new GattConnectTask(this);
    	if (gatt == null) {
    		TaskScheduler.main().post(new GattConnectRetryTask(this, connectTask));
    	}
    }
    
    /**
     * Only the value 1 lets finishRead and finishWrite deactivate an idle channel.
     */
    private Integer autoReconnect = 0;
    /**
     * Shared by connectGatt and deactivate, allowing one tick per second.
     */
    private Throttle connectThrottle = new Throttle(1000);
    private boolean lastConnectResult = false;
    /**
     * Drops the stream and clears the write flag before the queue check task is posted.
     */
    final void finishWrite() {
    	Log.d(TAG, "finishWrite()");
    	writeStream = null;
    	clearWriteState();
		TaskScheduler.main().post(new QueueCheckAfterWriteTask(this));
		if (autoReconnect == 1 && !isWriting() && !isReading()) deactivate();
    }
    final void finishRead() {
    	Log.d(TAG, "finishWrite()");
    	readStream = null;
    	clearReadState();
		TaskScheduler.main().post(new QueueCheckAfterReadTask(this));
		if (autoReconnect == 1 && !isWriting() && !isReading()) deactivate();
    }
    private int retryCount = 0;
    /**
     * Take a 40-byte message as an example: it makes 3 chunks with expected mask 7. Slot 1 gets
     * bytes 18..35 and slot 2 gets bytes 36..39, each followed by awaitResult, and slot 0 gets
     * bytes 0..17 last. The method returns false if the data is missing, the state is not 4, or a
     * write fails.
     */
    final boolean writeNextChunk() {
    	Log.d(TAG, "Start Write/In Stream a new buf: "
    			+ "(len = " + writeStream.length + "): " + HexUtil.toHex(writeStream.data, writeStream.length));
    	final byte data[] = writeStream.data;
    	if (data == null || !ensureReady()) {
        	Log.w(TAG, "InStream process failed!");
    		return false;
    	}
    	final int cuts = getPUCnt(writeStream.length);
        // Longer messages are cut to four chunks; checkQueues already rejects more than 72 bytes.
        final int cutCount = cuts > 4 ? (4) : (cuts);
        if (cutCount != cuts) Log.w(TAG, "read cuts is too many("+ cuts + "), set to IOCHAR_WRITE_CNT: 4");
        boolean writingError = true;
        // a failure only counts towards a reset until the first chunk has been written
        boolean countFailure = true;

    	try {
			beginWrite(packedMask(cutCount));
			
			int i = 1;
	        for (; i < cutCount; i++)
	        {
	            int len = writeStream.length - i*18;
	            // A chunk is 18 bytes, or what is left of the message for the last one.
	            if (len > 18) len = 18;
	            
	            if (!characteristics[i].setValue(Util.copyRange(data, i*18, len))
	            		|| !gatt.writeCharacteristic(characteristics[i]))
	            	break;
	            countFailure = false;
	            if (!writeStream.awaitResult()) break;
	            Log.d(TAG, "Prepare to wait & write char(" + i + "): " + HexUtil.toHex(characteristics[i].getValue()));
	        }
	        // Chunk 0 goes out only if the loop finished. Any break above skips it and leaves
	        // writingError set.
	        if (i >= cutCount)
	        {
	            int len = writeStream.length;
	            if (len > 18) len = 18;
	            if (characteristics[0].setValue(Util.copyRange(data, 0, len))
	            		&& gatt.writeCharacteristic(characteristics[0]))
	            {
	            	countFailure = false;
	            	Log.d(TAG, "Prepare to write char(" + 0 + "): " + HexUtil.toHex(characteristics[0].getValue()));
	            	writingError = false;
	            }
	        }
    	} finally {
	        // ++retryCount runs only when no chunk was written, so the ninth such failure since
	        // the last clear resets the connection.
	        if (writingError && countFailure && ++retryCount > 8) {
	        	Log.e(TAG, "LEConn WriteCharateristic failed for times:" + retryCount
	        			+ ", start to CLearConnStack().");
	        	retryCount = 0;
	        	resetConnection();
	        }
    	}
    	if (writingError)
    	{
    		Log.w(TAG, "InStream process failed!");
    		return false;
    	}

        retryCount = 0;
    	Log.d(TAG, "Started a wait for write...");
        return true;
    }
    /**
     * Reads slot 4 with expected mask 15 from bitMask(4, 4). It returns false without a stream or
     * buffer, outside state 4, or when readCharacteristic fails.
     */
    final boolean readChunk() {
    	boolean reading;
    	if (readStream != null && readStream.data != null && ensureReady()) {
    		beginRead(bitMask(4, 4));
    		reading = gatt.readCharacteristic(
    				characteristics[4]
    				);
		} else reading = false;
    	
    	if (reading) {
    		Log.d(TAG, "Started a Read/Out stream now.");
    		return true;
    	} else {
    		Log.w(TAG, "Failed a Read/Out Stream buf!");
    		return false;
    	}
    }

    /**
     * States 1 and 2 trigger a connection attempt. The result is true only if the state is neither
     * afterwards.
     */
    private boolean ensureNotConnecting()
    {
    	if (getState() == 1
    			|| getState() == 2
    	) initConnection();
    	return getState() != 1 && getState() != 2;
    }
    /**
     * State 1 triggers initConnection and states 5 and 6 call activate; the result is true only in
     * state 4.
     */
    private boolean ensureReady()//LEConn.readChunk(), LEConn.writeNextChunk()
    {
    	if (getState() == 1) initConnection();
    	if (getState() == 6
    			|| getState() == 5
    	) activate();
    	if (getState() != 4) {
    		return false;
    	} else return true;
    }
    
    /**
     * One flag per direction keeps checkQueues from draining the same queue twice at once.
     */
    final AtomicBoolean readChecking = new AtomicBoolean(false);
    final AtomicBoolean writeChecking = new AtomicBoolean(false);
    
    /**
     * Calls gatt.connect at most once per throttle tick and returns the cached result in between.
     */
    final boolean connectGatt() {
    	if (connectThrottle.tryTick()) this.lastConnectResult = gatt.connect();
    	return lastConnectResult;
    }
    
    private BufferConsumer callback = new QueueCheckCallback(this);
    BluetoothGattCallback gattCallback = new LeGattCallback(this);
	/**
	 * Tears down the gatt before forgetting the device and address, then runs the base reset.
	 */
	@Override public final void reset()
	{
		resetConnection();
		device = null;
		addr = null;
		super.reset();
	}
	
	public final boolean isNotifyCharacteristic(BluetoothGattCharacteristic charact)
	{
		return notifyCharacteristic != null && charact == notifyCharacteristic;
	}
	/**
	 * Fails at once if the state is still 1 or 2 after a connect attempt. A negative timeout
	 * becomes 2000 ms, 0 posts no timer, and longer delays are clamped to 60000. The task is
	 * stored on the request so checkQueues can cancel it.
	 */
	@Override public final boolean send(ConnSession session, CommListener listener, long timeoutMs)
	{
		if (!ensureNotConnecting()) return false;
		PendingRequest req = new PendingRequest(session, listener, timeoutMs);
		if (timeoutMs < 0) timeoutMs = 2000;

	        if (timeoutMs > 0)
	        {
	        	SendTimeoutTask fut = new SendTimeoutTask(this, req, session, listener);
	        	req.onTimeout = fut;
	            TaskScheduler.timer().postDelayed(fut, clampTimeout(timeoutMs));
	        }
	        return writeQueue.give(req);
	}

	@Override protected final CommAddr resolveAddr()
	{
		return new CommAddr(device.getAddress());
	}
	/**
	 * Same rules as send, but feeds readQueue with a RecvTimeoutTask.
	 */
	@Override public final boolean receive(ConnSession session, CommListener listener, long timeoutMs)
	{
		if (!ensureNotConnecting()) return false;
		PendingRequest req = new PendingRequest(session, listener, timeoutMs);
		if (timeoutMs < 0) timeoutMs = 2000;
		
        if (timeoutMs > 0)
        {
        	RecvTimeoutTask fut = new RecvTimeoutTask(this, req, session, listener);
        	req.onTimeout = fut;
            TaskScheduler.timer().postDelayed(fut, clampTimeout(timeoutMs));
        }
        
        return readQueue.give(req);
	}
	@Override public final String getDescription()
	{
		return device != null ? device.getName() : "LE Conn";
	}
	/**
	 * Starts in state 1. Without connectImmediately, the first request or activate calls
	 * initConnection.
	 */
	public LeConn(BluetoothDevice device, boolean connectImmediately)
	{
		// Both queues share one queue check callback.
		writeQueue.callbacks.add(callback);
		readQueue.callbacks.add(callback);
		if (device == null)
			throw new IllegalArgumentException("LEConn must init with a valid BluetoothDevice, not null!");
		
		this.device = device;
		this.addr = new CommAddr(device.getAddress());
		setState(1);
		if (connectImmediately) initConnection();
	}
	
	/**
	 * Only state 6 leads to a reconnect through connectGatt. It returns whether the state is 4
	 * right after the call.
	 */
	@Override public final synchronized boolean activate()
	{
		if (ensureNotConnecting()) {
			if (getState() == 6) {
				Log.d(TAG, "re-CONNECT GATT prepared to activate again");
				connectGatt();
			}
		}
		return getState() == 4;
	}
	/**
	 * Refuses in states 1 and 2. In states 3 and 4 it disconnects at most once per connectThrottle
	 * tick, and it returns whether the state is already 6.
	 */
	@Override public final synchronized boolean deactivate()
	{
		Log.d(TAG, "Deactivate");
		if (getState() == 1 || getState() == 2) return false;
        if (getState() == 4 || getState() == 3) {
			if (!connectThrottle.tryTick()) return getState() == 6;
			if (gatt != null) gatt.disconnect();
        }
		return getState() == 6;
	}
	
	/**
	 * Both streams are finished first so their queue checks are posted. The gatt is then
	 * disconnected and closed, with close errors only printed. An empty characteristic array
	 * replaces the old one before the state returns to 1.
	 */
	public final void resetConnection()
	{
		Log.d(TAG, "clearConnStack()");
		finishWrite();
		finishRead();
		if (gatt != null)
		{
			gatt.disconnect();
			try
			{
				gatt.close();
			} catch (Throwable t) { t.printStackTrace(); }
			
		}
		gatt = null;
		gattService = null;
		characteristics = new BluetoothGattCharacteristic[8];
		notifyCharacteristic = null;
		setState(1);
	}
}
