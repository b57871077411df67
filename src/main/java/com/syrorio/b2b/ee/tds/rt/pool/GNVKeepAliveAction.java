package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

/**
 * GNVKeepAliveAction holds the keep alive actions of a session
 *
 */
public class GNVKeepAliveAction extends GNVLogAction 
{
	/**
	 * Constructor that takes an actionTypeName and actionComponent
	 */
	public GNVKeepAliveAction( String actionTypeName,  GNVActionComponent actionComponent){
		super(actionTypeName, actionComponent);
	}
	
	/**
	 * Copy Constructor
	 * @param sourceKeepAliveAction action source
	 */
	public GNVKeepAliveAction( GNVKeepAliveAction sourceKeepAliveAction){
		super(sourceKeepAliveAction);
	}
	
	/**
	 * Constructor that takes an element node and actionComponent per API.
	 *
	 * @param Element element - The Element object in the xconsessionsettings dom
	 * that contains the attributes for this action.
	 * 
	 */
	public GNVKeepAliveAction( String actionTypeName, GNVActionComponent actionComponent, Element element){
		super(actionTypeName, actionComponent, element);
		// The base constructor leaves the action list unset, so this read is what creates it.
		readFromDOM( element );
	}
	
	/**
	 * public method that reads the Action object from the given XML.
	 * 
	 * @param element - The Element object that contains the attributes for
	 * this action
	 * 
	 */
	
	protected void readFromDOM( Element element ){
	    //xconsessionsettings/XKEEPALIVE
		element.getElementsByTagName("XKEEPALIVE"); //$NON-NLS-1$;

		//Create actionList representing KeepAlive based on the presence
		//assuming that there are will be only one occurrence of <XKEEPALIVE> element 
		//in xconsessionsettings or one occurence of <XKEEPALIVEACTIONS> element in xconsessionsettings
		//if there are more then only the last one will prevail.
		
		
		Element actionsElement = (Element) GNVXMLDocument.findDescendentNode(element, "XKEEPALIVEACTIONS" ); //$NON-NLS-1$
		// Only the first XKEEPALIVEACTIONS found below the element is used; without one the
		// keep-alive runs no child actions.
		if( actionsElement != null )
		{
			mActions = new GNVActionList(getComponent(), actionsElement );
		}
		else
		{
			mActions = new GNVActionList(getComponent());//empty action list
		}
				
	    //set the proper description for the action list
		mActions.setDescription(GNV_3270_KEEPALIVE_DESCRIPTION);

	}
	
	/**
	 * public method that writes the Action object to the given
	 * XML Document under the given node
	 * 
	 * @param parent - The parent Element object to write to.
	 * 
	 */	
	public Element writeObjectToDOM( Element parentElement ){
		//write the common part
		super.writeObjectToDOM(parentElement);
		
			// Always writes an XKEEPALIVE with an XKEEPALIVEACTIONS child, even for an empty list,
			// matching what readFromDOM looks for.
			Element keepAliveElem = (Element) GNVBase.createSubElement( parentElement, "XKEEPALIVE" ); //$NON-NLS-1$
			Element actionsElem = (Element) GNVBase.createSubElement( keepAliveElem, "XKEEPALIVEACTIONS" ); //$NON-NLS-1$
			mActions.writeObjectToDOM(actionsElem);
		
		return keepAliveElem;
		
	}
	
	/**
	 * public method that simply creates a default description
	 * 
	 * @return The description String for this action.
	 *
	 */ 
	public String getDescription(){
		StringBuffer desc = new StringBuffer("KEEP ALIVE"); //$NON-NLS-1$
		return desc.toString();
	}
	
	/**
     * public method that clones this action
     * 
     * 
     */ 
	public Object clone(){
		return new GNVKeepAliveAction(this);
	}		
}
