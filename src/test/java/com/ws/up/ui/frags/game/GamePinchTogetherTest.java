/*
 * Pairs this phone's pinch bomb game with a scripted second phone through a local RelayServer,
 * covering the waiting, invited, accepting and declining sides. Before each test it builds a fresh
 * relay and a PeerPhone with a fixed uid, and opens fragment 8. After each test it stops the app's
 * PeerConnection, then the phone, then the relay. dialog() waits for a showing dialog with a given
 * string. stateFromApp() returns byte 2 of the next message phone.next(1, ...) yields. Both give
 * up after 5 s and fail the test.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.devices.peer.PeerConnection;
import com.ws.up.relay.PeerPhone;
import com.ws.up.relay.RelayServer;
import com.ws.utils.UniIdFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Pinch bomb "together": this phone and a second one paired through the relay server. */
public class GamePinchTogetherTest extends GameTest {

	RelayServer relay;
	PeerPhone phone;

	@Before
	public void relayAndSecondPhone() throws Exception {
		relay = new RelayServer();
		// Each PeerPhone gets a fixed uid; the decline test makes new phones with different uids.
		phone = new PeerPhone(0x0102030405060708L);
		open(8);
		ShadowLooper.idleMainLooper();
	}

	@After
	public void leave() {
		// PeerConnection.INSTANCE is static and shared across tests, so its link is stopped before
		// the phone and relay close.
		PeerConnection.INSTANCE.stop();
		phone.close();
		relay.stop();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Waits (the phone's looper running) for a dialog with this message to be showing. */
	AlertDialog dialog(final int textId) {
		final String text = game.get().getString(textId);
		// The latest dialog may already be dismissed, so the wait also requires isShowing and the
		// exact message.
		assertTrue(text, StandInBulb.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message(ShadowAlertDialog.getLatestAlertDialog()).equals(text), 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The next state the second phone gets from this one. */
	int stateFromApp() throws InterruptedException {
		byte[] b = phone.next(1, 5000);
		assertNotNull(b);
		// assertNotNull fails the test when nothing arrives within 5 s.
		return b[2];
	}

	@Test
	public void firstPhoneWaitsAcceptsTheInviteAndPinchesGoBothWays() throws Exception {
		game.get().findViewById(R.id.together).performClick();
		AlertDialog waiting = dialog(R.string.waiting_for_other_users);
		// The relay has registered this phone as the one waiting.
		assertTrue(StandInBulb.waitFor(() -> relay.waitingUid() != null, 5000));

		phone.requestUid();
		assertNotNull(phone.next(0, 5000));
		// Asking the relay for a uid gives the second phone this app's UniIdFactory.getMacUid()
		// value as its peer.
		assertEquals(UniIdFactory.getMacUid().getValue(), phone.peer);
		// State 1 from the peer replaces the waiting dialog with the invite, and the app answers
		// with state 1.
		phone.sendState(1);
		AlertDialog invite = dialog(R.string.play_with_somebody);
		assertFalse(waiting.isShowing());
		assertEquals(1, stateFromApp());

		// After accepting, the loop drops messages until state 2 arrives. Each read waits up to 5
		// s, and a missing message fails the test through assertNotNull.
		invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		while (stateFromApp() != 2)
			;
		// A pinch from the other phone plays one of the monkey clips here.
		phone.pinch();
		assertTrue(StandInBulb.waitFor(() -> sounds.contains(sound(R.raw.monkey_0)) || sounds.contains(sound(R.raw.monkey_1)), 5000));

		View lamp = game.get().findViewById(R.id.deng1);
		long t = android.os.SystemClock.uptimeMillis();
		lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
		lamp.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 100, 0));
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		// An upward throw of lamp 1 must reach the other phone as exactly these five bytes.
		assertArrayEquals(new byte[] { 3, 1, 0, 10, 101 }, phone.next(3, 5000));
	}

	@Test
	public void secondPhoneGetsTheWaitingOnesUidAndStartsWhenItPlays() throws Exception {
		// The second phone registers first, so it is the one already waiting when this app presses
		// together.
		phone.requestUid();
		assertTrue(StandInBulb.waitFor(() -> relay.waitingUid() != null, 5000));
		game.get().findViewById(R.id.together).performClick();
		dialog(R.string.waiting_for_other_users);
		// the relay passed it on to the second phone, by the uid it gave this one
		assertEquals(1, stateFromApp());

		phone.sendState(1);
		// States 1 and then 2 close the dialog without any tap, leaving the app's local state at
		// 2.
		phone.sendState(2);
		assertTrue(StandInBulb.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		assertEquals(2, PeerConnection.INSTANCE.localState);
	}

	@Test
	public void declineEndsTheLinkAndTogetherWorksAgain() throws Exception {
		// The second round shows that together works again after a decline.
		for (int round = 0; round < 2; round++) {
			game.get().findViewById(R.id.together).performClick();
			assertTrue(StandInBulb.waitFor(() -> relay.waitingUid() != null, 5000));
			phone.requestUid();
			assertNotNull(phone.next(0, 5000));
			phone.sendState(1);
			dialog(R.string.play_with_somebody).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// Declining sets the app's local state to -1.
			assertEquals(-1, PeerConnection.INSTANCE.localState);
			ShadowAlertDialog.reset();
			phone.close();
			// A new phone with a new uid is used each round; the old dialog record is cleared
			// first so dialog() cannot match it.
			phone = new PeerPhone(0x0102030405060709L + round);
		}
	}
}
