/*
 * Factory for the "stylesheet" resource object. The constructor sets the type name, the RESOURCE
 * category and a one-element path made of the type name. Both createXObject overloads build a
 * GNVStyleSheet3270 from the parent and type name; the element form then fills it from XML. The
 * factory also declares "xml" as its file extension and names the "3270" and "5250" types in
 * dependsOn.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

public final class GNVStyleSheetXObjectFactory extends GNVBaseXObjectFactory
    implements IGNVInstallableXObjectFactory
{

    private static final int miBuildNumber = 1;
    public static final String GL_STYLESHEET_TYPE_NAME = "stylesheet";

    public GNVStyleSheetXObjectFactory()
    {
        super(GL_STYLESHEET_TYPE_NAME);
        setXObjectCategoryName("RESOURCE");
        String[] strArray = new String[] {GL_STYLESHEET_TYPE_NAME};
        setXObjectPath(strArray);
    }

    public GNVXObject createXObject(GNVXObjectFactory parent)
        throws GNVException
    {
        String msType= getXObjectTypeName();
        return new GNVStyleSheet3270(parent, msType);
    }

    public GNVXObject createXObject(GNVXObjectFactory parent,
                                    Element xobjElement)
        throws GNVException
    {
        String msType= getXObjectTypeName();
        GNVStyleSheet3270 newXobject = new GNVStyleSheet3270(parent, msType);
        // Content is loaded only after construction, once the object already has its parent and
        // type name.
        newXobject.readFromDOM(xobjElement);
        return newXobject;
    }

    protected GNVResourceBundle getBundle()
    {
        return null;
    }

    public static Integer getBuildNumber() {
        // Each call returns a new Integer wrapping the fixed build number.
        return new Integer(miBuildNumber);
    }
    
    public String[] getExtFilterList()
    {
        String[] s = {"xml"};
        return s;
    }

    public String[] dependsOn() {
        String[] s = {"3270", "5250"};
        return s;
    }

}
