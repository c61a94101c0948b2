// Stand-in for the vendor SDK's camera description.
package com.norravo.crminterface.model;

public class CameraInfo {
    public short camID;
    public String camName = "";
    public boolean bSupportParams; // pan/tilt/zoom
}
