/*
 * Writes the EJB binding descriptor for the EJB jar. The archive filename defaults to "EJB-" plus
 * the group's archive name, e.g. "EJB-orders.jar", and staging goes to "ejbjar". Before the group
 * saves, handlersWillSave adds a session binding for the GXSEJBResource bean when the project has
 * a process. save then writes the descriptor through mWriter.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVEjbDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWSEJBJarWriter;

import java.io.File;

public class GNVWSEJBJarHandler extends GNVBaseArchiveHandler
{
    private GNVWSEJBJarWriter mWriter;

    public static final String ARCHIVE_TYPE = "wsejbjar";

    public GNVWSEJBJarHandler(GNVArchiveHandlerGroup handlerGroup, File stagingDirectory) throws GNVException
    {
        super(handlerGroup, stagingDirectory, "ibm-ejb-jar-bnd.xmi", new StringBuffer().append("EJB-").append(handlerGroup.getArchiveName()).append(".jar").toString());
        // Unlike the other handlers here, this writer gets only the descriptor file and no DTD
        // root.
        mWriter = new GNVWSEJBJarWriter(getDescriptorFile());
    }

    public void save() throws GNVException
    {
        super.save();
        mWriter.save();
    }

    public String getArchiveType()
    {
        return ARCHIVE_TYPE;
    }

    public String getStagingDirName()
    {
        return "ejbjar";
    }

    public IGNVArchiveWriter getWriter()
    {
        return mWriter;
    }

    public void handlersWillSave() throws GNVException
    {
        if (doesProjectHaveProcess())
        {
            GNVEjbDeployable ejbDep = new GNVEjbDeployable();
            ejbDep.setName("GXSEJBResource");
            ejbDep.setJndipath(GNVEJBJar11Handler.getJNDINameForContext(getHandlerGroup().getProperty("context")));

            // Binds the bean name to the JNDI name derived from the "context" property. Listeners
            // then hear of the bean and that the archive should be created, and the descriptor is
            // flagged as modified.
            mWriter.addSessionBinding(ejbDep.getEJBName(), ejbDep.getJndipath());
            fireDeployableWasCreated(ejbDep);
            fireArchiveShouldCreate();

            setModified(true);
        }
    }
}
