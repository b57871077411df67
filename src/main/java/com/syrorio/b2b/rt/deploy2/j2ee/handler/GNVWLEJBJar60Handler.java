/*
 * Writes a server-specific EJB jar descriptor that is staged in the "ejbjar" directory. Just
 * before the group saves, handlersWillSave adds the GXSEJBResource bean when the project has a
 * process. save then runs the base save and writes the descriptor through mWriter.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVEjbDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWLEJBJar60Writer;

import java.io.File;

public class GNVWLEJBJar60Handler extends GNVBaseArchiveHandler
{
    private GNVWLEJBJar60Writer mWriter;

    public static final String ARCHIVE_TYPE = "wlejbjar60";

    public GNVWLEJBJar60Handler(GNVArchiveHandlerGroup handlerGroup, File stagingDirectory) throws GNVException
    {
        super(handlerGroup, stagingDirectory, "weblogic-ejb-jar.xml", null);
        mWriter = new GNVWLEJBJar60Writer(getDescriptorFile(), getDTDRoot());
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
            // The JNDI name comes from the group's "context" property through the shared helper in
            // GNVEJBJar11Handler.
            ejbDep.setJndipath(GNVEJBJar11Handler.getJNDINameForContext(getHandlerGroup().getProperty("context")));

            mWriter.setEJBProperty(ejbDep.getEJBName(), "jndi-name", ejbDep.getJndipath());
            // Listeners are told of the new bean first and then that this archive should be
            // created; setModified flags that the descriptor now has content to save.
            fireDeployableWasCreated(ejbDep);
            fireArchiveShouldCreate();

            setModified(true);
        }
    }
}
