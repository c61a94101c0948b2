// Stand-in for the vendor SDK's live stream state.
package com.norravo.crminterface.model;

public enum LIVE_STATE {
    LS_NULL, LS_LIVING
}
