package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

public class GNVDefnJoinCondition extends GNVDefnCondition {
	public String msWhen = null;
	
	/**
	 * default constructor.
	 */
	public GNVDefnJoinCondition() {
		super();
	}
	/**
	 * Constructor a condition property.
	 *
	 * @param condXPath the XPath expression
	 */
	public GNVDefnJoinCondition(String condXPath) {
		// The XPath constructor defaults "when" to "deferred"; the other constructors take it from
		// the element or leave it null.
		super( condXPath );
		setWhen("deferred");
	}
	
	/**
	 * Constructor: Import from XML Element.
	 *
	 * @param source The source data for constructing this object.
	 */
	public GNVDefnJoinCondition(Element source) {
		readFromDOM(source);
	}
	
	protected void readAttributes( Element erRoot )
	{
		super.readAttributes( erRoot );
		
		//<attribute name="condition" type="xpath"  default="" />
		setCondition( GNVBase.getElementAttribute( erRoot, "condition" ) );
		//<enumeration name="when" type="string" default="deferred"  values="immediate|deferred" />
		setWhen( GNVBase.getElementAttribute( erRoot, "when" ) );
	}
	 protected void writeAttributes( Element erRoot )
	 {
		super.writeAttributes( erRoot );
		// Both attributes are always written, so null values are passed straight to setAttribute.
		erRoot.setAttribute( "condition", getCondition() );
		erRoot.setAttribute( "when", getWhen() );
	 }

	public void setWhen(String msWhen) {
		this.msWhen = msWhen;
	}

	public String getWhen() {
		return msWhen;
	}

}
