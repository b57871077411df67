/*
 * Holds an ordered list of filter rows joined by one logical operator, and moves it between three
 * forms: reading FILTER_GROUP markup into GNVFilterRow objects, writing that markup back, and
 * emitting a DSML filter fragment. Each form hands the per-row work to GNVFilterRow, so the group
 * only chooses the wrapping element and keeps row order, which is list insertion order.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

public class GNVFilterGroup implements IGNVDSMLConstants, IGNVXObjectConstants
{
    /**
     * Raw list of GNVFilterRow; getFilterRows hands out this same list, so edits made through it
     * change the group.
     */
    ArrayList mFilterRows = new ArrayList();
    String msRowOperator = AND;
    
    public GNVFilterGroup()
    {
    }
    
    public GNVFilterGroup(Element aElem)
    {
        readGroupFromDOM(aElem);
    }
    
    /*
    <FILTER_GROUP LOGICAL_OP="And">
        <FILTER_ROW>
            <FILTER_ATTR>objectClass</FILTER_ATTR>
            <FILTER_VALUE>"TEST"</FILTER_VALUE>
            <RELATIONAL_OP>Equal To</RELATIONAL_OP>
        </FILTER_ROW>
    </FILTER_GROUP>
    */    
    public boolean readGroupFromDOM(Element aGroupElem)
    { 
        Element lRowElem;
        GNVFilterRow lFilterRow;
        
        // DOM getAttribute returns an empty string when LOGICAL_OP is absent, and any value other
        // than exactly "And" later produces a DSML or.
        setRowOperator(aGroupElem.getAttribute(XOBJECT_LOGICAL_OP));
        Element[] lRowList = GNVBase.getSubElements(aGroupElem, XOBJECT_FILTER_ROW);
        for(int i = 0; i < lRowList.length;i++)
        {
            lRowElem = lRowList[i];
            lFilterRow = new GNVFilterRow(lRowElem);
            // Rows are appended, not replaced, so reading into a group that already has rows keeps
            // the old ones ahead of the new ones.
            addFilterRow(lFilterRow);
        }
        return true;
    }

    /*
    <FILTER_GROUP LOGICAL_OP="And">
        <FILTER_ROW>
            <FILTER_ATTR>objectClass</FILTER_ATTR>
            <FILTER_VALUE>"TEST"</FILTER_VALUE>
            <RELATIONAL_OP>Equal To</RELATIONAL_OP>
        </FILTER_ROW>
    </FILTER_GROUP>
    */    
    public boolean writeGroupToDOM(Element aElement)
    {
        Element lGroupElem;
        
        // Takes the parent and creates the FILTER_GROUP element itself, whereas readGroupFromDOM
        // expects the FILTER_GROUP element, so a round trip must pass the created child back in.
        lGroupElem = GNVBase.createSubElement(aElement,XOBJECT_FILTER_GROUP);
        lGroupElem.setAttribute(XOBJECT_LOGICAL_OP, msRowOperator);
        
        Iterator lEnum = mFilterRows.iterator();
        while(lEnum.hasNext())
        {
            GNVFilterRow lRow = (GNVFilterRow)lEnum.next();
            lRow.writeFilterRowToDOM(lGroupElem);
        }
        
        return true;
    }    

    public void writeGroupDSMLToDOM(GNVActionComponent aActionComp, Element aElement) throws GNVException
    {
        Element lPrefixOp = null;
        Element lRoot;
        
        // With zero or one row no and/or wrapper is made and rows go straight under aElement;
        // three rows with "Or" give one or element holding three children.
        if (mFilterRows.size() > 1)
        {
            if (AND.equals(msRowOperator))
            {
                lPrefixOp = GNVXmlUtils.createSubElementNS(DSML_NS_URI, aElement, "and");
            }
            else
            {
                lPrefixOp = GNVXmlUtils.createSubElementNS(DSML_NS_URI, aElement, "or");
            }
        }
        lRoot = (lPrefixOp==null)?aElement:lPrefixOp;
        
        Iterator lEnum = mFilterRows.iterator();
        while(lEnum.hasNext())
        {
            GNVFilterRow lRow = (GNVFilterRow)lEnum.next();
            lRow.writeFilterRowDSMLToDOM(aActionComp, lRoot);
        }
        
    }    
    
    public Collection getFilterRows()
    {
        return mFilterRows;
    }

    public void addFilterRow(GNVFilterRow aFilterRow)
    {
        mFilterRows.add(aFilterRow);
    }

    public void removeFilterRow(GNVFilterRow aFilterRow)
    {
        // Removes the first element equal to the argument; GNVFilterRow keeps Object equality, so
        // only that same instance is removed.
        mFilterRows.remove(aFilterRow);
    }

    public String getRowOperator()
    {
        return msRowOperator;
    }

    public void setRowOperator(String asRowOperator)
    {
        msRowOperator = asRowOperator;
    }

}   // End class
