/*
 * Shows only the frag_splash layout; View.inflate with a null root returns the inflated layout
 * unattached, for the host to add.
 */
package com.ws.up.ui.frags.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ws.up.dishi.R;
import com.ws.up.ui.frags.BaseFragment;

/**
 * 启动页
 */
public final class SplashFragment extends BaseFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.frag_splash, null);
    }
}
