// Stand-in for the vendor SDK's captions config of a meeting.
package com.norravo.crminterface.model;

public class CaptionsCfg {
    public CAPTIONS_SHOW_TYPE _showType = CAPTIONS_SHOW_TYPE.CST_SHOW;
}
