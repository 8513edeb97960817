package com.ws.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The locale is stored as Locale.toString(), for example "zh_CN". Language and country are cut
 * back out of that string by LocalePreferences.
 */
public final class LocaleManager {

	private LocalePreferences preferences;
	private Context context;
	
	/**
	 * Creates a new <code>LocaleManager</code> object
	 * 
	 * 构造
	 *
	 */
	public LocaleManager(Context context) {
		if (preferences == null)
			preferences = new LocalePreferences(context);
		this.context = context;
	}

	/**
	 * Sets saved language
	 * 
	 * 设置保存的语言
	 */
	public final void applySavedLocale() {
		Locale locale = new Locale(preferences.getLanguage(),
				preferences.getCountry());
		applyLocale(context.getResources(), locale);
	}

	/**
	 * Applies {@link Locale} to {@link Resources}
	 * 
	 * @param resources
	 *            resources
	 * @param setLocale
	 *            locale
	 *            
	 *            应用语言设置到资源中
	 * 
	 */
	public final void applyLocale(Resources resources, Locale setLocale) {
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = setLocale;
		// Updates this Resources object in place. The locale is then saved, so applySavedLocale
		// can restore it on a later start.
		resources.updateConfiguration(config, dm);
		preferences.saveLanguage(setLocale.toString());
	}

	/**
	 * Gets the saved application locale
	 * 
	 * @return Locale
	 * 
	 *         获取保存的语言设置
	 */
	public final Locale getLocale() {
		return new Locale(preferences.getLanguage(),
				preferences.getCountry());
	}
}
