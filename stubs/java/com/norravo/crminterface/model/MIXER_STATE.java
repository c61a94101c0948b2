// Stand-in for the vendor SDK's server recording state.
package com.norravo.crminterface.model;

public enum MIXER_STATE {
    MIXER_NULL, MIXER_STARTING, MIXER_RECORDING
}
