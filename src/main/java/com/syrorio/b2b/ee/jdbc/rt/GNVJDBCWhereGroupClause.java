/*
 * Represents one node in a tree of WHERE conditions: an ordered list of children, each either
 * another group or a single statement clause, joined by one logical operation. readFromDOM builds
 * the tree from nested JDBCCONDITION elements, choosing the child class from the Group attribute,
 * and writeToDOM writes the same shape back. getWhereClause walks the tree recursively through
 * IGNVJDBCWhereStatement, so each nested group adds its own parentheses and operation. Every node
 * built from XML is given the same statement action.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A group of WHERE conditions joined by a single logical operation.
 * Conditions may themselves be groups or single statement clauses.
 */

public class GNVJDBCWhereGroupClause extends GNVBase implements IGNVJDBCWhereStatement {

    GNVJDBCStatementAction mSQLStatement;

    Vector mvConditions;

    String msLogicalOperation;

    public GNVJDBCWhereGroupClause(GNVJDBCStatementAction sqlstmt) {
        super();
        // End is the operation until readFromDOM replaces it with the Operation attribute or
        // setLogicalOperation is called.
        msLogicalOperation = "End";
        mvConditions = new Vector();
        mSQLStatement = sqlstmt;
    }

    public GNVJDBCWhereGroupClause(Element element, GNVJDBCStatementAction sqlstmt) {
        super();
        msLogicalOperation = "End";
        mvConditions = new Vector();
        mSQLStatement = sqlstmt;
        readFromDOM(element);
    }

    /**
     * Copies the list but not its elements, so both groups share the same child condition objects.
     */
    public GNVJDBCWhereGroupClause(GNVJDBCWhereGroupClause other) {

        mvConditions = new Vector();
        for (Enumeration enumeration = other.mvConditions.elements(); enumeration.hasMoreElements();) {
            Object p = enumeration.nextElement();
            mvConditions.addElement(p);
        }
        msLogicalOperation = other.getLogicalOperation();
    }

    protected boolean readFromDOM(Element element) {
        // getChildNodes looks only at direct children, so conditions inside a nested group are
        // read by that group's own constructor rather than being added here as well.
        NodeList nl = element.getChildNodes();
        Element e = null;
        GNVBase condition = null;
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (n.getNodeName().equals("JDBCCONDITION")) {
                    e = (Element) n;
                    if (e.getAttribute("Group").equals("true"))
                        condition = new GNVJDBCWhereGroupClause(e, mSQLStatement);
                    else
                        condition = new GNVJDBCWhereStatementClause(e, mSQLStatement);
                    mvConditions.addElement(condition);
                }


            }
        }//end for loop
        msLogicalOperation = element.getAttribute("Operation");
        return true;
    }

    public Element writeToDOM(Element element) {
        Element tableXML;

        IGNVJDBCWhereStatement stmt = null;
        for (int i = 0; i < mvConditions.size(); i++) {
            stmt = (IGNVJDBCWhereStatement) mvConditions.elementAt(i);
            tableXML = GNVBase.createSubElement(element, "JDBCCONDITION");
            // The Group attribute written here is what readFromDOM tests to pick the class when
            // the element is read back.
            if (stmt.isGroup()) {
                tableXML.setAttribute("Group", "true");
                ((GNVJDBCWhereGroupClause) stmt).writeToDOM(tableXML);
            } else {
                tableXML.setAttribute("Group", "false");
                ((GNVJDBCWhereStatementClause) stmt).writeToDOM(tableXML);
            }
        }
        element.setAttribute("Operation", msLogicalOperation);

        return null;
    }


    public boolean isGroup() {
        return true;
    }

    /**
     * Example: children A = 1 and B = 2 with operation AND give (A = 1 AND B = 2); a single child
     * is returned without parentheses, and no children give an empty string. The flag is passed
     * unchanged to each child.
     */
    public String getWhereClause(boolean bEvaluateInsertParameters) {
        StringBuffer sb = new StringBuffer();

        if (mvConditions.size() > 1) {
            sb.append('(');
        }

        for (int n = 0; n < mvConditions.size(); n++) {
            if (n > 0) {
                sb.append(' ');
                sb.append(msLogicalOperation);
                sb.append(' ');
            }
            sb.append(((IGNVJDBCWhereStatement) mvConditions.elementAt(n)).getWhereClause(bEvaluateInsertParameters));
        }

        if (mvConditions.size() > 1) {
            sb.append(')');
        }

        return sb.toString();
    }

    /**
     *  Returns the logical operation getter property
     *
     * @return the logical operation
     */
    public String getLogicalOperation() {
        return msLogicalOperation;
    }

    public void setLogicalOperation(String msLogicalOperation) {
        this.msLogicalOperation = msLogicalOperation;
    }


    /**
     * Returns the live Vector, so changes made through it alter the clause this group produces.
     */
    public Vector getConditions() {
        return mvConditions;
    }

    public void setConditions(Vector mvConditions) {
        this.mvConditions = mvConditions;
    }
}
