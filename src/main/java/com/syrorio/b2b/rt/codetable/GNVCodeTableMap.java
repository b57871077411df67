/*
 * Translates code values from one named code table to another through an explicit input-to-output
 * string map, with a fallback for inputs that have no mapping. The two tables are kept by name and
 * loaded through the object factory only when first requested, or again on refresh, while
 * getOutputString needs only the map and the default settings. The map, the table names and the
 * default settings are saved to and read from an INFOCODETABLEMAP element. searchForResource
 * reports this map as a user of any code table whose name matches either table name.
 */
package com.syrorio.b2b.rt.codetable;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVCodeTableMapProperties;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents the relationship between 2 code tables.  It
 * has an input code table and an output code table.  An output code is
 * determined when this object is queried using the getOutputString() method.
 */
public class GNVCodeTableMap extends GNVResourceBase implements IGNVCodeTableMapProperties {
    /**
     * Default handling modes read by getOutputString: pass an unmapped input through unchanged, or
     * replace it with msDefaultValue.
     */
    public static final int ASSIGN_INPUT_VALUE = 0;
    public static final int ASSIGN_DEFAULT_VALUE = 1;
    String msCodeTableIn = null;
    String msCodeTableOut = null;
    GNVCodeTable mCodeTableIn = null;
    GNVCodeTable mCodeTableOut = null;
    /**
     * Only ASSIGN_INPUT_VALUE passes inputs through; any other number, not just
     * ASSIGN_DEFAULT_VALUE, makes getOutputString return msDefaultValue.
     */
    int miDefaultHandlingType = ASSIGN_INPUT_VALUE;
    String msDefaultValue = "";
    // Maps input code values to output code values
    HashMap mCodeMap = new HashMap();

    private static final int CURRENT_CODETABLEMAP_VERSION_NUMBER = 1;

    public GNVCodeTableMap(GNVXObjectFactory longnameFactory, String shortName) {
        super(longnameFactory, shortName);
    }

    public GNVCodeTableMap(GNVXObjectFactory longnameFactory, String shortName, String codeTableIn, String codeTableOut) {
        super(longnameFactory, shortName);
        msCodeTableIn = codeTableIn;
        msCodeTableOut = codeTableOut;
    }

    /**
     * Adds the CODEMAP pairs to whatever mCodeMap already holds, without clearing it. Table
     * objects loaded earlier are kept even if the names read here differ, so refresh is needed to
     * load the newly named tables.
     */
    public Element readFromDOM(Element srcElem) {
        Element  destElem = getSubElement(super.readFromDOM(srcElem), "INFOCODETABLEMAP");
        msCodeTableIn = getSubElementString(destElem, "CODETABLEIN");
        msCodeTableOut = getSubElementString(destElem, "CODETABLEOUT");
        miDefaultHandlingType = getSubElementInt(destElem, "CODEDEFAULTTYPE");
        msDefaultValue = getSubElementString(destElem, "CODEDEFAULTVALUE");
        // Read CodeMaps
        NodeList nl1 = destElem.getElementsByTagName("CODEMAP");
        int nListLength = nl1.getLength();
        for (int j = 0; j < nListLength; j++) {
            addCodeMap( getSubElementString( (Element) nl1.item(j), "CODEIN")
                       ,getSubElementString( (Element) nl1.item(j), "CODEOUT") );
        }
        return destElem;
    }

    public Element writeToDOM(Element srcElem) {
        Element  destElem = createSubElement(super.writeToDOM(srcElem), "INFOCODETABLEMAP");
        createSubElement(destElem, "CODETABLEIN", msCodeTableIn);
        createSubElement(destElem, "CODETABLEOUT", msCodeTableOut);
        createSubElement(destElem, "CODEDEFAULTTYPE", Integer.toString(miDefaultHandlingType));
        createSubElement(destElem, "CODEDEFAULTVALUE", msDefaultValue);
        // Write CodeMap elements
        Iterator itr = mCodeMap.keySet().iterator();
        String key = null;
        String value = null;
        while (itr.hasNext()) {
            Element v1 = createSubElement(destElem, "CODEMAP");
            key = (String)itr.next();
            createSubElement(v1, "CODEIN", key);
            value = (String)mCodeMap.get(key);
            createSubElement(v1, "CODEOUT", value);
        }
        return destElem;
    }

