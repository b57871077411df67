package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

/**
 * This class writes WebLogic 8.1 resource adapter deployment descriptors.
 * The root element name is "weblogic-connection-factory-dd".
 */
public class GNVWLRar81Writer extends GNVWLRar60Writer
{
    /**
     * Defaults for the additional 8.1 pool parameters. Like the inherited defaults, they are only
     * used if a caller passes them in.
     */
    public static final int DEFAULT_MAXIDLE_TIME = 0;
    public static final boolean DEFAULT_PROFILING_ENABLED = false;
    public static final int DEFAULT_SHRINK_FREQ = 900;
    public static final int DEFAULT_INACTIVE_CONN_TIMEOUT = 0;
    public static final int DEFAULT_MAX_NUM_WAITERS = 0;
    public static final int DEFAULT_HIGHEST_NUM_AVAILABLE = 0;
    public static final int DEFAULT_CONN_CREATE_RETRY_FREQ = 0;
    public static final int DEFAULT_CONN_REQERVE_TIMEOUT = -1;
    public static final int DEFAULT_TEST_FREQ = 0;
    public static final boolean DEFAULT_MATCH_CONN_SUPPORTED = true;

    /**
     * Creates a GNVWLRar81Writer instance.
     * @param document The Document to decorate.
     * @param root The directory containing the class files.
     */
    public GNVWLRar81Writer( File document, File root )
                              throws GNVException
    {
        super( document, root );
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
     * @param cmt The [connection-maxidle-time] value.
     * @param prof The [connection-profiling-enabled] value.
     * @param sfs The [shrink-frequency-seconds] value.
     * @param ict The [inactive-connection-timeout-seconds] value.
     * @param hnw The [highest-num-waiters] value.
     * @param hnu The [highest-num-unavailable] value.
     * @param ccf The [connection-creation-retry-frequency-seconds] value.
     * @param crt The [connection-reserve-timeout-seconds] value.
     * @param ctf The [test-frequency-seconds] value.
     * @param mcs The [match-connections-supported] value.
     */
    public void setPoolParams( int initial,
                               int max,
                               int capacityIncr,
                               boolean enabled,
                               int spm,
                               int cfs,
                               int ctt,
                               int cmt,
                               boolean prof,
                               int sfs,
                               int ict,
                               int hnw,
                               int hnu,
                               int ccf,
                               int crt,
                               int ctf,
                               boolean mcs )
    {
        // The seven shared pool-params children are written first, so the 8.1-only children follow
        // them in the same element.
        super.setPoolParams( initial,
                             max,
                             capacityIncr,
                             enabled,
                             spm,
                             cfs,
                             ctt );

        // This is the cached element that the call above just filled. A second pool-params element
        // is never created.
        Element elem = getPoolParams();

        // connection-maxidle-time
        setChildValue( elem, "connection-maxidle-time", cmt + "" );

        // connection-profiling-enabled
        setChildValue( elem, "connection-profiling-enabled", String.valueOf( prof ) );

        // shrink-frequency-seconds
        setChildValue( elem, "shrink-frequency-seconds", sfs + "" );

        // inactive-connection-timeout-seconds
        setChildValue( elem, "inactive-connection-timeout-seconds", ict + "" );

        // highest-num-waiters
        setChildValue( elem, "highest-num-waiters", hnw + "" );

        // highest-num-unavailable
        setChildValue( elem, "highest-num-unavailable", hnu + "" );

        // connection-creation-retry-frequency-seconds
        setChildValue( elem, "connection-creation-retry-frequency-seconds", ccf + "" );

        // connection-reserve-timeout-seconds
        setChildValue( elem, "connection-reserve-timeout-seconds", crt + "" );

        // test-frequency-seconds
        setChildValue( elem, "test-frequency-seconds", ctf + "" );

        // match-connections-supported
        setChildValue( elem, "match-connections-supported", String.valueOf( mcs ) );
    }

    /**
     * Returns the name of the DTD file.
     * @return The DTD file name.
     */
    protected String getDTDName()
    {
        // These three methods switch the DTD name, public identifier and system identifier to 8.1.
        // The root element name is inherited unchanged.
        return( "weblogic810-ra.dtd" );
    }
  
    /**
     * Returns the Doctype label.
     * @return The label of the Doctype.
     */
    protected String getDocTypeLabel()
    {
      return( "-//BEA Systems, Inc.//DTD WebLogic 8.1.0 Connector//EN" );

    }
                                          
    /**
     * Returns the raw Doctype SYSTEM value to incorporate in
     * the XML file, including the SystemID.
     * @return The Doctype and SystemID.
     */
    protected String[] getDocType()
    {
      return( new String[]{ getRootElementName(),
                            getDocTypeLabel(),
                            "http://www.bea.com/servers/wls810/dtd/weblogic810-ra.dtd" });
    }

    /**
     * Returns the RAR writer type.
     * @return This writer's type.
     */
     public String getWriterType()
     {
         return( "WLRAR81WRITER" );
     }
}
