/*
 * Factory for tandemlogon objects, each built as a GNVEricomLogonComponent, and dependent on the
 * tandem factory. init runs the parent setup first and then registers the logon, logoff and
 * keep-alive action factories by class name. createXObject builds a component either bare or read
 * from a DOM node.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.ee.ericom.rt.GNVTandemXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNVTandemLogonXObjectFactory extends GNVTandemXObjectFactory 
{
    public GNVTandemLogonXObjectFactory()
    {       	
	setXObjectTypeName("tandemlogon");
        setXObjectPath(new String[] { "tandemlogon" });
    }

    public void init(GNVXObjectFactory parent) throws GNVException
    {
	super.init(parent);
	// This type name matches the one GNVLogOnActionFactory sets in its constructor, which links
	// the registration to that factory.
	addXObjectAction("terminallogonaction", "com.syrorio.b2b.ee.ericom.rt.pool.GNVLogOnActionFactory");
	addXObjectAction("terminallogoffaction", "com.syrorio.b2b.ee.ericom.rt.pool.GNVLogOffActionFactory");
	addXObjectAction("terminalkeepaliveaction", "com.syrorio.b2b.ee.ericom.rt.pool.GNVKeepAliveActionFactory");
    }

    public GNVXObject createXObject(GNVXObjectFactory ref) throws GNVException
    {
	String path = getXObjectTypeName();
	GNVXObject rv = new GNVEricomLogonComponent( ref, path );
	return rv;
    }
    
    public GNVXObject createXObject( GNVXObjectFactory fac, Element node ) throws GNVException
    {
	String path  = getXObjectTypeName();
	GNVEricomLogonComponent rv = new GNVEricomLogonComponent( fac, path);
	rv.readFromDOM( node );
	// getJSContext is called only after readFromDOM has loaded the node, and its return value is
	// discarded.
	rv.getJSContext();
	return rv;
    }

    public String[] dependsOn()
    {
        return new String[]{"tandem"};
    }

    public String[] hasDependents()
    {
        // No dependents are reported, and the result is null, not an empty array.
        return null;
    }


}
