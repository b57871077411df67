package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Factory class used to create GNVBrowseMsgMapAction.
 *
 */
public class GNVBrowseMsgMapActionFactory extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory {

    /** The GNV action type name **/
    public static final String ACTION_BROWSE_MSG_MAP_NAME = "browsemsgmapaction";

    /* Constructor */
    public GNVBrowseMsgMapActionFactory() {
	// Specify action type name to our base factory
	setActionTypeName(ACTION_BROWSE_MSG_MAP_NAME);
    }

    /** 
     * Method to create a new action component.
     * 
     * @param parent the parent action component
     * @return IGNVGemAction our new action
     */
    public IGNVGemAction createAction(GNVActionComponent parent) {
	// The registered type name is passed as the message type, so every action made here reports
	// browsemsgmapaction as its type.
	return new GNVBrowseMsgMapAction(getActionTypeName(), parent);
    }

    /**
     * Creates an instance of action using the given action component
     * and a sub tree of dom elements. This object should initialize
     * all local variables in a object from the passed in dom element.
     * This method is primarily used when a connector is first instantiated.
     *
     * @param parent the parent action component
     * @param actionDataStore the element containing information about
     * the given component
     * @return IGNVGemAction our new action
     */
    public IGNVGemAction createAction(GNVActionComponent parent, Element actionDataStore) {
	// Used when loading from a saved element; the repeat and map layout come from that element
	// rather than being rebuilt, unlike the single-argument form.
	return new GNVBrowseMsgMapAction(getActionTypeName(), parent, actionDataStore);
    }

}
