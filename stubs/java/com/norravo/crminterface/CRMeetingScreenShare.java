// Stand-in for the vendor SDK's screen-share marking switch (marking on a shared screen is not modelled).
package com.norravo.crminterface;

public class CRMeetingScreenShare {
    public static void enableOtherMark(boolean allow) {}
}
