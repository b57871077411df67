/*
 * Loads an XML configuration resource from the class path into a DOM and answers typed questions
 * about it: paths, proxy settings, caches, logging, installed component and action factories,
 * recent-project lists, user preferences and license state. Each lookup finds an element by tag
 * name anywhere under the root through findOptionalConfigElement, findConfigElement or
 * getChildNodeString, and each update goes through setConfigElement or creates an element in
 * place. Changes stay in memory until save writes the whole document back to the resource's URL.
 * License text, company name, days left and the log level live in static fields, so every instance
 * in the class loader sees the values set by whichever instance set them last. The constructor
 * must finish first, because it parses the document, sets the default locale, checks the license
 * and pushes the script-syntax flag to an evaluator binding.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;
import com.syrorio.b2b.rt.util.GNVRuntimeUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The parsed document and its name are kept by the GNVXMLDocument superclass and reached here only
 * through getDocument, setDocument, getName and setName, so every lookup in this class requires a
 * document to be set.
 */
public class GNVConfig extends GNVXMLDocument
{
  /**
   * Cache for getConfigDocName; null until that method first derives the name from
   * getConfigFileName.
   */
  private String msConfigDocName = null;
  /**
   * Shared by all instances: the constructor passes it to GNVLicense and then replaces it with the
   * license text GNVLicense reports, and the three suite checks read it again each time they are
   * called.
   */
  private static String msFullLicense = null;
  /**
   * Set only after a successful license check, from COMPANYNAME; stays null when every
   * construction skipped the check or failed it.
   */
  private static String msCompany = null;
  /**
   * Per instance, unlike the full license: set from the validated license, cleared to null on a
   * failed check, and copied by the copy constructor; updateCoreLicense writes it back as
   * CONFIGREVISION.
   */
  private String msMaskLicense = null;
  /**
   * Static although it is written through the instance setter setLicenseDaysLeft; stays 0 until
   * some instance passes the license check.
   */
  private static int    miLicenseDaysLeft;
  /**
   * Makes the dot-syntax flag reach a script binding only once per class loader: the first
   * constructor to get that far sets it, and later instances never re-read DOM_DOT_SYNTAX even if
   * they load another document.
   */
  private static boolean mbHasSetGNVESElemFlag = false;

  /**
   * -1 means the level has not been read yet; getLogLevel fills it from the first instance that
   * asks, and setLogLevel overwrites it, so all instances share one level.
   */
  private static int miLoglevel = -1;

  /**
   * Integer codes for FTP proxy connection styles, with FTP_NO_PROXY at -1 and the others running
   * from 0 to 6.
   */
  public static final int FTP_NO_PROXY         = -1;
  public static final int FTP_HTTP_PROXY       = 0;
  public static final int FTP_USER_PROXY       = 1;
  public static final int FTP_USER_LOGON_PROXY = 2;
  public static final int FTP_OPEN_PROXY       = 3;
  public static final int FTP_SITE_PROXY       = 4;
  public static final int FTP_RAPTOR_PROXY     = 5;
  public static final int FTP_CHECKPOINT_PROXY = 6;
  /**
   * Last segment of the path returned by getCommonDirectory.
   */
  private static final String COMMON_DIR_NAME = "Common";



  public GNVConfig()
  {
    // Loading with the license check turned on is the default.
    this(true);
  }

  /*
   * Constructor.  The config file is read from the classloader and parsed.
   * If abCheckLicense is set, the license is checked and a GNVLicenseException
   * is thrown if it is not valid.  Any other failure leaves the object in an
   * error state and throws a GNVRuntimeException.
   */
  public GNVConfig(boolean abCheckLicense)
  {
    // A null factory is handed to the superclass; the document it wraps is supplied below through
    // setDocument once parsing succeeds.
    super((GNVXObjectFactory)null);
    try
    {
      // The class's own loader is used when there is one; getClassLoader returns null for a class
      // loaded by the bootstrap loader, and then the system class loader is asked instead.
      ClassLoader lClassLoader = getClass().getClassLoader();
      InputStream lInput = null;
      if (lClassLoader != null)
        lInput = lClassLoader.getResourceAsStream(getConfigFileName());
      else
        lInput = ClassLoader.getSystemResourceAsStream(getConfigFileName());
        // The parser is created before the lock is taken; only the parse and the document
        // assignment run under it.
        IGNVParser parser = GNVXMLFactory.createParser(null);
        parser.setSourceReader(new GNVConfigStreamProducer());
        Document lDoc = null;

        // The lock is the runtime class object, the same one save takes, so loading and saving by
        // instances of one class never overlap; a subclass locks on its own class object, not on
        // GNVConfig's.
        synchronized (getClass())
        {
          // With no resource found, a bare XCONFIG root is parsed so a document still exists; then
          // every findConfigElement call throws, getters with defaults return those defaults, and
          // a license check fails on the missing CONFIGREVISION, which the generic catch turns
          // into a GNVRuntimeException.
          if (lInput != null)
            lDoc = parser.parseXML(lInput, getConfigFileName());
          else
            lDoc = parser.parseXML(new StringReader("<XCONFIG/>"), getConfigFileName());
          if (lInput != null)
            lInput.close();
          setDocument(lDoc);
          // The document name comes from the file name, so the default xconfig.xml yields xconfig.
          setName(getConfigDocName());
        }  // end of syncronized block - class level for class loaders.


        // getLocale yields a locale only when both LANGUAGE and COUNTRY exist, and
        // Locale.setDefault then changes the default for the whole JVM, not just for this object.
        Locale lLocale = getLocale();
        if (lLocale != null)
        {
          Locale.setDefault(lLocale);
        }

        // The check needs the static full license, which may still be null on the first
        // construction, plus the mask text from CONFIGREVISION and the runtime version number; the
        // static field is then replaced by whatever license text GNVLicense settled on.
        if (abCheckLicense)
        {
          // Check the license validity.
          GNVLicense lLicense = new GNVLicense(msFullLicense, findMaskLicense(), GNVBuildNumber.getVersionNumber());
          msFullLicense = lLicense.getLicense();

          // On success three values are stored: the mask license on this instance, and the days
          // left, narrowed from the license's value to an int, and the company name in the
          // statics. A missing COMPANYNAME throws here and is wrapped by the generic catch below.
          if (lLicense.isValid(1, GNVBuildNumber.getBuildDate()))
          {
            setMaskLicense(lLicense.getMaskLicense());
            setLicenseDaysLeft((int)lLicense.getDaysLeft());
            setCompanyName(findCompanyName());
          }
          else
          {
            // The License Object verification failed.  Reset the data members.
            setMaskLicense(null);

            // The license's own error message goes to standard error before the exception carrying
            // the violation code is thrown.
            System.err.println(new GNVMessage("rt000518", new Object[]{lLicense.getErrorMessage()}).getText());
            throw new GNVLicenseException(lLicense.getErrorMessage(), lLicense.getViolationCode());
          }
        }  // end of license checking block

        // The evaluator choice decides which binding class receives the flag;
        // getEcmaScriptEvaluator returns only "rhino" or text equal to "fesi" ignoring case, so
        // anything but "rhino" updates the FESI binding.
        if (mbHasSetGNVESElemFlag == false)
        {
          String lsFESI = getEcmaScriptEvaluator();
          if("rhino".equalsIgnoreCase(lsFESI))
            GNVRhinoElement.mbFESIDotSyntaxForExpr = getFESIDotSyntaxForExpr();
          else
            GNVESElement.mbFESIDotSyntaxForExpr = getFESIDotSyntaxForExpr();
          mbHasSetGNVESElemFlag = true;
        }
    }
    catch (GNVLicenseException ex)
    {
      throw ex;  // rethrown as is, so it is not wrapped in a GNVRuntimeException.
    }
    catch (Exception ex)
    {
      // Any other failure, including a missing element under the license check or a parse error,
      // is printed, leaves this object with a null document named Error, and is rethrown as a
      // GNVRuntimeException with key rt000506 and the original as cause.
      System.err.println(new StringBuffer("Unable to instantiate the config file ").append(ex.getMessage()).toString());
      ex.printStackTrace();
      setDocument(null);
      setName("Error");
      throw new GNVRuntimeException("rt000506", new Object[]{ex.getMessage()}, ex);
    }
  }


  /**
   * copy constructor
   */
  public GNVConfig(GNVConfig aCopy)
  {
    // The copy gets a deep clone of the DOM, so later edits to either object do not affect the
    // other; aCopy must hold a document, since cloneNode is called on it directly. No license
    // check, locale change or parse happens here.
    super((GNVXObjectFactory)null);
    // Clone the DOM so the copy does not share it with the original.
    setDocument((Document)aCopy.getDocument().cloneNode(true));
    // Only the mask license and the name are copied; the doc-name cache is recomputed on demand
    // and the license statics are shared anyway.
    msMaskLicense = aCopy.msMaskLicense;
    setName(aCopy.getName());
  }

  public String getConfigFileName()
  {
    // The resource name used for loading, for saving and for deriving the document name; a
    // subclass can return another name.
    return "xconfig.xml";
  }

  /**
   *  Returns the name of the document held by this GNVConfig object
   */
  public String getConfigDocName()
  {
    // Computed once and cached. For "xconfig.xml", lastIndexOf(File.separator) gives -1 and
    // indexOf(".") gives 7, so substring(0, 7) is "xconfig". The first period ends the name, so
    // "a.b.xml" gives "a", and the name must contain a period for substring to succeed.
    if (msConfigDocName == null)
    {
      int liLastSlashIndex = getConfigFileName().lastIndexOf(File.separator);
      int liPeriodIndex = getConfigFileName().indexOf(".");
      msConfigDocName = getConfigFileName().substring(liLastSlashIndex+1, liPeriodIndex);
    }
    return msConfigDocName;
  }

  public void save()
  {
    // Takes the same class-level lock as the constructor, and looks up the resource URL again the
    // same way the constructor looked up the stream.
    synchronized (getClass())
    {
      ClassLoader lClassLoader = getClass().getClassLoader();
      URL lURL;
      if (lClassLoader != null)
        lURL = lClassLoader.getResource(getConfigFileName());
      else
        lURL = ClassLoader.getSystemResource(getConfigFileName());
      // URL paths are percent-encoded, so a space arrives as %20 and must be decoded as UTF-8
      // before it can be used as a file name.
      String lsFileName = lURL.getFile();
      try
      {
        // The file name taken from the URL is encoded, so decode it.
        lsFileName = GNVRuntimeUtil.UrlDecode(lsFileName,"UTF-8");
        saveDocument(lsFileName);
      }
      catch (Exception ex)
      {
        // A failed write is only printed to standard output; callers get no exception and cannot
        // tell whether the file changed.
        System.out.println(new StringBuffer("Could not save config. Exception thrown :").append(ex).toString());
      }
    }
  }

