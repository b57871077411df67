package com.syrorio.b2b.ee.jdbc.rt;

/**
 * Implemented by all objects that can be added to the WHERE part
 * of the SQL statement.
 */
public interface IGNVJDBCWhereStatement {

    /**
     * Check if this object is a group of expressions or
     * a simple expression (atomic).
     * @return Returns <code>true</code> if this
     * object is a group of expressions 
     * and <code>false</code> otherwise.
     */
    public boolean isGroup();

    /**
     * Returns the SQL command string for an atomic expression.
     * @param abIsCompoundOp if this expression is part
     * of a compound boolean expression. If <code>true</code>, the expression
     * should be grouped in parenthesis as at least one
     * boolean operator is used in it.
     * @return The SQL code.
     */
    public String getWhereClause(boolean abIsCompoundOp);
}
