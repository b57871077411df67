package com.syrorio.b2b.ee.ldap.rt.action;

/**
 * GNVDSMLAttrValueModifier class
 */
public class GNVDSMLAttrValueModifier
    extends
        GNVDSMLAttrValuePair {
    protected int miType = 0;
    public static final int MODIFY_OPTYPE_ADD = 0;
    public static final int MODIFY_OPTYPE_DELETE = 1;
    public static final int MODIFY_OPTYPE_REPLACE = 2;
    public static final String OPERATION_ADD = "add";
    public static final String OPERATION_DELETE = "delete";
    public static final String OPERATION_REPLACE = "replace";

    /**
     * GNVDSMLAttrValueModifier constructor.
     *
     * @param   asKey   key
     * @param   asValue  value
     * @param   aiType    type
     */
    public GNVDSMLAttrValueModifier(String asKey, String asValue, int aiType) {
        super(asKey, asValue);
        miType = aiType;
    }

    /**
     * Gets type of this GNVDSMLAttrValueModifier. Value will be one of:  MODIFY_OPTYPE_ADD,
     * MODIFY_OPTYPE_DELETE, MODIFY_OPTYPE_REPLACE.
     *
     * @return  the type of this GNVDSMLAttrValueModifier
     */
    public int getType() {
        return miType;
    }

    /**
     * Sets the type of this GNVDSMLAttrValueModifier.
     *
     * @param  aiType     type for the GNVDSMLAttrValueModifier
     */
    public void setType(int aiType) {
        miType = aiType;
    }

    public String getOperationName() {
        // Any unknown type code is reported as "add".
        switch (miType) {
            case MODIFY_OPTYPE_ADD:
                return OPERATION_ADD;
            case MODIFY_OPTYPE_DELETE:
                return OPERATION_DELETE;
            case MODIFY_OPTYPE_REPLACE:
                return OPERATION_REPLACE;
            default:
                return OPERATION_ADD;
        }
    }

    /**
     * Any name other than "add" or "delete", including null, maps to REPLACE. This is not
     * symmetric with getOperationName's default.
     */
    public static int getTypeForOperationName(String asName) {
        if (OPERATION_ADD.equals(asName)) {
            return MODIFY_OPTYPE_ADD;
        } else if (OPERATION_DELETE.equals(asName)) {
            return MODIFY_OPTYPE_DELETE;

        } else {
            return MODIFY_OPTYPE_REPLACE;
        }
    }

    public String toString() {
        return new StringBuffer().append(msKey).append("=").append(msValue)
                                 .toString();
    }

    /**
     * Equality test
     * @param aModifier the object to compare
     * @return whether this object is equal to the input object
     */
    public boolean equals(Object aModifier) {
        boolean lResult = false;

        try {
            if (aModifier != null) {
                GNVDSMLAttrValueModifier lTestMod = (GNVDSMLAttrValueModifier) aModifier;
                // The type is compared as well as key and value, so add and delete of the same
                // pair are not equal.
                if (getKey().equals(lTestMod.getKey()) &&
                    getValue().equals(lTestMod.getValue()) &&
                    getType() == lTestMod.getType()) {
                    lResult = true;
                }
            }
        } catch (ClassCastException cex) {
            lResult = false;
        }

        return lResult;
    }
}
