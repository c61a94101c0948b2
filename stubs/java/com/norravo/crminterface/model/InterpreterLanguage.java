// Stand-in for the vendor SDK's interpretation language.
package com.norravo.crminterface.model;

public class InterpreterLanguage {
    public String code = "";
}
