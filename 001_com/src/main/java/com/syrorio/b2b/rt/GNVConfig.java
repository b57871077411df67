package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.util.GNVRuntimeUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates the configuration settings for the runtime system
 * and XT Designer. Every property in the config file has a corresponding
 * getProperty/setProperty method. Other classes should use these methods
 * to manipulate the configuration rather than interacting with XML directly.
 */
public class GNVConfig extends GNVXMLDocument {

    private String msMaskLicense = null;
    /**
     * Store the full license string. Any place that needs to get the license
     * needs to call getFullLicense().
     */
    private static String msFullLicense = null;
    
    private static String msCompany = null; 
    private static int miLicenseDaysLeft;
    
    private static boolean mbHasSetGNVESElemFlag = false;
    private static int miLoglevel = -1;
    
    //The config file name may be overridden in the getConfigFileName
    //method.
    private String msConfigDocName = null;

    private static final String COMMON_DIR_NAME = "Common";

    public static final int FTP_NO_PROXY = -1;
    public static final int FTP_HTTP_PROXY = 0;
    public static final int FTP_USER_PROXY = 1;
    public static final int FTP_USER_LOGON_PROXY = 2;
    public static final int FTP_OPEN_PROXY = 3;
    public static final int FTP_SITE_PROXY = 4;
    public static final int FTP_RAPTOR_PROXY = 5;
    public static final int FTP_CHECKPOINT_PROXY = 6;

    /**
     * Instantiates a configuration document and checks for a valid license.
     *
     * @throws GNVLicenseException If the configuration file license is invalid.
     */
    public GNVConfig() {
        this(true);
    }

    /**
     * Instantiates a configuration document and optionally checks for a valid
     * license.
     *
     * @param checkLicense - Determines if the license checking mechanism should
     * be run.
     */
    public GNVConfig(boolean checkLicense) {
        super((GNVXObjectFactory) null);

        InputStream inConfigFile = null;
        try {
            // Use the classloader to find the config resource. 
            // Note that a null classloader means it wasn't loaded
            // by a custom classloader, so ask the system one for it.
            ClassLoader cl = this.getClass().getClassLoader();
            if (cl != null) {
                inConfigFile = cl.getResourceAsStream(this.getConfigFileName());
            } else {
                inConfigFile =
                    ClassLoader.getSystemResourceAsStream(
                    this.getConfigFileName());
            }

            IGNVParser parser = GNVXMLFactory.createParser(null);
            parser.setSourceReader(new GNVConfigStreamProducer());

            Document doc = null;

            // parse it up and set it as our document.
            synchronized (this.getClass()) {
                if (inConfigFile != null) {
                    doc = parser.parseXML(inConfigFile, getConfigFileName());
                } else {
                    // If the config file was not found on the
                    // classpath, then create a dummy config file so
                    // that callers which don't need the config file
                    // can still create this object.
                    doc = parser.parseXML(new StringReader("<XCONFIG/>"),
                                          getConfigFileName());
                }
                // Close the input stream.
                if (inConfigFile != null) {
                	// The stream is closed only after a successful parse. If parseXML throws,
                	// control goes straight to the generic catch below.
                	inConfigFile.close();
                }
                setDocument(doc);
                // Set the file name as the document name.
                this.setName(getConfigDocName());
            }

            // The locale is applied before the license check, so it still changes the JVM default
            // even when the license check then throws. getLocale returns null unless both LANGUAGE
            // and COUNTRY exist.
            Locale locale = getLocale();
            if (locale != null) {
                // Set the default locale.
                Locale.setDefault(locale);
            }

            if (checkLicense) {
                // Check the license.
                GNVLicense theLicense = new GNVLicense(msFullLicense,
                    this.findMaskLicense(), GNVBuildNumber.getVersionNumber());
                msFullLicense = theLicense.getLicense();

                // See if it is acceptable.
                if (theLicense.isValid(1,
                                       GNVBuildNumber.getBuildDate())) {

                    // Set the runtime maskcode
                    this.setMaskLicense(theLicense.getMaskLicense());


                    //update the days left
                    setLicenseDaysLeft((int)theLicense.getDaysLeft());
                    
                    //update the company string
                    this.setCompanyName(this.findCompanyName());
                } else {
                    // The mask is cleared before throwing, so this instance never holds a mask
                    // from a license that failed validation.
                    this.setMaskLicense(null);
                    System.err.println(new GNVMessage("rt000518", 
                                       new Object[]{theLicense.getErrorMessage()}).getText());
                    throw new GNVLicenseException(theLicense.getErrorMessage(),
                                                  theLicense.getViolationCode());
                }
            }
            
            //javascript
            //synchronize the GNVESElement and the GNVConfig
            //these settings (specified in xconfig) need to be accessed from a static class
            //
            //we will also take the first instance of a config file to be
            //the real deal
            if(!mbHasSetGNVESElemFlag){
                // getEcmaScriptEvaluator returns "rhino" for anything other than "fesi", including
                // a missing setting, so only an explicit "fesi" reaches the else branch.
                if("rhino".equalsIgnoreCase(this.getEcmaScriptEvaluator())){
                    com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement.mbFESIDotSyntaxForExpr = this.getFESIDotSyntaxForExpr();
                }
                else{
                    com.syrorio.b2b.rt.js.fesibinding.GNVESElement.mbFESIDotSyntaxForExpr = this.getFESIDotSyntaxForExpr();
                }         
                mbHasSetGNVESElemFlag = true;
            }
            
            //the xconfig is loaded and we got a valid mask
        } catch (GNVLicenseException licExcept) {
            // The license exception is rethrown as is, so it is not turned into the generic
            // rt000506 runtime exception by the catch below.
            throw licExcept;
        } catch (Exception e) {
            // Failed to find or instantiate the config file, for some reason
            System.err.println("Unable to instantiate the config file "
                               + e.getMessage());
            e.printStackTrace();
            // On any other failure the instance is left with a null document and the name "Error"
            // before the exception is thrown.
            setDocument(null);
            setName("Error");
            throw new GNVRuntimeException("rt000506",
                                          new Object[] {e.getMessage()},
                                          e);
        }
    }

    /**
     * Create a GNVConfig object from an existing GNVConfig instance. 
     * The original object's underlying document is
     * cloned before being applied to the new object. This
     * constructor exists so that you can take snapshots of private
     * config instances or take a particular private config out of context.
     */
    public GNVConfig(GNVConfig prototype) {
        // Don't set the factory here.
        super((GNVXObjectFactory) null);
        // A deep clone, so edits to the copy never reach the prototype's document, and saving one
        // does not save the other's changes. The static license, company and log-level fields are
        // still shared.
        this.setDocument((Document) prototype.getDocument().cloneNode(true));
        // Only the mask is copied. msConfigDocName is worked out again on first use from
        // getConfigFileName.
        this.msMaskLicense = prototype.msMaskLicense;
        // Set the file name as the document name.
        this.setName(prototype.getName());
    }


    /**
     * This will return the XML config file name. This will return
     * the name of the config rather than the absolute path.
     */
    public String getConfigFileName() {
        return ("xconfig.xml");
    }

    /**
     * This will return the config name.
     */
    public String getConfigDocName() {
        // The result is computed once and cached. Example: "xconfig.xml" has no separator, so
        // pathIndex is -1 and endIndex is 7, which gives substring(0, 7) = "xconfig". A name with
        // no "." would make endIndex -1 and substring would throw.
        if (msConfigDocName == null) {
            int pathIndex = getConfigFileName().lastIndexOf(
                File.separator);
            int endIndex = getConfigFileName().indexOf(".");
            msConfigDocName = getConfigFileName().substring(
                pathIndex + 1, endIndex);
        }

        return msConfigDocName;
    }


    public void save() {
        // The file is located the same way the constructor loaded it, so the save goes back to the
        // resource the config was read from.
        synchronized (this.getClass()) {
            //use classloader to find the xConfig (see constructor GNVConfig),
            // i.e., if there is a classloader then try to get resource from there
            //otherwise get it from the system resources
            URL configFileURL = null;
            ClassLoader classLoader = this.getClass().getClassLoader();

            if (classLoader != null) {
                configFileURL = classLoader.getResource(this.
                    getConfigFileName());
            } else {
                configFileURL = ClassLoader.getSystemResource(this.
                    getConfigFileName());
            }

            //URL Decoder removes the %20 from the name of the file
            String path = URLDecoder.decode(configFileURL.getFile());

            try {
                this.saveDocument(path);
            } catch (Exception ex) {
                // A failed save is only printed. Callers get no exception and cannot tell that the
                // file was not written.
                System.out.println("Could not save config. Exception thrown :" +
                                   ex);
            }
        }
    }


    /**
     * Get the base directory for the XT tree. The user will have added
     * events, components and triggers under this location.
     */
    public String getSystemDirectory() throws GNVException {
        return (this.findConfigElement("XC_DIR"));
    }

    /**
     * Returns the location of the common directory.
     *
     * @return the path of the XT Common directory
     */
    public static String getCommonDirectory(){
        StringBuffer sb = new StringBuffer();
        // This is written as a literal environment-variable token and is not expanded here. On
        // Windows the result is "%NOVELL_EXTEND_HOME%\Common".
        sb.append("%NOVELL_EXTEND_HOME%");
        sb.append(File.separatorChar);
        sb.append(COMMON_DIR_NAME);
        
        return sb.toString();
    }
    
    /**
     * This will return the logging file set in the config file; this is not
     * to be confused with the component system log file
     */
    public String getSystemLogFileName() throws GNVException {
        return (findConfigElement("LOGFILE"));
    }

    /**
     * Returns setting specifying whether the Xerces incremental parser can
     * be shared. Note this does not control whether or not the parser
     * does incremental parsing - only whether one instance of the parser
     * can be shared among many XML Editor instances.
     * 
     * @return the setting, which may be ON or OFF. Only ON/OFF are valid
     *         values. Defaults to ON if the setting is missing.
     * 
     * @throws GNVException
     */
    public String getParserOptimization() throws GNVException {
        // This default is used only when PARSER_OPTIM is missing. Any value that is present is
        // returned unchanged.
        String value = "ON";

        try {
            value = this.findConfigElement("PARSER_OPTIM");
        } catch (GNVException ge) {
			// Do nothing; value defaults to ON
        }

        if ("OFF".equals(value))
			value = "OFF";

		return value;
    }

    /**
     * Returns setting specifying if components should be converted to Java programs
     * in XT Designer and started as separate processes (ON), or executed as
     * scriptlets after being transformed to code at XT Designer design time (OFF).
     * Note this is different from compile actions, which controls whether actions
     * are compiled or executed interpreted at run time.
     * 
     * @return the setting, which may be ON or OFF. Only ON/OFF are valid
     *         values. Defaults to ON if the setting is missing.
     * 
     * @throws GNVException
     */
    public String getExecComponentAsScript() throws GNVException {
        // This default is used only when EXEC_COMPONENT_AS_SCRIPT is missing. Any value that is
        // present is returned unchanged.
        String value = "ON";

        try {
            value = this.findConfigElement("EXEC_COMPONENT_AS_SCRIPT");
        } catch (GNVException ge) {
			// Do nothing; value defaults to ON
        }

        if ("OFF".equals(value))
			value = "OFF";

		return value;
    }

    
    /**
     * Controls whether the Xerces incremental parser is used for parsing XML or not.
     * 
     * @param value The value to set. Only ON and OFF are valid.
     * 
     * @throws GNVException
     */
    public void setParserOptimization(String value) throws GNVException {
        this.setConfigElement("PARSER_OPTIM", value);
    }

    /**
     * Returns setting specifying which XPath processor to use.
     * 
     * @return the setting, which may be one of the following:
     * <ul>
     * <li> jaxen
     * <li> xalan
     * </ul>
     * 
     * This method will always return one of these values, even
     * the config file contains an invalid value.
     * 
     * @throws GNVException
     */
    public String getConfigXPathProcessor() throws GNVException {
        String value = null;
        
        try {
            value = this.findConfigElement("XPATH_PROCESSOR");
        } catch (GNVException ge) {
			// Do nothing; value will default at the end of this method
        }
        
        // Always return a value, even if it wasn't valid.
		if (!"xalan".equalsIgnoreCase(value))
			value = "jaxen";
		
		return value;
    }

