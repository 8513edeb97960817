/*
 * Positive button of the update prompt: it closes the dialog and, when an activity is present,
 * opens the first entry of request_info.app_uri with an ACTION_VIEW intent. A malformed response
 * is logged, and nothing opens.
 */
package com.ws.up.base.services;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ws.up.frame.CoreData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdatePromptRunnable prompt;
	
	UpdateConfirmListener(UpdatePromptRunnable prompt) {
		this.prompt = prompt;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			if (CoreData.activity != null) {
				JSONObject reqInfo = prompt.owner.response.getJSONObject("request_info");
				JSONArray uri = reqInfo.getJSONArray("app_uri");
				// Only the first URI in the array is used.
				String appUri = uri.getString(0);
				Intent installIntent = 
					new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
				CoreData.activity.startActivity(installIntent);
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
	}/*onClick*/
}/*class UpdateConfirmListener*/
