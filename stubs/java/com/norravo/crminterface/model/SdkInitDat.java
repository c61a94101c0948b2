// Stand-in for the vendor SDK's meeting-core init data.
package com.norravo.crminterface.model;

public class SdkInitDat {
    public String oemID = "", curLanguage = "", sdkDatDir = "", clientVer = "", cfgFileName = "", productType = "", deviceType = "";
    public boolean supportPortrait;
}
