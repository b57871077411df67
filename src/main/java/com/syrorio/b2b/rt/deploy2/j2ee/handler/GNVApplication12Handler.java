/*
 * Maintains the J2EE 1.2 application.xml descriptor for the .ear. It adds a module entry whenever
 * a war or EJB jar handler announces that it should be created. Each addition marks this handler
 * modified and passes the announcement upward once. save copies include files before the writer
 * writes the descriptor.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVApplication12Writer;

import java.io.File;

/**
 * Application Handler for J2EE 1.2
 *
 */
public class GNVApplication12Handler extends GNVBaseArchiveHandler {
        
    private GNVApplication12Writer mWriter = null;

    public static final String ARCHIVE_TYPE = "ear";
    
    public GNVApplication12Handler(GNVArchiveHandlerGroup appGroup, File appDir) throws GNVException {
        // The descriptor goes to <staging>/descriptors/ear/application.xml, and "<archive
        // name>.ear" is registered under "ear.filename".
        super(appGroup, appDir, "application.xml", appGroup.getArchiveName() + "." + ARCHIVE_TYPE);
        mWriter = new GNVApplication12Writer(getDescriptorFile(), getDTDRoot());
    }

    public void archiveShouldCreate(IGNVArchiveHandler jarHandler) throws GNVException {
        String sArchiveType = jarHandler.getArchiveType();
        
        if ("war".equals(sArchiveType)) {
            // The jar name comes from the "war.filename" property registered by the war handler's
            // base constructor; a base URL "shop" gives context root "/shop".
            mWriter.addWebModule(    // Args: JAR filename, Context Root
                getHandlerGroup().getProperty(sArchiveType + ".filename"),
                "/" + getHandlerGroup().getBaseURL()
                );
            setModified(true);

            // This fires at most once per handler, so the ear is announced on the first module
            // only.
            fireArchiveShouldCreate();

        }
        else if (GNVEJBJar11Handler.ARCHIVE_TYPE.equals(jarHandler.getArchiveType())) {
            mWriter.addEJBModule(
                getHandlerGroup().getProperty(sArchiveType + ".filename"));
            setModified(true);

            fireArchiveShouldCreate();

        }

    }

    // IGNVArchiveHandler
    public String getArchiveType() {
        return ARCHIVE_TYPE;
    }
    
    public void save() throws GNVException {
        super.save();
        mWriter.save();
    }
    
    // IGNVArchiveHandler
    public IGNVArchiveWriter getWriter() {
        return mWriter;
    }

}
