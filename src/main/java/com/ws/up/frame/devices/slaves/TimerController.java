package com.ws.up.frame.devices.slaves;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;

import com.ws.up.dishi.R;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.base.conn.ConnSession;
import com.ws.up.base.protocol.LengthPrefixedNode;
import com.ws.up.base.protocol.ProtoPart;
import com.ws.up.base.protocol.SimplePayload;
import com.ws.up.base.protocol.SizedPacket;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.UIConfig;
import com.ws.utils.DebugLog;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.Util;
import com.ws.utils.UniIdFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the stored and device-synced timer nodes and builds timer messages.
 */
@SuppressLint("UseSparseArrays")
public class TimerController implements ISaveRestore {

    public static final String TAG = TimerController.class.getSimpleName();

    // Map contains all stored timer nodes. key: id, value: timer node info.
    public Map<Long, TimerNode> timers;

    // Map contains the day on/off timer nodes found on devices.
    public HashMap<Long, TimerNode> dnTimers;

    // Map contains the timer ids reported by each device.
    static Map deviceTimerIds = new HashMap();

    /**
     * A phone id of 0 means none has been generated yet. save and restore both swap a
     * zero id for a random one.
     */
    public UniId phoneId;
    
    /**
     * Construct this timer controller.
     */
    public TimerController() {
        timers = new HashMap();
        phoneId = new UniId(0l);
        dnTimers = new HashMap();
    }

    // Cleared by the day/night screen before it saves the timers; nothing reads it yet.
    private volatile boolean running = false;

    public final void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Search device ON type timers. If found, return the TimerNode, else return null.
     * 
     * @param devid the device id to search for.
     * @return <code>node</code> if found else <code>null</code>
     */
    public final TimerNode findOnTimer(final UniId devid) {
        // Scans every day timer one by one. If several day-on nodes exist for one device, HashMap
        // iteration order decides which one comes back.
        Set<Long> keySet = dnTimers.keySet();
        for(Long key : keySet) {
            TimerNode node = dnTimers.get(key);
            // Timer id 1 marks the day-on timer and timer id 2 the day-off timer, as in the
            // matching remove methods.
            if(node.devid.equals(devid) && node.timerId == 1) {
                return node;
            }
        }
        return null;
    }

    /**
     * Search device OFF type timers. If found, return the TimerNode, else return null.
     * 
     * @param devid the device id to search for.
     * @return <code>node</code> if found else <code>null</code>
     */
    public final TimerNode findOffTimer(final UniId devid) {
        // Same scan as findOnTimer, but for timer id 2.
        Set<Long> keySet = dnTimers.keySet();
        for(Long key : keySet) {
            TimerNode node = dnTimers.get(key);
            if(node.devid.equals(devid) && node.timerId == 2) {
                return node;
            }
        }
        return null;
    }