    /**
     * Sets the XPath processor implementation.
     * 
     * @param value May be one of the following:
     * <ul>
     * <li> jaxen
     * <li> xalan
     * </ul>
     */
    public void setConfigXPathProcessor(String value) throws GNVException {
		this.setConfigElement("XPATH_PROCESSOR", value);	
    }

    /**
     * Returns setting specifying which ECMAScript evaluator to use.
     * 
     * @return the setting, which may be one of the following:
     * <ul>
     * <li> rhino
     * <li> fesi
     * </ul>
     * 
     * This method will always return one of these values, even
     * the config file contains an invalid value.
     * 
     * @throws GNVException
     */
    public String getEcmaScriptEvaluator() throws GNVException {
        String value = "rhino";
        
        try {
            value = this.findConfigElement("ECMA_EVALUATOR");
        } catch (GNVException ge) {
			// Do nothing; value will default at the end of this method
        }
        
        // Always return a value, even if it wasn't valid.
		if (!"fesi".equalsIgnoreCase(value))
			value = "rhino";
		
		return value;
    }

    /**
     * Sets the ECMAScript evaluator implementation.
     * 
     * @param value May be one of the following:
     * <ul>
     * <li> rhino
     * <li> fesi
     * </ul>
     */
    public void setEcmaScriptEvaluator(String value) throws GNVException {
		this.setConfigElement("ECMA_EVALUATOR", value);	
    }

    /**
     * Returns the xconfig setting indicating whether Actions
     * should be compiled dynamically.
     *
     * @return boolean indicating whether Actions should be
     *         compiled. If the setting is not found, then
     *         it defaults to true.
     */
    public boolean getCompileActions(){
    	
    	try{
	    	String value = findConfigElement("COMPILE_ACTIONS");
    	    // Only the exact, upper-case "OFF" disables compilation. "off", an empty value or any
    	    // other text means true.
    	    if ("OFF".equals(value)){
    	    	return false;
    	    }else{
        		return true;
    	    }
    	}catch(GNVException e){
        	return true;
    	}
    }
    
    /**
     * Sets whether actions are compiled dynamically.
     * 
     * @param value if true, then actions will be compiled.
     * If false, they'll be executed interpreted.
     */
    public void setCompileActions(boolean value){
    	// If COMPILE_ACTIONS does not exist, setConfigElement throws and the call silently does
    	// nothing, because this setter never creates the element.
    	try{
    		if (value == true)
				this.setConfigElement("COMPILE_ACTIONS", "ON");
    		else
				this.setConfigElement("COMPILE_ACTIONS", "OFF");
    	}catch(GNVException e){
    		//Takes no steps. Value won't default until
    		//getCompileActions method.
    	}
    	
    }
    
    /**
     * Get the time to elapse before cached components or stylesheets
     * should be purged from memory. This signifies the shortest frequency
     * that a cache pruner will purge items.
     *
     * @return Integer number of seconds to elapse before expiring.
     */
    public int getComponentCacheExpiry() throws GNVException {
        // findConfigElement throws when the element is missing, so the 180-second default applies
        // only to a value that is present but not an integer.
        String expirySecs = this.findConfigElement("COMPONENT_CACHE_EXPIRY");
        int cacheExpiry = 180;

        if (expirySecs != null) {
            try {
                cacheExpiry = Integer.parseInt(expirySecs);
            } catch (Exception e) {
                // XCONFIG value was bogus; use default value.
            }
        }

        return cacheExpiry;
    }

    /**
     * Get the time in seconds that a cache pruner thread should sleep
     * before waking up to check for stale items.
     *
     * @return Integer number of seconds to sleep between pruning operations.
     */
    public int getCachePrunerWakeup() throws GNVException {
        // As with the cache expiry, the 10-second default covers only a value that does not parse.
        // A missing element throws.
        String wakeup = this.findConfigElement("CACHE_PRUNER_WAKEUP");
        int wakeupSecs = 10;

        if (wakeup != null) {
            try {
                wakeupSecs = Integer.parseInt(wakeup);
            } catch (Exception e) {
                // XCONFIG value was bogus; use default value.
            }
        }

        return wakeupSecs;
    }

    /**
     * Returns setting specifying whether the XML Editor uses the Xalan XPath 
     * processor or not.
     * 
     * @return the setting, which may be one of the following:
     * <ul>
     * <li> ON
     * <li> OFF
     * </ul>
     * Only ON/OFF are valid values.
     * 
     * @throws GNVException
     */
    public String getXPathOptimization() throws GNVException {
        return this.findConfigElement("XPATH_OPTIM");
    }

    /**
     * Sets whether the XML Editor uses the Xalan XPath processor or not.
     *
     * @param value The value to set. Only ON and OFF are valid.
     *
     * @throws GNVException
     *             If the setting is not found within the config file.
     */
    public void setXPathOptimization(String value) throws GNVException {
        this.setConfigElement("XPATH_OPTIM", value);
    }

    /**
     * Returns true if the DEBUG_DISPLAY_INFO property is set in XCONFIG. If
     * true, this indicates that at startup information that may be useful to
     * customer support is displayed as a dialog.
     * This doesn't interfere with normal logging strategies and simply allows
     * a programmatic method to tell if this option is being used or not.
     *
     * @returns True if Debug Display Info option is enabled, false otherwise.
     */
    public boolean canDisplayInfo() {
        boolean displayInfo = false;

        try {
            // Only "TRUE" in any case enables this. A missing element or any other value gives
            // false.
            String infoAvailable = this.findConfigElement(
                "DEBUG_DISPLAY_INFO");

            if (infoAvailable != null) {
                displayInfo = infoAvailable.equalsIgnoreCase("TRUE");
            }
        } catch (Exception e) {}

        return displayInfo;
    }

    /**
     * Returns true if the DEBUG_DISPLAY_ERRORS property is set in XCONFIG. If
     * true, this indicates that at startup the users opted to display error
     * information in a startup dialog that may be useful to customer support.
     * This doesn't interfere with normal error logging strategies and simply
     * allows a programmatic method to tell if this option is being used or not.
     *
     * @returns True if Debug Display Error option is enabled, false otherwise.
     */
    public boolean canDisplayErrors() {
        boolean displayErrors = false;

        try {
            String infoAvailable = this.findConfigElement(
                "DEBUG_DISPLAY_ERRORS");

            if (infoAvailable != null) {
                displayErrors = infoAvailable.equalsIgnoreCase("TRUE");
            }
        } catch (Exception e) {}

        return displayErrors;
    }

    /**
     * This will determine if views in XML Editor will or will not display
     * comments. When on, comments will appear as a special node under the
     * parent.
     *
     * @return A boolean value specifying if comments appear in the tree mode.
     */
    public boolean getViewCommentsInXMLTree() {
        String viewComments = null;
        
        try {
            viewComments = this.findConfigElement("VIEW_COMMENTS_IN_TREE_MODE");
        } catch (GNVException e) {
			viewComments = "OFF";
        }
        
        // The comparison ignores case. A missing element is treated as "OFF".
        if ("ON".equalsIgnoreCase(viewComments))
			return true;

		return false;
    }

    /**
     * Set the desired status for comment node viewability in tree mode editors.
     *
     * @param comEnabled
     *            true if comments should be viewable, false if they should not.
     *
     * @throws GNVException
     *             If the setting is not found within the config file.
     */
    public void setViewCommentsInXMLTree(boolean comEnabled)
        throws GNVException {
	    	if (comEnabled == true)
				this.setConfigElement("VIEW_COMMENTS_IN_TREE_MODE", "ON");
	    	else
				this.setConfigElement("VIEW_COMMENTS_IN_TREE_MODE", "OFF");
    }


    /**
     * Returns the maximum allowable number of characters to display
     * for a project name. This allows developers to have lengthy
     * project names without the names consuming considerable space
     * within XT Designer.
     */
    public int getMaxProjectNameLength() {
        // Default value will be used if setting cannot be found.
        final int defaultMaxLength = 54;
        int projNameLength = defaultMaxLength;

        try {
            // A missing element or a non-numeric value leaves the default of 54.
            String nameSiz = this.findConfigElement("MAX_DIR_DISPLAY_LENGTH");
            if (nameSiz != null) {
                projNameLength = Integer.parseInt(nameSiz);
            }
        } catch (Exception e) {}

        return projNameLength;
    }

    /**
     * Get the maximum number of XT objects that will be displayed
     * in each submenu. For instance, the maximum number of Events
     * that will be show under the Events -> Open menu. If there
     * are more items than this setting they will be chopped off.
     *
     * @return integer specifying number of items to display in each run
     *         XT object submenu.
     */
    public int getMaximumObjects() {
        int maxObjects = 4;

        try {
            // A missing element or a non-numeric value leaves the default of 4.
            String maxVal = this.findConfigElement("MAXRECENTXOBJECTS");
            if (maxVal != null) {
                maxObjects = Integer.parseInt(maxVal);
            }
        } catch (Exception e) {
			// Will return default value if it doesn't exist.
        }

        return maxObjects;
    }

    /**
     * Get the log level for all logging taking place in the system.
     *
     * @return integer specifying log level that logging is allowed.
     */
    public int getLogLevel() {
        // miLoglevel is static, so the first instance to call this fixes the level for every
        // instance until setLogLevel changes it. -1 marks "not read yet", so a configured -1 is
        // read again on every call.
        if (miLoglevel == -1) {
            int logLevel = 5;

            //get xconfig log level
            try {
                String levelVal = "";
                levelVal = this.findConfigElement("LOG_LEVEL");
                if (levelVal != null) {
                    // A non-numeric LOG_LEVEL throws NumberFormatException, which the catch below
                    // turns into the default of 5.
                    miLoglevel = Integer.parseInt(levelVal);
                } else {
                    miLoglevel = logLevel;
                }
            } catch (Exception e) {
                miLoglevel = logLevel;
            }
        }

        return (miLoglevel);
    }

    /**
     * This setting allows or disallows full stack traces
     * to appear within XT Designer
     *
     * @return boolean specifying if full stack traces should
     *  be displayed.
     */
    public boolean isDisplayStackTrace() {
        try {
            String setting = this.findConfigElement("DISPLAY_STACK_TRACE");
            if (setting != null) {
                return setting.equalsIgnoreCase("TRUE");
            }
        } catch (Exception e) {}

        return false;
    }

	 /**
	  * This setting allows or disallows toolbar icons from
	  * appearing on dialog box tabs.
	  *
	  * @return boolean specifying if toolbar icons
	  * should appear on dialog boxes.
	  */
	 public boolean shouldDisplayIconOnTab() {
		 try {
			 String setting = this.findConfigElement("DISPLAY_ICONS_ON_TABS");
			 if (setting != null) {
				 return setting.equalsIgnoreCase("TRUE");
			 }
		 } catch (Exception e) {}

		 return false;
	 }

	 /**
	  * Get the total size, in bytes, of component cache this system will have
	  * before reusing old entries.
	  *
	  * @return Integer specifying the total size in bytes of cached components
	  *         allowed.
	  */
	 public int getTotalComponentCacheSize() throws GNVException {
		 String compSize = this.findConfigElement(
			 "TOTAL_COMPONENT_CACHE_SIZE");
   // A missing element throws, and a value that does not parse gives 0.
   int totalCacheSize = 0;

		 if (compSize != null) {
			 try {
				 totalCacheSize = Integer.parseInt(compSize);
			 } catch (Exception e) {
				 // Do nothing; it will return a default value.
			 }
		 }

		 return totalCacheSize;
	 }

    /**
     * Set the maximum number of XT objects that will be displayed in each
     * submenu. The setting is created if it doesn't exist.
     *
     * @see GNVConfig#getMaximumObjects
     *
     * @param maxObjects
     *            Integer specifying the number of items to display.
     *
     * @throws GNVException
     */
    public void setMaximumObjets(int maxObjects) throws GNVException {
        // Unlike setConfigElement, this creates MAXRECENTXOBJECTS under SYSTEM when it is missing.
        // SYSTEM must then exist.
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Element maxObjFatherElement =
            (Element) GNVXMLDocument.findDescendentNode(config,
                                                        "MAXRECENTXOBJECTS");
        Element systemElement =
            (Element) GNVXMLDocument.findDescendentNode(config, "SYSTEM");

        if (maxObjFatherElement == null) {
            GNVBase.createSubElement(systemElement, "MAXRECENTXOBJECTS",
                                     Integer.toString(maxObjects));
        } else {
            GNVXMLDocument.setNodeStringValue(maxObjFatherElement,
                                              Integer.toString(maxObjects));
        }
    }

