// Stand-in for the vendor SDK's board element base (coordinates in board pixels, drawn scaled).
package com.norravo.crminterface.model;

import android.graphics.Canvas;

public class WBElementData {
    public ElementID eID = new ElementID();
    public int color = 0xFFFF0000;

    public void drawElement(Canvas c, float scale) {}
}
