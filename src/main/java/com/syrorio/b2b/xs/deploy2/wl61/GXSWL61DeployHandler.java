package com.syrorio.b2b.xs.deploy2.wl61;

import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSDeployHandler;
import com.syrorio.b2b.xs.deploy2.wl.GXSWLBaseDeployHelper;
import com.syrorio.b2b.xs.deploy2.wl.GXSWLDeployInfoBean;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;

/**
 * Extends GXSDeployHandler to deploy to WebLogic server.
 */
public class GXSWL61DeployHandler extends GXSDeployHandler {

    public static String JMS_SERVICES_TAG = "JMS_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO";   // JMS tag
    protected void initDeploy() throws GXSException {}

    /**
     * Stages the archive and deploys it
     */
    public void deploy() throws GXSException
    {
        GXSWLDeployInfoBean      bean    = null;
        String []                targets = null;

        // Let the super class collect the parameters
        super.deploy();

        // Now deploy
        bean    = (GXSWLDeployInfoBean)getInfoBean();
        // Expects the info bean filled in by super.deploy() to be a GXSWLDeployInfoBean; any other
        // bean type fails the cast.
        targets = bean.getDeployTargets();

        // The application name comes from the archive file name, so the same archive name always
        // maps to the same WebLogic application.
        deployEar(getApplicationName(), targets);
    }

    /**
     * Copies the archive into app server's staging area.
     * @param   appName             The name of the application to deploy.
     * @param   domain              The domain into which to deploy.
     * @param   archive             The archive to deploy.
     * @return                      The staged copy of the archive.
     * @throws  GXSException        If copy fails
     */
    protected File storeArchive(String appName, String domain, File archive)
        throws GXSException
    {
        File        staged      = null;
        File        parent      = null;
        StringBuffer sb         = new StringBuffer();

        // Compose the name of the place to put the archive
        // It looks like this: {composer home}/Staging/{domain}/{app name}/{archive name}
        sb.append("Staging").append(File.separatorChar).append(domain)
            .append(File.separatorChar).append(appName)
            .append(File.separatorChar).append(archive.getName());

        // Now move the archive into the right place
        staged = new File(getComposerHome(), sb.toString());

        // Creates the missing Staging/{domain}/{app name} directories so the copy has somewhere to
        // land.
        parent = staged.getParentFile();
        if (!parent.exists())
            parent.mkdirs();

        // Remove the staged file if it exists.
        if (staged.exists())
            staged.delete();

        // Any earlier staged copy is deleted first, so a redeploy always ships the current archive
        // rather than a stale one.
        ServerUtils.copyFile(archive, staged);

        return staged;
    }

    /**
     * Deploys the EAR archive.
     * @param   appName             The name of the application.
     * @param   targets             The list of targets to deploy to.
     * @throws  GXSException        If deployment fails.
     */
    private void deployEar(String appName, String [] targets)
        throws GXSException
    {
        File                staged      = null;
        File                archive     = null;
        GXSWLBaseDeployHelper helper      = null;

        // Get the archive to deploy
        archive = new File(getArchiveFileName());

            // Writes one progress message per target before any staging is done; a null targets
            // array fails here with a NullPointerException.
            for (int i = 0; i < targets.length; i++)
            {
                addDeploymentMessage(new GXSMessage("xs004710", new String [] { appName,
                                                                                 targets[i] }).getText());
            }

        // Stage the archive under the helper's active domain
        helper  = ((GXSWLDeployInfoBean)getInfoBean()).getHelper();

        // Staging under the active domain keeps archives with the same name but for different
        // domains from overwriting each other.
        staged = storeArchive(appName, helper.getActiveDomain(), archive);

        helper.deploy(staged.getAbsolutePath(), appName, targets);
    }

    /**
     * Parses the archive file name to determine the app name.
     */
    private String getApplicationName()
    {
        String          appName         = null;

        GNVMsgDebug.printInfo("getApplicationName(): "+getArchiveFileName());

        // Takes the text between the last separator and the last dot, for example
        // "/tmp/out/MyApp.ear" gives "MyApp". A name with no dot makes lastIndexOf return -1, and
        // substring then throws.
        appName = getArchiveFileName().substring(getArchiveFileName().lastIndexOf(File.separator) + 1,
                                                    getArchiveFileName().lastIndexOf("."));

        return appName;
    }
}
