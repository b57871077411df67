// Stand-in for IBM CICS Transaction Gateway's EPI terminal definition, which can't be had.
package com.ibm.ctg.epi;

public class Terminal {
    private String msServerName = "";

    public void setServerName(String name) {
        msServerName = name;
    }

    public String getServerName() {
        return msServerName;
    }
}
