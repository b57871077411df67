package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 *	This class is the factory for the BrowseActivityQueue actions.
 *
 *
 */
public class GNVBrowseActivityQueueActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

  /**
   * Registers under "browseActivityQueueAction" so stored actions of that type are built by this
   * factory.
   */
  public static final String ACTION_BROWSE_ACTIVITY_QUEUE_NAME = "browseActivityQueueAction";

  /**
   *  Constructs the factory and registers its action type name.
   */
  public GNVBrowseActivityQueueActionFactory() {
     super();

     setActionTypeName(ACTION_BROWSE_ACTIVITY_QUEUE_NAME);
  }

	/**
	 * creates an action.  Only used if the action has not been put into an
     * associated document.
     *
     * Use the other set of create actions for running an associated actions.
     *
     * @param componentParent component that owns this action
     *
	 * @return instance of the action
	 */
	public IGNVGemAction createAction(GNVActionComponent componentParent) {
		IGNVGemAction action = null;

		 // create a default action if it has not been put into an associated document.
     action =	new GNVBrowseActivityQueueAction(getActionTypeName(), componentParent);
		return action;
	}

	/**
	 * create an action and initalize member data
     *
     * @param componentParent component that owns this action
     * @param el Element tree is used to create the default action.
     *
	 * @return instance of the action
	 */
	public IGNVGemAction createAction(GNVActionComponent componentParent, Element el ) {
		IGNVGemAction action = null;

     // create a default action if is has been put into an associated document.
     action =	new GNVBrowseActivityQueueAction(getActionTypeName(), componentParent, el );

		return action;
	}
}
