// Stand-in for the vendor SDK's web server protocol (ordinal).
package com.norravo.crminterface.model;

public enum WEBPROTOCOL {
    WEBP_HTTP, WEBP_HTTPS, WEBP_HTTPS_NOVERIFY
}
