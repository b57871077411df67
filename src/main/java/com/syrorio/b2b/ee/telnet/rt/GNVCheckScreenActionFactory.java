package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Factory which creates GNVCheckScreenAction instances.
 */
public class GNVCheckScreenActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

	/**
	 * The action type name that actions from this factory are created with.
	 */
	public static final String ACTION_CHECK_SCREEN_NAME = "checkscreenaction";

	/**
	 * Constructor.
	 */
	public GNVCheckScreenActionFactory() {
		setActionTypeName(ACTION_CHECK_SCREEN_NAME);
	}


	/**
	 * Creates a new check screen action for the component.
	 */
        public IGNVGemAction createAction(GNVActionComponent iCom) {
		return new GNVCheckScreenAction(getActionTypeName(),iCom);
	}

	/**
	 * Creates a check screen action for the component, restored from the element.
	 */
        public IGNVGemAction createAction(GNVActionComponent iCom,Element iElement) {
		return new GNVCheckScreenAction(getActionTypeName(),iCom,iElement);
	}

}
