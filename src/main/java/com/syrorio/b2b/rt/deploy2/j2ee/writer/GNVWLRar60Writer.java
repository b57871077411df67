package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

/**
 * This class writes WebLogic resource adapter deployment descriptors.
 * The root element name is "weblogic-connection-factory-dd".
 */
public class GNVWLRar60Writer extends GNVDTDDescriptorWriter
{
    /**
     * Default pool values for the setPoolParams overloads. Nothing in this class substitutes them,
     * so a caller who wants them must pass them explicitly.
     */
    public static final int DEFAULT_INIT_CAPACITY = 1;
    public static final int DEFAULT_MAX_CAPACITY = 10;
    public static final int DEFAULT_CAPACITY_INCR = 1;
    public static final boolean DEFAULT_SHRINKING_ENABLED = true;
    public static final int DEFAULT_SHRINK_MINS = 1;
    public static final int DEFAULT_CLEANUP_FREQ = -1;
    public static final int DEFAULT_CONN_DURATION = -1;

    /**
     * Cached so that repeated calls add map entries and pool settings under one element. The cache
     * is per instance and holds only elements this writer created.
     */
    private Element mSecPrincipalMap;
    private Element mPoolParams;

    /**
     * Creates a GNVWLRar60Writer instance.
     * @param document The Document to decorate.
     * @param root The directory containing the class files.
     */
    public GNVWLRar60Writer( File document, File root )
                              throws GNVException
    {
        super( document, root );
    }

    /**
     * Sets the resource adapter's [connection-factory-name] element.
     * @param name The name of the connection factory.
     */
    public void setConnectionFactoryName( String name )
    {
        setChildValue( getDocument().getDocumentElement(),
                       "connection-factory-name",
                       name );
    }

    /**
     * Sets the resource adapter's [description] element.
     * @param description The description of the connection factory.
     */
    public void setDescription( String description )
    {
        setChildValue( getDocument().getDocumentElement(),
                       "description",
                       description );
    }

    /**
     * Sets the resource adapter's [jndi-name] element.
     * @param jndiName The JNDI name of the connection factory.
     */
    public void setJNDIName( String jndiName )
    {
        setChildValue( getDocument().getDocumentElement(),
                       "jndi-name",
                       jndiName );
    }

    /**
     * Sets the resource adapter's [ra-link-ref] element.
     * @param programpath The [ra-link-ref] value.
     */
    public void setRALinkRef( String programpath )
    {
        setChildValue( getDocument().getDocumentElement(),
                       "ra-link-ref",
                       programpath );
    }

    /**
     * Sets the resource adapter's [native-libdir] element.
     * @param dir The native library directory.
     */
    public void setNativeLibDir( String dir )
    {
        setChildValue( getDocument().getDocumentElement(),
                       "native-libdir",
                       dir );
    }

    /**
     * Sets the resource adapter's pool parameters.
     * @param initial The [initial-capacity] value.
     * @param max The [max-capacity] value.
     */
    public void setPoolParams( int initial, int max )
    {
        // getPoolParams returns the same element on every call, so both overloads write into a
        // single pool-params block.
        Element elem = getPoolParams();

        // initial-capacity
        setChildValue( elem, "initial-capacity", initial + "" );

        // max-capacity
        setChildValue( elem, "max-capacity", max + "" );
    }

    /**
     * Sets the resource adapter's pool parameters.
     * @param initial The [initial-capacity] value.
     * @param max The [max-capacity] value.
     * @param capacityIncr The [capacity-increment] value.
     * @param enabled The [shrinking-enabled] value.
     * @param spm The [shrink-period-minutes] value.
     * @param cfs The [connection-cleanup-frequency] value.
     * @param ctt The [connection-duration-time] value.
     */
    public void setPoolParams( int initial,
                               int max,
                               int capacityIncr,
                               boolean enabled,
                               int spm,
                               int cfs,
                               int ctt )
    {
        // Same first two children as the short overload, followed by five more. The writes run in
        // the order the elements should appear under pool-params.
        Element elem = getPoolParams();

        // initial-capacity
        setChildValue( elem, "initial-capacity", initial + "" );

        // max-capacity
        setChildValue( elem, "max-capacity", max + "" );

        // capacity-increment
        setChildValue( elem, "capacity-increment", capacityIncr + "" );

        // shrinking-enabled
        setChildValue( elem, "shrinking-enabled", String.valueOf( enabled ) );

        // shrink-period-minutes
        setChildValue( elem, "shrink-period-minutes", spm + "" );

        // connection-cleanup-frequency
        setChildValue( elem, "connection-cleanup-frequency", cfs + "" );

        // connection-duration-time
        setChildValue( elem, "connection-duration-time", ctt + "" );
    }

