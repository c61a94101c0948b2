/*
 * Fills a vertical list with one text row per item plus offset blank rows at each end, sized so
 * exactly 2·offset+1 rows show. Scrolling makes the item in the middle row the selection and
 * recolours it, and a delayed snap settles the scroll on that row's boundary.
 */
package com.norravo.ui_controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zrhdjx.Meeting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the middle row is the selection, [offset] rows show above and below it; a
 * scroll comes to rest on a row. Java, so that callers may use both the property and the accessor
 * forms.
 */
public class WheelView extends ScrollView {
    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private int itemHeight;
    private int offset = 1;
    private int selected;
    /**
     * Runs 100 ms after the last scroll change and moves only when off the boundary, so its own
     * smooth scroll ends without looping.
     */
    private final Runnable snap = () -> {
        if (getScrollY() != selected * itemHeight) smoothScrollTo(0, selected * itemHeight);
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Reaches the rows only at the next setItems, and the height at the next measure.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        rows.removeAllViews();
        // With offset 1 and 3 items this makes 5 rows: blank, three items, blank, so the first and
        // last items can sit in the middle.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        setSeletion(selected);
    }

    public void setSeletion(int position) {
        selected = position;
        final int y = position * itemHeight;
        post(() -> scrollTo(0, y));
        showSelection();
    }

    public int getSeletedIndex() {
        return selected;
    }

    public String getSeletedItem() {
        return items.get(selected);
    }

    private void showSelection() {
        // The highlighted child is selected + offset, since offset blank rows come first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(getContext().getColor(
                    i == selected + offset ? R.color.base_color : R.color.text_color_gray1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to whole rows: offset 1 at 40 dp and density 2 gives 3 × 80 = 240 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest row and clamps to the items: with 80 px rows, t = 130 gives (130 +
        // 40) / 80 = 2; with no items the selection is 0.
        selected = Math.max(0, Math.min((t + itemHeight / 2) / itemHeight, items.size() - 1));
        showSelection();
        removeCallbacks(snap);
        postDelayed(snap, 100);
    }
}
