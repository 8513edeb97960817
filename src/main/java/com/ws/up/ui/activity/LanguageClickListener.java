package com.ws.up.ui.activity;

import android.view.View;

import java.util.Locale;

/**
 * On-click listener of language adapter list view items.
 */
final class LanguageClickListener implements View.OnClickListener {

    final LanguageAdapter adapter;

    private final int position;
    private final Locale locale;

    /**
     * Class constructor.
     * @param adapter
     * @param position
     * @param locale
     */
    LanguageClickListener(LanguageAdapter adapter, int position, Locale locale)
    {
       this.adapter = adapter;
       this.position = position;
       this.locale = locale;
    }

    @Override
    public final void onClick(View v) {

       // Both the highlighted row and the locale that confirm will apply are updated.
       // notifyDataSetChanged then redraws the rows so the check mark moves.
       adapter.selected = this.position;
       adapter.activity.selectedLocale = locale;
       adapter.notifyDataSetChanged();

    }

}
