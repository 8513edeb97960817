/*
 * Routes clicks from the settings rows by view id after starting the default click animation. The
 * two web entries only choose a URI, which the end of onClick opens. The guide and FAQ rows open
 * fragments, the update row shows a toast and submits a CheckUpdateTask, sharing shows a confirm
 * dialog and the language row starts LanguageActivity. One instance serves every row of a
 * SettingsFragment.
 */
package com.ws.up.ui.frags.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.ui.activity.LanguageActivity;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.DialogHelper;
import com.ws.utils.TaskScheduler;

/**
 * 设置监听器
 */
final class SettingsClickListener implements View.OnClickListener {

    SettingsClickListener(final SettingsFragment base) {
        this.fragment = base;
    }

    @Override
    public final void onClick(View v) {
        // Stays null for every row except the two web entries, so only those reach the intent
        // below.
        Uri uri = null;
        AnimationUtil.playDefault(v).start();
        switch (v.getId()) {
            case R.id.online_store_entry_board: {
                uri = Uri.parse("http://shop.lamp-maker.example");
            }
            break;
            case R.id.we_smart_web_entry: {
                uri = Uri.parse("http://www.lamp-maker.example/");
            }
            break;
            case R.id.user_guide: {
                //User product usage guide.(User's manual)
                WelcomeFragment.resetPagerType(1);
                AppUtil.openFragment(13);
            }
            break;
            case R.id.check_update: {
                // The toast shows first; the check itself is submitted to the task scheduler
                // rather than run inside the click handler.
                AppUtil.showToast(R.string.checking_update, false);
                TaskScheduler.getInstance().submit(new CheckUpdateTask(this));
            }
            break;
            case R.id.share_app_board: {
                // Share app
                DialogHelper.showConfirmDialog(fragment.getActivity().getString(R.string.default_share_msg), null, null);
            }
            break;
            case R.id.rl_change_language: {
                fragment.getActivity().startActivity(new Intent(fragment.getActivity(), LanguageActivity.class));
            } break;
            case R.id.faq_board: {
                // Open FAQ window
                AppUtil.openFragment(19);
            }
            break;
            default:
                break;
        }

        // ACTION_VIEW lets the system choose the app that opens the URI; it is started through the
        // fragment.
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        }
    }

    /** 所属对象 */
    final SettingsFragment fragment;
}
