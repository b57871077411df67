/*
 * Hands out one GNVWLRar81Handler per RAR name and caches it in the inherited mArchives table.
 * Repeated requests for a name reuse the same handler, so all descriptor changes for that archive
 * collect in one writer.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;

import java.io.File;

public class GNVWLRar81MultipleHandler extends GNVMultipleArchiveHandler
{
    public static final String ARCHIVE_TYPE = "iway-rar";

    public GNVWLRar81MultipleHandler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory)
    {
        super(newHandlerGroup, newStagingDirectory);
    }

    public IGNVArchiveHandler getArchiveHandler(String rarname) throws GNVException
    {
        // Looks up the name first; only a miss constructs a handler, stores it under that name and
        // returns it.
        GNVWLRar81Handler newHandler = (GNVWLRar81Handler) mArchives.get(rarname);
        if (newHandler != null)
        {
            return newHandler;
        }

        newHandler = new GNVWLRar81Handler(getHandlerGroup(), getStagingDirectory(), rarname);

        // Add this new handler to the archives table
        mArchives.put(rarname, newHandler);

        return newHandler;
    }

    public String getArchiveType()
    {
        // Reports the constant of the single-archive handler, so both classes give "iway-rar".
        return GNVWLRar81Handler.ARCHIVE_TYPE;
    }
}
