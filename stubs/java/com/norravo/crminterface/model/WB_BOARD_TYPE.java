// Stand-in for the vendor SDK's board kind.
package com.norravo.crminterface.model;

public enum WB_BOARD_TYPE {
    WB_WHITE, WB_DOC
}
