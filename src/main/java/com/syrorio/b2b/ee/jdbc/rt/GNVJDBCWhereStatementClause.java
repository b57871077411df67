/*
 * Represents one comparison in a WHERE condition tree: column name, relation operator, right-side
 * expression and a flag marking the value as character data. It reads and writes these as four
 * child elements, and getWhereClause renders them as column, operator and right side separated by
 * spaces. When asked to evaluate, the right side is passed through the statement action's JDBC
 * component before quoting, which is where the statement action field is read.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

/**
 * A database specialized WHERE clause descendent.
 * Implements IGNVJDBCWhereStatement, and isn't a group.
 */

public class GNVJDBCWhereStatementClause extends GNVBase implements IGNVJDBCWhereStatement {

    GNVJDBCStatementAction mSQLStatement;

    String msColumn;
    String msRelationOperation;
    String msRightSideExpression;
    /**
     * When true, an evaluated right side is wrapped in single quotes; when false, an empty one
     * becomes 0.
     */
    boolean mbCharType;

    public GNVJDBCWhereStatementClause(GNVJDBCStatementAction sqlstmt) {
        super();
        msColumn = null;
        msRelationOperation = null;
        msRightSideExpression = null;
        mbCharType = false;
        mSQLStatement = sqlstmt;
    }

    public GNVJDBCWhereStatementClause(Element element, GNVJDBCStatementAction sqlstmt) {
        super();
        msColumn = null;
        msRelationOperation = null;
        msRightSideExpression = null;
        mbCharType = false;
        readFromDOM(element);
        mSQLStatement = sqlstmt;
    }


    public GNVJDBCWhereStatementClause(GNVJDBCWhereStatementClause other) {
        super();
        msColumn = null;
        msRelationOperation = null;
        msRightSideExpression = null;
        mbCharType = false;
        msColumn = other.getColumnName();
        msRelationOperation = other.getRelationOperation();
        msRightSideExpression = other.getRightSideExpression();
        mbCharType = other.mbCharType;
        mSQLStatement = other.mSQLStatement;
    }

    protected boolean readFromDOM(Element element) {
        msColumn = getSubElementString(element, "JDBCCONDCOL");
        msRelationOperation = getSubElementString(element, "JDBCCONDOP");
        msRightSideExpression = getSubElementString(element, "JDBCCONDRIGHTEXPRESSION");
        // JDBCVARCHAR must read exactly true for the character flag to be set; any other text
        // leaves it false.
        mbCharType = getSubElementString(element, "JDBCVARCHAR").equals("true");

        return true;
    }

    public Element writeToDOM(Element element) {
        GNVBase.createSubElement(element, "JDBCCONDCOL", this.getColumnName());
        GNVBase.createSubElement(element, "JDBCCONDOP", this.getRelationOperation());
        GNVBase.createSubElement(element, "JDBCCONDRIGHTEXPRESSION", this.getRightSideExpression());
        GNVBase.createSubElement(element, "JDBCVARCHAR", mbCharType ? "true" : "false");

        return element;
    }

    public String getWhereClause(boolean bEvaluateInsertParameters) {
        StringBuffer sb = new StringBuffer();

        // A null column or operator is appended by StringBuffer as the text null.
        sb.append(msColumn);
        sb.append(' ');
        sb.append(msRelationOperation);
        sb.append(' ');

        String sRightSideContents = msRightSideExpression;

        // Without evaluation the stored right side is appended as it is, with null shown as
        // nothing.
        if (sRightSideContents == null)
            sRightSideContents = "";

        if (bEvaluateInsertParameters) {
            try {
                // For BETWEEN, matched exactly and case-sensitively, the trimmed text is wrapped
                // in double quotes unless it already starts and ends with one, before evaluation.
                if (getRelationOperation().equals("BETWEEN")) {
                    if (!(sRightSideContents.startsWith("\"") && sRightSideContents.endsWith("\"")))
                        sRightSideContents = "\"" + sRightSideContents.trim() + "\"";
                }

                // An empty right side is not evaluated, so it reaches the type step as an empty
                // string.
                if (!sRightSideContents.equals("")) {
                    sRightSideContents = mSQLStatement.getJDBCComponent().evaluateExpression(sRightSideContents.toString());
                }

                // Quotes are added unless the value both starts and ends with a single quote.
                // Example: if evaluation yields abc for column NAME and operator =, the clause is
                // NAME = 'abc'; a non-character clause with an empty right side gives, say, QTY >
                // 0.
                if (mbCharType) {
                    if (!sRightSideContents.startsWith("'") || !sRightSideContents.endsWith("'"))
                        sRightSideContents = "'" + sRightSideContents + "'";
                } else {
                    if (sRightSideContents.equals(""))
                        sRightSideContents = "0";
                }
            } catch (Exception e) {
                // Any failure, including one from the evaluation call, is printed to standard
                // error and rethrown unchecked with the text as it stood at that point.
                System.err.println("** Error evaluating '" + sRightSideContents + "'");
                System.err.println(e.getMessage());
                throw new RuntimeException("Error evaluating '" + sRightSideContents + "'", e);
            }
        }

        sb.append(sRightSideContents);

        return sb.toString();
    }

    public boolean isGroup() {
        return false;
    }


/**
 *  Returns the columnname getter property
 *
 * @return the column name
 */
    public String getColumnName() {
        return msColumn;
    }

    public void setColumnName(String msColumn) {
        this.msColumn = msColumn;
    }
/**
 *  Returns the relation operation getter property
 *
 * @return the relation operation
 */
    public String getRelationOperation() {
        return msRelationOperation;
    }

    public void setRelationOperation(String msRelationOperation) {
        this.msRelationOperation = msRelationOperation;
    }

/**
 *  Returns the right side expression getter property
 *
 * @return the right side expression
 */
    public String getRightSideExpression() {
        return msRightSideExpression;
    }

    public void setRightSideExpression(String msRightSideExpression) {
        this.msRightSideExpression = msRightSideExpression;
    }


    /**
     * There is no getter; the flag is read directly by the copy constructor, writeToDOM and
     * getWhereClause.
     */
    public void setCharType(boolean b) {
        mbCharType = b;

    }


}
