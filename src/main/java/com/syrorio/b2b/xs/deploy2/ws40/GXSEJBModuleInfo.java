/*
 * Describes an EJB module for a deployment descriptor: callers register beans with addEntry, then
 * addModuleDef checks the module is complete, removes any earlier ejb-module entry of the same
 * name, and appends a new one with its install info.
 */
package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class GXSEJBModuleInfo extends GXSBaseModuleInfo {

    /**
     * Maps bean name to main class name; a repeated name replaces the earlier class, and Hashtable
     * rejects a null name or class name.
     */
    private Hashtable  mBeanEntries = new Hashtable();



    public GXSEJBModuleInfo (String name, File file, String appServerName) {
        super (name, file, appServerName);
    }

    public Element addModuleDef(Element ddr) throws GXSException {
        Element ret = null;
        try {
            //check to make sure we have all the relevant data
            if (this.isValid()!=true) {
                GNVBaseMessage msg = new GXSMessage ("007701");
                // The Throwable handler below catches this and passes it to the caller as an
                // xs007702 GXSException.
                throw new IllegalStateException(msg.getText());
            }

            //purge any previous defs
            removeExistingDefs(ddr, this.msName, "ejb-module");

            //add the info for this ear
            ret = GXSWSConfigHelper.createEjbModuleElement(ddr, msName, mArchiveFile.getName());

            //finish off the ear definition
            this.updateModuleDef(ret);

        }
        catch (GXSException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new GXSException ("xs007702", new Object[] {t.getClass().getName(), t.getMessage()});
        }
        return ret;
    }

    public boolean isValid() {
        boolean ret = false;

        // True only when at least one bean was added and the base name, archive and server fields
        // are all set.
        if (this.mBeanEntries != null && this.mBeanEntries.size() > 0 && super.isValid() == true)
           ret = true;

        return ret;
    }



    //add the name of a bean
    public void addEntry(String name, String main_class_name){
        mBeanEntries.put(name, main_class_name);
    }

    protected void updateModuleDef(Element ddr) {
        // call parent function
        super.updateModuleDef(ddr);
    }

}
