package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

/**
 * Registered under the type name "html"; builds GNVHttpComponent instances and installs three
 * action factories, named by class.
 */
public final class GNVHttpXObjectFactory
	extends GNVBaseXObjectFactory
	implements IGNVInstallableXObjectFactory
{
    public static final String HTML_XOBJECT_TYPE_NAME = "html";


	public GNVHttpXObjectFactory()
	{
		super(HTML_XOBJECT_TYPE_NAME);
		setXObjectCategoryName("COMPONENT");
		setXObjectPath(new String[]
		{
			HTML_XOBJECT_TYPE_NAME
		});

		addXObjectAction("httpaction",
					  "com.syrorio.b2b.ee.http.rt.GNVHttpActionFactory");
		addXObjectAction("setframeaction",
					 "com.syrorio.b2b.ee.http.rt.GNVSetFrameActionFactory");
		// Uses the factory's own constant so this registration name always matches the type name
		// that GNVObjectFunctionActionFactory sets in its constructor.
		addXObjectAction(GNVObjectFunctionActionFactory.ACTION_OBJECTFUNCTION_NAME,
                     "com.syrorio.b2b.ee.http.rt.GNVObjectFunctionActionFactory");
	}

	/**
	 * Creates an XObject without any properties.
	 *
	 * @param sfactory Parent of the XObject
	 * @return Interface to gem object
	 */
	public GNVXObject createXObject(GNVXObjectFactory sfactory) throws GNVException
	{
		String sName = getXObjectTypeName();
		GNVHttpComponent retval = new GNVHttpComponent(sfactory,sName);
		// Only this overload turns on following redirects via non-visuals; the DOM overload leaves
		// the setting to the component and readFromDOM.
		retval.setFollowRedirectsViaNonVisuals(true);
		return retval;
	}

	/**
	 * Creates an XObject and populates using Element node provided
	 *
	 * @param gItem Configuration element containing properties for XObject
	 * @return Interface to gem object
	 */
	public GNVXObject createXObject(GNVXObjectFactory sfactory, Element gItem)
			 throws GNVException
	{
		String sName = getXObjectTypeName();
		// The component is named by this factory's type name, the same in both overloads.
		GNVHttpComponent httpcomponent = new GNVHttpComponent(sfactory,sName);

		//Read into the domain object
		httpcomponent.readFromDOM(gItem);

		return httpcomponent;
	}

	/**
	 * bundle to use
	 *
	 * @return Returns a GNV bundle to use for look up messages
	 */
	//override
	protected GNVResourceBundle getBundle()
	{
		return null;
	}

	/**
	 * Returns the build number
	 *
	 * @return integer build number.
	 */
	public static Integer getBuildNumber()
	{
		return new Integer(GNVHttpBuildNumber.getBuildNumber());
	}

	/**
	 * Product type.
	 *
	 * @return The token to identify
	 */
	protected int getProductType()
	{
		return 5;
	}

	/**
	 * Product log version.
	 *
	 * @return A version string.
	 */
	public String getVersion()
	{
		return GNVHttpBuildNumber.getVersionNumber();
	}
}
