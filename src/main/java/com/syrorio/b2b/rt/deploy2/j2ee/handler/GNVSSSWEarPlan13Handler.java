/*
 * Builds the deployment plan descriptor appserver.xml for an enterprise archive from callbacks
 * sent by the other handlers in its group. archiveShouldCreate records each announced ear, war or
 * ejbjar module in the writer and picks the handler that will carry the descriptor.
 * deployableWasCreated adds bean properties for each EJB deployable. save writes the descriptor
 * through mWriter and then asks the chosen handler to pack it under META-INF.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVEjbDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVSSSWEarPlan13Writer;

import java.io.File;

/**
 * This class is the exteNd version of application server descriptor file. It will only work with exteNd
 * appServer
 */
public class GNVSSSWEarPlan13Handler extends GNVBaseArchiveHandler
{
    /**
     * Assigned only by the public constructor; the protected one leaves it null for a subclass to
     * fill before any callback or save.
     */
    protected GNVSSSWEarPlan13Writer mWriter;
    /**
     * Starts as "EJB-" plus the group's archive name, e.g. "EJB-orders.jar" for archive "orders",
     * and is replaced by the real filename once an ejbjar module is announced.
     */
    protected String mDefaultEjbJar;

    /**
     * An ear handler always takes this slot and a war handler takes it only while it is empty, so
     * an ear wins whichever arrives first.
     */
    private IGNVArchiveHandler mIncludeHandler;

    public static final String ARCHIVE_TYPE = "sssw-plan";
    public static final String DESCRIPTOR_NAME = "appserver.xml";

    protected GNVSSSWEarPlan13Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory, String newDescriptorName, String DefaultDescriptorFilename)
    {
        super(newHandlerGroup, newStagingDirectory, newDescriptorName, DefaultDescriptorFilename);
    }

    public GNVSSSWEarPlan13Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory) throws GNVException
    {
        this(newHandlerGroup, newStagingDirectory, DESCRIPTOR_NAME, null);
        mDefaultEjbJar = new StringBuffer().append("EJB-").append(newHandlerGroup.getArchiveName()).append(".jar").toString();
        mWriter = new GNVSSSWEarPlan13Writer(getDescriptorFile(), getDTDRoot());
    }

    public void deployableWasCreated(IGNVArchiveHandler caller, IGNVDeployable deployable)
    {
        // Other deployables are ignored; bean properties are filed under the archive filename of
        // the handler that reported the bean.
        if (deployable instanceof GNVEjbDeployable)
        {
            GNVEjbDeployable ejb = (GNVEjbDeployable) deployable;
            mWriter.setBeanProperties(caller.getArchiveFilename(), ejb.getEJBName(), ejb.getEJBType(), ejb.getJndipath());
        }
    }

    /**
     * Callback from BaseArchiveHandler
     * @param includeHandler The handler that points to file that is going to created
     */
    public void archiveShouldCreate(IGNVArchiveHandler includeHandler)
    {
        if ("ear".equals(includeHandler.getArchiveType()))
        {
            mWriter.setEARJarName(includeHandler.getArchiveFilename(), 1);
            setModified(true);
            mIncludeHandler = includeHandler;
        }
        else if ("war".equals(includeHandler.getArchiveType()))
        {
            mWriter.getWarModule(getHandlerGroup().getArchiveName(), getHandlerGroup().getBaseURL(), includeHandler.getArchiveFilename());
            setModified(true);
            if (mIncludeHandler == null)
            {
                mIncludeHandler = includeHandler;
            }
        }
        else if ("ejbjar".equals(includeHandler.getArchiveType()))
        {
            mDefaultEjbJar = includeHandler.getArchiveFilename();
            mWriter.getEjbJarModule(mDefaultEjbJar);
            setModified(true);
        }
    }

    public void save() throws GNVException
    {
        super.save();
        mWriter.save();
        if (mIncludeHandler != null)
        {
            // Runs after mWriter.save(); if no ear or war was announced, the descriptor is written
            // but added to no archive.
            mIncludeHandler.addIncludeFromFile(getDescriptorFile(), "META-INF", getDescriptorFilename());
        }
    }

    public String getArchiveType()
    {
        return ARCHIVE_TYPE;
    }

    public IGNVArchiveWriter getWriter()
    {
        return mWriter;
    }
}
