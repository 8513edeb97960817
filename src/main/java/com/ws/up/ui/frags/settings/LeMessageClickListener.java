/*
 * Handles the LE buttons: it plays the default click animation, then submits the clicked view's id
 * and the shared text box to a LeMessageTask, which picks the action by id.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.widget.EditText;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

/**
 * LE文本按钮监听器
 */
final class LeMessageClickListener implements View.OnClickListener {

    LeMessageClickListener(final SettingsFragment base, final EditText input) {
        this.fragment = base;
        this.input = input;
    }

    /**
     * 点击按钮
     *
     * @param v 按钮
     */
    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        AnimationUtil.playDefault(v).start();
        TaskScheduler.getInstance().submit(new LeMessageTask(this, viewId, input));
    }

    /** 所属页面 */
    final SettingsFragment fragment;

    /** 输入框 */
    private final EditText input;
}
