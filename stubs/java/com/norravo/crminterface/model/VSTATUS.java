// Stand-in for the vendor SDK's camera state of a member.
package com.norravo.crminterface.model;

public enum VSTATUS {
    VUNKNOWN, VNULL, VCLOSE, VOPEN, VOPENING
}
