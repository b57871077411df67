package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

/**
 * GNVLogOffAction holds the logoff actions of a session
 *
 */
public class GNVLogOffAction extends GNVLogAction 
{
	/**
	 * Constructor that takes an actionTypeName and actionComponent
	 */
	public GNVLogOffAction( String actionTypeName,  GNVActionComponent actionComponent){
		super(actionTypeName, actionComponent);
	}
	
	/**
	 * Copy Constructor
	 * @param sourceLogoffAction action source
	 */
	public GNVLogOffAction( GNVLogOffAction sourceLogoffAction){
		super(sourceLogoffAction);
	}
	
	/**
	 * Constructor that takes an element node and actionComponent per API.
	 *
	 * @param Element element - The Element object in the xconsessionsettings dom
	 * that contains the attributes for this action.
	 * 
	 */
	public GNVLogOffAction( String actionTypeName, GNVActionComponent actionComponent, Element element){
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
	    //xconsessionsettings/XLOGOFF
		element.getElementsByTagName("XLOGOFF");		 //$NON-NLS-1$

		//Create actionList representing LogOff based on the presence
		//assuming that there are will be only one occurrence of <XLOGOFF> element 
		//in xconsessionsettings or one occurence of <XLOGOFFACTIONS> element in xconsessionsettings
		//if there are more then only the last one will prevail.
		
		
		Element actionsElement = (Element) GNVXMLDocument.findDescendentNode(element, "XLOGOFFACTIONS" );  //$NON-NLS-1$
		// Only the first XLOGOFFACTIONS found below the element is used; without one logoff runs
		// no child actions.
		if( actionsElement != null )
		{
			mActions = new GNVActionList(getComponent(), actionsElement );
		}
		else
		{
			mActions = new GNVActionList(getComponent());//empty action list
		}
				
	    //set the proper description for the action list
		mActions.setDescription(GNV_3270_LOGOFF_DESCRIPTION);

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
		
			// Always writes an XLOGOFF with an XLOGOFFACTIONS child, even for an empty list,
			// matching what readFromDOM looks for.
			Element logoffElem = (Element) GNVBase.createSubElement( parentElement, "XLOGOFF" ); //$NON-NLS-1$
			Element actionsElem = (Element) GNVBase.createSubElement( logoffElem, "XLOGOFFACTIONS" ); //$NON-NLS-1$
			mActions.writeObjectToDOM(actionsElem);
		
		return logoffElem;
		
	}
	
	/**
	 * public method that simply creates a default description
	 * 
	 * @return The description String for this action.
	 *
	 */ 
	public String getDescription(){
		StringBuffer desc = new StringBuffer("LOGOFF"); //$NON-NLS-1$
		return desc.toString();
	}
	
	/**
     * public method that clones this action
     * 
     * 
     */ 
	public Object clone(){
		return new GNVLogOffAction(this);
	}		
}
