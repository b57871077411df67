/*
 * Writes the resource-adapter descriptor weblogic-ra.xml for a single RAR archive through
 * GNVWLRar81Writer. The archive filename passed in doubles as the staging directory name. save
 * writes the descriptor only after the base class has saved.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWLRar81Writer;

import java.io.File;

public class GNVWLRar81Handler extends GNVBaseArchiveHandler
{
    private GNVWLRar81Writer mWriter;

    public static final String ARCHIVE_TYPE = "iway-rar";

    public GNVWLRar81Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory, String newArchiveFilename) throws GNVException
    {
        super(newHandlerGroup, newStagingDirectory, "weblogic-ra.xml", newArchiveFilename);
        mWriter = new GNVWLRar81Writer(getDescriptorFile(), getDTDRoot());
    }

    public String getArchiveType()
    {
        return ARCHIVE_TYPE;
    }

    public String getStagingDirName()
    {
        // Using the filename as directory name keeps separately named adapters apart in the
        // staging area.
        return getArchiveFilename();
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
