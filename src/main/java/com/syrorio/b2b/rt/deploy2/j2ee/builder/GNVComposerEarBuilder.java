/*
 * Builds an EAR using the WAR builder's behaviour, changing only the file extension (.ear) and the
 * Ant target (ear).
 */
package com.syrorio.b2b.rt.deploy2.j2ee.builder;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;

import java.io.File;
import java.util.Properties;

/**
 * GNVComposerEarBuilder.java
 * Builds an EAR archive.
 */
public class GNVComposerEarBuilder extends GNVComposerWarBuilder {

    public GNVComposerEarBuilder(GNVDeployProfile deployProfile, File projDir,Properties serverProfile) throws GNVException {
        super(deployProfile, projDir,serverProfile);
    }

    /**
     * @see com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVAntArchiveBuilder#getFullArchiveName()
     */
    protected String getFullArchiveName() {
        // getArchiveName checks for this class with instanceof, so an EAR is named after the
        // profile's object name rather than the base URL.
        return getArchiveName() + ".ear";
    }
    
    protected String getAntTarget() {
        return "ear";
    }
}
