/*
 * Holds the attributes of a 3270 character: protection, input type, intensity, highlight,
 * foreground and background, plus the name of the GUI style used to draw it. A style is built from
 * explicit values or read from a DOM subtree. writeToDOM writes the seven elements that
 * readFromDOM reads back, with the integers as decimal text. The match overloads let a caller find
 * the style for an attribute combination, either on all six attributes or on protection, type and
 * intensity only. toString gives a short label built from the last three.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVBase;

import java.io.Serializable;

import org.w3c.dom.Element;


/**
 * A 3270 style.  Style contains attributes for
 * a 3270 character
 *
 */

public class GNVStyle3270 extends GNVBase implements Serializable{
    protected String msGUIStyle;
    protected int miInputProt;
    protected int miInputType;
    protected int miIntensity;
    protected int miHighlight;
    protected int miForeground;
    protected int miBackground;

    //constants
    public final static int defaultHlt = 0x00;
    /**
     * The highlight, color and transparency constants are byte-sized codes, and the attribute
     * fields hold them as plain ints.
     */
    public final static int normalHlt = 0xF0;
    public final static int blinkHlt = 0xF1;
    public final static int reverseHlt = 0xF2;
    public final static int underscoreHlt = 0xF4;
    public final static int intenseHlt = 0xF8;

    public final static int defaultColor = 0xF0;
    public final static int blue = 0xF1;
    public final static int red = 0xF2;
    public final static int pink = 0xF3;
    public final static int green = 0xF4;
    public final static int cyan = 0xF5;
    public final static int yellow = 0xF6;
    public final static int neutral = 0xF7;
    public final static int black = 0xF8;
    public final static int darkblue = 0xF9;
    public final static int orange = 0xFA;
    public final static int purple = 0xFB;
    public final static int paleGreen = 0xFC;
    public final static int paleCyan = 0xFD;
    public final static int gray = 0xFE;
    public final static int white = 0xFF;

    public final static int defaultTran = 0x00;
    public final static int orTran = 0xF0;
    public final static int xorTran = 0xF1;
    public final static int opaqueTran = 0xFF;

    /**
     * Protection, input type, intensity and modified state use small ordinal values that match and
     * toString compare directly.
     */
    public final static  int isprotect = 1;
    public final static int unprotect = 0;

    public final static int alphanumeric = 0;
    public final static int numeric = 1;

    public final static int normal = 0;
    public final static int intense = 1;
    public final static int dark = 2;

    public final static int  unmodified = 0;
    public final static int modified = 1;

    public GNVStyle3270(Element node){
        readFromDOM(node);

    }

    public GNVStyle3270(
        String GUIname,
        int inpProt,
        int inpType,
        int Intensity,
        int Highlight,
        int Foreground,
        int Background
    ) {
        super();
        msGUIStyle = GUIname;
        miInputProt = inpProt;
        miInputType = inpType;
        miIntensity = Intensity;
        miHighlight = Highlight;
        miForeground = Foreground;
        miBackground = Background;
    }

    /**
     * @return boolean
     * @param inpProt int
     * @param inpType int
     * @param Intensity int
     * @param Highlight int
     * @param Foreground int
     * @param Background int
     */
    public boolean match(int inpProt, int inpType, int Intensity, int Highlight, int Foreground, int Background)
    {
        // Every attribute must be equal, so styles that differ only in background color do not
        // match.
        return miInputProt == inpProt
                && miInputType == inpType
                && miIntensity == Intensity
                && miHighlight == Highlight
                && miForeground == Foreground
                && miBackground == Background;
    }

    /**
     * @return boolean
     * @param inpProt int
     * @param inpType int
     * @param Intensity int
     */
    public boolean match(int inpProt, int inpType, int Intensity)
    {
        // Highlight and both colors are ignored here, so any styles sharing protection, type and
        // intensity match alike.
        return miInputProt == inpProt
                && miInputType == inpType
                && miIntensity == Intensity;
    }

    /**
     * @return java.lang.String
     */
    public String getGUIStyle() {
        return msGUIStyle;
    }

    /**
     * @param newMsGUIStyle java.lang.String
     */
    public void setGUIStyle(String newMsGUIStyle) {
        msGUIStyle = newMsGUIStyle;
    }

    /**
     * @return java.lang.String
     */
    public String toString()
    {
        String sText = "";
        // Any protection value other than 1 prints as "Unprot" and any type other than 0 as "Num";
        // normal intensity adds nothing. Protected, numeric and intense gives "ProtNumBright",
        // while unprotected, alphanumeric and normal gives "UnprotAlpha".
        if (miInputProt == this.isprotect) sText += "Prot";
        else sText += "Unprot";

        if (miInputType == this.alphanumeric) sText += "Alpha";
        else sText += "Num";

        if (miIntensity == this.intense) sText += "Bright";
        else if (miIntensity == this.dark) sText += "Dark";

        return sText;
    }

    /**
     * Reads this style from a XML DOM Subtree.
     *
     * @param style Style node of the XML DOM.
     * 
     */
    public void readFromDOM(Element style) {
        // The element names must stay identical to those writeToDOM uses, or a saved style reloads
        // with different values.
        msGUIStyle = getSubElementString(style, "GUISTYLE");
        miInputProt = getSubElementInt(style, "INPUTPROT");
        miInputType = getSubElementInt(style, "INPUTTYPE");
        miIntensity = getSubElementInt(style, "INTENSITY");
        miHighlight = getSubElementInt(style, "HIGHLIGHT");
        miForeground = getSubElementInt(style, "FOREGROUND");
        miBackground = getSubElementInt(style, "BACKGROUND");

    }

     /**
     * Saves this style to the XML DOM.
     *
     * @param toexisting XML DOM Style node that receives the contents of the style
     */
    public void writeToDOM(Element toexisting) {
        createSubElement(toexisting, "GUISTYLE", msGUIStyle);
        // The values are written as decimal text, so a red foreground of 0xF2 is stored as "242".
        createSubElement(toexisting, "INPUTPROT", Integer.toString(miInputProt));
        createSubElement(toexisting, "INPUTTYPE", Integer.toString(miInputType));
        createSubElement(toexisting, "INTENSITY", Integer.toString(miIntensity));
        createSubElement(toexisting, "HIGHLIGHT", Integer.toString(miHighlight));
        createSubElement(toexisting, "FOREGROUND", Integer.toString(miForeground));
        createSubElement(toexisting, "BACKGROUND", Integer.toString(miBackground));
    }
}
