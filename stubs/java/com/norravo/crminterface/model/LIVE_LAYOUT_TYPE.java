// Stand-in for the vendor SDK's live stream layout.
package com.norravo.crminterface.model;

public enum LIVE_LAYOUT_TYPE {
    LAYOUT_ANCHOR
}
