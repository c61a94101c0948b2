// Stand-in for the bubble pop-up library (not served here): a text on a dark rounded bubble whose
// arrow points at the anchor.
package com.norravo.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int arrow;
    private RelativePos pos = new RelativePos(RelativePos.CENTER, RelativePos.BEFORE);

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xE0333333);
        setTextColor(0xFFFFFFFF);
        arrow = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(3 * arrow, 2 * arrow, 3 * arrow, 2 * arrow);
    }

    // the arrow goes to the side that faces the anchor
    void arrowTo(RelativePos p) {
        pos = p;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight(), a = arrow;
        c.drawRoundRect(new RectF(a, a, w - a, h - a), a, a, paint);
        Path t = new Path();
        if (pos.horizontal == RelativePos.AFTER) { t.moveTo(0, h / 2); t.lineTo(a, h / 2 - a); t.lineTo(a, h / 2 + a); }
        else if (pos.horizontal == RelativePos.BEFORE) { t.moveTo(w, h / 2); t.lineTo(w - a, h / 2 - a); t.lineTo(w - a, h / 2 + a); }
        else if (pos.vertical == RelativePos.BEFORE) { t.moveTo(w / 2, h); t.lineTo(w / 2 - a, h - a); t.lineTo(w / 2 + a, h - a); }
        else if (pos.vertical == RelativePos.AFTER) { t.moveTo(w / 2, 0); t.lineTo(w / 2 - a, a); t.lineTo(w / 2 + a, a); }
        c.drawPath(t, paint);
        super.onDraw(c);
    }
}
