package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.ProtoPart;
import com.ws.up.base.protocol.SizedPacket;
import com.ws.up.frame.UniId;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Calendar;
import java.util.Map;

/**
 * One timer entry, used both for stored timers and for day-on/day-off markers in TimerController's
 * maps. payloadEncoder is neither saved nor restored.
 */
public class TimerController$TimerNode implements ISaveRestore {
   public long alarmTime;
   public long currUtc;
   public UniId devid = new UniId(0L);
   public int last = 0;
   public long nextUtc;
   public int position = 0;
   public byte repeatPattern;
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
      // currUtc and nextUtc hold millis. Dividing by 1000 and casting to int gives whole seconds,
      // so 5,500 ms becomes 5.
      packet.sequence = (int)(this.currUtc / 1000L);
      packet.interval = (int)(this.nextUtc / 1000L);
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

      packet.header.id = this.timerId;
      packet.retries = this.repeatPattern;
      packet.body = this.payloadEncoder;
      return packet;
   }

   @Override
   public final void saveState(Map map) {
      // Keys must match restoreState exactly, including the upper-case "currUTC" and "nextUTC".
      ISRUtil.save(Short.valueOf(this.timerId), "timerId", map);
      ISRUtil.save(Long.valueOf(this.currUtc), "currUTC", map);
      ISRUtil.save(Long.valueOf(this.nextUtc), "nextUTC", map);
      ISRUtil.save(Byte.valueOf(this.repeatPattern), "repeatPattern", map);
      ISRUtil.save(this.timerName, "timerName", map);
      ISRUtil.save(Integer.valueOf(this.taskId), "taskId", map);
      ISRUtil.save(Integer.valueOf(this.taskType), "taskType", map);
      ISRUtil.save(this.devid, "devid", map);
      ISRUtil.save(Long.valueOf(this.alarmTime), "alarmTime", map);
      ISRUtil.save(Integer.valueOf(this.last), "last", map);
      ISRUtil.save(Boolean.valueOf(this.isOn), "isOn", map);
      ISRUtil.save(Boolean.valueOf(this.showDetails), "showDetails", map);
      ISRUtil.save(Integer.valueOf(this.position), "position", map);
      String strLog = this.getClass().getSimpleName() + ":saveClass";
   }

   @Override
   public final Object restoreState(Map map) {
      this.timerId = ISRUtil.restore(Short.valueOf(this.timerId), "timerId", map);
      this.currUtc = ISRUtil.restore(Long.valueOf(this.currUtc), "currUTC", map);
      this.nextUtc = ISRUtil.restore(Long.valueOf(this.nextUtc), "nextUTC", map);
      this.repeatPattern = ISRUtil.restore(Byte.valueOf(this.repeatPattern), "repeatPattern", map);
      this.timerName = (String) ISRUtil.restore(this.timerName, "timerName", map);
      this.taskId = ISRUtil.restore(Integer.valueOf(this.taskId), "taskId", map);
      this.taskType = ISRUtil.restore(Integer.valueOf(this.taskType), "taskType", map);
      this.devid = (UniId) ISRUtil.restore(this.devid, "devid", map);
      this.alarmTime = ISRUtil.restore(Long.valueOf(this.alarmTime), "alarmTime", map);
      this.last = ISRUtil.restore(Integer.valueOf(this.last), "last", map);
      this.isOn = ISRUtil.restore(Boolean.valueOf(this.isOn), "isOn", map);
      this.showDetails = ISRUtil.restore(Boolean.valueOf(this.showDetails), "showDetails", map);
      this.position = ISRUtil.restore(Integer.valueOf(this.position), "position", map);
      String tag = TimerController.TAG;
      String strLog = "called!, timerName:" + this.timerName;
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
            + ", curUTC:" + this.currUtc
            + ", nextUTC:" + this.nextUtc
            + ", repeat:" + String.format("%x", Byte.valueOf(this.repeatPattern))
            + ", timerName:" + this.timerName
            + ", taskId:" + this.taskId
            + ", taskType:" + this.taskType
            + ", devid:" + this.devid.toString()
            + ", isOn:" + this.isOn
            + ", alarmTime:" + this.alarmTime
            + ", last:" + this.last
            + ", isFolded:" + this.showDetails;
   }
}
