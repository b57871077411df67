/*
 * Sets up the SilverStream 4 ear plan handler with the silverstream.xml descriptor and its own
 * writer.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVSSSW4EarPlan13Writer;

import java.io.File;

/**
 * SilverStream .ear DD extension, SilverStream 4
 *
 */
public class GNVSSSW4EarPlan13Handler extends GNVSSSWEarPlan13Handler  {
    
    public static final String DESCRIPTOR_40_NAME = "silverstream.xml";
    
    public GNVSSSW4EarPlan13Handler(GNVArchiveHandlerGroup appGroup, File appDir) 
        throws GNVException { 

        super(appGroup, appDir, DESCRIPTOR_40_NAME, null);   

        // Default EJB jar name
        mDefaultEjbJar = "EJB-" + appGroup.getArchiveName() + ".jar";

        mWriter = new GNVSSSW4EarPlan13Writer(getDescriptorFile(), getDTDRoot());
    }
    
}
