// Stand-in for the vendor SDK's screen share commands.
package com.norravo.crminterface.model;

public enum SC_CMD_DEF {
    SC_START
}