    /**
     * Dump timer ids of all connected slaves.
     * @param showToast not used.
     */
    public final synchronized void dumpTimers(boolean showToast) {
        // clear last data.
        deviceTimerIds.clear();

        // deviceTimerIds is static, so the clear above wipes the results held for every
        // TimerController. Nothing in this method adds entries to it; they come from the sync
        // callback started below.
        String strLog = "synchronizeData";
        DebugLog.logLine(strLog, "====================start dumping timers==================");

        // Only the default group is walked. Items with no slave, no current address or no channel
        // are skipped.
        ArrayList<GroupCtrlItem> list = CoreData.getDefaultGroup().getItems();

        // loop to dump all timers of all devices.
        for (int i = 0, count = list.size(); i < count; i++) {
            final BaseDevice slave = list.get(i).getSlave();
            if ((slave == null) || (slave.getCurrentAddr() == null)) {
                continue;
            }
            CommChannel ch = CoreData.getInstance().connManager.getConnection(slave.getCurrentAddr());
            // Only channels in state 4 are dumped. Any other state skips the device without
            // sending anything.
            if ((ch == null) || (ch.getState() != 4)) {
                continue;
            }
            strLog = "synchronizeData";
            DebugLog.logLine(strLog, ">>> start dump device :" + list.get(i).getSlave().getName());
            
            // send
            MessageCommand cmd = new MessageCommand();
            // Command 3 goes out with an empty payload, because NullEncoder writes zero bytes. It
            // is sent silently.
            cmd.message = new SimplePayload();
            cmd.message.flag = 3;
            cmd.message.payload = new NullEncoder();
            list.get(i).dispatchSingle(cmd, null, SendOptions.SILENT);

            // wait for a moment.
            try {
                // Fixed pause between the command and the timer id sync. An interrupt only prints
                // the stack trace, and the loop carries on.
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // The slave is read again after the pause, and a missing one is skipped.
            final BaseDevice device = list.get(i).getSlave();
            // make sure device is not null
            if (device == null) {
                strLog = "synchronizeData";
                DebugLog.logLine(strLog, "no device found!");
                continue;
            }

            // session for the device's current address.
            final ConnSession session = new ConnSession(device.getCurrentAddr());

            // pause and wait sync result.
            TimerResponse resp = new TimerResponse();
            // wait(3000) releases resp's monitor and returns on a notify on resp or after 3000 ms,
            // which outlasts the 1 s delay before the command above goes out. The method is
            // synchronized, so other synchronized methods here stay blocked for the whole loop.
            synchronized(resp) {
                TimerIdSyncCallback callback = new TimerIdSyncCallback(this, resp, device);
                device.receiveSync(session, callback);
                try {
                    // 3000ms for timeout.
                    resp.wait(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            strLog = "synchronizeData";
            DebugLog.logLine(strLog, ">>> end dump device :" + list.get(i).getSlave().getName());
        }
        strLog = "synchronizeData";
        DebugLog.logLine(strLog, "====================end dumping timers====================");
    }

    /**
     * Check data from Packet sync with current timer data.
     */
    public final synchronized void checkSyncedDataAgainstStoredData() {
        // empty timer list in device.
        if(deviceTimerIds.isEmpty()) {
            // Returns early when no device has reported timer ids, leaving both maps untouched.
            String strLog = "checkSyncedDataAgaintsStoredData";
            DebugLog.logLine(strLog, "no data already synced!");
            return;
        }

        // first check day timer ON and day timer OFF whether in packet or not.
        Set set = deviceTimerIds.keySet(); // keys means device
        // Each new day timer takes the next key from here, so no two of them share one.
        long nowTime = System.currentTimeMillis();
        for(Object o : set) {
            UniId devid = (UniId) o;
            ArrayList<Short> list = (ArrayList<Short>) deviceTimerIds.get(devid);

            // day timer ON.
            if(list.contains((short) 1)) {
                // first check whether already contains a on node of same devid.
                TimerNode node = findOnTimer(devid);
                // exists
                if(node != null) {
                    node.isOn = true;
                } else { // not exist.
                    // New day timers are keyed by the time in millis, one apart, not by device id.
                    node = new TimerNode();
                    node.devid = devid;
                    node.timerId = 1;
                    node.isOn = true;
                    dnTimers.put(nowTime++, node);
                }
            }
            // The short cast matters. The list holds Short values, and an int literal would box to
            // Integer and never match.
            if(list.contains((short) 2)) {
                TimerNode node = findOffTimer(devid);
                if(node != null) {
                    node.isOn = true;
                } else { // not exist.
                    node = new TimerNode();
                    node.devid = devid;
                    node.timerId = 2;
                    node.isOn = true;
                    dnTimers.put(nowTime++, node);
                }
            }
        }

        // Day timers are merged before this check, so they are updated even when no stored timers
        // exist.
        if(timers.isEmpty()) {
            String strLog = "checkSyncedDataAgaintsStoredData";
            DebugLog.logLine(strLog, "no timer data stored!");
            return;
        }

        // loop all stored timer and compare with device.
        String strLog = "checkSyncedDataAgaintsStoredData";
        DebugLog.logLine(strLog, ">>> start dumping stored nodes");
        Set<Long> keys = timers.keySet();
        for(Long key : keys) {
            TimerNode node = timers.get(key);
            // compare node and synced data.
            strLog = "checkSyncedDataAgaintsStoredData";
            DebugLog.logLine(strLog, ">> start dumping one node");
            DebugLog.logLine(strLog, node.toString());

            // check
            if(deviceTimerIds.containsKey(node.devid)) {
                // A stored timer is switched on when its device reported its timer id, and off
                // when the device reported other ids. Timers of devices missing from the synced
                // data keep their current state.
                strLog = "checkSyncedDataAgaintsStoredData";
                DebugLog.logLine(strLog, "found a stored timer belongs to device : " + node.devid.toString());
                ArrayList<Short> list = (ArrayList<Short>) deviceTimerIds.get(node.devid);
                // if contains a timerid, set node as ON.
                if(list.contains(node.timerId)) {
                    strLog = "checkSyncedDataAgaintsStoredData";
                    DebugLog.logLine(strLog, "found id in synced data");
                    if (!node.isOn) { // node is off, set it as ON.
                        strLog = "checkSyncedDataAgaintsStoredData";
                        DebugLog.logLine(strLog, "timer should be on , but it is off , set it to on");
                        node.isOn = true;
                    }
                } else {
                    strLog = "checkSyncedDataAgaintsStoredData";
                    DebugLog.logLine(strLog, "id not found in synced data");
                    if (node.isOn) { // node is on, set it as OFF.
                        strLog = "checkSyncedDataAgaintsStoredData";
                        DebugLog.logLine(strLog, "timer should be off , but it is on , set it to off");
                        node.isOn = false;
                    }
                }

                // now check all dn day timers
                UniId devid = node.devid;
                if(list.contains((short) 1)) {
                    // if right dn timer exist, do not add again.
                    TimerNode dnNode = findOnTimer(devid);
                    if (dnNode != null) {
                        dnNode.isOn = true;
                        strLog = "checkSyncedDataAgaintsStoredData";
                        DebugLog.logLine(strLog, "already contains day on node! node:" + dnNode);
                    } else { // add new one for this timer.
                        node = new TimerNode();
                        node.devid = devid;
                        node.timerId = 1;
                        node.isOn = true;
                        dnTimers.put(nowTime++, node);
                    }
                }
                if(list.contains((short) 2)) {
                    // if right dn timer exist, do not add again.
                    TimerNode dnNode = findOffTimer(devid);
                    if (dnNode != null) {
                        dnNode.isOn = true;
                        strLog = "checkSyncedDataAgaintsStoredData";
                        DebugLog.logLine(strLog, "already contains day on node! node:" + dnNode);
                    } else { // add new one for this timer.
                        node = new TimerNode();
                        node.devid = devid;
                        node.timerId = 2;
                        node.isOn = true;
                        dnTimers.put(nowTime++, node);
                    }
                }
                if(list.contains((short) 2)) {
                    TimerNode dnNode = findOffTimer(devid);
                    if(dnNode != null) {
                        dnNode.isOn = true;
                    }
                }
            } else {
                strLog = "checkSyncedDataAgaintsStoredData";
                DebugLog.logLine(strLog, "device not found in synced data");
            }
            strLog = "checkSyncedDataAgaintsStoredData";
            DebugLog.logLine(strLog, ">> end dumping one node");
        }
        strLog = "checkSyncedDataAgaintsStoredData";
        DebugLog.logLine(strLog, ">>> end dumping stored nodes");
    }

    /**
     * Removes all day-on timers (timer id 1) of the given device.
     * @param devid the device id
     */
    public final synchronized void removeOnTimers(final UniId devid) {
        // Keys are collected first and removed afterwards. Removing inside the keySet loop would
        // throw ConcurrentModificationException.
        Set<Long> keys = dnTimers.keySet();
        ArrayList<Long> list = new ArrayList<Long>();
        for(Long key : keys) {
            TimerNode node = dnTimers.get(key);
            if(node.devid.equals(devid) && node.timerId == 1) {
                list.add(key);
            }
        }
        for(Long key : list) {
            dnTimers.remove(key);
        }
    }

    /**
     * Removes all day-off timers (timer id 2) of the given device.
     * @param devid the device id
     */
    public final synchronized void removeOffTimers(final UniId devid) {
        // Same two-pass removal as removeOnTimers, for timer id 2.
        Set<Long> keys = dnTimers.keySet();
        ArrayList<Long> list = new ArrayList<Long>();
        for(Long key : keys) {
            TimerNode node = dnTimers.get(key);
            if(node.devid.equals(devid) && node.timerId == 2) {
                list.add(key);
            }
        }
        for(Long key : list) {
            dnTimers.remove(key);
        }
    }

    /**
     * Computes the epoch millis at which the given second of the day next occurs.
     */
    public static long nextTriggerMillis(long htmSeconds) {
        // htmSeconds is a second of the day. At 10:00:00, realTime is 36000. A target of 37800 is
        // 1800 s ahead, giving now + 1,800,000 ms. A target of 3600 gives 86400 - 32400 = 54000 s,
        // which is 01:00 the next day. A target equal to the current second lands a full day
        // later.
        long diffSeconds;
        long res;
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        long realTime = calendar.get(Calendar.HOUR_OF_DAY) * 3600L +
                calendar.get(Calendar.MINUTE) * 60L + calendar.get(Calendar.SECOND);
        diffSeconds = htmSeconds - realTime;
        if(diffSeconds > 0) {
            res = now + diffSeconds * 1000L;
        } else {
            res = now + (86400L + diffSeconds) * 1000L;
        }
        return res;
    }

    /**
     * Map UI light pattern indexes to {@link SlaveCommand}s.
     */
    public static SlaveCommand buildColorCommand (int uiPatternIdx) {
        // Index 0 is full white and index 1 is black. Indexes 2–6 take lightPatterns at the same
        // index, while 7–9 take lightPatterns 9–11, so entries 7 and 8 are never used. Any other
        // index returns null. The order matches getModeName.
        SlaveCommand cmd = null;
        switch (uiPatternIdx) {
            
            // return 'on' command
            case 0:
                cmd = new StandardSlave.RGBCWContext(new Util.UIColor(255, 255, 255));
                break;
                
            // return 'off' command
            case 1:
                cmd = new StandardSlave.RGBCWContext(new Util.UIColor(0, 0, 0));
                break;
                
            // return predefined Breath pattern command
            case 2:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[2]);
                break;
            case 3:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[3]);
                break;
            case 4:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[4]);
                break;
            case 5:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[5]);
                break;
            case 6:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[6]);
                break;
            case 7:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[9]);
                break;
            case 8:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[10]);
                break;
            case 9:
                cmd = StandardSlave.RGBCWContext.fromColorTable(UIConfig.lightPatterns[11]);
                break;
            default:
                break;
        }
        return cmd;
    }

    /**
     * Build a command message payload.
     */
    public static MessageCommand buildCommandTimerMessage(
            short timerId, byte datePattern, SlaveCommand cmd, long curTime, long nextTime, byte repeatPattern) {

        // wrap the command and create the encoder
        LengthPrefixedNode cmdNode = BaseDevice.buildPacket(StandardSlave.buildPacket(cmd), 6);

        // build the message
        return buildTimerMessage(timerId, (byte) 0, new PayloadEncoder(cmdNode), curTime, nextTime, repeatPattern);
    }

    /**
     * Build a color breath message payload.
     */
    public static MessageCommand buildBreathCommand(long htmSeconds, boolean heart, int speedOption) {

        // build timer message for breath command
        int breathType = 2;
        // Every breath message built here passes 0xFF as its repeat pattern.
        final byte weekFlag = (byte) 0xFF;
        StepListCommand cmd;
        // Heart mode uses timer id 1 and the other mode timer id 2. Step durations scale linearly
        // with speedOption: with 2, the heart steps last 70, 30 and 20.
        if (heart) {
            breathType = 1;
            cmd = new StepListCommand();
            cmd.addStep(new FadeCommand(0, 255, 0, 0, speedOption * 35, 0));
            cmd.addStep(new FadeCommand(255, 255, 0, 255, speedOption * 15, 0));
            cmd.addStep(new FadeCommand(255, 0, 255, 0, speedOption * 10, 0));
        }
        else {
            cmd = new StepListCommand();
            cmd.addStep(new FadeCommand(0, 0, 0, 255, speedOption * 10, 0));
            cmd.addStep(new FadeCommand(0, 255, 255, 0, speedOption * 15, 0));
            cmd.addStep(new FadeCommand(255, 0, 0, 0, speedOption * 35, 0));
        }
        // htmSeconds is the second of the day for nextTriggerMillis. The current time in millis goes
        // into the message's sequence slot.
        long sysTime = System.currentTimeMillis();
        long nextTimeMill = nextTriggerMillis( htmSeconds );
        return buildTimerMessage((short) breathType, (byte) 0, cmd, sysTime, nextTimeMill, weekFlag);
    }

    /**
     * Build a timer message payload.
     */
    private static MessageCommand buildTimerMessage(short timerId, byte datePattern, ProtoPart encoder, long curTime, long nextTime, byte repeatPattern) {

        // build the message
        MessageCommand message = new MessageCommand();
        message.message = new SimplePayload();

        // build the timer node
        TimerNode timerNode = new TimerNode();
        // Both values are in millis; toProtocol divides them by 1000 before sending.
        timerNode.curTime = curTime;
        timerNode.nextTime = nextTime;
        timerNode.timerId = timerId;
        timerNode.repeatMask = repeatPattern;
        timerNode.payloadEncoder = encoder;

        // build the frame
        SizedPacket node = timerNode.toProtocol();

        // complete the message
        message.message.flag = datePattern;
        message.message.payload = node;
        return message;
    }

    /**
     * Build a timer request.
     */
    public static MessageCommand buildRequest(short timerId) {

        // build the message
        MessageCommand message = new MessageCommand();
        // Command 2 carries only the timer id, as a short payload.
        message.message = new SimplePayload();

        // complete the message
        message.message.flag = 2;
        message.message.payload = new ShortCommand(timerId);
        return message;
    }

    /**
     * Convert Mode(Kind) int number to String.
     */
    public static String getModeName(int mode, Activity act) {
        // act must not be null. An unknown mode returns an empty string rather than null.
        Resources resource = act.getResources();
        String modeName = "";
        switch (mode) {
            case 0: {
                modeName = resource.getString(R.string.on);
                break;
            }
            case 1: {
                modeName = resource.getString(R.string.off);
                break;
            }
            case 2: {
                modeName = resource.getString(R.string.breath_heartbeat);
                break;
            }
            case 3: {
                modeName = resource.getString(R.string.breath_heartbeat_rs);
                break;
            }
            case 4: {
                modeName = resource.getString(R.string.breath_heartbeat_gs);
                break;
            }
            case 5: {
                modeName = resource.getString(R.string.breath_heartbeat_bs);
                break;
            }
            case 6: {
                modeName = resource.getString(R.string.breath_alarm);
                break;
            }
            case 7: {
                modeName = resource.getString(R.string.breath_green_feel);
                break;
            }
            case 8: {
                modeName = resource.getString(R.string.breath_sunset);
                break;
            }
            case 9: {
                modeName = resource.getString(R.string.breath_purple_love);
                break;
            }
            default: {
                break;
            }
        }
        return modeName;
    }

    /**
     * Converts from seconds to hour minutes and second.
     */
    public static String formatHms(long totalSeconds) {
        // Hours are not wrapped at 24: 90061 seconds gives "25:01:01".
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);
        String secondStr = String.format(Locale.getDefault(), "%02d", seconds);
        String minuteStr = String.format(Locale.getDefault(), "%02d", minutes);
        String hourStr = String.format(Locale.getDefault(), "%02d", hours);
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    /**
     * Converts from seconds to hour minutes.
     */
    public static String formatHm(long totalSeconds) {
        // Leftover seconds are dropped: 3725 gives "01:02".
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);
        String minuteStr = String.format(Locale.getDefault(), "%02d", minutes);
        String hourStr = String.format(Locale.getDefault(), "%02d", hours);
        return hourStr + ":" + minuteStr;
    }

    /**
     * Builds a 24-hr seconds number from current local time.
     */
    public static long secondOfDay() {

        // calculate number of seconds that has elapsed since midnight
        long now = 0l;
        // Seconds of the current minute are not added, so the result is always a multiple of 60:
        // 10:30:45 gives 37800.
        Calendar calendar = Calendar.getInstance();
        now += 3600 * calendar.get(Calendar.HOUR_OF_DAY);
        now += 60 * calendar.get(Calendar.MINUTE);
        return now;
    }

    /**
     * Save this object to persistent storage.
     */
    @Override
    public final void save(Map m) {

        // save the Android-specific timer data
        ISRUtil.save(timers, "timers", m);
        ISRUtil.save(dnTimers, "dnTimers", m);

        // generate the phoneId if needed
        if (0l == phoneId.getValue()) {
            // A zero id is replaced before being written, so the id saved here is the newly
            // generated one.
            phoneId = UniIdFactory.newRandomUid();
        }

        // save the phoneId
        ISRUtil.save(phoneId, "phoneId", m);
    }

    /**
     * Restore this object from persistent storage.
     */
    @Override
    public final Object restore(Map m) {
        // restore the Android-specific timer data
        timers = (Map) ISRUtil.restore(timers, "timers", m);
        // The casts require the stored values to be a Map and a HashMap. The restored objects
        // replace the current fields.
        dnTimers = (HashMap) ISRUtil.restore(dnTimers, "dnTimers", m);
        phoneId = (UniId) ISRUtil.restore(phoneId, "phoneId", m);

        // generate the phoneId if needed
        if (0l == phoneId.getValue()) {
            // A zero id after restore gets a fresh random one. It is persisted only by the next
            // save.
            phoneId = UniIdFactory.newRandomUid();
        }
        
        return this;
    }

