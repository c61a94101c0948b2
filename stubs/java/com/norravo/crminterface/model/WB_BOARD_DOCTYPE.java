// Stand-in for the vendor SDK's document kind of a board.
package com.norravo.crminterface.model;

public enum WB_BOARD_DOCTYPE {
    WD_NORMAL, WD_PPT, WD_PPTANIM
}
