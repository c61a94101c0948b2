// Stand-in for the vendor SDK's vote record (the vote's JSON as the vote screen sent it).
package com.norravo.crminterface.model;

public class VoteInfo {
    public String voteId = "";
    public int meetId;
    public String voteJson = "";
}
