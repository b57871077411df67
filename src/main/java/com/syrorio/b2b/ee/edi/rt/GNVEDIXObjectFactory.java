package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

/**
 * This is the factory class for the "edi" project XObject type.
 */

public final class GNVEDIXObjectFactory extends GNVBaseXObjectFactory implements IGNVInstallableXObjectFactory
{	// XObject definitions
	/**
	 * Kept equal to the literal passed to super in the constructor; change both together.
	 */
	public static final String EDI_XOBJECT_TYPE_NAME = "edi";
	
    /**
     * Default Constructor - hardcode the XObject Type and the action factories.
     */
    public GNVEDIXObjectFactory()
    {
        super("edi");
		setXObjectCategoryName("COMPONENT");
		setXObjectPath(new String[] {"edi"});

	    // Each action name maps to the class name of its factory, given as a string. A wrong class
	    // name is not caught at compile time.
	    addXObjectAction("CreateEDIInterchangeAction",			"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDICreateInterchangeActionFactory");
	    addXObjectAction("CreateEDIInterchangeSetAction",		"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDICreateInterchangeSetActionFactory");
	    addXObjectAction("NextEDIInterchangeAction",			"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDINextInterchangeActionFactory");
	    addXObjectAction("PutEDIInterchangeAction",				"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDIPutInterchangeActionFactory");
	    addXObjectAction("PutEDIGroupAction",					"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDIPutGroupActionFactory");
	    addXObjectAction("ProcEDIInterchangeAction",			"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDIProcInterchangeActionFactory");
	    addXObjectAction("CreateEDIGroupAction",				"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDICreateGroupActionFactory");
	    addXObjectAction("NextEDIGroupAction",					"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDINextGroupActionFactory");
	    addXObjectAction("NextEDIDocumentAction",				"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDINextDocumentActionFactory");
	    addXObjectAction("TransformXMLToEDIAction",				"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDITransformXMLActionFactory");
	    addXObjectAction("TransformEDIToXMLAction",				"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDITransformEDIActionFactory");
	    addXObjectAction("ReadEDIAction",						"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDIReadActionFactory");
	    addXObjectAction("WriteEDIAction",						"com.syrorio.b2b.ee.edi.rt.action.factory.GNVEDIWriteActionFactory");
    }


    /**
     * Create a new GNVEDIComponent.
     */
    public GNVXObject createXObject(GNVXObjectFactory theGNVXObjectFactory)
                         throws GNVException
    {
		// The component gets its type name from this factory, which is always "edi".
		String type = getXObjectTypeName();
		return new GNVEDIComponent( theGNVXObjectFactory, type);
    }


    /**
     * Create a GNVEDIComponent read from the DOM.
     */
    public GNVXObject createXObject(GNVXObjectFactory theGNVXObjectFactory, Element theElem)
                         throws GNVException
    {	String type = getXObjectTypeName();
		// Reads state into a fresh component, so any field the DOM lacks keeps the default from
		// the constructor.
		GNVActionComponent anObj = new GNVEDIComponent(theGNVXObjectFactory, type);
		anObj.readFromDOM(theElem);
		return anObj;
    }

    /** (non-Javadoc)
     * @see com.syrorio.b2b.rt.GNVXObjectFactory#getBundle()
     * Returns null; this factory has no bundle of its own.
     */
    protected GNVResourceBundle getBundle() {	return null;
    }

    /**
     * Returns the build number of this XObject factory.
     *
     * @return	this factory's build number
    */
    public static Integer getBuildNumber()
    {	return new Integer(GNVEDIBuildNumber.getBuildNumber());
    }

    /**
    *	Returns the type of this product.
    */
    protected int getProductType()
    {	return 8;
    }

    /**
     * Version number of this factory.
     */
    public String getVersion()
    {
        // The version comes from the shared build-number class, as getBuildNumber does.
        return GNVEDIBuildNumber.getVersionNumber();
    }

	/**
     * Returns the list of package names that this component needs
     * to install.
     *
     * @return String[]	the list of package names that this component needs
     *					to install
     */
    public String[] hasDependents()
    {
        // These two resource packages are reported as dependents that must be installed along with
        // this component.
        return new String[] {"edidocumentresource", "ediinterchangeresource"};
    }
}
