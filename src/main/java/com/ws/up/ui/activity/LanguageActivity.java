package com.ws.up.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.app.SmartLightApplication;

import java.util.Locale;

/**
 * Activity used to let user set-up application UI language.
 */
public class LanguageActivity extends BaseActivity {

    /** Language names (displayed to user). */
    private String[] languageNames = {
        "简体中文",
        "English",
        "El español",
        "Tiếng Việt",
        "ภาษาไทย",
        "한국어"
    };

    /** Language codes. */
    private String[] languageCodes = {
        "zh_cn",
        "en_us",
        "es_es",
        "vi_vn",
        "th_th",
        "ko_kr"
    };

    /** Language list view. */
    private ListView languageList;

    /** Current list adapter. */
    private LanguageAdapter adapter;

    /** Selected locale. */
    Locale selectedLocale;

    /**
     * onClick listener of back button.
     * @param v -
     */
    public void onBack(View v) {
        this.finish();
    }

    /**
     * On-click listener of confirm button.
     * @param v -
     */
    public void onConfirm(View v) {

        SmartLightApplication.getInstance()
            .localeManager.applyLocale(getResources(), selectedLocale);

        // The newest MainActivity and this activity are both closed, then a new MainActivity is
        // started so its screens are built again under the new locale.
        CoreData.uiActivity.finish();
        finish();
        startActivity(new Intent(this, MainActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        languageList = (ListView) findViewById(R.id.lv_language);
        // Names and codes are parallel arrays: entry i of each is the same language, so both must
        // keep the same order and length.
        adapter = new LanguageAdapter(this, languageNames, languageCodes, this);
        languageList.setAdapter(adapter);

        // Starts with the current locale, so confirming without picking a language keeps it.
        selectedLocale = SmartLightApplication
                .getInstance().localeManager.getLocale();

    }

}
