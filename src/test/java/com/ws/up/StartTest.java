/*
 * Starts the main activity on Robolectric and checks that the application and core status come up,
 * then that tab clicks move the four-page pager.
 */
package com.ws.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.app.SmartLightApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

	@Test
	public void appStartsAndTabsMoveThePager() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted to the main looper during setup, so the status and the UI activity
		// are set before the checks.
		ShadowLooper.idleMainLooper();

		assertTrue(RuntimeEnvironment.getApplication() instanceof SmartLightApplication);
		assertEquals(3, CoreData.getInstance().getStatus());
		assertTrue(CoreData.uiActivity instanceof MainActivity);

		ViewPager pager = (ViewPager) main.findViewById(R.id.act_main_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// The third tab selects page index 2; the first tab returns to index 0.
		main.findViewById(R.id.llt_tab3).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.llt_tab1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}
}
