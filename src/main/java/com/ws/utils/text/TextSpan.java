/*
 * Mutable holder pairing a text fragment with an integer position and a label.
 */
package com.ws.utils.text;

public final class TextSpan {
    public int position;
    public String text, label;

    public TextSpan() {
        super();
    }

    public TextSpan(int position, String text, String label) {
        this.position = position;
        this.text = text;
        this.label = label;
    }
}
