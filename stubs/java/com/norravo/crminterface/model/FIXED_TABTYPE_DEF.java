// Stand-in for the vendor SDK's main tabs of the share area.
package com.norravo.crminterface.model;

public enum FIXED_TABTYPE_DEF {
    FIXED_VIDEOS, FIXED_SCREEN_SHARE, FIXED_MEDIA, FIXED_BOARD_WB, FIXED_BOARD_DOC;

    public short value() { return (short) ordinal(); }
}
