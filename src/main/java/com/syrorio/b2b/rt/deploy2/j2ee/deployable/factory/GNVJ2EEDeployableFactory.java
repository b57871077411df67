/*
 * Turns a deployable type name into an IGNVDeployable instance by reflection. It builds the class
 * name in the j2ee deployable package from the capitalized type name. getDefaultFactory lazily
 * creates one shared instance and hands it out. Callers choose between the no-argument constructor
 * and one taking a DOM Element, and any reflection failure is reported as a GNVException carrying
 * the requested name.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.IGNVDeployableFactory;

import org.w3c.dom.Element;

/**
 * exteNd - Deployment Framework
 *
 */
public class GNVJ2EEDeployableFactory implements IGNVDeployableFactory {

    public static final String GNV_DEPLOY_MODULE = "j2ee";

    private static GNVJ2EEDeployableFactory mFactory;

    public static IGNVDeployableFactory getDefaultFactory() {
		if (mFactory == null) {
			mFactory = new GNVJ2EEDeployableFactory();
		}
        return mFactory;
    }

    protected GNVJ2EEDeployableFactory() {
    }

    /**
     * @param sDeployableName - Object Type Name
     */
	public IGNVDeployable createDeployableForName(String sDeployableName)
    throws GNVException {
        Object  deployObj = null;

        if (sDeployableName != null) {
            String  sCapDeployName;
            // The name must not be empty, because an empty string makes substring(0,1) throw
            // outside the try, so that exception is not wrapped. For example, "ejb" becomes "Ejb"
            // and loads GNVEjbDeployable.
            sCapDeployName = sDeployableName.substring(0,1).toUpperCase() +
                sDeployableName.substring(1);

            try {
                deployObj = Class.forName("com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNV" + sCapDeployName +
                                            "Deployable").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                // A missing class, an inaccessible no-argument constructor or an instantiation
                // failure all surface as message key rt010401 with the requested name.
                throw (new GNVException ("rt010401", new Object [] {sDeployableName}));
            }
        }
        // A null name skips loading and returns null.
        return (IGNVDeployable)deployObj;
    }

    static Class elementClass; // cached org.w3c.dom.Element class

    /**
     * @param sDeployableName - Object Type Name
     * @param elemDeploy - XML representation of deployable object
     */
    public IGNVDeployable createDeployableForName(String sDeployableName, Element elemDeploy)
    throws GNVException {
        Object  deployObj = null;

        if (sDeployableName != null) {
            String  sCapDeployName;
            sCapDeployName = sDeployableName.substring(0,1).toUpperCase() +
                sDeployableName.substring(1);

            try {
                // The target class must declare a constructor taking exactly one Element; the
                // Element class is looked up on first use and cached in elementClass.
                deployObj = Class.forName("com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNV" + sCapDeployName + "Deployable").
                    getConstructor(elementClass == null ? elementClass = loadClass("org.w3c.dom.Element") : elementClass).
                    newInstance(new Object [] {elemDeploy});
            } catch (Exception e) {
                e.printStackTrace();
                throw (new GNVException ("rt010401", new Object [] {sDeployableName}));
            }
        }
        return (IGNVDeployable)deployObj;
    }

	public void readFromDOM(Element elemDoc) throws GNVException {
	}

	public String getModuleName() {
		return GNV_DEPLOY_MODULE;
	}

    /**
     * The NoClassDefFoundError raised here is an Error, so the catch (Exception) in
     * createDeployableForName lets it pass unwrapped.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
