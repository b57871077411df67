/*
 * Builds interchange-resource XObjects for the type name ediinterchangeresource in the RESOURCE
 * category, with path ediintres. The constructor sets the type, category and path. dependsOn names
 * edi as the only required type. Both createXObject variants build a GNVEDIInterchangeResource
 * from the given factory and this type name. The Element variant then fills that resource from the
 * element before returning it.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

/**
 *
 * An XObject Factory for an interchange resource.
 *
 */
public final class GNVEDIInterchangeResourceXObjectFactory extends GNVEDIResourceXObjectFactory implements IGNVInstallableXObjectFactory
{

	public final static String XOBJECT_TYPE_NAME = "ediinterchangeresource";

	public GNVEDIInterchangeResourceXObjectFactory()
	{
		super(XOBJECT_TYPE_NAME);
		setXObjectCategoryName("RESOURCE");
		setXObjectPath(new String[]
		{
			"ediintres"
		});
	}

	/**
	 *    @see com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory#dependsOn()
	 */
	public String[] dependsOn()
	{
		// A new array is built on each call, so a caller can change it without affecting later
		// calls.
		return new String[]
		{
			"edi"
		};
	}

	/**
	 *    @see com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory#hasDependents()
	 */
	public String[] hasDependents()
	{
		// Returns null rather than an empty array, so code that iterates the result must check for
		// null.
		return null;
	}

	/**
	 *
	 * @see com.syrorio.b2b.rt.GNVXObjectFactory#createXObject(
	 * com.syrorio.b2b.rt.GNVXObjectFactory)
	 */
	public GNVXObject createXObject(GNVXObjectFactory factory) throws GNVException
	{
		String sType = getXObjectTypeName();
		GNVXObject object = new GNVEDIInterchangeResource(factory, sType);
		return object;
	}


	/**
	 *
	 * @see com.syrorio.b2b.rt.GNVXObjectFactory#createXObject(
	 * com.syrorio.b2b.rt.GNVXObjectFactory, org.w3c.dom.Element)
	 */
	public GNVXObject createXObject(GNVXObjectFactory factory, Element elem) throws GNVException
	{
		String sType = getXObjectTypeName();
		GNVEDIResource res = new GNVEDIInterchangeResource(factory, sType);

		// The resource is filled after construction; if readFromDOM throws, no object is returned.
		res.readFromDOM(elem);
		return res;
	}

}
