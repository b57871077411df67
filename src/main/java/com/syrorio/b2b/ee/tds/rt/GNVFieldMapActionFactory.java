/*
 * Registers the type name fieldmapaction and creates GNVFieldMapAction instances for an owner
 * component. The action is either bare, with no direction and an empty expression, or configured
 * from an XML element's FIELDMAP settings.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * GNVFieldMapActionFactory is an action factory that creates
 * {@link GNVFieldMapAction} mapping actions.
 *
 */
public class GNVFieldMapActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {
//------------------------------------------------------------------

	public GNVFieldMapActionFactory()
	//----------------------------------------------
	{
		// Both createAction methods give the action this name, although the action's own
		// getActionTypeName reports mapaction.
		setActionTypeName("fieldmapaction");
	}

	public IGNVGemAction createAction(GNVActionComponent owner) 
	//----------------------------------------------
	{
		return (new GNVFieldMapAction(getActionTypeName(), owner));
	}

	public IGNVGemAction createAction(GNVActionComponent owner, Element pXML) 
	//----------------------------------------------
	{
		// The element is passed on whole; GNVFieldMapAction looks for its FIELDMAP child itself.
		return (new GNVFieldMapAction(getActionTypeName(), owner, pXML));
	}
} // GNVFieldMapActionFactory
