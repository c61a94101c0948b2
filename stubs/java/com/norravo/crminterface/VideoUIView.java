// Stand-in for the vendor SDK's video renderer: a plain frame with the member's nickname (lighter
// while its camera is open, with the virtual background picture when set).
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.VSTATUS;

public class VideoUIView extends View {
    private SubCamInfo cam = new SubCamInfo();
    private boolean virtual;

    public VideoUIView(Context c) { super(c); }
    public VideoUIView(Context c, AttributeSet a) { super(c, a); }

    public void setSubCamInfo(SubCamInfo cam) {
        this.cam = cam;
        invalidate();
    }

    public void setVirtual(boolean v) {
        virtual = v;
        invalidate();
    }

    // frame of the view with a label in the middle
    static void frame(View v, Canvas c, int fill, String text) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(fill);
        c.drawRect(0, 0, v.getWidth(), v.getHeight(), p);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xFF808080);
        c.drawRect(0, 0, v.getWidth() - 1, v.getHeight() - 1, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setTextSize(Math.max(12, v.getHeight() / 10f));
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(text, v.getWidth() / 2f, v.getHeight() / 2f, p);
    }

    @Override
    protected void onDraw(Canvas c) {
        boolean open = CRMeetingMember.getVideoStatus(cam.termID) == VSTATUS.VOPEN || cam.camID < 0;
        frame(this, c, open ? 0xFF3A4A5C : 0xFF1E1E1E, CRMeetingMember.getNicknameById(cam.termID));
        Bitmap bg = virtual && !CRMeetingVideo.virtualBg.isEmpty() ? BitmapFactory.decodeFile(CRMeetingVideo.virtualBg) : null;
        if (bg != null) c.drawBitmap(bg, null, new Rect(0, 0, getWidth(), getHeight() / 4), null);
    }
}
