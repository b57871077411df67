/*
 * Registers the send-key action under the type name "sendkeyaction". It creates instances either
 * blank or read from an XML node.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVSendKeyActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {
    public GNVSendKeyActionFactory() {
        super();
        setActionTypeName("sendkeyaction");
    }


    /**
     * @return com.syrorio.b2b.rt.action.IGNVGemAction
     * @param acomp com.syrorio.b2b.rt.GNVActionComponent
     */
    public IGNVGemAction createAction(GNVActionComponent acomp) {
        // A blank action starts with an empty AID, the cursor override off and row and column at
        // "1".
        return (IGNVGemAction) new GNVSendKeyAction(getActionTypeName(), acomp, "");
    }


    /**
     * @return com.syrorio.b2b.rt.action.IGNVGemAction
     * @param acomp com.syrorio.b2b.rt.GNVActionComponent
     * @param node org.w3c.dom.Element
     */
    public IGNVGemAction createAction(GNVActionComponent acomp, Element node) {
        return (IGNVGemAction) new GNVSendKeyAction(getActionTypeName(), acomp, node);
    }
}
