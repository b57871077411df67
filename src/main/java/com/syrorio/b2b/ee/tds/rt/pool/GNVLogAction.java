package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.ee.tds.rt.GNVNavigatorAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.action.GNVActionEvent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * GNVLogAction is the base action holding a list of logon, keep alive or logoff child actions
 *
 */
public class GNVLogAction extends GNVDefaultAction  implements IGNVGemAction 
{
	/**
	 * Set by the plain and copy constructors; the element constructor leaves it null until a
	 * subclass reads the DOM.
	 */
	GNVActionList mActions;
    //TDS related constants
    public static final String GNV_3270_LOGON_DESCRIPTION 	= GNVMessage.getMsg("LogOnActions"); //$NON-NLS-1$
    public static final String GNV_3270_KEEPALIVE_DESCRIPTION = GNVMessage.getMsg("KeepAliveActions"); //$NON-NLS-1$
    public static final String GNV_3270_LOGOFF_DESCRIPTION 	= GNVMessage.getMsg("LogOffActions"); //$NON-NLS-1$
	
	/**
	 * Constructor that takes an actionTypeName and actionComponent
	 */
	public GNVLogAction( String actionTypeName,  GNVActionComponent actionComponent){
		super(actionTypeName, actionComponent);
		mActions= new GNVActionList(getComponent());
		// Type names not listed here get an action list with no description.
		if (actionTypeName.equals("logonaction")){ //$NON-NLS-1$
			mActions.setDescription(GNV_3270_LOGON_DESCRIPTION);
		} else if (actionTypeName.equals("keepaliveaction")){ //$NON-NLS-1$
			mActions.setDescription(GNV_3270_KEEPALIVE_DESCRIPTION);
		} else if (actionTypeName.equals("logoffaction")){ //$NON-NLS-1$
			mActions.setDescription(GNV_3270_LOGOFF_DESCRIPTION);
		}
	}
	
	/**
	 * Copy Constructor
	 * @param sourceLogAction action source
	 */
	public GNVLogAction( GNVLogAction sourceLogAction){
		super(sourceLogAction.getActionTypeName(), sourceLogAction);		

		//clone action list
		mActions = (GNVActionList)sourceLogAction.mActions.clone();
	}
	
	/**
	 * Constructor that takes an element node and actionComponent per API.
	 */
	public GNVLogAction( String actionTypeName, GNVActionComponent actionComponent, Element element){
		super(actionTypeName, actionComponent, element);
	}
	
	/**
	 *	public void apply()
	 *
	 *	apply this action to a document
	 */
	public void apply() throws GNVException
	{
		apply(false);
	}
	
	/**
	 *	public void apply(boolean bForce)
	 * 
	 *	apply this action to a document
	 */

	public void apply(boolean bForce) throws com.syrorio.b2b.rt.GNVException{		
		GNVActionEvent actionEvent = new GNVActionEvent();
		// loop through and apply each action. 
		Vector mVector = mActions.getActionVector();
		
		for(int nCount = 0; nCount < mVector.size(); nCount++)
		{
			IGNVGemAction action = ( IGNVGemAction ) mVector.elementAt( nCount );
			
			// A trailing navigator with no children is skipped unless forced, so a plain apply
			// does not wait on a final screen that has nothing to do.
			if(nCount == (mVector.size()-1) && !bForce && 
					action instanceof GNVNavigatorAction &&
					action.getChildActionList().getActionCount() == 0){
				
				break;	
			}
			
			if (action.isEnabledAction()) {
				actionEvent.setAction(action);
				// notify listeners before applying the action
				actionEvent.setType(1);
				getComponent().getActionModel().updateActionListeners( actionEvent );
				// Checked again because a listener notified just before may have disabled the
				// action.
				if (action.isEnabledAction())
					action.apply();
				// notify listeners after applying the action
				actionEvent.setType(2);
				getComponent().getActionModel().updateActionListeners( actionEvent );				
			}

		}	
	}

	/**
	 * Gets the description of this GNVLogAction
	 *
	 * @return The description
	 */
	public String getDescription()
	{
		// Subclasses return their own fixed label.
		return ""; //$NON-NLS-1$
	}

	/**
	 * public method that clones this action
	 * @return A new GNVLogAction that is a clone of this one.
	 */ 
	public Object clone(){
		return new GNVLogAction(this);		
	}
	
	public GNVActionList getChildActionList()
	{
		return mActions;
	}
}
