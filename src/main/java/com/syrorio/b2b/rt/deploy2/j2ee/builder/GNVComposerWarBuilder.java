/*
 * Builds a WAR by running the war target with a .war name. It adds resource URL and role
 * properties, and during an actual build it also adds server type and host, read from the server
 * profile given at construction.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.builder;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.ide.api.AgiProfileManager;
import com.syrorio.ide.framework.AgoProfileManager;
import com.syrorio.ide.framework.AgoProfileUtils;

import java.io.File;
import java.util.Properties;

/**
 * GNVComposerWarBuilder.java
 * Builds a WAR archive.
 */
public class GNVComposerWarBuilder extends GNVComposerJarBuilder {
	/**
	 * Used only when saving with bSaveProjVars false, which is the case for buildArchive.
	 */
	private Properties mServerProfile;

    public GNVComposerWarBuilder(GNVDeployProfile deployProfile, File projDir,Properties serverProfile) throws GNVException {
        super(deployProfile, projDir);
        this.mServerProfile = serverProfile;
    }

    /**
     * @see com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVAntArchiveBuilder#getFullArchiveName()
     */
    protected String getFullArchiveName() {
        return getArchiveName() + ".war";
    }
    
    protected String getAntTarget() {
        return "war";
    }

    protected void saveProperties(boolean bSaveProjVars) {
        super.saveProperties(bSaveProjVars);
        saveProperty("resource.url", getResourceURL());
        saveProperty("resource.role", getResourceRole());
        // Only the temporary build file written by buildArchive gets server.type and server.host;
        // the public save omits them.
        if (!bSaveProjVars)
        {
        	// the profile should be set
        	String profileName = AgoProfileUtils.getServerProfileName(mServerProfile);
        	AgiProfileManager pm = AgoProfileManager.getInstance();
        	saveProperty("server.type", pm.getServerProperty(profileName, "type"));
        	saveProperty("server.host", pm.getServerDataProperty(profileName, "server"));
        }
        
    }
    
}
