/*
 * Deploy handler that reuses the 4.0 handler but gives it a GXSWS50DeployInfoBean, to which the
 * server, cell and node getters and the install and export calls delegate. applyChanges copies the
 * EAR into a staging directory built from the cell and node names, replaces any earlier copy,
 * installs it through the bean and clears object factory caches. importEntApp goes the other way:
 * it exports the installed application, expands it and rebuilds the descriptor and EAR name from
 * it. Both wrap any Throwable in a GXSException with code xs009101.
 */
package com.syrorio.b2b.xs.deploy.ws50;

import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSDeployHandler;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor12;
import com.syrorio.b2b.xs.deploy.ws40.GXSWS40DeployHandler;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.IOException;

public class GXSWS50DeployHandler extends GXSWS40DeployHandler
{
    public GXSWS50DeployHandler()
    {
        super(new GXSWS50DeployInfoBean());
    }

    /**
     * Left empty, so calling it here makes no repository change.
     */
    protected void updateRepoConfig()
        throws GXSException
    {
    }

    /**
     * Steps run in a fixed order: make the directory, remove the old copy, copy, install, clear
     * caches. A failure at any step stops the later ones.
     */
    protected void applyChanges()
        throws GXSException
    {
        try {
            boolean lbDone = false;

            // The staging directory's relative path comes from a message template.
            GXSMessage lMsg = new GXSMessage("xs009102", new Object[] { getCellName(), getNodeName(), File.separator });

            // The directory is resolved under the composer home, and any missing parents are
            // created.
            File lStagingDir = new File(getComposerHome(), lMsg.getText());

            if (!lStagingDir.exists()) {
                lbDone = lStagingDir.mkdirs();

                // A false result from mkdirs becomes an IOException, so nothing is copied into a
                // directory that is not there.
                if (!lbDone) {
                    lMsg = new GXSMessage("xs009103", new Object[] { lStagingDir.getPath() });

                    throw new IOException(lMsg.getText());
                }

            }

            File lStagedEar = new File(lStagingDir, getEarName());

            // An earlier staged EAR with the same name is deleted first. If deletion fails, the
            // method stops before copying or installing.
            if (lStagedEar.exists()) {
                lbDone = lStagedEar.delete();

                if (!lbDone) {
                    lMsg = new GXSMessage("xs009104", new Object[] { lStagedEar.getPath() });

                    throw new IOException(lMsg.getText());
                }

            }

            ServerUtils.copyFile(getEarFile(), lStagedEar);

            lMsg = new GXSMessage("xs009105", new Object[] { lStagedEar.getPath() });

            ((GXSDeployHandler)this).addDeploymentMessage(lMsg.getText());

            // The cast relies on the constructor having passed a GXSWS50DeployInfoBean to super.
            GXSWS50DeployInfoBean lDeployer = (GXSWS50DeployInfoBean)getInfoBean();

            // installApp reports failure through its boolean result. Turning false into an
            // exception keeps the caches from being cleared and the success message from being
            // added.
            lbDone = lDeployer.installApp(lStagedEar);

            if (!lbDone) {
                lMsg = new GXSMessage("xs009106", new Object[] { lStagedEar.getPath() });

                throw new IllegalStateException(lMsg.getText());
            }

            GNVXObjectFactory.clearAllCaches();

            lMsg = new GXSMessage("xs009107", new Object[] { lStagedEar.getPath() });

            ((GXSDeployHandler)this).addDeploymentMessage(lMsg.getText());
        } catch (Throwable th) {
            throw new GXSException("xs009101", th);
        }
    }

    /**
     * The application is exported to a scratch file in the project location. Its contents are
     * expanded into the expanded EAR directory, and the scratch file is then deleted without
     * checking the delete result.
     */
    protected void importEntApp()
        throws GXSException
    {
        try
        {
            File lExpEar = new File(getProjectLocation(), "export.wash");

            GXSWS50DeployInfoBean lInfo = (GXSWS50DeployInfoBean)getInfoBean();

            lInfo.exportApp(getEntAppName(), lExpEar);

            ServerUtils.expandJar(lExpEar, getExpandedEarDir());

            lExpEar.delete();

            // The descriptor is read from META-INF/application.xml inside the expanded directory.
            File lDescFile = new File(getExpandedEarDir(), "META-INF" + File.separator + "application.xml");

            GXSEnterpriseAppDescriptor lDesc = new GXSEnterpriseAppDescriptor12(lDescFile);

            setEntDescriptor(lDesc);

            // The EAR name comes from the jar file name without its extension, for example
            // orders.jar becomes orders.ear.
            String lsName = ServerUtils.getFileNameWithNoExt(((GXSDeployHandler)this).getJarFileName());

            setEarName(lsName + ".ear");
        }
        catch (Throwable th)
        {
            throw new GXSException("xs009101", th);
        }
    }

    /**
     * These getters read from the info bean. The cell and node names also fill the staging path
     * template in applyChanges.
     */
    public String getServerName()
    {
        GXSWS50DeployInfoBean lBean = (GXSWS50DeployInfoBean)getInfoBean();

        return lBean.getServerName();
    }

    public String getCellName() {
        GXSWS50DeployInfoBean lBean = (GXSWS50DeployInfoBean)getInfoBean();

        return lBean.getCellName();
    }

    public String getNodeName() {
        GXSWS50DeployInfoBean lBean = (GXSWS50DeployInfoBean)getInfoBean();

        return lBean.getNodeName();
    }
}
