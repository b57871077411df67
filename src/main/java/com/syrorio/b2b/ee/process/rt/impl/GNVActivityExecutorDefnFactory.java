package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivityExecutor;
import com.syrorio.b2b.rt.GNVBase;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * The activity executor definition factory. Uses the GNVProcessConfig
 * activity types to create definition objects for a given activity executor.
 */
public class GNVActivityExecutorDefnFactory
{
    protected static GNVActivityExecutorDefnFactory mFactory = null;
    protected Hashtable mEntries = new Hashtable();

    /**
     * Created on first call. The configuration is read once, and its entries are kept for the
     * factory's lifetime.
     */
    public static GNVActivityExecutorDefnFactory getDefaultFactory()
    {
        if ( mFactory == null )
        { mFactory = new GNVActivityExecutorDefnFactory(); }
        return( mFactory );
    }

    /**
     * Builds the table of activity types keyed by their NAME attribute.
     */
    protected GNVActivityExecutorDefnFactory()
    {
        GNVProcessConfig config = new GNVProcessConfig();

        GNVActivityExecutorDefnEntry entry = null;
        Enumeration enumActivityTypes = config.getActivityTypes();
        while( enumActivityTypes.hasMoreElements() )
        {
            Element elActivityType = (Element)enumActivityTypes.nextElement();
            String sName = elActivityType.getAttribute("NAME");
            Element elRT = GNVBase.getSubElement(elActivityType, "RT");
            if( elRT == null )
            {
                System.out.println("Malformed config document - no rt element");
            }
            String sDefnClass = GNVBase.getSubElementString(elRT, "DEFN_CLASS");
            if ( (sDefnClass==null) || (sDefnClass.trim().length()==0) )
            {
                System.out.println("Malformed config document - no definition class");
            }
            String sImplClass = GNVBase.getSubElementString(elRT, "IMPL_CLASS");
            if ( (sImplClass==null) || (sImplClass.trim().length()==0) )
            {
                System.out.println("Malformed config document - no implementation class");
            }

            entry = new GNVActivityExecutorDefnEntry(sName, sDefnClass, sImplClass);
            // A later type with the same NAME replaces an earlier one.
            mEntries.put(sName, entry);
        }
    }

    /**
     * Get an executor definition for the given element (from the process XML
     * file). Throws if the element's executor type is not found or the
     * definition cannot be created.
     */
    public GNVDefnActivityExecutor getExecutorDefn(org.w3c.dom.Element e)
        throws GNVProcessException
    {
        // The type comes from the literal "composer:type" attribute. An absent attribute gives "",
        // which fails with rtPROCESS012000 unless a type named "" is configured.
        String sExecType = e.getAttribute("composer:type");
        String sDefnClass = getDefinitionClassName(sExecType);
        if ( sDefnClass == null )
            {throw(new GNVProcessException("rtPROCESS012000",new String[]{sExecType}));}

        try
        {
            // The class is loaded through this class's own loader.
            ClassLoader cl = getClass().getClassLoader();
            Class c = cl.loadClass(sDefnClass);

            // Create a param array for all the params we are going to send
            Class param[] = new Class[1];
            Class elementClass = Class.forName("org.w3c.dom.Element");
            param[0] = elementClass;

            // Get Constructor by passing the param array
            Constructor con = c.getConstructor(param);

            // Invoke the constructor on the instance, passing the actual params as an object array
            GNVDefnActivityExecutor  o;
            // The definition class needs a public constructor taking a single Element. A missing
            // constructor, an exception inside it, or a class that is not a
            // GNVDefnActivityExecutor all end as rtPROCESS012001 with the cause.
            o = (GNVDefnActivityExecutor) con.newInstance(e);

            if ( o == null )
                {throw(new GNVProcessException("rtPROCESS012001"));}
            return( o );
        }
        catch(Exception ex)
        {
            throw(new GNVProcessException("rtPROCESS012001", ex));
        }
    }

    /**
     * Get the implementation class name for the given executor type.
     */
    public String getImplementationClassName(String sExecType)
    {
        // Unknown types give null rather than an exception.
        GNVActivityExecutorDefnEntry entry = (GNVActivityExecutorDefnEntry)
            mEntries.get(sExecType);
        return( ((entry==null)? null : entry.getImplClass()) );
    }

    /**
     * Get the definition class name for the given executor type.
     */
    public String getDefinitionClassName(String sExecType)
    {
        GNVActivityExecutorDefnEntry entry = (GNVActivityExecutorDefnEntry)
            mEntries.get(sExecType);
        return( ((entry==null)? null : entry.getDefnClass()) );
    }

}
