package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVBase;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Display settings for a field: font, size, colors, transparency and border.
 */
public class GNVStyleGUI extends GNVBase
    implements Serializable{

    String msName;
    String msFontName;
    int miStyle;
    int miSize;
    Color mBackgroundColor;
    Color mForegroundColor;
    boolean mbTransparent;
    int miBorder;

    /**
     * Values for miBorder.
     */
    static public final int NO_BORDER = 0;
    static public final int LOWERED_BORDER = 1;
    static public final int RAISED_BORDER = 2;

    public GNVStyleGUI() {
        super();
    }

    /**
     * GNVStyleGUI constructor.
     */
    public GNVStyleGUI(Element node) {
        // Skips super(); every field comes from the DOM node.
        readFromDOM(node);
    }
    
    /**
     * Creates an opaque style with the given background color.
     */
    public GNVStyleGUI( 
        String sName,
        String sFontName,
        int iFontStyle,
        int iSize,
        Color foregroundColor,
        Color backgroundColor,
        int iBorder
    ) {
        super();
        msName = sName;
        msFontName = sFontName;
        miStyle = iFontStyle;
        miSize = iSize;
        mForegroundColor = foregroundColor;
        mBackgroundColor = backgroundColor;
        miBorder = iBorder;
        // The transparent flag is fixed by which constructor is used: this one makes an opaque
        // style.
        mbTransparent = false;
    }

    /**
     * Creates a transparent style without a background color.
     */
    public GNVStyleGUI( 
        String sName,
        String sFontName,
        int iFontStyle,
        int iSize,
        Color foregroundColor,
        int iBorder
    ) {
        super();
        msName = sName;
        msFontName = sFontName;
        miStyle = iFontStyle;
        miSize = iSize;
        mForegroundColor = foregroundColor;
        miBorder = iBorder;
        // The background color stays null here; writeToDOM stores it as 0 unless a background
        // is set first.
        mbTransparent = true;
    }

    /**
     * Returns the miBorder.
     * @return int
     */
    public int getBorder() {
        return miBorder;
    }

    /**
     * Sets the miBorder.
     * @param miBorder The miBorder to set
     */
    public void setBorder(int miBorder) {
        this.miBorder = miBorder;
    }

    /**
     * Returns the sFontName.
     * @return String
     */
    public String getFontName() {
        return msFontName;
    }

    /**
     * Sets the sFontName.
     * @param sFontName The sFontName to set
     */
    public void setFontName(String sFontName) {
        this.msFontName = sFontName;
    }

    /**
     * Returns the iSize.
     * @return int
     */
    public int getSize() {
        return miSize;
    }

    /**
     * Sets the iSize.
     * @param iSize The iSize to set
     */
    public void setSize(int iSize) {
        this.miSize = iSize;
    }

    /**
     * Returns the iStyle.
     * @return int
     */
    public int getStyle() {
        return miStyle;
    }

    /**
     * Sets the iStyle.
     * @param iStyle The iStyle to set
     */
    public void setStyle(int iStyle) {
        this.miStyle = iStyle;
    }

    /**
     * Returns the bTransparent.
     * @return boolean
     */
    public boolean isTransparent() {
        return mbTransparent;
    }

    /**
     * Sets the bTransparent.
     * @param bTransparent The bTransparent to set
     */
    public void setTransparent(boolean bTransparent) {
        this.mbTransparent = bTransparent;
    }

    /**
     * Returns the backgroundColor.
     * @return Color
     */
    public Color getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Sets the backgroundColor.
     * @param backgroundColor The backgroundColor to set
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    /**
     * Returns the foregroundColor.
     * @return Color
     */
    public Color getForegroundColor() {
        return mForegroundColor;
    }

    /**
     * Sets the foregroundColor.
     * @param foregroundColor The foregroundColor to set
     */
    public void setForegroundColor(Color foregroundColor) {
        this.mForegroundColor = foregroundColor;
    }

     /**
     * Returns the name.
     * @return String
     */
    public String getName() {
        return msName;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name) {
        this.msName = name;
    }
    
    public String toString() {
        // May return null when no name is set.
        return getName();
    }
     
    /**
     * Reads this GUI style from a XML DOM Subtree.
     *
     * @param style Style node of the XML DOM.
     * 
     */
    public void readFromDOM(Element style) {
        msName = getSubElementString(style, "GUINAME");
        msFontName = getSubElementString(style, "FONTNAME");
        miStyle = getSubElementInt(style, "STYLE");
        miSize = getSubElementInt(style, "SIZE");
        // Colors are stored as packed RGB ints; new Color(int) ignores the alpha byte, so the
        // result is always opaque.
        int rgb = getSubElementInt(style, "BACKGROUND");
        mBackgroundColor = new Color(rgb);
        String value = getSubElementString(style, "TRANSPARENT");
        // A missing TRANSPARENT element makes value null and this line throw; only "true" means
        // transparent.
        if (value.equals("true")) {
            mbTransparent = true;
        } else {
            mbTransparent = false;
        }
        int frgb = getSubElementInt(style, "FOREGROUND");
        mForegroundColor = new Color(frgb);
        miBorder = getSubElementInt(style, "BORDER");
    }

     /**
     * Saves this GUI style to the XML DOM.
     *
     * @param toexisting XML DOM Style node that receives the contents of the style
     */
    public void writeToDOM(Element toexisting) {
        createSubElement(toexisting, "GUINAME", msName);
        createSubElement(toexisting, "FONTNAME", msFontName);
        createSubElement(toexisting, "STYLE", Integer.toString(miStyle));
        createSubElement(toexisting, "SIZE", Integer.toString(miSize));
        // getRGB includes the alpha byte, so an opaque color is stored as a negative number.
        createSubElement(toexisting, "BACKGROUND",
            Integer.toString(mBackgroundColor == null ? 0 : mBackgroundColor.getRGB()));
        if (mbTransparent) {
            createSubElement(toexisting, "TRANSPARENT", "true");
        } else {
            createSubElement(toexisting, "TRANSPARENT", "false");
        }
        createSubElement(toexisting, "FOREGROUND", Integer.toString(mForegroundColor.getRGB()));
        createSubElement(toexisting, "BORDER", Integer.toString(miBorder));
    }
}
