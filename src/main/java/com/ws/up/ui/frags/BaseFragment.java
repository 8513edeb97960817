package com.ws.up.ui.frags;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.ws.up.ui.activity.BaseActivity;

/**
 * The base Fragment class, usually close bonded to some Activity class.
 */
public class BaseFragment extends Fragment {

	/**
	 * A public handler for host activity or fragment sharing to run Runnables.
	 */
	public Handler handler = new Handler();

	/**
	 * Tell host activity to act on the argument.</br>
	 * 
	 * @param alive the keep-alive flag passed on to the host activity.
	 */
	public final void notifyHost(boolean alive) {
		// Does nothing unless getActivity() returns a BaseActivity.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).setKeepAlive(alive);
		}
	}
}
