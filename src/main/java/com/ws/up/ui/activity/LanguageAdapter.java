package com.ws.up.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.ui.app.SmartLightApplication;

import java.util.Locale;

/**
 * Adapter used to hold and set-up list of languages.
 */
final class LanguageAdapter extends BaseAdapter {

    /** Activity this adapter belongs to. */
    final LanguageActivity activity;

    /** Context used to inflate item views. */
    public Context context;

    /** Displayed language names. */
    public String[] names;

    /** Language codes. */
    public String[] codes;

    /** Index of the currently selected language. */
    int selected;

    /**
     * Class constructor.
     * @param activity
     * @param names  - language names
     * @param codes  - language codes
     * @param context - context
     */
    public LanguageAdapter(LanguageActivity activity, String[] names,
            String[] codes, Context context) {

        super();

        this.activity = activity;

        this.context = context;
        this.names = names;
        this.codes = codes;

        Locale currentLocale = SmartLightApplication.getInstance().localeManager.getLocale();

        // If no code matches the current locale, selected stays 0. Locale.toString() gives for
        // example "zh_CN", which is why the comparison ignores case.
        for (int i = 0; i < this.codes.length; i++) {

            if (this.codes[i].equalsIgnoreCase(currentLocale.toString())) {

                this.selected = i;

            }

        }

    }

    @Override
    public final int getCount() {
        return names.length;
    }

    @Override
    public final Object getItem(int i) {
        return names[i];
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int pos, View cv, ViewGroup parent) {

        // A new row view is inflated on every call, and the convertView passed in is not reused.
        cv = View.inflate(context, R.layout.item_list_language, null);

        TextView tv = (TextView) cv.findViewById(R.id.language_name);

        ImageView img = (ImageView) cv.findViewById(R.id.language_status);

        // Codes must have the form "xx_yy": "zh_cn" becomes language "zh" and country "cn". A
        // shorter code would make substring throw.
        Locale locale = new Locale(codes[pos].substring(0, 2), codes[pos].substring(3,
                5));

        // Only the row at index selected shows the checked box.
        img.setImageResource(pos == selected ? R.drawable.checkbox_sel
                : R.drawable.checkbox_def);

        tv.setText(names[pos]);

        img.setOnClickListener(new LanguageClickListener(this, pos, locale));

        return cv;

    }

}
