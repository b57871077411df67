package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

/**
 * GNVLogOnAction is a session logon action
 *
 */
public class GNVLogOnAction extends GNVLogAction 
{
	/**
	 * Constructor that takes an actionTypeName and actionComponent
	 */
	public GNVLogOnAction( String actionTypeName,  GNVActionComponent actionComponent){
		super(actionTypeName, actionComponent);
	}
	
	/**
	 * Constructor that takes an element node and actionComponent per API.
	 *
	 * @param Element element - The Element object in the xconsessionsettings dom
	 * that contains the attributes for this action.
	 * 
	 */
	public GNVLogOnAction( String actionTypeName, GNVActionComponent actionComponent, Element element){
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
	    //xconsessionsettings/XLOGON
		element.getElementsByTagName("XLOGON");		 //$NON-NLS-1$

		//Create actionList representing LogOn based on the presence
		//assuming that there are will be only one occurrence of this element 
		//if there are more then only the last one will prevail.
		
		Element actionsElement = (Element) GNVXMLDocument.findDescendentNode(element, "XLOGONACTIONS" );  //$NON-NLS-1$
		// Only the first XLOGONACTIONS found below the element is used; without one logon runs no
		// child actions.
		if( actionsElement != null )
		{
			mActions = new GNVActionList(getComponent(), actionsElement );
		}
		else
		{
			mActions = new GNVActionList(getComponent());//empty action list
		}
				
	    //set the proper description for the action list
		mActions.setDescription(GNV_3270_LOGON_DESCRIPTION);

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
		
			// Always writes an XLOGON with an XLOGONACTIONS child, even for an empty list,
			// matching what readFromDOM looks for.
			Element logonElem = (Element) GNVBase.createSubElement( parentElement, "XLOGON" ); //$NON-NLS-1$
			Element actionsElem = (Element) GNVBase.createSubElement( logonElem, "XLOGONACTIONS" ); //$NON-NLS-1$
			mActions.writeObjectToDOM(actionsElem);
		
		return logonElem;
		
	}
	
	/**
	 * Copy Constructor
	 * @param sourceLogOnAction action source
	 */
	public GNVLogOnAction( GNVLogOnAction sourceLogOnAction){
		// The copy gets its own cloned action list through the base copy constructor.
		super(sourceLogOnAction);
	}


	/**
	 * public method that simply creates a default description
	 * 
	 * @return The description String for this action.
	 *
	 */ 
	public String getDescription(){
		StringBuffer desc = new StringBuffer("LOGON"); //$NON-NLS-1$
		return desc.toString();
	}
	
	/**
     * public method that clones this action
     * 
     * 
     */ 
	public Object clone(){
		return new GNVLogOnAction(this);
	}		
}
