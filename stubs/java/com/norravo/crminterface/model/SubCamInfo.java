// Stand-in for the vendor SDK's camera of a member as the app picks it.
package com.norravo.crminterface.model;

public class SubCamInfo {
    public short termID, camID;
}
