// Stand-in for the vendor SDK's video wall layout.
package com.norravo.crminterface.model;

public enum VIDEO_WALL_MODE {
    VLO_TILE;

    public int value() { return ordinal(); }
}
