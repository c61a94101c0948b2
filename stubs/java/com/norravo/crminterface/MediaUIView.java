// Stand-in for the vendor SDK's media-share renderer: a plain frame with the shared media's name.
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import com.norravo.crminterface.model.MediaInfo;

public class MediaUIView extends View {
    public MediaUIView(Context c) { super(c); }
    public MediaUIView(Context c, AttributeSet a) { super(c, a); }

    public void clear() { invalidate(); }
    public int getPicWidth() { return Room.cur.media == null ? 0 : Room.cur.media.picSZ.width; }
    public int getPicHeight() { return Room.cur.media == null ? 0 : Room.cur.media.picSZ.height; }

    @Override
    protected void onDraw(Canvas c) {
        MediaInfo m = Room.cur.media;
        VideoUIView.frame(this, c, 0xFF000000, m == null ? "" : m.mediaName);
    }
}