/**
 * One timer entry, used both for stored timers and for day-on/day-off markers in TimerController's
 * maps. payloadEncoder is neither saved nor restored.
 */
public static class TimerNode implements ISaveRestore {
   public long countdownSeconds;
   public long curTime;
   public UniId devid = new UniId(0L);
   public int last = 0;
   public long nextTime;
   public int position = 0;
   public byte repeatMask;
   public short timerId;
   public ProtoPart payloadEncoder;
   public String timerName = "";
   public int taskId;
   public int taskType;
   public boolean isOn = false;
   public boolean showDetails = false;

   /**
    * This method is for convert TimerNode to Protocol structure.
    */
   public final SizedPacket toProtocol() {
      SizedPacket packet = new SizedPacket();
      // curTime and nextTime hold millis. Dividing by 1000 and casting to int gives whole seconds,
      // so 5,500 ms becomes 5.
      packet.sequence = (int)(this.curTime / 1000L);
      packet.interval = (int)(this.nextTime / 1000L);
      Calendar calendar = Calendar.getInstance();
      // Field 7 is Calendar.DAY_OF_WEEK, read when the packet is built rather than when the timer
      // fires.
      packet.priority = (byte)calendar.get(7);
      // Calendar counts Sunday as 1; map it to 7 and the other days to 1..6
      if(packet.priority == 1) {
         packet.priority = 7;
      } else {
         // For example, Monday (2 in Calendar) becomes 1, and Saturday (7) becomes 6.
         --packet.priority;
      }

      packet.header.value = this.timerId;
      packet.retries = this.repeatMask;
      packet.body = this.payloadEncoder;
      return packet;
   }

