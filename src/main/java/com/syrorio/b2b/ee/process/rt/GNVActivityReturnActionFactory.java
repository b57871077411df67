package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Registers under "processActivityReturnAction" so stored actions of that type are built by this
 * factory.
 */
public class GNVActivityReturnActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

    public static final String ACTION_PROCESS_ACTIVITY_RETURN_NAME = "processActivityReturnAction";

    public GNVActivityReturnActionFactory() {
        super();

        // Set the entries for the master factory.
	      setActionTypeName(ACTION_PROCESS_ACTIVITY_RETURN_NAME);
    }

    /**
     * createAction
     *
     * @param componentParent component that owns this action
     *
     * @return instance of the action
     */
    public IGNVGemAction createAction(GNVActionComponent componentParent) {
      // Create an instance of a default component object.
      IGNVGemAction action = null;

      // Built without a document, so the action starts with the default Input to Output part
      // binding.
      action = new GNVActivityReturnAction(getActionTypeName(), componentParent);

      return (action);
    }


    /** Factory responsible for creating the action from the document. */
    public IGNVGemAction createAction(GNVActionComponent componentParent, Element element) {

       IGNVGemAction action = null;
       // Built from the DOM, so parts come only from the stored PART_LIST.
       action = new GNVActivityReturnAction(getActionTypeName(), componentParent, element);

       return action;
    }
}