    /**
     * Sets the connection factory's logging state.
     * @param enabled The [logging-enabled] value.
     * @param fileLocation The [log-filename] value.
     */
    public void setLogging( boolean enabled, String fileLocation )
    {
        setChildValue( getDocument().getDocumentElement(),
                       "logging-enabled",
                       String.valueOf( enabled ) );

        setChildValue( getDocument().getDocumentElement(),
                       "log-filename",
                       fileLocation );
    }

    /**
     * Adds a map-config-property entry to the descriptor.
     * @param name The [map-config-property-name] value.
     * @param value The [map-config-property-value] value.
     */
    public void addMapConfigProperty( String name, String value )
    {
        // A new map-config-property element is created on every call. Repeated calls with the same
        // name therefore add entries rather than replace one.
        Element elem = createElement( getDocument().getDocumentElement(),
                                      "map-config-property" );

        setChildValue( elem, "map-config-property-name", name );

        setChildValue( elem, "map-config-property-value", value );
    }

    /**
     * Adds an entry to the security-principal-map.
     * @param init An array of [initiating-principal] values.
     * @param username The [resource-username] value.
     * @param password The [resource-password] value.
     */
    public void addSecurityPrincipalMapEntry( String[] init,
                                              String username,
                                              String password )
    {
        // Each call adds a separate map-entry under the shared security-principal-map. A null init
        // array throws NullPointerException before anything else is written under this entry.
        Element map = createElement( getSecurityPrincipalMap(),
                                     "map-entry" );

        // An empty init array writes no initiating-principal. The principals are set before
        // resource-principal is created under the same map-entry.
        for( int i = 0; i < init.length; i++ )
            setChildValue( map, "initiating-principal", init[i] );

        Element elem = createElement( map, "resource-principal" );

        setChildValue( elem, "resource-username", username );

        setChildValue( elem, "resource-password", password );
    }

    /**
     * Returns the "pool-params" element, creating it if needed.
     * @return The "pool-params" element.
     */
    protected Element getPoolParams()
    {
        // This does not search the loaded document for an existing pool-params element. It only
        // remembers the one it created itself.
        if (mPoolParams == null)
        {
          mPoolParams =
            createElement( getDocument().getDocumentElement(),
                           "pool-params" );
        }

        return( mPoolParams );
    }

    /**
     * Returns the "security-principal-map" element, creating it if needed.
     * @return The "security-principal-map" element.
     */
    protected Element getSecurityPrincipalMap()
    {
        // As with pool-params, only an element created by this instance is reused.
        if (mSecPrincipalMap == null)
        {
          mSecPrincipalMap =
            createElement( getDocument().getDocumentElement(),
                           "security-principal-map" );
        }

        return( mSecPrincipalMap );
    }

    /**
     * Returns the name of the DTD file.
     * @return The DTD file name.
     */
    protected String getDTDName()
    {
        return( "weblogic600-ra.dtd" );
    }
  
    /**
     * Returns the Doctype label.
     * @return The label of the Doctype.
     */
    protected String getDocTypeLabel()
    {
      return( "-//BEA Systems, Inc.//DTD WebLogic 6.0.0 Connector//EN" );

    }
                                          
    /**
     * Returns the raw Doctype SYSTEM value to incorporate in
     * the XML file, including the SystemID.
     * @return The Doctype and SystemID.
     */
    protected String[] getDocType()
    {
      // The entries are root element name, public identifier and system identifier. The root comes
      // from getRootElementName, so a subclass that keeps the root name keeps it here as well.
      return( new String[]{ getRootElementName(),
                            getDocTypeLabel(),
                            "http://www.bea.com/servers/wls600/dtd/weblogic600-ra.dtd" });
    }

    /**
     * Returns the name of the root element.
     * @return The root element name.
     */
    protected String getRootElementName()
    {
        return( "weblogic-connection-factory-dd" );
    }
  
    /**
     * Returns the RAR writer type.
     * @return This writer's type.
     */
    public String getWriterType()
    {
        return( "WLRAR60WRITER" );
    }
}
