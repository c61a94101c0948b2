// Stand-in for the vendor SDK's text element (x, y = baseline start of the first line).
package com.norravo.crminterface.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws setTxt's text scaled, one line per newline, each 1.2 scaled sizes below the last.
 */
public class WBTextElement extends WBElementData {
    public float x, y;
    private String txt = "";
    public boolean bold, italic, underline;
    public int size = 24;

    public void setTxt(String txt, boolean bold, boolean italic, boolean underline, int size) {
        this.txt = txt;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.size = size;
    }

    public String getTxt() { return txt; }

    @Override
    public void drawElement(Canvas c, float scale) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(size * scale);
        p.setFakeBoldText(bold);
        p.setTextSkewX(italic ? -0.25f : 0);
        p.setUnderlineText(underline);
        float line = y * scale;
        for (String s : txt.split("\n")) {
            c.drawText(s, x * scale, line, p);
            line += size * scale * 1.2f;
        }
    }
}
