// Stand-in for the vendor SDK's picture size.
package com.norravo.crminterface.model;

public class Size {
    public int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
