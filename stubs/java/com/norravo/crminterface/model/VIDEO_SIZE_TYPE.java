// Stand-in for the vendor SDK's live stream size.
package com.norravo.crminterface.model;

public enum VIDEO_SIZE_TYPE {
    VSIZE_SZ_720
}
