// Stand-in for the vendor SDK's board element id (owner's termId and a number in the meeting).
package com.norravo.crminterface.model;

public class ElementID {
    public short ownerID;
    public int localID;

    @Override
    public boolean equals(Object o) {
        return o instanceof ElementID && ((ElementID) o).ownerID == ownerID && ((ElementID) o).localID == localID;
    }

    @Override
    public int hashCode() { return ownerID * 31 + localID; }

    @Override
    public String toString() { return ownerID + "_" + localID; }
}
