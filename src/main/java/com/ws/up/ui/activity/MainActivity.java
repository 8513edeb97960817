/*
 * Builds a four-page ViewPager whose pages come from TabPagerAdapter, with four tab layouts that
 * switch pages on click and a sliding indicator image, tabIconNow. The sizes computed here, one
 * tab width and its double and triple, are read by TabPageListener, which moves the indicator and
 * swaps tab icons. currentTab holds the page last selected, so the listener knows where the
 * indicator starts.
 */
package com.ws.up.ui.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.pager.TabPagerAdapter;

import java.util.ArrayList;

/**
 * Main screen with four tabs shown in a ViewPager.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    ViewPager pager;
    private TabPagerAdapter pagerAdapter;

    /**
     * The indicator's x offsets for tabs 0 to 3 are tabOffset, tabWidth, twoTabsOffset and
     * threeTabsOffset, set in onCreate.
     */
    int tabOffset = 0;
    int tabWidth;
    int twoTabsOffset;
    int threeTabsOffset;

    /**
     * Only TabPageListener changes this, after each page change. It starts at 0 to match the
     * pager's first page.
     */
    int currentTab = 0;

    ImageView tabIconNow;
    ImageView tabIconColor;
    ImageView tabIconInteraction;
    ImageView tabIconScene;
    ImageView tabIconSettings;

    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;
    private LinearLayout tab4Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The newest MainActivity is recorded, so a language change finishes the live main screen.
        CoreData.uiActivity = this;

        // init variables

        pager = (ViewPager) findViewById(R.id.act_main_pager);

        tabIconNow = (ImageView) findViewById(R.id.img_tab_now);
        tabIconColor = (ImageView) findViewById(R.id.img_tab_color);
        tabIconInteraction = (ImageView) findViewById(R.id.img_tab_interaction);
        tabIconScene = (ImageView) findViewById(R.id.img_tab_scene);
        tabIconSettings = (ImageView) findViewById(R.id.img_tab_settings);

        // tabs

        tab1Layout = (LinearLayout) findViewById(R.id.llt_tab1);
        tab2Layout = (LinearLayout) findViewById(R.id.llt_tab2);
        tab3Layout = (LinearLayout) findViewById(R.id.llt_tab3);
        tab4Layout = (LinearLayout) findViewById(R.id.llt_tab4);

        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
        // A 1080-pixel-wide display gives tabWidth 270, twoTabsOffset 540 and threeTabsOffset 810.
        // Integer division drops any remainder.
        tabWidth = p.x / 4;
        twoTabsOffset = tabWidth * 2;
        threeTabsOffset = tabWidth * 3;

        RelativeLayout.LayoutParams param
            = (RelativeLayout.LayoutParams) tabIconNow.getLayoutParams();

        // Makes the indicator exactly one tab wide by changing its layout params object in place.
        param.width = tabWidth;

        // set-up ViewPager

        FragmentManager fm = this.getSupportFragmentManager();
        // The adapter uses only the list's size, 4, as the page count.
        ArrayList<Integer> tabList = new ArrayList();
        tabList.add(0);
        tabList.add(1);
        tabList.add(2);
        tabList.add(3);

        pagerAdapter = new TabPagerAdapter(fm, tabList);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new TabPageListener(this));
        pager.setBackgroundColor(getResources().getColor(R.color.bg_frag_guider));

        // add click listeners

        tab1Layout.setOnClickListener(new TabClickListener(this, 0));
        tab2Layout.setOnClickListener(new TabClickListener(this, 1));
        tab3Layout.setOnClickListener(new TabClickListener(this, 2));
        tab4Layout.setOnClickListener(new TabClickListener(this, 3));

    }

    @Override
    public void onResume() {

        super.onResume();

    }

}
