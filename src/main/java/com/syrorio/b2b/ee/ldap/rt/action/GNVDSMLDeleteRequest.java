package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

/**
 * This class implements a DELETE action request used by the
 * LDAP Action to generate a response.
 */
public class GNVDSMLDeleteRequest implements IGNVDSMLRequest, IGNVDSMLConstants, IGNVXObjectConstants {

    private String msDn = "";

    public GNVDSMLDeleteRequest() {
    }

    public GNVDSMLDeleteRequest(GNVDSMLDeleteRequest aDSMLRequest) {
        // Copies the DN string reference; the request has no other state.
        msDn = aDSMLRequest.msDn;
    }

    public Object clone() {
        return new GNVDSMLDeleteRequest(this);
    }

    public boolean readFromDOM(Element aRequestElement) {
        // The same XOBJECT_DN tag is used for reading and writing, so stored requests round-trip.
        msDn = GNVBase.getSubElementString(aRequestElement, XOBJECT_DN);
        return true;
    }

    public boolean writeObjectToDOM(Element aRequestElement) {
        GNVBase.createSubElement(aRequestElement, XOBJECT_DN, msDn);
        return true;
    }

    /**
     * Writes <delRequest dn=".."/>; the DN is evaluated as an expression.
     */
    public boolean writeDSMLRequest(GNVDSMLCreateAction aAction, Element aDSML) throws GNVException {
        Element lDelElem = GNVXmlUtils.createSubElementNS(DSML_NS_URI, aDSML, DSML_DELETE_REQUEST);
        // The dn attribute is set without a namespace.
        lDelElem.setAttributeNS(null, DSML_DN, aAction.getComponent().evaluateExpression(msDn));
        return true;
    }
}
