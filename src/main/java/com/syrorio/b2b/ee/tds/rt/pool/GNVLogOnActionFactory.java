/*
 * Builds logon actions, all sharing the type name "logonaction", for a given action component,
 * either with or without an XML element describing the action.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVLogOnActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

/**
 * The type name is set once here, so both createAction overloads pass the same name to every
 * GNVLogOnAction they build.
 */
public GNVLogOnActionFactory() {
	setActionTypeName("logonaction");
}

public IGNVGemAction createAction(GNVActionComponent oTransaction) {
	return new GNVLogOnAction(getActionTypeName(), oTransaction);
}

public IGNVGemAction createAction(GNVActionComponent oTransaction, Element oActionEl) {
	return new GNVLogOnAction(getActionTypeName(), oTransaction, oActionEl);
}

}
