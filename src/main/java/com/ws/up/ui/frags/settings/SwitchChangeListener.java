/*
 * Applies a settings toggle when its switch reports a transitional state. It finds the setting
 * from the id of the row view stored as the switch's tag, writes the value to SysConfig or
 * CoreData, starts or stops the matching detector, then settles the switch into its final state.
 * Turning on SMS or call detection, or touching the widget row, also forces staying connected in
 * the background and redraws the keep-online switch. Afterwards a BaseActivity host is asked to
 * setSticky.
 */
package com.ws.up.ui.frags.settings;

import android.app.AlertDialog;
import android.view.View;

import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.BaseActivity;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.up.ui.view.SwitchListener;

/**
 * 开关监听
 */
final class SwitchChangeListener extends SwitchListener {

    SwitchChangeListener(final SettingsFragment base, final SimpleSwitch keepConnOnlineSwitch) {
        this.fragment = base;
        this.keepConnOnlineSwitch = keepConnOnlineSwitch;
    }

    /**
     * 开关状态发生变化
     *
     * @param state     新状态
     * @param prevState 旧状态
     * @param v         开关控件
     */
    @Override
    public final void onSwitchChanged(int state, int prevState, final SimpleSwitch v) {
        // State 0 is the move towards on and 2 the move towards off; the final states written back
        // are 1 for on and 3 for off. Only 0 and 2 are handled, so the setState back to 1 or 3
        // does not re-enter this branch.
        boolean on = (state == 0);
        boolean checked = on;
        boolean reopen = false;
        // 只处理切换中的状态
        if (state == 0 || state == 2) {
            switch (((View) v.getTag()).getId()) {
                case R.id.should_keep_online_bg:
                    // Inverted: switching keep-online on clears disconnectWhenBackground.
                    SysConfig.disconnectWhenBackground = !on;
                    break;
                case R.id.should_enable_sms_check:
                    CoreData.getInstance().uiConfig.enableSmsDetect = on;
                    CoreData.getInstance().taskManager.phoneStateDetector.setSmsListening(on);
                    reopen = on;
                    break;
                case R.id.should_enable_call_check:
                    CoreData.getInstance().uiConfig.enableCallDetect = on;
                    CoreData.getInstance().taskManager.phoneStateDetector.setPhoneStateListening(on);
                    reopen = on;
                    break;
                case R.id.should_do_not_disturb:
                    SysConfig.enableUpload = on;
                    CoreData.getInstance().taskManager.doNotDisturb.setEnabled(on);
                    break;
                case R.id.should_show_widget:
                    // Either direction leaves the widget flag true and the switch on, and shows a
                    // tip that cannot be cancelled and closes only through OK.
                    CoreData.getInstance().uiConfig.enableDesktopWidget = true;
                    new AlertDialog.Builder(CoreData.activity).
                            setTitle(R.string.confirm).
                            setMessage(AppUtil.getString(R.string.manual_add_widget_tip)).
                            setPositiveButton(R.string.ok, new DismissDialogListener(this)).
                            setCancelable(false).
                            create().
                            show();
                    reopen = true;
                    checked = true;
                    break;
                case R.id.should_enable_auto_disable_ble_when_unstable:
                    SysConfig.enableAutoClearReconnLe = on;
                    break;
                case R.id.should_gradian_lighting: {
                    SysConfig.enableFeedback = on;
                } break;
                default:
                    break;
            }
            v.setState(checked? 1: 3);
            // When a row needs to stay online, a set background-disconnect flag is cleared and the
            // keep-online switch is redrawn as on (1).
            if (reopen && SysConfig.disconnectWhenBackground) {
                SysConfig.disconnectWhenBackground = false;
                keepConnOnlineSwitch.setState(SysConfig.disconnectWhenBackground? 3: 1);
            }
            // Only a BaseActivity host is asked to setSticky; any other host is left alone.
            if (fragment.getActivity() instanceof BaseActivity) {
                ((BaseActivity) fragment.getActivity()).setSticky();
            }
        }
    }

    /** 所属页面 */
    final SettingsFragment fragment;

    /** 对应开关 */
    private final SimpleSwitch keepConnOnlineSwitch;
}
