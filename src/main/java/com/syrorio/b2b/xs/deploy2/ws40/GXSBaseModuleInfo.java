package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Describes one module to write into a deployment descriptor element. Subclasses build the element
 * and must call updateModuleDef before returning it.
 */
public abstract class GXSBaseModuleInfo {

    public    String   msName              = null;     // module name
    public    File     mArchiveFile        = null;     // module file
    public    String   msAppServerName     = null;     // name of app server on which this module is being deployed


    public GXSBaseModuleInfo (String msName, File archiveFile, String appServerName) {
        this.msName = msName;
        this.mArchiveFile = archiveFile;
        this.msAppServerName = appServerName;
    }

    public abstract Element addModuleDef(Element moduleSubnode) throws GXSException;


    /**
     * adds the module-install-info element to a module subnode
     * this function should be called by addModuleDef at the end of its implementation
     * (but before it returns)
     */
    protected void updateModuleDef(Element moduleSubnode ) {
        // The install-info child is added only when both the server name and the element are
        // present; otherwise nothing happens.
        if (msAppServerName != null && moduleSubnode != null) {
            Element moduleDetails = GNVBase.createSubElement(moduleSubnode, "module-install-info");
            GNVBase.createSubElement(moduleDetails,"application-server-full-name", msAppServerName);
        }
    }

    public boolean isValid(){
        //offers a strategy to validate module name, archive file or app server name
        //it is up to subclasses to implement to check whatever their specific requirements are
        boolean ret = false;
        // All three fields must be non-null; the values themselves are not checked.
        if (msName != null && mArchiveFile != null && msAppServerName != null ) {
            ret = true;
        }
        return ret;
    }

    // calculates the full name of an app server for use in finding its config file
    public static String constructFullServerName (String domainName, String appServerName) {
        // The full name is built from a message template, so its format depends on that template.
        GXSMessage msg = new GXSMessage ("xs007601", new Object[]{domainName, appServerName});
        return msg.getText();
    }

    //can be used to avoid duplicate *-module entries
    protected static void removeExistingDefs(Element ddr, String moduleName, String moduleID) {
        // Removes every matching child of the element before a new one is written, so adding again
        // does not create duplicate entries.
        Vector existingModules = GXSWSConfigHelper.getChildElements(ddr, moduleID, moduleName, false);
        int i = 0;
        while (i < existingModules.size()) {
            Element existing = (Element)existingModules.get(i);
            ddr.removeChild(existing);
            ++i;
        }
    }

}
