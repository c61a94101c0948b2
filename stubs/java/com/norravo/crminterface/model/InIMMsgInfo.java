// Stand-in for the vendor SDK's chat message to send (toTermId 0 = everyone).
package com.norravo.crminterface.model;

public class InIMMsgInfo {
    public String text = "";
    public short toTermId;
}
