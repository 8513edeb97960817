/*
 * Reacts to page changes in the music pager. It fades the add button in on the list page (index 1)
 * and out on any other page. ScrollAnimEndListener finishes the work when the fade ends.
 */
package com.ws.up.ui.frags.scene;

import android.animation.ObjectAnimator;
import android.view.View;

final class PagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {     //这个是页面切换的监听
    final MusicFragment fragment;

    PagerChangeListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        float toAlpha = 1;
        float fromAlpha = 0;
        // Example: position 1 fades the button from 0 to 1, while position 0 fades it from 1 to 0
        // and also shows tipDialog.
        if (position != 1) { //当位置不是1的时候
            fromAlpha = 1;
            toAlpha = 0;
        }
        if (position == 0) { //当位置是0的时候
            fragment.tipDialog.setVisibility(View.VISIBLE); //增加文字框
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.addManualButton, "alpha", fromAlpha, toAlpha); //按钮的透明度变化
        // The position is captured so the end listener knows which page the fade belonged to.
        animator.addListener(new ScrollAnimEndListener(this, animator, position)); //这是增加监听者
        animator.start(); //启动动画
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
