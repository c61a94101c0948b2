// Stand-in for the vendor SDK's caption of a speaker: txt key "bypass" = recognised text, other keys = translations.
package com.norravo.crminterface.model;

import java.util.HashMap;

public class CaptionsDat {
    public short termID;
    public HashMap<String, String> txt = new HashMap<>();
    public boolean capsEnd;
}
