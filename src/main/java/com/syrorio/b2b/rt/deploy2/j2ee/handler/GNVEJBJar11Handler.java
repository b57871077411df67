/*
 * Builds the EJB 1.1 jar for a project: its ejb-jar.xml descriptor and the bean classes it
 * includes. Just before saving, if the group property process.components is true, it registers a
 * stateless resource session bean. It also queues that bean's three class files for copying and
 * announces both the deployable and the archive to the handler group. save then copies the queued
 * classes before the writer writes the descriptor.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVEjbDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVEJBJar11Writer;

import java.io.File;

/**
 * EJBJar 1.1 Archive Handler
 *
 */
public class GNVEJBJar11Handler extends GNVBaseArchiveHandler 
{
    /**
     * This initializer runs after the super constructor returns, so getDescriptorFile already
     * points at <staging>/descriptors/ejbjar/ejb-jar.xml.
     */
    private GNVEJBJar11Writer mWriter = new GNVEJBJar11Writer(getDescriptorFile(), getDTDRoot());

    public static final String ARCHIVE_TYPE = "ejbjar";

    public GNVEJBJar11Handler(GNVArchiveHandlerGroup appGroup, File jarDir) throws GNVException {
        // Archive name "Orders" gives "EJB-Orders.jar", which is registered under
        // "ejbjar.filename"; the application handlers read it from there for their EJB module
        // entry.
        super(appGroup, jarDir, "ejb-jar.xml", "EJB-" + appGroup.getArchiveName() + ".jar");
        mWriter.setDescription("An exteNd Composer Enterprise Java Bean.");
    }
    
    public void handlersWillSave() throws GNVException {
        // Add the Composer resource session bean when the project has process components
        if (doesProjectHaveProcess()) {
            
            GNVEjbDeployable gxsEJBResource = new GNVEjbDeployable();
            gxsEJBResource.setName("GXSEJBResource");
            gxsEJBResource.setDescription("An exteNd Composer session enterprise Java bean for retrieving Composer resources");
            gxsEJBResource.setTransattr("NotSupported");
            // A null "context" property yields a null JNDI path.
            gxsEJBResource.setJndipath(getJNDINameForContext(getHandlerGroup().getProperty("context")));

            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "description", gxsEJBResource.getDescription());
            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "display-name", "eXtend Composer Project Resource Bean");
            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "home", "com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome");
            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "remote", "com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "ejb-class", "com.syrorio.b2b.xs.ostore.GXSEJBResourceBean");
            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "session-type", "Stateless");
            mWriter.setSessionEJBProperty(gxsEJBResource.getEJBName(), "transaction-type", "Container");
            
            // The "*" method pattern applies the NotSupported attribute to every method of the
            // bean.
            mWriter.setContainerTransaction(gxsEJBResource.getEJBName(), "*", gxsEJBResource.getTransattr());
                    
            // These entries must be queued before save runs, because save copies only what is
            // already in the include list. Each class is copied from the classpath into
            // includes/ejbjar/com/syrorio/b2b/xs/ostore.
            addIncludeEntry("com/syrorio/b2b/xs/ostore", "GXSEJBResourceBean.class");
            addIncludeEntry("com/syrorio/b2b/xs/ostore", "IGXSEJBResource.class");
            addIncludeEntry("com/syrorio/b2b/xs/ostore", "IGXSEJBResourceHome.class");

            fireDeployableWasCreated(gxsEJBResource);

            // This announces the jar once; the base flag ignores any later call from this handler.
            fireArchiveShouldCreate();
            setModified(true);
        }
    }

    public void  save() throws GNVException {
        super.save();
        mWriter.save();
    }
    
    // IGNVArchiveHandler
    public String getArchiveType() {
        return ARCHIVE_TYPE;
    }

    /**
     * Returns a JNDI Name for enterprise bean interface "com.syrorio.b2b.xs.ostore.IGXSEJBResource" and context.
     * @param context - The JNDI Context. 
     */
    static String getJNDINameForContext(String context) {
        String jndiName = null; // ret
        if (context != null) {
            // For example, context "my.app x" becomes
            // "com/syrorio/b2b/xs/ostore/my/app_x/ResourceBean".
            context = context.replace('.', '/');
            context = context.replace(' ', '_');
            StringBuffer   sb = new StringBuffer("com/syrorio/b2b/xs/ostore/");
            sb.append(context);
            sb.append("/");
            sb.append("ResourceBean");
            jndiName = sb.toString();
        }

        return (jndiName);
    }
        
    // IGNVArchiveHandler

    public IGNVArchiveWriter getWriter() {
        return mWriter;
    }

}
