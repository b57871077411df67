package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.ee.ericom.rt.GNVDGXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * Factory for logon components.
 */
public final class GNVDGLogonXObjectFactory extends GNVDGXObjectFactory	{

	/**
	 * Constructor - set the xobject type name for this  factory
	 */	
	public GNVDGLogonXObjectFactory()	{
		super();
		setXObjectTypeName("dglogon");
		String[] path = {"dglogon"};
		setXObjectPath(path);
	}

	/**
	 * Init - add the action factories for this xobject type - in order:
	 * Logon, Logoff, Keep alive.
	 */
	public void init(GNVXObjectFactory objectFactory) throws GNVException {
		// Registers the logon, logoff and keep-alive action factories under the same names the
		// logon component gives its own actions.
		super.init(objectFactory);
		this.addXObjectAction("terminallogonaction", "com.syrorio.b2b.ee.ericom.rt.pool.GNVLogOnActionFactory");
		this.addXObjectAction("terminallogoffaction", "com.syrorio.b2b.ee.ericom.rt.pool.GNVLogOffActionFactory");
		this.addXObjectAction("terminalkeepaliveaction", "com.syrorio.b2b.ee.ericom.rt.pool.GNVKeepAliveActionFactory");
	}
	
	/**
	 * Create and return an XObject
	 * @return GNVXObject instance
	 */
	public GNVXObject createXObject(GNVXObjectFactory objectFactory)
		throws GNVException	{

		return new GNVEricomLogonComponent(objectFactory, getXObjectTypeName());
	}


	/**
	 * Create and return an XObject with an XML root node
	 * @param xmlRoot - XML root node
	 * @return GNVXObject instance
	 */
	public GNVXObject createXObject(GNVXObjectFactory objectFactory, Element xmlRoot)
		throws GNVException{
		GNVEricomLogonComponent logonComponent = new GNVEricomLogonComponent(objectFactory, getXObjectTypeName());

		logonComponent.readFromDOM(xmlRoot);
		// Calling getJSContext here makes the script context exist, with USERID and PASSWORD
		// registered when a pooled connection is set.
		logonComponent.getJSContext();
		
		return logonComponent;
	}

	/**
	 * The GNVDG based xobjects are dependent on "DG Objects"
	 */
	public String[] dependsOn(){String [] temp = {"dg"}; return temp;};
	public String[] hasDependents(){return null;};	

}
