package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * GNVActionFactory implementation used to instantiate GNVSendBufferAction.
 *
 */
public class GNVSendBufferActionFactory
	extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

	/**
	 * Type name given to every action this factory creates or restores.
	 */
	public final static String ACTION_SEND_BUFFER_NAME = "ericomsendbufferaction";

	/**
	 * Constructor.
	 *
	 */
	public GNVSendBufferActionFactory() {

		//
		// Set the action type name to the default.
		//
		setActionTypeName(ACTION_SEND_BUFFER_NAME);
	}

	/**
	 * Method used to create an instance of the appropriate Action.
	 *
	 * @param parentComponent The GNVActionComponent to which the Action belongs.
	 * @return An instance of the GNVSendBufferAction class.
	 */
	public IGNVGemAction createAction(GNVActionComponent parentComponent) {

		// Both factory methods pass this factory's current action type name, which
		// setActionTypeName may have changed from the default.
		return new GNVSendBufferAction(getActionTypeName(), parentComponent);
	}

	/**
	 *	Method used to restore an instance of the appropriate Action from an input document.
	 *
	 * @param parentComponent The GNVActionComponent to which the Action belongs.
	 * @param rootNode Contains the data for the action.
	 * @return An instance of the GNVSendBufferAction class.
	 */
	public IGNVGemAction createAction(GNVActionComponent parentComponent, Element rootNode) {

		return new GNVSendBufferAction(getActionTypeName(), parentComponent, rootNode);
	}
}
