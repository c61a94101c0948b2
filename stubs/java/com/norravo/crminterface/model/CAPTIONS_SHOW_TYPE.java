// Stand-in for the vendor SDK's captions show type of a meeting.
package com.norravo.crminterface.model;

public enum CAPTIONS_SHOW_TYPE {
    CST_SHOW, CST_HIDE
}
