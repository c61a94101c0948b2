// Stand-in for the vendor SDK's pen stroke (fluorescent = translucent highlighter).
package com.norravo.crminterface.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import java.util.ArrayList;

public class WBLineElement extends WBElementData {
    public ArrayList<PointF> points = new ArrayList<>();
    public int pixel = 4;
    public boolean fluorescent;

    @Override
    public void drawElement(Canvas c, float scale) {
        if (points.isEmpty()) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(pixel * scale);
        p.setColor(fluorescent ? (color & 0xFFFFFF) | 0x80000000 : color);
        Path path = new Path();
        path.moveTo(points.get(0).x * scale, points.get(0).y * scale);
        for (PointF pt : points) path.lineTo(pt.x * scale, pt.y * scale);
        c.drawPath(path, p);
    }
}
