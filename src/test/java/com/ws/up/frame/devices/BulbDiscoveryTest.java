package com.ws.up.frame.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ws.up.AppTest;
import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.devices.slaves.X_Light;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 1: with the app started, bulbs in range are found by the scan, connected, registered as bulbs, put in groups
 * 0 and 1, and synced online against their answers; then the rules this rests on (reply matching and error codes,
 * a bulb that does not answer).
 */
public class BulbDiscoveryTest extends AppTest {

	private CoreData core;

	@Before
	public void emptyAir() {
		StandInBulb.clear();
		core = CoreData.getInstance();
	}

	/** Runs one scan as the bulb-select screen's scan task does; waits until the bulb's channel is in state 4. */
	private BaseDevice discover(StandInBulb bulb) {
		core.connManager.startScan(600);
		return online(bulb);
	}

	private BaseDevice online(StandInBulb bulb) {
		final CommAddr addr = new CommAddr(bulb.address());
		assertTrue(StandInBulb.waitFor(() -> {
			CommChannel c = core.connManager.getConnection(addr);
			return c != null && c.getState() == 4;
		}, 5000));
		assertTrue(bulb.isConnected());
		UniId id = new UniId(0xFF00000000000000L | Long.parseLong(bulb.address().replace(":", ""), 16));
		return core.idManager.findDeviceById(id);
	}

	@Test
	public void scannedBulbsAreConnectedRegisteredGroupedAndSynced() {
		StandInBulb desk = StandInBulb.inRange("C0:FF:EE:00:00:01", "Desk");
		desk.setLocked(true);
		StandInBulb lamp = StandInBulb.inRange("C0:FF:EE:00:00:06", "Lamp");
		core.connManager.startScan(600);

		for (StandInBulb bulb : new StandInBulb[] { desk, lamp }) {
			BaseDevice device = online(bulb);
			assertTrue(device instanceof X_Light);
			assertEquals(bulb.name(), device.getName());
			assertTrue(core.idManager.getDeviceIds(3).contains(device.getId()));
			assertTrue(core.groupManager.getGroup(0).containsId(device.getId()));
			assertTrue(core.groupManager.getGroup(1).containsId(device.getId()));

			StandInBulb.Request role = bulb.await(0, -1, 5000);
			assertNotNull(role);
			assertEquals(0, role.body[0]); // the phone's type
			assertTrue(StandInBulb.waitFor(() -> device.syncStamps[5].syncSuccTimes == 1, 5000));
			assertEquals(1, device.protVer); // from the bulb's answer
		}

		// The lock-state request of that first sync is refused while the role request holds the device (FORCE);
		// the next sync asks again, here right after the 3 s hold.
		BaseDevice device = online(desk);
		assertTrue(device.syncStamps[4].syncFailedTimes > 0);
		StandInBulb.waitFor(() -> false, 3000);
		device.commMachine.syncLock();
		assertNotNull(desk.await(14, 1, 10000));
		assertTrue(StandInBulb.waitFor(() -> device.syncStamps[4].syncSuccTimes == 1, 5000));
		assertTrue(device.commMachine.isLocked());
	}

	@Test
	public void roleAnswerWithAuthRequiredLocksTheDevice() {
		StandInBulb bulb = StandInBulb.inRange("C0:FF:EE:00:00:03", "Porch");
		bulb.answerWithError(8);
		BaseDevice device = discover(bulb);
		assertNotNull(bulb.await(0, -1, 10000));
		assertTrue(StandInBulb.waitFor(() -> device.syncStamps[5].syncFailedTimes > 0, 5000));
		assertTrue(device.idMachine.isAuthReq());
		assertTrue(device.commMachine.isLocked());
	}

	@Test
	public void aBulbThatDoesNotAnswerFailsTheRoleSync() {
		StandInBulb bulb = StandInBulb.inRange("C0:FF:EE:00:00:04", "Attic");
		bulb.setAnswering(false);
		BaseDevice device = discover(bulb);
		assertNotNull(bulb.await(0, -1, 10000));
		assertTrue(StandInBulb.waitFor(() -> device.syncStamps[5].syncFailedTimes > 0, 10000));
		assertEquals(0, device.syncStamps[5].syncSuccTimes);
	}

	/** Sends a power command to the bulb as the groups do and returns the result its callback got. */
	private int power(BaseDevice device, boolean on) {
		final AtomicInteger result = new AtomicInteger(-100);
		((StandardSlave) device).send(new FlagCommand(on), new ActResultCallback() {
			@Override public void onResult(int ret) {
				result.set(ret);
			}
		});
		assertTrue(StandInBulb.waitFor(() -> result.get() != -100, 10000));
		return result.get();
	}

	@Test
	public void commandRepliesAreMatchedBySessionAndErrorCode() {
		StandInBulb bulb = StandInBulb.inRange("C0:FF:EE:00:00:05", "Study");
		BaseDevice device = discover(bulb);
		assertTrue(StandInBulb.waitFor(() -> device.syncStamps[5].syncSuccTimes == 1, 5000));
		StandInBulb.waitFor(() -> false, 3000); // FORCE role request holds other sends for 3 s

		// A group's dispatchAndWait (on its own thread) waits for the bulb's answer: 0 when every bulb accepted.
		final AtomicInteger all = new AtomicInteger(-100);
		final Group group = new Group().addItem(new GroupCtrlItem(device.getId()));
		new Thread(() -> all.set(group.dispatchAndWait(new FlagCommand(true)))).start();
		assertTrue(StandInBulb.waitFor(() -> all.get() != -100, 15000));
		assertEquals(0, all.get());
		assertTrue(bulb.isOn());

		assertEquals(0, power(device, false));
		assertFalse(bulb.isOn());

		bulb.answerWithError(1); // not an accepted code: the reply is dropped
		assertEquals(8, power(device, true)); // sendAll: not every command succeeded
		assertFalse(bulb.isOn());

		bulb.answerWithError(-1);
		bulb.setAnswering(false); // FFF5 still holds the answer to the older session
		assertEquals(8, power(device, true)); // sendAll: not every command succeeded
		assertTrue(bulb.isOn());
	}
}
