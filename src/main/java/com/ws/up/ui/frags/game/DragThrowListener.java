/*
 * Turns a drag on one lamp into a throw at the monkey. A press records the time and the finger
 * position in dp, re-anchors the owner's shared rest point and computes the angle range that
 * counts as a hit. Moves keep the lamp's container under the finger. A release derives direction
 * and speed and animates the container, passing a score flag to a ThrowAnimationListener that acts
 * when the animation ends. A release relies on the fields that its press set.
 */
package com.ws.up.ui.frags.game;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ws.up.ui.config.AppUtil;
import com.ws.utils.MutableBoolean;

/**
 * 拖动甩出监视器
 *
 * @see PinchBombFragment#ready
 * @see PinchBombFragment#dengGround
 * @see PinchBombFragment#monkey
 * @see PinchBombFragment#screenPoint
 * @see PinchBombFragment#dengGroundViews
 * @see PinchBombFragment#dengViews
 * @see PinchBombFragment#refreshHits()
 * @see PinchBombFragment#dengWeibaViews
 */
final class DragThrowListener implements View.OnTouchListener {

    DragThrowListener(final PinchBombFragment parent, final int index) {
        this.owner = parent;
        this.index = index;
        this.downTime = 0;
        this.location = new int[2];
    }

    @Override
    public final boolean onTouch(final View view, MotionEvent motionEvent) {
        view.performClick();

        // 计分标志
        final MutableBoolean score = new MutableBoolean(false);
        // 甩出停止动画通知器
        final ThrowAnimationListener throwAnimationListener = new ThrowAnimationListener(this, index, score, view);

        // A new flag and end listener are built for every event, but only a release hands them to
        // an animation; the flag object is shared, so the end callback reads what the release
        // decided.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                // 记录按下位置
                downPoint = new Point(
                        (int) AppUtil.pxToDp(motionEvent.getRawX()),
                        (int) AppUtil.pxToDp(motionEvent.getRawY())
                );
                // 得到场地在屏幕上的位置
                owner.dengGround.getLocationOnScreen(location);
                location[0] = (int) AppUtil.pxToDp(location[0]);
                location[1] = (int) AppUtil.pxToDp(location[1]);
                // 重定位初始位置
                owner.screenPoint = new Point(
                        owner.dengGround.getWidth() / 2 - view.getWidth() / 2,
                        (int) (owner.dengGround.getHeight() * 0.95 - view.getHeight())
                );
                // 计算命中区域
                height = owner.dengGround.getHeight() - owner.monkey.getHeight();
                width = owner.monkey.getWidth();
                // Hit range: the directions from the launch point to the two points that lie
                // height up and half the monkey width to either side; height 300 and width 200
                // give about 1.25 to 1.89 rad, around straight up (1.57).
                minAngle = Math.atan2(height, width / 2d);
                maxAngle = Math.atan2(height, -width / 2d);
                // 显示命中
                owner.refreshHits();
                break;
            }
            // 甩出动作
            case MotionEvent.ACTION_UP: {
                // 记录抬起位置
                upPoint = new Point(
                        (int) AppUtil.pxToDp(motionEvent.getRawX()),
                        (int) AppUtil.pxToDp(motionEvent.getRawY())
                );
                // 计算速度
                delta = new Point(upPoint.x - downPoint.x, upPoint.y - downPoint.y);
                // Downward drags are mirrored upward, so (30, 80) becomes (30, -80) and every
                // throw goes up.
                if (delta.y > 0) {
                    delta.y = -delta.y;
                }
                double distance = Math.pow(Math.pow(delta.x, 2) + Math.pow(delta.y, 2), 0.5);
                long timeSpent = System.currentTimeMillis() - downTime;
                Point screenSize = AppUtil.getScreenSize();
                // Speed is in dp per millisecond, floored at 0.8; 40 dp in 100 ms gives 0.4, which
                // is raised to 0.8.
                double speed = distance / timeSpent;
                if (speed < 0.8) {
                    speed = 0.8;
                }
                // 移动过程继续判断计分
                score.flag = false;
                // Because delta.y is never positive, the angle falls in [0, π]; a straight-up drag
                // gives π/2, inside the example range, so it scores.
                double upAngle = Math.atan2(-delta.y, delta.x);
                if (minAngle <= upAngle && upAngle <= maxAngle) {
                    score.flag = true;
                }
                if (upAngle < 0) {
                    upAngle = -upAngle;
                }
                distance = Math.pow(Math.pow(screenSize.x, 2) + Math.pow(screenSize.y, 2), 0.5);
                // Hit end point: x scales with cos(upAngle) and y is fixed at the monkey height
                // minus half the ground height, so every hit stops at the same height.
                double endY = owner.dengGround.getHeight() * 0.5 - owner.monkey.getHeight();
                // 计算移动最终位置
                Point endPoint = new Point(
                        (int)((owner.dengGround.getHeight() - owner.monkey.getHeight()) * Math.cos(upAngle)),
                        (int) -endY
                );
                if (score.flag) {
                    // For a hit, the travel length is the vertical span divided by sin(upAngle),
                    // which is the length of the slanted path.
                    distance = Math.abs((upPoint.y - endPoint.y) / Math.sin(upAngle));
                }
                else {
                    endPoint = new Point(
                            (int)(downPoint.x + distance * Math.cos(upAngle)),
                            (int)(downPoint.y - distance * Math.sin(upAngle))
                    );
                }
                // Duration in ms is the travel length in dp divided by the speed; 800 dp at 0.8
                // gives 1000 ms.
                long totalTime = (long) (AppUtil.pxToDp(distance) / speed);
                owner.dengGroundViews[index].animate().
                        setInterpolator(new LinearInterpolator(this)).
                        translationX(endPoint.x).
                        translationY(endPoint.y).
                        setDuration(totalTime).
                        setListener(throwAnimationListener).
                        start();
                break;
            }
            // Centres the container under the finger: the finger position minus the ground origin,
            // both in dp, converted back to px, minus half the lamp's size.
            case MotionEvent.ACTION_MOVE: {
                // 改变随手位置
                owner.dengGroundViews[index].setX(
                        (int) AppUtil.dpToPx(AppUtil.pxToDp(motionEvent.getRawX()) - location[0]) - owner.dengViews[index].getWidth() / 2
                );
                owner.dengGroundViews[index].setY(
                        (int) AppUtil.dpToPx(AppUtil.pxToDp(motionEvent.getRawY()) - location[1]) - owner.dengViews[index].getHeight() / 2
                );
                // 显示尾巴
                if (owner.ready) {
                    owner.dengWeibaViews[index].setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        // Consuming every event, the press included, keeps the following move and release events
        // coming to this listener.
        return true;
    }

    /** 按下时间 */
    private long downTime;
    /** 按下位置 */
    private Point downPoint;
    /** 松开位置 */
    private Point upPoint;
    /** 位移 */
    private Point delta;
    /** 命中最小角度 */
    private double minAngle;
    /** 命中最大角度 */
    private double maxAngle;
    /** 猴子宽度 */
    double width;
    /** 命中区域高度 */
    double height;

    /** 宿主页面 */
    final PinchBombFragment owner;
    /** 灯索引 */
    private final int index;
    /** 坐标 */
    private int[] location;
}
