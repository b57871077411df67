/*
 * Holds one code-table entry as three strings (value, brief and description) and converts it to
 * and from a DOM element whose CTVALUE, CTBRIEF and CTDESCRIPTION children carry them;
 * GNVCodeTable builds one per CTCODE element and keys its lookups on the value.
 */
package com.syrorio.b2b.rt.codetable;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

/**
 * This class represents a Code Table Entry.
 */
public class GNVCode extends GNVBase {
    protected String    msValue;
    protected String    msBrief;
    protected String    msDescription;

    public GNVCode() {
        super();
    }

    public GNVCode(String value, String brief, String description) {
        msValue = value;
        msBrief = brief;
        msDescription = description;
    }

    public GNVCode(Element srcElem) {
        super();
        readFromDOM(srcElem);
    }

    /**
     * Fills the three fields through their setters from the named child elements and returns true
     * unconditionally, so the result says nothing about whether those children were present.
     */
    protected boolean readFromDOM(Element srcElem) {
        setValue(getSubElementString(srcElem, "CTVALUE"));
        setBrief(getSubElementString(srcElem, "CTBRIEF"));
        setDescription(getSubElementString(srcElem, "CTDESCRIPTION"));
        return true;
    }

    /**
     * Appends the children under the same tag names that readFromDOM reads, so a written element
     * can be read back into an equal entry; returns the element it was given.
     */
    public Element writeToDOM(Element destElem) {
        createSubElement(destElem, "CTVALUE", getValue());
        createSubElement(destElem, "CTBRIEF", getBrief());
        createSubElement(destElem, "CTDESCRIPTION", getDescription());
        return destElem;
    }

    public String getValue() {
        return msValue;
    }

    public void setValue(String value) {
        msValue = value;
    }

    public String getBrief() {
        return msBrief;
    }

    public void setBrief(String brief) {
        msBrief = brief;
    }

    public String getDescription() {
        return msDescription;
    }

    public void setDescription(String description) {
        msDescription = description;
    }

}
