// Stand-in for the vendor SDK's picture element (e.g. a signature) placed in a rectangle.
package com.norravo.crminterface.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

public class WBImageElement extends WBElementData {
    public String path = "";
    public float x, y, width, height;

    @Override
    public void drawElement(Canvas c, float scale) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b == null) return;
        c.drawBitmap(b, null, new RectF(x * scale, y * scale, (x + width) * scale, (y + height) * scale), null);
        b.recycle();
    }
}
