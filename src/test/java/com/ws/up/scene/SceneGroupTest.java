package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.Group;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Groups (6) and group add/edit (16): a group made of chosen bulbs, its on/off and colour strip, edit, delete. */
public class SceneGroupTest extends SceneScreens {

	@Test
	public void groupMadeFromABulbSwitchesAndColoursItAndCanBeRenamedAndDeleted() {
		connectBulb("C0:FF:EE:00:05:0A", "Desk");
		// toArray copies the ids, so removing groups does not change the collection being walked.
		for (Object id : CoreData.getInstance().groupManager.getGroupIds().toArray()) {
			if ((Integer) id >= 16777216) CoreData.getInstance().groupManager.removeGroup((Integer) id);
		}
		ActivityController<ContainerActivity> groups = open(6);
		final ListView rows = (ListView) groups.get().findViewById(R.id.group_list);
		assertEquals(0, rows.getAdapter().getCount());

		// new group: pick the bulb, name it, save
		groups.get().findViewById(R.id.add_group).performClick();
		Intent addIntent = shadowOf(groups.get()).getNextStartedActivity();
		assertEquals(16, addIntent.getIntExtra("fragment_id", 0));
		groups.pause();
		ActivityController<ContainerActivity> add = open(addIntent);
		final ListView bulbs = (ListView) add.get().findViewById(R.id.bulbs_available);
		assertTrue(until(() -> bulbs.getChildCount() >= 1, 10000));
		View deskRow = null;
		for (int i = 0; i < bulbs.getChildCount(); i++) {
			// Rows are matched by their shown name, as a user picks them; the loop keeps the last
			// match.
			if ("Desk".equals(((TextView) bulbs.getChildAt(i).findViewById(R.id.bulb_name)).getText().toString())) deskRow = bulbs.getChildAt(i);
		}
		assertNotNull(deskRow);
		deskRow.performClick();
		((EditText) add.get().findViewById(R.id.edt_group_name)).setText("Kitchen");
		add.get().findViewById(R.id.tv_add_op).performClick();
		assertTrue(add.get().isFinishing());
		add.pause().stop().destroy();
		groups.resume();
		assertTrue(until(() -> rows.getChildCount() == 1, 10000));
		assertEquals("Kitchen", ((TextView) rows.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
		// With every id at or above 16777216 removed, the new group is expected at 16777216
		// itself.
		final int groupId = 16777216;
		Group kitchen = CoreData.getInstance().groupManager.getGroup(groupId);
		assertEquals(1, kitchen.getItemCount());

		// collapse: on/off and the colour strip reach the bulb
		rows.getChildAt(0).findViewById(R.id.indicator).performClick();
		assertTrue(until(() -> rows.getChildAt(0).findViewById(R.id.ll_on_off_btns).getVisibility() == View.VISIBLE, 10000));
		rows.getChildAt(0).findViewById(R.id.btn_group_off).performClick();
		// Off and then on each have to reach the bulb before its on state is read.
		assertNotNull(bulb.await(6, 0, 15000));
		assertFalse(bulb.isOn());
		rows.getChildAt(0).findViewById(R.id.btn_group_on).performClick();
		assertNotNull(bulb.await(6, 0, 15000));
		assertTrue(bulb.isOn());

		View strip = rows.getChildAt(0).findViewById(R.id.full_color_picker);
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		int[] at = new int[2];
		strip.getLocationOnScreen(at);
		// The down lands on the strip, but the move goes to the list at the strip's screen x plus
		// a third of its width, so the list has to pass the drag on to the strip.
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, at[0] + strip.getWidth() / 3f, 10, 0));
		assertNotNull(bulb.await(6, 3, 15000));
		int[] node = bulb.colours().get(0);
		assertTrue("a hue, not white", node[2] + node[3] + node[4] > 0);

		// edit: rename
		rows.getChildAt(0).findViewById(R.id.indicator).performClick();
		assertTrue(until(() -> rows.getChildAt(0).findViewById(R.id.ll_edit_delete_btns).getVisibility() == View.VISIBLE, 10000));
		rows.getChildAt(0).findViewById(R.id.btn_settings).performClick();
		Intent editIntent = shadowOf(groups.get()).getNextStartedActivity();
		assertEquals(16, editIntent.getIntExtra("fragment_id", 0));
		// The edit intent carries the group's id, so the form loads this group and keeps its bulb,
		// as the count of 1 after the rename shows.
		assertEquals(groupId, editIntent.getIntExtra("groupId", -1));
		groups.pause();
		ActivityController<ContainerActivity> edit = open(editIntent);
		EditText name = (EditText) edit.get().findViewById(R.id.edt_group_name);
		assertEquals("Kitchen", name.getText().toString());
		name.setText("Den");
		edit.get().findViewById(R.id.tv_add_op).performClick();
		edit.pause().stop().destroy();
		groups.resume();
		assertTrue(until(() -> rows.getChildCount() == 1
				&& "Den".equals(((TextView) rows.getChildAt(0).findViewById(R.id.group_name)).getText().toString()), 10000));
		assertEquals(1, CoreData.getInstance().groupManager.getGroup(groupId).getItemCount());

		// delete
		rows.getChildAt(0).findViewById(R.id.btn_del).performClick();
		assertTrue(until(() -> rows.getAdapter().getCount() == 0, 10000));
		// The delete removes the group from groupManager, not only from the list.
		assertNull(CoreData.getInstance().groupManager.getGroup(groupId));
	}

	/** Three groups, the last two showing their colour strips: after the first is deleted each row shows one strip. */
	@Test
	public void afterADeleteEachRowShowsOneColourStrip() {
		Robolectric.buildActivity(MainActivity.class).setup();
		for (Object id : CoreData.getInstance().groupManager.getGroupIds().toArray()) {
			if ((Integer) id >= 16777216) CoreData.getInstance().groupManager.removeGroup((Integer) id);
		}
		// Three user groups, G0 to G2, with ids 16777216 to 16777218, made without any bulb.
		for (int i = 0; i < 3; i++) CoreData.getInstance().groupManager.addGroup(new Group(16777216 + i, "G" + i));
		ActivityController<ContainerActivity> groups = open(6);
		final ListView rows = (ListView) groups.get().findViewById(R.id.group_list);
		assertTrue(until(() -> rows.getChildCount() == 3, 10000));
		// Rows 1 and 2 are expanded so that their colour strips show; row 0 stays collapsed.
		rows.getChildAt(1).findViewById(R.id.indicator).performClick();
		rows.getChildAt(2).findViewById(R.id.indicator).performClick();
		assertTrue(until(() -> rows.getChildAt(2).findViewById(R.id.full_color_picker) != null, 10000));

		rows.getChildAt(0).findViewById(R.id.btn_del).performClick();
		assertTrue(until(() -> rows.getChildCount() == 2, 10000));
		// After the delete, the former rows 1 and 2 sit at positions 0 and 1, and each has to hold
		// exactly two children, the count the test expects for a row with a single strip.
		for (int i = 0; i < 2; i++) assertEquals(2, ((ViewGroup) rows.getChildAt(i)).getChildCount());
	}
}
