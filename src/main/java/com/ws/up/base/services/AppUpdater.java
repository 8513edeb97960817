/*
 * Checks an update server for a newer app build and offers it to the user. checkForUpdate drives
 * the flow. It refetches the JSON response when none is held or five minutes have passed.
 * isUpdateAvailable then compares the packed server version with the local one.
 * showChangelogDialog builds the change text in the current UI language and posts an
 * UpdatePromptRunnable to the activity's UI thread. The response, dialog and userDismissed fields
 * are shared with that prompt and its button listeners.
 */
package com.ws.up.base.services;

import android.app.AlertDialog;
import android.util.Log;

import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.UIConfig;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 客户端应用更新。<br>
 * <br>
 * <b>注意：</b>响应格式解析依赖于 UIConfig 的语言序号，请确保语言使用顺序一致。
 */
public class AppUpdater {
	static final String TAG = AppUpdater.class.getSimpleName();
	
	
	/**
	 * Indexed by UIConfig.getLanguageIndex(), so the order must match the UI language order: index
	 * 0 reads the "en" key of each change entry and index 1 the "chs" key.
	 */
	private static final String[] LANGUAGE_CODES = {
		"en",
		"chs"
	};
	
	
	static {
		// Runs once at class load, and an exception thrown here surfaces as an
		// ExceptionInInitializerError, so any length other than two makes the class unusable.
		if (LANGUAGE_CODES.length != 2) {
			throw new IllegalArgumentException("AppUpdater's language must same to UIConfig.lang");
		}
	}

	
	/** 最新响应创建的时间 */
	private Date createdTime = new Date(0);
	/** 最新读升级响应的时间 */
	private Date lastReadTime = new Date(0);
	/** 最新更新检查时间，用于控制自动升级检查频率 */
	private Date lastFetchTime = new Date(0);
	/** 用户是否已放弃本次升级 */
	boolean userDismissed = false;
	/** 升级服务器响应，JSON对象结构 */
	JSONObject response;
	/** 响应数据来源 */
	private String updateUrl = "http://" + SysConfig.updateInfo.toString();
	/** 是否向用户提示检查结果 */
	private boolean notifyUser = false;
	
	/** 当前用户可查看的更新提示对话框 */
	AlertDialog dialog = null;
	
	
	/**
	 * Leaves notifyUser false, so this instance never shows result toasts.
	 */
	@Deprecated
	public AppUpdater() {
	}
	
	
	/** 创建新的应用更新对象
	 * @param notifyUser 是否向用户提示检查结果
	 */
	public AppUpdater(boolean notifyUser) {
		this.notifyUser = notifyUser;
	}/*AppUpdater*/


	/** 从服务器拉取升级信息 */
	private void fetchUpdateInfo() {
		HttpClient client = new DefaultHttpClient();
		String response = "";
		try {
			URL url = new URL(updateUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			
			// Any status other than 200 skips reading and leaves the empty string, which then
			// fails JSON parsing below.
			if (conn.getResponseCode() == 200) {
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int count = 0;
				try {
					while (-1 != (count = conn.getInputStream().read(buff))) {
						bao.write(buff, 0, count);
					}/*while not EOF*/
					response = new String(bao.toByteArray());
				} catch (Exception e) { /*读取中断时按空响应处理*/ }
			}/*if OK*/
		}/*try for fetch*/
		catch (Exception e) { e.printStackTrace(); }
		finally { client.getConnectionManager().shutdown(); }
		
		// An empty or malformed body throws here, and the response held from an earlier fetch, if
		// any, is kept; this.response is null only while no fetch has parsed yet or after
		// showChangelogDialog cleared it.
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) { CoreData.pushErrorReport(e); }
		
		if (this.response == null && notifyUser) {
			AppUtil.showToast(AppUtil.getString(R.string.update_failed), true);
		}/*无法获取有效升级信息*/
	}/*fetchUpdateInfo*/


