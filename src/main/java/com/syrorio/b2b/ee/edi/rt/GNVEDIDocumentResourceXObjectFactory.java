/*
 * Registers and builds EDI document resources under the type name edidocumentresource, filed in
 * the RESOURCE category under the edidocres path. New objects are created either empty or
 * populated from a DOM element. The factory declares a dependency on the edi factory.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

/**
 * The XObject factory for the Edi Document XObject.
 */
public final class GNVEDIDocumentResourceXObjectFactory extends GNVEDIResourceXObjectFactory
implements IGNVInstallableXObjectFactory
{
    public final static String XOBJECT_TYPE_NAME = "edidocumentresource";

    public GNVEDIDocumentResourceXObjectFactory() {
		super(XOBJECT_TYPE_NAME);
		setXObjectCategoryName("RESOURCE");
		setXObjectPath(new String[] { "edidocres" });
    }

    public GNVXObject createXObject(GNVXObjectFactory parentFactory) throws GNVException {
    	String typeName = getXObjectTypeName();
    	return(new GNVEDIDocumentResource(parentFactory,typeName));
    }
    
    /**
     * Restores a saved resource from the given element, including its sample and results files,
     * interchange resource name and split settings.
     */
    public GNVXObject createXObject(GNVXObjectFactory parentFactory, Element root) throws GNVException {
    	String typeName = getXObjectTypeName();
    	GNVEDIDocumentResource obj = new GNVEDIDocumentResource(parentFactory, typeName);
    	obj.readFromDOM(root);
    	
    	return(obj);
    }
    
	public String[] dependsOn()
    {
    	String[] deps = {"edi"};
    	return(deps);
    }

	/**
	 * Returns null rather than an empty array when nothing depends on this factory.
	 */
	public String[] hasDependents()
    {
    	String[] deps = null;
    	return(deps);
    }
}
