/*
 * Holds one directory add request as a base DN, an object class and an ordered list of
 * GNVAttributeInfo assertions, and moves it between a stored DOM form and a DSML 2.0 addRequest
 * element. readFromDOM and writeObjectToDOM round-trip the DN, OBJECT_CLASS and ASSERTION_LIST
 * elements, keeping each assertion's required, naming and isRDN flags as XML attributes.
 * writeDSMLRequest joins the output of getRDN with the evaluated base DN to form the entry dn,
 * then emits objectClass and every assertion that is not RDN-selected, grouped by name through
 * getDSMLAssertions. Each value is passed through the action component's evaluateExpression before
 * it is written.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * GNVDSMLAddRequest class
 */
public class GNVDSMLAddRequest
    implements
        IGNVDSMLRequest,
        IGNVDSMLConstants,
        IGNVXObjectConstants {
    private String msDn = "";
    private String msObjectClass = "";
    /**
     * Holds GNVAttributeInfo elements in insertion order; getRDN follows this order when joining
     * RDN parts with '+'.
     */
    private Vector mAssertions = new Vector();

    /**
     * Default constructor.
     */
    public GNVDSMLAddRequest() {
    }

    /**
     * Construct GNVDSMLAddRequest object from input GNVDSMLAddRequest object.
     *
     * @param  aDSMLRequest  a GNVDSMLAddRequest object
     */
    public GNVDSMLAddRequest(GNVDSMLAddRequest aDSMLRequest) {
        setDN(aDSMLRequest.getDN());
        setObjectClass(aDSMLRequest.getObjectClass());
        // Vector.clone is shallow, so the copy gets its own list but shares the GNVAttributeInfo
        // objects; changing a flag on one through setRDNSelected shows in both requests.
        setAssertions((Vector) aDSMLRequest.getAssertions().clone());
    }

    /**
     * Clones this object
     *
     * @return  a clone of this object
     */
    public Object clone() {
        // Delegates to the copy constructor, so it has the same shared-element behaviour and does
        // not call Object.clone.
        return new GNVDSMLAddRequest(this);
    }

    /**
     * Read GNVDSMLAddRequest object from DOM.
     *
     * @param   aRequestElement  GNVDSMLAddRequest in DOM
     * @return               whether it is successful
     */
    public boolean readFromDOM(Element aRequestElement) {
        setDN(GNVBase.getSubElementString(aRequestElement, "DN"));
        setObjectClass(GNVBase.getSubElementString(aRequestElement,
                                                   "OBJECT_CLASS"));

        // Assertions read here are appended to mAssertions rather than replacing it, so reading
        // into a request that already has assertions keeps the old ones as well.
        Element lAssertionsElem = GNVBase.getSubElement(aRequestElement,
                                                        "ASSERTION_LIST");

        if (lAssertionsElem != null) {
            Element[] lFilterList = GNVBase.getSubElements(lAssertionsElem,
                                                           "ASSERT");
            GNVAttributeInfo lPair = null;

            for (int i = 0; i < lFilterList.length; i++) {
                boolean lbReq = false;
                boolean lbNaming = false;
                boolean lbRDN = false;
                Element lElem = lFilterList[i];
                Element lNameElem = GNVBase.getSubElement(lElem,
                                                          "ATTRIBUTE");
                String lsKey = GNVBase.getSubElementString(lElem,
                                                           "ATTRIBUTE");

                // A missing flag attribute leaves the flag false, and Boolean.valueOf yields true
                // only for "true" in any letter case, so a value such as "yes" also reads as
                // false.
                if (lNameElem.hasAttribute("required")) {
                    lbReq = (Boolean.valueOf(lNameElem.getAttribute(
                                                 "required"))).booleanValue();
                }

                if (lNameElem.hasAttribute("naming")) {
                    lbNaming = (Boolean.valueOf(lNameElem.getAttribute(
                                                    "naming"))).booleanValue();
                }

                if (lNameElem.hasAttribute("isRDN")) {
                    lbRDN = (Boolean.valueOf(lNameElem.getAttribute(
                                                 "isRDN"))).booleanValue();
                }

                String lsValue = GNVBase.getSubElementString(lElem,
                                                             "VALUE");
                lPair = new GNVAttributeInfo(lsKey, lsValue, lbRDN, lbNaming,
                                             lbReq);
                addAssertion(lPair);
            }

            return true;
        }

        // Returns true whether or not an ASSERTION_LIST was present, so a request without
        // assertions reads successfully.
        return true;

    }

    /**
     * Write GNVDSMLAddRequest object to DOM
     *
     * @param   aRequestElement  DOM Element to write GNVDSMLAddRequest to
     * @return               whether it is successful
     */
    public boolean writeObjectToDOM(Element aRequestElement) {
        GNVBase.createSubElement(aRequestElement, "DN", getDN());
        GNVBase.createSubElement(aRequestElement, "OBJECT_CLASS",
                                 getObjectClass());

        // The ASSERTION_LIST element is left out when there are no assertions, which readFromDOM
        // treats the same as an empty list.
        if (!mAssertions.isEmpty()) {
            Element lAssertListElem = GNVBase.createSubElement(aRequestElement,
                                                               "ASSERTION_LIST");
            Enumeration lEnum = mAssertions.elements();
            GNVAttributeInfo lPair;

            while (lEnum.hasMoreElements()) {
                lPair = (GNVAttributeInfo) lEnum.nextElement();

                Element lAssertElem = GNVBase.createSubElement(lAssertListElem,
                                                               "ASSERT");
                Element lNameElem = GNVBase.createSubElement(lAssertElem,
                                                             "ATTRIBUTE",
                                                             lPair.getKey());
                // The flags are written as "true" or "false", the strings readFromDOM parses back.
                lNameElem.setAttribute("required",
                                       "" + lPair.isRequired());
                lNameElem.setAttribute("isRDN", "" + lPair.isRDNSelected());
                lNameElem.setAttribute("naming", "" + lPair.isNamingAttr());
                GNVBase.createSubElement(lAssertElem, "VALUE",
                                         lPair.getValue());
            }

            return true;
        }

        return true;

    }

    /**
     * Write GNVDSMLAddRequest object to DSML
     *
     * @param   aAction  a GNVDSMLCreateAction object
     * @param   aDSML              dsml element to write to
     * @return                     whether it is successful
     * @exception  GNVException  if exception occurs
     */
    public boolean writeDSMLRequest(GNVDSMLCreateAction aAction, Element aDSML)
                             throws GNVException {

        Element lAddElem = GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",
                                                          aDSML, "addRequest");
        // Example: RDN assertions cn and uid evaluating to Ann and 7, with a base DN evaluating to
        // ou=people,o=org, give dn "cn=Ann+uid=7,ou=people,o=org"; a null or empty base leaves the
        // dn as the RDN alone.
        String lsDN = getRDN(aAction);
        String lsBaseDN =
            aAction.getComponent().evaluateExpression(getDN());

        if (!((lsBaseDN == null) || lsBaseDN.equals(""))) {
            lsDN = lsDN + "," + lsBaseDN;
        }

        lAddElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "dn", lsDN);

        String lsKey = null;
        String lsValue = null;
        // Hashtable key order is unspecified, so the attr elements need not follow the assertion
        // order, and objectClass is emitted the same way as any other attribute.
        Hashtable lTable = getDSMLAssertions();
        Enumeration lEnum = lTable.keys();

        while (lEnum.hasMoreElements()) {
            lsKey = (String) lEnum.nextElement();

            Element lAssertElem = GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",
                                                                 lAddElem,
                                                                 "attr");
            lAssertElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "name", lsKey);

            Vector lValues = (Vector) lTable.get(lsKey);

            // Each value collected under a name becomes its own value element inside that name's
            // single attr element.
            for (int i = 0; i < lValues.size(); i++) {
                lsValue = null;

                // A value that fails to evaluate stops the request and the error propagates.
                try {
                    lsValue = aAction.getComponent()
                                     .evaluateExpression((String) lValues.get(i));
                } catch (GNVException e) {
                    // A GNVException is rethrown unchanged since the method declares it, while any
                    // other exception is wrapped in an unchecked RuntimeException.
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core",
                                               lAssertElem, "value",
                                               lsValue);
            }
        }

        return true;
    }

    // returns the assertions in hashtable of <key, Vector of values>
    private Hashtable getDSMLAssertions() {
        // Groups assertion values by attribute name; for example two non-RDN assertions mail=a and
        // mail=b become mail mapped to [a, b].
        Hashtable lAssertions = new Hashtable();
        String lsKey = null;
        String lsValue = null;
        Vector lValues = null;
        GNVAttributeInfo lPair = null;

        Enumeration lEnum = mAssertions.elements();

        // ensure that objectclass value is surrounded with quotes
        Vector lObjClass = new Vector();
        // The object class goes in quoted because writeDSMLRequest passes every value in this
        // table, this one included, through evaluateExpression, whereas assertion values are
        // stored as written.
        lObjClass.addElement("\"" + getObjectClass() + "\"");
        lAssertions.put("objectClass", lObjClass);

        while (lEnum.hasMoreElements()) {
            lPair = (GNVAttributeInfo) lEnum.nextElement();

            // RDN-selected assertions are skipped because getRDN already places them in the dn.
            if (!lPair.isRDNSelected()) {
                lsKey = lPair.getKey();
                lsValue = lPair.getValue();

                // An assertion keyed "objectClass" is appended after the quoted object class value
                // instead of replacing it.
                if (lAssertions.keySet().contains(lsKey)) {
                    ((Vector) lAssertions.get(lsKey)).addElement(lsValue);
                } else {
                    lValues = new Vector();
                    lValues.addElement(lsValue);
                    lAssertions.put(lsKey, lValues);
                }
            }
        }

        return lAssertions;
    }

    /**
     * Get base dn.
     *
     * @return dn
     */
    public String getDN() {
        return msDn;
    }

    /**
     * Set dn.
     *
     * @param dn
     */
    public void setDN(String asDN) {
        msDn = asDN;
    }

    /**
     * Get object class.
     *
     * @return object class
     */
    public String getObjectClass() {
        return msObjectClass;
    }

    /**
     * Set object class.
     *
     * @param object class
     */
    public void setObjectClass(String asObjectClass) {
        msObjectClass = asObjectClass;
    }

    /**
     * Builds the RDN from the RDN-selected assertions, joined with "+".
     *
     * @param   aAction  action whose component evaluates the values
     * @return  the RDN
     * @exception  GNVException  if a value cannot be evaluated
     */
    public String getRDN(GNVDSMLCreateAction aAction)
                  throws GNVException {
        StringBuffer lsRDN = new StringBuffer("");
        GNVAttributeInfo lPair = null;
        String lsKey = null;
        String lsValue = null;
        int liCount = 0;
        Enumeration lEnum = mAssertions.elements();

        while (lEnum.hasMoreElements()) {
            lPair = (GNVAttributeInfo) lEnum.nextElement();

            // Only RDN-selected assertions count, and liCount puts a '+' before every part after
            // the first, so cn=Ann and uid=7 give "cn=Ann+uid=7"; with none selected the result is
            // the empty string.
            if (lPair.isRDNSelected()) {
                liCount++;
                lsKey = lPair.getKey();
                // As in writeDSMLRequest, an evaluation failure propagates as a GNVException.
                lsValue = aAction.getComponent().evaluateExpression(lPair.getValue());

                if (liCount > 1) {
                    lsRDN.append("+");
                }

                lsRDN.append(lsKey + "=" + lsValue);
            }
        }

        return lsRDN.toString();
    }

    /**
     * Returns filter/condition
     *
     * @return  filter/condition
     */
    public Vector getAssertions() {
        // Returns the live Vector, so callers that add to or remove from it change this request
        // directly.
        return mAssertions;
    }

    /**
     * Set filter/condition
     *
     * @param  Vector  filter/condition
     */
    public void setAssertions(Vector aAssertions) {
        // Stores the given Vector by reference without copying; the copy constructor passes it a
        // clone.
        mAssertions = aAssertions;
    }

    /**
     * Add an assertion.
     *
     * @param  GNVAttributeInfo  an atrribute info
     */
    public void addAssertion(GNVAttributeInfo aPair) {
        // No duplicate check is made; the same attribute added twice yields two values under one
        // attr element in writeDSMLRequest, or two RDN parts if it is RDN-selected.
        mAssertions.addElement(aPair);
    }
}
