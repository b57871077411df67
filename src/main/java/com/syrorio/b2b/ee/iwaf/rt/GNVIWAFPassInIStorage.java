package com.syrorio.b2b.ee.iwaf.rt;

import com.iwaysoftware.af.container.IStorage2;
import com.syrorio.b2b.rt.GNVException;

/**
 * This is a gnv impl of Novell's IStorage used in the runtime environment.
 *
 * Note: The configurations for this storage are always passed in to the
 * class; storing and updating configurations is not supported.
 */
public class GNVIWAFPassInIStorage extends GNVBaseIWAFIStorage
                                   implements IStorage2, IGNVIWAFIStorage {

    // initialize runtime storage instance variables.
    public void init(java.util.Map initParams,
                     com.iwaysoftware.af.container.IFactory xobjFactory,
                     String contextStr,
                     com.ibi.common.ILogger ilogger)
    throws GNVException {

        super.init(initParams, xobjFactory, contextStr, ilogger);
        // The superclass init must finish first, since the logger used here comes from it.
        getILogger().info("Created Novell XObject classloader runtime storage.");
    }

    // IStorage interface common offerings.
    /**
     * Store the XObject configuration.
     * Not supported in the runtime environment; always throws.
     *
     * @param xobjName		the XObject name.
     * @param xobjFormat	the XObject format.
     * @param config		the XObject configuration as an IDocument.
     */
    public void storeConfiguration(String xobjName,
                                   String xobjFormat,
                                   com.ibi.common.IDocument config)
    throws java.lang.IllegalArgumentException {

        // Runtime configs come only from what is passed in, so any write is refused.
        throw new java.lang.IllegalArgumentException("storeConfiguration is an invalid operation in the runtime environment.");
    }

    /**
     * Update the XObject configuration.
     * Not supported in the runtime environment; always throws.
     *
     * @param xobjName		the XObject name.
     * @param xobjFormat	the XObject format.
     * @param config		the XObject configuration as an IDocument.
     */
    public void updateConfiguration(String xobjName,
                                    String xobjFormat,
                                    com.ibi.common.IDocument config)
    throws java.lang.IllegalArgumentException {

        // The two string pieces are joined with no space, so the message reads "invalidoperation".
        throw new java.lang.IllegalArgumentException("updateConfiguration is an invalid" +
                           "operation in the runtime environment.");
    }

    // GNVBaseIWAFIStorage interface offerings.
    protected void createDriverList()
    throws GNVException {
        // no discovery in runtime. no-op.
    }

    /**
     * Runtime loads only the passed-in config; createDriverList above does no discovery.
     */
    protected void loadConfigs()
    throws GNVException {
        
        loadPassedInConfig();
    }
}
