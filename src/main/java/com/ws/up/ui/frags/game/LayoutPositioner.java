/*
 * Places the game's views once the ground has been laid out. It shows the ground if hidden,
 * recomputes the shared rest point from the first lamp's size, parks every lamp container there,
 * centres the barrel just below the 95% line and spreads the two boards across the screen width.
 */
package com.ws.up.ui.frags.game;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.ws.up.ui.config.AppUtil;

/**
 * 重定位布局
 *
 * @see PinchBombFragment#dengGround
 * @see PinchBombFragment#dengGroundViews
 * @see PinchBombFragment#barrel
 * @see PinchBombFragment#hitsBoard
 * @see PinchBombFragment#timeBoard
 */
final class LayoutPositioner implements Runnable {

    LayoutPositioner(final PinchBombFragment parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        // 出现
        if (owner.dengGround.getVisibility() == View.INVISIBLE) {
            owner.dengGround.setVisibility(View.VISIBLE);
        }

        // 校正位置
        owner.screenPoint = new Point(
                owner.dengGround.getWidth() / 2 - owner.dengViews[0].getWidth() / 2,
                (int) (owner.dengGround.getHeight() * 0.95 - owner.dengViews[0].getHeight())
        );
        final Point screenSize = AppUtil.getScreenSize();
        // Every lamp container gets the same rest point, which was computed from lamp 0's size.
        for (RelativeLayout dengGroundChild: owner.dengGroundViews) {
            dengGroundChild.setX(owner.screenPoint.x);
            dengGroundChild.setY(owner.screenPoint.y);
        }
        owner.barrel.setX(
                owner.dengGround.getWidth() / 2 - owner.barrel.getWidth() / 2
        );
        owner.barrel.setY(
                (int) (owner.dengGround.getHeight() * 0.95 - owner.barrel.getHeight() + AppUtil.dpToPx(5.0))
        );

        // Board centres sit at 74/508 and 438/508 of the screen width; on a 1016 px wide screen
        // that is 148 and 876. Multiplying before dividing keeps the integer result from
        // truncating to zero.
        owner.hitsBoard.setX(
                screenSize.x * 74 / 508 - owner.hitsBoard.getWidth() / 2
        );
        owner.timeBoard.setX(
                screenSize.x * 438 / 508 - owner.timeBoard.getWidth() / 2
        );
    }

    /** 宿主页面 */
    private final PinchBombFragment owner;
}
