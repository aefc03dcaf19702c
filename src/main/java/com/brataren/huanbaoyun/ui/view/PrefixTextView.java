package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose XML text (android:text) is a fixed prefix: with android:text="品牌：",
 * setText("ABC") shows "品牌：ABC", and setText(null) shows the prefix alone.
 */
public class PrefixTextView extends TextView {
    /** Null while the super constructor applies the XML text, so that text is shown as it is. */
    private CharSequence prefix;

    public PrefixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefix = getText().toString();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView itself re-sets its current text (e.g. setTransformationMethod(): setText(mText));
        // that text already holds the prefix.
        if (prefix != null && text != getText()) {
            text = TextUtils.concat(prefix, text == null ? "" : text);
        }
        super.setText(text, type);
    }
}
