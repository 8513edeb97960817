package com.ws.up.ui.pager;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ws.up.ui.frags.BaseFragment;
import com.ws.up.ui.frags.settings.ColorFragment;
import com.ws.up.ui.frags.settings.InteractionFragment;
import com.ws.up.ui.frags.settings.SceneFragment;
import com.ws.up.ui.frags.settings.SettingsFragment;

import java.util.ArrayList;

/**
 * Adapter used to create fragments to fill tabs and set-up ViewPager.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {

    /** List of pages; only its size is used, as the page count. */
    private ArrayList pageIds;

    /**
     * Class constructor.
     * @param fragMgr    - fragment manager
     * @param fragmentIds- list of pages, its size gives the page count
     */
    public TabPagerAdapter(FragmentManager fragMgr, ArrayList fragmentIds) {
        // The fragment manager goes to the superclass; this class only keeps the page list.
        super(fragMgr);
        pageIds = fragmentIds;
    }

    @Override
    public final int getCount() {
        // Returns the size of pageIds, so four entries give four pages.
        return pageIds.size();
    }

    @Override
    public final Fragment getItem(int position) {

        // Positions 0 to 3 each get a new fragment on every call; any other position leaves this
        // null.
        BaseFragment frag = null;

        switch (position) {
        case 0:
            frag = new ColorFragment();
            break;
        case 1:
            frag = new InteractionFragment();
            break;
        case 2:
            frag = new SceneFragment();
            break;
        case 3:
            frag = new SettingsFragment();
            break;
        default:
            break;
        }

        return frag;

    }

}
