/*
 * Stand-in host: Robolectric plays the phone. This starts the app from its manifest as a phone's
 * launcher would (Application, then the launcher activity) and prints what the main screen shows.
 * One stand-in bulb (stubs/com/ws/up/bulb) is in range; the app's scan finds and connects it.
 * Run it with the README's start command.
 */
package com.ws.up.host;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.bulb.ShadowBulbAdapter;
import com.ws.up.bulb.ShadowBulbGatt;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowBulbAdapter.class, ShadowBulbGatt.class })
public class Start {

	@Test
	public void run() {
		final StandInBulb bulb = StandInBulb.inRange("C0:FF:EE:00:00:01", "Stand-in bulb");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Application " + RuntimeEnvironment.getApplication().getClass().getName()
				+ ", core status " + CoreData.getInstance().getStatus());
		System.out.println("Main screen " + main.getClass().getSimpleName() + ", tabs:");
		int[] icons = { R.id.img_tab_color, R.id.img_tab_interaction, R.id.img_tab_scene, R.id.img_tab_settings };
		for (int id : icons) {
			ImageView icon = (ImageView) main.findViewById(id);
			int shown = shadowOf(icon.getDrawable()).getCreatedFromResId();
			System.out.println("  " + main.getResources().getResourceEntryName(shown));
		}
		ViewPager pager = (ViewPager) main.findViewById(R.id.act_main_pager);
		Fragment page = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.act_main_pager + ":" + pager.getCurrentItem());
		System.out.println("Page in view: " + pager.getCurrentItem() + " " + page.getClass().getSimpleName());
		printTexts(page.getView(), "  ");

		// The scan the bulb-select screen runs.
		final CoreData core = CoreData.getInstance();
		core.connManager.startScan(600);
		final CommAddr addr = new CommAddr(bulb.address());
		boolean connected = StandInBulb.waitFor(() -> {
			CommChannel c = core.connManager.getConnection(addr);
			return c != null && c.getState() == 4;
		}, 5000);
		System.out.println("Bulb " + bulb.name() + " (" + bulb.address() + ") " + (connected
				? "found and connected (channel state 4), registered as " + core.idManager.getDeviceIds(3)
				: "not connected"));
		StandInBulb.Request role = bulb.await(0, -1, 5000);
		System.out.println("Online sync: " + (role != null ? "the bulb got the role request (session " + role.sid + ")"
				: "no role request reached the bulb"));
	}

	private static void printTexts(View view, String indent) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i), indent);
	}
}
