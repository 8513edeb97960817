/*
 * Builds and shows the update prompt on the UI thread. It fills a layout with the display version
 * from the response and the summary and detail texts passed in. It then creates a dialog with
 * confirm and cancel listeners and stores it on the updater. That stored dialog is what stops
 * showChangelogDialog from posting another prompt.
 */
package com.ws.up.base.services;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdatePromptRunnable implements Runnable {
	final AppUpdater owner;
	final private String summary;
	final private String details;
	
	UpdatePromptRunnable(AppUpdater host, String appUpdInfo, String devUpdInfo) {
		this.owner = host;
		this.summary = appUpdInfo;
		this.details = devUpdInfo;
	}
	
	@Override
	public final void run() {
		try {
			// Inflated with the application context and no parent, while the dialog itself is
			// built on CoreData.activity.
			View updateView = View.inflate(CoreData.app, R.layout.lay_update_prompt_view, null);
			TextView tvVerName = (TextView)updateView.findViewById(R.id.ver_info);
			TextView tvAppChanges = (TextView)updateView.findViewById(R.id.update_summary);
			TextView tvDevChanges = (TextView)updateView.findViewById(R.id.update_detail);
			{
				JSONObject version = owner.response.getJSONObject("version");
				String uiVer = version.getString("disp_version");
				// The settings_version string is a prefix joined to the version with no separator.
				String text = AppUtil.getString(R.string.settings_version) + uiVer;
				tvVerName.setText(text);
				tvAppChanges.setText(summary);
				tvDevChanges.setText(details);
			}
			// setCancelable(false) means back presses and outside taps do not close the dialog, so
			// the user must pick a button.
			owner.dialog = new AlertDialog.Builder(CoreData.activity)
					.setTitle(R.string.prompt_update_title)
					.setView(updateView)
					.setPositiveButton(R.string.update, new UpdateConfirmListener(this))
					.setNegativeButton(R.string.cancel, new UpdateCancelListener(this))
					.setCancelable(false)
					.create();
			owner.dialog.show();
		} catch (JSONException e) { 
			e.printStackTrace();
		}/*try-catch*/
	}/*run*/
}/*class UpdatePromptRunnable*/
