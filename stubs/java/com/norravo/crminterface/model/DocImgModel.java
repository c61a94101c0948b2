// Stand-in for the vendor SDK's page-picture loader.
package com.norravo.crminterface.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class DocImgModel {
    private Bitmap bmp;

    public boolean init(String path) {
        bmp = BitmapFactory.decodeFile(path);
        return bmp != null;
    }

    public void drawImg(Canvas c, float scale) {
        if (bmp == null) return;
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        c.drawBitmap(bmp, m, null);
    }

    public void release() {
        if (bmp != null) bmp.recycle();
        bmp = null;
    }
}
