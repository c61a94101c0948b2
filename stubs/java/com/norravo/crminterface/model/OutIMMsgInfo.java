// Stand-in for the vendor SDK's chat message delivered (time in ms).
package com.norravo.crminterface.model;

public class OutIMMsgInfo {
    public int sn;
    public short fromTermId, toTermId;
    public String text = "";
    public long time;
}
