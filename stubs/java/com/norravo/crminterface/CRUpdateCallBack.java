// Stand-in for the vendor SDK's client-update callback (newest version and download servers).
package com.norravo.crminterface;

public interface CRUpdateCallBack {
    boolean onUpdate(String newVer, String servers);
}
