package com.syrorio.b2b.ee.ericom.rt.pool;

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
 * Execute a sequence of one or more actions in sequence.
 */
public class GNVLogAction extends GNVDefaultAction implements IGNVGemAction{
	
	GNVLogonActionList mActions;
	
	public static final String GNV_ERICOM_LOGON_DESCRIPTION	= GNVMessage.getMsg("LogOnActions");
	public static final String GNV_ERICOM_KEEPALIVE_DESCRIPTION	= GNVMessage.getMsg("KeepAliveActions");
	public static final String GNV_ERICOM_LOGOFF_DESCRIPTION = GNVMessage.getMsg("LogOffActions");

	/**
	 * Create an action - setDescription of actionlist based on actionName
	 */
	public GNVLogAction(String actionName, GNVActionComponent actionComponent)	{
		super(actionName, actionComponent);
		// The description is chosen by action name; any other name leaves the list without one.
		mActions = new GNVLogonActionList(getComponent());
		if (actionName.equals("terminallogonaction"))	{
				mActions.setDescription(GNVLogAction.GNV_ERICOM_LOGON_DESCRIPTION);
		}
		else if (actionName.equals("terminalkeepaliveaction"))	{
			mActions.setDescription(GNVLogAction.GNV_ERICOM_KEEPALIVE_DESCRIPTION);
		}
		else if (actionName.equals("terminallogoffaction"))	{
			mActions.setDescription(GNVLogAction.GNV_ERICOM_LOGOFF_DESCRIPTION);
		}
	}
	
	/**
	 * Clone an action.
	 * @param gfa
	 * the action to get a copy for.
	 */
	public GNVLogAction(GNVLogAction gfa)	{
		super(gfa.getActionTypeName(), gfa);
		// The child list is copied so the clone and the original do not share one list.
		mActions = new GNVLogonActionList(gfa.mActions);
	}

	/**
	 * Create an action from a DOM element
	 * @param actionName
	 * name of the action
	 * @param actionComponent
	 * component
	 * @param actionRoot
	 * Xml root Node
	 */
	public GNVLogAction(String actionName, GNVActionComponent actionComponent, Element actionRoot)	{
		// This constructor sets no child list; subclasses build it in their own readFromDOM.
		super(actionName, actionComponent, actionRoot);
	}
	
	/**
	 * Applies each enabled child action, notifying the action listeners before and after.
	 */
	public void apply()	throws GNVException	{
		GNVActionEvent ae = new GNVActionEvent();
		Vector actions = mActions.getActionVector();
		IGNVGemAction action = null;
		for (int rn = 0; rn < actions.size(); rn++)	{
				action = (IGNVGemAction)actions.elementAt(rn);
				// Enabled status is checked again after the "before" notification, since a
				// listener may disable the action; the "after" event (type 2) is sent either way.
				if (action.isEnabledAction())	{
					ae.setAction(action);
					ae.setType(1);
					this.getComponent().getActionModel().updateActionListeners(ae);
					if (action.isEnabledAction())	{
						action.apply();
					}
					ae.setType(2);
					this.getComponent().getActionModel().updateActionListeners(ae);
				}
			}
	}
	
	/**
	 * Returns an empty description.
	 */
	public String getDescription()	{
		StringBuffer buff = new StringBuffer();
		return buff.toString();
	}
	
	/**
	 * Clone an object.
	 * @return Object
	 */
	public Object clone() {
		return (new GNVLogAction(this));
	}
	
	public GNVActionList getChildActionList()	{
		return mActions;
	}

	public boolean isDeletableAction()	{
		boolean isDeletable = true;
		String descr = getDescription();
		// The logon, keep-alive and logoff actions cannot be deleted, judged by their description
		// text.
		if (descr.equals("LOGON") || descr.equals("KEEP ALIVE") || descr.equals("LOGOFF"))	{
			isDeletable = false;
		}
		return isDeletable;
	}

}
