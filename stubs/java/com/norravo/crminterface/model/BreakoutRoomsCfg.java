// Stand-in for the vendor SDK's breakout rooms config (stateTime in server seconds, countDown in seconds).
package com.norravo.crminterface.model;

public class BreakoutRoomsCfg {
    public int state, allowChgRoom, allowGoBack, countDown;
    public long stateTime;
}
