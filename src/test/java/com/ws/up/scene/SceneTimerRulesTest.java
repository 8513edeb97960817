/*
 * Builds the byte frames the app sends for timer messages and checks their fields at fixed
 * offsets; it also decodes hand-made reply bytes and checks nextTriggerMillis against the clock.
 * frame wraps a message the way the app does, a StandardSlave packet inside a BaseDevice packet
 * for protocol 6, and returns just the encoded bytes. u16 and u32 read big-endian fields from
 * those bytes. The offsets used are a six-byte header, with bytes 2–3 holding the protocol and 4–5
 * the length after it. Then come flag, op, id, created, trigger, weekday, repeat, and the embedded
 * command's length and body.
 */
package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ws.up.AppTest;
import com.ws.up.base.protocol.LengthPrefixedNode;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.slaves.MessageCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.devices.slaves.TimerIdList;
import com.ws.up.frame.devices.slaves.TimerResponse;

import org.junit.Test;

import java.util.Calendar;

/** The rules the timer jobs rest on: the timer payloads the bulb gets, its replies, the next trigger time. */
public class SceneTimerRulesTest extends AppTest {

	/** The whole frame the app sends for a timer message, as BaseDevice wraps it (protocol 6). */
	private static byte[] frame(MessageCommand msg) {
		LengthPrefixedNode packet = BaseDevice.buildPacket(StandardSlave.buildPacket(msg), 6);
		// 128 bytes holds every frame built here; encodeTo returns how many bytes it wrote, and
		// only those are copied out.
		byte[] buf = new byte[128];
		int n = packet.encodeTo(buf, 0);
		byte[] out = new byte[n];
		System.arraycopy(buf, 0, out, 0, n);
		return out;
	}

	private static int u16(byte[] b, int at) {
		// Masks each byte to 0–255 before shifting, so a byte such as 0x81 adds 129, not -127; the
		// bytes 0x12 0x34 read as 0x1234.
		return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
	}

	private static long u32(byte[] b, int at) {
		// Two big-endian u16 halves; the cast to long keeps values of 0x80000000 and up positive.
		return ((long) u16(b, at) << 16) | u16(b, at + 2);
	}

	@Test
	public void countdownAddCarriesIdTimesRepeatAndTheEmbeddedColourFrame() {
		long now = 1_700_000_000_000L;
		// now is 1_700_000_000_000 ms, so created reads 1_700_000_000 s and the trigger, 90_000 ms
		// later, reads 1_700_000_090 s.
		byte[] f = frame(TimerController.buildCommandTimerMessage((short) 0x1234, (byte) 0,
				TimerController.buildColorCommand(0), now, now + 90_000L, (byte) 0));

		assertEquals(6, u16(f, 2));                  // protocol 6
		assertEquals(f.length - 6, u16(f, 4));       // length after the header
		assertEquals(1, f[6]);                       // flag 1: timer message
		assertEquals(0, f[7]);                       // op 0: add
		assertEquals(0x1234, u16(f, 8));             // timer id
		assertEquals(now / 1000, u32(f, 10));        // created, epoch seconds
		assertEquals(now / 1000 + 90, u32(f, 14));   // trigger, epoch seconds
		int wd = f[18];
		// Only the range is checked, since the weekday of a fixed instant depends on the local
		// time zone.
		assertTrue("weekday Mon=1..Sun=7: " + wd, wd >= 1 && wd <= 7);
		assertEquals(0, f[19]);                      // no repeat for a countdown
		int bodyLen = u16(f, 20);
		// The body length counts everything after its own two-byte field, which ends at byte 22.
		assertEquals(f.length - 22, bodyLen);
		// embedded command: [sid][00 06][FF len][03 colour][kind][count][node: trans keep R G B C W]
		assertEquals(6, u16(f, 24));
		assertEquals(0xFF, f[26] & 0xFF);
		// This length byte counts what follows the embedded command's first six bytes: sid,
		// protocol 6, 0xFF and the byte itself.
		assertEquals(bodyLen - 6, f[27] & 0xFF);
		assertEquals(3, f[28]);
		assertEquals(1, f[30]);
		// Bytes 33–35 are the first node's R, G and B; colour command 0 sets each to 0xFF.
		assertEquals(0xFF, f[33] & 0xFF);
		assertEquals(0xFF, f[34] & 0xFF);
		assertEquals(0xFF, f[35] & 0xFF);
	}

