/*
 * Welcome screen that shows either a one-image preface or a three-image guide in a
 * CustomViewPager, chosen by the static pagerType. onCreateView picks the image set and builds
 * WelcomePagerAdapter. onResume finishes the activity for an empty set or starts
 * WelcomeAutoAdvance for the preface, and tapping the last page also finishes it. Leaving the
 * guide records it as shown and saves the database.
 */
package com.ws.up.ui.frags.settings;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.UIConfig;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.up.ui.view.CustomViewPager;

public class WelcomeFragment extends BaseFragment
{
    static final String LOG_TAG = WelcomeFragment.class.getSimpleName();

    private static final int GUIDE_PICS_DEFAULT[] = {
        R.drawable.user_guide_1,
        R.drawable.user_guide_2,
        R.drawable.user_guide_3
    };

    private static final int GUIDE_PICS_WS[] = {
        R.drawable.user_guide_1,
        R.drawable.user_guide_2,
        R.drawable.user_guide_w_3
    };

    private static final int PREFACE_PICS[] = {
        UIConfig.shareMode == 0 ? R.drawable.preface : R.drawable.preface_no_ws
    };

    /**
     * The image set is fixed from UIConfig.shareMode when the class loads.
     */
    private static final int guidePics[] = (UIConfig.shareMode == 0 ? GUIDE_PICS_DEFAULT : GUIDE_PICS_WS);

    /**
     * Indexed by pagerType: 0 selects the preface and 1 the guide.
     */
    private static final int pagerSets[][] = { PREFACE_PICS, guidePics };

    int pics[] = null;
    private CustomViewPager viewPager;
    /**
     * Static, so a value from resetPagerType applies to the next onCreateView of any instance. It
     * defaults to the guide.
     */
    private static int pagerType = 1;
    private PagerAdapter pagerAdapter = null;
    Handler uiHandler = new Handler();

    public WelcomeFragment()
    {
        if (pagerSets.length != 2) { throw new IllegalArgumentException("Welcome fragment's pagers's length must be MAX_WELCOME_TYPE!"); }
        // Built in the constructor because WelcomePagerAdapter reads skipClickListener while it is
        // being constructed.
        autoAdvance = new WelcomeAutoAdvance(this);
        skipClickListener = new WelcomeSkipListener(this);
    }

    public static void resetPagerType(int type) { pagerType = type; }

    private Runnable autoAdvance;
    View.OnClickListener skipClickListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_welcome, container, false);

        // pics must be set before the adapter is built, because WelcomePagerAdapter sizes and
        // fills its pages from it.
        pics = pagerSets[pagerType];
        pagerAdapter = new WelcomePagerAdapter(this);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.intro_pics);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new WelcomePageListener(this));
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (pics.length == 0) { getActivity().finish(); }
        else if (pics == PREFACE_PICS) {
            uiHandler.post(autoAdvance);
        }
    }

    @Override
    public final void onPause()
    {
        // Only the guide marks the welcome pages as shown, sets the update flag and saves the
        // database.
        if (pagerType == 1) {
            SysConfig.setWelcomePageDisplayed(true);
            SysConfig.setUpdateRequired(true);
            CoreData.getInstance().dbManager.save();
        }
        super.onPause();
    }

}
