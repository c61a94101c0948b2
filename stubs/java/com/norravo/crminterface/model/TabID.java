// Stand-in for the vendor SDK's tab id (main tab: termID -1 and a FIXED_TABTYPE_DEF value; board: creator and number).
package com.norravo.crminterface.model;

public class TabID {
    public short termID = -1, localID = -1;

    @Override
    public boolean equals(Object o) {
        return o instanceof TabID && ((TabID) o).termID == termID && ((TabID) o).localID == localID;
    }

    @Override
    public int hashCode() { return termID * 65536 + localID; }

    @Override
    public String toString() { return termID + "_" + localID; }
}
