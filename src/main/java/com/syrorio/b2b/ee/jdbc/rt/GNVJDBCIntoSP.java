package com.syrorio.b2b.ee.jdbc.rt;

/**
 * This represents into functionality in an XML Document statement whose target
 * is either an expression, an xml element, or an xml attribute.
 *
 */

public class GNVJDBCIntoSP extends GNVJDBCInto {

    /**
     * Data type and scale default to empty strings, while the column number defaults to null.
     */
    private String msDataType = "";
    private String msScale = "";
    /**
     * A new parameter counts as mapped until setMapped(false) is called.
     */
    private boolean mbMapped = true;
    /**
     * OUT_PARAMETER may be used before its declaration because it is a compile-time constant.
     * Every new instance starts as OUT.
     */
    private String msQualifier = OUT_PARAMETER;
    private String msColumnNo;
    public static final String IN_PARAMETER = "IN";
    public static final String OUT_PARAMETER = "OUT";
    /**
     * Contains a space, so any comparison should use this constant rather than a typed literal.
     */
    public static final String INOUT_PARAMETER = "IN OUT";


    /**
     * Get the JDBC type of a string
     * @return String
     */
    public String getDataType() {
        return msDataType;
    }

    /**
     * Set the JDBC type of a string.
     * @param type
     */
    public void setDataType(String type) {
        msDataType = type;
    }

    /**
     * Get the column number if mapped.
     * @return String
     */
    public String getColumnNo() {
        return msColumnNo;
    }

    /**
     * Set the column number if mapped.
     * @param colno
     */
    public void setColumnNo(String colno) {
        msColumnNo = colno;
    }

    /**
     * Get the scale if mapped.
     * @return String
     */
    public String getScale() {
        return msScale;
    }

    /**
     * Set the scale if mapped.
     * @param scale
     */
    public void setScale(String scale) {
        msScale = scale;
    }

    /**
     * Get the qualifier.
     * Can be one of IN_PARAMETER, OUT_PARAMETER, INOUT_PARAMETER
     * @return String
     */
    public String getQualifier() {
        return msQualifier;
    }

    /**
     * Set the qualifier.
     * Can be one of IN_PARAMETER, OUT_PARAMETER, INOUT_PARAMETER
     * @param q
     */
    public void setQualifier(String q) {
        // Any string is accepted. Nothing limits q to the three constants.
        msQualifier = q;
    }

    /**
     * Is this parameter mapped to a column?
     * @return boolean
     */
    public boolean isMapped() {
        return mbMapped;
    }

    /**
     * Set mapped state.
     * @param m
     */
    public void setMapped(boolean m) {
        mbMapped = m;
    }

}
