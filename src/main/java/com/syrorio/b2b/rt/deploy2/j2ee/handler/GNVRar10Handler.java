package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVRar10Writer;

import java.io.File;

/**
 * RAR Handler
 * For each group, a RAR file may be required.
 *
 */
public class GNVRar10Handler extends GNVBaseArchiveHandler {

    private GNVRar10Writer mWriter = null;
       
    public static final String ARCHIVE_TYPE = "iway-rar";

    /**
     * @param appGroup - Context
     * @param appDir - Staging directory
     */
    public GNVRar10Handler(GNVArchiveHandlerGroup appGroup, File appDir, String sDescrFilename) throws GNVException {
        // The third parameter is actually the archive filename. The descriptor is always "ra.xml".
        super(appGroup, appDir, "ra.xml", sDescrFilename);
        mWriter = new GNVRar10Writer(getDescriptorFile(), getDTDRoot());

    }
    
    /**
     * Name used for content directory
     */
    public String getStagingDirName() {
        // Each RAR gets its own staging subdirectory named after its archive filename, so several
        // RARs do not overwrite each other.
        return getArchiveFilename();
    }

        // IGNVArchiveHandler
    public String getArchiveType() {
        return ARCHIVE_TYPE;
    }

    // IGNVArchiveHandler
    public IGNVArchiveWriter getWriter() {
        return mWriter;
    }


    public void save() throws GNVException {
        super.save();
        mWriter.save();
    }

}
