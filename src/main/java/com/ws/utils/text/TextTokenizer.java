package com.ws.utils.text;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into spans for sorting: each Chinese character is a span labelled with its pinyin,
 * each run of other non-blank characters is a span labelled with the run itself.
 */
public final class TextTokenizer {
    private static TextTokenizer instance;

    /**
     * Null when the platform has no Han-Latin transliterator; Chinese characters are then
     * labelled with themselves.
     */
    private Transliterator pinyin;

    private TextTokenizer() {
        try {
            pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            pinyin = null;
        }
    }

    public static synchronized TextTokenizer getInstance() {
        if (instance == null) {
            instance = new TextTokenizer();
        }
        return instance;
    }

    public synchronized ArrayList tokenize(String text) {
        ArrayList<TextSpan> spans = new ArrayList<TextSpan>();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int next = i + Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String han = text.substring(i, next);
                spans.add(new TextSpan(i, han, pinyin == null ? han : pinyin.transliterate(han)));
            } else if (!Character.isWhitespace(cp)) {
                while (next < text.length() && !Character.isWhitespace(text.codePointAt(next))
                        && Character.UnicodeScript.of(text.codePointAt(next)) != Character.UnicodeScript.HAN) {
                    next += Character.charCount(text.codePointAt(next));
                }
                String run = text.substring(i, next);
                spans.add(new TextSpan(i, run, run));
            }
            i = next;
        }
        return spans;
    }
}
