// Stand-in for the vendor SDK's net disk kind.
package com.norravo.crminterface.model;

public enum NETDISK_TYPE {
    NDISK_COMPANY, NDISK_USER, NDISK_CONF;

    public int value() { return ordinal(); }
}
