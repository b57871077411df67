/*
 * Registers the "3270logon" object type with its path and three actions: logon, logoff and
 * keepalive, each mapped to the class name of its action factory. createXObject builds a
 * GNVLogonComponent3270, either empty or filled from a type-data element. The type depends on the
 * "3270" and "stylesheet" types and has no dependents.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.ee.tds.rt.GNV3270XObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNV3270LogonXObjectFactory extends GNV3270XObjectFactory {

    public static final String GL_3270_LOGON_TYPE_NAME = "3270logon";

    public static final String GL_5250_LOGON_TYPE_NAME = "5250logon";

    // Logon Component Actions
    public static final String ACTION_LOGON_NAME = "logonaction";

    public static final String ACTION_LOGOFF_NAME = "logoffaction";

    public static final String ACTION_KEEPALIVE_NAME = "keepaliveaction";

    public GNV3270LogonXObjectFactory() {
        super();
        // Names the type and sets its path, which are used when objects of this type are created.
        setXObjectTypeName(GL_3270_LOGON_TYPE_NAME);

        setXObjectPath(new String[] { "3270logon" });

        // Logon Component Actions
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
        GNVLogonComponent3270 loLogonComponent = new GNVLogonComponent3270(
                xoParentFactory, lsXObjectTypeName);

        return loLogonComponent;
    }

    /**
     * Same as the one-argument form, but the new component then reads its settings from the given
     * DOM element.
     */
    public GNVXObject createXObject(GNVXObjectFactory xoParentFactory,
            Element xeTypeDataElement) throws GNVException {
        String lsXObjectTypeName = getXObjectTypeName();
        GNVLogonComponent3270 loLogonComponent = new GNVLogonComponent3270(
                xoParentFactory, lsXObjectTypeName);
        loLogonComponent.readFromDOM(xeTypeDataElement);

        return loLogonComponent;
    }

    public String[] dependsOn() {
        return new String[] { "3270", "stylesheet" };
    }

    /**
     * Returns null, not an empty array, to report no dependent types.
     */
    public String[] hasDependents() {
        return null;
    }
}
