package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.dtd.GNVDTDResource;

import org.w3c.dom.Element;

public final class GNVDTDXObjectFactory extends GNVXWBXObjectFactory implements IGNVInstallableXObjectFactory
{
    /**
     * GNVDTDXObjectFactory Constructor
     */
    public GNVDTDXObjectFactory()
    {
        super();
    }
    
    /**
     * Accessor method to return the a DTD  object for this factory type.
     * @param xof - the GNVXObjectFactory that created this GNVXObject object
     * @return a DTD object
     */
    public GNVXObject createXObject(GNVXObjectFactory xof) throws GNVException
    {
        // "dtd" is passed as the editor extension rather than as the XObject type name.
        return new GNVDTDResource(xof, getEditorExtension());
    }

    /**
     * Accessor method to return the a DTD  object for this factory type.
     * @param xof - the GNVXObjectFactory that created this GNVXObject object
     * @param xobjDOM Preloaded DOM for resource
     * @return a DTD object
     */
    public GNVXObject createXObject(GNVXObjectFactory xof, Element xobjDOM) throws GNVException
    {
        // The DOM element is handed to the constructor instead of being loaded afterwards with
        // readFromDOM.
        GNVDTDResource result = new GNVDTDResource(xof, getEditorExtension(), xobjDOM);
        return result; 	
    }
    
    protected String getEditorExtension()
    {
        return "dtd";
    }

    /**
     * Instructs delegator that XObjectStore should have encoding preserved
     * when storing resources.
     * @return boolean this resource does not have an XML based source
     */
    public boolean isResourceXMLBased()
    {
        // Returning false tells the store to keep the resource's encoding, because the source is
        // not XML.
        return false;
    }
    
  	/**
  	 * Get the expected/used extension for XObjectStore.
  	 * Resources are always stored as .xml in XObject.
  	 */
  	public String getXObjectExtension()
  	{
  		// The resource is stored with the "xml" extension even though it is edited as "dtd".
  		return "xml";
  	}
  	
    /**
     * Determine if this xobjectfactory allows external files.
     * @return boolean true if external file are allowed
     */
    public boolean hasExternalFile()
    {
    	return true;
    }
}
