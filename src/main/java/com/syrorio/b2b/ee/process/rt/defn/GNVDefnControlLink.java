package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The definition of a control link.
 */
public class GNVDefnControlLink extends GNVDefnLink
{
	protected GNVDefnCondition	mTransitionCondition = null;
	protected String					msResultMessageName;
	/**
	 * Public constructor
	 */
	public GNVDefnControlLink()
	{
		super();
	}

	public void copy( GNVDefnControlLink clonent)
	{
		super.copy(clonent);
		msResultMessageName = clonent.msResultMessageName;
		// The condition object is shared rather than duplicated, so a later change through one
		// link shows through the other.
		mTransitionCondition = clonent.mTransitionCondition;
	}

	/**
	 * Constructor override: Import a control link from a DOM Element.
	 *
	 * @param node an Element
	 */
	public GNVDefnControlLink( Element node )
	{
		super();
		readFromDOM( node );
	}

	/**
	 * Clone constructor.
	 *
	 * @param clonent A GNVDefnControlLink to clone.
	 */
	public GNVDefnControlLink( GNVDefnControlLink clonent )
	{
		super();
		// Cloning round-trips through a fresh DOM element, so the clone holds only what writeToDOM
		// and readFromDOM carry across.
		Element dom = GNVXMLFactory.createDocument().createElement("CONTROLLINK");
		clonent.writeToDOM( dom );
		readFromDOM( dom );
	}

	public Object clone()
	{
		return new GNVDefnControlLink( this );
	}

	/**
	 * Imports attributes from a source Element node.
	 *
	 * @param node the source Element node.
	 */
	protected void readAttributes( Element node )
	{
		super.readAttributes( node );

		String condExpr = GNVBase.getElementAttribute( node, "transitionCondition" );	
		setCondition( condExpr );
		// A missing result attribute means the default "{All Results}"; hasResultMessageName
		// treats that default as absent, so it is never written back.
		if (node.hasAttribute( "result" )) {
			setResultMessageName( GNVBase.getElementAttribute( node, "result" ) );
		} else {
			setResultMessageName( "{All Results}" );
		}

	}

	/**
	 *Exports properties to the empty target Element node.
	 *
	 *@param node The empty target Element node.
	 */
 	protected void writeAttributes( Element node )
 	{
		super.writeAttributes( node );
		if ( hasCondition() ) 
		{
			// This writes the expression string, not the condition object.
			node.setAttribute( "transitionCondition", getCondition().getCondition() );
		}
		if (hasResultMessageName()) {
			node.setAttribute( "result", getResultMessageName());
		}
	}
 	
 	public GNVDefnCondition getCondition()
 	{
 		return mTransitionCondition;
 	}
 	
	/**
	 * Get the conditional expression for this control link.
	 *
	 * @return XPath Conditional expression as a String.
	 */
	public String getConditionExpression()
	{
		String result = null;

		GNVDefnCondition condition = getCondition();
		if ( condition != null ) 
		{
			result = condition.getCondition();
		}
		return result;
	}

	/**
	 * Sets the conditional expression for this control link.
	 * If the expression passed in is null or empty, then the
	 * condition is cleared.
	 *
	 * @param condExpr X Path Conditional expression as a String.
	 */
	public void setCondition( String condExpr )
	{
		// An empty or null expression clears the condition, so a GNVDefnCondition held here is
		// never built from an empty string through this method.
		if ( ( condExpr == null ) || ( condExpr.length() == 0 ) ) 
		{
			setCondition( (GNVDefnCondition)null );
		} 
		else
		{
			setCondition( new GNVDefnCondition( condExpr ) );
		}
	}

	/**
	 * Sets the conditional expression for this control link.
	 * If the expression passed in is null or empty, then the
	 * condition is cleared.
	 *
	 * @param condExpr X Path Conditional expression as a String.
	 */
	public void setConditionExpression( String condExpr )
	{
		setCondition( condExpr );
	}
	
	/**
	 * Sets the condition for this control link.
	 *
	 * @param condExpr the condition, or null for none.
	 */
	public void setCondition( GNVDefnCondition condExpr )
	{
			mTransitionCondition = condExpr;
	}
	
	/**
	 * Returns true if there is a condition associated with the
	 * specified transition/link.
	 *
	 * @return true if there is a condition.
	 */
	public boolean hasCondition()
	{
		// This compares a GNVDefnCondition with a String, which is false for any non-null
		// condition, so only the null check matters.
		return ( getCondition() != null ) && ( !getCondition().equals( "" ) );
	}

	/**
	 * Gets the result Message associated with this Control Link.
	 * @return ResultMessageName Name of the result message
	 */
	public String getResultMessageName()
	{
		return msResultMessageName;
	}

	/**
	 * Sets the result Message associated with this Control Link.
	 */
	public void setResultMessageName( String messageName )
	{
			msResultMessageName = messageName;
	}

	/**
	 * is there a result Message name
	 * @return true if the Message name is not default or null
	 */
	public boolean hasResultMessageName()
	{
		// Returns false for null and for the "{All Results}" default, so neither is written as an
		// attribute.
		return (getResultMessageName() != null) && (!"{All Results}".equals(getResultMessageName()));
	}

	public Element getControlLinkDOM()
	{
		Element dom = GNVXMLFactory.createDocument().createElement("CONTROLLINK");
		writeToDOM( dom );
		return dom;
	}

	/**
	 * Returns the names of the expression properties of this link.
	 */
	public Enumeration getExpressionPropertyNames()
	{
		// The single name matches the getConditionExpression and setConditionExpression property
		// pair.
		Vector v = new Vector( 1 );
		v.add( "ConditionExpression" );
		return v.elements();
	}

}
