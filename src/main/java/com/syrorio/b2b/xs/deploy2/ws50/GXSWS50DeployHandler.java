/*
 * Deploys an EAR for WebSphere 5.0. applyChanges copies the project's EAR into a cell- and
 * node-specific directory under the composer home and installs it through the
 * GXSWS50DeployInfoBean set in the constructor. It then updates resource adapter parameters,
 * clears the object factory caches and logs out of the bean. deploy calls applyChanges alone, and
 * updateRepoConfig does nothing. Any failure reaches the caller as a GXSException with code
 * xs009101.
 */
package com.syrorio.b2b.xs.deploy2.ws50;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSDeployHandler;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.IOException;

/**
 * GXSWS50DeployHandler
 */
public class GXSWS50DeployHandler extends GXSDeployHandler
{
    /**
     * constructor
     */
    public GXSWS50DeployHandler() {
        // The getters and applyChanges cast getInfoBean() to GXSWS50DeployInfoBean, so the bean
        // set here must keep that type.
        setInfoBean(new GXSWS50DeployInfoBean());
    }

    protected void updateRepoConfig()
                              throws GXSException
    {
        // do nothing
    }

    /**
     * deploy
     *
     * @exception GXSException 
     */
    public void deploy()
                 throws GXSException
    {
        applyChanges();
    }

    protected void applyChanges()
                          throws GXSException
    {
        try {
            // The target subdirectory's relative path is the text of message xs009102, formatted
            // with the cell name, node name and platform separator.
            GNVBaseMessage lMsg = new GXSMessage("xs009102", new Object[] {getCellName(),
                                                                           getNodeName(),
                                                                           File.separator});
            // create the deployment directory if it doesn't exist
            File lEASubdir = new File(getComposerHome(), lMsg.getText());
            if (!lEASubdir.exists()) {
                // mkdirs returning false means the directory could not be made, so deployment
                // stops before any file is copied.
                if (!lEASubdir.mkdirs()) {
                    lMsg = new GXSMessage("xs009103", new Object[] {lEASubdir.getPath()});
                    throw new IOException(lMsg.getText());
                }
            }
            // delete EAR file if it exists
            File lEARFile = new File(lEASubdir, getApplicationName() + ".ear");
            if (lEARFile.exists()) {
                // The old EAR is removed first, so the copy below writes a new file.
                if (! lEARFile.delete()) {
                    lMsg = new GXSMessage("xs009104", new Object[] {lEARFile.getPath()});
                    throw new IOException(lMsg.getText());
                }
            }
            // copy ear file to it
            ServerUtils.copyFile(getEarFile(), lEARFile);
            addDeploymentMessage(new GXSMessage("xs009105", new Object[] {lEARFile.getPath()}).getText());
            // deploy the ear file

            GXSWS50DeployInfoBean lInfo = (GXSWS50DeployInfoBean)getInfoBean();
            // if any errors, throw an exception
            if (!lInfo.installApp(lEARFile)) {
                // installApp returned false, so the bean's recorded errors decide which exception
                // is thrown.
                Throwable [] lErrors = lInfo.getErrors();
                if ((lErrors != null) && (lErrors.length > 0)) {
                    // if 1 error, throw its exception
                    if (lErrors.length == 1) {
                        // A single error is rethrown as it is, and the catch below wraps it.
                        throw lErrors[0];
                    }
                    // else build a message and throw it
                    StringBuffer lErrorMsg = new StringBuffer();
                    for (int i = 0; i < lErrors.length; i++) {
                        // For two errors the message reads "Error 0: <first>\nError 1:
                        // <second>\n".
                        lErrorMsg.append("Error ").append(i).append(": ");
                        lErrorMsg.append(lErrors[i].getMessage()).append('\n');
                    }
                    throw new IllegalStateException(lErrorMsg.toString());

                } else {
                    // The install failed but recorded no errors, so a generic failure message
                    // naming the EAR is used.
                    lMsg = new GXSMessage("xs009106", new Object[] {lEARFile.getPath()});
                    throw new IllegalStateException(lMsg.getText());
                }
            }
            // synchronize the resource adapter
            lInfo.updateResourceAdapterParams();
            // clear the caches in the JVM
            GNVXObjectFactory.clearAllCaches();
            addDeploymentMessage(new GXSMessage("xs009107", new Object[] {lEARFile.getPath()}).getText());
            // logout of the info bean
            lInfo.logout();

        } catch (Throwable t) {
            // Every Throwable from the steps above is wrapped here, so logout runs only when all
            // steps succeed.
            throw new GXSException("xs009101", t);
        }
    }

    public String getServerName() {
        // Cell, node and server names all come from the info bean.
        return ((GXSWS50DeployInfoBean)getInfoBean()).getServerName();
    }

    public String getCellName() {
        return ((GXSWS50DeployInfoBean)getInfoBean()).getCellName();
    }

    public String getNodeName() {
        return ((GXSWS50DeployInfoBean)getInfoBean()).getNodeName();
    }

    /**
     * Archive file name without directory and extension
     */
    private String getApplicationName() {
        String sAppName = null;
        System.out.println("getApplicationName(): " + getArchiveFileName());
        // Takes the text between the last separator and the last dot. For example,
        // "/proj/out/Orders.ear" gives "Orders". Without a dot, lastIndexOf returns -1 and
        // substring throws.
        sAppName = getArchiveFileName().substring(getArchiveFileName().lastIndexOf(File.separator) + 1,
                                                 getArchiveFileName().lastIndexOf("."));
        return sAppName;
    }

    protected File getEarFile()
                        throws GXSException
    {
        // The source EAR is read from the project location, under the archive's base name.
        return new File(getProjectLocation(), getApplicationName() + ".ear");
    }
}
