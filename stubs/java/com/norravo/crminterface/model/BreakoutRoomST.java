// Stand-in for the vendor SDK's breakout rooms state.
package com.norravo.crminterface.model;

public enum BreakoutRoomST {
    BRKOUTROOM_NULL, BRKOUTROOM_ING, BRKOUTROOM_STOPPING;

    public int value() { return ordinal(); }
}
