package com.ws.up.frame.devices;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.Throttle;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sync stamp use to store the synchronization timestamp of a device.
 * <p>
 * Different synchronization operations use different <code>syncType</code> values, each with its own logic in
 * {@link #tryAcquire()}.
 */
public class BaseDevice$SyncStamps implements ISaveRestore {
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
    public BaseDevice$SyncStamps() {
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
