/*
 * Builds the settings page from frag_settings and wires it to three listener types, each shared
 * across rows. A SettingsClickListener serves the navigation rows, one SwitchChangeListener serves
 * every toggle, and a LeMessageClickListener serves the LE light and text controls. Each toggle's
 * first state comes from SysConfig or CoreData's uiConfig. Each switch carries its row view as its
 * tag, so the listener can tell rows apart by id.
 */
package com.ws.up.ui.frags.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.up.ui.view.SimpleSwitch;

/** 设置页面 */
public class SettingsFragment extends BaseFragment {

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout params of the XML root are not applied, which is why
        // InflateParams is suppressed.
        View rootView = inflater.inflate(R.layout.frag_settings, null);
        View settView = rootView.findViewById(R.id.x_light_sett);
        settView.setVisibility(View.VISIBLE);
        settView.setVisibility(View.VISIBLE);
        settView.findViewById(R.id.header_logo);
        View storeBtn = settView.findViewById(R.id.online_store_entry_board);
        View webBtn = settView.findViewById(R.id.we_smart_web_entry);
        View guide = settView.findViewById(R.id.user_guide);
        View checkUpdate = settView.findViewById(R.id.check_update);
        View faqBoard = settView.findViewById(R.id.faq_board);
        View shareAppBoard = settView.findViewById(R.id.share_app_board);
        RelativeLayout rlChangeLanguage = (RelativeLayout) settView.findViewById(R.id.rl_change_language);
        settView.findViewById(R.id.feedback);
        settView.findViewById(R.id.copyright_text);

        // The store row is hidden but still gets the listener, so it would respond if shown again.
        storeBtn.setVisibility(View.GONE);
        SettingsClickListener listener = new SettingsClickListener(this);
        storeBtn.setOnClickListener(listener);
        webBtn.setOnClickListener(listener);
        guide.setOnClickListener(listener);
        checkUpdate.setOnClickListener(listener);
        faqBoard.setOnClickListener(listener);
        shareAppBoard.setOnClickListener(listener);
        rlChangeLanguage.setOnClickListener(listener);

        View keepConnView = settView.findViewById(R.id.should_keep_online_bg);
        View gradingView = settView.findViewById(R.id.should_gradian_lighting);
        SimpleSwitch keepConnOnlineSwitch = (SimpleSwitch) keepConnView.findViewById(R.id.online_on_off);
        SimpleSwitch gradingSwitch = (SimpleSwitch) gradingView.findViewById(R.id.on_off);
        // The tag must be the row view, because SwitchChangeListener casts it and switches on its
        // id.
        keepConnOnlineSwitch.setTag(keepConnView);
        gradingSwitch.setTag(gradingView);
        // Switch states use 1 for on and 3 for off; the keep-online switch is inverted and shows 1
        // when disconnectWhenBackground is false.
        keepConnOnlineSwitch.setState(SysConfig.disconnectWhenBackground? 3: 1);
        gradingSwitch.setState(SysConfig.enableFeedback? 1: 3);
        // Given the keep-online switch so that, when turning on detection forces staying online,
        // it can redraw that switch.
        SwitchChangeListener switchChangeListener = new SwitchChangeListener(this, keepConnOnlineSwitch);
        keepConnOnlineSwitch.callbacks.addListener(switchChangeListener);
        gradingSwitch.callbacks.addListener(switchChangeListener);
        // The other rows SwitchChangeListener handles: each row holds an on_off switch, shown 1 when
        // its setting is on.
        int[] rowIds = { R.id.should_enable_sms_check, R.id.should_enable_call_check, R.id.should_do_not_disturb,
                R.id.should_show_widget, R.id.should_enable_auto_disable_ble_when_unstable };
        // Matched to rowIds by position; the do-not-disturb row shows SysConfig.enableUpload, the
        // same field SwitchChangeListener writes for that row.
        boolean[] rowOn = { CoreData.getInstance().uiConfig.enableSmsDetect, CoreData.getInstance().uiConfig.enableCallDetect,
                SysConfig.enableUpload, CoreData.getInstance().uiConfig.enableDesktopWidget, SysConfig.enableAutoClearReconnLe };
        // For example, i = 1 finds should_enable_call_check and shows 1 if call detection is on.
        for (int i = 0; i < rowIds.length; i++) {
            View rowView = settView.findViewById(rowIds[i]);
            SimpleSwitch rowSwitch = (SimpleSwitch) rowView.findViewById(R.id.on_off);
            rowSwitch.setTag(rowView);
            rowSwitch.setState(rowOn[i]? 1: 3);
            rowSwitch.callbacks.addListener(switchChangeListener);
        }

        // LE文本框
        View setSpecView = settView.findViewById(R.id.set_spec);
        View setLastView = settView.findViewById(R.id.set_last);
        View readSpecLastView = settView.findViewById(R.id.read_spec_last);
        EditText leText = (EditText) settView.findViewById(R.id.le_send_text);
        Button sendLeButton = (Button) settView.findViewById(R.id.send_le_msg);
        // All four controls share one listener, which passes the view id on; LeMessageTask does
        // nothing for read_spec_last.
        LeMessageClickListener leMessageClickListener = new LeMessageClickListener(this, leText);
        setSpecView.setOnClickListener(leMessageClickListener);
        setLastView.setOnClickListener(leMessageClickListener);
        readSpecLastView.setOnClickListener(leMessageClickListener);
        sendLeButton.setOnClickListener(leMessageClickListener);
        return rootView;
    }

    /** LOG TAG */
    static final String TAG = SettingsFragment.class.getSimpleName();
}
