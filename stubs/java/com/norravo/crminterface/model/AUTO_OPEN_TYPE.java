// Stand-in for the vendor SDK's "open mic/camera on entry" setting.
package com.norravo.crminterface.model;

public enum AUTO_OPEN_TYPE { AOT_USELOCAL, AOT_OPEN, AOT_CLOSE }
