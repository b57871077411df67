/*
 * Base class for the logon, keep-alive and logoff actions: it holds a child action list and
 * applies the enabled children in order, telling listeners before and after each one. Subclasses
 * fill mActions from XML and return fixed descriptions, which decide whether the action can be
 * deleted.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.action.GNVActionEvent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVLogAction extends GNVDefaultAction implements IGNVGemAction {

	/**
	 * The DOM constructor leaves this null until a subclass calls readFromDOM.
	 */
	GNVLogonActionList mActions;
	public final static String GNV_TELNET_LOGON_DESCRIPTION	= GNVMessage
		.getMsg("LogOnActions");
	public final static String GNV_TELNET_KEEPALIVE_DESCRIPTION = GNVMessage
		.getMsg("KeepAliveActions");
  public final static String GNV_TELNET_LOGOFF_DESCRIPTION = GNVMessage
    .getMsg("LogOffActions");

    /**
     * The list description is picked by type name; any other name leaves it unset.
     */
    public GNVLogAction(String actionTypeName, GNVActionComponent component) {
        super(actionTypeName, component);
        mActions = new GNVLogonActionList(getComponent());
        if (actionTypeName.equals("telnetlogonaction"))
          mActions.setDescription(GNV_TELNET_LOGON_DESCRIPTION);
        else if (actionTypeName.equals("telnetkeepaliveaction"))
          mActions.setDescription(GNV_TELNET_KEEPALIVE_DESCRIPTION);
        else if (actionTypeName.equals("telnetlogoffaction"))
          mActions.setDescription(GNV_TELNET_LOGOFF_DESCRIPTION);
    }

    /**
     * Copy constructor.
     */
    public GNVLogAction(GNVLogAction actionToCopy) {
        super(actionToCopy.getActionTypeName(), actionToCopy);
        // The child list is copied, not shared with the source action.
        mActions = new GNVLogonActionList(actionToCopy.mActions);
    }

	public GNVLogAction(String actionTypeName, GNVActionComponent component, 
		Element actionElement) {
        // mActions is not created here; subclasses build it in readFromDOM.
        super(actionTypeName, component, actionElement);
     }

	/**
	 * Each enabled child sends event type 1, is applied, then sends type 2. An exception from a
	 * child stops the remaining children and propagates.
	 */
	public void apply() throws GNVException 
	{
		GNVActionEvent ae = new GNVActionEvent();
		
		Vector v = mActions.getActionVector();
		for (int i=0; i<v.size(); i++)
		{
			IGNVGemAction a = (IGNVGemAction)v.elementAt(i);
			if (a.isEnabledAction())
			{
				ae.setAction(a);
		       	ae.setType( 1 );
		       	getComponent().getActionModel().updateActionListeners(ae);
	           	// Rechecked after the listeners run, so a listener that disables the action skips
	           	// apply but type 2 is still sent.
	           	if ( a.isEnabledAction() )
	           		a.apply();
	           	ae.setType( 2 );
				getComponent().getActionModel().updateActionListeners(ae);
			}
		}
	}

	/**
	* Returns action long description for display in a tree item caption.
	* @return the description
	*/
	public String getDescription() 
	{
		// An empty description leaves the base action deletable.
		StringBuffer sb = new StringBuffer("");
		return sb.toString();
	}

	public Object clone() 
	{
		return new GNVLogAction(this);
	}

	/**
	* Returns subordinate action list.
	*/
	public GNVActionList getChildActionList() 
	{
		return mActions;
	}

	/**
	* Indicates whether this action can be deleted from an action list.
	* @return false for the LOGON, KEEP ALIVE and LOGOFF actions, true otherwise
	*/
	public boolean isDeletableAction() 
	{
    // Subclass descriptions LOGON, KEEP ALIVE and LOGOFF make those actions non-deletable.
    boolean enable = true;
    String description = this.getDescription();
    if (description.equals("LOGON") ||
        description.equals("KEEP ALIVE") ||
        description.equals("LOGOFF"))
      enable = false;
		return enable;
	}

}
