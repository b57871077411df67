package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This class is responsible for remembering the xml nodes that the SetScreen action element produces. When a action node from that was saved in an external file is
 * first loaded into the Engine it will be read by this class.
 */
public class GNVSetScreenActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

	/** Name of this action **/
	public static final String ACTION_SET_SCREEN_NAME = "unisyssetscreenaction";

	public GNVSetScreenActionFactory() {
		super();

		this.setActionTypeName(GNVSetScreenActionFactory.ACTION_SET_SCREEN_NAME);
	}

	public IGNVGemAction createAction(final GNVActionComponent inEngine) {
		return new GNVSetScreenAction(this.getActionTypeName(), inEngine);
	}

	public IGNVGemAction createAction(final GNVActionComponent inEngine, final Element inElement) {
		return new GNVSetScreenAction(this.getActionTypeName(), inEngine, inElement);
	}

}
