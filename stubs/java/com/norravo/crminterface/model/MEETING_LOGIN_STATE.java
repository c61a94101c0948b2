// Stand-in for the vendor SDK's meeting login state.
package com.norravo.crminterface.model;

public enum MEETING_LOGIN_STATE {
    LS_NULL, LS_LOGIN_SUCCESS
}
