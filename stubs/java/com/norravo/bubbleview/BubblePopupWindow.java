// Stand-in for the bubble pop-up library (not served here): a pop-up holding a bubble, placed beside
// an anchor view with its arrow towards it; a touch outside closes it.
package com.norravo.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleTextView bubble;

    public BubblePopupWindow(View contentView, BubbleTextView bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubble = bubble;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    // margins keep the bubble that far from the anchor in the direction it is placed
    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        bubble.arrowTo(pos);
        View v = getContentView();
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        int[] a = new int[2];
        anchor.getLocationInWindow(a);
        int x = pos.horizontal == RelativePos.BEFORE ? a[0] - w - marginH
                : pos.horizontal == RelativePos.AFTER ? a[0] + anchor.getWidth() + marginH : a[0] + (anchor.getWidth() - w) / 2;
        int y = pos.vertical == RelativePos.BEFORE ? a[1] - h - marginV
                : pos.vertical == RelativePos.AFTER ? a[1] + anchor.getHeight() + marginV : a[1] + (anchor.getHeight() - h) / 2;
        showAtLocation(anchor, Gravity.START | Gravity.TOP, x, y);
    }
}
