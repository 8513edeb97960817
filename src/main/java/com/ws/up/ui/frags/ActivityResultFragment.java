/*
 * A fragment that only makes onActivityResult final and passes every result straight to
 * BaseFragment.
 */
package com.ws.up.ui.frags;

import android.content.Intent;

public class ActivityResultFragment extends BaseFragment {
	
	public ActivityResultFragment() {
		
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
