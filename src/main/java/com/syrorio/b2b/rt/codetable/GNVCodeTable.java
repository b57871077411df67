/*
 * Keeps an ordered list of GNVCode entries as a resource and saves or loads it under an
 * INFOCODETABLE element, with one CTCODE child per entry. Lookups by code value go through a
 * hashtable built lazily from the list. Every method here that changes the list discards that
 * hashtable, so the next lookup rebuilds it from the current entries.
 */
package com.syrorio.b2b.rt.codetable;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents a Code Table Object.
 */
public class GNVCodeTable extends GNVResourceBase {
    /**
     * Entries in insertion order, which getCode and writeToDOM follow; entries sharing a value are
     * allowed here.
     */
    Vector mCodes = new Vector();
    /**
     * Cache from code value to entry, null until getCodeHashtable builds it; being transient, it
     * comes back null after deserialization and is rebuilt on the first lookup.
     */
    private transient Hashtable mCodeHashtable = null;
    
    private static final int CURRENT_CODETABLE_VERSION_NUMBER = 1;

    public GNVCodeTable(GNVXObjectFactory longnameFactory, String shortName) {
        this(longnameFactory, shortName, GNVXObjectFactory.UNTITLED);
    }

    public GNVCodeTable(GNVXObjectFactory longnameFactory, String shortName, String namespace) {
        super(longnameFactory, shortName, namespace);
    }

    /**
     * Reads the base resource data first, then appends a GNVCode for each CTCODE element under
     * INFOCODETABLE; existing entries are not cleared, so reading into a filled table adds to it.
     */
    public Element readFromDOM(Element srcElem) {
        Element  destElem = getSubElement(super.readFromDOM(srcElem), "INFOCODETABLE");
        // Read codes
        NodeList nl = destElem.getElementsByTagName("CTCODE");
        int nListLength = nl.getLength();
        for (int i = 0; i < nListLength; i++) {
            addCode( new GNVCode( (Element) nl.item(i)) );
        }
        return destElem;
    }

    public Element writeToDOM(Element srcElem) {
        Element  destElem = createSubElement(super.writeToDOM(srcElem), "INFOCODETABLE");
        // Write codes
        for (int i = 0; i < mCodes.size(); i++) {
            Element newdEl = createSubElement(destElem, "CTCODE");
            ((GNVCode) mCodes.elementAt(i)).writeToDOM(newdEl);
        }
        return destElem;
    }

    public GNVCode getCode(int index) {
        return (GNVCode) mCodes.elementAt(index);
    }

    public void addCode(GNVCode newCode) {
        mCodeHashtable = null;
        mCodes.addElement(newCode);
    }

    public boolean removeCode(GNVCode oldCode) {
        mCodeHashtable = null;
        return mCodes.removeElement(oldCode);
    }

    public int getCodeCount() {
        return mCodes.size();
    }

    public void clearCodes() {
        mCodeHashtable = null;
        mCodes.removeAllElements();
    }

    /**
     * Returns null when no entry has the given value.
     */
    public GNVCode findCode(String value) {
        return (GNVCode) getCodeHashtable().get(value);
    }

    /**
     * Rebuilds the cache only after a change has nulled it. When two entries share a value the
     * later one in the list wins, because put replaces the earlier mapping: entries A then B, both
     * with value "X", make findCode("X") return B. An entry whose value is null makes
     * Hashtable.put throw NullPointerException.
     */
    public Hashtable getCodeHashtable() {
        if(mCodeHashtable == null){
            mCodeHashtable = new Hashtable(mCodes.size());
            for (Enumeration itr = mCodes.elements(); itr.hasMoreElements();) {
                GNVCode tmpCode = (GNVCode) itr.nextElement();
                mCodeHashtable.put(tmpCode.getValue(), tmpCode);
            }
        }
        return mCodeHashtable;
    }
    
    public void execute(){
        //Nothing Yet to implement
    }
    
    protected int getMinorVersionNumber() {
        return CURRENT_CODETABLE_VERSION_NUMBER;
    }

}
