/*
 * Sets up the "5250logon" object type with the same three actions and action factory classes as
 * the 3270 logon factory. Both createXObject forms build a GNVLogonComponent3270 named after this
 * type; the second also reads it from a DOM element. The type depends on "5250" and "stylesheet"
 * and returns null for its dependents.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.ee.tds.rt.GNV5250XObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNV5250LogonXObjectFactory extends GNV5250XObjectFactory {

	public static final String GL_5250_LOGON_TYPE_NAME = "5250logon";
	
	
	//Logon Component Actions
	public static final String ACTION_LOGON_NAME = "logonaction";
	public static final String ACTION_LOGOFF_NAME = 	"logoffaction";
	public static final String ACTION_KEEPALIVE_NAME = "keepaliveaction";
	
	
	public GNV5250LogonXObjectFactory() {
		super();
		setXObjectTypeName(GL_5250_LOGON_TYPE_NAME);
		
		setXObjectPath(new String[] {
				"5250logon"
			});
		
		
		//Logon Component Actions
		addXObjectAction(ACTION_LOGON_NAME,
		"com.syrorio.b2b.ee.tds.rt.pool.GNVLogOnActionFactory");
		addXObjectAction(ACTION_LOGOFF_NAME,
		"com.syrorio.b2b.ee.tds.rt.pool.GNVLogOffActionFactory");
		addXObjectAction(ACTION_KEEPALIVE_NAME,
		"com.syrorio.b2b.ee.tds.rt.pool.GNVKeepAliveActionFactory");
	}

	public GNVXObject createXObject(GNVXObjectFactory xoParentFactory)
			throws GNVException {
		String lsXObjectTypeName = getXObjectTypeName();
		// The 3270 logon component class is used here for the 5250 type name as well.
		GNVLogonComponent3270 loLogonComponent = new GNVLogonComponent3270(
				xoParentFactory, lsXObjectTypeName);

		return loLogonComponent;
	}
	
	public GNVXObject createXObject(GNVXObjectFactory xoParentFactory,
							Element xeTypeDataElement) throws GNVException {
		String lsXObjectTypeName = getXObjectTypeName();
		GNVLogonComponent3270 loLogonComponent = new GNVLogonComponent3270(
				xoParentFactory, lsXObjectTypeName);
		// The element's settings are loaded into the component before it is returned.
		loLogonComponent.readFromDOM(xeTypeDataElement);

		return loLogonComponent;
	}

	public String[] dependsOn() {
		return new String[] { "5250", "stylesheet" };
	}

	public String[] hasDependents() {
		return null;
	}
}
