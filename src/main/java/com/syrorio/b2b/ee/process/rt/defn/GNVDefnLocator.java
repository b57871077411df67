/*
 * Holds the definition of a locator, which says how a service provider is found. It stores a
 * locator type, service, bind time and selection policy, and a message, part and field path. It
 * also keeps a connection name, web service binding and WSDL names, HTTP name/value parameters,
 * and certificate and XML signature settings. The Element constructor hands its element to
 * readFromDOM, and the readAttributes and readChildElement overrides here fill the fields;
 * writeChildElements writes them back. The message, part and field convert to and from a
 * "$message/part/field" string through GNVDefnMap.getXPathExpression and setXPathExpression. The
 * two locator-expression methods choose between that path and the service by locator type.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import HTTPClient.NVPair;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

//
// Locator Definition Object
//
public class GNVDefnLocator extends GNVDefnProcessObject
{
	//------
	// Data
	//------
	
	protected String		 msType = null;
	/**
	 * Used as the locator expression for every type except TYPE_MOBILE.
	 */
	protected String		 msService = null;
	protected String		 msActivity = null;
	protected String		 msMessage = null;
	protected String		 msMessagePart = null;
	protected String		 msDataField = null;
	/**
	 * Stored exactly as read; neither the setter nor the reader checks it against the BINDTIME_
	 * constants.
	 */
	protected String		 msBindTime = null;
	/**
	 * Stored as read; the setter does not check it against the SELECTION_POLICY_ constants.
	 */
	protected String		 msSelectionPolicy = null;
	protected String		 msDefault = null;
	protected String		 msInvoke = null;
	/**
	 * Holds NVPair entries in the order they were added; each composer:httpparam child appends
	 * one, and writeChildElements emits them in the same order.
	 */
	protected Vector         mHTTPParams = new Vector();
	/**
	 * Filled from the composer:connection child, unlike mConnectionObject, which is set only
	 * through its setter and is never read from or written to the DOM.
	 */
	protected String         msConnectionName = null;
	        // connection object
	protected GNVConnectionComponent	 mConnectionObject = null;	
	
	// web service attributes
	protected String         msBindingStyle = null;
	protected String         msWSDLResource = null;
	protected String         msWSDLService = null;
	protected String         msWSDLPort = null;
	
	// server-2-server security support
	protected String         msCertificateInfo = null;	
	/**
	 * Defaults to false; writeChildElements always emits it as composer:validate_xml_signature,
	 * even when false.
	 */
	protected boolean        mbXMLSignatureValidation = false;
	
	//------
	// Constants
	//------
	public final static String TYPE_STATIC 		= "static";
	/**
	 * Locator type values; only TYPE_MOBILE is compared in this class, and every other value,
	 * including a different letter case, takes the service branch.
	 */
	public final static String TYPE_lOCAL 		= "local";
	public final static String TYPE_ANY 		= "any";
	public final static String TYPE_UDDI 		= "UDDI";
	public final static String TYPE_MOBILE 		= "mobility";
	public final static String BINDTIME_STARTUP = "startup";
	public final static String BINDTIME_FIRSTHIT= "firsthit";
	public final static String SELECTION_POLICY_FIRST = "first";
	public final static String SELECTION_POLICY_RANDOM = "random";
	public final static String SELECTION_POLICY_USER = "user-defined";
	
	
	//------
	// Methods
	//------
	
	// Constructors
	
	public GNVDefnLocator()
	{
	}
	
	/**
	 * Fills the fields from the element through the base class readFromDOM.
	 */
	public GNVDefnLocator(Element e)
	{
		this.readFromDOM(e);
	}

	//------------------
	// Overridden methods
	//------------------
	
	// Reading
	
	protected void readAttributes(Element e)
	{
		// Read in the base class attributes.
		
		super.readAttributes(e);

		// Read in this object's attributes.
				
		setLocatorType(GNVBase.getElementAttribute(e, "type"));
		setService(GNVBase.getElementAttribute(e, "service"));
		setBindTime(GNVBase.getElementAttribute(e, "bindTime"));
		setSelectionPolicy(GNVBase.getElementAttribute(e, "selectionPolicy"));
		setActivity(GNVBase.getElementAttribute(e, "activity"));
		setMessage(GNVBase.getElementAttribute(e, "message"));
		setMessagePart(GNVBase.getElementAttribute(e, "messagePart"));
		setDataField(GNVBase.getElementAttribute(e, "dataField"));
		setDefault(GNVBase.getElementAttribute(e, "default"));
		setInvoke(GNVBase.getElementAttribute(e, "invoke"));
	}

	/**
	 * Dispatches on the exact qualified node name, including the "composer:" prefix; names that do
	 * not match go to the base class. A repeated composer:httpparam adds another pair, while any
	 * other repeated element overwrites the earlier value.
	 */
	protected void readChildElement(Element e)
	{
		// Read in a child element and handle it appropriately.

		String nodeName = e.getNodeName();
		if (nodeName.equals("composer:httpparam"))
{	
			// Element.getAttribute returns an empty string for a missing attribute, so an absent
			// name or value is stored as "" rather than null.
			this.addHTTPParam(
				e.getAttribute("name"),
				e.getAttribute("value")
			);
}
		else if (nodeName.equals("composer:connection"))
			this.setConnectionName(e.getAttribute("name"));
		else if (nodeName.equals("composer:binding"))
			this.setBindingStyle(e.getAttribute("style"));
		else if (nodeName.equals("composer:wsdl"))
			this.setWSDLResource(e.getAttribute("name"));
		else if (nodeName.equals("composer:wsdl_service"))
			this.setWSDLService(e.getAttribute("name"));
		else if (nodeName.equals("composer:wsdl_port"))
			this.setWSDLPort(e.getAttribute("name"));
		// server-2-server security support
		else if (nodeName.equals("composer:certificate_resource"))
			this.setCertificateInfo(e.getAttribute("name"));
		else if (nodeName.equals("composer:validate_xml_signature"))
		{
			// Validation stays off unless explicitly enabled
			if( e.getAttribute("value").equals("true") )
				this.setValidateXMLSignature(true);
		}
		else
			super.readChildElement(e);
	}

	
	// Writing
	
	protected void writeChildElements(Element e)
	{
		// Write out the base class elements.

		super.writeChildElements(e);
		// Null fields produce no child element; child elements are written before this object's
		// attributes are set on e.
		if (msConnectionName != null)
			GNVBase.createSubElement(e, "composer:connection").setAttribute("name", msConnectionName);
		if (msBindingStyle != null)
			GNVBase.createSubElement(e, "composer:binding").setAttribute("style", msBindingStyle);
		if (msWSDLResource != null)
			GNVBase.createSubElement(e, "composer:wsdl").setAttribute("name", msWSDLResource);			
		if (msWSDLService != null)
			GNVBase.createSubElement(e, "composer:wsdl_service").setAttribute("name", msWSDLService);			
		if (msWSDLPort != null)
			GNVBase.createSubElement(e, "composer:wsdl_port").setAttribute("name", msWSDLPort);
		if( msCertificateInfo != null )
			GNVBase.createSubElement(e, "composer:certificate_resource").setAttribute("name", msCertificateInfo);
		// Always created, so the output always states the validation flag explicitly as "true" or
		// "false".
		Element eValidate = GNVBase.createSubElement(e, "composer:validate_xml_signature");
		if( this.getValidateXMLSignature() )
			eValidate.setAttribute("value", "true");
		else
			eValidate.setAttribute("value", "false");

		// Write out the HTTPParams
		if ((mHTTPParams != null) && (mHTTPParams.size() > 0))
{	 
			Element eHTTPParam;
			NVPair nvPair;
			 
			// Each NVPair becomes its own composer:httpparam child, and readChildElement rebuilds
			// them in this order. The cast requires the vector to hold only NVPair objects.
			for (Enumeration enum1 = mHTTPParams.elements(); enum1.hasMoreElements(); )
			{
				nvPair = (NVPair)enum1.nextElement();
				eHTTPParam = GNVBase.createSubElement(e, "composer:httpparam");
				eHTTPParam.setAttribute("name", nvPair.getName());
				eHTTPParam.setAttribute("value", nvPair.getValue());
			}
}
			
		// Write out this object's attributes.

		if (msType != null)
			e.setAttribute("type", msType);
		// These attributes go on e itself, not on a child element; null fields are skipped.
		if (msService != null)
			e.setAttribute("service", msService);
		if (msBindTime != null)
			e.setAttribute("bindTime", msBindTime);
		if (msSelectionPolicy != null)
			e.setAttribute("selectionPolicy", msSelectionPolicy);
		if (msActivity != null)
			e.setAttribute("activity", msActivity);
		if (msMessage != null)
			e.setAttribute("message", msMessage);
		if (msMessagePart != null)
			e.setAttribute("messagePart", msMessagePart);
		if (msDataField != null)
			e.setAttribute("dataField", msDataField);
		if (msDefault != null)
			e.setAttribute("default", msDefault);
		if (msInvoke != null)
			e.setAttribute("invoke", msInvoke);
	}

	//-----------------------
	// Accessor/mutator methods
	//-----------------------
	
	public void         setLocatorType(String s)			{msType = s;}
	public String       getLocatorType()					{return msType;}
	public void         setService(String s)				{msService = s;}
	public String       getService()						{return msService;}
	public void         setConnectionName(String s)			{msConnectionName = s;}
	public String       getConnectionName()					{return msConnectionName;}
	/**
	 * Keeps the connection only in memory; writeChildElements writes the connection name, not this
	 * object.
	 */
	public void         setConnectionObject(GNVConnectionComponent c)		{mConnectionObject = c;}
	public GNVConnectionComponent getConnectionObject()					{return mConnectionObject;}
	public void         setBindTime(String s)				{msBindTime = s;}
	public String       getBindTime()						{return msBindTime;}
	public void         setSelectionPolicy(String s)		{msSelectionPolicy = s;}
	public String       getSelectionPolicy()				{return msSelectionPolicy;}
	public void         setActivity(String s)				{msActivity = s;}
	public String       getActivity()						{return msActivity;}
	public void         setMessage(String s)				{msMessage = s;}
	public String       getMessage()						{return msMessage;}
	public void         setMessagePart(String s)			{msMessagePart = s;}
	public String       getMessagePart()					{return msMessagePart;}
	public void         setDataField(String s)				{msDataField = s;}
	public String       getDataField()						{return msDataField;}
	public void         setDefault(String s)				{msDefault = s;}
	public String       getDefault()						{return msDefault;}
	public void         setInvoke(String s)					{msInvoke = s;}
	public String       getInvoke()							{return msInvoke;}

	/**
	 * Appends one pair and does not check for an existing pair with the same name, so duplicates
	 * are kept and written.
	 */
	public void addHTTPParam(String sName, String sValue)
	{
		NVPair nvPair = new NVPair(sName, sValue);
		mHTTPParams.addElement(nvPair);
	}

	/**
	 * Stores the caller's Vector reference, so later changes to that vector show up in this
	 * locator.
	 */
	public void         setHTTPParams(Vector v)				{mHTTPParams = v;}
	public Vector       getHTTPParams()						{return mHTTPParams;}

	public void         setBindingStyle(String s)			{msBindingStyle = s;}
	public String       getBindingStyle()					{return msBindingStyle;}
	public void         setWSDLResource(String s)			{msWSDLResource = s;}
	public String       getWSDLResource()					{return msWSDLResource;}
	public void         setWSDLService(String s)				{msWSDLService = s;}
	public String       getWSDLService()					{return msWSDLService;}
	public void         setWSDLPort(String s)				{msWSDLPort = s;}
	public String       getWSDLPort()						{return msWSDLPort;}

	
	//------------------------
	// XPath expression methods
	//------------------------

	public String getXPathExpression()
	{
		// For message "Order", part "body" and field "id", this returns "$Order/body/id"; an empty
		// or null message gives "".
		return GNVDefnMap.getXPathExpression(
			this.getMessage(),
			this.getMessagePart(),
			this.getDataField()
		);
	}
	
	/**
	 * Reverses getXPathExpression. The first character is always dropped, normally the '$'. For
	 * "$Order/body/id", the first slash is at 6, so the message is "Order", sParsed is "body/id",
	 * and the split at index 4 gives part "body" and field "id". Only the first slash in sParsed
	 * splits, so "a/b/c" gives part "a" and field "b/c". The argument must be non-null and
	 * non-empty, because substring(1) on "" throws.
	 */
	public void setXPathExpression(String sExpression)
	{
		int iFirstSlash, iSecondSlash;
		String sParsed;
		
		iFirstSlash = sExpression.indexOf('/');
		
		// A slash at index 0 or no slash at all both take the else branch, so "$Order" gives
		// message "Order" with an empty part and field.
		if (iFirstSlash > 0)
		{
			this.setMessage(sExpression.substring(1, iFirstSlash));
			sParsed = sExpression.substring(iFirstSlash + 1);
			iSecondSlash = sParsed.indexOf('/');
                        // If the first character is a quote, don't split on a slash
                        if (!sParsed.equals("") && (sParsed.charAt(0) == '"' || sParsed.charAt(0) == '\''))
                           iSecondSlash = -1;
			// Example: "$Msg/'a/b'" starts sParsed with a quote, so the whole "'a/b'" becomes the
			// part and the field becomes "".
			if (iSecondSlash >= 0)
			{
				this.setMessagePart(sParsed.substring(0, iSecondSlash));
				this.setDataField(sParsed.substring(iSecondSlash + 1));
			}
			else
			{
				this.setMessagePart(sParsed);
				this.setDataField("");					
			}
		}
		else
		{
			this.setMessage(sExpression.substring(1));
			this.setMessagePart("");
			this.setDataField("");
		}
	}

	// Returns the XPath expression for mobility locators and the service
	// for all other locator types.
	
	public String getLocatorExpression()
	{
		// Stays "" when no type is set; for a non-mobility type it becomes the service, which may
		// be null.
		String sLocatorExpr = "";
		if( getLocatorType() != null )
		{
			if( getLocatorType().equals(TYPE_MOBILE) )
			{
				sLocatorExpr = getXPathExpression();
			}
			else //static, local, any, UDDI
			{
				sLocatorExpr = getService();
			}
		}
		return sLocatorExpr;
	}

	// Returns the locator expression in the form used for evaluation:
	// for MobileLocator -- <message>.XPath("<messagePart>/<dataField>")
	// for all other locators -- "<service value>" NOTE: quotes included
	public String getServiceProviderLocatorExprForEvaluation()
	{
		// Returns null when no type is set. For a mobility locator with message "Order", part
		// "body" and field "id", it builds Order.XPath("body/id"). For any other type with service
		// "Svc", it builds "Svc" with the quotes. StringBuffer.append writes a null value as the
		// text "null".
		String sLocatorExpr = null;
		if( getLocatorType() != null )
		{
			StringBuffer sTempLocatorExpr = new StringBuffer();
			if( getLocatorType().equals(TYPE_MOBILE) )
			{
				sTempLocatorExpr.append( getMessage() );
				sTempLocatorExpr.append( ".XPath(\"" );
				sTempLocatorExpr.append( getMessagePart() );
				sTempLocatorExpr.append( "/" );
				sTempLocatorExpr.append( getDataField() );
				sTempLocatorExpr.append( "\")" );
			}
			else //static, local, any, UDDI
			{
				sTempLocatorExpr.append( "\"" );
				sTempLocatorExpr.append( getService() );
				sTempLocatorExpr.append( "\"" );
			}
			sLocatorExpr = sTempLocatorExpr.toString();
		}
		return sLocatorExpr;
	}
	
	// server-2-server security support
	public String getCertificateInfo()
	{
		return msCertificateInfo;
	}
	
	public void setCertificateInfo( String sCertificateInfo )
	{
		msCertificateInfo = sCertificateInfo;
	}
	
	/**
	 * Only readChildElement sets this flag to true from the DOM, and only when the value is
	 * exactly "true", case-sensitive; other values leave the current setting unchanged.
	 */
	public boolean getValidateXMLSignature()
	{
		return mbXMLSignatureValidation;
	}
	
	public void setValidateXMLSignature( boolean bXMLSignatureValidation )
	{
		mbXMLSignatureValidation = bXMLSignatureValidation;		
	}
}
