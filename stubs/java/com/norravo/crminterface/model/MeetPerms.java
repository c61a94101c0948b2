// Stand-in for the vendor SDK's member permissions of a meeting (1 = allowed).
package com.norravo.crminterface.model;

public class MeetPerms {
    public int allowOpenMic = 1, allowOpenCam = 1, allowModifyName = 1, allowShare = 1;
}
