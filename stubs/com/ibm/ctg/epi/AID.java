// Stand-in for IBM CICS Transaction Gateway's EPI AID (attention key), which can't be had.
package com.ibm.ctg.epi;

public class AID {
    public static final AID ENTER = new AID("enter");
    public static final AID CLEAR = new AID("clear");
    public static final AID PF3 = new AID("pf3");

    private final String mName;

    public AID(String name) {
        mName = name == null ? "enter" : name.toLowerCase();
    }

    public boolean equals(Object o) {
        return o instanceof AID && ((AID) o).mName.equals(mName);
    }

    public int hashCode() {
        return mName.hashCode();
    }

    public String toString() {
        return mName;
    }
}
