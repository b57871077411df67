/*
 * Loads an XML configuration resource from the classpath into this document when constructed and
 * exposes typed getters and setters over its elements. save() writes the whole tree back to the
 * location the resource was found at. Reads go through findConfigElement, which searches the whole
 * tree from the root by tag name. Engine, database, message and cache setters go through
 * setChildElementValue, which creates a missing section or child, while the UI layout setters go
 * through setConfigElement, which only updates elements already present. Passwords are stored
 * encrypted by HTTPConnection, with a crypt attribute that tells the getter how to decrypt them,
 * and edits stay in memory until save() runs.
 */
package com.syrorio.b2b.ee.process.rt;

import com.novell.ide.common.xml.XmlLocalizer;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.Rectangle;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVProcessConfig
    extends GNVXMLDocument {

  /**
   * Classpath resource name, used for loading in the constructor, for locating the file in save(),
   * and for deriving the document name.
   */
  private static final String sName = "xc_process_config.xml";
  /**
   * Lazily filled cache of the document name derived in getConfigDocName.
   */
  private String msConfigDocName = null;

  /**
   * Element tag names; the list and type tags are read by getTypes and getLayoutTypes, the others
   * name single settings.
   */
  public static final String ACTIVITY_LIST_TAG = "ACTIVITY_LIST";
  public static final String ACTIVITY_TAG = "ACTIVITY";
  public static final String LINK_LIST_TAG = "LINK_LIST";
  public static final String LINK_TAG = "LINK";
  public static final String DRAW_LIST_TAG = "DRAW_LIST";
  public static final String DRAW_TAG = "DRAW";
  public static final String LAYOUT_LIST_TAG = "LAYOUT_LIST";
  public static final String LAYOUT_TAG = "LAYOUT";
  public static final String UI_TAG = "UI";
  public static final String JAVA_CLASS_TAG = "JAVA_CLASS";
  public static final String ICON_TAG = "ICON";
  public static final String GRAPH_ICON_TAG = "GRAPH_ICON";
  public static final String MENU_TAG = "MENU";
  public static final String TOOLTIP_TAG = "TOOLTIP";
  public static final String RT_TAG = "RT";
  public static final String DEFN_CLASS_TAG = "DEFN_CLASS";
  public static final String IMPL_CLASS_TAG = "IMPL_CLASS";
  /**
   * Section element created by the database setters; its children below are read back through a
   * root-wide search, not a search of this section.
   */
  public static final String DB_CONFIG = "DB_CONFIG";
  public static final String DB_DRIVER = "DB_DRIVER";
  public static final String DB_URL = "DB_URL";
  public static final String DB_LOGIN = "DB_LOGIN";
  public static final String DB_PASSWD = "DB_PASSWD";
  public static final String DB_DATASOURCE = "DB_DATASOURCE";
  public static final String DB_TYPE = "DB_TYPE";
  /**
   * Section element that holds the SLEEP, CUTOFF and SIZE children written by the process cache
   * setters.
   */
  public static final String PCACHE = "PROCESS_CACHE";
  public static final String PCACHE_SLEEP = "SLEEP";
  public static final String PCACHE_CUTOFF = "CUTOFF";
  public static final String PCACHE_SIZE = "SIZE";
  public static final String LOG_LEVEL = "LOG_LEVEL";
  public static final String LOCK_RETRY_INTERVAL = "LOCK_RETRY_INTERVAL";
  public static final String LOCK_RETRY_COUNT = "LOCK_RETRY_COUNT";
  public static final String DOCKING_ENABLED ="DOCKING_ENABLED";
  public static final String OVERVIEW_WINDOW_VISIBLE = "OVERVIEW_WINDOW_VISIBLE";
  public static final String OVERVIEW_WINDOW_DOCKED = "OVERVIEW_WINDOW_DOCKED";
  public static final String OVERVIEW_WINDOW_UNDOCKED_POSITION =
      "OVERVIEW_WINDOW_UNDOCKED_POSITION";
  public static final String OVERVIEW_WINDOW_DOCKED_POSITION =
      "OVERVIEW_WINDOW_DOCKED_POSITION";
  public static final String OVERVIEW_WINDOW_DOCKED_HEIGHT =
      "OVERVIEW_WINDOW_DOCKED_HEIGHT";
  public static final String OVERVIEW_WINDOW_DOCKED_WIDTH =
      "OVERVIEW_WINDOW_DOCKED_WIDTH";
  public static final String PROPERTIES_WINDOW_VISIBLE = "PROPERTIES_WINDOW_VISIBLE";
  public static final String PROPERTIES_WINDOW_DOCKED = "PROPERTIES_WINDOW_DOCKED";
  public static final String PROPERTIES_WINDOW_UNDOCKED_POSITION =
      "PROPERTIES_WINDOW_UNDOCKED_POSITION";
  public static final String PROPERTIES_WINDOW_DOCKED_POSITION =
      "PROPERTIES_WINDOW_DOCKED_POSITION";
  public static final String PROPERTIES_WINDOW_DOCKED_HEIGHT =
      "PROPERTIES_WINDOW_DOCKED_HEIGHT";
  public static final String PROPERTIES_WINDOW_DOCKED_WIDTH =
      "PROPERTIES_WINDOW_DOCKED_WIDTH";
  public static final String COMPONENT_WINDOW_HEIGHT =
      "COMPONENT_WINDOW_HEIGHT";
  public static final String COMPONENT_WINDOW_WIDTH =
      "COMPONENT_WINDOW_WIDTH";
  public static final String FIRST_WINDOW_DOCKED="FIRST_WINDOW_DOCKED";
  public static final String STICKY_TOOLS_ENABLED="STICKY_TOOLS_ENABLED";
  public static final String GRID_ENABLED="GRID_ENABLED";
  public static final String GRID_TYPE="GRID_TYPE";
  public static final String GRID_SIZE="GRID_SIZE";
  /**
   * Format of DEFAULT_UNDOCKED_WINDOW_SIZE is x,y,width,height, the comma-separated form that
   * getRectFromString parses and getStringFromRect writes.
   */
  public static final String COMMA_DELIMITOR = ",";
  public static final String DEFAULT_UNDOCKED_WINDOW_SIZE = "200,200,200,200";

  public static final String ENGINE_INSTANCE = "ENGINE_INSTANCE";

  /**
   * Section element that holds the EMC_* children written by the message setters.
   */
  public static final String ENGINE_MESSAGE_CONFIG = "ENGINE_MESSAGE_CONFIG";
  public static final String EMC_USE_MESSAGES = "EMC_USE_MESSAGES";
  public static final String EMC_CONNECTION_FACTORY = "EMC_CONNECTION_FACTORY";
  public static final String EMC_MESSAGE_QUEUE = "EMC_MESSAGE_QUEUE";
  public static final String EMC_USER = "EMC_USER";
  public static final String EMC_PASSWORD = "EMC_PASSWORD";

  /**
   * Sentinel password value: both password setters write nothing when given exactly this string,
   * so the stored password is kept.
   */
  public static String DEFAULT_DB_PASSWD = "$$ORIGINALPASSWORD$$";

  /**
   * Defaults returned by the numeric getters when the element is missing, empty or not a valid
   * integer.
   */
  public static final int DEFAULT_LOG_LEVEL = 255;
  public static final int PCACHE_DEFAULT_SLEEP = 2700;
  public static final int PCACHE_DEFAULT_CUTOFF = 1800;
  public static final int PCACHE_DEFAULT_SIZE = 50;
  public static final int LOCK_DEFAULT_SLEEP = 200;
  public static final int LOCK_DEFAULT_RETRY = 150;
  /**
   * Values stored in a password element's crypt attribute and passed to HTTPConnection encrypt and
   * decrypt; a missing or non-numeric attribute is read as ENC_NONE.
   */
  public static final int ENC_NONE = 0;
  public static final int ENC_DES = 1;
  public static final String ENGINE_NAME = "ENGINE_NAME";

  public GNVProcessConfig() {
    // Built with a null object factory; the DOM is attached afterwards with setDocument.
    super( (GNVXObjectFactory) null);

    try {
      // Uses the class's own loader when it has one; a class from the bootstrap loader reports
      // null, so the system loader is used instead.
      ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();

      InputStream is = null;
      if (cl != null) {
        is = cl.getResourceAsStream(getConfigFileName());
      }
      else {
        is = ClassLoader.getSystemResourceAsStream(getConfigFileName());
      }

      // The stream is closed only after parsing succeeds, and the document and name are set only
      // after that.
      Document doc = GNVXMLFactory.createParser(null).parseXML( (InputStream) is, getConfigFileName());
      is.close();

      setDocument(doc);
      setName(getConfigDocName());
    }
    catch (Exception e) {
      // Any failure in loading or parsing clears the document, renames this instance to "Error"
      // and rethrows as a GNVRuntimeException that carries the cause, so construction never
      // returns a half-loaded config.
      System.err.println("Unable to instantiate the process config file " +
                         e.getMessage());
      e.printStackTrace();
      setDocument(null);
      setName("Error");
      throw (new GNVRuntimeException("rt000506", new Object[] {e.getMessage()},
                                     e));
    }
  }

  /**
   * Name of the classpath resource to load and save; the document name is derived from it.
   */
  public String getConfigFileName() {
    return sName;
  }

  /**
   * Strips the extension by cutting at the first dot, so the name must contain one; for
   * "xc_process_config.xml" the dot is at index 17 and the result is "xc_process_config". Computed
   * once and cached.
   */
  public String getConfigDocName() {
    if (msConfigDocName == null) {
      int pos = getConfigFileName().indexOf(".");
      msConfigDocName = getConfigFileName(). substring( 0, pos);
    }
    return msConfigDocName;
  }

  /**
   * Finds the resource URL the same way the constructor loads it, so the edited tree is written
   * over the file the config came from.
   */
  public void save() {
    URL confURL;
    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();

    if (cl != null) {
      confURL = cl.getResource(getConfigFileName());
    }
    else {
      confURL = ClassLoader.getSystemResource(getConfigFileName());
    }

    // decode the URL-escaped file path
    String modelFile = URLDecoder. decode(confURL.getFile());

    try {
      saveDocument(modelFile);
    }
    catch (Exception ex) {
      // Save failures are only printed; callers get no exception and no return value to tell them
      // the write failed.
      System.out.println("Could not save config. Exception thrown :" +
                         ex);
    }
  }

  /**
   * Each of these returns every element with the given tag anywhere under the root, in document
   * order.
   */
  public Enumeration getActivityTypes() {
    return getTypes(ACTIVITY_TAG);
  }

  public Enumeration getLinkTypes() {
    return getTypes(LINK_TAG);
  }

  public Enumeration getDrawTypes() {
    return getTypes(DRAW_TAG);
  }

  /**
   * Always reads from the localized copy, unlike getTypes, which uses the raw document at runtime.
   */
  public Enumeration getLayoutTypes() {
    Element parentElt = (Element) getLocalizedConfigDoc().getDocumentElement();
    NodeList list = parentElt.getElementsByTagName(LAYOUT_TAG);
    Vector vect = new Vector(list.getLength());

    for (int i = 0; i < list.getLength(); i++) {
      vect.addElement( (Element) list.item(i));
    }

    return vect.elements();
  }

  /**
   * Outside runtime the elements come from a localized copy parsed from the serialized document,
   * so edits to them don't reach the document that save() writes; at runtime they are the live
   * elements.
   */
  public Enumeration getTypes(String tagName) {
    Element parentElt = null;
    if (!GNVXObjectFactory.isRuntime()) {
      parentElt =
        (Element) getLocalizedConfigDoc().getDocumentElement();
    }
    else {
      parentElt =
        (Element) ( (Document) getDocument()).getDocumentElement();
    }

    NodeList list = parentElt.getElementsByTagName(tagName);
    // Copies the live NodeList into a Vector so the caller gets a plain Enumeration of Elements.
    Vector vect = new Vector(list.getLength());

    for (int i = 0; i < list.getLength(); i++) {
      vect.addElement( (Element) list.item(i));
    }

    return vect.elements();
  }

  /**
   * Serializes the current document to text and has XmlLocalizer parse a localized DOM from it; on
   * failure the stack trace is printed and null is returned.
   */
  private Document getLocalizedConfigDoc() {
    XmlLocalizer lxml = XmlLocalizer.getInstance();
    Document localDoc = null;

    try {
      localDoc = lxml.loadLocalizedDOMXml(GNVESNode.getXMLString(getDocument()));
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return localDoc;
  }

  /**
   * Getters like this one search the whole tree, so the value is found even if it sits outside the
   * DB_CONFIG section; a missing element throws GNVException rt000502.
   */
  public String getDatabaseDriver() throws GNVException {
    return (findConfigElement(DB_DRIVER));
  }

  /**
   * Setters like this one create the DB_CONFIG section and the child if they are missing, then
   * replace the child's text.
   */
  public void setDatabaseDriver(String driver) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         DB_CONFIG, DB_DRIVER, driver);
  }

  public String getDatabaseURL() throws GNVException {
    return (findConfigElement(DB_URL));
  }

  public void setDatabaseURL(String url) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         DB_CONFIG, DB_URL, url);
  }

  public String getEngineInstanceId() throws GNVException {
    return (findConfigElement(ENGINE_INSTANCE));
  }

  /**
   * Any failure to read ENGINE_NAME falls back to the local host name, which is written into the
   * config and saved at once, so later calls find it; an element that is present but empty is
   * returned as "". If the fallback fails, rtPROCESS036004 is thrown.
   */
  public String getEngineName() throws GNVProcessException {
    String engine = null;
    try {
      engine = findConfigElement(ENGINE_NAME);
    }
    catch (Exception ex) {
      try {
        engine = InetAddress.getLocalHost().getHostName();
        setEngineName(engine);
        save();
      }
      catch (Exception ex1) {
        throw new GNVProcessException("rtPROCESS036004", ex1);
      }
    }
    return engine;
  }
  /**
   * Writes ENGINE_NAME directly under the root element, not inside any section.
   */
  public void setEngineName(String engine) {
      setChildElementValue((Element)getDocument().getDocumentElement(),
          ENGINE_NAME,engine);
  }

  /**
   * True only for the exact, case-sensitive text "true"; any other text is false, and a missing
   * element throws.
   */
  public boolean isUsingMessages() throws GNVException {
    return ("true".equals(findConfigElement(EMC_USE_MESSAGES))) ? true : false;
  }

  /**
   * Although it shares the name of the String overload, this overload writes the EMC_USE_MESSAGES
   * flag as "true" or "false", the value isUsingMessages reads.
   */
  public void setEMCConnectionFactory(boolean useMsgs) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         ENGINE_MESSAGE_CONFIG, EMC_USE_MESSAGES,
                         (useMsgs ? "true" : "false"));
  }

  public String getEMCConnectionFactory() throws GNVException {
    return (findConfigElement(EMC_CONNECTION_FACTORY));
  }

  public void setEMCConnectionFactory(String driver) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         ENGINE_MESSAGE_CONFIG, EMC_CONNECTION_FACTORY, driver);
  }

  public String getEMCMessageQueue() throws GNVException {
    return (findConfigElement(EMC_MESSAGE_QUEUE));
  }

  public void setEMCMessageQueue(String queue) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         ENGINE_MESSAGE_CONFIG, EMC_MESSAGE_QUEUE, queue);
  }

  public String getEMCUser() throws GNVException {
    return (findConfigElement(EMC_USER));
  }

  public void setEMCUser(String user) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         ENGINE_MESSAGE_CONFIG, EMC_USER, user);
  }

  /**
   * Reads the text and crypt attribute of the first EMC_PASSWORD found under the root and always
   * decrypts, even an empty value; failures become rtPROCESS036002.
   */
  public String getEMCPassword() throws GNVProcessException {
    Element nodeElement = (Element) findDescendentNode(
        (Element) getDocument().getDocumentElement(), (String) EMC_PASSWORD);
    String value = GNVBase.getTextChildren(nodeElement);

    // getAttribute yields an empty string for a missing attribute, which makes parseInt throw, so
    // an absent crypt leaves the default ENC_NONE.
    int crypt = ENC_NONE;
    try {
      crypt = Integer.parseInt(nodeElement.getAttribute("crypt"));
    }
    catch (NumberFormatException e) {
      // we catch the number format exception and use the default of 0
    }

    try {
      value = HTTPConnection.decrypt(this, value, crypt);
    }
    catch (Exception e) {
      throw new GNVProcessException("rtPROCESS036002", e);
    }

    return value;
  }

  /**
   * Encrypts with the given scheme and stores the result under ENGINE_MESSAGE_CONFIG; null or the
   * sentinel leaves the stored value untouched. Blank passwords are encrypted like any other.
   */
  public void setEMCPassword(String pass, int crypt) throws
      GNVProcessException {
    if (pass != null && (!pass.equals(DEFAULT_DB_PASSWD))) {
      try {
        pass = HTTPConnection.encrypt(this, pass, crypt);
      }
      catch (Exception e) {
        throw new GNVProcessException("rtPROCESS036003", e);
      }

      ( (Element) setChildElementValue( (Element) getDocument().
                                       getDocumentElement(),
                                       ENGINE_MESSAGE_CONFIG, EMC_PASSWORD,
                                       pass)).setAttribute("crypt", "" + crypt);
    }
  }

  public String getDatabaseLogin() throws GNVException {
    return (findConfigElement(DB_LOGIN));
  }

  public void setDatabaseLogin(String login) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         DB_CONFIG, DB_LOGIN, login);
  }

  /**
   * Unlike the message password, a blank value is returned as is without calling decrypt, which
   * matches the setter storing blank passwords unencrypted; decrypt failures become
   * rtPROCESS036001.
   */
  public String getDatabasePassword() throws GNVProcessException {
    Element nodeElement = (Element) findDescendentNode(
        (Element) getDocument().getDocumentElement(), (String) DB_PASSWD);

    String value = GNVBase.getTextChildren(nodeElement);
    int crypt = ENC_NONE;
    try {
      crypt = Integer.parseInt(nodeElement.getAttribute("crypt"));
    }
    catch (NumberFormatException e) {
      // we catch the number format exception and use the default of 0
    }

    if (value != null && value.trim().length() > 0) {
      try {
        value = HTTPConnection.decrypt(this, value, crypt);
      }
      catch (Exception e) {
        throw new GNVProcessException("rtPROCESS036001", e);
      }

    }
    return value;
  }

  /**
   * Example: "  " with crypt 1 stores "" with crypt="1"; on read the value is blank, so "" comes
   * back without decryption. A non-blank password is encrypted first, and failures become
   * rtPROCESS036000.
   */
  public void setDatabasePassword(String pass, int crypt) throws
      GNVProcessException {
    if (pass != null && (!pass.equals(DEFAULT_DB_PASSWD))) {
      if (pass != null && pass.trim().length() > 0) {
        try {
          pass = HTTPConnection.encrypt(this, pass, crypt);
        }
        catch (Exception e) {
          throw new GNVProcessException("rtPROCESS036000", e);
        }
      }
      else {
        pass = "";
      }

      ( (Element) setChildElementValue( (Element) getDocument().getDocumentElement(),
                                       DB_CONFIG, DB_PASSWD, pass)).
          setAttribute("crypt", "" + crypt);
    }
  }

  public String getDatabaseDataSource() throws GNVException {
    return (findConfigElement(DB_DATASOURCE));
  }

  public void setDatabaseDataSource(String datasource) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         DB_CONFIG, DB_DATASOURCE, datasource);
  }

  public String getDatabaseType() throws GNVException {
    return (findConfigElement(DB_TYPE));
  }

  public void setDatabaseType(String type) {
    setChildElementValue( (Element) getDocument().getDocumentElement(),
                         DB_CONFIG, DB_TYPE, type);
  }

  /**
   * Returns the default when SLEEP is missing (GNVException), empty, or not an integer; for
   * example "abc" gives 2700 and "" gives 2700.
   */
  public int getProcessCacheSleepInterval() {
    int interval = PCACHE_DEFAULT_SLEEP;

    try {
      String val = findConfigElement(PCACHE_SLEEP);
      if (val != null && val.length() > 0) {
        interval = Integer.parseInt(val);
      }
    }
    catch (GNVException ex) {
      //throw away exception and use default.
    }
    catch (NumberFormatException ex2) {
      //throw away exception and use default.
    }

    return interval;
  }

  /**
   * Stores the value as decimal text under the PROCESS_CACHE section.
   */
  public void setProcessCacheSleepInterval(int ms) {
    setChildElementValue(
        (Element) getDocument().getDocumentElement(),
        PCACHE, PCACHE_SLEEP, "" + ms);
  }

  /**
   * Same fallback rules as the sleep interval, with 1800 as the default.
   */
  public int getProcessCacheCutoffInterval() {
    int interval = PCACHE_DEFAULT_CUTOFF;

    try {
      String val = findConfigElement(PCACHE_CUTOFF);
      if (val != null && val.length() > 0) {
        interval = Integer.parseInt(val);
      }
    }
    catch (GNVException ex) {
      //throw away exception and use default.
    }
    catch (NumberFormatException ex2) {
      //throw away exception and use default.
    }

    return interval;
  }

  public void setProcessCacheCutoffInterval(int ms) {
    setChildElementValue(
        (Element) getDocument().getDocumentElement(),
        PCACHE, PCACHE_CUTOFF, "" + ms);
  }

  /**
   * Same fallback rules, with 50 as the default.
   */
  public int getProcessCacheSize() {
    int size = PCACHE_DEFAULT_SIZE;

    try {
      String val = findConfigElement(PCACHE_SIZE);
      if (val != null && val.length() > 0) {
        size = Integer.parseInt(val);
      }
    }
    catch (GNVException ex) {
      //throw away exception and use default.
    }
    catch (NumberFormatException ex2) {
      //throw away exception and use default.
    }

    return size;
  }

  /**
   * Writes the SIZE element that getProcessCacheSize reads.
   */
  public void setProcessCacheCutoffSize(int size) {
    setChildElementValue(
        (Element) getDocument().getDocumentElement(),
        PCACHE, PCACHE_SIZE, "" + size);
  }

  /**
   * Same fallback rules, with 200 as the default.
   */
  public int getLockRetryInterval() {
    int interval = LOCK_DEFAULT_SLEEP;

    try {
      String val = findConfigElement(LOCK_RETRY_INTERVAL);
      if (val != null && val.length() > 0) {
        interval = Integer.parseInt(val);
      }
    }
    catch (GNVException ex) {
      //throw away exception and use default.
    }
    catch (NumberFormatException ex2) {
      //throw away exception and use default.
    }

    return interval;
  }

  /**
   * Same fallback rules, with 150 as the default.
   */
  public int getLockRetryCount() {
    int count = LOCK_DEFAULT_RETRY;

    try {
      String val = findConfigElement(LOCK_RETRY_COUNT);
      if (val != null && val.length() > 0) {
        count = Integer.parseInt(val);
      }
    }
    catch (GNVException ex) {
      //throw away exception and use default.
    }
    catch (NumberFormatException ex2) {
      //throw away exception and use default.
    }

    return count;
  }

  /**
   * Same fallback rules, with 255 as the default.
   */
  public int getLogLevel() {
    int level = DEFAULT_LOG_LEVEL;

    try {
      String val = findConfigElement(LOG_LEVEL);
      if (val != null && val.length() > 0) {
        level = Integer.parseInt(val);
      }
    }
    catch (GNVException ex) {
      //throw away exception and use default.
    }
    catch (NumberFormatException ex2) {
      //throw away exception and use default.
    }

    return level;
  }

  /**
   * Writes LOG_LEVEL directly under the root element.
   */
  public void setLogLevel(int level) {
    setChildElementValue(
        (Element) getDocument().getDocumentElement(),
        LOG_LEVEL, "" + level);
  }


  /**
   * Searches from the root for the named element and returns its string value; a missing element
   * throws rt000502 rather than returning null, and callers catch this to apply defaults.
   */
  public String findConfigElement(String elemNode) throws GNVException {
    String nodeval = "";
    Element nodeElement = (Element) findDescendentNode(
        (Element) getDocument().getDocumentElement(), (String) elemNode);

    if (nodeElement != null) {
      nodeval = getNodeStringValue(nodeElement);
    }
    else {
      throw new GNVException("rt000502", new Object[] {elemNode});
    }

    return nodeval;
  }

  /**
   * Searches from the given element instead of the root; a missing element throws rt000502 only
   * when isRequired is set, otherwise it yields "".
   */
  public String getChildNodeString(String elemNode, Element parentElement,
                                   boolean isRequired) throws GNVException {
    String nodeval = "";
    Element nodeElement = (Element) GNVXMLDocument.findDescendentNode(
        parentElement, (String) elemNode, true);

    if (nodeElement == null && isRequired) {
      throw new GNVException("rt000502", new Object[] {elemNode});
    }

    if (nodeElement != null) {
      nodeval = GNVXMLDocument.getNodeStringValue(nodeElement);
    }

    return nodeval;
  }

  /**
   * Updates only an element that already exists and throws rt000503 otherwise; unlike
   * setChildElementValue it never creates elements.
   */
  public void setConfigElement(String elemNode, String propValue) throws
      GNVException {
    Element nodeElement = (Element) findDescendentNode(
        (Element) getDocument().getDocumentElement(), (String) elemNode);

    if (nodeElement == null) {
      throw new GNVException("rt000503", new Object[] {elemNode});
    }

    setNodeStringValue(nodeElement, propValue);
  }

  /**
   * Exact, case-sensitive match: "TRUE" or "yes" give false.
   */
  private boolean getBooleanValue(String bValue){
    boolean checked=false;
    if(bValue.equals("true")) checked=true;
    return checked;
  }

  private String getStringValue(boolean flag){
    String bValue="false";
    if(flag) bValue = "true";
    return bValue;
  }

  /**
   * Any exception, including a missing element, yields the default; an element that is present but
   * empty yields false, not the default.
   */
  private boolean getXMLValueInBoolean(String strMember, boolean defaultValue){
    boolean temp=defaultValue;
    try{
      temp=getBooleanValue(findConfigElement(strMember));
    }catch(Exception e){
       temp = defaultValue;
    }
    return temp;
  }

  /**
   * Failures are swallowed, so a setting whose element isn't already in the file is silently
   * dropped.
   */
  private void setXMLValueFromBoolean(String strMember, boolean bValue){
    try{
      setConfigElement(strMember,getStringValue(bValue));
    }catch(Exception e){
    }
  }

  /**
   * The default is used only when the lookup throws; an element that is present but empty returns
   * "".
   */
  private String getXMLValue(String strMember, String defaultValue){
    String temp=defaultValue;
    try{
      temp=findConfigElement(strMember);
    }catch(Exception e){
    }
    return temp;
  }

  /**
   * Like setXMLValueFromBoolean, this drops the value without notice when the element is absent.
   */
  private void setXMLValue(String strMember, String strValue){
    try{
      setConfigElement(strMember,strValue);
    }catch(Exception e){
    }
  }

  /**
   * The UI layout accessors below read and write through the helpers above, each with its own
   * default.
   */
  public boolean getDockingEnabled(){
    return getXMLValueInBoolean(DOCKING_ENABLED,true);
  }

  public void setDockingEnabled(boolean bValue){
    setXMLValueFromBoolean(DOCKING_ENABLED,bValue);
  }

  public boolean getOverviewWindowVisible(){
    return getXMLValueInBoolean(OVERVIEW_WINDOW_VISIBLE,false);
  }

  public void setOverviewWindowVisible(boolean bValue){
    setXMLValueFromBoolean(OVERVIEW_WINDOW_VISIBLE,bValue);
  }

  public boolean getPropertiesWindowVisible(){
    return getXMLValueInBoolean(PROPERTIES_WINDOW_VISIBLE,false);
  }

  public void setPropertiesWindowVisible(boolean bValue){
    setXMLValueFromBoolean(PROPERTIES_WINDOW_VISIBLE,bValue);
  }

  public boolean getOverviewWindowDocked(){
    return getXMLValueInBoolean(OVERVIEW_WINDOW_DOCKED,false);
  }

  public void setOverviewWindowDocked(boolean bValue){
    setXMLValueFromBoolean(OVERVIEW_WINDOW_DOCKED,bValue);
  }

  public boolean getPropertiesWindowDocked(){
    return getXMLValueInBoolean(PROPERTIES_WINDOW_DOCKED,false);
  }

  public void setPropertiesWindowDocked(boolean bValue){
    setXMLValueFromBoolean(PROPERTIES_WINDOW_DOCKED,bValue);
  }

  public boolean getStickyToolsEnabled(){
    return getXMLValueInBoolean(STICKY_TOOLS_ENABLED,false);
  }

  public void setStickyToolsEnabled(boolean bValue){
    setXMLValueFromBoolean(STICKY_TOOLS_ENABLED,bValue);
  }

  public boolean getGridEnabled(){
    return getXMLValueInBoolean(GRID_ENABLED,true);
  }

  public void setGridEnabled(boolean bValue){
    setXMLValueFromBoolean(GRID_ENABLED,bValue);
  }

  public String getGridType(){
    return getXMLValue(GRID_TYPE,"Grid.Lines");
  }

  public void setGridType(String strType){
    setXMLValue(GRID_TYPE,strType);
  }

  public String getGridSize(){
    return getXMLValue(GRID_SIZE,"Grid.20 Units");
  }

  public void setGridSize(String strSize){
    setXMLValue(GRID_SIZE,strSize);
  }

  /**
   * The "1" default applies only when the element is missing; a stored non-integer makes parseInt
   * throw to the caller.
   */
  public int getOverviewWindowDockedPosition(){
    return Integer.parseInt(getXMLValue(OVERVIEW_WINDOW_DOCKED_POSITION,"1"));
  }

  public void setOverviewWindowDockedPosition(int nValue){
    setXMLValue(OVERVIEW_WINDOW_DOCKED_POSITION,Integer.toString(nValue));
  }

  /**
   * The stored text must be four comma-separated integers; the default gives a 200 by 200
   * rectangle at 200,200.
   */
  public Rectangle getOverviewWindowUndockedPosition(){
    return getRectFromString(getXMLValue(OVERVIEW_WINDOW_UNDOCKED_POSITION,DEFAULT_UNDOCKED_WINDOW_SIZE));
  }

  public void setOverviewWindowUndockedPosition(Rectangle rect){
    setXMLValue(OVERVIEW_WINDOW_UNDOCKED_POSITION,getStringFromRect(rect));
  }

  public int getOverviewWindowDockedHeight(){
    return Integer.parseInt(getXMLValue(OVERVIEW_WINDOW_DOCKED_HEIGHT,"100"));
  }

  public void setOverviewWindowDockedHeight(int nValue){
    setXMLValue(OVERVIEW_WINDOW_DOCKED_HEIGHT,Integer.toString(nValue));
  }

  public int getOverviewWindowDockedWidth(){
    return Integer.parseInt(getXMLValue(OVERVIEW_WINDOW_DOCKED_WIDTH,"100"));
  }

  public void setOverviewWindowDockedWidth(int nValue){
    setXMLValue(OVERVIEW_WINDOW_DOCKED_WIDTH,Integer.toString(nValue));
  }

  public Rectangle getPropertiesWindowUndockedPosition(){
    return getRectFromString(getXMLValue(PROPERTIES_WINDOW_UNDOCKED_POSITION,DEFAULT_UNDOCKED_WINDOW_SIZE));
  }

  public void setPropertiesWindowUndockedPosition(Rectangle rect){
    setXMLValue(PROPERTIES_WINDOW_UNDOCKED_POSITION,getStringFromRect(rect));
  }

  public int getPropertiesWindowDockedPosition(){
    return Integer.parseInt(getXMLValue(PROPERTIES_WINDOW_DOCKED_POSITION,"1"));
  }

  public void setPropertiesWindowDockedPosition(int nValue){
    setXMLValue(PROPERTIES_WINDOW_DOCKED_POSITION,Integer.toString(nValue));
  }

  public int getPropertiesWindowDockedHeight(){
    return Integer.parseInt(getXMLValue(PROPERTIES_WINDOW_DOCKED_HEIGHT,"100"));
  }

  public void setPropertiesWindowDockedHeight(int nValue){
    setXMLValue(PROPERTIES_WINDOW_DOCKED_HEIGHT,Integer.toString(nValue));
  }

  public int getPropertiesWindowDockedWidth(){
    return Integer.parseInt(getXMLValue(PROPERTIES_WINDOW_DOCKED_WIDTH,"100"));
  }

  public void setPropertiesWindowDockedWidth(int nValue){
    setXMLValue(PROPERTIES_WINDOW_DOCKED_WIDTH,Integer.toString(nValue));
  }

  public int getComponentWindowHeight(){
    return Integer.parseInt(getXMLValue(COMPONENT_WINDOW_HEIGHT,"300"));
  }

  public void setComponentWindowHeight(int nValue){
    setXMLValue(COMPONENT_WINDOW_HEIGHT,Integer.toString(nValue));
  }

  public int getComponentWindowWidth(){
    return Integer.parseInt(getXMLValue(COMPONENT_WINDOW_WIDTH,"300"));
  }

  public void setComponentWindowWidth(int nValue){
    setXMLValue(COMPONENT_WINDOW_WIDTH,Integer.toString(nValue));
  }

  public String getFirstWindowDocked(){
    return getXMLValue(FIRST_WINDOW_DOCKED,"Overview Window");
  }

  public void setFirstWindowDocked(String strName){
    setXMLValue(FIRST_WINDOW_DOCKED,strName);
  }

  /**
   * Parses x,y,width,height in that order by cutting at each comma; "10,20,300,400" gives x=10,
   * y=20, width=300, height=400. Everything after the third comma is parsed as the height.
   */
  private Rectangle getRectFromString(String strBounds){
    String temp = new String(strBounds);
    Rectangle Rect=new Rectangle();
    Rect.x=Integer.parseInt(temp.substring(0,temp.indexOf(',')));
    temp=temp.substring(temp.indexOf(',')+1);
    Rect.y=Integer.parseInt(temp.substring(0,temp.indexOf(',')));
    temp=temp.substring(temp.indexOf(',')+1);
    Rect.width=Integer.parseInt(temp.substring(0,temp.indexOf(',')));
    temp=temp.substring(temp.indexOf(',')+1);
    Rect.height=Integer.parseInt(temp.substring(0));
    temp=null;
    return Rect;
  }

  /**
   * Inverse of getRectFromString: a rectangle at 10,20 of size 300 by 400 becomes "10,20,300,400".
   */
  private String getStringFromRect(Rectangle rect){
    String strValue="";
    strValue=strValue+Integer.toString(rect.x)+",";
    strValue=strValue+Integer.toString(rect.y)+",";
    strValue=strValue+Integer.toString(rect.width)+",";
    strValue=strValue+Integer.toString(rect.height);
    return strValue;
  }

  /**
   * A missing parent is created and appended under parentElem before the child and its value are
   * written.
   */
  private Element setChildElementValue(Element parentElem, String parent,
                                       String child, String newValue) {
    // The section is searched anywhere under parentElem, so an existing element of that name at
    // any depth is reused.
    Element parentElement = (Element) GNVXMLDocument.findDescendentNode(
        parentElem, parent);

    if (parentElement == null) {
      parentElement = parentElem.getOwnerDocument().createElement(parent);
      parentElem.appendChild(parentElement);
    }

    // Returns the child element so callers such as the password setters can add attributes to it.
    return setChildElementValue(parentElement, child, newValue);
  }

  /**
   * Finds the child anywhere under parentElem, creates it with createSubElement if it is missing,
   * then replaces its text and returns it.
   */
  private Element setChildElementValue(Element parentElem, String child,
                                       String newValue) {
    Element subChildElement = null;
    subChildElement = (Element) GNVXMLDocument.findDescendentNode(parentElem,
        child);

    if (subChildElement == null) {
      subChildElement = (Element) GNVBase.createSubElement(parentElem, child);
    }

    GNVXMLDocument.setNodeStringValue(subChildElement, newValue);

    return subChildElement;
  }
}
