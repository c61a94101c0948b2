// Stand-in for the vendor SDK's meeting attribute.
package com.norravo.crminterface.model;

public class MeetingAttr {
    public String key = "", value = "";
}
