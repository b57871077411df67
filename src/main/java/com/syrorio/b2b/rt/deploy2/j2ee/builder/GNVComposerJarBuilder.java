/*
 * Builds a JAR by running the jar target and naming the file after the archive name plus .jar. It
 * adds a context property, the profile context with dots turned into slashes. Its helpers edit the
 * zip element of the jar target found by the base class.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.builder;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;

import java.io.File;

import org.w3c.dom.Element;

/**
 * GNVComposerJarBuilder.java
 * Builds a JAR archive.
 */
public class GNVComposerJarBuilder extends GNVAntArchiveBuilder {
    private String msContext;

    public GNVComposerJarBuilder(GNVDeployProfile deployProfile, File projDir) throws GNVException {
        super(deployProfile, projDir);
    }

    public String getContext() {
        return getDeployProfile().getContext();
    }

    /**
     * @see com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVAntArchiveBuilder#getFullArchiveName()
     */
    protected String getFullArchiveName() {
        return getArchiveName() + ".jar";
    }
    
    protected String getAntTarget() {
        return "jar";
    }
    
    protected void saveProperties(boolean bSaveProjVars) {
        super.saveProperties(bSaveProjVars);
        // For example, a context of a.b.c is saved as a/b/c.
        saveProperty("context", convertContext(getContext()));
    }

    // Helpers
    
    protected void setDeploymentObject(String type) {
        // The copy task goes directly before the zip element in its target, so Ant copies the
        // descriptor before it zips. For type t, the source is composer/deployment/t.xml under the
        // project directory and the copy is placed at deployment.xml in the staging directory.
        Element copyElem = getBuildDocument().createElement("copy");
        copyElem.setAttribute("file", getProjectDir().getAbsolutePath() +
                                "/composer/deployment/" + type + ".xml");
        copyElem.setAttribute("tofile", getStagingDir().getAbsolutePath() + "/deployment.xml");
        getZipElement().getParentNode().insertBefore(copyElem, getZipElement());
        // The empty prefix places deployment.xml at the root of the archive.
        addFilesetEntry(getStagingDir().getAbsolutePath(), "deployment.xml", "");
    }

    protected Element addFilesetEntry(String dirPath, String includes, String prefix) {
        return addFilesetEntry(dirPath, includes, null, prefix);
    }

    /**
     * Null arguments leave their attribute off, and pattern matching is set to ignore case.
     */
    protected Element addFilesetEntry(String dirPath, String includes, String excludes, String prefix) {
        Element entryElem = getBuildDocument().createElement("zipfileset");
        getZipElement().appendChild(entryElem);
        entryElem.setAttribute("dir", dirPath);
        if (includes != null)
            entryElem.setAttribute("includes", includes);
        if (excludes != null)
            entryElem.setAttribute("excludes", excludes);
        if (prefix != null)
            entryElem.setAttribute("prefix", prefix);
        entryElem.setAttribute("casesensitive", "false");
        return entryElem;
    }

}
