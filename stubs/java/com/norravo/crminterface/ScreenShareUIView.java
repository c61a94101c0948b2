// Stand-in for the vendor SDK's screen-share renderer: a plain frame with the sharer's nickname.
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF;

public class ScreenShareUIView extends View {
    public ScreenShareUIView(Context c) { super(c); }
    public ScreenShareUIView(Context c, AttributeSet a) { super(c, a); }

    @Override
    protected void onDraw(Canvas c) {
        boolean on = Room.cur.tab == FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE;
        VideoUIView.frame(this, c, 0xFF263238, on ? CRMeetingMember.getNicknameById(Room.cur.sharer) : "");
    }
}
