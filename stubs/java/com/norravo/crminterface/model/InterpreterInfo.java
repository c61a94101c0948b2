// Stand-in for the vendor SDK's interpreter's languages.
package com.norravo.crminterface.model;

public class InterpreterInfo {
    public String from = "", to = "";
}
