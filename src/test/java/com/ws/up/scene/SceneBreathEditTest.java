package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.view.SimpleColorPicker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The breath editor (20): steps edited with a live preview on the bulb; saving adds or replaces the user's pattern. */
public class SceneBreathEditTest extends SceneScreens {

	@Test
	public void editedStepsPreviewOnTheBulbAndTheSavedPatternShowsInTheGrid() {
		connectBulb("C0:FF:EE:00:05:09", "Desk");
		// Emptied so that the saved pattern is the only one: a count of 1, and grid tile 12, right
		// after the presets.
		CoreData.getInstance().uiConfig.customedBreaths.clear();
		ActivityController<ContainerActivity> editor = open(20);
		final ListView steps = (ListView) editor.get().findViewById(R.id.edit_list);
		// A new pattern opens with a single step.
		assertTrue(until(() -> steps.getChildCount() == 1, 10000));

		// colour of step 1: the board opens, dragging on the wheel previews the colour on the bulb
		steps.getChildAt(0).findViewById(R.id.color_block).performClick();
		final View board = editor.get().findViewById(R.id.param_adj_board);
		assertTrue(until(() -> board.getVisibility() == View.VISIBLE, 10000));
		SimpleColorPicker picker = (SimpleColorPicker) editor.get().findViewById(R.id.color_picker);
		View wheel = picker.findViewById(R.id.outside_circle);
		// A down and an up 40 ms later at one point, x 2 at half the wheel's height, near the
		// wheel's left edge.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, wheel.getHeight() / 2f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 2, wheel.getHeight() / 2f, 0));
		// A non-null result means the preview reached the bulb within 15 s, before the board is
		// confirmed or anything is saved.
		assertNotNull(bulb.await(6, 3, 15000));
		// Read after the preview; the step stores it as a fraction of a turn, so a picker hue of
		// 180 would be saved as 0.5.
		double hue = picker.getHue();
		editor.get().findViewById(R.id.confirm).performClick();
		assertTrue(until(() -> board.getVisibility() == View.INVISIBLE, 10000));

		// a second step, a name, save
		steps.getChildAt(0).findViewById(R.id.add_breath_node).performClick();
		assertTrue(until(() -> steps.getChildCount() == 2, 10000));
		((EditText) editor.get().findViewById(R.id.edit_breath_name)).setText("Dawn");
		editor.get().findViewById(R.id.tv_add_op).performClick();
		assertTrue(editor.get().isFinishing());
		assertEquals(1, CoreData.getInstance().uiConfig.customedBreaths.size());
		CustomedBreath saved = (CustomedBreath) CoreData.getInstance().uiConfig.customedBreaths.getFirst();
		assertEquals("Dawn", saved.name);
		assertEquals(2, saved.nodes.size());
		assertEquals(hue / 360.0, saved.nodes.get(0).hue, 1e-6);
		editor.pause().stop().destroy();

		// the grid shows it; editing it replaces it
		ActivityController<ContainerActivity> breaths = open(4);
		final GridView grid = (GridView) breaths.get().findViewById(R.id.grid_breathe);
		// 13 tiles: the 12 presets plus this pattern at index 12.
		assertTrue(until(() -> grid.getAdapter().getCount() == 13, 10000));
		View dawn = tile(grid, 12);
		assertEquals("Dawn", ((TextView) dawn.findViewById(R.id.tv_breath_name)).getText().toString());
		dawn.findViewById(R.id.edit).performClick();
		// The edit button only starts screen 20; the test opens that intent itself and pauses the
		// grid, as the app would.
		Intent next = shadowOf(breaths.get()).getNextStartedActivity();
		assertEquals(20, next.getIntExtra("fragment_id", 0));
		breaths.pause();
		ActivityController<ContainerActivity> again = open(next);
		EditText name = (EditText) again.get().findViewById(R.id.edit_breath_name);
		assertEquals("Dawn", name.getText().toString());
		name.setText("Dusk");
		again.get().findViewById(R.id.tv_add_op).performClick();
		again.pause().stop().destroy();
		// Still one entry after the second save: the edit replaced the pattern.
		assertEquals(1, CoreData.getInstance().uiConfig.customedBreaths.size());
		assertEquals("Dusk", ((CustomedBreath) CoreData.getInstance().uiConfig.customedBreaths.getFirst()).name);
		breaths.resume();
		assertTrue(until(() -> grid.getAdapter().getCount() == 13, 10000));
		// tile scrolls position 12 into view; the check below maps it to a child index by
		// subtracting the first visible position, since the grid holds only its visible children.
		tile(grid, 12);
		assertTrue(until(() -> "Dusk".equals(((TextView) grid.getChildAt(12 - grid.getFirstVisiblePosition())
				.findViewById(R.id.tv_breath_name)).getText().toString()), 10000));
	}
}