  public String getSystemDirectory() throws GNVException
  {
    // Throws GNVException when XC_DIR is absent; there is no default.
    return findConfigElement("XC_DIR");
  }

  public static String getCommonDirectory()
  {
    // Returns the placeholder text unexpanded, followed by the platform separator and Common, for
    // example a backslash before Common on Windows.
    return new StringBuffer("%NOVELL_EXTEND_HOME%").append(File.separatorChar).append(COMMON_DIR_NAME).toString();
  }

  public String getSystemLogFileName() throws GNVException
  {
    return findConfigElement("LOGFILE");
  }

  public String getParserOptimization() throws GNVException
  {
    // "ON" is used only when PARSER_OPTIM is absent; if it exists its text is returned unchanged,
    // whatever its case, since the OFF branch assigns the same value again.
    String lsParserOptim = "ON";
    try { lsParserOptim = findConfigElement("PARSER_OPTIM"); } catch (GNVException e) {}
    if ("OFF".equals(lsParserOptim))
      lsParserOptim = "OFF";
    return lsParserOptim;
  }

  public String getExecComponentAsScript() throws GNVException
  {
    // Same rule as getParserOptimization: the element's text when present, otherwise "ON".
    String lsExecComponentAsScript = "ON";
    try { lsExecComponentAsScript = findConfigElement("EXEC_COMPONENT_AS_SCRIPT"); } catch (GNVException e) {}
    if ("OFF".equals(lsExecComponentAsScript))
      lsExecComponentAsScript = "OFF";
    return lsExecComponentAsScript;
  }
  public void setParserOptimization(String asValue) throws GNVException
  {
    // Like the other setters built on setConfigElement, this updates an existing element and
    // throws rt000503 rather than creating a missing one.
    setConfigElement("PARSER_OPTIM", asValue);
  }

  public String getConfigXPathProcessor() throws GNVException
  {
    String ls = null;
    try { ls = findConfigElement("XPATH_PROCESSOR"); } catch (GNVException e){}
    // Anything but "xalan" in any case, including a missing element, becomes "jaxen"; a matching
    // value is returned in its stored case, so "XALAN" comes back as "XALAN".
    if (!"xalan".equalsIgnoreCase(ls)) ls="jaxen";
    return ls;
  }

  public void setConfigXPathProcessor(String asValue) throws GNVException
  {
    setConfigElement("XPATH_PROCESSOR", asValue);
  }

  public String getEcmaScriptEvaluator() throws GNVException
  {
    String ls = "rhino";
    try { ls = findConfigElement("ECMA_EVALUATOR"); } catch (GNVException e){}
    // Only two results are possible: the stored text when it equals "fesi" ignoring case,
    // otherwise "rhino", which is also the result when the element is missing.
    if (!"fesi".equalsIgnoreCase(ls)) ls="rhino";
    return ls;
  }

  public void setEcmaScriptEvaluator(String asValue) throws GNVException
  {
    setConfigElement("ECMA_EVALUATOR", asValue);
  }


  // Option to turn action compilation on or off
  public boolean getCompileActions()
  {
    // Only the exact uppercase text "OFF" turns compilation off; "off", any other text, or a
    // missing element all give true.
    try
    {
      String lsCompile = findConfigElement("COMPILE_ACTIONS");
      if ("OFF".equals(lsCompile))
        return false;
    }
    catch (GNVException e) {}
    return true;
  }
  public void setCompileActions(boolean abFlag)
  {
    // A missing COMPILE_ACTIONS element makes setConfigElement throw, which is swallowed, so the
    // call then changes nothing.
    try
    {
      if (abFlag)
        setConfigElement("COMPILE_ACTIONS", "ON");
      else
        setConfigElement("COMPILE_ACTIONS", "OFF");
    }
    catch (GNVException e) {}
  }

  public int getComponentCacheExpiry() throws GNVException
  {
    // 180 is used only when the text does not parse as an int, for example "abc" or " 200" with a
    // leading space; a missing element throws from findConfigElement instead, since that method
    // never returns null.
    int liExpiry = 180;
    String ls = findConfigElement("COMPONENT_CACHE_EXPIRY");
    if (ls != null)
    {
      try { liExpiry = Integer.parseInt(ls); } catch (Exception e) {}
    }
    return liExpiry;
  }

  public int getCachePrunerWakeup() throws GNVException
  {
    // Same rule as the cache expiry, with 10 as the fallback for unparsable text and an exception
    // for a missing element.
    int liExpiry = 10;
    String ls = findConfigElement("CACHE_PRUNER_WAKEUP");
    if (ls != null)
    {
      try { liExpiry = Integer.parseInt(ls); } catch (Exception e) {}
    }
    return liExpiry;
  }

  public String getXPathOptimization() throws GNVException
  {
    // No default; a missing XPATH_OPTIM throws GNVException.
    return findConfigElement("XPATH_OPTIM");
  }

  public void setXPathOptimization(String asValue) throws GNVException
  {
    setConfigElement("XPATH_OPTIM", asValue);
  }

  /**
   * Returns true if comments are to be viewed in Tree mode.
   */
  public boolean getViewCommentsInXMLTree()
  {
    // True only for "ON" in any case; a missing element is treated as "OFF".
    String ls = null;
    try { ls = findConfigElement("VIEW_COMMENTS_IN_TREE_MODE"); }
    catch (GNVException ex){ls = "OFF";}
    if ("ON".equalsIgnoreCase(ls))
      return true;
    else
      return false;
  }

  /**
   * Set the option of viewing comments in tree mode.
   */
  public void setViewCommentsInXMLTree(boolean abFlag) throws GNVException
  {
    // Writes "ON" or "OFF", which getViewCommentsInXMLTree compares ignoring case; the element
    // must already exist.
    if (abFlag)
      setConfigElement("VIEW_COMMENTS_IN_TREE_MODE", "ON");
    else
      setConfigElement("VIEW_COMMENTS_IN_TREE_MODE", "OFF");
  }

  public int getMaxProjectNameLength ()
  {
    // 54 is kept when MAX_DIR_DISPLAY_LENGTH is missing or unparsable, since both the lookup
    // exception and NumberFormatException are caught.
    int liSize = 54;
    try
    {
      String lsLength = findConfigElement("MAX_DIR_DISPLAY_LENGTH");
      if (lsLength != null)
        liSize = Integer.parseInt(lsLength);
    }
    catch (Exception e){}
    return liSize;
  }

  public int getMaximumObjects()
  {
    // Reads the same MAXRECENTXOBJECTS element as getMaxRecentXObjectsInMenu, but falls back to 4
    // instead of throwing.
    int liObjects = 4;
    try
    {
      String ls = findConfigElement("MAXRECENTXOBJECTS");
      if (ls != null)
      {
        liObjects = Integer.parseInt(ls);
      }
    }
    catch (Exception e){}
    return liObjects;
  }

  public int getLogLevel()
  {
    // The static cache is filled on the first call and reused by every instance afterwards. A
    // missing or unparsable value stores 5; a stored value of "-1" equals the sentinel, so the
    // element is read again on every call.
    if (miLoglevel == -1)
    {
      int liLogLevel = 5;
      try
      {
        String ls = findConfigElement("LOG_LEVEL");
        if (ls != null)
        {
          miLoglevel = Integer.parseInt(ls);
        }
        else
        {
          miLoglevel = liLogLevel;
        }
      }
      catch (Exception ee)
      {
        miLoglevel = liLogLevel;
      }
    }
    return miLoglevel;
  }

  public boolean isDisplayStackTrace()
  {
    try
    {
      // True only for "TRUE" in any case; a missing element or any other text gives false.
      String ls = findConfigElement("DISPLAY_STACK_TRACE");
      if (ls != null)
      {
        return ls.equalsIgnoreCase("TRUE");
      }
      else
        return false;
    }
    catch (Exception ee)
    {
    }
    return false;
  }

  public boolean shouldDisplayIconOnTab()
  {
    try
    {
      // Same rule as isDisplayStackTrace: "TRUE" in any case, otherwise false.
      String ls = findConfigElement("DISPLAY_ICONS_ON_TABS");
      if (ls != null)
      {
        return ls.equalsIgnoreCase("TRUE");
      }
      else
        return false;
    }
    catch (Exception ee)
    {
    }
    return false;
  }


  public int getTotalComponentCacheSize() throws GNVException
  {
    // 0 is the fallback only for unparsable text; a missing element throws from findConfigElement.
    int liSize = 0; // default is no caching.
    String ls = findConfigElement("TOTAL_COMPONENT_CACHE_SIZE");
    if (ls != null)
    {
      try { liSize = Integer.parseInt(ls); } catch (Exception e) {}
    }
    return liSize;
 }

  public boolean canDisplayInfo()
  {
    boolean lbRetInd = false;
    try
    {
      // Uses the optional lookup, so a missing element simply leaves the result false instead of
      // raising and catching an exception.
      String ls = findOptionalConfigElement("DEBUG_DISPLAY_INFO");
      if (ls != null)
      {
        lbRetInd = ls.equalsIgnoreCase("TRUE");
      }
    }
    catch (Exception e){}
    return lbRetInd;
  }

  public boolean canDisplayErrors()
  {
    boolean lbRetInd = false;
    try
    {
      // Same rule as canDisplayInfo: only "TRUE" in any case enables it.
      String ls = findOptionalConfigElement("DEBUG_DISPLAY_ERRORS");
      if (ls != null)
      {
        lbRetInd = ls.equalsIgnoreCase("TRUE");
      }
    }
    catch (Exception e){}
    return lbRetInd;
  }

