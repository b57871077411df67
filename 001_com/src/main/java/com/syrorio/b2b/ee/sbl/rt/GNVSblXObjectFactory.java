package com.syrorio.b2b.ee.sbl.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseXObjectFactory;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This <code>GNVSblXObjectFactory</code> class is the factory class responsible for
 * creating object extensions dealing with the Sbl technology.
 *
 *
*/
public class GNVSblXObjectFactory extends GNVIWAFBaseXObjectFactory implements IGNVAdapterXObjectFactory {

   /**
    * The Sbl technology name.
    */
   public static final String GL_SBL_TYPE_NAME = "sbl";

    /**
     * Constructor.  This constructor calls the superclass constructor with the Sbl technology term.
     *
     * @exception GNVException if an error occurs creating this object extension factory.
     */
    public GNVSblXObjectFactory() throws GNVException {
        super(GL_SBL_TYPE_NAME);
        // Notify the object we defined the SBL XObjects
        setXObjectPath(new String[]{GL_SBL_TYPE_NAME});
    }

    /**
     * Initializes the object with the base product factory.
     *
     * @param xofIn The base product factory to defer to for doing certain
     * lookups.
     * @exception GNVException General exception if something goes wrong.
     */
    public void init(GNVXObjectFactory xofIn) throws GNVException {

        super.init(xofIn);
    }

    /**
     * Returns the adapters supported by this factory.
     *
     * @param projectNameIn The path prefix for the node.
     * @return Returns an Enumeration of supported adapters in this factory.
     * @exception GNVException Standard product related exception.
     */
    protected Enumeration getAdapters(String projectNameIn) throws GNVException {

        Vector v = new Vector();
        // The project name is ignored; only the Siebel adapter class is ever listed.
        v.add("com.syrorio.b2b.ee.sbl.rt.GNVSblAdapter");
        return v.elements();
    }

    /**
     * Returns the resource bundle for the Sbl package.
     *
     * @return The resource bundle for the Sbl package.
     */
    protected GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.rt.RTMessages");
    }

    /**
     * Returns the build number of the Sbl package.
     */
    public static Integer getBuildNumber() {
        // Boxes the build number read from the build properties, or 0 if it could not be read.
        return new Integer(GNVSblBuildNumber.getBuildNumber());
    }

    /**
     * No configuration values to initialize.
     */
    protected void initConfigValues() {

    }

    /**
     * Returns the product type of this factory.
     */
    protected int getProductType() {
        // Fixed product type code reported by this factory.
        return 16;
    }

    /**
     * Returns the build version for this product.
     *
     * @return The current build version.
     */
    public String getVersion() {
        // Returns the hard-coded version string, not a value from the build properties.
        return GNVSblBuildNumber.getVersionNumber();
    }
}
