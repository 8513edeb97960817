/*
 * Runs an update check with a new AppUpdater built with the flag true; SettingsClickListener
 * submits it after showing a toast.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.base.services.AppUpdater;

/** 检查更新 */
final class CheckUpdateTask implements Runnable {

    CheckUpdateTask(final SettingsClickListener parent) {
        this.outer = parent;
    }

    /**
     * 开始
     */
    @Override
    public final void run() {
        new AppUpdater(true).checkForUpdate();
    }

    /** 所在监听器 */
    final SettingsClickListener outer;
}
