/*
 * Creates multi-row screen actions for the type name "multirowaction", either blank for a
 * component or read from an XML element.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVMultiRowActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {
	public GNVMultiRowActionFactory() {
		super();
		setActionTypeName("multirowaction");
	}

	//
	// Instantiate an action of type IGNVGemAction that this factory handles.
	//
	public IGNVGemAction createAction(GNVActionComponent parentComponent) {
		return new GNVMultiRow3270(getActionTypeName(), parentComponent);
	}

	public IGNVGemAction createAction(GNVActionComponent parentComponent,
		Element element) {
		// Reading the element parses its layout, iteration, input/output and finish settings, and
		// registers the action as the current navigator's multi-row.
		return new GNVMultiRow3270(getActionTypeName(), parentComponent, element);
	}
}
