package com.syrorio.b2b.ee.jdbc.rt;

/**
 * This represents an into in an XML Document statement whose target
 * is either an expression, an xml element, or an xml attribute.
 *
 */

public class GNVJDBCInto {

    /**
     * Plain value holder. Nothing is validated, and the output expression and context stay null
     * until set.
     */
    private String msOutputExpr;
    private String msXPathContext;
    private GNVJDBCXMLGroup mGroup; // initially, null
    private boolean mbBase64Encode; // default false

    /**
     * Set the output expression.
     * @param expr
     */
    public void setOutputExpr(String expr) {
        msOutputExpr = expr;
    }

    /**
     * Get the output expression.
     * @return String
     */
    public String getOutputExpr() {
        return msOutputExpr;
    }

    /**
     * Get the context.
     * @return String
     */
    public String getContext() {
        return msXPathContext;
    }

    /**
     * Set the context.
     * @param xpath
     */
    public void setContext(String xpath) {
        msXPathContext = xpath;
    }

    /**
     * @return the GNVJDBCXMLGroup
     */
    public GNVJDBCXMLGroup getGroup() {
        return mGroup;
    }

    /**
     * @param group
     */
    public void setGroup(GNVJDBCXMLGroup group) {
        mGroup = group;
    }

    /**
     * Get the string for the target component.
     * @return String
     */
    public String toString() {
        // Returns the raw output expression, so this is null when setOutputExpr was never called.
        return getOutputExpr();
    }

    /**
     * @return whether or not the value should be base64 encoded.
     */
    public boolean isBase64Encode() {
        // False unless setBase64Encode(true) was called.
        return this.mbBase64Encode;
    }

    /**
     * @param bEncode whether or not the value should be base64 encoded.
     */
    public void setBase64Encode(boolean bEncode) {
        this.mbBase64Encode = bEncode;
    }

}
