// Stand-in for the vendor SDK's sign-in reply model.
package com.norravo.crminterface.model;

public class LoginRsp {
    public String account = "";
    public String nickName = "";
    public String userID = "";
    public int personalMeetID;
    public int supportCapsTrans;
    public int supportCustomConfId;
    public int supportFrameScreenshot;
    public long funcdef1;
    public int role; // 0 administrator, 1 normal member (may not create meetings)
}
