// Stand-in for the vendor SDK's manager sign-in state.
package com.norravo.crminterface.model;

public enum LOGIN_STATE { LOGIN_NULL, LOGIN_SUCCESS }
