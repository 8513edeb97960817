package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath.NodeConf;
import com.ws.up.ui.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Breathing patterns (4): the 12 presets and the user's own; a tap sends the pattern to the bulbs of group 0. */
public class SceneBreathTest extends SceneScreens {

	@Test
	public void tappedPatternReachesTheBulbAndOwnPatternsCanBeDeletedOrAdded() {
		connectBulb("C0:FF:EE:00:05:08", "Desk");
		// Cleared first so that "Mine" is the only user pattern and lands at tile 12, after the 12
		// presets.
		CoreData.getInstance().uiConfig.customedBreaths.clear();
		CustomedBreath mine = new CustomedBreath();
		mine.name = "Mine";
		mine.nodes.add(new NodeConf().setFrom(new double[] {0.5, 1.0, 1.0, 1.0, 1.0}));
		mine.nodes.add(new NodeConf().setFrom(new double[] {0.0, 1.0, 1.0, 1.0, 1.0}));
		CoreData.getInstance().uiConfig.customedBreaths.add(mine);

		ActivityController<ContainerActivity> screen = open(4);
		final GridView grid = (GridView) screen.get().findViewById(R.id.grid_breathe);
		assertTrue(until(() -> grid.getAdapter().getCount() == 13, 10000));
		View preset = tile(grid, 2);
		// Presets cannot be deleted, so their delete button is hidden.
		assertEquals(View.GONE, preset.findViewById(R.id.delete).getVisibility());

		// a tap: the heartbeat pattern goes to the bulb as a looping list of colour nodes
		preset.performClick();
		StandInBulb.Request sent = bulb.await(6, 3, 15000);
		assertNotNull(sent);
		assertEquals(0x80, bulb.colourKind() & 0xFF);
		// A preset sends several nodes, while the user's pattern below sends exactly its own.
		assertTrue(bulb.colours().size() > 1);

		View own = tile(grid, 12);
		assertEquals(View.VISIBLE, own.findViewById(R.id.delete).getVisibility());
		assertEquals("Mine", ((TextView) own.findViewById(R.id.tv_breath_name)).getText().toString());
		own.performClick();
		assertNotNull(bulb.await(6, 3, 15000));
		// The two nodes of "Mine", one for each NodeConf added above.
		assertEquals(2, bulb.colours().size());

		own.findViewById(R.id.delete).performClick();
		// Only the 12 presets remain.
		assertTrue(until(() -> grid.getAdapter().getCount() == 12, 10000));
		assertTrue(CoreData.getInstance().uiConfig.customedBreaths.isEmpty());

		screen.get().findViewById(R.id.add_breath).performClick();
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(20, next.getIntExtra("fragment_id", 0));
	}
}
