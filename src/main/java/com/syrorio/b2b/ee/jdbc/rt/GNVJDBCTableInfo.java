/*
 * Holds one table used by a generated SQL statement: its name, an optional correlation name and an
 * ordered list of projected column names. It moves these to and from the XML child elements
 * JDBCTABLENAME, JDBCCORRNAME and one JDBCCOLUMN per column, and readFromDOM and writeToDOM use
 * the same names, so a written element reads back to the same state. getFullQualifier gives the
 * text for a FROM clause, while toString gives the correlation name when there is one and the
 * table name otherwise.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVJDBCTableInfo extends GNVBase {

    String msTableName;
    String msCorrelationName;
    /**
     * Column names in insertion order; duplicates are kept because addColumn does not check for
     * them.
     */
    Vector mvColumns;


    public GNVJDBCTableInfo(String tablename, String corrname) {
        super();
        mvColumns = new Vector();
        msTableName = tablename;
        msCorrelationName = corrname;
    }

    public GNVJDBCTableInfo(Element element) {
        super();
        mvColumns = new Vector();
        readFromDOM(element);
    }

    /**
     * Copies the names and each column string into a new Vector, so later addColumn or
     * removeColumn calls on either object leave the other unchanged.
     */
    public GNVJDBCTableInfo(GNVJDBCTableInfo other) {
        super();
        mvColumns = new Vector();
        msTableName = other.msTableName;
        msCorrelationName = other.msCorrelationName;
        for (Enumeration enumeration = other.mvColumns.elements(); enumeration.hasMoreElements();) {
            String p = (String) enumeration.nextElement();
            mvColumns.addElement(p);
        }
    }

    protected boolean readFromDOM(Element element) {
        this.setTableName(getSubElementString(element, "JDBCTABLENAME"));
        // The correlation name is read with an extra null argument; a null correlation name is
        // what writeToDOM, getFullQualifier and toString test for.
        this.setCorrelationName(getSubElementString(element, "JDBCCORRNAME", null));
        //add each column as well
        NodeList nl = element.getElementsByTagName("JDBCCOLUMN");
        // getElementsByTagName matches JDBCCOLUMN at any depth below the element. A column is
        // added only when its first child exists and has a node value, so an empty JDBCCOLUMN
        // element is skipped.
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getFirstChild() != null) {
                String innerValue = nl.item(i).getFirstChild().getNodeValue();
                if (innerValue != null)
                    this.addColumn(innerValue);
            }
        }

        return true;
    }

    public Element writeToDOM(Element element) {
        GNVBase.createSubElement(element, "JDBCTABLENAME", getTableName());
        if (getCorrelationName() != null) {
            GNVBase.createSubElement(element, "JDBCCORRNAME", getCorrelationName());
        }
        //Put each column into the XML file
        for (Enumeration enumeration = mvColumns.elements(); enumeration.hasMoreElements();) {
            GNVBase.createSubElement(element, "JDBCCOLUMN", enumeration.nextElement().toString());
        }
        return null;
    }

    public void addColumn(String p) {
        mvColumns.addElement(p);
    }

    /**
     * Vector.removeElement removes only the first equal entry, so a name added twice remains once.
     */
    public void removeColumn(String p) {
        mvColumns.removeElement(p);
    }

    public void clearProjectedColumns() {
        // Replaces the Vector rather than emptying it, so an Enumeration already returned by
        // getProjectedColumns keeps walking the old columns.
        this.mvColumns = new Vector();
    }

    public boolean isColumnProjected(String p) {
        for (Enumeration e = mvColumns.elements(); e.hasMoreElements();) {
            String curr = e.nextElement().toString();
            if (curr.equals(p))
                return true;
        }
        return false;
    }


    /**
     * Throws ArrayIndexOutOfBoundsException when i is outside 0 to getProjectedColumnCount() minus
     * one.
     */
    public String getProjectedColumn(int i) {
        return mvColumns.elementAt(i).toString();
    }

    public int getProjectedColumnCount() {
        return mvColumns.size();
    }


    public Enumeration getProjectedColumns() {
        return mvColumns.elements();
    }

    /**
      * Getter for the table name associated with this table
      */
    public String getTableName() {
        return msTableName;
    }

    public void setTableName(String msTableName) {
        this.msTableName = msTableName;
    }

    /**
      * Getter for the correlation name associated with this table
      */
    public String getCorrelationName() {
        return msCorrelationName;
    }

    public void setCorrelationName(String msCorrelationName) {
        this.msCorrelationName = msCorrelationName;
    }

    /**
      * Return the qualified name (including corr. name if it exists) for addition to FROM clause
      */
    public String getFullQualifier() {
        String res;

        res = getTableName();
        // Example: table ORDERS with correlation name O gives ORDERS O; with no correlation name
        // it gives ORDERS.
        if (getCorrelationName() != null) {
            res = res + " " + getCorrelationName();
        }

        return res;
    }

    /**
     * Return a string representation of this table info object
     */
    public String toString() {
        return (getCorrelationName() != null) ? getCorrelationName() : getTableName();
    }
}