    /**
     * Loads the input table by name on the first call and caches it, returning null while no name
     * is set; a later name change does not reload it until refresh.
     */
    public GNVCodeTable getCodeTableIn() throws GNVException {
        if(mCodeTableIn==null && msCodeTableIn!=null) {
            mCodeTableIn = (GNVCodeTable)getGNVXObjectFactory().createXObjectByName("codetable", msCodeTableIn);
        }
        return mCodeTableIn;
    }

    /**
     * Reloads both code tables by name.
     */
    public void refresh() throws GNVException {
        // Unlike the getters, replaces both cached tables whether or not they were loaded before.
        final String type = "codetable";
        mCodeTableIn = (GNVCodeTable)getGNVXObjectFactory().createXObjectByName(type, msCodeTableIn);
        mCodeTableOut = (GNVCodeTable)getGNVXObjectFactory().createXObjectByName(type, msCodeTableOut);
    }

    public GNVCodeTable getCodeTableOut() throws GNVException {
        if(mCodeTableOut==null && msCodeTableOut!=null) {
            mCodeTableOut = (GNVCodeTable)getGNVXObjectFactory().createXObjectByName("codetable", msCodeTableOut);
        }
        return mCodeTableOut;
    }

    public String getCodeTableInName() {
        return msCodeTableIn;
    }

    public String getCodeTableOutName() {
        return msCodeTableOut;
    }

    public void setCodeTableInName(String codeTableIn) {
        msCodeTableIn = codeTableIn;
    }

    public void setCodeTableOutName(String codeTableOut) {
        msCodeTableOut = codeTableOut;
    }

    /**
     * With the map {"A" -> "1"}, input "A" gives "1", while input "B" gives "B" under
     * ASSIGN_INPUT_VALUE or msDefaultValue otherwise. A mapping stored with a null output counts
     * as no mapping.
     */
    public String getOutputString(String input) {
        String retOutput = (String)mCodeMap.get(input);
        if(retOutput == null) {
            // We did not find a mapping, so now what do we do depending on the
            // Default Handling.
            if(getDefaultHandling() == ASSIGN_INPUT_VALUE) {
                retOutput = input;
            } else {
                retOutput = msDefaultValue;
            }
        }
        return retOutput;
    }

    /**
     * Applies no default: returns null when the input has no mapping or when the output table has
     * no entry for the mapped value; the output table is loaded on demand.
     */
    public GNVCode getOutputCode(String input) throws GNVException {
        String retOutput = (String)mCodeMap.get(input);
        GNVCode retCode = null;
        if(retOutput != null) {
            retCode = getCodeTableOut().findCode(retOutput);
        }
        return retCode;
    }

    public GNVCode getOutputCode(GNVCode input) throws GNVException {
        return getOutputCode(input.getValue());
    }

    /**
     * Removes the mappings only; the table names, the default settings and any loaded tables stay.
     */
    public void clearCodeMap() {
        mCodeMap.clear();
    }

    /**
     * Replaces any existing output for the same input, so each input maps to one output.
     */
    public void addCodeMap(String input, String ouput) {
        mCodeMap.put(input, ouput);
    }

    public int getDefaultHandling() {
        return miDefaultHandlingType;
    }

    public void setDefaultHandling( int type ) {
        miDefaultHandlingType = type;
    }

    public String getDefaultValue() {
        return msDefaultValue;
    }

    public void setDefaultValue( String value ) {
        msDefaultValue = value;
    }
    
    public void execute(){
        //Nothing Yet to implement
    }
    
    protected int getMinorVersionNumber() {
        return CURRENT_CODETABLEMAP_VERSION_NUMBER;
    }
    
    /**
     * Only searches for type "codetable" can match, and then only by name against the input or
     * output table name as judged by isResourceNameMatched.
     */
    public boolean searchForResource(GNVSearchCriteria criteria){
        String tmpType = criteria.msResourceType;
        if("codetable".equals(tmpType)){
            //check if the Namespace:Name of the resource matches either the 'CodeTableIn' or 'CodeTableOut' resource that is in the CodeTableMap
            //if so, this CodeTableMap is using this Codetable and we should add it to our list
            if(isResourceNameMatched(getCodeTableInName(), criteria) || isResourceNameMatched(getCodeTableOutName(), criteria)){
                return true;
            }
        }
        return false;
    }
    
    public boolean isResourceUseAllowed(){
        return true;
    }

}
