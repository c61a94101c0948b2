// Stand-in for the vendor SDK's file transfer error.
package com.norravo.crminterface.model;

public enum ERR_TYPE {
    ERR_NOFILE, ERR_IO
}