    /**
     * Set the log level for logging. The setting is created if it doesn't
     * exist.
     *
     * @param logLevel
     *            Integer specifying log level that logging is allowed.
     *
     * @throws GNVException
     */
    public void setLogLevel(int logLevel) throws GNVException {
        // This creates LOG_LEVEL under SYSTEM when it is missing, and keeps the static cache in
        // step so that getLogLevel sees the new value at once.
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Element logLevelFatherElement =
            (Element) GNVXMLDocument.findDescendentNode(config, "LOG_LEVEL");
        Element systemElement =
            (Element) GNVXMLDocument.findDescendentNode(config, "SYSTEM");

        if (logLevelFatherElement == null) {
            GNVBase.createSubElement(systemElement, "LOG_LEVEL",
                                     Integer.toString(logLevel));
        } else {
            GNVXMLDocument.setNodeStringValue(logLevelFatherElement,
                                              Integer.toString(logLevel));
        }
        miLoglevel = logLevel;
    }

    /**
     * Sets whether full stack traces are displayed within XT Designer.
     * The setting is created if it doesn't exist.
     *
     * @param displayStackTrace
     *            boolean value specifies whether stack traces of logging
     *            messages appear.
     *
     * @throws GNVException
     */
    public void setStackTraceOption(boolean displayStackTrace)
        throws GNVException {
        // The value is stored as "TRUE" or "FALSE", which isDisplayStackTrace reads back while
        // ignoring case.
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        String attrName = "DISPLAY_STACK_TRACE";

        Element fatherElement =
            (Element) GNVXMLDocument.findDescendentNode(config, attrName);
        Element systemElement =
            (Element) GNVXMLDocument.findDescendentNode(config, "SYSTEM");

        if (fatherElement == null) { // Attribute not present
            GNVBase.createSubElement(systemElement, attrName,
                                     displayStackTrace ? "TRUE" : "FALSE");
        } else {
            GNVXMLDocument.setNodeStringValue(fatherElement,
                                              displayStackTrace ?
                                              "TRUE" : "FALSE");
        }
    }

    /**
     * Set the time, in seconds, to elapse before purging stale items out of
     * component or stylesheet caches.
     *
     * @see GNVConfig#getComponentCacheExpiry
     *
     * @param secondsToExpire
     *            The number of seconds to elapse before purging a cached
     *            entry out of memory.
     *
     * @throws GNVException
     */
    public void setComponentCacheExpiry(int secondsToExpire)
        throws GNVException {
        // setConfigElement does not create the element, so this throws rt000503 when
        // COMPONENT_CACHE_EXPIRY is missing.
        this.setConfigElement("COMPONENT_CACHE_EXPIRY",
                              Integer.toString(secondsToExpire));
    }

    /**
     * Set the frequency that a cache pruner should wake up.
     *
     * @see GNVConfig#getCachePrunerWakeup
     *
     * @param secondsToWakeUp
     *            Periodicity for which a pruner should wake up every n
     *            seconds.
     *
     * @throws GNVException
     */
    public void setCachePrunerWakeup(int secondsToWakeUp)
        throws GNVException {
        this.setConfigElement("CACHE_PRUNER_WAKEUP",
                              Integer.toString(secondsToWakeUp));
    }

    /**
     * Set the total size, in bytes, of component cache this system will
     * have before reusing old entries.
     *
     * @see GNVConfig#getTotalComponentCacheSize
     *
     * @param sizeInBytes
     *            Integer specifying the total size in bytes of cached
     *            components allowed.
     *
     * @throws GNVException
     *             If the setting is not found within the config file.
     */
    public void setTotalComponentCacheSize(int sizeInBytes)
        throws GNVException {
        this.setConfigElement("TOTAL_COMPONENT_CACHE_SIZE",
                              Integer.toString(sizeInBytes));
    }

    /**
     * Return TRUE if the EPORTAL_DEPLOY flag is set to on in the XCONFIG.
     *
     * @returns boolean Flag indicating if the deployment of the xt doc
     * is to be handled by the eportal component.
     */
    public boolean isPortalDeployEnabled() throws GNVException {
        try {
            String valStr = this.findConfigElement("EPORTAL_DEPLOY");
            // Only the exact, upper-case "ON" enables portal deploy. A missing element gives
            // false.
            if ((valStr != null) && (valStr.equals("ON"))) {
                return (true);
            }
        } catch (Exception e) {}

        return (false);
    }

    /**
     * Returns TRUE if the XSL-IT should overwrite any log file of the same
     * name. This might occur when creating the log. A FALSE value
     * indicates that the log data should be appended to the existing file.
     */
    public boolean getOverwriteLogFileFlag() {
        try {
            String valStr = this.findConfigElement("OVERWRITELOG");

            // This check is case-sensitive: only lower-case "on" or "true" count. Any other value
            // present gives false, while a missing element gives true.
            if ((valStr != null) &&
                ((valStr.equals("on")) || (valStr.equals("true")))) {
                return (true);
            } else {
                return (false);
            }
        } catch (GNVException e) {
            // On any exception default to overwrite
            e.printStackTrace();

            return (true);
        }
    }

    /**
     * Returns TRUE if the XSL-IT should include verbose output on a
     * transformation.
     */
    public boolean isVerboseOutput() {
        try {
            String valStr = this.findConfigElement("VERBOSE_OUTPUT");

            // convert into lower case..
            valStr = valStr.toLowerCase();

            if ((valStr != null) &&
                ((valStr.equals("on")) || (valStr.equals("true")))) {
                return (true);
            } else {
                return (false);
            }
        } catch (GNVException e) {
            // On any exception default to true
            e.printStackTrace();

            return (true);
        }
    }

    /**
     * Return the mask code of this revision of the config, which is used
     * for validating the license.
     *
     */
    protected String findMaskLicense() throws GNVException {
        return (findConfigElement("CONFIGREVISION"));
    }


    /**
     * Return the Licensee Company that is the owner of this license.
     *
     */
    protected String findCompanyName() throws GNVException {
        return (findConfigElement("COMPANYNAME"));
    }
    
    /**
     * Get the sub directory name where projects are stored by default.
     * @return String representing the sub directory relative to users.
     * @exception GNVException If the setting is not found within the config file.
     */
    public String getProjectAppDirName() throws GNVException {
        return (findConfigElement("PROJECTAPPDIR"));
    }

    /**
     * Returns setting specifying the default project to open when
     * XT Designer is launched.
     *
     */
    public String getDefaultProjectFileName() throws GNVException {
        return (findConfigElement("DEFAULTPROJECTFILENAME"));
    }

    /**
     * Sets the default project to open when XT Designer is launched.
     *
     * @throws GNVException
     *             If the setting is not found within the config file.
     */
    public void setDefaultProjectFileName(String filePath) throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();

        Element defProjectElement =
            (Element) GNVXMLDocument.findDescendentNode(config,
                "DEFAULTPROJECTFILENAME");

