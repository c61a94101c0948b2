// Stand-in for the vendor SDK's member record (privDat = the member's user id, pcid = its client id).
package com.norravo.crminterface.model;

public class LocMemberData {
    public short termId;
    public String nickname = "", privDat = "", pcid = "";
    public ASTATUS audioStatus = ASTATUS.ACLOSE;
    public VSTATUS videoStatus = VSTATUS.VCLOSE;
    public boolean host, assistant;

    public boolean IsHost() { return host; }
    public boolean isAssistant() { return assistant; }

    @Override
    public boolean equals(Object o) { return o instanceof LocMemberData && ((LocMemberData) o).termId == termId; }

    @Override
    public int hashCode() { return termId; }
}
