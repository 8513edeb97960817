package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ws.up.AppTest;
import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of the game tests: a game screen in ContainerActivity, the sounds it plays, a stand-in bulb in group 0. */
abstract class GameTest extends AppTest {

	/** Every sound the app played, by the data source of its MediaPlayer. */
	final List<DataSource> sounds = new CopyOnWriteArrayList<DataSource>();
	ActivityController<ContainerActivity> game;

	@Before
	public void hearSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sounds.add(ds);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	@After
	public void closeGame() {
		if (game != null)
			game.pause().stop().destroy();
	}

	static DataSource sound(int rawId) {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId));
	}

	/** Opens the game the way its tile does: ContainerActivity with the fragment_id extra. */
	@SuppressWarnings("unchecked")
	<T extends Fragment> T open(int fragmentId) {
		game = Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("fragment_id", fragmentId)).setup();
		return (T) game.get().getSupportFragmentManager().findFragmentById(R.id.frag_placer);
	}

	static int bulbs;

	/** A bulb in range, chosen on the bulb selection screen (connect all), and connected. */
	static StandInBulb selectedBulb() {
		StandInBulb.clear();
		// Bluetooth on and the screen's scans under way first: the app's clock stands still while the screen is
		// built, so its first scan ends late; the bulb comes into range once the scans run at their 1 s pace
		StandInBulb.radioOn();
		ActivityController<ContainerActivity> select = Robolectric.buildActivity(ContainerActivity.class,
				new Intent().putExtra("fragment_id", 12)).setup();
		StandInBulb.waitFor(() -> false, 1500);
		// a new bulb each time: a bulb the app already knows gets no role request on reconnecting
		StandInBulb bulb = StandInBulb.inRange(String.format("6A:4D:E5:00:00:%02X", ++bulbs), "Bulb " + bulbs);
		final ListView list = (ListView) select.get().findViewById(R.id.bulb_list);
		// the app links to a bulb it finds at once (its link ready: state 4); the list reloads every 650 ms;
		// a loaded machine may take long for both, so the waits are generous
		assertTrue(StandInBulb.waitFor(() -> ready(bulb) && listed(list, bulb), 60000));
		StandInBulb.waitFor(() -> false, 1000);
		select.get().findViewById(R.id.connect_all).performClick();
		select.pause().stop().destroy();
		assertTrue(StandInBulb.waitFor(() -> online() > 0, 60000));
		// the app asks the new bulb its role, then holds other sends for 3 s
		StandInBulb.waitFor(() -> bulb.requests().stream().anyMatch(r -> r.cmd == 0), 20000);
		StandInBulb.waitFor(() -> false, 3100);
		return bulb;
	}

	/** The app's link to this bulb is ready (state 4). */
	static boolean ready(StandInBulb bulb) {
		CommChannel channel = CoreData.getInstance().connManager.getConnection(new CommAddr(bulb.address()));
		return bulb.isConnected() && channel != null && channel.getState() == 4;
	}

	/** The bulb list has a row for this bulb (row ids are the bulb's id), not only rows of bulbs gone before. */
	static boolean listed(ListView list, StandInBulb bulb) {
		long id = Long.parseLong(bulb.address().replace(":", ""), 16) | 0xff00000000000000L;
		for (int p = 0; p < list.getAdapter().getCount(); p++)
			if (list.getAdapter().getItemId(p) == id)
				return true;
		return false;
	}

	/** Group-0 bulbs whose link is ready (state 4), as the app's screens count them. */
	static int online() {
		int n = 0;
		for (GroupCtrlItem item : CoreData.getDefaultGroup().getItems()) {
			CommAddr addr = item.getSlave() == null ? null : item.getSlave().getCurrentAddr();
			CommChannel channel = addr == null ? null : CoreData.getInstance().connManager.getConnection(addr);
			if (channel != null && channel.getState() == 4)
				n++;
		}
		return n;
	}
}
