package com.ws.up.ui.frags.game;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.peer.PeerConnection;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.MutableBoolean;
import com.ws.utils.TaskScheduler;

/**
 * 甩出停止监听器
 *
 * @see PinchBombFragment#uiHandler
 * @see PinchBombFragment#refreshHits()
 * @see PinchBombFragment#hits
 * @see PinchBombFragment#dengGround
 * @see PinchBombFragment#dengGroundViews
 * @see PinchBombFragment#screenPoint
 * @see PinchBombFragment#monkey
 */
final class ThrowAnimationListener implements Animator.AnimatorListener {

    /**
     * result is the same flag object DragThrowListener set before starting the animation, so it
     * holds that throw's hit decision.
     */
    ThrowAnimationListener(final DragThrowListener listener, final int index, final MutableBoolean result, final View view) {
        this.listener = listener;
        this.index = index;
        this.result = result;
        this.view = view;
    }

    /** 计算结果 */
    private final MutableBoolean result;

    /**
     * 取消中
     *
     * @param animator 动画
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled throw never scores: onAnimationEnd follows and takes the miss path. The lamp
        // snaps back to the shared rest point.
        result.flag = false;
        listener.owner.dengGroundViews[index].setX(listener.owner.screenPoint.x);
        listener.owner.dengGroundViews[index].setY(listener.owner.screenPoint.y);
    }

    /**
     * 完成
     *
     * @param animator 动画
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The trail is hidden at the end of every throw, hit or miss.
        listener.owner.dengWeibaViews[index].setVisibility(View.INVISIBLE);
        if (result.flag) {
            // 计分
            ++listener.owner.hits;
            listener.owner.refreshHits();
            // Reports each hit to the peer connection. The sound that follows is monkey_0 about
            // 90% of the time and monkey_1 otherwise.
            PeerConnection.INSTANCE.sendOp((byte) 10, (byte) 101);
            // 播放声音
            AppUtil.playSound(Math.random() > 0.1? R.raw.monkey_0: R.raw.monkey_1);
            // 动画效果
            Drawable originalDrawable = ((ImageView)view).getDrawable();
            ((ImageView)view).setImageResource(R.drawable.pinch_bomb_burst);
            // The burst plays from the view's background, which must be an AnimationDrawable or
            // the cast throws. When there is no background, the burst is skipped.
            AnimationDrawable bombAnimation = (AnimationDrawable) ((ImageView) view).getBackground();
            if (bombAnimation != null) {
                bombAnimation.start();
            }
            // The monkey keeps the hit image, and the lamp stays at the throw's end point, until
            // UiHitTask runs 160 ms later.
            listener.owner.monkey.setImageResource(R.drawable.monkey_hitted);
            // 恢复动画
            listener.owner.uiHandler.postDelayed(
                    new UiHitTask(this, view, originalDrawable, index),
                    160
            );
            // 变换颜色
            TaskScheduler.getInstance().submit(
                    new SendColorTask(this, index)
            );
        }
        else {
            // A miss returns the lamp to the rest point at once.
            listener.owner.dengGroundViews[index].setX(listener.owner.screenPoint.x);
            listener.owner.dengGroundViews[index].setY(listener.owner.screenPoint.y);
        }
        // Re-adding at index 0 moves the lamp to the bottom of the ground's drawing order, behind
        // its siblings.
        listener.owner.dengGround.removeView(listener.owner.dengGroundViews[index]);
        listener.owner.dengGround.addView(listener.owner.dengGroundViews[index], 0);
    }

    /**
     * 开始
     *
     * @param animator 动画
     */
    @Override
    public final void onAnimationStart(Animator animator) {
        // Nothing to do.
    }

    /**
     * 重复执行
     *
     * @param animator 动画对象
     */
    @Override
    public final void onAnimationRepeat(Animator animator) {
        // Nothing to do.
    }

    /** 关联的拖动组件 */
    final DragThrowListener listener;
    /** 灯索引 */
    private final int index;
    /** 触发视图 */
    private final View view;
}
