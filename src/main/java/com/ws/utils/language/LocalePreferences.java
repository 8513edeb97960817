package com.ws.utils.language;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Wrapper class for preferences.
 * 
 * 本地语言偏好设置
 * 
 */
final class LocalePreferences {

	/**
	 * Read once at class load. A later change of the system default locale is not reflected in the
	 * fallback.
	 */
	private static Locale defaultLocale = Locale.getDefault();
	/**
	 * Static, so each new instance replaces the reference for all instances.
	 */
	private static SharedPreferences preferences;

	/**
	 * Creates new preference wrapper
	 */
	LocalePreferences(Context context) {
		preferences = context.getSharedPreferences("sp_key",
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns current language
	 * 
	 * @return current app locale
	 *         
	 *         返回当前缓存于SP中的语言设置
	 */
	private String getSavedLanguage() {
		return preferences.getString("language_key", defaultLocale.toString());
	}

	/**
	 * Returns current country code
	 * 
	 * @return country code
	 *         
	 *         国家
	 */
	final String getCountry() {
		String resu = "";
		// Expects the stored "ll_CC" form: "en_US" gives "US", while a two-letter value gives an
		// empty country.
		if (getSavedLanguage().length() > 2) {
			resu = getSavedLanguage().substring(3, 5);
		}
		return resu;
	}

	/**
	 * Saves locale value to shared preferences
	 * 
	 * 保存设置到SP中
	 * 
	 * @param localeValue
	 */
	final void saveLanguage(String localeValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language_key", localeValue);
		editor.apply();
	}

	/**
	 * Returns current language
	 * 
	 * @return current language
	 *         
	 *         返回当前语言
	 */
	final String getLanguage() {
		// The first two characters are the language, for example "en_US" gives "en".
		return getSavedLanguage().substring(0, 2);
	}
}
