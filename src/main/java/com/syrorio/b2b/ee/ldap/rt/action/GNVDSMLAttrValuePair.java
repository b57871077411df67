package com.syrorio.b2b.ee.ldap.rt.action;

/**
 * GNVDSMLAttrValuePair class
 */
public class GNVDSMLAttrValuePair {
    protected String msKey = null;
    protected String msValue = null;

    /**
     * GNVDSMLAttrValuePair constructor
     *
     * @param  String  asKey      key
     * @param  String  asValue  value
     */
    public GNVDSMLAttrValuePair(String asKey, String asValue) {
        // A null key is rejected so that equals and toString always have a key; a null value is
        // allowed.
        if (asKey == null) {
            throw new IllegalArgumentException();
        }

        msKey = asKey;
        msValue = asValue;
    }

    /**
     * Returns key
     *
     * @return    key
     */
    public String getKey() {
        return msKey;
    }

    /**
     * Sets key
     *
     * @param  asKey    key
     */
    public void setKey(String asKey) {
        msKey = asKey;
    }

    /**
     * Returns value
     *
     * @return    value
     */
    public String getValue() {
        return msValue;
    }

    /**
     * Sets value
     *
     * @param  asValue     the value for the pair
     */
    public void setValue(String asValue) {
        msValue = asValue;
    }

    /**
     * Returns a string representation
     * @return String representation of this GNVDSMLAttrValuePair
     */
    public String toString() {
        return new StringBuffer().append(msKey).append("=").append(msValue)
                                 .toString();
    }

    /**
     * Equality test
     * @param aPair  the object to compare
     * @return whether this object is equal to the input object
     */
    public boolean equals(Object aPair) {
        boolean lResult = false;

        try {
            if (aPair != null) {
                GNVDSMLAttrValuePair lTestPair = (GNVDSMLAttrValuePair) aPair;
                // A null value on this object throws NullPointerException. A null value on the
                // other object simply compares as not equal.
                if (getKey().equals(lTestPair.getKey()) &&
                    getValue().equals(lTestPair.getValue())) {
                    lResult = true;
                }
            }
        } catch (ClassCastException cex) {
            lResult = false;
        }

        return lResult;
    }
}
