/*
 * Keeps a flat list of WHERE conditions, each a four-element Vector of column, operator, variable
 * and logical operator strings, and serializes them to and from JDBCCONDITION elements.
 * addCondition builds every such Vector and readFromDOM goes through it; writeToDOM and
 * getWhereClause read positions 0 to 3 in that order.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVJDBCWhereInfo extends GNVBase {

    Vector mConditions;

    public GNVJDBCWhereInfo() {
        super();
        mConditions = new Vector();
    }

    public GNVJDBCWhereInfo(Element element) {
        super();
        mConditions = new Vector();
        readFromDOM(element);

    }

    /**
     * Adds the same condition Vectors rather than copies, so editing a Vector returned by
     * getCondition on one object also changes the other.
     */
    public GNVJDBCWhereInfo(GNVJDBCWhereInfo other) {
        super();

        mConditions = new Vector();

        for (Enumeration enumeration = other.mConditions.elements(); enumeration.hasMoreElements();) {
            Object v = enumeration.nextElement();
            mConditions.addElement(v);

        }
    }


    protected boolean readFromDOM(Element element) {
        // getElementsByTagName also finds JDBCCONDITION elements nested at any depth below the
        // element.
        NodeList nl = element.getElementsByTagName("JDBCCONDITION");
        Element e = null;
        for (int i = 0; i < nl.getLength(); i++) {
            e = (Element) nl.item(i);
            this.addCondition(getSubElementString(e, "JDBCCONDCOL"), 
							  getSubElementString(e, "JDBCCONDOP"),
							  getSubElementString(e, "JDBCCONDVAR"),
							  getSubElementString(e, "JDBCCONDLOG"));
        }
        return true;
    }

    public Element writeToDOM(Element element) {
        Element tableXML;

        Vector v = null;

        for (Enumeration enumeration = mConditions.elements(); enumeration.hasMoreElements();) {
            v = (Vector) enumeration.nextElement();
            tableXML = GNVBase.createSubElement(element, "JDBCCONDITION");
            GNVBase.createSubElement(tableXML, "JDBCCONDCOL", v.elementAt(0).toString());
            // Only the operator is written through createCDataSection; readFromDOM reads it back
            // with getSubElementString like the other three parts.
            GNVBase.createCDataSection(tableXML, "JDBCCONDOP", v.elementAt(1).toString());
            GNVBase.createSubElement(tableXML, "JDBCCONDVAR", v.elementAt(2).toString());
            GNVBase.createSubElement(tableXML, "JDBCCONDLOG", v.elementAt(3).toString());
        }
        return null;
    }

    public void addCondition(String colname, String op, String varname, String logop) {
        Vector vCondition = new Vector(4);
        vCondition.addElement(colname);
        vCondition.addElement(op);
        vCondition.addElement(varname);
        vCondition.addElement(logop);

        mConditions.addElement(vCondition);
    }

    public void removeCondition(int i) {
        mConditions.removeElementAt(i);
    }

    public void clearConditions() {
        mConditions.removeAllElements();
    }

    public int getConditionCount() {
        return mConditions.size();
    }

    public Vector getCondition(int i) {
        return (Vector) mConditions.elementAt(i);
    }

    /**
     * Concatenates the four parts of each condition with nothing between them and a space after
     * each condition. Example: column ID, operator =, variable 5 and an empty logical operator
     * give a newline, four spaces, WHERE ID=5 and a trailing space; with no conditions the result
     * is empty.
     */
    protected String getWhereClause() {
        String st = "";

        if (getConditionCount() > 0) {
            st += "\n    WHERE ";
            for (int i = 0; i < getConditionCount(); i++) {
                Vector v = this.getCondition(i);
                st += v.elementAt(0).toString();
                st += v.elementAt(1).toString();
                st += v.elementAt(2).toString();
                st += v.elementAt(3).toString();
                st += " "; //separate each condition with a space
            }
        }
        return st;
    }

}
