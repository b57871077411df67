package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * GNVExecuteTelnetComponentActionFactory. Factory for the execute Telnet component action.
 */

public class GNVExecuteTelnetComponentActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{


	 /**
         * Action type name of the execute Telnet component action.

	 */
	public static final String ACTION_TELNETEXECUTE_NAME = "executetelnetaction";

     /**
	  * Standard constructor. It sets the action type name.
	  */

     public GNVExecuteTelnetComponentActionFactory()
     {
      // This name is what later createAction calls pass to each new action.
      setActionTypeName(ACTION_TELNETEXECUTE_NAME);
     }
     /**
	  * Factory function to create an action from nothing.
	  * @param comp The <code>GNVActionComponent</code> instance that this action belongs to.
	  * @return a newly created action.
	  */

	 public IGNVGemAction createAction(GNVActionComponent comp)
	 {
	  // Every action built here carries the factory's type name rather than a designer-chosen one.
	  return new GNVExecuteTelnetComponentAction(getActionTypeName(), comp);
     }

     /**
	  * Factory function. Create an action from a DOM element.
	  * @param comp The <code>GNVActionComponent</code> instance that this action belongs to.
	  * @param actionTree DOM element that represents this action.
	  * @return a newly created action.
	  */

	 public IGNVGemAction createAction(GNVActionComponent comp, Element actionTree)
	 {
      // The DOM element is handed to the action constructor for reading its stored settings.
      return new GNVExecuteTelnetComponentAction(getActionTypeName(), comp,actionTree);
     }

}
