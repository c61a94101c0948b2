// Stand-in for the vendor SDK's why a media share stopped.
package com.norravo.crminterface.model;

public enum MEDIA_STOP_REASON {
    MSR_STOPPED
}
