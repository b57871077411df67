/*
 * Maintains the J2EE 1.3 application.xml for the .ear. It adds web, EJB and connector module
 * entries as those handlers announce that they should be created. Each addition marks the handler
 * modified and passes the announcement upward once. save copies include files before the writer
 * writes the descriptor.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVApplication13Writer;

import java.io.File;

/**
 * Application Handler for J2EE 1.3
 *
 */
public class GNVApplication13Handler extends GNVBaseArchiveHandler {
        
    private GNVApplication13Writer mWriter = null;
    public static final String ARCHIVE_TYPE = "ear";
    
    public GNVApplication13Handler(GNVArchiveHandlerGroup appGroup, File appDir) throws GNVException {
        super(appGroup, appDir, "application.xml", appGroup.getArchiveName() + "." + ARCHIVE_TYPE);
        mWriter = new GNVApplication13Writer(getDescriptorFile(), getDTDRoot());
    }

    public void archiveShouldCreate(IGNVArchiveHandler jarHandler) throws GNVException {
        String sArchiveType = jarHandler.getArchiveType();
        
        if ("war".equals(sArchiveType)) {
            mWriter.addWebModule(    // Args: JAR filename, Context Root
                getHandlerGroup().getProperty(sArchiveType + ".filename"),
                "/" + getHandlerGroup().getBaseURL()
                );
            setModified(true);

            fireArchiveShouldCreate();

        }
        else if (GNVEJBJar11Handler.ARCHIVE_TYPE.equals(jarHandler.getArchiveType())) {
            // This reads "ejbjar.filename", which GNVEJBJar11Handler registers as "EJB-<archive
            // name>.jar".
            mWriter.addEJBModule(
                getHandlerGroup().getProperty(sArchiveType + ".filename"));
            setModified(true);

            fireArchiveShouldCreate();

        }
        else if (jarHandler instanceof GNVRar10Handler) {
            mWriter.addConnectorModule(jarHandler.getArchiveFilename() + ".rar");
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
