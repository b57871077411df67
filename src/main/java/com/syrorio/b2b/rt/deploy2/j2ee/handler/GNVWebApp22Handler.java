/*
 * Produces web.xml and staged files for the group's web archive, named the archive name plus
 * ".war". addJSPTagLib copies the tag library descriptor from the class path into the staging
 * tree. addResourceSecurity adds a role-based constraint over the resource URL. handlersWillSave
 * registers the cache-clearing servlet when the descriptor was modified. Both add methods use
 * public flags, so each completes its work at most once per handler.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWebApp22Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GNVWebApp22Handler extends GNVBaseArchiveHandler
{
    /**
     * Protected so that a subclass can supply its own writer; the four-argument constructor leaves
     * it unset.
     */
    protected GNVWebApp22Writer mWriter;

    public static final String ARCHIVE_TYPE = "war";
    public static final String COMPOSER_TAGLIB = "com/syrorio/b2b/xs/tl/composer-taglib.tld";

    /**
     * Set only once a constraint is really added; a call made while "resource.role" has no content
     * does nothing and may be repeated later.
     */
    public boolean mbResourceSecurityAdded = false;
    /**
     * Set only after the copy succeeds, so a call that fails can be retried.
     */
    public boolean mbJSPTagLibAdded = false;

    public GNVWebApp22Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory) throws GNVException
    {
        super(newHandlerGroup, newStagingDirectory, "web.xml", new StringBuffer().append(newHandlerGroup.getArchiveName()).append(".war").toString());
        mWriter = new GNVWebApp22Writer(getDescriptorFile(), getDTDRoot());
    }

    /**
     * mWriter stays null here; a caller of this constructor must assign a writer before any method
     * that uses it.
     */
    public GNVWebApp22Handler(GNVArchiveHandlerGroup newHandlerGroup, File newStagingDirectory, String newDescriptorName, String defaultDescriptorFilename)
    {
        super(newHandlerGroup, newStagingDirectory, newDescriptorName, defaultDescriptorFilename);
    }

    public String getExtension(IGNVDeployable deployable)
    {
        // The extension is looked up in the object factory by the deployable's type.
        return GNVXObjectFactory.getXObjectExtensionByTypeS(deployable.getType());
    }

    public void addJSPTagLib() throws GNVException
    {
        if (!mbJSPTagLibAdded)
        {
            // The target is <staging>/includes/war/WEB-INF; mkdirs creates any missing parents and
            // leaves an existing directory alone.
            File tagLibDir = new File(new StringBuffer().append(getStagingDirectory().getPath()).append(File.separatorChar).append("includes").
                    append(File.separatorChar).append("war").append(File.separatorChar).append("WEB-INF").toString());
            tagLibDir.mkdirs();

            // now write out the tag library descriptor file.
            InputStream tagLibIn = this.getClass().getClassLoader().getResourceAsStream(COMPOSER_TAGLIB);
            // Keeps the text after the last '/', giving "composer-taglib.tld".
            String outTagFileName = COMPOSER_TAGLIB.substring(COMPOSER_TAGLIB.lastIndexOf('/') + 1, COMPOSER_TAGLIB.length());
            FileOutputStream tagLibOut = null;
            try
            {
                int count = 0;
                byte[] buffer = new byte[4096];

                tagLibOut = new FileOutputStream(new StringBuffer().append(tagLibDir.getPath()).append(File.separatorChar).append(outTagFileName).toString());
                // Copies in 4096-byte chunks until read returns -1. Any Throwable from opening or
                // copying is rethrown as a GNVException, and finally closes both streams while
                // ignoring close errors.
                while ((count = tagLibIn.read(buffer)) != -1)
                {
                    tagLibOut.write(buffer, 0, count);
                }
            }
            catch (Throwable thr)
            {
                throw new GNVException("rt010800", thr);
            }
            finally
            {
                if (tagLibIn != null)
                {
                    try
                    {
                        tagLibIn.close();
                    }
                    catch (Throwable ignored)
                    {
                    }
                }

                if (tagLibOut != null)
                {
                    try
                    {
                        tagLibOut.close();
                    }
                    catch (Throwable ignored)
                    {
                    }
                }
            }

            mbJSPTagLibAdded = true;
        }
    }

    public void addResourceSecurity()
    {
        if (!mbResourceSecurityAdded)
        {
            String security_role = getHandlerGroup().getProperty("resource.role");
            String resource_url = getHandlerGroup().getProperty("resource.url");
            if (GNVStringUtil.hasContent(security_role))
            {
                mWriter.setSecurityConstraint("Composer project resources", new StringBuffer().append("/").append(resource_url).append("/*").toString(), security_role);
                mbResourceSecurityAdded = true;

                mWriter.setSecurityRole(security_role);

                mWriter.setLoginConfig("BASIC", "exteNd Composer");
            }
        }
    }

    public void handlersWillSave() throws GNVException
    {
        // Only a modified descriptor gets the servlet; its "deploycontext" init parameter carries
        // the group's context.
        if (isModified())
        {
            // register the cache clearing servlet with the deploy context
            mWriter.setServletProperties("GXSClearCacheServlet", "", "", "com.syrorio.b2b.xs.servlet.GXSClearCacheServlet", 1, false);
            String deploycontext = getHandlerGroup().getContext();
            mWriter.setServletInitParam("GXSClearCacheServlet", "deploycontext", deploycontext, null);
        }
    }

    public void save() throws GNVException
    {
        super.save();
        mWriter.save();
    }

    protected String getRootElementName()
    {
        return "web-app";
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
