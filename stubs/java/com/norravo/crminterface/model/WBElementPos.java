// Stand-in for the vendor SDK's element position.
package com.norravo.crminterface.model;

public class WBElementPos {
    public ElementID eID = new ElementID();
    public float x, y;
}
