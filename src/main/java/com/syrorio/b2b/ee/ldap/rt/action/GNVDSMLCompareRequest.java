/*
 * Holds a DSML compare request (a target DN, an object class and a list of attribute/value
 * assertion pairs) and converts it between two forms. The first is a design-time XML form with DN,
 * OBJECT_CLASS and ASSERTION_LIST elements, read by readFromDOM and written by writeObjectToDOM.
 * The second is a run-time DSML compareRequest element, built by writeDSMLRequest inside a
 * batchRequest element. At run time the DN and every assertion value are evaluated as expressions
 * through the calling action's component. Assertions are first grouped by attribute name in
 * getDSMLAssertions. clone goes through the copy constructor.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class GNVDSMLCompareRequest implements IGNVDSMLRequest, IGNVDSMLConstants, IGNVXObjectConstants {

    /**
     * Starts empty rather than null and holds an expression, which writeDSMLRequest evaluates
     * before writing it as the dn attribute.
     */
    private String msDn = "";
    private String msObjectClass = "";
    /**
     * Ordered list of GNVDSMLAttrValuePair entries in which an attribute name may repeat; repeated
     * names are merged only when the DSML output is built.
     */
    private Vector mAssertions = new Vector();

    public GNVDSMLCompareRequest() {
        super();
    }

    public GNVDSMLCompareRequest(GNVDSMLCompareRequest aDSMLRequest) {
        setDN(aDSMLRequest.getDN());
        setObjectClass(aDSMLRequest.getObjectClass());
        // Cloning the Vector keeps later additions to the copy out of the source's list, but
        // Vector.clone is shallow, so both requests share the same pair objects.
        setAssertions((Vector)aDSMLRequest.getAssertions().clone());        
    }

    /**
     *  clone the request
     */
    public Object clone() {
        return (new GNVDSMLCompareRequest(this));
    }

    /**
     * Read the component from dom element
     *
     * @param aRequestElement DOM Element containing method properties
     * @return True if read was successful.
     */
    public boolean readFromDOM(Element aRequestElement) {

        setDN(GNVBase.getSubElementString(aRequestElement, "DN"));

        setObjectClass(GNVBase.getSubElementString(aRequestElement,
                                                   "OBJECT_CLASS"));

        Element lAssertionsElem = GNVBase.getSubElement(aRequestElement,
                                                        "ASSERTION_LIST");
        // Without ASSERTION_LIST the current assertions stay as they are; with it, pairs are
        // appended to the list already held, so reading into a populated request keeps the earlier
        // pairs as well.
        if (lAssertionsElem != null) {
            Element[] lAssertList = GNVBase.getSubElements(lAssertionsElem,
                    "ASSERT");
            GNVDSMLAttrValuePair lPair = null;

            for (int i = 0; i < lAssertList.length; i++) {
                Element lElem = lAssertList[i];

                // Get the element string
                String lsKey = GNVBase.getSubElementString(lElem, "ATTRIBUTE");
                String lsValue = GNVBase.getSubElementString(lElem, "VALUE");

                lPair = new GNVDSMLAttrValuePair(lsKey, lsValue);
                addAssertion(lPair);
            }
            return true;
        }
        return true;
    }

    /**
     * Write the DSMLInfo to dom element
     *
     * @param aRequestElement DOM Element
     * @return 	True if write was successful.
     */
    public boolean writeObjectToDOM(Element aRequestElement) {

        GNVBase.createSubElement(aRequestElement, "DN", getDN());
        GNVBase
                .createSubElement(aRequestElement, "OBJECT_CLASS",
                                  getObjectClass());

        // An empty list writes no ASSERTION_LIST element, and readFromDOM reads that absence as
        // nothing to add.
        if (!mAssertions.isEmpty()) {
            Element lAssertListElem = GNVBase.createSubElement(aRequestElement,
                    "ASSERTION_LIST");
            GNVDSMLAttrValuePair lPair = null;

            Enumeration lEnum = mAssertions.elements();
            while (lEnum.hasMoreElements()) {
                lPair = (GNVDSMLAttrValuePair)lEnum.nextElement();
                Element lAssertElem = GNVBase.createSubElement(lAssertListElem,
                        "ASSERT");
                GNVBase.createSubElement(lAssertElem, "ATTRIBUTE", lPair.getKey());
                GNVBase.createSubElement(lAssertElem, "VALUE",
                                         lPair.getValue());
            }
            return true;
        }
        return true;
    }
    
    /**
     * Write the DSML request to a DSML document.
     * @param aAction    The GNVDSMLCreateAction that contains this request.
     * @param aDSML      The root DSML document.
     * @return true if successful.
     */
    public boolean writeDSMLRequest(GNVDSMLCreateAction aAction, Element aDSML) throws GNVException {
        
        Element lReqeustElem = GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", aDSML, "compareRequest");

        String lsDN = aAction.getComponent().evaluateExpression(getDN());
        lReqeustElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "dn", lsDN);

        String lsKey = null;
        String lsValue = null;
        Element lAssertElem = null;
        // Grouping turns repeated names into one assertion element with several value children;
        // Hashtable enumeration order is unspecified, so assertion elements need not follow the
        // order of the list.
        Hashtable lTable = getDSMLAssertions();
        Enumeration lEnum = lTable.keys();
        while (lEnum.hasMoreElements()){
            lsKey = (String)lEnum.nextElement();
            lAssertElem = GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", lReqeustElem, "assertion");
            lAssertElem.setAttributeNS("urn:oasis:names:tc:DSML:2:0:core", "name", lsKey);
            Vector lValues = (Vector)lTable.get(lsKey);
            for( int i = 0; i < lValues.size(); i++ ){
                lsValue = null;
                try{
                    // Each value is evaluated as an expression in the same component that resolved
                    // the DN.
                    lsValue = aAction.getComponent().evaluateExpression((String)lValues.get(i));
                } catch(Exception e){
                }
                GNVXmlUtils.createSubElementNS("urn:oasis:names:tc:DSML:2:0:core", lAssertElem, "value", lsValue);
            }
        }
        
        return true;
    }
   
   /**
    * Get a hashTable of assertions.
    */
   private Hashtable getDSMLAssertions(){
        Hashtable lAssertions = new Hashtable();
        String lsKey = null;
        String lsValue = null;
        Vector lValues = null;
        GNVDSMLAttrValuePair lPair = null;
        Enumeration lEnum = mAssertions.elements();
        while (lEnum.hasMoreElements()) {            
            lPair = (GNVDSMLAttrValuePair)lEnum.nextElement();
            lsKey = lPair.getKey();
            lsValue = lPair.getValue();
            if( lAssertions.keySet().contains(lsKey) )
                ((Vector)lAssertions.get(lsKey)).addElement(lsValue);
            else {
                lValues = new Vector();
                lValues.addElement(lsValue);
                lAssertions.put(lsKey, lValues);
            }
        }
        return lAssertions;
    }    
    
    /**
     * @return  dn string
     */
    public String getDN() {
        return msDn;
    }

    /**
     * @param  asDN dn string
     */
    public void setDN(String asDN) {
        msDn = asDN;
    }

    /**
     * @return  object class string
     */
    public String getObjectClass() {
        return msObjectClass;
    }

    /**
     * @param  asObjectClass object class string
     */
    public void setObjectClass(String asObjectClass) {
        msObjectClass = asObjectClass;
    }

    /**
     * @return  Vector
     */
    public Vector getAssertions() {
        // Returns the live list, so changes made through it alter this request directly.
        return mAssertions;
    }

    /**
     * @param  Vector - of GNVDSMLAttrValuePair
     */
    public void setAssertions(Vector aAssertions) {
        // Keeps the given Vector itself rather than a copy, so later changes by the caller show up
        // here; the copy constructor passes a clone for this reason.
        mAssertions = aAssertions;
    }

    /**
     * @param  GNVDSMLAttrValuePair
     */
    public void addAssertion(GNVDSMLAttrValuePair aPair) {
        mAssertions.addElement(aPair);
    }

}
