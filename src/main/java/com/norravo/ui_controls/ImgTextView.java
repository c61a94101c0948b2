package com.norravo.ui_controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with an icon beside it. Java, so that callers may use both the property and the accessor
 * forms of the icon.
 */
public class ImgTextView extends TextView {
    private int leftDrawable;
    private int topDrawable;

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLeftDrawable() {
        return leftDrawable;
    }

    public void setLeftDrawable(int resId) {
        leftDrawable = resId;
        // Each setter replaces all four compound drawables, so setting the left icon removes the
        // top one, and the reverse; 0 means no icon.
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTopDrawable(int resId) {
        topDrawable = resId;
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setImgText(String text) {
        setText(text);
    }

    /** The colour is a resource id. */
    public void setImgTextColor(int colorRes) {
        setTextColor(getContext().getColor(colorRes));
    }
}
