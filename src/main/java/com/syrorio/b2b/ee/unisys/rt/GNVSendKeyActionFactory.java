package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This class is responsible for remembering the xml nodes that the SendKey action element produces. When a action node from that was saved in an external file is
 * first loaded into the Engine it will be read by this class.
 */
public class GNVSendKeyActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

	/** Name of this action **/
	public static final String ACTION_SENDKEY_NAME = "unisyssendkeyaction";

	/**
	 * Registers this factory under the action type name "unisyssendkeyaction".
	 */
	public GNVSendKeyActionFactory() {
		super();
		this.setActionTypeName(GNVSendKeyActionFactory.ACTION_SENDKEY_NAME);
	}

	/**
	 * Creates a SendKey action in its default state for the given engine.
	 */
	public IGNVGemAction createAction(final GNVActionComponent inEngine) {
		return new GNVSendKeyAction(this.getActionTypeName(), inEngine);
	}

	/**
	 * Creates a SendKey action whose state is read from the given saved element.
	 */
	public IGNVGemAction createAction(final GNVActionComponent inEngine, final Element inElement) {
		return new GNVSendKeyAction(this.getActionTypeName(), inEngine, inElement);
	}

}
