/*
 * Handles the web archive like its parent, with the same descriptor name, war filename and
 * behaviour, but writes web.xml through GNVWebApp23Writer, set after the parent constructor that
 * creates no writer.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWebApp23Writer;

import java.io.File;

public class GNVWebApp23Handler extends GNVWebApp22Handler
{
    public GNVWebApp23Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory) throws GNVException
    {
        super(newHandlerGroup, newStagingDirectory, "web.xml", new StringBuffer().append(newHandlerGroup.getArchiveName()).append(".war").toString());
        mWriter = new GNVWebApp23Writer(getDescriptorFile(), getDTDRoot());
    }
}
