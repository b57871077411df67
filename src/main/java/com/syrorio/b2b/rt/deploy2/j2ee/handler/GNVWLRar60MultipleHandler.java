/*
 * Keeps one GNVWLRar60Handler per RAR name in the inherited mArchives table and creates it on
 * first request. Every caller asking for the same name therefore shares one handler and one
 * descriptor.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;

import java.io.File;

public class GNVWLRar60MultipleHandler extends GNVMultipleArchiveHandler
{
    public static final String ARCHIVE_TYPE = "iway-rar";

    public GNVWLRar60MultipleHandler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory)
    {
        super(newHandlerGroup, newStagingDirectory);
    }

    public IGNVArchiveHandler getArchiveHandler(String rarname) throws GNVException
    {
        // A hit returns the cached handler. A miss builds one, stores it under the name and
        // returns it, so two calls with "a.rar" yield the same instance.
        GNVWLRar60Handler newHandler = (GNVWLRar60Handler) mArchives.get(rarname);
        if (newHandler != null)
        {
            return newHandler;
        }

        newHandler = new GNVWLRar60Handler(getHandlerGroup(), getStagingDirectory(), rarname);

        // Add this new handler to the archives table
        mArchives.put(rarname, newHandler);

        return newHandler;
    }

    public String getArchiveType()
    {
        return ARCHIVE_TYPE;
    }

}
