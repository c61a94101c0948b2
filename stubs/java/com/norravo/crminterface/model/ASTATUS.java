// Stand-in for the vendor SDK's microphone state of a member.
package com.norravo.crminterface.model;

public enum ASTATUS {
    AUNKNOWN, ANULL, ACLOSE, AOPEN, AOPENING, AACCEPTING
}
