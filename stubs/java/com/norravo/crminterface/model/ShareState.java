// Stand-in for the vendor SDK's share state of the meeting.
package com.norravo.crminterface.model;

public enum ShareState {
    SS_NULL, SS_SHARING
}
