/*
 * Writes the resource-adapter descriptor for one named RAR archive. The archive filename given to
 * the constructor also names the staging directory, so each adapter is staged on its own. save
 * runs the base save first and then writes the descriptor through mWriter.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWLRar60Writer;

import java.io.File;

public class GNVWLRar60Handler extends GNVBaseArchiveHandler
{
    private GNVWLRar60Writer mWriter;

    public static final String ARCHIVE_TYPE = "iway-rar";

    public GNVWLRar60Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory, String newArchiveFilename) throws GNVException
    {
        super(newHandlerGroup, newStagingDirectory, "weblogic-ra.xml", newArchiveFilename);
        mWriter = new GNVWLRar60Writer(getDescriptorFile(), getDTDRoot());
    }

    public String getStagingDirName()
    {
        // Two adapters share a staging directory only if they share an archive filename.
        return getArchiveFilename();
    }

    public String getArchiveType()
    {
        return ARCHIVE_TYPE;
    }

    public IGNVArchiveWriter getWriter()
    {
        return mWriter;
    }

    public void save() throws GNVException
    {
        super.save();
        mWriter.save();
    }
}
