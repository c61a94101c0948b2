// Stand-in for the vendor SDK's shared media state.
package com.norravo.crminterface.model;

public enum MEDIA_STATE {
    MEDIA_PLAY, MEDIA_PAUSE
}