	@Test
	public void taskIdsMapToColourCommandsAndUnknownOnesToNone() {
		byte[] off = frame(TimerController.buildCommandTimerMessage((short) 9, (byte) 0,
				TimerController.buildColorCommand(1), 0, 1000, (byte) 0));
		assertEquals(0, off[33] | off[34] | off[35]);     // 1 = black
		byte[] pattern = frame(TimerController.buildCommandTimerMessage((short) 9, (byte) 0,
				TimerController.buildColorCommand(2), 0, 1000, (byte) 0x81));
		assertEquals(0x81, pattern[19] & 0xFF);            // alarm repeat mask passes through
		assertEquals(0x80, pattern[29] & 0x80);            // a pattern loops (kind bit 7)
		assertTrue(pattern[30] > 1);                       // several nodes
		// Task ids outside the known ones give null rather than a command, as both 10 and -1 show.
		assertNull(TimerController.buildColorCommand(10));
		assertNull(TimerController.buildColorCommand(-1));
	}

	@Test
	public void wakeAndSleepUseIds1And2RepeatDailyAndAStepList() {
		long dawn = 7 * 3600;
		byte[] wake = frame(TimerController.buildBreathCommand(dawn, true, 3));
		byte[] sleep = frame(TimerController.buildBreathCommand(21 * 3600, false, 3));
		// Waking uses timer id 1 and sleeping uses id 2.
		assertEquals(1, u16(wake, 8));
		assertEquals(2, u16(sleep, 8));
		assertEquals(0xFF, wake[19] & 0xFF);
		assertEquals(0xFF, sleep[19] & 0xFF);
		assertEquals(0x1E, u16(wake, 20));                 // 30-byte step list
		assertEquals(0x40, wake[29] & 0xFF);
		assertEquals(3, wake[30]);                         // three fades
		// The wake trigger is the next 7:00 from now, checked in epoch seconds with 1 s of slack.
		assertEquals(TimerController.nextTriggerMillis(dawn) / 1000, u32(wake, 14), 1);
	}

	@Test
	public void deleteRequestCarriesOp2AndTheId() {
		byte[] f = frame(TimerController.buildRequest((short) 0x0102));
		// A delete carries only flag, op and a two-byte id, so four bytes follow the header.
		assertEquals(4, u16(f, 4));
		assertEquals(1, f[6]);
		assertEquals(2, f[7]);
		assertEquals(0x0102, u16(f, 8));
	}

	@Test
	public void repliesDecodeTheirErrorCodeAndTheIdList() {
		TimerResponse add = new TimerResponse();
		// In each reply, byte 6 is the error code and byte 8 the op; bytes 4–5 count what follows
		// the six-byte header (3 here, 8 in the id-list reply).
		add.decodeFrom(new byte[] {0, 5, 0, 7, 0, 3, 0, 1, 0}, 0);
		assertEquals(0, add.errCode);
		assertEquals(0, add.op);

		TimerResponse missing = new TimerResponse();
		missing.decodeFrom(new byte[] {0, 6, 0, 7, 0, 3, 7, 1, 2}, 0);
		assertEquals(7, missing.errCode);
		assertEquals(2, missing.op);

		TimerResponse ids = new TimerResponse();
		// After op 3, byte 9 gives the id count (2), and the ids follow as big-endian pairs:
		// 0x0001 and 0x1234.
		ids.decodeFrom(new byte[] {0, 7, 0, 7, 0, 8, 0, 1, 3, 2, 0, 1, 0x12, 0x34}, 0);
		assertEquals(0, ids.errCode);
		short[] got = ((TimerIdList) ids.payload).ids;
		assertEquals(2, got.length);
		assertEquals(1, got[0]);
		assertEquals(0x1234, got[1]);

		TimerResponse notAReply = new TimerResponse();
		// Bytes 2–3 read 6 here instead of 7, and this reply leaves errCode at its -100 starting
		// value.
		notAReply.decodeFrom(new byte[] {0, 8, 0, 6, 0, 3, 0, 1, 0}, 0);
		assertEquals(-100, notAReply.errCode);           // stays "unanswered"
	}

	@Test
	public void nextTriggerIsLaterTodayOrTheSameTimeTomorrow() {
		Calendar c = Calendar.getInstance();
		// Seconds since local midnight; for example, 13:05:20 gives 47120.
		long sod = c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
		long before = System.currentTimeMillis();
		// The modulo wraps past midnight: at sod 85000, ahead is 400, a trigger at 00:06:40
		// tomorrow that is still 1800 s away.
		long ahead = TimerController.nextTriggerMillis((sod + 1800) % 86400);
		long behind = TimerController.nextTriggerMillis((sod + 86400 - 1800) % 86400);
		// A time equal to now counts as already passed, so it moves a full day on.
		long same = TimerController.nextTriggerMillis(sod);

		// The 2 s of slack covers the time between reading the clock and the calls.
		assertEquals(before + 1800_000L, ahead, 2000);
		assertEquals(before + (86400 - 1800) * 1000L, behind, 2000);
		assertEquals(before + 86400_000L, same, 2000);
	}
}