  public void setMaximumObjets(int objects) throws GNVException
  {
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    // The existing element is updated wherever it sits; only when there is none is a new one added
    // under the SYSTEM element, unlike setConfigElement, which would throw.
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "MAXRECENTXOBJECTS");
    // If the element does not exist yet, it is created under SYSTEM
    Element lSysElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "SYSTEM");
    if (lElem == null)
    {
      GNVBase.createSubElement(lSysElem, "MAXRECENTXOBJECTS", Integer.toString(objects));
    }
    else
    {
      GNVXMLDocument.setNodeStringValue(lElem, Integer.toString(objects));
    }
  }

  public void setLogLevel(int aiLevel) throws GNVException
  {
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    // Same find-or-create pattern as setMaximumObjets, creating LOG_LEVEL under SYSTEM when it is
    // missing.
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "LOG_LEVEL");
    Element lSysElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "SYSTEM");
    if (lElem == null)
    {
      GNVBase.createSubElement(lSysElem, "LOG_LEVEL", Integer.toString(aiLevel));
    }
    else
    {
      GNVXMLDocument.setNodeStringValue(lElem, Integer.toString(aiLevel));
    }
    // Updating the static cache means getLogLevel returns the new level at once, for every
    // instance, without a save or a re-read.
    miLoglevel = aiLevel;
  }
  public void setStackTraceOption(boolean abIsDisplay) throws GNVException
  {
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    final String DISPLAY_STACK_TRACE = "DISPLAY_STACK_TRACE";
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, DISPLAY_STACK_TRACE);
    Element lSysElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "SYSTEM");
    if (lElem == null)
    {
      // Written as "TRUE" or "FALSE", which isDisplayStackTrace matches ignoring case.
      GNVBase.createSubElement(lSysElem, DISPLAY_STACK_TRACE, abIsDisplay ? "TRUE":"FALSE");
    }
    else
    {
      GNVXMLDocument.setNodeStringValue(lElem, abIsDisplay ? "TRUE":"FALSE");
    }
  }

  public void setComponentCacheExpiry(int aiExpiry) throws GNVException
  {
    // The int is stored as decimal text, for example 300 as "300", which getComponentCacheExpiry
    // parses back; the element must already exist.
    setConfigElement("COMPONENT_CACHE_EXPIRY", Integer.toString(aiExpiry));
  }

  public void setCachePrunerWakeup(int aiWakeup) throws GNVException
  {
    setConfigElement("CACHE_PRUNER_WAKEUP", Integer.toString(aiWakeup));
  }

  public void setTotalComponentCacheSize(int aiNum) throws GNVException
  {
    setConfigElement("TOTAL_COMPONENT_CACHE_SIZE", Integer.toString(aiNum));
  }

  public boolean isPortalDeployEnabled() throws GNVException
  {
    try
    {
      // Only the exact uppercase "ON" enables deployment; the declared exception is never thrown
      // because every failure is caught and yields false.
      String lsOption = findConfigElement("EPORTAL_DEPLOY");
      if ((lsOption != null) && (lsOption.equals("ON")))
        return true;
    }
    catch (Exception e){}
    return false;
  }

  public boolean getOverwriteLogFileFlag()
  {
    try
    {
      // Only the exact lowercase texts "on" and "true" give true, so "ON" gives false; a missing
      // element prints a stack trace and gives true.
      String lsOverwrite = findConfigElement("OVERWRITELOG");
      if ((lsOverwrite != null) && (lsOverwrite.equals("on") || lsOverwrite.equals("true")))
        return true;
      return false;
    }
    catch (GNVException aException)
    {
      aException.printStackTrace();
      return true;
    }
  }

  public boolean isVerboseOutput()
  {
    try
    {
      // The value is lowercased first, so "ON" and "TRUE" are accepted; a missing element prints a
      // stack trace and gives true.
      String lsVerbose = findConfigElement("VERBOSE_OUTPUT").toLowerCase();
      if ((lsVerbose != null) && (lsVerbose.equals("on") || lsVerbose.equals("true")))
        return true;
      return false;
    }
    catch (GNVException aException)
    {
      aException.printStackTrace();
      return true;
    }
  }


  //
  // Licensing support.
  //

  protected String findMaskLicense() throws GNVException
  {
    // CONFIGREVISION holds the mask license; the constructor and the suite checks pass it to
    // GNVLicense, and updateCoreLicense writes a new one here.
    return findConfigElement("CONFIGREVISION");
  }

  protected String findCompanyName() throws GNVException
  {
    // Read only after a license validates; a missing COMPANYNAME makes the constructor fail.
    return findConfigElement("COMPANYNAME");
  }

  public String getProjectAppDirName() throws GNVException
  {
    // The plain getters from here on return the element text or throw GNVException when the
    // element is absent.
    return findConfigElement("PROJECTAPPDIR");
  }

  public String getDefaultProjectFileName() throws GNVException
  {
    return findConfigElement("DEFAULTPROJECTFILENAME");
  }

  public void setDefaultProjectFileName(String asFileName) throws GNVException
  {
    Element lRootElem = getDocument().getDocumentElement();
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "DEFAULTPROJECTFILENAME");
    // The element is looked up and written directly rather than through setConfigElement, so no
    // rt000503 exception is raised here.
    GNVXMLDocument.setNodeStringValue(lElem, asFileName);
  }

  public String getExtXMLEditor() throws GNVException
  {
    return findConfigElement("EXTXMLEDITOR");
  }

  public String getExtXSLEditor() throws GNVException
  {
    return findConfigElement("EXTXSLEDITOR");
  }

  public String getExtJSPEditor() throws GNVException
  {
    return findConfigElement("EXTJSPEDITOR");
  }

  public String getExtDTDEditor() throws GNVException
  {
    return findConfigElement("EXTDTDEDITOR");
  }

  public String getBrowserDir() throws GNVException
  {
    return findConfigElement("BROWSER");
  }

  public String getDesignerHelpHTML () throws GNVException
  {
    return findConfigElement("DESIGNERHELPHTML");
  }

  public String getProjectHTML () throws GNVException
  {
    return findConfigElement("PROJECTHELPHTML");
  }

  public String getDefaultProjectType() throws GNVException
  {
    return findConfigElement("DEFAULTPROJECTTYPE");
  }

  public int getMaxRecentProjectsInMenu() throws GNVException
  {
    // parseInt failures are not caught, so bad text escapes as an unchecked NumberFormatException;
    // setRecentProjects uses this value as its cap.
    String ls = findConfigElement("MAXRECENTPROJECTS");
    return Integer.parseInt(ls);
  }

  public int getMaxRecentXObjectsInMenu() throws GNVException
  {
    // Same element as getMaximumObjects, but with no default: a missing element throws
    // GNVException and bad text throws NumberFormatException.
    String ls = findConfigElement("MAXRECENTXOBJECTS");
    return Integer.parseInt(ls);
  }

  public boolean isDoubleBufferingEnabled()
  {
    try
    {
      String ls = findConfigElement("DOUBLEBUFFERING");
      // True only for "on" in any case; a missing element gives true.
      return (ls.toLowerCase().compareTo("on") == 0);
    }
    catch (GNVException e)
    {
      return true;
    }
  }

  public boolean isHelpDebug()
  {
    try
    {
      // True only for "on" in any case; unlike double buffering, a missing element gives false.
      String ls = findConfigElement("HELPDEBUG");
      return (ls.toLowerCase().compareTo("on") == 0);
    }
    catch (GNVException e)
    {
      return false;
    }
  }

  public String getHelpLogFileName() throws GNVException
  {
    return findConfigElement("HELPLOGFILE");
  }

  public String getMasterHelpSet() throws GNVException
  {
    return findConfigElement("HELPSETNAME");
  }

  /**
   * Gathers the text of every HELPSET under every COMPONENT_FACTORY, in document order;
   * getElementsByTagName matches descendants at any depth. It returns null when no factory exists
   * at all, but an empty enumeration when factories exist without HELPSET children.
   */
  public Enumeration getEEHelpSets() throws GNVException
  {
    Element lRootElem = getDocument().getDocumentElement();
    NodeList lEENodeList = lRootElem.getElementsByTagName("COMPONENT_FACTORY");
    Enumeration lEnum = null;
    if (lEENodeList.getLength() > 0)
    {
      Vector lEEHelpSets = new Vector(lEENodeList.getLength());
      for (int i=0; i<lEENodeList.getLength(); i++)
      {
        Element lEENode = (Element)lEENodeList.item(i);
        NodeList lHelpSetNodeList = lEENode.getElementsByTagName("HELPSET");
        for (int hsn = 0; hsn < lHelpSetNodeList.getLength(); hsn++)
        {
          Element lHelpSetNode = (Element)lHelpSetNodeList.item(hsn);
          String lHelpSetName = GNVXMLDocument.getNodeStringValue(lHelpSetNode);
          lEEHelpSets.addElement(lHelpSetName);
        }
      }
      lEnum = lEEHelpSets.elements();
    }
    return lEnum;
  }

  public String getFrameworkFactory() throws GNVException
  {
    return findConfigElement("FRAMEWORKFACTORY");
  }

  public int getNodeListLength(String asNodeName) throws GNVException
  {
    Element lRootElem = getDocument().getDocumentElement();
    // Counts matching elements at any depth under the root, not just direct children.
    return lRootElem.getElementsByTagName(asNodeName).getLength();
  }

  public Locale getLocale()
  {
    Locale retLocale = null;
    String lsLanguage;
    String lsCountry;
    try
    {
      // Both elements are required; if either is missing the result is null and the constructor
      // leaves the JVM default locale as it was. For "en" and "US" the result is the en_US locale.
      lsLanguage = findConfigElement("LANGUAGE");
      lsCountry  = findConfigElement("COUNTRY");
    }
    catch (GNVException e)
    {
      return null;
    }
    return new Locale(lsLanguage, lsCountry);
  }

  /**
   * Returns an Enumeration of 'Recent Projects'
   * Returns a GNVKeyValuePair, where the key is the name of the project,
   * value is the complete path and file name of the project
   */
  public Enumeration getRecentProjects() throws GNVException
  {
    // Every RECENTPROJECT must have PROJECTNAME and FILENAME, or getChildNodeString throws partway
    // through; null is returned when there are no projects at all.
    Element lRootElem = getDocument().getDocumentElement();
    NodeList lNodeList = lRootElem.getElementsByTagName("RECENTPROJECT");
    Enumeration lEnum = null;
    if (lNodeList.getLength() > 0)
    {
      Vector lVect = new Vector(lNodeList.getLength());
      for (int i=0; i<lNodeList.getLength(); i++)
      {
        Element lChild = (Element)lNodeList.item(i);
        String lsName = getChildNodeString("PROJECTNAME", lChild, true);
        String lsFileName = getChildNodeString("FILENAME", lChild, true);
        GNVKeyValuePair lPair = new GNVKeyValuePair(lsName, lsFileName);
        lVect.addElement(lPair);
      }
      lEnum = lVect.elements();
    }
    return lEnum;
  }

  /**
   * Set the list of most recently used projects.  Writes the list to the
   * config file, given an Enumeration of projects, where each project
   * is represented as a GNVKeyValuePair: the key is the project's name, the value
   * is the complete path and file name of the project.
   */
  public void setRecentProjects(Enumeration aEnum) throws GNVException
  {
    Element lRootElem = null;
    Element lOldRoot = null;
    Node lRootSibling = null;
    // Only the first RECENTPROJECTSLIST in the document is rebuilt; without one, nothing changes
    // and a message goes to standard error.
    NodeList lNodeList = getDocument().getDocumentElement().getElementsByTagName("RECENTPROJECTSLIST");
    if (lNodeList.getLength() > 0)
    {
      // The old list is detached first; its project elements are reused in the new list.
      lOldRoot = (Element)lNodeList.item(0);
      // The parent and next sibling are remembered before detaching so the new list can be
      // inserted at the same position; when the old list was the last child the sibling is null,
      // and insertBefore then appends.
      lRootElem = (Element)lOldRoot.getParentNode();
      lRootSibling = lOldRoot.getNextSibling();
      lRootElem.removeChild(lOldRoot);
      Element lProjRoot = getDocument().createElement("RECENTPROJECTSLIST");
      // Now add the keyvaluepairs
      int maxProjects = getMaxRecentProjectsInMenu();
      // At most MAXRECENTPROJECTS entries are written: with a cap of 4 and six entries supplied,
      // the last two are never read. Old entries not chosen are dropped along with the detached
      // list.
      for (int i=0; aEnum.hasMoreElements() && i< maxProjects;i++)
      {
        Element lProject = null;
        GNVKeyValuePair lPair = (GNVKeyValuePair)aEnum.nextElement();
        String lsName = lPair.getKey();
        String lsPath = (String)lPair.getValue();

        // A project already listed under the same path is moved, not copied, so it keeps its old
        // PROJECTNAME and its RECENTXOBJECTSLIST; appendChild takes it out of the old list, so a
        // path supplied twice finds nothing the second time and gets a fresh element.
        lProject = getProjectWithPath(lOldRoot, lsPath);
        if ( lProject == null )
        {
          lProject = getDocument().createElement("RECENTPROJECT");
          GNVBase.createSubElement(lProject, "PROJECTNAME", lsName);
          GNVBase.createSubElement(lProject, "FILENAME", lsPath);
        }
        lProjRoot.appendChild(lProject);
      }
      lRootElem.insertBefore(lProjRoot, lRootSibling);
      // The rebuilt list is written to disk at once rather than waiting for a separate save call.
      save();
    }
    else
      System.err.println("Unable to find RECENTPROJECTSLIST");
  }

  /**
   * Get the Element with a FILENAME matching asPath
   * @param lRoot the root element of all project elements
   * @param asPath the path to be searched for
   */
  private Element getProjectWithPath(Element lRoot, String asPath) throws GNVException
  {
    // Returns the first project whose FILENAME GNVRuntimeUtil.compareNames accepts, or null; each
    // project scanned must have a FILENAME or the search throws.
    NodeList lProjectList = lRoot.getElementsByTagName("RECENTPROJECT");
    int liCount = lProjectList.getLength();
    for (int i=0; i < liCount; i++)
    {
      Element lChild = (Element)lProjectList.item(i);
      String lsFile = getChildNodeString("FILENAME", lChild, true);
      if ( GNVRuntimeUtil.compareNames(lsFile, asPath) )
        return lChild;
    }
    return null;
  }

  /**
   * Returns an Enumeration of 'Recent XObjects' (ie, components, actions
   * or connectors) for a project, given a project File
   * Returns a GNVKeyValuePair, where the key is the type of XObject (String),
   * value is the name of the XObject (String)
   */
 public Enumeration getRecentXObjects(File aFile) throws GNVException
 {
    // Each RECENTPROJECT's FILENAME is compared with aFile by File.compareTo, which compares
    // abstract path strings without resolving them, so differently written paths to the same file
    // do not match.
    Element lRootElem = getDocument().getDocumentElement();
    NodeList lNodeList = lRootElem.getElementsByTagName("RECENTPROJECT");
    Enumeration lEnum = null;
    if (lNodeList.getLength() > 0)
    {
      // Objects from every matching project go into one vector; the result is null when there are
      // no projects at all, but an empty enumeration when none match.
      Vector lVect = new Vector(lNodeList.getLength());
      for (int i=0; i<lNodeList.getLength(); i++)
      {
        Element lChild = (Element)lNodeList.item(i);
        String lsName = getChildNodeString("FILENAME", lChild, true);
        File lFile = new File(lsName);
        // Check to see if it's the right project
        if (lFile.compareTo(aFile) == 0)
        {
          // Only the first RECENTXOBJECTSLIST under a matching project is read, and each
          // RECENTXOBJECT needs both XOBJECTNAME and XOBJECTTYPE.
          NodeList lNodeList2 = lChild.getElementsByTagName("RECENTXOBJECTSLIST");
          if (lNodeList2.getLength() > 0)
          {
            Element lObjectRoot = (Element)lNodeList2.item(0);
            NodeList lObjectList = lObjectRoot.getElementsByTagName("RECENTXOBJECT");
            // Now loop through them all!
            for (int x=0; x<lObjectList.getLength(); x++)
            {
              // lChild and lsName are reused for the object entries; the outer loop fetches its
              // next project from the node list, so the outer scan is not affected.
              lChild = (Element)lObjectList.item(x);
              lsName = getChildNodeString("XOBJECTNAME", lChild, true);
              String lsType = getChildNodeString("XOBJECTTYPE", lChild, true);
              GNVKeyValuePair lPair = new GNVKeyValuePair(lsType, lsName);
              lVect.addElement(lPair);
            }
          }
        }
      }
      lEnum = lVect.elements();
    }
    return lEnum;
 }

  /**
   * Writes out an Enumeration of the most recently used XObjects
   * for a given project.  The project is specified by its
   * File (input-parameter aProject.) Each XObject is a GNVKeyValuePair, where
   * the key is the type of XObject (String) and the value is its name (String)
   * The XObject names must be only the name of the XObject, without the
   * preceding path information.
   */
  public void setRecentXObjects(File aProject, Enumeration aEnum) throws GNVException
  {
    // Projects are matched by File.compareTo against FILENAME, as in getRecentXObjects; when no
    // RECENTPROJECT exists at all the method returns silently without saving.
    Element lRootElem = getDocument().getDocumentElement();
    Element lObjRoot = null;
    NodeList lNodeList = lRootElem.getElementsByTagName("RECENTPROJECT");
    if (lNodeList.getLength() > 0)
    {
      // Try to get the XObjectList root element
      for (int i=0;i<lNodeList.getLength(); i++)
      {
        Element lChild = (Element)lNodeList.item(i);
        String lsName = getChildNodeString("FILENAME", lChild, true);
        File lFile = new File(lsName);
        if (lFile.compareTo(aProject) == 0)
        {
          // Found the correct one
          NodeList lNodeList2 = lChild.getElementsByTagName("RECENTXOBJECTSLIST");
          // An existing list is emptied rather than replaced, so it keeps its position under the
          // project element.
          if (lNodeList2.getLength() > 0)
          {
            // Reset the list since all objects are written again
            lObjRoot = (Element)lNodeList2.item(0);
            // The first child is removed until none remain, which also drops text and other
            // non-element children.
            while (lObjRoot.hasChildNodes())
               lObjRoot.removeChild(lObjRoot.getFirstChild());
          }
          if (lObjRoot == null)
          {
            lObjRoot = getDocument().createElement("RECENTXOBJECTSLIST");
            lChild.appendChild(lObjRoot);
          }
        }
      }
      // Every remaining entry is written, with no cap like the one setRecentProjects applies;
      // lObjRoot is the list set up for a matching project, and a miss is only reported on
      // standard error.
      if (lObjRoot != null)
      {
        // Found the correct Project and XObjectList, now write the XObjects!
        while (aEnum.hasMoreElements())
        {
          // The key of each KeyValuePair is the type of the XObject, and the value is its name
          GNVKeyValuePair kvp = (GNVKeyValuePair)aEnum.nextElement();
          // Each entry becomes a RECENTXOBJECT holding XOBJECTTYPE from the pair's key and
          // XOBJECTNAME from its value, the layout getRecentXObjects reads back.
          Element lObjElem = getDocument().createElement("RECENTXOBJECT");
          GNVBase.createSubElement(lObjElem, "XOBJECTTYPE", kvp.getKey());
          GNVBase.createSubElement(lObjElem, "XOBJECTNAME", (String)kvp.getValue());
          lObjRoot.appendChild(lObjElem);
        }
        save();
      }
      else
         System.err.println("Unable to add recent objects: no matching project");
    }
  }

  /**
   * For DesignerWebMaster
   * Get an enumeration of the 'Topic' elements that represent the
   * location of each sub-topic for the web-based help in DesignerWEbMaster.
   * Each KVP contains the name of the topic as the key, and the URL of the topic as the value
   */
  public Enumeration getWebSubTopicElements() throws GNVException
  {
    // XCOMMERCEWEB must exist or rt000501 is thrown, yet TOPIC elements are collected from the
    // whole document, not only from under it; null is returned when there are none.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Enumeration lEnum = null;
    Element lWebElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "XCOMMERCEWEB");
    if ( lWebElem != null )
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("TOPIC");
      if (lNodeList.getLength() > 0)
      {
        Vector lVect = new Vector(lNodeList.getLength());
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          // Each TOPIC needs TITLE and TOPICURL; the pair's key is the title and its value is the
          // URL.
          String lsName = getChildNodeString("TITLE", lChild, true);
          String lsURL = getChildNodeString("TOPICURL", lChild, true);
          GNVKeyValuePair lPair = new GNVKeyValuePair(lsName, lsURL);
          lVect.addElement(lPair);
        }
        lEnum = lVect.elements();
      }
    }
    else
      throw new GNVException("rt000501");
    return lEnum;
  }

  public String findConfigElement(String asElementName) throws GNVException
  {
    // Shared by most getters: a missing element becomes a GNVException with key rt000502 naming
    // the element, so callers wanting a default must catch it.
    String lsValue = findOptionalConfigElement(asElementName);
    if (lsValue == null)
      throw new GNVException("rt000502", new Object[]{asElementName});
    return lsValue;
  }

  public String findOptionalConfigElement(String asElementName)
  {
    // The search starts at the root and covers the whole tree, so each setting name is expected to
    // appear once; the lookup needs a document, which a failed construction leaves null.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, asElementName);
    if (lElem != null)
    {
      return GNVXMLDocument.getNodeStringValue(lElem);
    }
    else
      return null;
  }

  public String getChildNodeString(String asElemName, Element aElem, boolean abRequired) throws GNVException
  {
    // Searches only under aElem; the third argument to findDescendentNode is passed as true here,
    // unlike the root-level lookups.
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(aElem, asElemName, true);
    // A required element that is missing raises rt000502; an optional one that is missing yields
    // the empty string rather than null.
    if (lElem == null && abRequired)
      throw new GNVException("rt000502", new Object[]{asElemName});
    String lsValue = "";
    if (lElem != null)
      lsValue = GNVXMLDocument.getNodeStringValue(lElem);
    return lsValue;
  }

  /**
   * Set the value of the config file element having the given name
   */
  public void setConfigElement(String asElementName, String asValue) throws GNVException
  {
    // Updates only an existing element and never creates one; the change is in memory until save
    // is called.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, asElementName);
    if (lElem == null)
    {
      // Key rt000503 is used for a missing element on write, distinct from rt000502 on read.
      throw new GNVException("rt000503", new Object[]{asElementName});
    }
    GNVXMLDocument.setNodeStringValue(lElem, asValue);
  }

  /**
   * Returns a string with the HTTP Proxy host. This method queries
   * the config document for the HTTPPROXYHOST node. Note that this does
   * not do any checks to see if in fact it is a valid (syntactically)
   * http host string. Throws a GNVException if this setting does not exist.
   */
  public String getHttpHost() throws GNVException
  {
    // No default; callers must handle the GNVException when the element is missing.
    return findConfigElement("HTTPPROXYHOST");
  }

  /**
   * Returns a string with the HTTP Proxy port. This method queries
   * the config document for the HTTPPROXYPORT node. Note that this does
   * not do any checks to see if in fact it is a valid port.
   * Throws a GNVException if this setting does not exist.
   */
  public String getHttpPort() throws GNVException
  {
    // Returned as text, not as a number; no parsing or range check happens here.
    return findConfigElement("HTTPPROXYPORT");
  }

  public String getHttpNonProxyHosts() throws GNVException
  {
    // Returned as stored, with no splitting into separate host names.
    return findConfigElement("HTTPNONPROXYHOSTS");
  }

  /**
   * Returns a string with the FTP Proxy host. This method queries
   * the config document for the FTPPROXYHOST node. Note that this does
   * not do any checks to see if in fact it is a valid (syntactically)
   * ftp host string. Throws a GNVException if this setting does not exist.
   */
  public String getFtpHost() throws GNVException
  {
    // Throws when FTPPROXYHOST is missing; setFtpHost likewise cannot create it.
    return findConfigElement("FTPPROXYHOST");
  }

  public void setFtpHost(String asHost) throws GNVException
  {
    setConfigElement("FTPPROXYHOST", asHost);
  }

  /**
   * Returns a string with the FTP Proxy port. This method queries
   * the config document for the FTPPROXYPORT node. Note that this does
   * not do any checks to see if in fact it is a valid port.
   * Throws a GNVException if this setting does not exist.
   */
  public String getFtpPort() throws GNVException
  {
    // Text form of the port, unparsed, as with getHttpPort.
    return findConfigElement("FTPPROXYPORT");
  }

   public void setFtpPort(String asPort) throws GNVException
   {
     // Update-only, like the other setConfigElement setters.
     setConfigElement("FTPPROXYPORT", asPort);
   }

   public String getFTPProxyUserName() throws GNVException
   {
     // The user name is stored as plain element text and returned as is.
     return findConfigElement("FTPPROXYUSER");
   }

   public void setFtpProxyUserName(String asUser) throws GNVException
   {
     // Update-only; a missing FTPPROXYUSER makes this throw rather than add the element.
     setConfigElement("FTPPROXYUSER", asUser);
   }

   public String getFTPProxyPassword() throws GNVException
   {
     // Returned exactly as stored in the document.
     return findConfigElement("FTPPROXYPWD");
   }

   public void setFtpProxyPassword(String asPwd) throws GNVException
   {
     // Stored as plain element text; the document holds it only until save writes it out.
     setConfigElement("FTPPROXYPWD", asPwd);
   }

   public String getFTPProxyConnectionType() throws GNVException
   {
     // Throws GNVException when the element is missing; no default connection type is supplied.
     return findConfigElement("FTPPROXYCONTYPE");
   }

   public void setFTPProxyConnectionType(String asConType)
   {
     Document lDoc = getDocument();
     Element lRootElem = lDoc.getDocumentElement();
     // Unlike the other FTP setters, a missing FTPPROXYCONTYPE is created under SYSTEM instead of
     // raising an exception.
     Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "FTPPROXYCONTYPE");
     Element lSysElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "SYSTEM");
     if (lElem == null)
       GNVBase.createSubElement(lSysElem, "FTPPROXYCONTYPE", asConType);
     else
       GNVXMLDocument.setNodeStringValue(lElem, asConType);
   }

   public boolean getProxyNTLMProtected()
   {
     try
     {
       String lsVal = findConfigElement("PROXYNTLMPROTECTED");
       // Surrounding whitespace is trimmed before the case-insensitive comparison, so " ON "
       // counts; a missing element gives false.
       return lsVal.trim().equalsIgnoreCase("on");
     }
     catch (GNVException e){}
     return false;
   }

   public void setProxyNTLMProtected(boolean abProtect)
   {
     // Writes "on" or "off" through setNTLMCredentials, which can create the element, unlike
     // setConfigElement.
     if (abProtect)
       setNTLMCredentials("PROXYNTLMPROTECTED", "on");
     else
       setNTLMCredentials("PROXYNTLMPROTECTED", "off");
   }

   public String getNTLMUser()
   {
     // A missing NTLMUSER gives the empty string rather than an exception.
     try { return findConfigElement("NTLMUSER"); }
     catch (GNVException e) {return "";}
   }

   public void setNTLMUser(String asUser)
   {
     // Creates the element if needed, as described in setNTLMCredentials.
     setNTLMCredentials("NTLMUSER", asUser);
   }

   public String getNTLMPassword()
   {
     // Empty string when NTLMPWD is missing.
     try { return findConfigElement("NTLMPWD"); }
     catch (GNVException e) {return "";}
   }

   public void setNTLMPassword(String asPwd)
   {
     // Stored as plain element text through setNTLMCredentials, which may create the element.
     setNTLMCredentials("NTLMPWD", asPwd);
   }

   public String getNTLMDomain()
   {
     // Empty string when NTLMDOMAIN is missing.
     try { return findConfigElement("NTLMDOMAIN"); }
     catch (GNVException e) {return "";}
   }

   public void setNTLMDomain(String asDomain)
   {
     // Goes through the same find-or-create path as the other NTLM setters.
     setNTLMCredentials("NTLMDOMAIN", asDomain);
   }

   private void setNTLMCredentials(String asTagName, String asValue)
   {
     // Three cases: an element with this tag anywhere in the document is updated in place;
     // otherwise a child is added under the first NTLMCREDENTIALS; otherwise NTLMCREDENTIALS is
     // first created under the first PROXYSERVERINFO. Without PROXYSERVERINFO nothing changes and
     // a message goes to standard error. Nothing is saved here.
     Element lDocElem = getDocument().getDocumentElement();
     Element lCredElem = (Element)GNVXMLDocument.findDescendentNode(lDocElem, asTagName);
     if (lCredElem != null)
       GNVXMLDocument.setNodeStringValue(lCredElem, asValue);
     else
     {
       NodeList lNodeList = lDocElem.getElementsByTagName("NTLMCREDENTIALS");
       Element lNTLMCred = null;
       if (lNodeList.getLength() == 0)  // must create both credentials root and sub-element
       {
         lNodeList = lDocElem.getElementsByTagName("PROXYSERVERINFO");
         if (lNodeList.getLength() == 0)
         {
           System.err.println("Unable to find PROXYSERVERINFO");
           return;
         }
         lNTLMCred = GNVBase.createSubElement((Element)lNodeList.item(0), "NTLMCREDENTIALS");
       }
       else
         lNTLMCred = (Element)lNodeList.item(0);
       GNVBase.createSubElement(lNTLMCred, asTagName, asValue);
     }
   }

  public String getCoreVersion() throws GNVException
  {
    // Compared with each factory's MIN_CORE_VERSION in getXObjectStatus; a missing value throws
    // out of that method.
    return findConfigElement("CORE_VERSION");
  }
  public String getMinEnablerVersion() throws GNVException
  {
    // Compared with each factory's ENABLER_VERSION in getXObjectStatus.
    return findConfigElement("MIN_ENABLER_VERSION");
  }
  public boolean getFESIDotSyntaxForExpr()
  {
    String lsFESISyntaxForExpr = "false";
    try
    {
    // Enables dot syntax for DOM expressions
      lsFESISyntaxForExpr = findConfigElement("DOM_DOT_SYNTAX");
    }
    catch (GNVException e) {}
    // True only for "true" in any case; a missing element leaves "false". The constructor reads
    // this once per class loader.
    if (lsFESISyntaxForExpr.equalsIgnoreCase("true"))
      return true;
    else
      return false;
  }

  public int getXObjectFactoryCount() throws GNVException
  {
    // Counts COMPONENT_FACTORY elements anywhere in the document, not only under
    // INSTALLED_COMPONENTS.
    return getNodeListLength("COMPONENT_FACTORY");
  }

  /**
   * Returns the COMPONENT_FACTORY element for the given XObject type name.
   */
  public Element getXObjectElement(String asXObjectType) throws GNVException
  {
    // INSTALLED_COMPONENTS must exist or rt000504 is thrown, but the factories themselves are
    // collected from the whole document. The first one whose NAME equals the type ignoring case is
    // returned, null if none; every factory scanned before a match must have a NAME.
    Element lXObjectElem = null;
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Element lCompElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "INSTALLED_COMPONENTS");
    if (lCompElem != null)
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("COMPONENT_FACTORY");
      if (lNodeList.getLength() > 0)
      {
        Vector lVect = new Vector(lNodeList.getLength());
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          String lsName = getChildNodeString("NAME", lChild, true);
          if (lsName.equalsIgnoreCase(asXObjectType))
          {
            lXObjectElem = lChild;
            break;
          }
        }
      }
    }
    else
      throw new GNVException("rt000504");

    return lXObjectElem;
  }

  /**
   * Returns a list of strings that represent other enabler component factories used by this enabler.
   * May be null
   */
  public Enumeration getXObjectDeployableTypes(String asXObjectType)
  {
    // Null is returned when the type is unknown, when any GNVException occurs, or when no NAME
    // children are found; otherwise each NAME text under DEPLOYABLE_AS is listed in order.
    Enumeration lEnum = null;
    Element lXObjectElem = null;
    try
    {
      lXObjectElem = getXObjectElement(asXObjectType);
      if (lXObjectElem != null)
      {
        Element lDeployElem = GNVBase.getSubElement(lXObjectElem, "DEPLOYABLE_AS");
        Element[] lNames = GNVBase.getSubElements(lDeployElem, "NAME");
          if (lNames != null)
          {
            Vector lvNames = new Vector();
            for (int i = 0; i < lNames.length; i++)
              lvNames.add(GNVBase.getElementString(lNames[i]));
            lEnum = lvNames.elements();
          }
      }
    }
    catch (GNVException e) {}
    return lEnum;
  }

  /**
   * Return the Deploy Manager element from the xconfig.xml
   */
  public Element getDeployManager()
  {
    // Returns the first DEPLOY_MANAGER element itself, or null, so callers edit the live document.
    Element lRootElem = getDocument().getDocumentElement();
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "DEPLOY_MANAGER");
    return lElem;
  }

  public String[] getXObjectFactoryPath(String asXObjectType) throws GNVException
  {
    // Index 0 holds the NONVISUAL class and index 1 the VISUAL class; both are required, and null
    // means the type is not installed.
    Element lXObjectElm = getXObjectElement(asXObjectType);
    if (lXObjectElm != null)
    {
      String[] lsFactoryPaths = new String[2];
      lsFactoryPaths[0] = getChildNodeString("NONVISUAL", lXObjectElm, true);
      lsFactoryPaths[1] = getChildNodeString("VISUAL", lXObjectElm, true);
      return lsFactoryPaths;
    }
    else return null;
  }
  /**
   * Retrieves all the visual or non-visual XObject factory classes
   * and returns them as an Enumeration of KeyValuePairs.  The 'key' is the
   * type of the factory (String), the 'value' is the full class path of
   * the factory (String)
   */
  public Enumeration getXObjectFactories(boolean abVisual) throws GNVException
  {
    // The pair's key is the factory NAME and the value is its VISUAL or NONVISUAL class text; null
    // is returned when no factories exist, and rt000504 when INSTALLED_COMPONENTS is missing.
    final String lsType = abVisual ? "VISUAL" : "NONVISUAL";
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Enumeration lEnum = null;
    Element lCompElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "INSTALLED_COMPONENTS");
    if (lCompElem != null)
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("COMPONENT_FACTORY");
      if (lNodeList.getLength() > 0)
      {
        Vector lVect = new Vector(lNodeList.getLength());
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          String lsName = getChildNodeString("NAME", lChild, true);
          String lsFileName = getChildNodeString(lsType, lChild, true);
          GNVKeyValuePair lPair = new GNVKeyValuePair(lsName, lsFileName);
          lVect.addElement(lPair);
        }
        lEnum = lVect.elements();
      }
    }
    else
      throw new GNVException("rt000504");

    return lEnum;
  }

  public Hashtable getAllXObjectStatus() throws GNVException
  {
    // Keys are the types lowercased, so "Foo" and "foo" share one entry and the later factory
    // replaces the earlier one. Each status is computed fresh, which loads each external factory
    // class.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Hashtable lTable = null;
    Element lCompElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "INSTALLED_COMPONENTS");
    if (lCompElem != null)
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("COMPONENT_FACTORY");
      if (lNodeList.getLength() > 0)
      {
        lTable = new Hashtable(lNodeList.getLength());
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          GNVXObjectStatus lStatus = getXObjectStatus(lChild);
          lTable.put(lStatus.getType().toLowerCase(), lStatus);
        }
      }
    }
    else
      throw new GNVException("rt000504");

    return lTable;
  }

  private GNVXObjectStatus getXObjectStatus(Element aChild) throws GNVException
  {
    // Three checks run in turn, build number, enabler version and core version; each failure sets
    // the status to false and replaces the detail message, so the message of the last failing
    // check is the one kept.
    String lsType = getChildNodeString("NAME", aChild, true);
    String lsCore = getChildNodeString("CORE_ENABLER", aChild, true);
    boolean lbCore = Boolean.valueOf(lsCore).booleanValue();
    boolean lbStatus = true;
    GNVMessage lMsg = new GNVMessage("rt000507");
    String lsDetail = lMsg.getText();
    // Optional, so a factory without ENABLER_LICENSE gets the empty string.
    String lsLicense = getChildNodeString("ENABLER_LICENSE", aChild, false);

    //Since trial enablers are shown by default, there is a possibility
    // one user has trial enabler and one user does not, so ideally
    // this could lead to inconsistence in xml files. So we will check the
    // enabled branch to see if core enabler is disabled
    Element lElem = (Element)GNVXMLDocument.findDescendentNode(aChild, "ENABLER_LICENSE", true);
    // DOM getAttribute returns an empty string when the attribute is absent, so a license element
    // without enabled counts as enabled, as does any case of "true".
    boolean lbEnabled = true;
    if (lElem != null)
    {
      String lsEn = lElem.getAttribute("enabled");
      lbEnabled = ((lsEn == null) || (lsEn.trim().equals("")) || (lsEn.equalsIgnoreCase("true")));
    }
    String lsClass = getChildNodeString("NONVISUAL", aChild, true);

    // The enabled flag only controls whether a load failure is printed; -1 means no build number
    // could be obtained.
    int liBuild = getXObjectBuildNumber(lsClass, lbEnabled);
    String lsPatchVersion = getXObjectPatchVersion(lsClass);

    if (liBuild == -1) // the build number could not be read from the factory
    {
      lbStatus = false;
      // Core enablers get rt000509; others get rt000508, except one type name that has its own
      // message, rt000515.
      if (lbCore == false)
      {
        // SAP gets its own message
        if (lsType.toLowerCase().equals("sap"))
        {
          // The type name is lowercased before comparison, so this branch is taken whatever case
          // the NAME uses.
          lMsg = new GNVMessage("rt000515", new Object[]{lsClass});
        }
        else
        {
          lMsg = new GNVMessage("rt000508", new Object[]{lsClass});
        }
      }
      else
      {
        lMsg = new GNVMessage("rt000509", new Object[]{lsClass});
      }
      lsDetail = lMsg.getText();
    }

    String lsVer = getChildNodeString("ENABLER_VERSION", aChild, true);
    // Fails when compareVersions returns a negative result for the pair of this enabler's version
    // and MIN_ENABLER_VERSION; both elements are required.
    if (GNVVersionUtil.compareVersions(lsVer, getMinEnablerVersion()) < 0)
    {
      lbStatus = false;
      if (!lbCore)// i.e if not core enabler
      {
        lMsg = new GNVMessage("rt000510", new Object[]{getMinEnablerVersion()});
      }
      else
      {
        lMsg = new GNVMessage("rt000511", new Object[]{getMinEnablerVersion()});
      }
      lsDetail = lMsg.getText();
    }

    String lsMinCore = getChildNodeString("MIN_CORE_VERSION", aChild, true);
    // Here the arguments are reversed: the running core version is compared with this factory's
    // MIN_CORE_VERSION.
    if (GNVVersionUtil.compareVersions(getCoreVersion(), lsMinCore) < 0)
    {
      lbStatus = false;
      if (!lbCore)// i.e if not core enabler
      {
        lMsg = new GNVMessage("rt000512", new Object[]{lsMinCore});
      }
      else
      {
        lMsg = new GNVMessage("rt000513", new Object[]{lsMinCore});
      }
      lsDetail = lMsg.getText();
    }

    // doesUseNewLicenseScheme returns false in this class, so the license text is blanked only
    // when a subclass overrides it.
    if (doesUseNewLicenseScheme())
      lsLicense = "";

    GNVXObjectStatus lStatus= new GNVXObjectStatus(lsType, lbCore, lsVer,
                                                   liBuild, lbStatus, lsDetail,
                                                   lsLicense, lsPatchVersion,
                                                   lbEnabled);

    return lStatus;
  }

  /**
    Returns the status of the given XObject
   */
  public GNVXObjectStatus getXObjectStatus (String asXObjectType) throws GNVException
  {
    // The first factory whose NAME matches ignoring case gets a status; null means no match, and a
    // missing INSTALLED_COMPONENTS throws rt000504.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    GNVXObjectStatus lStatus = null;
    Element lCompElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "INSTALLED_COMPONENTS");
    if (lCompElem != null)
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("COMPONENT_FACTORY");
      if (lNodeList.getLength()> 0)
      {
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          String lsType = getChildNodeString("NAME", lChild, true);
          if (lsType.equalsIgnoreCase(asXObjectType))
          {
            lStatus = getXObjectStatus(lChild);
            break;
          }
        }
      }
    }
    else
      throw new GNVException("rt000504");

    return lStatus;
  }

 public int getActionFactoryCount() throws GNVException
 {
   // Counts ACTION_FACTORY elements anywhere in the document.
   return getNodeListLength("ACTION_FACTORY");
 }

  /**
   * Returns an enumeration of KeyValuePair objects.  Each KVP contains the full
   * classpath of the action factory as its value, and the name of the factory as its key (String)
   */
  public Enumeration getActionFactories(boolean abVisual) throws GNVException
  {
    // Same shape as getXObjectFactories, but gated on INSTALLED_ACTIONS and failing with rt000505
    // when it is missing.
    final String lsType = abVisual ? "VISUAL" : "NONVISUAL";
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Enumeration lEnum = null;
    Element lActionsElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "INSTALLED_ACTIONS");
    if (lActionsElem != null)
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("ACTION_FACTORY");
      if (lNodeList.getLength() > 0)
      {
        Vector lVect = new Vector(lNodeList.getLength());
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          String lsName = getChildNodeString("NAME", lChild, true);
          String lsFileName = getChildNodeString(lsType, lChild, true);
          GNVKeyValuePair lPair = new GNVKeyValuePair(lsName, lsFileName);
          lVect.addElement(lPair);
        }
        lEnum = lVect.elements();
      }
    }
    else
      throw new GNVException("rt000505");
    return lEnum;
  }

  /**
   * Retrieves the number of driver factory classes from installed_drivers
   */
  public int getDriverCount()
  {
    // Returns 0 rather than an exception when no document element can be counted.
    int liCount = 0;
    try { liCount = getNodeListLength("XOBJECT_STORE_DRIVER"); }
    catch (GNVException e) {}
    return liCount;
  }

  /**
   * Returns all driver names and its class name as a key value pair
   */
  public Enumeration getDrivers() throws GNVException
  {
    // Unlike the component and action lists, a missing INSTALLED_DRIVERS returns null instead of
    // throwing; each driver needs NAME and CLASS, which become the pair's key and value.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Enumeration lEnum = null;
    Element lActionsElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "INSTALLED_DRIVERS");
    if (lActionsElem != null)
    {
      NodeList lNodeList = lRootElem.getElementsByTagName("XOBJECT_STORE_DRIVER");
      if (lNodeList.getLength() > 0)
      {
        Vector lVect = new Vector(lNodeList.getLength());
        for (int i=0; i<lNodeList.getLength(); i++)
        {
          Element lChild = (Element)lNodeList.item(i);
          String lsName = getChildNodeString("NAME", lChild, true);
          String lsClassName = getChildNodeString("CLASS", lChild, true);
          GNVKeyValuePair lPair = new GNVKeyValuePair(lsName, lsClassName);
          lVect.addElement(lPair);
        }
        lEnum = lVect.elements();
      }
    }
    return lEnum;
  }


  //--------------------------------------------------------------------------
  public String getMaskLicense()
  {
    // Null after a failed license check, and also when this instance was built without a check and
    // nothing has set it.
    return msMaskLicense;
  }


  public void setMaskLicense(String asMaskLicense)
  {
    msMaskLicense = asMaskLicense;
  }


  public static String getFullLicense()
  {
    // Shared by every instance; the constructor replaces it after each license check.
    return msFullLicense;
  }

  public static void setFullLicense(String asFullLicense)
  {
    // Takes effect only for license checks made afterwards; updateCoreLicense sets it before
    // building a new instance.
    msFullLicense = asFullLicense;
  }

  public String getHttpHandlerType()
  {
    try
    {
      // Uppercased, so "xcd" and "XCD" compare the same for callers; a missing element gives
      // "XCD".
      return findConfigElement("XCD_HTTP_HANDLER").toUpperCase();
    }
    catch (GNVException e){}
    return "XCD";
  }

  //--------------------------------------------------------------------------
  public void setHttpHandlerType(String asHandlerType) throws GNVException
  {
    // Stored in the case given; only the getter uppercases it.
    setConfigElement("XCD_HTTP_HANDLER", asHandlerType);
  }

  // Licensing support
  //--------------------------------------------------------------------------
  public static int getLicenseDaysLeft()
  {
    // Static, so it reflects the most recent successful check by any instance, or 0 if none.
    return miLicenseDaysLeft;
  }

  public void setLicenseDaysLeft(int aiLicenseDays)
  {
    miLicenseDaysLeft = aiLicenseDays;
  }

  public static String getCompanyName()
  {
    // Null until some instance passes the license check.
    return msCompany;
  }

  private void setCompanyName(String asCompany)
  {
    msCompany = asCompany;
  }

  private int getXObjectBuildNumber (String asFactoryClass, boolean abPrintError)
  {
    // Factories in the two built-in package prefixes report the runtime's own build number. Any
    // other class is loaded and searched for a public static method named getBuildNumber returning
    // java.lang.Integer, not int, which is invoked with no arguments; a missing method or any
    // Throwable leaves -1.
    Integer lBuild = new Integer(-1);

    if(asFactoryClass.startsWith("com.syrorio.b2b.rt.factory") || asFactoryClass.startsWith("com.syrorio.b2b.ee.jdbc.rt"))
    {
      lBuild = Integer.valueOf(GNVBuildNumber.getBuildNumber());
    }
    else
    {
      try
      {
      // load the factory class and call its static getBuildNumber() method.

        ClassLoader lLoader = getClass().getClassLoader();
        // The runtime class's loader is tried first, with Class.forName as the fallback when it is
        // null.
        Class lFactoryClass = null;
        if (lLoader != null)
          lFactoryClass = lLoader.loadClass(asFactoryClass);
        else
          lFactoryClass = Class.forName(asFactoryClass);

        Method[] lMethods = lFactoryClass.getMethods();
        for (int i = 0; i<lMethods.length; i++)
        {
          String lsMethodName = lMethods[i].getName();
          String lsReturnType = lMethods[i].getReturnType().getName();
          int liModifiers = lMethods[i].getModifiers();
          if (lsMethodName.equals("getBuildNumber")
              && lsReturnType.equals("java.lang.Integer")
              && Modifier.isStatic(liModifiers))
          {
            lBuild =(Integer) lMethods[i].invoke(lFactoryClass, null);
            break;
          }
        }
      }
      catch (Throwable ex)
      {
        if (abPrintError)
        {
          System.out.println(new StringBuffer(ex.getClass().getName()).append(" : ").append(ex.getMessage()).toString());
         }
      }
    }
    return lBuild.intValue();
  }

  /**
   * To get the Patch version, first we find the "GNVPatchVersion"
   * class file in the actual XObject factory package. This is done
   * by replacing the last portion i.e. "GNVXXXXXFactory" by the string
   * "GNVPatchVersion"
   * For e.g. if the fuly qualified class name is:
   *    com.syrorio.b2b.sap.deposable.rt.SAPFactory
   * then the qualified GNVPatchVersion class name would be
   *    com.syrorio.b2b.sap.deposable.rt.GNVPatchVersion
   */
  private String getXObjectPatchVersion(String asFactoryClass)
  {
    // The package is cut right after the first ".rt.": for "x.y.rt.z.Factory" the index is 3,
    // substring(0, 7) is "x.y.rt.", and the class tried is "x.y.rt.GNVPatchVersion". A name
    // starting with ".rt." or lacking it gives no lookup, and any failure or a null result leaves
    // the empty string.
    String lsPatchVersion = "";
    if(asFactoryClass.startsWith("com.syrorio.b2b.rt.factory") || asFactoryClass.startsWith("com.syrorio.b2b.ee.jdbc.rt"))
    {
      lsPatchVersion = GNVPatchVersion.getPatchVersion();
    }
    else
    {
      try
      {
        // get the patch version class name
        int liIndex = asFactoryClass.indexOf(".rt.");
        // Class.forName is used here, unlike getXObjectBuildNumber, which asks the runtime class's
        // loader first.
        if (liIndex > 0)
        {
          String lsPatchVersionClassName = asFactoryClass.substring(0, liIndex+4) + "GNVPatchVersion";
          Class lPatchVersionClass = Class.forName(lsPatchVersionClassName);
          Method[] lMethods = lPatchVersionClass.getMethods();
          for (int i = 0; i<lMethods.length; i++)
          {
            String lsMethodName = lMethods[i].getName();
            String lsReturnType = lMethods[i].getReturnType().getName();
            int liModifiers = lMethods[i].getModifiers();
            if (lsMethodName.equals("getPatchVersion")
                && lsReturnType.equals("java.lang.String")
                && Modifier.isStatic(liModifiers))
            {
              lsPatchVersion =(String) lMethods[i].invoke(lPatchVersionClass, null);
              break;
            }
          }
          lsPatchVersion = ((lsPatchVersion == null) ? "" : lsPatchVersion);
        }
      }
      catch (Throwable ex){}
    }
    return lsPatchVersion;
  }

  public boolean isCachePrunerClassical() throws GNVException
  {
    boolean lRes = true;
    // Only "neural" in any case selects the other pruner; any other text keeps the classical one,
    // and a missing element throws.
    String lPrunerSetting = findConfigElement("COMPONENT_CACHE_PRUNER");
    if (lPrunerSetting != null && lPrunerSetting.equalsIgnoreCase("neural"))
      lRes = false;
    return lRes;
  }

  public long getJVMMinimumThresholdMem() throws GNVException
  {
    // 5000000 bytes is used only when the text does not parse as a long; a missing element throws.
    long lThresholdMem = 5000000L;
    String ls = findConfigElement("JVM_THRESHOLD_MEMORY");
    if (ls != null)
    {
      try { lThresholdMem = Long.parseLong(ls); } catch (Exception e) {}
    }
    return lThresholdMem;
  }

  public String getDefaultWsdlEditorStyleSheetPath()
  {
    // Every failure, including a missing element, gives the empty string.
    try { return findConfigElement("DEFAULT_WSDL_STYLESHEET"); }
    catch (Exception e) {return "";}
  }

  public void setDefaultWsdlEditorStyleSheetPath(String asStyleSheetPath) throws GNVException
  {
    // Update-only; the element must already exist.
    setConfigElement("DEFAULT_WSDL_STYLESHEET", asStyleSheetPath);
  }

  public String getCustomWsdlEditorStyleSheetPath()
  {
    // Empty string when CUSTOM_WSDL_STYLESHEET is missing or the lookup fails.
    try { return findConfigElement("CUSTOM_WSDL_STYLESHEET"); }
    catch (Exception e) {return "";}
  }

  public void setCustomWsdlEditorStyleSheetPath(String asStyleSheetPath) throws GNVException
  {
    // Update-only, like the default stylesheet setter.
    setConfigElement("CUSTOM_WSDL_STYLESHEET", asStyleSheetPath);
  }

  public String getWsdlSoapBindingUrl()
  {
    // Empty string on any failure, the same rule as the stylesheet getters.
    try { return findConfigElement("WSDL_SOAP_BINDING_URL"); }
    catch (Exception e) {return "";}
  }

  public void setWsdlSoapBindingUrl(String asStyleSheetPath) throws GNVException
  {
    // Writes the binding URL to an existing element; the parameter name does not change what is
    // stored.
    setConfigElement("WSDL_SOAP_BINDING_URL", asStyleSheetPath);
  }

  /**
   * Returns the value of the named user preference under XT_USER_PREFS,
   * or an empty string if it is not set.
   */
  public String getXTPreference(String asPrefName)
  {
    // The empty string is returned for a null or empty name, a missing XT_USER_PREFS, a missing
    // preference, or any Throwable while reading.
    String lsRetVal = "";
    if (asPrefName != null && asPrefName.length() != 0)
    {
      try
      {
        Document lDoc = getDocument();
        Element lRootElem = lDoc.getDocumentElement();
        Enumeration lEnum = null;
        Element lPrefsElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "XT_USER_PREFS");
        if (lPrefsElem != null)
          lsRetVal = GNVBase.getSubElementString(lPrefsElem, asPrefName, "");
      }
      catch (Throwable e) {}
    }
    return lsRetVal;
  }

  /**
   * Sets the named user preference under XT_USER_PREFS, creating the element if needed.
   */
  public void setXTPreference(String asPrefName, String asPrefValue)
  {
    // A null value is stored as the empty string; a missing XT_USER_PREFS is reported on standard
    // error and nothing is stored.
    if (asPrefName != null && asPrefName.length() > 0)
    {
      String lsRealValue = (asPrefValue == null) ? "" : asPrefValue;
      Document lDoc = getDocument();
      Element lRootElem = lDoc.getDocumentElement();
      Enumeration lEnum = null;
      Element lPrefsElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "XT_USER_PREFS");
      if (lPrefsElem == null)
      {
        System.err.println("Error.  xconfig.xml is missing the XT_USER_PREFS element.  Unable to save user preferences.");
      }
      else
      {
        Element lPref = GNVBase.getSubElement(lPrefsElem, asPrefName);
        if (lPref == null)
        {
          // The preference name becomes an element name, so it must be a valid XML name or
          // createElement throws a DOMException, which is not caught. Nothing is saved here.
          lPref = lDoc.createElement(asPrefName);
          lPrefsElem.appendChild(lPref);
        }
        GNVXMLDocument.setNodeStringValue(lPref, lsRealValue);
      }
    }
  }

  public Hashtable getLDAPConnectionInfo(String aLDAPConnName)
  {
    // The first LDAP_CONNECTION_INFO element in the document is read; null is returned when there
    // is none.
    Document lDoc = getDocument();
    Element lRootElem = lDoc.getDocumentElement();
    Hashtable lLDAPInfo = null;
    Element lLDAPConnInfo = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "LDAP_CONNECTION_INFO");
    if (lLDAPConnInfo != null)
    {
      lLDAPInfo = new Hashtable(6);
      // DOM getAttribute yields an empty string for an absent attribute, which keeps the Hashtable
      // free of the null values it would reject.
      lLDAPInfo.put("Name", lLDAPConnInfo.getAttribute("name"));
      lLDAPInfo.put("Host", lLDAPConnInfo.getAttribute("host"));
      lLDAPInfo.put("Port", lLDAPConnInfo.getAttribute("port"));
      lLDAPInfo.put("Login DN", lLDAPConnInfo.getAttribute("loginDn"));
      lLDAPInfo.put("Password", lLDAPConnInfo.getAttribute("password"));
      lLDAPInfo.put("Version", lLDAPConnInfo.getAttribute("version"));
    }
    return lLDAPInfo;
  }

  public boolean isUsingLDAPStore()
  {
    boolean lbRetInd = false;
    try
    {
      // True only for "LDAP" in any case; a missing PROJECT_STORE gives false.
      String ls = findConfigElement("PROJECT_STORE");
      if (ls != null)
        lbRetInd = ls.equalsIgnoreCase("LDAP");
    }
    catch (Exception e){}
    return lbRetInd;
  }

  public void setUsingLDAPStore(boolean abFlag)
  {
    try
    {
      // Writes "LDAP" or "FILE" and saves at once; if PROJECT_STORE is missing the exception comes
      // before save, so nothing is written.
      if (abFlag)
        setConfigElement("PROJECT_STORE", "LDAP");
      else
        setConfigElement("PROJECT_STORE", "FILE");
      save();
    }
    catch (GNVException e) {}
  }

  public boolean isStandaloneSuiteInstalled()
  {
    try
    {
      // A new license object is built on each call from the static full license and
      // CONFIGREVISION; a GNVException prints rt000514 and a stack trace and gives false.
      GNVLicense lLicense = new GNVLicense(msFullLicense, findMaskLicense(), GNVBuildNumber.getVersionNumber());
      return lLicense.isStandAloneSuiteInstalled();
    }
    catch (GNVException e)
    {
      System.out.println(new GNVMessage("rt000514").getText());
      e.printAllStackTraces();
      return false;
    }
  }

  public boolean isProfessionalSuiteInstalled()
  {
    try
    {
      // Same construction as isStandaloneSuiteInstalled, asking a different question of the
      // license.
      GNVLicense lLicense = new GNVLicense(msFullLicense, findMaskLicense(), GNVBuildNumber.getVersionNumber());
      return lLicense.isProfessionalSuiteInstalled();
    }
    catch (GNVException e)
    {
      System.out.println(new GNVMessage("rt000514").getText());
      e.printAllStackTraces();
      return false;
    }
  }

  public boolean isEnterpriseSuiteInstalled()
  {
    try
    {
      // Same construction again; getSuiteTypeString calls this before the professional check.
      GNVLicense lLicense = new GNVLicense(msFullLicense, findMaskLicense(), GNVBuildNumber.getVersionNumber());
      return lLicense.isEnterpriseSuiteInstalled();
    }
    catch (GNVException e)
    {
      System.out.println(new GNVMessage("rt000514").getText());
      e.printAllStackTraces();
      return false;
    }
  }

  public String getHelpBaseURI() throws GNVException
  {
    // Throws when HELPBASE is missing; there is no default base.
    return findConfigElement("HELPBASE");
  }

  public String getDesignerFrameworkFactoryName()
  {
    // The optional lookup plus the isEmpty check means a missing or empty element both fall back
    // to the built-in Swing factory class name.
    String lsFactoryName = findOptionalConfigElement("DESIGNER_FRAMEWORK_FACTORY");
    if (GNVStringUtil.isEmpty(lsFactoryName))
      lsFactoryName = "com.syrorio.b2b.dt.GVDesignerSwingFrameworkFactory";
    return lsFactoryName;
  }

  public String getSuiteTypeString()
  {
    String lsSuiteType = "";
    try
    {
      // Enterprise is checked first, so a license reporting both suites yields the rt000516 text;
      // neither gives the empty string. Each check builds its own license object.
      if (isEnterpriseSuiteInstalled())
        lsSuiteType = new GNVMessage("rt000516").getText();
      else if (isProfessionalSuiteInstalled())
        lsSuiteType = new GNVMessage("rt000517").getText();
      else
        lsSuiteType = "";
      return lsSuiteType;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public boolean doesUseNewLicenseScheme()
  {
    // Subclasses may return true; this one value decides whether getXObjectStatus blanks license
    // text and whether updateCoreLicense rewrites CONFIGREVISION.
    return false;
  }

  /**
  * Updates the core license and stores the new mask license in the
  * config file.
  */
  public static boolean updateCoreLicense (String asNewLicense)
  {
    // call the constructor with the license parameter set to false
    GNVConfig lConfig = new GNVConfig(false);
    //check to see which config file use against
    try
    {
      // This first instance is built without a license check and outside the try, so its load
      // failure propagates to the caller. The real work happens only under the old scheme: the new
      // full license is stored statically, a checking instance validates it against the current
      // CONFIGREVISION, and its mask license is written back and saved. Failures inside the try
      // print rt000522 and return false.
      if (!lConfig.doesUseNewLicenseScheme())
      {
        setFullLicense(asNewLicense);
        // construct a new GNVConfig lConfig object
        // this will make sure the license is update (read from file)
        lConfig = new GNVConfig();
        lConfig.setConfigElement("CONFIGREVISION", lConfig.getMaskLicense());
        lConfig.save();
      }
      return true;
    }
    catch (Exception e)
    {
      System.out.println(new GNVMessage ("rt000522", new Object[] {e.getMessage()}).getText());
      return false;
    }
  }

  public String getIDM2ProjectTemplate() throws GNVException
  {
    // Null is returned when either IDM2_WIZARD or its PROJECT_TEMPLATE is missing; otherwise the
    // template element's text.
    Element lRootElem = getDocument().getDocumentElement();
    Element lEnableIDM2Wizard = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "IDM2_WIZARD");
    if (lEnableIDM2Wizard == null)
    {
      return null;
    }
    Element lIDM2ProjectTemplate = (Element)GNVXMLDocument.findDescendentNode(lEnableIDM2Wizard, "PROJECT_TEMPLATE");
    if (lIDM2ProjectTemplate == null)
    {
      return null;
    }
    return GNVXMLDocument.getNodeStringValue(lIDM2ProjectTemplate);
  }

  public boolean isTargetNative(boolean abIDMDeployTargetIsLinux) throws GNVException
  {
     //lbIsLinux is false for all indications of Windows (NT, 95, 98, 2000, etc)
    boolean lbIsSourceLinux = GNVRuntimeUtil.isLinux();
    // Native means the machine running this code and the deploy target are on the same side of the
    // Linux check: a non-Linux host deploying to Linux gives false, and a Linux host deploying to
    // Linux gives true.
    if (lbIsSourceLinux == abIDMDeployTargetIsLinux)
      return true;
    else
      return false;
  }

  public boolean isEnabledIDM2Wizard() throws GNVException
  {
    Element lRootElem = getDocument().getDocumentElement();
    // The attribute name is the uppercase ENABLED, and only "true" in any case counts; a missing
    // wizard element gives false.
    Element lEnableIDM2Wizard = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "IDM2_WIZARD");
    if (lEnableIDM2Wizard == null)
    {
      return false;
    }
    String lsEnabled = lEnableIDM2Wizard.getAttribute("ENABLED");
    return "true".equalsIgnoreCase(lsEnabled);
  }

  public Enumeration getIDMDeployFileNames(boolean abIDMDeployTargetIsLinux) throws GNVException
  {
    Vector lVect = new Vector();
    // An empty enumeration, not null, is returned when the wizard is disabled.
    if (!isEnabledIDM2Wizard())
    {
      return lVect.elements();
    }
    Element lRootElem = getDocument().getDocumentElement();
    Element lEnableIDM2Wizard = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "IDM2_WIZARD");
    // FILE elements are collected at any depth under the wizard element.
    NodeList lNodeList = lEnableIDM2Wizard.getElementsByTagName("FILE");
    if (lNodeList.getLength() > 0)
    {
      lVect = new Vector(lNodeList.getLength());
      for (int i = 0; i < lNodeList.getLength(); i++)
      {
        Element lChild = (Element)lNodeList.item(i);
        String lsFileName = GNVXMLDocument.getNodeStringValue(lChild);
        String lsTargetOS = lChild.getAttribute("TARGET_OS");
        String lsOverwrite = lChild.getAttribute("OVERWRITE");
        String lsSuffix = lChild.getAttribute("SUFFIX");
        // A FILE without TARGET_OS is always included; NATIVE ones only when isTargetNative is
        // true, FOREIGN ones only when it is false, and any other TARGET_OS value is never
        // included.
        if (GNVStringUtil.isEmpty(lsTargetOS))
        {
          lVect.addElement(getUpdatedFileName(lsFileName, lsOverwrite, lsSuffix));
        }
        else
        {
          if (isTargetNative(abIDMDeployTargetIsLinux))
          {
            if ("NATIVE".equalsIgnoreCase(lsTargetOS))
            {
              lVect.addElement(getUpdatedFileName(lsFileName, lsOverwrite, lsSuffix));
            }

          }
         else
          {
            if ("FOREIGN".equalsIgnoreCase(lsTargetOS))
            {
              lVect.addElement(getUpdatedFileName(lsFileName, lsOverwrite, lsSuffix));
            }
          }
        }
      }
    }
    return lVect.elements();
  }

  // append flags for OVERWRITE & SUFFIX to file name.
  private String getUpdatedFileName(String asFileName, String asOverwrite, String asSuffix)
  {
    // Flags are appended in a fixed order: "a.txt" with both OVERWRITE and SUFFIX set to "true"
    // becomes "a.txt||OVERWRITE||SUFFIX"; any other attribute value adds nothing.
    String lsUpdatedName = asFileName;
    if (!GNVStringUtil.isEmpty(asOverwrite) && "true".equalsIgnoreCase(asOverwrite))
    {
      lsUpdatedName = new StringBuffer(lsUpdatedName).append("||OVERWRITE").toString();
    }
    if (!GNVStringUtil.isEmpty(asSuffix) && "true".equalsIgnoreCase(asSuffix))
    {
      lsUpdatedName = new StringBuffer(lsUpdatedName).append("||SUFFIX").toString();
    }
    return lsUpdatedName;
  }

  public Enumeration getIDMUpdateFileInfo() throws GNVException
  {
    // Empty when the wizard is disabled; each entry is the CONTENT attribute, "||", then the file
    // name.
    Vector lVect = new Vector();
    if (!isEnabledIDM2Wizard())
    {
      return lVect.elements();
    }
    Element lRootElem = getDocument().getDocumentElement();
    Element lEnableIDM2Wizard = (Element)GNVXMLDocument.findDescendentNode(lRootElem, "IDM2_WIZARD");
    NodeList lNodeList = lEnableIDM2Wizard.getElementsByTagName("UPDATE");
    if (lNodeList.getLength() > 0)
    {
      lVect = new Vector(lNodeList.getLength());
      for (int i = 0; i < lNodeList.getLength(); i++)
      {
        Element lChild = (Element)lNodeList.item(i);
        String lsFileName = GNVXMLDocument.getNodeStringValue(lChild);
        String lsUpdateEntry = lChild.getAttribute("CONTENT");
        // An UPDATE with an empty CONTENT or empty text is skipped, so for CONTENT "x=1" and text
        // "cfg.ini" the entry is "x=1||cfg.ini".
        if ((!GNVStringUtil.isEmpty(lsUpdateEntry)) &&
            (!GNVStringUtil.isEmpty(lsFileName)))
        {
          lVect.addElement(new StringBuffer(lsUpdateEntry).append("||").append(lsFileName).toString());
        }
      }
    }
    return lVect.elements();
  }
}
