// Stand-in for the vendor SDK's video effects.
package com.norravo.crminterface.model;

public class VideoEffects {
    public int denoise;
}