   @Override
   public final void save(Map map) {
      // Keys must match restore exactly, including the upper-case "currUTC" and "nextUTC".
      ISRUtil.save(Short.valueOf(this.timerId), "timerId", map);
      ISRUtil.save(Long.valueOf(this.curTime), "currUTC", map);
      ISRUtil.save(Long.valueOf(this.nextTime), "nextUTC", map);
      ISRUtil.save(Byte.valueOf(this.repeatMask), "repeatPattern", map);
      ISRUtil.save(this.timerName, "timerName", map);
      ISRUtil.save(Integer.valueOf(this.taskId), "taskId", map);
      ISRUtil.save(Integer.valueOf(this.taskType), "taskType", map);
      ISRUtil.save(this.devid, "devid", map);
      ISRUtil.save(Long.valueOf(this.countdownSeconds), "alarmTime", map);
      ISRUtil.save(Integer.valueOf(this.last), "last", map);
      ISRUtil.save(Boolean.valueOf(this.isOn), "isOn", map);
      ISRUtil.save(Boolean.valueOf(this.showDetails), "showDetails", map);
      ISRUtil.save(Integer.valueOf(this.position), "position", map);
   }

   @Override
   public final Object restore(Map map) {
      this.timerId = ISRUtil.restore(Short.valueOf(this.timerId), "timerId", map);
      this.curTime = ISRUtil.restore(Long.valueOf(this.curTime), "currUTC", map);
      this.nextTime = ISRUtil.restore(Long.valueOf(this.nextTime), "nextUTC", map);
      this.repeatMask = ISRUtil.restore(Byte.valueOf(this.repeatMask), "repeatPattern", map);
      this.timerName = (String) ISRUtil.restore(this.timerName, "timerName", map);
      this.taskId = ISRUtil.restore(Integer.valueOf(this.taskId), "taskId", map);
      this.taskType = ISRUtil.restore(Integer.valueOf(this.taskType), "taskType", map);
      this.devid = (UniId) ISRUtil.restore(this.devid, "devid", map);
      this.countdownSeconds = ISRUtil.restore(Long.valueOf(this.countdownSeconds), "alarmTime", map);
      this.last = ISRUtil.restore(Integer.valueOf(this.last), "last", map);
      this.isOn = ISRUtil.restore(Boolean.valueOf(this.isOn), "isOn", map);
      this.showDetails = ISRUtil.restore(Boolean.valueOf(this.showDetails), "showDetails", map);
      this.position = ISRUtil.restore(Integer.valueOf(this.position), "position", map);
      return this;
   }

   /**
    * Output string representation of the object.
    */
   @Override
   public String toString() {
      // timerId prints as four hex digits, and repeat prints as unsigned hex, so 0xFF shows as
      // "ff". isFolded reports showDetails.
      return "timer id:" + String.format("%04X", Short.valueOf(this.timerId))
            + ", curUTC:" + this.curTime
            + ", nextUTC:" + this.nextTime
            + ", repeat:" + String.format("%x", Byte.valueOf(this.repeatMask))
            + ", timerName:" + this.timerName
            + ", taskId:" + this.taskId
            + ", taskType:" + this.taskType
            + ", devid:" + this.devid.toString()
            + ", isOn:" + this.isOn
            + ", alarmTime:" + this.countdownSeconds
            + ", last:" + this.last
            + ", isFolded:" + this.showDetails;
   }
}
}
