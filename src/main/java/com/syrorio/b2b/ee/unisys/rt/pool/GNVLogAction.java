/*
 * Shared base for the Unisys logon, keep-alive and logoff actions, each of which holds a list of
 * child actions. apply runs the enabled children in order and notifies the owning component's
 * action listeners before and after each one. The child list description is chosen from the action
 * type string, and isDeletableAction uses the description a subclass returns to keep those three
 * action kinds from being deleted.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.action.GNVActionEvent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVLogAction extends GNVDefaultAction implements IGNVGemAction
{

  /**
   * Child actions run by apply; the DOM constructor leaves this unset, and subclasses such as
   * GNVKeepAliveAction fill it in their readFromDOM.
   */
  GNVLogonActionList mActions;
  public static final String GNV_UNISYS_LOGON_DESCRIPTION = GNVMessage.getMsg("LogOnActions");
  public static final String GNV_UNISYS_KEEPALIVE_DESCRIPTION = GNVMessage.getMsg("KeepAliveActions");
  public static final String GNV_UNISYS_LOGOFF_DESCRIPTION = GNVMessage.getMsg("LogOffActions");

  public GNVLogAction( String type, GNVActionComponent owner )
  {
    super( type, owner );
    mActions = new GNVLogonActionList(getComponent());
    // Any other type string leaves the list without a description.
    if( type.equals("unisyslogonaction"))
      mActions.setDescription( GNV_UNISYS_LOGON_DESCRIPTION );
    else if( type.equals("unisyskeepaliveaction"))
      mActions.setDescription( GNV_UNISYS_KEEPALIVE_DESCRIPTION );
    else if( type.equals("unisyslogoffaction"))
      mActions.setDescription( GNV_UNISYS_LOGOFF_DESCRIPTION );
  }

  public GNVLogAction( GNVLogAction action )
  {
    super( action.getActionTypeName(), action );
    // The copy gets its own child list built from the source list rather than sharing it.
    mActions = new GNVLogonActionList(action.mActions);
  }

  public GNVLogAction( String actionName, GNVActionComponent owner, Element actionElement)
  {
    super(actionName, owner, actionElement);
  }

  public void apply() throws GNVException
  {
    // One event object is reused for every child, with its action and type changed before each
    // notification.
    GNVActionEvent event = new GNVActionEvent();
    Vector actions = mActions.getActionVector();
    for(int i = 0; i < actions.size(); i++ )
    {
      IGNVGemAction action = (IGNVGemAction)actions.elementAt( i );

      // Dispatch the begin-action event
      if(action.isEnabledAction())
      {
        event.setAction( action );
        event.setType( 1 );
        getComponent().getActionModel().updateActionListeners( event );

        // Apply the action
      
        if(action.isEnabledAction())
          action.apply();

        // Dispatch the end-action event
        event.setType( 2 );
        getComponent().getActionModel().updateActionListeners( event );
      }

     }
  }

  public String getDescription()
  {
    return "";
  }

  public Object clone()
  {
    return new GNVLogAction( this );
  }

  public GNVActionList getChildActionList()
  {
    return mActions;
  }

  /**
  * Is this an action that should be able to be deleted from the
  * designer. Logon, keep alive and logoff actions can not be deleted.
  *
  * @return True if this action can be deleted
  */
  public boolean isDeletableAction()
  {
      // The base description is empty, so plain log actions can be deleted; GNVKeepAliveAction
      // returns "KEEP ALIVE" and so cannot.
      String desc = getDescription();
      boolean isDeletable = true;
      if(desc.equals("LOGON") || desc.equals("KEEP ALIVE") || desc.equals("LOGOFF"))
      {
          isDeletable = false;
      }
    return isDeletable;
  }
}
