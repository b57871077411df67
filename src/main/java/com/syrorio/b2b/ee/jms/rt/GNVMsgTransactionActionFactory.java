package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This class creates message transaction actions.
 */
public class GNVMsgTransactionActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

	// The action type name of the message transaction action.
	public static final String ACTION_MSG_TRANS_NAME = "msgtransaction";

	/**
	 * GNVMsgTransactionActionFactory constructor.
	 */
	public GNVMsgTransactionActionFactory() {
		super();
		// The factory and the actions it creates share this type name.
		setActionTypeName(ACTION_MSG_TRANS_NAME);
	}
	/**
	 * Constructs a IGNVGemAction object given the specified component.
	 * @param com GNVActionComponent
	 * @return IGNVGemAction
	 */
	public IGNVGemAction createAction(GNVActionComponent com) {
		// The new action starts with an empty transaction type until one is set or read from XML.
		return new GNVMsgTransactionAction(getActionTypeName(), com);
	}
	/**
	 * Constructs a IGNVGemAction object given the specified component and element.
	 * @param comp a component
	 * @param actionElem the Element that tells us what to do in this action
	 * @return the newly constructed action
	 */
	public IGNVGemAction createAction(GNVActionComponent comp, Element actionElem) {
		return new GNVMsgTransactionAction(getActionTypeName(), comp, actionElem);
	}

}