        // This never creates the element. If DEFAULTPROJECTFILENAME is missing, a null element is
        // passed on.
        GNVXMLDocument.setNodeStringValue(defProjectElement, filePath);

    }

    /**
     * Get the fully qualified executable name of the program to be used as
     * an XML editor.
     * @return String representing the name of the program to be used as an XML
     *         editor.
     * @exception GNVException
     *                If the setting is not found within the config file.
     */
    public String getExtXMLEditor() throws GNVException {
        return (findConfigElement("EXTXMLEDITOR"));
    }

    /**
     * Get the fully qualified executable name of the program to be used as
     * an XSL editor.
     * @return String representing the name of the program to be used as an XSL
     *         editor.
     * @exception GNVException
     *                If the setting is not found within the config file.
     */
    public String getExtXSLEditor() throws GNVException {
        return (findConfigElement("EXTXSLEDITOR"));
    }

    /**
     * Get the fully qualified executable name of the program to be used as
     * an JSP editor.
     * @return String representing the name of the program to be used as an JSP
     *         editor.
     * @exception GNVException
     *                If the setting is not found within the config file.
     */
    public String getExtJSPEditor() throws GNVException {
        return (findConfigElement("EXTJSPEDITOR"));
    }

    /**
     * Get the fully qualified executable name of the program to be used as
     * an DTD editor.
     * @return String representing the name of the program to be used as an DTD
     *         editor.
     * @exception GNVException
     *                If the setting is not found within the config file.
     */
    public String getExtDTDEditor() throws GNVException {
        return (findConfigElement("EXTDTDEDITOR"));
    }

    /**
     * Get WebBrowser. We'll be using this to display help when the user
     * clicks 'Help' or some other documentation.
     * @exception GNVException
     *                If the setting is not found within the config file.
     */
    public String getBrowserDir() throws GNVException {
        return (findConfigElement("BROWSER"));
    }

    public String getDesignerHelpHTML() throws GNVException {
        return (findConfigElement("DESIGNERHELPHTML"));
    }

    public String getProjectHTML() throws GNVException {
        return (findConfigElement("PROJECTHELPHTML"));
    }

    /**
     * Returns setting specifying the default project type to open when 
     * XT Designer is launched.
     *
     */
    public String getDefaultProjectType() throws GNVException {
        return (findConfigElement("DEFAULTPROJECTTYPE"));
    }

    /**
     * Get the number of recent projects this system will provide for project
     * items in menus.
     *
     * @return Integer specifying number of recents to display in menu.
     */
    public int getMaxRecentProjectsInMenu() throws GNVException {
        String copies = this.findConfigElement("MAXRECENTPROJECTS");

        // A non-numeric value throws an unchecked NumberFormatException rather than GNVException.
        return (Integer.parseInt(copies));
    }

    /**
     * Get the number of recent XT Object runs this system provide for each
     * project item in menus.
     *
     * @return Integer specifying number of recents to display in menu.
     */
    public int getMaxRecentXObjectsInMenu() throws GNVException {
        String copies = this.findConfigElement("MAXRECENTXOBJECTS");

        return (Integer.parseInt(copies));
    }

    /**
     * Determine if the XT Designer should use double buffering. In some
     * VM/OS combinations this can be an issue.
     */
    public boolean isDoubleBufferingEnabled() {
        String valStr = "";

        try {
            valStr = this.findConfigElement("DOUBLEBUFFERING");
        } catch (GNVException ex) {
			// Default to double buffering if the setting is missing.
			return true;
        }

        // A missing element returns true early, so valStr is never null when it is compared here.
        if (valStr.toLowerCase().compareTo("on") == 0)
			return true;

		return false;
    }

    /**
     * Determine if the help system should display debug messages.
     */
    public boolean isHelpDebug() {
        String valStr = "";

        try {
            valStr = this.findConfigElement("HELPDEBUG");
        } catch (GNVException ex) {
			// Do nothing; will return false
        }

        // If the element is missing, valStr stays "", so the result is false.
        if (valStr.toLowerCase().compareTo("on") == 0) return true;

        return false;
    }

    /**
     * Fetches the location where the XT help system should log messages.
     */
    public String getHelpLogFileName() throws GNVException {
        return (findConfigElement("HELPLOGFILE"));
    }

    /**
     * Retrieve the HelpSet file location for XT Designer User's Guide
     */
    public String getMasterHelpSet() throws GNVException {
        return (findConfigElement("HELPSETNAME"));
    }

    /**
     * Returns null when there is no COMPONENT_FACTORY, and an empty enumeration when factories
     * exist but none lists a HELPSET. HELPSET elements are taken in document order across all
     * factories.
     */
    public Enumeration getEEHelpSets() throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();

        NodeList compFactNodes = config.getElementsByTagName(
            "COMPONENT_FACTORY");
        Enumeration retEnum = null;

        if (compFactNodes.getLength() > 0) {
            Vector rowVect = new Vector(compFactNodes.getLength());

            for (int i = 0; i < compFactNodes.getLength(); i++) {
                NodeList compHelpSets = ((Element) compFactNodes.item(i)).
                    getElementsByTagName("HELPSET");

                for (int j = 0; j < compHelpSets.getLength(); j++) {
                    String helpBase = GNVXMLDocument.getNodeStringValue(
                        (Element) compHelpSets.item(j));
                    rowVect.addElement(helpBase);
                }
            }

            retEnum = rowVect.elements();
        }

        return retEnum;
    }

    /**
     * Return the name of the class that is the proxy and factory to
     * a particular vendor's specific framework version.
     *
     * @returns String name of the vendor specific framework factory.
     *
     * @throws GNVException If the config setting cannot be found.
     */
    public String getFrameworkFactory() throws GNVException {
        return (findConfigElement("FRAMEWORKFACTORY"));
    }

    /**
     * Retrieve the number of occurences of a certain node from the
     * config file
     *
     * @param nodeName Name of the node you want to count.
     *
     * @throws GNVException
     */
    public int getNodeListLength(String nodeName) throws GNVException {
        // Get config's document element. Through it we can get
        // child elements specified in config file and are identified
        // by their tag names.
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        // getElementsByTagName searches every descendant, not only direct children.
        NodeList nl = config.getElementsByTagName(nodeName);

        return nl.getLength();
    }
    
    /**
     * Returns the user default locale setting
     */
	public Locale getLocale() {
		Locale locale = null;
		String language = null;
		String country = null;
		
		try {
			language = this.findConfigElement("LANGUAGE");
			country = this.findConfigElement("COUNTRY");
		} catch(GNVException e) {
			return null;
		}
			
		// Reaching this line means both LANGUAGE and COUNTRY were found, because a missing one
		// returns null above.
		locale = new Locale(language, country);
		
		return locale;
	}

    /**
     * Retrieve all the top-level nodes referenced as "recent project items".
     * Returns a java.util.Enumeration of GNVKeyValuePair (Project Name,
     * Project file). Returns null if the list is empty.
     */
    public Enumeration getRecentProjects() throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();

        NodeList nodeList = config.getElementsByTagName("RECENTPROJECT");
        Enumeration retEnum = null;

        // Returns null when there are no entries. Each entry must contain PROJECTNAME and
        // FILENAME, or rt000502 is thrown.
        if (nodeList.getLength() > 0) {
            Vector rowVect = new Vector(nodeList.getLength());

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element current = (Element) nodeList.item(i);
                
                String projectName =
                    getChildNodeString("PROJECTNAME",
                                                             current, true);
                String projectFile =
                    getChildNodeString("FILENAME",
                                                             current, true);
                rowVect.addElement(new GNVKeyValuePair(projectName,
                    projectFile));
            }

            retEnum = rowVect.elements();
        }

        return retEnum;
    }

    /**
     * Set a list of Projects into the recent projects into the config.
     * This overwrites existing values with new values. If the caller
     * provides more entries than the total allowed as returned by
     * #getMaxRecentProjectsInMenu() the values will be truncated.
     *
     * @param recentProjects
     *            java.util.Enumeration providing a list that will be written
     *            as the recent projects
     *            @link com.syrorio.b2b.rt.GNVKeyValuePair GNVKeyValuePair
     *            @endlink instances. The keys are the project names, and the
     *            values are fully qualified filenames for the project files.
     *
     * @throws GNVException
     *             if the recent project settings cannot be read.
     */
    public void setRecentProjects(Enumeration recentProjects)
        throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Element child = null;
        String projectFile = null;
        String projectName = null;

        // find our magic element where all our recent projects names
        // are. From a parent's point of view, this element is identified
        // by it's tag name.
        NodeList nl = config.getElementsByTagName("RECENTPROJECTSLIST");

        if (nl.getLength() > 0) {
            // the only one we care about (should only be one).
            Element childparent = (Element) nl.item(0);
            // Only the first RECENTPROJECTSLIST is rebuilt. Its parent and following sibling are
            // recorded so the new list goes back into the same place.
            Element parent = (Element) childparent.getParentNode(); //recent proj list parent elem

            // Get the next sibling so that the new entries can be added
            // before it; this preserves the order that the XML was added in.
            // Retrieve this before deleting the subtree so that the getNextSibling
            // method does not fail.
            Node nextSibling = childparent.getNextSibling();

            // we are creating a new element now , that will hold all the
            // recent projects. Note that you must assign a document to
            // create an element.
            parent.removeChild(childparent);

            // A new, detached list is built while the old one is held aside. This lets existing
            // entries be looked up in the old list and moved into the new one.
            Node rprojectList = docv.createElement("RECENTPROJECTSLIST");

            // Get the maximum number of entries to write.
            int maxElems = this.getMaxRecentProjectsInMenu();

            int elemCount = 0;

            // The list never holds more than MAXRECENTPROJECTS entries. Elements left in the
            // enumeration after that are not read.
            while (recentProjects.hasMoreElements() &&
                   elemCount < maxElems) {
                // enumerate and set the nodes into the tree
                GNVKeyValuePair pair = (GNVKeyValuePair) recentProjects.
                    nextElement();
                projectName = pair.getKey();
                projectFile = (String) pair.getValue();

                // An existing entry with the same FILENAME is reused instead of recreated. Any
                // RECENTXOBJECTSLIST it holds therefore survives the rewrite.
                child = getProjectWithPath(childparent, projectFile);

                // create a new recent project element.
                if (child == null) {
                    child = (Element) docv.createElement("RECENTPROJECT");
    
                    // set the contents of the element (as a sub element)
                    GNVBase.createSubElement(child, "PROJECTNAME", projectName);
                    GNVBase.createSubElement(child, "FILENAME", projectFile);
                }

                // appendChild moves a reused node out of the old list. New nodes are added in
                // enumeration order.
                rprojectList.appendChild(child);
                elemCount++;
            }

            // Puts the node before the next sibling (which was retrieved
            // before the parent recent projects element was removed.
            parent.insertBefore(rprojectList, nextSibling);
            // The change is written to disk at once.
            this.save();
        } else {
            System.err.println("Unable to find RECENTPROJECTSLIST");
        }
    }

    /**
     * Return the RecentProject node in the recent projects list with a filename
     * attribute matching the target project file.
     *
     * @param recentProjParent
     *            Parent node to find child from. It's presumed that only
     *            child nodes will be sought in this branch.
     * @param targetProjFile
     *            Target String that must match the "FILENAME" value in the
     *            target element.
     *
     * @return Element instance denoting "recent project" whose project file
     *         attribute matches the target file, or null if none can be found.
     */
    private Element getProjectWithPath(Element recentProjParent,
                                      String targetProjFile)
        throws GNVException {
        // This searches all RECENTPROJECT descendants of the list and returns the first one whose
        // FILENAME matches by GNVRuntimeUtil.compareNames.
        NodeList projectList = recentProjParent.getElementsByTagName(
            "RECENTPROJECT");
        int numProjects = projectList.getLength();

        for (int i = 0; i < numProjects; i++) {
            Element projElem = (Element) projectList.item(i);
            String projectFile = this.getChildNodeString("FILENAME",
                projElem, true);

            if (GNVRuntimeUtil.compareNames(projectFile, targetProjFile)) {
                return projElem;
            }
        }

        return null;
    }

    /**
     * Retrieves recently used objects from the recent project list nodes, where
     * each node will be of the form [ObjectType][ObjectName].
     *
     * @return Enumeration providing GNVKeyValuePair instances, where the
     *     Key is the XTObject Type, and the value is the XTObject name. The
     *     enumeration will be empty if no nodes of the required form could be
     *     found, or null if there are no recent projects.
     */
    public Enumeration getRecentXObjects(File project) throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Enumeration retEnum = null;

        // Get all the recent projects.
        NodeList nodeList = config.getElementsByTagName("RECENTPROJECT");

        if (nodeList.getLength() > 0) {
            Vector rowVect = new Vector(nodeList.getLength());

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element current = (Element) nodeList.item(i);
                String projectFileName =
                    getChildNodeString("FILENAME",
                                                                 current, true);
                File projectFile = new File(projectFileName);

                // If we found a match for the desired project
                if (projectFile.compareTo(project) == 0) {
                    NodeList projectNodes = current.getElementsByTagName(
                            "RECENTXOBJECTSLIST");

                    // If we found any XT objects for this project
                    if (projectNodes.getLength() > 0) {
                        Element currentProj = (Element) projectNodes.item(0);
                        NodeList objectNodes = currentProj.getElementsByTagName(
                                "RECENTXOBJECT");

                        // Enumerate through all objects for this project
                        for (int j = 0; j < objectNodes.getLength(); j++) {
                            Element object = (Element) objectNodes.item(j);
                            String objectName =
                                getChildNodeString("XOBJECTNAME",
                                                                     object,
                                                                     true);
                            String objectType =
                                getChildNodeString("XOBJECTTYPE",
                                                                     object,
                                                                     true);
                            rowVect.addElement(new GNVKeyValuePair(objectType,
                                                                   objectName));
                        }
                    }
                }

            }

            // Objects from every matching project are merged in document order. With projects but
            // no match, the enumeration is empty rather than null.
            retEnum = rowVect.elements();
        }

        return retEnum;
    }

    /**
     * Set the recently used objects for a project into the recent project
     * list. This overwrites existing values with new values. If the project
     * does not yet exist, the value of the setting is ignored.
     *
     * @param project
     *            Recent project instances whose names must match nodes already
     *            in the recent projects list.
     * @param itemList
     *            java.util.Enumeration providing a list that will be written
     *            as the recently used XT objects. The list is
     *            @link com.syrorio.b2b.rt.GNVKeyValuePair GNVKeyValuePair
     *            @endlink instances. The keys are the object types, and the
     *            values are the object names.
     *
     * @throws GNVException
     */
    public void setRecentXObjects(File project, Enumeration itemList)
        throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        String projectFileName = null;

        // Internal node for object list.
        Element recentXList = null;

        // find our magic node that holds recently used projects.
        NodeList nodeList = config.getElementsByTagName("RECENTPROJECT");

        // Nothing is done if there are no recent projects.
        if (nodeList.getLength() > 0) {
            // recentXList is not reset for each project, so a list found or created for one
            // matching project is the one items are added to afterwards.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element current = (Element) nodeList.item(i);
                projectFileName =
                    getChildNodeString("FILENAME",
                                                             current, true);
                File projectFile = new File(projectFileName);

                // Only operate on the current project. Remove any existing
                // recently used object items.
                if (projectFile.compareTo(project) == 0) {
                    NodeList currentXObjElements = current.getElementsByTagName(
                        "RECENTXOBJECTSLIST");

                    // If we found any recent object items, select the first one
                    // and remove all child nodes. Later we'll populate contents
                    // with the new data values.
                    if (currentXObjElements.getLength() > 0) {
                        recentXList = (Element) currentXObjElements.item(0);

                        // The existing list is emptied in place rather than replaced, so it keeps
                        // its position in the project element.
                        while (recentXList.hasChildNodes()) {
                            // If it exists, remove each child item until the 
                            // recent objects are all gone.
                            recentXList.removeChild(
                                recentXList.getFirstChild());
                        }
                    }

                    // If we didn't retrieve a master node with recent xobject
                    // items, add it to the document and property config tree.
                    if (recentXList == null) {
                        recentXList = (Element) docv.createElement(
                            "RECENTXOBJECTSLIST");
                        // Add back into the tree.
                        current.appendChild(recentXList);
                    }
                }
            }

            // We need an element referencing a project to place
            // the recent object nodes under.
            if (recentXList != null) {
                // Child element used for master list of items. 
                // Will bind each one under the recentXList element
                while (itemList.hasMoreElements()) {
                    // Every item is written, and unlike setRecentProjects there is no count limit
                    // here.
                    GNVKeyValuePair pair = (GNVKeyValuePair) itemList.
                        nextElement();
                    String objectName = (String) pair.getValue();
                    String objectType = (String) pair.getKey();

                    Element child = (Element) docv.createElement(
                        "RECENTXOBJECT");

                    // Fill in the values for the specific object's name
                    // and type information.
                    GNVBase.createSubElement(child, "XOBJECTTYPE", objectType);
                    GNVBase.createSubElement(child, "XOBJECTNAME", objectName);
                    recentXList.appendChild(child);
                }

                // The change is saved to disk only when a matching project was found.
                this.save();
            } else {
                System.err.println(
                    "Unable to add recent objects: no matching project");
            }
        }
    }

    /**
     * Retrieve all the nodes referencing web accelerator sub topics that can
     * be used for a particular database, as specific in the web acceletor
     * configuration file.
     *
     * @return Enumeration providing GNVKeyValuePair instances, where
     * The key is the Sub Topic Name, and the value is the url to use for
     * the topic. Null is returned if no topics could be found.
     *
     * @throws GNVException If no XCOMMERCEWEB element could be found in the
     * configuration file.
     */
    public Enumeration getWebSubTopicElements() throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Enumeration retEnum = null;

        // The XCOMMERCEWEB element must exist.
        Element xcomWebElem = (Element) GNVXMLDocument.findDescendentNode(
            config, "XCOMMERCEWEB");

        if (xcomWebElem != null) {
            // TOPIC is searched across the whole config document, not only under XCOMMERCEWEB.
            // That element only has to exist.
            NodeList topicNodes = config.getElementsByTagName("TOPIC");

            // If we found any topics
            if (topicNodes.getLength() > 0) {
                Vector rowVect = new Vector(topicNodes.getLength());

                // Enumerate through all topics that can be used for this database
                for (int j = 0; j < topicNodes.getLength(); j++) {
                    Element topicElem = (Element) topicNodes.item(j);
                    String topicTitle = getChildNodeString("TITLE",
                        topicElem, true);
                    String topicURL = getChildNodeString("TOPICURL",
                        topicElem, true);
                    rowVect.addElement(new GNVKeyValuePair(topicTitle,
                        topicURL));
                }

                retEnum = rowVect.elements();
            }
        } else {
            // If we couldn't find the magic element referencing XComm/Web
            // config info, then it's an installation error.
            throw new GNVException("rt000501");
        }

        return retEnum;
    }

    /**
     * Find an Element under the config document element that has the
     * specified name and return its string value.
     *
     * @param name
     *            name of the Element to find. The name should be a unique
     *            string. It cannot be empty or null.
     *
     * @returns String value of the found element.
     *
     * @throws GNVException
     *             if the identified element cannot be found.
     */
    public String findConfigElement(String name) throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        // The first descendant with this tag name is used, so duplicate names elsewhere in the
        // tree are never read.
        Element e = (Element) GNVXMLDocument.findDescendentNode(config,
            name);

        if (e != null) {
            return (getNodeStringValue(e));
        } else {
            // A missing element is reported as rt000502. The many getters with defaults depend on
            // this exception.
            throw new GNVException("rt000502", new Object[] {name});
        }
    }

    /**
     * Given a parent element and a name, return the string contained in the 
     * child node of the parent. Returns empty string if the target node cannot 
     * be found.
     * @param parent Parent element whose descendants will be searched for the target
     * @param elemName Target element name to find in the descendents.
     * @param mustExist boolean flag indicating that if the target element does
     * not exist, the fetch operation fails. Otherwise, an empty string is
     * considered a legitimate return value of a failed fetch.
     * @return String value of the target element, or empty string if the target
     * node does not exist and mustExist is false.
     * @throws GNVException if mustExist is true and the elemName tag cannot
     * be found in the parent elements descendents.
     */
    public String getChildNodeString(String elemName, Element parent,boolean mustExist)
        throws GNVException {
        Element idx =
            (Element) GNVXMLDocument.findDescendentNode(parent, elemName, true);

		// With mustExist false, a missing element gives "" rather than null.
		if ((idx == null) && (mustExist))
			throw new GNVException("rt000502", new Object[] 
				                                     {
						                              elemName
				                                     });

        // An empty string is returned if the element can't be found
		// and it is not required to exist.
		String retStr = "";
        
		if (idx != null) 
		    retStr = getNodeStringValue(idx);
        
		return retStr;
    }

    /**
     * Set the value of a config setting of the specified name. The name must
     * be unique. The Element must exist under the config document element.
     * Use this function when you want to modify a setting.
     *
     * @param name
     *            name of the Element to find. The name should be a unique
     *            string. It cannot be empty or null.
     * @param value
     *            String value to set for the element value. The string should
     *            not equal null.
     *
     * @throws GNVException
     *             if the identified element cannot be found.
     */
    public void setConfigElement(String name, String value)
        throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Element e = (Element) GNVXMLDocument.findDescendentNode(config,
            name);

        // This setter never creates the element. Callers that need creation (log level, stack
        // trace, FTP connection type) build the node themselves under SYSTEM.
        if (e == null) {
			throw new GNVException("rt000503", new Object[] {name});
        }

        GNVXMLDocument.setNodeStringValue(e, value);
    }

    // FTP/HTTP access
    /**
     * Get the HTTP proxy host name to use for downloading data.
     *
     * @return Host name of HTTP proxy to use.
     */
    public String getHttpHost() throws GNVException {
        return (this.findConfigElement("HTTPPROXYHOST"));
    }

    /**
     * Get the HTTP proxy port number to use for downloading data.
     */
    public String getHttpPort() throws GNVException {
        return (this.findConfigElement("HTTPPROXYPORT"));
    }

    /**
     * Get the list of HTTP host to not use proxy for downloading data.
     * separate by |
     **/
    public String getHttpNonProxyHosts() throws GNVException {
        return (this.findConfigElement("HTTPNONPROXYHOSTS"));
    }

    /**
     * Get the <b>FTP</b> proxy host name this system is currently configured
     * to use for downloading data.
     *
     * @return Host name of FTP proxy to use.
     */
    public String getFtpHost() throws GNVException {
        return (this.findConfigElement("FTPPROXYHOST"));
    }

    /**
     * Set the FTP proxy host name the system should use for downloading data.
     *
     * @see GNVConfig#getFtpHost
     *
     * @param hostName
     *            Host name of FTP proxy to use.
     *
     * @throws GNVException
     *             If the setting is not found within the config file.
     */
    public void setFtpHost(String hostName) throws GNVException {
        this.setConfigElement("FTPPROXYHOST", hostName);
    }

    /**
     * Get the FTP port number to use for downloading files.
     */
    public String getFtpPort() throws GNVException {
        return (this.findConfigElement("FTPPROXYPORT"));
    }

    /**
     * Set the FTP port number to use for downloading files.
     *
     * @see GNVConfig#getFtpPort
     *
     * @param portNum
     *            FTP port number to use.
     *
     * @throws GNVException
     *             If the setting is not found within the config file.
     */
    public void setFtpPort(String portNum) throws GNVException {
        this.setConfigElement("FTPPROXYPORT", portNum);
    }

    /**
     * Get the FTP proxy user name.
     */
    public String getFTPProxyUserName() throws GNVException {
        return (this.findConfigElement("FTPPROXYUSER"));
    }

    /**
     * Set the Proxy User name
     */
    public void setFtpProxyUserName(String name) throws GNVException {
        this.setConfigElement("FTPPROXYUSER", name);
    }

    /**
     * Get the FTP proxy password.
     */
    public String getFTPProxyPassword() throws GNVException {
        return (this.findConfigElement("FTPPROXYPWD"));
    }

    /**
     * Set the Proxy Password
     */
    public void setFtpProxyPassword(String password) throws GNVException {
        this.setConfigElement("FTPPROXYPWD", password);
    }

    /**
     * Get the type of FTP connection protocol used to make the connection.
     *
     * @return String specifying the the type of FTP connection that is being used.
     */
    public String getFTPProxyConnectionType() throws GNVException {
        return (this.findConfigElement("FTPPROXYCONTYPE"));
    }

    /**
     * Set the FTP Proxy Connection type. The setting is created if it
     * doesn't exist.
     */
    public void setFTPProxyConnectionType(String connectionType) {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        String viewAttr = "FTPPROXYCONTYPE";
        Element viewElement =
            (Element) GNVXMLDocument.findDescendentNode(config, viewAttr);
        Element sysElement = (Element) GNVXMLDocument.findDescendentNode(
            config, "SYSTEM");

        // A new FTPPROXYCONTYPE goes under the first SYSTEM element. This method declares no
        // exception, unlike the other FTP setters.
        if (viewElement == null) { // Attribute not present

            GNVBase.createSubElement(sysElement, viewAttr, connectionType);
        } else {
            GNVXMLDocument.setNodeStringValue(viewElement, connectionType);
        }
    }

	 /**
	  * This will return if the proxy is protected by NTLM.
	  *
	  * @return boolean specifying if the proxy server is protected.
	  */
	 public boolean getProxyNTLMProtected() { 
		 try {
			 // The value is trimmed and compared ignoring case, so " ON " counts as on.
			 return "on".equalsIgnoreCase(this.findConfigElement("PROXYNTLMPROTECTED").trim());
		 } catch (GNVException e) {
			 return false;
		 }
	 }

	 /**
	  * Set the desired protected status of the HTTP proxy server. If on
	  * then the server supports NTLM.
	  *
	  * @param protectedStatus if true, tells the system that the proxy
	  * server is NTLM protected.
	  */
	 public void setProxyNTLMProtected(boolean protectedStatus) { 
	     // The flag is stored as lower-case "on" or "off", matching what getProxyNTLMProtected
	     // reads.
	     if (protectedStatus)
			 setNTLMCredentials("PROXYNTLMPROTECTED", "on");
	     else
			 setNTLMCredentials("PROXYNTLMPROTECTED", "off");
	 }

	 /**
	  * This will return the user name used to authenticate the proxy
	  * user when the proxy is using NTLM protection.
	  *
	  * @return String with the user name, or empty if nothing is set
	  * in the config.
	  */
	 public String getNTLMUser() {
		 try {
			 return(this.findConfigElement("NTLMUSER"));
		 } catch (GNVException e) {
			 return "";
		 }
	 }

	 /**
	  * Set the desired user name assigned to authenticate the HTTP proxy
	  * server.
	  *
	  * @see GNVConfig#getNTLMUser
	  *
	  * @param user string with the user name that will
	  * be used to authenticate the proxy server.
	  *
	  */
	 public void setNTLMUser(String user) {
		 setNTLMCredentials("NTLMUSER", user);
	 }


	 /**
	  * This will return the password used to authenticate the proxy
	  * user when the proxy is using NTLM protection.
	  *
	  * @return String with the password, or empty if nothing is set
	  * in the config.
	  */
	 public String getNTLMPassword() {
		 try {
			 return(this.findConfigElement("NTLMPWD"));
		 } catch (GNVException e) {
			 return "";
		 }
	 }

	 /**
	  * Set the desired password used to authenticate the HTTP proxy
	  * server.
	  *
	  * @see GNVConfig#getNTLMPassword
	  *
	  * @param password string with the password to be used to authenticate.
	  *
	  */
	 public void setNTLMPassword(String password) {
		 setNTLMCredentials("NTLMPWD", password);
	 }

	 /**
	  * This will return the domain name used to authenticate the proxy
	  * user when the proxy is using NTLM protection.
	  *
	  * @return String with the domain name, or empty if nothing is set
	  * in the config.
	  */
	 public String getNTLMDomain() {
		 try {
			 return(this.findConfigElement("NTLMDOMAIN"));
		 } catch (GNVException e) {
			 return "";
		 }
	 }

	 /**
	  * Set the desired domain name assigned to authenticate the HTTP proxy
	  * server.
	  *
	  * @see GNVConfig#getNTLMDomain
	  *
	  * @param domain string with the domain name
	  * be used to authenticate the proxy server.
	  *
	  */
	 public void setNTLMDomain(String domain) {
		setNTLMCredentials("NTLMDOMAIN", domain);
	 }
	 
	 /**
	  * Set NTLM credentials in the config under the PROXYSERVERINFO node.
	  * If the credentials weren't previously set, they'll be added. Otherwise
	  * the old values will be replaced. If the preferred credentials parent
	  * node previously didn't exist it'll be added. If the proxy information
	  * element doesn't exist then no filing takes place.
	  */
	 private void setNTLMCredentials(String propName, String value) {
		Document docv = this.getDocument();
		Element config = docv.getDocumentElement();
		 Element propIdx = (Element) GNVXMLDocument.findDescendentNode(config, propName);

		 // If it already exists, just replace it.
		 if (propIdx != null) {
			 GNVXMLDocument.setNodeStringValue(propIdx, value);
			 return ;
		 } 
		 
	   // Need to add the NTLMCREDENTIALS node
	   NodeList proxyTags = config.getElementsByTagName("NTLMCREDENTIALS");
	   Element ntlmEl = null;

	   // If they weren't previously set, add the NTLM credentials
	   if (proxyTags.getLength() == 0) {
		    // NTLMCREDENTIALS is created under the first PROXYSERVERINFO only when it does not
		    // exist. If there is no PROXYSERVERINFO, nothing is stored and the value is lost.
		    proxyTags = config.getElementsByTagName("PROXYSERVERINFO");
		    
		    if (proxyTags.getLength() == 0) {
				System.err.println("Unable to find PROXYSERVERINFO");
				return ;
		    }
		    
			ntlmEl = GNVBase.createSubElement((Element) proxyTags.item(0), "NTLMCREDENTIALS");
	   } else { 
			ntlmEl = (Element) proxyTags.item(0);
	   }
		 
		 // Now add the property value to the propName and we know it doesn't exist
		 GNVBase.createSubElement(ntlmEl, propName, value);
	 }

    /**
     * Returns the Core version from the config
     */
    public String getCoreVersion() throws GNVException {
        return this.findConfigElement("CORE_VERSION");
    }
    
    /**
     * Returns the minimum enabler version from the config
     */
    public String getMinEnablerVersion() throws GNVException {
        return (this.findConfigElement("MIN_ENABLER_VERSION"));
    }

    /**
     * Gets setting for javascript dot syntax for dom nodes
     * @return value in xconfig and defaults to false
     */
    public boolean getFESIDotSyntaxForExpr() {
        String fesidotsyntaxExpr = new String("false");

        try {
            fesidotsyntaxExpr = findConfigElement("DOM_DOT_SYNTAX");
        } catch (GNVException e) {

        }
        // A missing element leaves "false". Only "true" in any case enables dot syntax.
        return fesidotsyntaxExpr.equalsIgnoreCase("true");
    }

    /**
     * Gets the number of installed xobject factories listed in the config
     * file
     */
    public int getXObjectFactoryCount() throws GNVException {
        return (getNodeListLength("COMPONENT_FACTORY"));
    }

    /**
     * Gets xconfig Element from within the InstalledComponents list which has a
     * matching name attribute set to <code>name</code>
     *
     * @param name String representing the factory name to find.
     * @return Element whose name element has the matching name, or null.
     * 
     * @throws GNVException if unable to inspect the "INSTALLED_COMPONENTS" tag data
     */
    public Element getXObjectElement(String name) throws GNVException {
        Element docElement = null;

        // Get the main listing of factories under the "INSTALLED_COMPONENTS" element
        Element installedComps;
        Element doc = getDocument().getDocumentElement();

        installedComps = (Element) GNVXMLDocument.findDescendentNode(doc,
            "INSTALLED_COMPONENTS");
        if (installedComps != null) {
            boolean found = false;
            NodeList rowNodes = doc.getElementsByTagName("COMPONENT_FACTORY");

            if (rowNodes.getLength() > 0) {
                Vector rowVect = new Vector(rowNodes.getLength());
                // The loop stops at the first factory whose NAME matches ignoring case. Every
                // factory must have a NAME, or rt000502 is thrown.
                for (int i = 0; i < rowNodes.getLength() && !found; i++) {
                    docElement = (Element) rowNodes.item(i);
                    String elemID =
                        getChildNodeString("NAME", docElement,
                                                                 true);

                    // if we have found a matching factory name
                    if (elemID.equalsIgnoreCase(name)) {
                        found = true;
                    }
                }

                // Without this reset, the last factory examined would be returned even though it
                // did not match.
                if( !found ) {
                  docElement = null;
                }

            } // end if rowNodes.getLength() > 0
        } else {
            throw new GNVException("rt000504");
        }
        return docElement;
    }
    
    /**
     * Returns the types of objects an X Object can be deployed as.
     * @param xobjFactory the name of the X Object's factory.
     * @return Enumeration of Strings of the types of objects an X Object can be
     * deployed as, or null if no deployable types exist.
     */
    public Enumeration getXObjectDeployableTypes(String xobjFactory){
        Enumeration types = null;
        Element xobjDeployElem = null;

        try{ 
            Element xobjElem = this.getXObjectElement(xobjFactory);
            if (xobjElem != null){
                // A factory with no DEPLOYABLE_AS gets whatever getSubElements returns for that.
                // Types are reported only when an array comes back.
                xobjDeployElem = GNVBase.getSubElement(xobjElem,"DEPLOYABLE_AS");
                Element[] deployableTypes = GNVBase.getSubElements(xobjDeployElem, "NAME");
                if(deployableTypes != null){
                    Vector vec = new Vector();
                    for(int i = 0; i < deployableTypes.length; i++){
                        vec.add(GNVBase.getElementString(deployableTypes[i]));
                    }
                    types = vec.elements();
                }
            }
        } catch(GNVException gne){
      /* The XT Object can't be inspected in the configuration; no
       * deployable types are returned.
       */
        }
         return types;
    }
    
    /**
     * Gets xconfig Element DEPLOY_MANAGER 
     */
    public Element getDeployManager() {
        Element docElement = null;

        Element doc = getDocument().getDocumentElement();

        docElement = (Element) GNVXMLDocument.findDescendentNode(doc, "DEPLOY_MANAGER");

        return docElement;
    }
    /**
     * Gets the factory paths of an X Object.
     * @param xobjFactory the factory name of the runtime X Object.
     * @return an array of strings representing the path of the X Object's factory
     * (non-visual and visual versions), or null if the X Object isn't found.
     */
    public String[] getXObjectFactoryPath(String xobjFactory)
        throws GNVException {       
        Element xobjElem = this.getXObjectElement(xobjFactory);
        
        if (xobjElem != null){
	        String[] paths = new String[2];
    	    // Both paths are required. A matched factory that lacks either one throws rt000502
    	    // instead of returning a partial array.
    	    paths[0] = getChildNodeString("NONVISUAL", xobjElem, true);
        	paths[1] = getChildNodeString("VISUAL", xobjElem, true);
	        return paths;
    	}
       	return null;
    }

    /**
     * Gets the names and paths for all the xobject factories listed in the config
     * file
     *
     * @return A <code>java.util.Enumeration</code> of <code>GNVKeyValuePair</code>
     * pairs, where the name of the factory is the key, and the path. The value
     * will the visual or nonvisual version, depending on the argument. If no
     * installed components exist, null will be returned.
     *
     * @throws GNVException
     *             If no "INSTALLED_COMPONENTS" element could be found in the
     *             config file.
     */
    public Enumeration getXObjectFactories(boolean onlyVisual)
        throws GNVException {
        String nodeID = "NONVISUAL";

        if (onlyVisual) {
            nodeID = "VISUAL";
        }

        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        Enumeration retEnum = null;

        // The INSTALLED_COMPONENTS element must exist.
        Element xobjElem = (Element) GNVXMLDocument.findDescendentNode(config,
            "INSTALLED_COMPONENTS");

        if (xobjElem != null) {
            NodeList rowNodes = config.getElementsByTagName("COMPONENT_FACTORY");

            // If we found any XT object factories
            if (rowNodes.getLength() > 0) {
                Vector rowVect = new Vector(rowNodes.getLength());

                // Enumerate through all installed XT object factories
                for (int rowNode = 0; rowNode < rowNodes.getLength();
                                                       ++rowNode) {
                    Element docElement = (Element) rowNodes.item(rowNode);
                    String elemID =
                        getChildNodeString("NAME", docElement, true);
                    String objectPath =
                        getChildNodeString(nodeID, docElement, true);

                    rowVect.addElement(new GNVKeyValuePair(elemID, objectPath));
                }

                retEnum = rowVect.elements();
            }
        } else {
            // If we couldn't find the element listing the installed
            // components, then it's an installation error.
            throw new GNVException("rt000504");
        }

        return retEnum;
    }

    /**
     * Retrieve the status of all the X Objects listed in the config file.
     *
     * @return Hashtable providing values matching the lower-cased X Object type
     *     to GNVXObjectStatus values for each XObject factory, or null if
     *     there are no factories.
     * @see   GNVXObjectStatus
     * @throws GNVException if the search for the "INSTALLED_COMPONENTS" node
     * fails.
     */
    public java.util.Hashtable getAllXObjectStatus()
        throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        java.util.Hashtable retTable = null;

        // The INSTALLED_COMPONENTS element must exist.
        Element xobjElem = (Element) GNVXMLDocument.findDescendentNode(config,
            "INSTALLED_COMPONENTS");

        if (xobjElem != null) {
            NodeList rowNodes = config.getElementsByTagName("COMPONENT_FACTORY");

            // If we found any XT object factories
            if (rowNodes.getLength() > 0) {
                retTable = new Hashtable(rowNodes.getLength());

                // Enumerate through all installed XT object factories
                for (int rowNode = 0; rowNode < rowNodes.getLength();
                                                       ++rowNode) {
                    GNVXObjectStatus objStatus = this.getXObjectStatus((Element) rowNodes.
                        item(rowNode));
                    // The keys are lower-cased, so two factories whose names differ only in case
                    // overwrite each other and the later one wins.
                    retTable.put(objStatus.getType().toLowerCase(), objStatus);
                }

            }
        } else {
            // If we couldn't find the element listing the installed
            // components, then it's an installation error.
            throw new GNVException("rt000504");
        }

        return retTable;
    }

    /**
     * Retrieve the XObject status object for the X Object listed in the
     * config under a given name.
     *
     * @param name
     *            String containing the name of the object in the INSTALLED
     *            COMPONENTS list of the configuration file. The comparison that
     *            occurs will be case-insensitive.
     *
     * @return GNVXObjectStatus describing the object for the named type, or null
     *         if the type cannot be found for that type.
     * @see GNVXObjectStatus
     * @throws GNVException
     *             if the search for the "INSTALLED_COMPONENTS" node fails.
     */
    public GNVXObjectStatus getXObjectStatus(String name)
        throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        GNVXObjectStatus retObj = null;

        // The INSTALLED_COMPONENTS element must exist.
        Element xobjElem = (Element) GNVXMLDocument.findDescendentNode(config,
            "INSTALLED_COMPONENTS");

        if (xobjElem != null) {
            NodeList rowNodes = config.getElementsByTagName("COMPONENT_FACTORY");

            // If we found any XT object factories
            if (rowNodes.getLength() > 0) {
                boolean found = false;
                int rowNode = 0;

                // Iterate until we find the one.
                while (rowNode < rowNodes.getLength()) {
                    Element docElement = (Element) rowNodes.item(rowNode);
                    String eleType =
                        this.getChildNodeString("NAME",
                                                                  docElement,
                                                                  true);

                    // if we have found a matching factory name
                    if (eleType.equalsIgnoreCase(name)) {
                        retObj = this.getXObjectStatus(docElement);

                        break;
                    } else {
                        ++rowNode;
                    }
                }

            }
        } else {
            // If we couldn't find the element listing the installed
            // components, then it's an installation error.
            throw new GNVException("rt000504");
        }

        return retObj;
    }

    /**
     * Private function for retrieving the X Object status given the root
     * of its COMPONENT_FACTORY element. Shared by getAllXObjectStatus and
     * getXObjectStatus above.
     *
     * @param elem
     *            Element forming the root of the object whose status we want
     *            to fetch.
     *
     * @return GNVXObjectStatus status instance providing description of the
     * XT object's status.
     */
    private GNVXObjectStatus getXObjectStatus(Element elem)
        throws GNVException {
        String msg = null;
        String elemID = getChildNodeString("NAME", elem, true);

        // Boolean.valueOf is true only for "true" in any case. Any other text makes the factory a
        // non-enabler.
        final boolean isEnabler = Boolean.valueOf(getChildNodeString("CORE_ENABLER",
            elem, true)).booleanValue();

        boolean useable = true;

        // Default status message.
        msg = (new GNVMessage("rt000507")).getText();

        // The license text is optional (mustExist is false), so "" is passed on when
        // ENABLER_LICENSE is missing.
        String xObjectLicense = getChildNodeString("ENABLER_LICENSE", elem, false);
				
        Element enablerLicElement = (Element)GNVXMLDocument.findDescendentNode(elem, "ENABLER_LICENSE", true);
				boolean isLicenseEnabled = true;
				
				if(enablerLicElement != null)
				{
					String enabledAttribute = enablerLicElement.getAttribute("enabled");
				  // DOM getAttribute returns "" for a missing attribute, so an ENABLER_LICENSE
				  // without "enabled" counts as enabled. Only a value that is present and not
				  // "true" disables it.
				  isLicenseEnabled = enabledAttribute == null || enabledAttribute.trim().equals("") || enabledAttribute.equalsIgnoreCase("true");
				}
		
        String factoryClass = getChildNodeString("NONVISUAL", elem, true);
        // isLicenseEnabled only decides whether a loading failure is printed. It does not change
        // the build number.
        int xObjectBuildNo = getXObjectBuildNumber(factoryClass, isLicenseEnabled);
        String xObjectPatchNo = getXObjectPatchVersion(factoryClass);

        // A build number of -1 means the factory class could not be
        // loaded or did not provide a build number.
        if (xObjectBuildNo == -1) {
            // The checks below run in order, and each later failure overwrites msg. For example, a
            // factory that fails both the build and core-version checks reports the core-version
            // message.
            useable = false;

            // The SAP factory gets its own message.
            if (!isEnabler) {
                if (elemID.toLowerCase().equals("sap")) {
                    msg = (new GNVMessage("rt000515", new Object[] {factoryClass})).getText();
                } else {
                    msg = (new GNVMessage("rt000508", new Object[] {factoryClass})).getText();
                }
            } else {
                msg = (new GNVMessage("rt000509", new Object[] {factoryClass})).getText();
            }
        }

        // Compare data file versions
        String datafileVersion = getChildNodeString("ENABLER_VERSION", elem,
            true);

        // The enabler version must be at least the minimum enabler version
        if (GNVVersionUtil.compareVersions(datafileVersion, getMinEnablerVersion()) < 0) {
            useable = false;

            if (!isEnabler) {
                msg = (new GNVMessage("rt000510",
                                      new Object[] {getMinEnablerVersion()})).getText();
            } else {
                msg = (new GNVMessage("rt000511",
                                      new Object[] {getMinEnablerVersion()})).getText();
            }
        }
				        
        // The core version must be at least the enabler's minimum core version
        String maindatafileVersion = getChildNodeString("MIN_CORE_VERSION",
            elem, true);

        // Here the comparison runs the other way: the running core must be at least the factory's
        // MIN_CORE_VERSION.
        if (GNVVersionUtil.compareVersions(getCoreVersion(),
                                           maindatafileVersion) < 0) {
            useable = false;

            if (!isEnabler) {
                msg = (new GNVMessage("rt000512",
                                      new Object[] {maindatafileVersion})).getText();
            } else {
                msg = (new GNVMessage("rt000513",
                                      new Object[] {maindatafileVersion})).getText();
            }
        }

        GNVXObjectStatus objStat = null;

        if (doesUseNewLicenseScheme()) { //new license scheme
            // doesUseNewLicenseScheme always returns false here, so the enabler license text is
            // passed through.
            xObjectLicense = "";
        }

        objStat = new GNVXObjectStatus(elemID, isEnabler, datafileVersion,
                                       xObjectBuildNo, useable, msg, xObjectLicense, xObjectPatchNo, isLicenseEnabled);
        return objStat;
    }

    /**
     * Return the number of installed action factories
     */
    public int getActionFactoryCount() throws GNVException {
        return (getNodeListLength("ACTION_FACTORY"));
    }

    /**
     * Retrieve the names and paths for all the action factories listed in the
     * config file
     *
     * @param onlyVisual
     *            boolean specifying whether exclusively the visual paths are
     *            returned, or the nonvisual paths. The value should be true for
     *            visual paths to be returned.
     *
     * @return java.util.Enumeration of GNVKeyValuePair pairs, where the name of
     *         the factory is the key, and the path. The value will the visual
     *         or nonvisual version, depending on the argument. If no installed
     *         actions exist, null will be returned.
     *
     * @throws GNVException
     *             If no "INSTALLED_ACTIONS" element could be found in the
     *             config file.
     */
    public java.util.Enumeration getActionFactories(boolean onlyVisual)
        throws GNVException {
        String nodeID = "NONVISUAL";

        if (onlyVisual) {
            nodeID = "VISUAL";
        }

        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        java.util.Enumeration retEnum = null;

        // The INSTALLED_ACTIONS element must exist.
        Element xobjElem = (Element) GNVXMLDocument.findDescendentNode(config,
            "INSTALLED_ACTIONS");

        if (xobjElem != null) {
            // ACTION_FACTORY is searched across the whole config. INSTALLED_ACTIONS only has to
            // exist.
            NodeList rowNodes = config.getElementsByTagName("ACTION_FACTORY");

            // If we found any action factories
            if (rowNodes.getLength() > 0) {
                Vector rowVect = new Vector(rowNodes.getLength());

                // Enumerate through all installed action factories
                for (int rowNode = 0; rowNode < rowNodes.getLength();
                                                       ++rowNode) {
                    Element docElement = (Element) rowNodes.item(rowNode);
                    String elemID =
                        getChildNodeString("NAME", docElement, true);
                    String objectPath =
                        getChildNodeString(nodeID, docElement, true);

                    rowVect.addElement(new GNVKeyValuePair(elemID, objectPath));
                }

                retEnum = rowVect.elements();
            }
        } else {
            // If we couldn't find the magic element referencing action
            // config info, then it's an installation error.
            throw new GNVException("rt000505");
        }

        return retEnum;
    }

    /**
     * Get the number of file store drivers listed in the config document.
     *
     * @return int specifying the number of distinct driver entries that can be
     *         used.
     */
    public int getDriverCount() {
        int driverCount = 0;

        try {
            driverCount = getNodeListLength("XOBJECT_STORE_DRIVER");
        } catch (GNVException ge) {
			// Do nothing; 0 will be returned
        }

        return driverCount;
    }

    /**
     * Return the names and fully qualified classes of all drivers supported by
     * the system.
     *
     * @return java.util.Enumeration of GNVKeyValuePair values. The keys are the
     *         driver names, and the values are the class names. If no drivers
     *         can be found, then null will be returned.
     *
     * @throws GNVException
     *
     */
    public java.util.Enumeration getDrivers() throws GNVException {
        Document docv = this.getDocument();
        Element config = docv.getDocumentElement();
        java.util.Enumeration retEnum = null;

        // Drivers are only listed if the INSTALLED_DRIVERS element exists.
        Element validDriverElem = (Element)GNVXMLDocument.findDescendentNode(config, "INSTALLED_DRIVERS");

        if(validDriverElem != null){
            // Without INSTALLED_DRIVERS this returns null rather than throwing, unlike the factory
            // lookups.
            NodeList rowNodes = config.getElementsByTagName("XOBJECT_STORE_DRIVER");

            // If we found any drivers
            if (rowNodes.getLength() > 0) {
                Vector rowVect = new Vector(rowNodes.getLength());

                // Enumerate through all installed drivers
                for (int rowNode = 0; rowNode < rowNodes.getLength();
                                                       ++rowNode) {
                    Element docElement = (Element) rowNodes.item(rowNode);
                    String elemID =
                        getChildNodeString("NAME", docElement, true);
                    String objectClass =
                        getChildNodeString("CLASS", docElement, true);

                    rowVect.addElement(new GNVKeyValuePair(elemID, objectClass));
                }

                retEnum = rowVect.elements();
            } 
        }

        return retEnum;
    }
    
    /** Get the MaskLicense field
     */
    public java.lang.String getMaskLicense() {
        return this.msMaskLicense;
    }
    /** Set msMaskLicense field
     */
    public void setMaskLicense(java.lang.String msMaskLicense) {
        this.msMaskLicense = msMaskLicense;
    }
    
    
    /**
     * Returns the static field FullLicense.
     * Does not go back to file, the static field represents the most current value
     */
    static public String getFullLicense() {
        return msFullLicense;
    }
    
    /**
     * Sets the static field FullLicense.
     * Does not update the file, only updates the current value held in memory
     */
    static public void setFullLicense(String fullLic) {
        // This changes only the static value. Every instance built afterwards validates against
        // it.
        GNVConfig.msFullLicense = fullLic;
    }
    
    public String getHttpHandlerType(){
        try{
            String type = this.findConfigElement("XCD_HTTP_HANDLER");
            // The result is upper-cased. A missing element gives "XCD".
            return type.toUpperCase();
        }
        catch (GNVException gne){
            return "XCD";
        }
    }
    
    /** 
     * Sets the HTTP handler type.
     */
    public void setHttpHandlerType(String string) throws GNVException {
         this.setConfigElement("XCD_HTTP_HANDLER", string);
    }

    /**
     * Returns the number of license days left held in memory
     */
    public static int getLicenseDaysLeft(){
        return miLicenseDaysLeft;
    }
        
    /**
     * Sets the number of license days left held in memory
     */
    public void setLicenseDaysLeft(int daysField){
        // An instance method writes a static field, so the most recently validated instance sets
        // the days for everyone.
        GNVConfig.miLicenseDaysLeft = daysField;
    }
    
    /**
     * The Licensed company
     */
    public static String getCompanyName() {
        return msCompany;
    }
    
    /**
     * Sets the company name
     */
    private void setCompanyName (String companyName) {
        // This is static and shared. It is set only after a successful license check.
        GNVConfig.msCompany = companyName;
    }

    /**
     * Get the build number of the XT Object.
     *
     * @param className String representing fully qualified datafile class name.
     *
     * @return int build number of data file, or -1 if it cannot be determined.
     */
    private int getXObjectBuildNumber( String className, boolean isEnabled) {
        Integer iRet = new Integer(-1);

        /**
         * This is an optimization to reduce the load time taken up by these objects. Build number is
         * constant per runtime so it's OK to just used the cached value.
         */
        if (className.startsWith("com.syrorio.b2b.rt.factory") ||
            className.startsWith("com.syrorio.b2b.ee.jdbc.rt")) {
            iRet = new Integer(GNVBuildNumber.getBuildNumber());
        } else {

            try {
                ClassLoader ldr = this.getClass().getClassLoader();
                Class clazz = null;
                // A null class loader means the bootstrap loader, so Class.forName is used
                // instead.
                if (ldr != null) {
                    clazz = ldr.loadClass(className);
                } else {
                    clazz = Class.forName(className);
                }

                Method methods[] = clazz.getMethods();

                for (int i = 0; i < methods.length; i++) {
                    String methodName = methods[i].getName();
                    String methodRetType =
                        methods[i].getReturnType().getName();
                    int mods = methods[i].getModifiers();

                    // Only a public static getBuildNumber() returning java.lang.Integer is
                    // accepted. A method returning int does not match.
                    if (methodName.equals("getBuildNumber") &&
                        methodRetType.equals("java.lang.Integer") &&
                        Modifier.isStatic(mods)) {
                        // The receiver is ignored for a static method. The null argument array
                        // stands for no arguments.
                        iRet = (Integer) methods[i].invoke(clazz, null);
                        break;
                    }
                }
            } catch (Throwable t) {
                // Any failure, including a class that cannot be found or a linkage error, leaves
                // -1. It is printed only for license-enabled factories.
                if( isEnabled )
                   System.out.println( t.getClass().getName()+" : "+t.getMessage() );
            }
        }

        return iRet.intValue();
    }

    /**
     * Get the patch version of the XT Object.
     *
     * @param className String representing fully qualified datafile class name.
     *
     * @return String - patch version # or "" if -
     *     1) it cannot be determined
     *  2) it doesn't exist
     */
    private String getXObjectPatchVersion(String className) {
      /**
       * This is an optimization to reduce the load time taken up by these objects. The patch version is
       * constant per runtime so it's OK to just used the cached value.
       */
      if( className.startsWith( "com.syrorio.b2b.rt.factory" ) || className.startsWith( "com.syrorio.b2b.ee.jdbc.rt" ) )
        return GNVPatchVersion.getPatchVersion();

      String sRet = "";

      try
      {
        // just get the domain from the class name (ie everything up to .rt.) and append GNVPatchVersion
        int index = className.indexOf(".rt.");
        // Example: "a.b.rt.Factory" gives index 3, so substring(0, 7) is "a.b.rt." and the class
        // looked up is "a.b.rt.GNVPatchVersion". An index of 0 or less, or no ".rt.", leaves "".
        if (index > 0)
        {
          // This uses Class.forName, not the loader that getXObjectBuildNumber uses.
          Class clazz = Class.forName(className.substring(0, index + 4) + "GNVPatchVersion");

          Method methods[] = clazz.getMethods();
          for (int i = 0; i < methods.length; i++)
          {
            String methodName = methods[i].getName();
            String methodRetType = methods[i].getReturnType().getName();
            int mods = methods[i].getModifiers();
            if (methodName.equals("getPatchVersion") &&
                methodRetType.equals("java.lang.String") && Modifier.isStatic(mods))
            {
              sRet = (String) methods[i].invoke(clazz, null);
              break;
            }
          }
        }

        // A getPatchVersion that returns null is still reported as "".
        if (sRet == null)
          sRet = "";
      }
      catch (Throwable t)
      {
				//No patch data is perfectly valid, don't fill log with garbage
      }
      return sRet;
    }

    /**
     * Determines this object's behavior when cache pruning threads expire
     * data from component caches.
     *
     * @returns true unless the COMPONENT_CACHE_PRUNER setting is "neural".
     *
     * @throws GNVException If the setting was not found in the configuration
     * file.
     */
    public boolean isCachePrunerClassical() throws GNVException {
        boolean isClassic = true;
        String cachePurgeOption = null;
        // A missing element throws. Only "neural" in any case selects non-classic pruning.
        cachePurgeOption = this.findConfigElement(
            "COMPONENT_CACHE_PRUNER");

        if (cachePurgeOption != null) {
            isClassic = !cachePurgeOption.equalsIgnoreCase("neural");
        }

        return isClassic;
    }

    /**
     * Retrieve the size in bytes of memory that the JVM garbage collector should
     * endeavor to maintain as it's heap.
     *
     * @returns long int number of bytes within the JVM that should be available
     * for active components and stylesheets.
     */
    public long getJVMMinimumThresholdMem()
        throws GNVException {
        String minMemSize =
            this.findConfigElement("JVM_THRESHOLD_MEMORY");
        // The default of 5,000,000 bytes applies only to a value that does not parse. A missing
        // element throws.
        long memVal = 5000000;

        if (minMemSize != null) {
            try {
                memVal = Long.parseLong(minMemSize);
            } catch (Exception e) {
                // Use the default value if parsing source data fails.
            }
        }

        return memVal;
    }
    
    /**
     * Retrieves the location for the stylesheet used for the Default WSDL Editor View
     * @return Default WSDL Editor StyleSheet Location
     */
    public String getDefaultWsdlEditorStyleSheetPath(){
        try {
            String styleSheetPath = this.findConfigElement("DEFAULT_WSDL_STYLESHEET");
            return styleSheetPath;
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * saves the location for the stylesheet used for the Default WSDL Editor View
     * @param styleSheetPath : location of the stylesheet to be saved
     * @throws GNVException
     */
    public void setDefaultWsdlEditorStyleSheetPath(String styleSheetPath) throws GNVException{
        this.setConfigElement("DEFAULT_WSDL_STYLESHEET", styleSheetPath);
    }
    
    /**
     * Retrieves the location for the stylesheet used for the Custom WSDL Editor View
     * @return Custom WSDL Editor StyleSheet Location
     */
    public String getCustomWsdlEditorStyleSheetPath(){
        try {
            String styleSheetPath = this.findConfigElement("CUSTOM_WSDL_STYLESHEET");
            return styleSheetPath;
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * saves the location for the stylesheet used for the Custom WSDL Editor View
     * @param styleSheetPath : location of the stylesheet to be saved
     * @throws GNVException
     */
    public void setCustomWsdlEditorStyleSheetPath(String styleSheetPath) throws GNVException{
        this.setConfigElement("CUSTOM_WSDL_STYLESHEET", styleSheetPath);
    }
    
    /**
     * Retrieves the custom soap binding URL used for the WSDL XT Object.
     * @return Custom WSDL SOAP binding URL
     */
    public String getWsdlSoapBindingUrl(){
        try {
            String styleSheetPath = this.findConfigElement("WSDL_SOAP_BINDING_URL");
            return styleSheetPath;
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * saves the custom SOAP binding URL used for the WSDL XT Object.
     * @param styleSheetPath : the SOAP binding URL to be saved
     * @throws GNVException
     */
    public void setWsdlSoapBindingUrl(String styleSheetPath) throws GNVException{
        this.setConfigElement("WSDL_SOAP_BINDING_URL", styleSheetPath);
    }
    
    /**
     * Gets an xconfig user preference from the XT_USER_PREFS element.
     * If the config value cannot be found then an empty string is returned.
     * 
     * @param name Name of the preference to fetch
     * 
     * @return String value of the user's preference.
     */
    public String getXTPreference( final String name ) {
        String returnStr = "";

        // A null or empty name returns "" without touching the document.
        if( name == null || name.length() == 0 )
            return returnStr;

        try {
            Document configDoc = this.getDocument();
            Element docElem = configDoc.getDocumentElement();
            Element configElem = null;

            configElem = (Element) GNVXMLDocument.findDescendentNode(docElem, "XT_USER_PREFS" );

            if( configElem != null ) {
                // The preference is read only from the XT_USER_PREFS subtree, and "" is returned
                // when it is missing.
                returnStr = GNVBase.getSubElementString( configElem, name, "" );
            }
        } catch( Throwable t ) {
           //Try to retrieve any of the config preferences; return empty on error.
        }
   
        return returnStr;
    }

    /**
     * Filing of a preference value into the xconfig file. The XT_USER_PREFS
     * element must exist to store values under.
     *
     * @param name Name of the preference to set; cannot be null or empty
     * @param value String value of the user's preference.
     */
    public void setXTPreference( final String name, final String value ) {
        if( name == null || name.length() <= 0 )
            return;

        // A null value is stored as an empty string.
        String val = (value == null) ? "" : value;

        Document configDoc = this.getDocument();
        Element root = configDoc.getDocumentElement();
        Element configElem = null;

        configElem = (Element) GNVXMLDocument.findDescendentNode(root, "XT_USER_PREFS" );

        if (configElem == null) {
          System.err.println( "Error.  xconfig.xml is missing the XT_USER_PREFS element.  Unable to save user preferences." );
          return ;
        }

        // Either find the old value or create a new one.
        Element preferenceElem = GNVBase.getSubElement( configElem, name );
        // A missing preference is created as a child of XT_USER_PREFS, named after the preference.
        // The name must therefore be a legal XML element name, or createElement throws.
        if( preferenceElem == null ) {
            preferenceElem = configDoc.createElement(name);
            configElem.appendChild(preferenceElem);
        }

        // Only the in-memory document changes. Nothing is saved to disk here.
        GNVXMLDocument.setNodeStringValue(preferenceElem, val );
    }
    
    /**
     * Returns a table containing information about the LDAP connection defined
     * in the configuration file.  If no LDAP connection exists,
     * <code>null</code> is returned.
     * @param connectionName String representing the connection name; not used
     * to select the connection.
     * @return Hashtable whose keys map to the LDAP connection info properties
     * defined in xconfig.xml 's LDAP_CONNECTION_INFO entry, or null if no such
     * connection can be found.
     */
    public Hashtable getLDAPConnectionInfo(String connectionName){
        Document configDoc = this.getDocument();
        Element docElem = configDoc.getDocumentElement();
		Hashtable connInfo = null;
		Element connectionInfoElement = 
				(Element) GNVXMLDocument.findDescendentNode(docElem,
				 										"LDAP_CONNECTION_INFO");
		if (connectionInfoElement != null){
		    // connectionName is ignored, and the first LDAP_CONNECTION_INFO is always used. DOM
		    // returns "" for missing attributes, so no null reaches the Hashtable.
		    connInfo = new Hashtable(6);
		    
		    connInfo.put("Name", connectionInfoElement.getAttribute("name"));
		    connInfo.put("Host", connectionInfoElement.getAttribute("host"));
		    connInfo.put("Port", connectionInfoElement.getAttribute("port"));
		    connInfo.put("Login DN",
		                 connectionInfoElement.getAttribute("loginDn"));
		    connInfo.put("Password",
		                 connectionInfoElement.getAttribute("password"));
		    connInfo.put("Version", connectionInfoElement.getAttribute("version"));
		}
		
		return connInfo;
    }
    
    /**
     * Returns a flag indicating whether XT Designer is using an LDAP library for
     * storage, or look up is controlled by a file-based driver.
     * @return boolean indicating whether an LDAP library is being used as the
     * store when looking up XT Objects.  If the configuration entry for project
     * store cannot be found, false is returned.
     */
    public boolean isUsingLDAPStore(){
        boolean isUsingLDAP = false;
        String storeType = null;
        try {
            storeType = this.findConfigElement("PROJECT_STORE");
            if(storeType != null){
                isUsingLDAP = storeType.equalsIgnoreCase("LDAP");
            }
        } catch (Exception ge) {
            // The default is false
        }
        return isUsingLDAP;
    }
    
    /**
     * Sets whether the project store is LDAP or file based, then saves the
     * config.
     * 
     */
    public void setUsingLDAPStore(boolean usingLDAP){
      try
      {
        if (usingLDAP)
          this.setConfigElement("PROJECT_STORE", "LDAP");
        else
          this.setConfigElement("PROJECT_STORE", "FILE");

        // Save runs only if PROJECT_STORE exists. If it is missing, the exception is swallowed and
        // nothing changes.
        save();
      } catch(GNVException e) {}
    }

    /**
     * Returns a flag indicating whether the standalone Suite is installed.
     *
     * @return boolean indicating whether the standalone Suite is installed or
     * not.
     */
    public boolean isStandaloneSuiteInstalled(){
        try{
        	  // The license is rebuilt from the static full license and this document's
        	  // CONFIGREVISION on every call.
        	  GNVLicense theLicense = new GNVLicense( msFullLicense, 
      	  this.findMaskLicense(), GNVBuildNumber.getVersionNumber() );
      		return theLicense.isStandAloneSuiteInstalled();
        }catch(GNVException e){
        	System.out.println( (new GNVMessage("rt000514")).getText() );
        	e.printAllStackTraces();
        	return false;
        }
    }
    
    /**
     * Returns a flag indicating whether the Professional Suite is installed.
     * @return boolean indicating whether the PROFESSIONAL Suite is installed or
     * not.
     */
    public boolean isProfessionalSuiteInstalled(){
    	try{
	        	  GNVLicense theLicense = new GNVLicense( msFullLicense, 
    	  this.findMaskLicense(), GNVBuildNumber.getVersionNumber() );
      		return theLicense.isProfessionalSuiteInstalled();
    	
    	}catch(GNVException e){
        	System.out.println( (new GNVMessage("rt000514")).getText() );
        	e.printAllStackTraces();
        	return false;
    	}
    }
    
    /**
     * Returns a flag indicating whether the Enterprise Suite is installed.
     *
     * @return boolean indicating whether the ENTERPRISE Suite is installed or
     * not.
     */
    public boolean isEnterpriseSuiteInstalled(){
    	
    	try{
    		GNVLicense theLicense = new GNVLicense( msFullLicense, 
    		this.findMaskLicense(), GNVBuildNumber.getVersionNumber() );
    		return theLicense.isEnterpriseSuiteInstalled();
    	}catch(GNVException e){
        	System.out.println( (new GNVMessage("rt000514")).getText() );
        	e.printAllStackTraces();
        	return false;
    	}
    }
    
    public String getHelpBaseURI() throws GNVException {
        return findConfigElement("HELPBASE");    
    }

    /**
     * Based on the installed suite, this will return the name of the suite.
     * This string is meant to be displayed in the graphic user interface.
     * @return  String The text of the suite name, or empty if unknown.
     */
    public String getSuiteTypeString()
    {
      try
      {
				String keyValue = "";

        // Check Enterprise first, then Professional.
        if( isEnterpriseSuiteInstalled() ){
        	keyValue = (new GNVMessage("rt000516")).getText();
        }else if(isProfessionalSuiteInstalled() ){
        	keyValue = (new GNVMessage("rt000517")).getText() ;
        }else{
        	keyValue = "";
        }

				return keyValue;
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      return "";
   }    

    
    //new license scheme
    //Returns true if new license scheme is used
	public boolean doesUseNewLicenseScheme()
	{
		// This is hard-wired to false, so every branch that checks it takes the old-scheme path.
		return false;
	}
	
	//Updates the static full license (old scheme only) and stores the
	//resulting mask license in the config file
	public static boolean updateCoreLicense(String license)
	{
		// The first instance skips the license check, so it can be built while the stored license
		// is still invalid.
		GNVConfig config = new GNVConfig(false);
		try
		{
			if(!config.doesUseNewLicenseScheme())
			{
				GNVConfig.setFullLicense(license);
				// This instance runs the full check with the new static license. An invalid
				// license throws here, is caught below, and returns false. The static license
				// keeps the new value.
				GNVConfig config1 = new GNVConfig();
		    // The accepted mask is stored as CONFIGREVISION and saved, which is what
		    // findMaskLicense reads the next time.
		    config1.setConfigElement("CONFIGREVISION", config1.getMaskLicense());
		    config1.save();
			}
			return true;
		}
		catch(Exception e)
		{
			System.out.println((new GNVMessage("rt000522", new Object[]{e.getMessage()})).getText());
			return false;
		}	
	}
}
