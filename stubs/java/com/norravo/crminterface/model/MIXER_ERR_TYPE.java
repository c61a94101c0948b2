// Stand-in for the vendor SDK's server recording error.
package com.norravo.crminterface.model;

public enum MIXER_ERR_TYPE {
    ERR_NULL
}
