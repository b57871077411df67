package com.syrorio.b2b.ee.ldap.rt.action;

/**
 *  GNVAttributeInfo class
 */
public class GNVAttributeInfo extends GNVDSMLAttrValuePair {
    /**
     * These three flags are written to and read from the ATTRIBUTE element as the "isRDN",
     * "naming" and "required" attributes.
     */
    protected boolean mbRDNSelected = false;
    protected boolean mbNaming = false;
    protected boolean mbRequired = false;

    /**
     * GNVAttributeInfo constructor
     *
     * @param  String    asKey        key
     * @param  String    asValue      value
     * @param  boolean   abRDNSelected  whether it is RDN selected
     * @param  boolean   abNaming     whether it is naming
     * @param  boolean   abRequired    whether it is required
     */
    public GNVAttributeInfo(String asKey, String asValue,
                            boolean abRDNSelected, boolean abNaming,
                            boolean abRequired) {
        super(asKey, asValue);

        mbRDNSelected = abRDNSelected;
        mbNaming = abNaming;
        mbRequired = abRequired;
    }

    /**
     * Returns whether it is required
     * @return    whether it is required
     */
    public boolean isRequired() {
        return mbRequired;
    }

    /**
     * Set required
     * @param  abRequired    required or not
     */
    public void setRequired(boolean abRequired) {
        mbRequired = abRequired;
    }

    /**
     * Returns whether it is naming
     *
     * @return    whether it is naming
     */
    public boolean isNamingAttr() {
        return mbNaming;
    }

    /**
     * Set naming
     *
     * @param  abNaming    naming or not
     */
    public void setNamingAttr(boolean abNaming) {
        mbNaming = abNaming;
    }

    /**
     * Returns whether it is RDN selected
     *
     * @return    whether it is RDN selected
     */
    public boolean isRDNSelected() {
        return mbRDNSelected;
    }

    /**
     * Set RDN selected
     *
     * @param  abRDNSelected    RDN selected or not
     */
    public void setRDNSelected(boolean abRDNSelected) {
        mbRDNSelected = abRDNSelected;
    }

    /**
     * Returns a string representation
     * @return String representation of this GNVAttributeInfo
     */
    public String toString() {
        // The RDN flag is left out of this string, even though equals compares it.
        return new StringBuffer().append(msKey).append("=").append(msValue)
                                 .append(" naming=").append(mbNaming)
                                 .append(" required=").append(mbRequired)
                                 .toString();
    }

    /**
     * Equality test
     * @param aPair  the object to compare
     * @return whether this object is equal to the input object (including class)
     */
    public boolean equals(Object aPair) {
        boolean lResult = false;

        try {
            if (aPair != null) {
                GNVAttributeInfo lTest = (GNVAttributeInfo) aPair;
                // A null key or value on this object throws NullPointerException here. Subclasses
                // also pass the cast, so this check is not strictly class-exact.
                if (getKey().equals(lTest.getKey()) &&
                    getValue().equals(lTest.getValue()) &&
                    isNamingAttr() == lTest.isNamingAttr() &&
                    isRDNSelected() == lTest.isRDNSelected() &&
                    isRequired() == lTest.isRequired()) {
                    lResult = true;
                }
            }
        } catch (ClassCastException cex) {
            // A non-GNVAttributeInfo argument ends up here and is reported as not equal.
            lResult = false;
        }

        return lResult;
    }
}
