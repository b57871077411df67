package com.syrorio.b2b.rt;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateLicense
{
    public static int TYPE_DESIGNER = 1;
    public static int TYPE_3270 = 2;
    public static int TYPE_5250 = 3;
    public static int TYPE_CICSRPC = 4;
    public static int TYPE_HTML = 5;
    public static int TYPE_JMS = 6;
    public static int TYPE_TELNET = 7;
    public static int TYPE_EDI = 8;
    public static int TYPE_PROCESS = 9;
    public static int TYPE_SAP = 10;
    public static int TYPE_LDAP = 11;
    public static int TYPE_T27 = 60;
    public static int TYPE_UTS = 61;
    public static int TYPE_DG = 80;
    public static int TYPE_HP3000 = 81;
    public static int TYPE_TANDEM = 82;

    private int mProductType = TYPE_DESIGNER;
    private String msProductName = null;

    private GNVConfig mConfig = null;
    private GNVLicense mLicense = null;

    private boolean mbRuntime = true;


    /**
     * The constructor will call all of the necessary functions
     * to evaluate and set the license string in the XConfig.
     *
     * All the work is done by calling the following functions
     * in this order:
     *
     * 		-	determine the calling product type
     * 		-	create GNVLicense and GNVConfig objects
     * 		-	call validateProductLicense(String license)
     * 		-	Parse the XConfig XML file to find license node
     * 		-	Replace node value with new license string
     * 		-	Save new XML tree to XConfig license
     */
    public UpdateLicense(String psProductName, String psLicense, boolean pbRuntime)
        throws Exception
    {
        msProductName = psProductName;
        mbRuntime = pbRuntime;

        // "Designer" and "Core" both map to the core product, and the name is normalized to "Core"
        // so the messages and enabler matching below use that form.
        if ( psProductName.equalsIgnoreCase("Designer") || psProductName.equalsIgnoreCase("Core") )
        {
            mProductType = TYPE_DESIGNER;
            msProductName = "Core";
        }
        else if ( psProductName.equalsIgnoreCase("3270") ) {
            mProductType = TYPE_3270;
        }
        else if ( psProductName.equalsIgnoreCase("5250") ) {
            mProductType = TYPE_5250;
        }
        else if ( psProductName.equalsIgnoreCase("cicsrpc") ) {
            mProductType = TYPE_CICSRPC;
        }
        else if ( psProductName.equalsIgnoreCase("html") ) {
            mProductType = TYPE_HTML;
        }
        else if ( psProductName.equalsIgnoreCase("jms") ) {
            mProductType = TYPE_JMS;
        }
        else if ( psProductName.equalsIgnoreCase("telnet") ) {
            mProductType = TYPE_TELNET;
        }
        else if ( psProductName.equalsIgnoreCase("edi") ) {
            mProductType = TYPE_EDI;
        }
        else if ( psProductName.equalsIgnoreCase("process") ) {
            mProductType = TYPE_PROCESS;
        }
        else if ( psProductName.equalsIgnoreCase("sap") ) {
            mProductType = TYPE_SAP;
        }
        else if ( psProductName.equalsIgnoreCase("ldap") ) {
            mProductType = TYPE_LDAP;
        }
        else if ( psProductName.equalsIgnoreCase("dg") ) {
            mProductType = TYPE_DG;
        }
        else if ( psProductName.equalsIgnoreCase("hp3000")) {
            mProductType = TYPE_HP3000;
        }
        else if ( psProductName.equalsIgnoreCase("tandem")) {
            mProductType = TYPE_TANDEM;
        }
        else if ( psProductName.equalsIgnoreCase("t27") ) {
            mProductType = TYPE_T27;
        }
        else if ( psProductName.equalsIgnoreCase("uts")) {
            mProductType = TYPE_UTS;
        }
        else
        {
            // -1 marks an unknown product name; it blocks validation and saving and makes the
            // constructor print the usage text instead.
            mProductType = -1;
        }

        // Create GNVConfig object
        mConfig = new GNVConfig(false);

        // Load new license into GNVLicense object
        mLicense = new GNVLicense(psLicense, null, mbRuntime);

        // Check whether the new license equals the one already in the config
        boolean bEnablerPresent = false;

        try
        {
            // Reads the license already stored under CONFIGREVISION. Any failure here, including a
            // missing element, leaves bEnablerPresent false, so the update still goes ahead.
            GNVLicense xmlLicense = new GNVLicense(null, mConfig.findConfigElement("CONFIGREVISION"));

            // The comparison ignores case, so a new license that differs from the stored one only
            // in letter case counts as unchanged.
            if ( xmlLicense.getLicense().equalsIgnoreCase(psLicense) ) {
                bEnablerPresent = true;
            }
        }
        catch(Throwable t)
        {
        }

        boolean bSaveSuccessful = false;

        // Short-circuit order matters: validateProductLicense runs only for a known product with a
        // changed license, so its error output and its GNVConfig.setFullLicense side effect happen
        // only then.
        if ( mProductType != -1 && !bEnablerPresent && validateProductLicense(psLicense) )
        {
            // The core license goes into the single CONFIGREVISION element; every other product
            // goes into the ENABLER_LICENSE of each matching component factory.
            if ( mProductType == TYPE_DESIGNER ) {
                bSaveSuccessful = saveCoreLicenseToConfig();
            }
            else {
                bSaveSuccessful = saveEnablerLicenseToConfig();
            }
        }

        // This label only affects the messages below; which config is touched depends on the
        // mbRuntime flag passed to GNVLicense.
        String runtime = "";

        if ( mbRuntime ) {
            runtime = "Server";
        } else {
            runtime = "Designer";
        }

        // The checks run in priority order: invalid name, then unchanged license, then the save
        // result. A validation failure falls through to the generic failure message.
        if ( mProductType == -1 )
        {
            System.out.println("License was not updated. Invalid product name: " + msProductName + "\n");
            // display the usage qualifiers
            printUsageInfo();
        }
        else if ( bEnablerPresent )
        {
            System.out.println("License was not updated. The new license string must differ from the original.");
        }
        else if ( bSaveSuccessful )
        {
            System.out.println("License updated successfully for eXtendComposer " + msProductName + " " + runtime + ".");
        }
        else
        {
            System.out.println("Failed to update license for " + msProductName + " " + runtime);
        }
    }

    /**
     * Checks the new license number for the current product type.
     *
     * The function will return a boolean flag whether the license
     * is valid.
     */
    private boolean validateProductLicense(String lic)
    {
        // A GNVException from isValid is treated the same as an invalid license, and the error
        // text then comes from mLicense.getErrorMessage().
        boolean valid = false;

        try {
            valid = mLicense.isValid(mProductType);
        }
        catch(GNVException e) {
        }

        if ( valid ) {
            //store it 'cause we'll need it later
            GNVConfig.setFullLicense(mLicense.getLicense());
        } else {
            System.err.println("Invalid License Number/License Error:" + mLicense.getErrorMessage());
        }

        return valid;
    }

    /**
     * Replace the Designer license node value with the
     * new license string.
     */
    private boolean saveCoreLicenseToConfig()
    {
        //This is the core license so we set the masked license.
        boolean bSuccess = false;

        try
        {
            // Set the license
            mConfig.setConfigElement("CONFIGREVISION", mLicense.getMaskLicense());

            // Any exception from setting or saving is reported and turned into a false return; the
            // constructor then prints the failure message.
            mConfig.save();

            bSuccess = true;
        }

        catch ( Exception e )
        {
            System.err.println("Exception occurred while saving XConfig.  Contact Acme support.");
        }

        return bSuccess;
    }

    /**
     * Replace the correct component factory
     * ENABLER_LICENSE node value with the new
     * license string.
     *
     * The function will return a boolean flag whether the
     * node value replacement was positive.
     */
    private boolean saveEnablerLicenseToConfig()
    {
        boolean bSuccess = false;

        try
        {
            // Get the correct COMPONENT_FACTORY node
            NodeList lCFs = GNVXMLDocument.getElementsByName(
                    GNVXMLDocument.findDescendentNode(mConfig.getDocument(), "INSTALLED_COMPONENTS"), "COMPONENT_FACTORY");

            // Every matching factory is updated, not only the first one. A product name is a
            // prefix of all its factory names, so for example "dg" updates each factory whose name
            // starts with "dg".
            for ( int i = 0; i < lCFs.getLength(); i++ )
            {
                Element nCompFac = (Element)lCFs.item(i);
                String sCompName = GNVBase.getSubElementString(nCompFac, "NAME");

                // For 3270 and 5250, the factory named "StyleSheet" also receives the new license,
                // in addition to the prefix matches.
                if (    sCompName.toLowerCase().startsWith(msProductName.toLowerCase())
                     || (
                             sCompName.equalsIgnoreCase("StyleSheet")
                          && (
                                 mProductType == TYPE_3270
                              || mProductType == TYPE_5250
                             )
                        )
                   )
                {
                    // If a matching factory has no ENABLER_LICENSE child, setting the value
                    // throws. The exception is caught below, so nothing is saved and false is
                    // returned.
                    Element nLic = (Element) GNVXMLDocument.findDescendentNode(nCompFac, "ENABLER_LICENSE");

                    // Set the value for the license
                    //
                    GNVXMLDocument.setNodeStringValue(nLic, mLicense.getMaskLicense());
                }
            }

            // Save the XConfig XML document
            mConfig.save();

            bSuccess = true;
        }
        catch ( Exception e )
        {
            System.err.println("Exception occurred while saving XConfig.  Contact Acme support.");
        }

        return bSuccess;
    }

    /**
     * Reads the XConfig file for a list of available Enabler products and returns
     * them as a display string.
     *
     * @return String    available products
     */
    public static String getDisplayList()
    {
        Element root = null;
        NodeList productList = null;
        Element product = null;
        // The list always starts with "core", because the core license is not held in a
        // COMPONENT_FACTORY element.
        StringBuffer returnString = new StringBuffer("[ core");

        Vector tempVector = null;
        Vector clonedVector = null;

        try
        {
            // Read the XConfig xml doc
            GNVConfig config = new GNVConfig(false);

            // Get all the products
            root = config.getDocument().getDocumentElement();
            // This collects all COMPONENT_FACTORY elements anywhere under the root, and only those
            // with an ENABLER_LICENSE are listed.
            productList = root.getElementsByTagName("COMPONENT_FACTORY");

            tempVector = new Vector();

            for ( int i = 0; i < productList.getLength(); i++ )
            {
                // Save the product name
                product = (Element)productList.item(i);
                if ( (Element) GNVXMLDocument.findDescendentNode(product, "ENABLER_LICENSE") != null )
                {
                    tempVector.addElement(config.getChildNodeString("NAME", product, true));
                }
            }

            // We should now have the display names of all the available
            // products.

            // Work on a copy so names can be removed from the original
            clonedVector = (Vector) tempVector.clone();

            // Some products are matched by startsWith, i.e. "DG", "DG-PCL/HT", "DG-PCL/VT".
            // For each string check whether it extends another string.
            // If it does (and is not the same) then remove it from the vector
            // and leave it out of the returned list.
            Enumeration tempElements = clonedVector.elements();
            // A name is left out when another name is a proper prefix of it, ignoring case. For
            // example, with "DG", "DG-PCL/HT" and "DG-PCL/VT", only "DG" is shown, because the
            // updater matches factories by prefix.
            while (tempElements.hasMoreElements())
            {
                boolean removeIt = false;
                String currentProduct = (String) tempElements.nextElement();

                // The inner loop walks a fresh copy, so removals from tempVector never disturb
                // either enumeration. Duplicate names are equal, not proper prefixes, so both are
                // kept and printed.
                Enumeration compElements = ((Vector) clonedVector.clone()).elements();
                while (compElements.hasMoreElements())
                {
                    String compareProduct = (String) compElements.nextElement();

                    if (    currentProduct.toLowerCase().startsWith(compareProduct.toLowerCase())
                         && !currentProduct.toLowerCase().equals(compareProduct.toLowerCase())
                       )
                    {
                        tempVector.remove(currentProduct);
                        removeIt = true;
                        break;
                    }
                }

                // "Stylesheet" is never offered, because it is updated together with 3270 and 5250
                // rather than on its own.
                if ( !removeIt && !currentProduct.equalsIgnoreCase("Stylesheet") )
                {
                    returnString.append(" | " + currentProduct);
                }
            }
        } // end try block for generating return list
        catch ( Exception e )
        {
            // On a read error the names gathered so far are dropped from the output; the caller
            // still gets the "[ core" prefix and the closing bracket.
            System.err.println("Exception while reading xConfig.xml.  Contact Acme support.");
        }

        returnString.append(" ]");

        return returnString.toString();
    }

    /**
     * Calling main method from command line.
     *
     * Recognized command line arguments:
     *
     * 			productName (String)
     *			licenseID (String)
     *			[Designer (default) | Server (boolean) ]
     */
    public static void main(String[] args)
    {
        // initialize vars
        String productName = null;
        String licenseID = null;
        // Without a third argument the Designer license is updated.
        boolean isRuntime = false;

        boolean displayUsage = false;
        boolean displayList = false;

        // check for valid number of arguments
        if ( args.length == 2 )
        {
            productName = args[0];
            licenseID = args[1];
        }
        else if ( args.length >= 3 )
        {
            productName = args[0];
            licenseID = args[1];

            // Arguments beyond the third are ignored. A third argument other than designer or
            // server shows the usage text.
            if ( args[2].equalsIgnoreCase("designer") ) {
                isRuntime = false;
            } else if ( args[2].equalsIgnoreCase("server") ) {
                isRuntime = true;
            } else {
                displayUsage = true;
            }
        }
        else if ( args.length == 0 )
        {
            displayUsage = true;
        }
        else if ( args.length == 1 )
        {
            // Any other single argument sets neither flag, so productName stays null and the
            // constructor call below throws. That exception is reported as a license generation
            // error.
            if ( args[0].equalsIgnoreCase("-L") ) {
                displayList = true;
            } else if ( args[0].equalsIgnoreCase("-help") || args[0].equals("-?") ) {
                displayUsage = true;
            }
        }

        // display the usage qualifiers
        if ( displayUsage ) {
            printUsageInfo();
            // The process exits explicitly after each mode, so no later branch runs.
            System.exit(0);
        }

        //display list of available products to update license
        if ( displayList )
        {
            String list = getDisplayList();

            // print out message
            System.out.println("products: " + list);
            System.exit(0);
        }

        // call the command line constructor
        try
        {
            new UpdateLicense(productName, licenseID, isRuntime);
        }
        catch (Exception e)
        {
            System.err.println("Error generating license.  Contact Acme support.");
        }

        System.exit(0);
    }

    /**
     * Output the expected command line arguments to the command prompt.
     */
    private static void printUsageInfo()
    {
        System.out.println("Usage: updateLicense [options]");
        System.out.println("   or: updateLicense product newLicense [Designer (default) | Server]");
        System.out.println("\nwhere [options] include:");
        System.out.println("   -L\t\tlist available products to update license");
        System.out.println("   -?\t\tprint this help message");
        System.out.println("   -help\tprint this help message");
    }
}
