package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Defines the executor for an activity.
 **/
public class GNVDefnActivityExecutor extends GNVDefnProcessObject
{
	protected String			msType					= null;
	protected GNVDefnActivity	mParentActivity			= null;
	protected String			msComponentType			= null;
	protected String			msComponentName			= null;

	public GNVDefnActivityExecutor()
	{
		super();
	}

	/**
	 * Fields are filled by readFromDOM, so msType stays null unless the element carries a
	 * composer:type attribute.
	 */
	public GNVDefnActivityExecutor( Element erRoot )
	{
		readFromDOM( erRoot );
	}

	protected void readAttributes( Element erRoot )
	{
		super.readAttributes( erRoot );

		// The type is stored with the "composer:" prefix in the attribute name, and
		// writeAttributes writes it back under the same name.
		setType( GNVBase.getElementAttribute( erRoot, "composer:type" ) );
	}

	public void setType( String sType )
	{
		msType = sType;
	}

	public String getType()
	{
		return msType;
	}

	/**
	 * Every executor asks to be re-executed after a failure unless a subclass overrides this.
	 */
	public boolean shouldReexecuteOnFailure()
	{
		return true;
	}

	/**
	 * This does not call super.writeAttributes, so only composer:type is written for the base
	 * executor.
	 */
	protected void writeAttributes( Element erRoot )
	{
		erRoot.setAttribute( "composer:type", getType() );
	}

	public void setParentActivity( GNVDefnActivity dActivity )
	{
		mParentActivity = dActivity;
	}

	public GNVDefnActivity getParentActivity()
	{
		return mParentActivity;
	}

	/**
	 * The parent activity must be set first; with no parent this throws a NullPointerException.
	 */
	public GNVXObjectFactory getXObjectFactory()
	{
		return getParentActivity().getProcessComponent().getGNVXObjectFactory();
	}

	
	/**
	 * Adds the specified message definition.
	 *
	 * @param messageDocument The XML document for a message
	 * @param msgType The kind of message to populate
	 *
	 */
	public void populateMessageForPickList( Document messageDocument, String msgType )
	{
		// All action subclasses should implement this method to
		// populate the specified message definition.
	}

	/**
	 * Adds the standard fault messages to the message definition.
	 *
	 * @param messageDoc The XML document of a message definition
	 *
	 */
	public void populateStandardFaultMessages( Document messageDoc )
	{
		// Add the standard fault messages.
		Element rootEl = messageDoc.getDocumentElement();
		// Add a <Fault> element
		Element faultEl = GNVBase.createSubElement( rootEl, "Fault" );
		// add <FaultInfo>
		Element faultInfo = GNVBase.createSubElement( faultEl, "FaultInfo" );
		// Add the <MainCode> element
		Element mainCodeEl = GNVBase.createSubElement( faultInfo, "MainCode" );
		// Add the <SubCode> element
		Element subCodeEl = GNVBase.createSubElement( faultInfo, "SubCode" );
		// Add the <MessageText> element
		Element msgTextEl = GNVBase.createSubElement( faultInfo, "MessageText" );

		// If the XML document has a root element named _SystemFault then add the
		// elements describing the original fault
		if( rootEl.getTagName().equals( "_SystemFault" ) )
		{
			// Add the exception specific elements.
			Element origFaultEl = GNVBase.createSubElement( faultInfo, "OriginalFault" );
			// These reassignments point the locals at the OriginalFault copies; only the elements
			// appended to the document matter.
			mainCodeEl = GNVBase.createSubElement( origFaultEl, "MainCode" );
			subCodeEl = GNVBase.createSubElement( origFaultEl, "SubCode" );
			msgTextEl = GNVBase.createSubElement( origFaultEl, "MessageText" );
		}
	}
	/**
	 * Every executor accepts events unless a subclass overrides this.
	 */
	public boolean canEventBeConsumed()
	{
        return true;
	}

    public void setComponentName( String msComponentName )
    {
        this.msComponentName = msComponentName;
    }

    public String getComponentName()
    {
        return msComponentName;
    }

    public void setComponentType( String msComponentType )
    {
        this.msComponentType = msComponentType;
    }

    public String getComponentType()
    {
        return msComponentType;
    }
}
