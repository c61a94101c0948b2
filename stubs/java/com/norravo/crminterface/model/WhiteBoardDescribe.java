// Stand-in for the vendor SDK's board (whiteboard or document) description; markType, elementPixel,
// elementColor and bAll are the viewer's own tool state.
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class WhiteBoardDescribe {
    public TabID wID = new TabID();
    public String name = "", docName = "";
    public WB_BOARD_TYPE wType = WB_BOARD_TYPE.WB_WHITE;
    public WB_BOARD_DOCTYPE docType = WB_BOARD_DOCTYPE.WD_NORMAL;
    public int curPage, pageCount, width, height;
    public ArrayList<PageData> pageDatas = new ArrayList<>();
    public int markType = 1, elementPixel = 4, elementColor = 0xFFFF0000;
    public boolean bAll = true;
}