	/** 服务器版本是否比本地版本新。
	 * @return 若服务器版本高于本地版本, 返回true, 否则返回false
	 */
	private boolean isUpdateAvailable() {
		if (response == null) return false;
		
		/*服务器最新升级，根据三个分量组成整体数值*/
		long serverUpdate = 0;
		try {
			JSONObject version = response.getJSONObject("version");
			
			long mainVer = version.getLong("main_version");
			long subVer = version.getLong("sub_version");
			long buildVer = version.getLong("build_version");
			
			// Packs the parts into one comparable number: main in the high 32 bits, sub in bits 16
			// to 31, build in the low 16. For 1.2.3 this gives 4294967296 + 131072 + 3 =
			// 4295098371. The packing assumes sub and build each fit in 16 bits.
			serverUpdate = (mainVer << 32) | (subVer << 16) | buildVer;
		} catch (JSONException e) { 
			// serverUpdate keeps 0 here, so the final comparison is false for any non-negative
			// local version.
			Log.e(TAG, "IsUpdateAvailable() parse failed");
			e.printStackTrace(); 
		}/*try-catch*/

		/*本地版本，按同样方式组合*/
		long localVersion = SysConfig.updateInfo.defaultVersion;
		// Equality only triggers a toast when notifyUser is set; the return value still requires
		// the server to be strictly newer.
		if (serverUpdate == localVersion && notifyUser) {
			AppUtil.showToast(AppUtil.getString(R.string.ver_is_updated), true);
		}/*already up to date*/
		
		return serverUpdate > localVersion;
	}/*isUpdateAvailable*/


	/** 显示发布版本更新对话框 */
	private void showChangelogDialog() {
		try {
			if (response == null) return;
			
			String appUpdInfo = "";
			JSONObject reqInfo = response.getJSONObject("request_info");
			JSONArray changes = reqInfo.getJSONArray("info");
			// Each entry is an object keyed by language code, and each text gets a trailing
			// newline, so two entries "a" and "b" give "a\nb\n".
			for (int i = 0; i < changes.length(); ++i) {
				appUpdInfo += changes.
						getJSONObject(i).
						getString(LANGUAGE_CODES[UIConfig.getLanguageIndex()]) + "\n";
			}/*for each app info*/
			
			String devUpdInfo = "";
			JSONObject changelogInfo = response.getJSONObject("changes");
			JSONArray mainChanges = changelogInfo.getJSONArray("main_changes");
			for (int i = 0; i < mainChanges.length(); ++i) {
				devUpdInfo += mainChanges.
						getJSONObject(i).
						getString(LANGUAGE_CODES[UIConfig.getLanguageIndex()]) + "\n";
			}/*for each main changes*/
			
			/*在尚未显示时，显示更新对话框*/
			if (CoreData.activity != null && dialog == null) {
				// The dialog is built on the UI thread; while dialog is non-null, no further
				// prompt is posted.
				CoreData.activity.runOnUiThread(
					new UpdatePromptRunnable(this, appUpdInfo, devUpdInfo)); 
			}/*if app is in foreground*/
		} catch (JSONException e) { 
			// Clearing the response makes the next checkForUpdate refetch at once instead of
			// waiting five minutes.
			response = null;	/*解析失败再获取*/
			e.printStackTrace(); 
		}/*try-catch*/
	}/*showChangelogDialog*/		
	
	
	/** 处理更新。
	 * <br>已有升级信息时，每隔 5 分钟重新获取；需要时显示更新提示对话框。
	 */
	final public void checkForUpdate() {
		{
			long pastInterval = new Date().getTime() - lastFetchTime.getTime();
			// 300000 ms is five minutes; with a response held and the last fetch four minutes ago,
			// no fetch happens.
			if (response == null || pastInterval >= 300000) {
				// Stamped before fetching, so the interval counts from the attempt, not from its
				// success.
				lastFetchTime = new Date();		/*更新失败时使用本时间重试*/
				fetchUpdateInfo();
			}/*若本地无升级信息或间隔时间已过，获取服务器最新版本信息*/
			
			if (response != null) {
				lastReadTime = new Date();
			}/*若成功获取服务器升级信息，更新读取时间*/
		}

		/*尝试显示更新提示对话框*/
		if ((response == null || !userDismissed) && isUpdateAvailable()) {
			// Reached only when the user has not dismissed the prompt and the server version is
			// strictly newer than the local one.
			showChangelogDialog();
		}/*if update detected*/
	}/*checkForUpdate*/
	
}/*class AppUpdater*/
