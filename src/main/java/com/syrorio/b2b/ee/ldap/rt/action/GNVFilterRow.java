/*
 * Represents one attribute test of an LDAP search filter as an attribute name, a raw value
 * expression and a relational operator, read from and written to FILTER_ROW markup and turned into
 * a DSML filter element. The DSML path first evaluates the value through the action component
 * passed in, keeping both the component and the result in fields, then picks the DSML element from
 * the operator string. The FILTER_ROW path writes the raw, unevaluated value. Strict and negated
 * operators are built by wrapping the inverse inclusive test in a not element.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GNVFilterRow implements IGNVDSMLConstants, IGNVXObjectConstants
{
    protected String msAttribute = null;
    protected String msValue = null;
    protected String msRelationalOp = null; 
    /**
     * Result of evaluating msValue; it is set only by evaluateValueExpr during
     * writeFilterRowDSMLToDOM and read by every DSML branch.
     */
    protected String msEvalValue = null;
    /**
     * Kept from the last writeFilterRowDSMLToDOM call so evaluateValueExpr can reach it; it is
     * null until then.
     */
    protected GNVActionComponent mActionComp = null;
    
    public GNVFilterRow()
    {
        // The default row tests objectClass against the quoted expression "*", which becomes a
        // present element if its evaluation yields exactly *.
        setAttribute("objectClass");
        setValue("\"*\"");
        setRelationalOp(XOBJECT_EQUAL_TO);
    }
    
    public GNVFilterRow(Element aElem)
    {
        readFilterRowFromDOM(aElem);
    }

    /*
    <FILTER_ROW>
        <FILTER_ATTR>objectClass</FILTER_ATTR>
        <FILTER_VALUE>"TEST"</FILTER_VALUE>
        <RELATIONAL_OP>Equal To</RELATIONAL_OP>
    </FILTER_ROW>
    */
    public boolean readFilterRowFromDOM(Element aElem)
    { 
        String lsFilterAttr = GNVBase.getSubElementString(aElem, XOBJECT_FILTER_ATTR);
        String lsFilterValue = GNVBase.getSubElementString(aElem,XOBJECT_FILTER_VALUE);
        String lsRelationalOp = GNVBase.getSubElementString(aElem,XOBJECT_RELATIONAL_OP);
        
        // Values are stored exactly as read, with no check that the operator is one of the known
        // strings.
        setAttribute(lsFilterAttr);
        setValue(lsFilterValue);
        setRelationalOp(lsRelationalOp);
        return true;
    }

    /*
    <FILTER_ROW>
        <FILTER_ATTR>objectClass</FILTER_ATTR>
        <FILTER_VALUE>"TEST"</FILTER_VALUE>
        <RELATIONAL_OP>Equal To</RELATIONAL_OP>
    </FILTER_ROW>
    */
    public boolean writeFilterRowToDOM(Element aElement)
    {
        Element lRowElem;
        
        lRowElem = GNVBase.createSubElement(aElement,XOBJECT_FILTER_ROW);
        GNVBase.createSubElement(lRowElem,XOBJECT_FILTER_ATTR,getAttribute());
        // Writes the unevaluated expression so the value survives as authored; only the DSML path
        // evaluates it.
        GNVBase.createSubElement(lRowElem, XOBJECT_FILTER_VALUE, getValue());
        GNVBase.createSubElement(lRowElem, XOBJECT_RELATIONAL_OP, getRelationalOp());
        
        return true;
    }

    /*
		<filter>
			<equalityMatch name="objectClass">
				<value>inetOrgPerson</value>
			</equalityMatch>
		</filter>

		<greaterOrEqual name="x">
		  <value>10</value>
		</greaterOrEqual>
		
		<lessOrEqual name="x">
		  <value>10</value>
		</lessOrEqual>
     
		<present name="objectClass">
		</present>
		
		<substrings name="sn">
			<initial>sa</initial>
 			<final>s</final>
  		<any>Bugs</any>
  		<any>0333</any>
		</substrings> 
		
		<approxMatch name="sn">
		  <value>x</value>
		</approxMatch>
		
     */
    public void writeFilterRowDSMLToDOM(GNVActionComponent aActionComp, Element aElem) throws GNVException
    {
        // Must be set before evaluateValueExpr, which reads this field instead of taking a
        // parameter.
        mActionComp = aActionComp;
        Element lElem;
        Element lRoot = aElem;
        
        // Greater Than and Less Than are built as the negation of the opposite inclusive test:
        // Greater Than 10 becomes not(lessOrEqual 10) and Less Than 10 becomes not(greaterOrEqual
        // 10). Not Equal To becomes not around the equality or presence test.
        if ( 
            XOBJECT_NOT_EQUAL_TO.equals(msRelationalOp) ||
            XOBJECT_GT.equals(msRelationalOp) ||
            XOBJECT_LT.equals(msRelationalOp) )
        {
            lRoot = GNVXmlUtils.createSubElementNS(DSML_NS_URI, aElem, "not");
        }
        
        // Have to evaluate any expressions
        evaluateValueExpr();
        
        // Each test calls equals on the constant, so a null operator matches nothing; an operator
        // matching no branch, including Present, writes no element under lRoot.
        if (
            XOBJECT_NOT_EQUAL_TO.equals(msRelationalOp) ||
            XOBJECT_EQUAL_TO.equals(msRelationalOp) )
        {
            // A bare * is the DSML present test rather than an equality value, so Equal To *
            // yields present and Not Equal To * yields not(present).
            if (msEvalValue.equals("*"))
            {
                lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "present");
                lElem.setAttributeNS(DSML_NS_URI, "name", msAttribute);
            }
            else
            {
                lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "equalityMatch");
                writeDSMLAttributeValueAssertion(lElem);
            }
        }
        else if (
            XOBJECT_GT_OR_EQUAL_TO.equals(msRelationalOp) ||
            XOBJECT_LT.equals(msRelationalOp) )
        {
            lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "greaterOrEqual");
            writeDSMLAttributeValueAssertion(lElem);
        }
        else if (
            XOBJECT_LT_OR_EQUAL_TO.equals(msRelationalOp) ||
            XOBJECT_GT.equals(msRelationalOp) )
        {
            lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "lessOrEqual");
            writeDSMLAttributeValueAssertion(lElem);
        }
        else if (XOBJECT_APPROX_EQUAL_TO.equals(msRelationalOp))
        {
            lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "approxMatch");
            writeDSMLAttributeValueAssertion(lElem);
        }
        else if (XOBJECT_STARTS_WITH.equals(msRelationalOp))
        {
            // Each substring operator writes one child holding the evaluated value: initial for
            // Starts With, final for Ends With and any for Contains.
            lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "substrings");
            lElem.setAttributeNS(DSML_NS_URI, "name", msAttribute);
            GNVXmlUtils.createSubElementNS(DSML_NS_URI, lElem, "initial", msEvalValue);
        }
        else if (XOBJECT_ENDS_WITH.equals(msRelationalOp))
        {
            lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "substrings");
            lElem.setAttributeNS(DSML_NS_URI, "name", msAttribute);
            GNVXmlUtils.createSubElementNS(DSML_NS_URI, lElem, "final", msEvalValue);
        }
        else if (XOBJECT_CONTAINS.equals(msRelationalOp))
        {
            lElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, lRoot, "substrings");
            lElem.setAttributeNS(DSML_NS_URI, "name", msAttribute);
            GNVXmlUtils.createSubElementNS(DSML_NS_URI, lElem, "any", msEvalValue);
        }
        
    }

    private void writeDSMLAttributeValueAssertion(Element aElem) throws GNVException
    {
        // Shared by the value-assertion branches: a name attribute in the DSML namespace plus one
        // value child holding the evaluated text.
        aElem.setAttributeNS(DSML_NS_URI, "name", msAttribute);
        GNVXmlUtils.createSubElementNS(DSML_NS_URI, aElem, "value", msEvalValue);
    }
    
    private void evaluateValueExpr() throws GNVException
    {
        // Replaces msEvalValue on every call, so each DSML write reflects the current msValue.
        msEvalValue = mActionComp.evaluateExpression(msValue);
    }

    public String getAttribute()
    {
        return msAttribute;
    }

    public void setAttribute(String asAttribute)
    {
        msAttribute = asAttribute;
    }

    public String getValue()
    {
        return msValue;
    }

    public void setValue(String asValue)
    {
        msValue = asValue;
    }

    public String getRelationalOp()
    {
        return msRelationalOp;
    }

    public void setRelationalOp(String asRelationalOp)
    {
        msRelationalOp = asRelationalOp;
    }

}   // End class
