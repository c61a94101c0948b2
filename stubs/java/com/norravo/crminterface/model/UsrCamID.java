// Stand-in for the vendor SDK's camera id of a member.
package com.norravo.crminterface.model;

public class UsrCamID {
    public short termID, camID;
}
