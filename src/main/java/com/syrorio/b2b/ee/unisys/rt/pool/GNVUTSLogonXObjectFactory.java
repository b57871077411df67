/*
 * Registers the utslogon xobject type with path utslogon, binds the logon, logoff and keep-alive
 * action type names to their factory classes, and declares a dependency on the uts type. Each
 * created xobject is a GNVUnisysLogonComponent. The element variant also loads its saved state and
 * runs its script-context setup before returning it.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.ee.unisys.rt.GNVUTSXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * Logon xobject factory class,
 * responsible for creating the UTS logon
 * xobject.
 *
 * Associates the logon, logoff and keep-alive
 * actions with the UTS logon xobject type.
 */
public final class GNVUTSLogonXObjectFactory extends GNVUTSXObjectFactory
{
    public GNVUTSLogonXObjectFactory()
    {
        super.setXObjectTypeName("utslogon");

        String[] strPath = {"utslogon"};

        super.setXObjectPath(strPath);

        // The first two names match the type names set in the GNVLogOnActionFactory and
        // GNVLogOffActionFactory constructors, so each action type name is paired with the factory
        // that creates it.
        super.addXObjectAction("unisyslogonaction",     "com.syrorio.b2b.ee.unisys.rt.pool.GNVLogOnActionFactory");
        super.addXObjectAction("unisyslogoffaction",    "com.syrorio.b2b.ee.unisys.rt.pool.GNVLogOffActionFactory");
        super.addXObjectAction("unisyskeepaliveaction", "com.syrorio.b2b.ee.unisys.rt.pool.GNVKeepAliveActionFactory");
    }

    public GNVXObject createXObject(
        GNVXObjectFactory   gnvxobjectfactory)
        throws GNVException
    {
        String strTypeName = super.getXObjectTypeName();
        return new GNVUnisysLogonComponent(gnvxobjectfactory, strTypeName);
    }

    public GNVXObject createXObject(
        GNVXObjectFactory   gnvxobjectfactory,
        Element             element)
        throws GNVException
    {
        String strTypeName = super.getXObjectTypeName();

        GNVUnisysLogonComponent UTSProxy = 
            new GNVUnisysLogonComponent(gnvxobjectfactory, strTypeName);

        // Besides loading the saved state, readFromDOM points the logon, logoff and keep-alive
        // fields at the actions loaded from element, in place of the defaults made by the
        // constructor.
        UTSProxy.readFromDOM(element);

        // The returned context is not kept. No pooled connection is linked yet, so the USERID,
        // PASSWORD and HOSTID branches are skipped here.
        UTSProxy.getJSContext();

        return UTSProxy;
    }
    
    public String[] dependsOn()
    {
    	String[] strPath = { "uts"};
    	return strPath;
    }
    
    public String[] hasDependents()
    {
    	// Returns null rather than an empty array, so callers must check for null before
    	// iterating.
    	return null;
    }
    
}
