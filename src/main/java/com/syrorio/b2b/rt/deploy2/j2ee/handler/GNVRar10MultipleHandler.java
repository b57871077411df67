/*
 * Keeps one GNVRar10Handler per RAR filename, creating each on first request with this handler's
 * group and staging directory.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;

import java.io.File;

/**
 * RAR Handler for running against multiple groups
 *
 */
public class GNVRar10MultipleHandler extends GNVMultipleArchiveHandler {
       
    public static final String ARCHIVE_TYPE = "iway-rar";

    /**
     * @param appGroup - Context
     * @param appDir - Staging directory
     */
    public GNVRar10MultipleHandler(GNVArchiveHandlerGroup appGroup, File appDir) {
        super(appGroup, appDir);
    }
    
    // IGNVArchiveHandler
    public IGNVArchiveHandler getArchiveHandler(String filename) throws GNVException {
        // Repeated requests for the same filename return the same handler. A new handler stages
        // under descriptors/<filename> and includes/<filename>, because GNVRar10Handler names its
        // staging directory after its archive filename.
        GNVRar10Handler archHandler = (GNVRar10Handler)mArchives.get(filename);
        if (archHandler == null) {
            archHandler = new GNVRar10Handler(getHandlerGroup(), getStagingDirectory(), filename);
            mArchives.put(filename, archHandler);
        }

        return archHandler;
    }

    // IGNVArchiveHandler
    public String getArchiveType() {
        return ARCHIVE_TYPE;
    }
        
}
