/*
 * Keeps a registry of JMS service listener groups, backed by an XML services file in the lib
 * folder of the system directory. load records the file name, drops the cached document, parses
 * the file and creates one group per JMS_SERVICE entry, starting each group that reports ready.
 * add, delete and update change both the cached DOM and the in-memory table, writing the document
 * back when it changed. Deployment documents can be applied at once with updateJMSServicesList, or
 * queued and applied later in order by updateFromPendingList. All state is static and shared, and
 * every public method is static synchronized, so the calls serialize on the class and the private
 * helpers run under that lock; load must come first so the file name is known.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.ee.jms.rt.GNVJMSServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.EncodingHelper;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.deploy.IGXSInstallableDeployManager;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GXSMsgServiceListenerList {
    public static String JMS_SERVICE_FILE = "jmsservices.xml";
    /**
     * Element names of the services file: JMS_SERVICE entries anywhere under the document element,
     * each with SERVICE_NAME, SERVICE_DESC, SERVICE_JAR and SERVICE_COUNT children, as written by
     * add and read by loadListeners and findListenerEntry.
     */
    public static String JMS_SERVICES = "JMS_SERVICES_LIST";
    public static String JMS_SERVICE = "JMS_SERVICE";
    public static String SERVICE_NAME = "SERVICE_NAME";
    public static String SERVICE_DESC = "SERVICE_DESC";
    public static String SERVICE_JAR = "SERVICE_JAR";
    public static String SERVICE_ACTIVE = "SERVICE_ACTIVE";
    public static String SERVICE_STATUS = "SERVICE_STATUS";
    public static String MESSAGE_COUNT = "MESSAGE_COUNT";
    public static String BAD_MESSAGE_COUNT = "BAD_MESSAGE_COUNT";
    public static String SERVICE_COUNT = "SERVICE_COUNT";

    private static GXSMsgServiceListenerList mListenerList = null;
    /**
     * Running listener groups keyed by service name; the table is created by the constructor, and
     * a name stays in it from addListenerGroup until deleteListenerGroup or destroy.
     */
    private static Hashtable mListenerGroupTable = null;
  /**
   * Parsed services file cached by getDoc; it stays null while the file is absent, so each getDoc
   * call tries the read again until the file appears.
   */
  private static Document mJMSServicesDoc = null;
  /**
   * Bare file name set by load; getFullFileName places it under the lib folder of the system
   * directory.
   */
  private static String msFileName = null;
    /**
     * Deployment document roots queued by addListenerToPendingList and consumed by
     * updateFromPendingList.
     */
    private static Vector mPendingList = new Vector(5);

    static {
        // This block has to follow the field declarations: static initializers run in textual
        // order, and the null initializer of mListenerGroupTable would otherwise discard the table
        // the constructor creates.
        mListenerList = new GXSMsgServiceListenerList();
    }

    private GXSMsgServiceListenerList() {
        mListenerGroupTable = new Hashtable();
    }

    /**
     * Dropping the cached document forces a fresh parse of the named file; groups already in the
     * table are neither stopped nor replaced, because addListenerGroup skips names it already
     * holds. Any GXSException is logged and rethrown wrapped as xsJMS000601.
     */
    public synchronized static void load(String sFile, ClassLoader loader)
      throws GXSException {
        try {
        msFileName = sFile;

            resetDoc();

            loadListeners(loader);
        }
        catch (GXSException e) {
            GNVMsgDebug.printError((Throwable) e);
            throw new GXSMsgServiceException("xsJMS000601", e);
        }
  }

    private static void loadListeners(ClassLoader loader)
        throws GXSException {
    // A missing file yields a null document; that is reported as information rather than an error,
    // and no groups are created.
    Document doc = getDoc();
      if (doc == null) {
        GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS000610"));
          return;
      }

      // Find the JMS Service List Element.
      Element eRoot = doc.getDocumentElement();
      Element eServiceList = null;

      if (eRoot == null) {
        throw new GXSMsgServiceException("xsJMS000603");
      }
      
      // Parse through any JMS Services in the list
          NodeList nlServices = eRoot.getElementsByTagName(JMS_SERVICE);
      if (nlServices.getLength() == 0) {
        GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS000610"));
            return;
            }
        for (int i = 0; i < nlServices.getLength(); i++) {
          Element eService = (Element)nlServices.item(i);

          String sName = GNVBase.getSubElementString(eService, SERVICE_NAME);
          String sDesc = GNVBase.getSubElementString(eService, SERVICE_DESC);
          String sJAR = GNVBase.getSubElementString(eService, SERVICE_JAR);
          String sServiceCount = GNVBase.getSubElementString(eService, SERVICE_COUNT);
          // An absent or empty count means one listener: with no SERVICE_COUNT element the string
          // "1" is passed on and addListenerGroup parses it to 1.
          if ((sServiceCount == null) || (sServiceCount.length() == 0)) {
            sServiceCount = "1";
          }
          GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000611", new Object[] {sName, sDesc, sJAR, sServiceCount});
          System.out.println(msg.getText());

          // loading is true here and false when called from add; the flag is handed on to the
          // group constructor.
          addListenerGroup(sName, sDesc, sJAR, sServiceCount, loader, true);
    }
  }

    /**
     * Copies the state of each group into a GXSMsgListenerInfo while holding the class lock, so
     * callers get a snapshot in a separate Vector that later table changes do not alter.
     */
    public synchronized static Enumeration getListenerListInfo() {
    Enumeration eGroups = GNVEnum.getEnum(mListenerGroupTable.elements());
        Vector vInfo = new Vector(mListenerGroupTable.size());

        while (eGroups.hasMoreElements()) {
            GXSJMSServiceListenerGroup group = (GXSJMSServiceListenerGroup)eGroups.nextElement();

        vInfo.addElement(new GXSMsgListenerInfo(group.getServiceName(),
        group.getServiceDesc(), group.getJARName(),
        group.getServiceInfo(), group.isActive(),
        group.isReady(), group.getListenerCount(),
        group.getMessageCount(), group.getBadMessageCount(),
        group.getInUseCount(), group.getPeakInUseCount()));
        }

        return vInfo.elements();
    }

    /**
     * Returns null when the root element is absent. If the services file does not exist, getDoc
     * returns null and this call returns null too.
     */
    public synchronized static String getListenerList() throws GXSException {
      String sListenerList = null;
  Document doc = getDoc();
  Element eRoot = (doc == null) ? null : doc.getDocumentElement();
      
      if (eRoot != null) {
        CharArrayWriter caw = new CharArrayWriter();
        
      try {
          // Serializes only the root element, with the default encoding and version, into memory;
          // a print failure becomes xsJMS000602.
          GNVXMLDocument.printWithFormat(caw, eRoot,
                                      GNVXMLDocument.DefaultEncoding,
                                      GNVXMLDocument.DefaultVersion);
        sListenerList = caw.toString();
      }
      catch (GNVException gnve) {
          throw new GXSMsgServiceException("xsJMS000602", gnve);
      }
      }

      return sListenerList;
    }
    
    /**
     * An existing service of the same name is removed first, in both the file and the table, so
     * add also replaces. The new entry is written to the file when the file exists.
     */
    public synchronized static boolean add(String sName, String sDesc, String sJAR, String sServiceCount, ClassLoader loader)
    throws GXSException {
        int nCount = 0;
        // Deleting first stops any group of that name and removes its file entry, so the group
        // below is created anew instead of being skipped by addListenerGroup.
        delete(sName);
        // With no services file the new service is not written anywhere and exists only in the
        // table.
        if (getDoc() != null) {
            Element eService = GNVBase.createSubElement(getDoc().getDocumentElement(), JMS_SERVICE);
            GNVBase.createSubElement(eService, SERVICE_NAME, sName);
            GNVBase.createSubElement(eService, SERVICE_DESC, sDesc);
            GNVBase.createSubElement(eService, SERVICE_JAR, sJAR);
            GNVBase.createSubElement(eService, SERVICE_COUNT, sServiceCount);
            save();
        }
        // The result is true only when the group was created and reported ready, so a service
        // recorded in the file can still yield false.
        return addListenerGroup(sName, sDesc, sJAR, sServiceCount, loader, false);
    }

    public synchronized static boolean delete(String sName)
      throws GXSException {
        int nCount = 0;
        // The file is rewritten only when an entry was removed; the result reports whether a group
        // was found in the table and stopped, independent of the file.
        if (deleteListenerEntry(sName)) {
            save();
        }
        return deleteListenerGroup(sName);
    }

    public synchronized static boolean update(String sName, String sDesc, String sJAR, String sServiceCount, ClassLoader loader)
      throws GXSException {
        // add deletes the name again before adding, so the net effect is stop, rewrite of the
        // file, and recreate; the return value is that of add.
        delete(sName);
        return add(sName, sDesc, sJAR, sServiceCount, loader);
    }

    /**
     * Applies the JMS_SERVICE elements under the first JMS services tag of a deployment document:
     * a name already in the services file is updated, any other is added. Only the result for the
     * last service in the document is returned; without the tag nothing changes and false is
     * returned.
     */
    public static synchronized boolean updateJMSServicesList(Element aDeployDocRoot, IGXSInstallableDeployManager aManager, ClassLoader loader)
      throws GXSException {
        boolean bResult = false;
        Element eJMSTag = (Element)GNVXMLDocument.findDescendentNode(aDeployDocRoot, GNVJMSServiceXObjectFactory.JMS_SERVICES_TAG);
        NodeList nlServices = null;
        if (eJMSTag != null) {
            nlServices = eJMSTag.getElementsByTagName(GNVJMSServiceXObjectFactory.JMS_SERVICE_TAG);
        }
        for (int i = 0; nlServices != null && i < nlServices.getLength(); i++) {
            Element eService = (Element)nlServices.item(i);
            String sName = GNVBase.getSubElementString(eService, GNVJMSServiceXObjectFactory.SERVICE_NAME);
            String sDesc = GNVBase.getSubElementString(eService, GNVJMSServiceXObjectFactory.SERVICE_DESC);
            String sJAR = GNVBase.getSubElementString(eService, GNVJMSServiceXObjectFactory.SERVICE_JAR);
            String sServiceCount = GNVBase.getSubElementString(eService, GNVJMSServiceXObjectFactory.SERVICE_COUNT);
            if ((sServiceCount == null) || (sServiceCount.length() == 0)) {
                sServiceCount = "1";
            }
            GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000616", new Object[] {sName, sDesc, sJAR, sServiceCount});
            System.out.println(msg.getText());
            // The name is looked up in the services file, not the table, and decides only which
            // call runs and which message is reported; both paths replace any entry of that name.
            if (findListenerEntry(sName) == null) {
                bResult = add(sName, sDesc, sJAR, sServiceCount, loader);
                if (aManager != null) {
                    aManager.addDeploymentMessage(new GXSMsgServiceMessage("xsJMS000618", new Object[] {sName}).getText());
                }
            }
            else {
                bResult = update(sName, sDesc, sJAR, sServiceCount, loader);
                if (aManager != null) {
                    aManager.addDeploymentMessage(new GXSMsgServiceMessage("xsJMS000619", new Object[] {sName}).getText());
                }
            }
        }
        return bResult;
    }

    public static synchronized void addListenerToPendingList(Element aDeployDoc) {
        mPendingList.add(aDeployDoc);
    }

    /**
     * Applies each pending deployment document in the order it was added, then drops it from the
     * list. If one throws, it and those after it stay in the list for the next call.
     */
    public static synchronized void updateFromPendingList(ClassLoader loader) throws GXSException {
        // Iterate over a copy, entries are removed from the list inside the loop
        Enumeration ePending = ((Vector)mPendingList.clone()).elements();
        while (ePending.hasMoreElements()) {
            Element eDeployDoc = (Element)ePending.nextElement();
            updateJMSServicesList(eDeployDoc, null, loader);
            mPendingList.remove(eDeployDoc);
        }
    }
    
    private static boolean addListenerGroup(String sName, String sDesc,
                                            String sJAR,
                            String sServiceCount,
                                            ClassLoader loader,
                                            boolean loading)
        throws GXSException {
        boolean bCreated = false;

        //
        // See if listener entry exists - if not create it.
        //
    GXSJMSServiceListenerGroup group = (GXSJMSServiceListenerGroup)mListenerGroupTable.get(sName);
        // Only an unknown name gets a new group; an existing group is left as it is and the method
        // returns false.
        if (group == null) {            
                int nServiceCount = 0;
                try {
                    // A non-numeric count such as "two" is reported and replaced by 1; zero or
                    // negative numbers pass unchanged to the group.
                    nServiceCount = Integer.parseInt(sServiceCount);
                }
                catch (NumberFormatException nfe) {
                    GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000620", new Object[] {sName, sServiceCount});
                    System.out.println(msg.getText());
                    nServiceCount = 1;
            }

      group =
        new GXSJMSServiceListenerGroup(sName, sDesc,
                                       sJAR,
                                           loader, nServiceCount, loading);
      // The group is registered before the readiness check, so it stays in the table even when it
      // is not ready and is not started.
      mListenerGroupTable.put(sName, group);

      //
      // If group is ready start workers
      //
            if (group.isReady()) {
        // Groups using the EJB driver are started through GXSJMSGroupStarter, the others by
        // calling start directly; start(String) makes the same choice.
        if (group.isUseEJBDriver()) {
                    GXSJMSGroupStarter groupStarter = new GXSJMSGroupStarter(group);
                    groupStarter.start();
        }
        else {
          group.start();
        }
                bCreated = true;
      }
    }
    
        return bCreated;
    }

    private static boolean deleteListenerGroup(String sName)
        throws GXSException {
        boolean bDeleted = false;
      
      //
      // Get listener group from hash table and remove it
      //
    GXSJMSServiceListenerGroup group = null;
    // Removing before stopping frees the name in the table even if stop then throws.
    Object obj = mListenerGroupTable.remove(sName);
      if (obj != null) {
      group = (GXSJMSServiceListenerGroup)obj;
      
      // Issue stop call to group
                group.stop();

            bDeleted = true;
        }

        return bDeleted;
    }
    
    private static boolean deleteListenerEntry(String sName)
        throws GXSException {
        boolean bDeleted = false;
    // Only the first matching entry is removed; findListenerEntry returns null when there is no
    // file, so nothing changes then. The removal stays in memory until the caller saves.
    Element entryNode = findListenerEntry(sName);
    if (entryNode != null) {
            Element eRoot = getDoc().getDocumentElement();
            
            if (eRoot == null) {
                throw new GXSMsgServiceException("xsJMS000603");
            }
            eRoot.removeChild(entryNode);
            bDeleted = true;
        }
        
        return bDeleted;
    }
    
    /**
     * sName must name a group in the table, since findListenerGroup returns null for any other
     * name; unlike addListenerGroup, readiness is not checked before starting.
     */
    public synchronized static void start(String sName) {
    GXSJMSServiceListenerGroup s = findListenerGroup(sName);
        if (s.isUseEJBDriver()) {
            GXSJMSGroupStarter groupStarter = new GXSJMSGroupStarter(s);
            groupStarter.start();
        }
        else {
            s.start();
        }
    }
    
    public synchronized static void stop(String sName) {
        // The group stays in the table after stopping, so start can restart it by name.
        findListenerGroup(sName).stop();
    }

    private static Document getDoc()
      throws GXSException {
        // Parses the file once and keeps the result; FileNotFoundException leaves the cache null,
        // and any other failure becomes xsJMS000604 naming the file.
        if (mJMSServicesDoc == null) {
            try {
            // Read JMS service document from the services file.
            InputStream inputStream =
              new FileInputStream(getFullFileName());

          IGNVParser parser = GNVXMLFactory.createParser(null);
          // The custom source reader supplies the streams the parser asks for while reading the
          // file.
          parser.setSourceReader(new GXSMsgServicesStreamProducer());

          mJMSServicesDoc = parser.parseXML(inputStream, getFileName());

          // Close the input stream
          inputStream.close();
      }
        catch (java.io.FileNotFoundException e) {}
        catch (Exception e) {
            throw new GXSMsgServiceException( "xsJMS000604", new Object[]{getFileName()}, (Throwable)e);
        }
    }

        return mJMSServicesDoc;
    }
    
    private static void resetDoc() throws GXSException {
    mJMSServicesDoc = null;
  }

    private static void save() {
        // Every failure, including a missing system directory, is only logged, so add and delete
        // go on even when the file was not written.
        try {
            String sFullFileName = getFullFileName();
            GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000614", new Object[] {sFullFileName});
            System.out.println(msg.getText());
            saveDocument(sFullFileName);
        }
      catch (Throwable t) {
      GNVMsgDebug.printError(t);
    }
  }
      
    private static void saveDocument(String sFileName)
        throws GNVException {

        FileOutputStream fos = null;

        try {
            // Open file
            fos = new FileOutputStream(sFileName);
            saveDocument(fos);
        }
        catch (Exception e) {
            throw new GNVException("rt000902", new Object[]{sFileName}, (Throwable)e);
        }
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            }
            catch (IOException e) {
              GNVMsgDebug.printError(e);
            }
        }
    }

    private static void saveDocument(OutputStream oStr) throws GNVException {
      try {
      Writer writer =
        new BufferedWriter(new OutputStreamWriter(oStr,
                                                  EncodingHelper.getStreamEncodingValue(GNVXMLDocument.
                                                      DefaultEncoding)));
      // Writes the document held in memory, not a copy read again from disk.
      GNVXMLDocument.printWithFormat(writer, getDoc(),
                                     GNVXMLDocument.DefaultEncoding,
                                     GNVXMLDocument.DefaultVersion);
      // Closing the BufferedWriter flushes its buffer; without it the file could stay short or
      // empty.
      writer.close();
    }
        catch (Exception e) {
            throw new GNVException("rt000903", (Throwable)e);
        }
    }

  private static GXSJMSServiceListenerGroup findListenerGroup(String sName) {
    GXSJMSServiceListenerGroup group = null;

    Object obj = mListenerGroupTable.get(sName);
        if (obj != null) {
      group = (GXSJMSServiceListenerGroup)obj;
        }
        return group;
    }
    
    private static Element findListenerEntry(String sName)
        throws GXSException {
    // Find JMS_SERVICE element in document with element where service name = ?
    Document doc = getDoc();
      if (doc == null) {
    // Doc wasn't found.
    return null;
}

    Element eRoot = doc.getDocumentElement();
    Element eServiceList = null;

    if (eRoot == null) {
      throw new GXSMsgServiceException("xsJMS000603");
    }

    Element entry = null;

    // Find all JMS Entries
    NodeList entryList = eRoot.getElementsByTagName(JMS_SERVICE);

        // Search for entry with same sName.
    for (int i = 0; i < entryList.getLength(); i++) {
      Element jmsEntry = (Element)entryList.item(i);

      // Matches the exact, case-sensitive name; the first JMS_SERVICE in document order wins.
      if (GNVBase.getSubElementString(jmsEntry, SERVICE_NAME).equals(sName)) {
                entry = jmsEntry;
                break;
            }
        }

        return entry;
  }

    /**
     * Stops every group and empties the table; the services file and cached document stay as they
     * are, so a later load recreates the groups from the file.
     */
    public synchronized static void destroy() {
    Enumeration eGroups = GNVEnum.getEnum(mListenerGroupTable.elements());

        while (eGroups.hasMoreElements()) {
        GXSJMSServiceListenerGroup group = (GXSJMSServiceListenerGroup)eGroups.nextElement();
        group.stop();
    }

    mListenerGroupTable.clear();
    }

  private static String getFileName() {
    return msFileName;
  }

  private static String getFullFileName() throws GXSMsgServiceException {
      String sConfigDirectory = null;
      String sFullFileName = null;

      // Built before the lookup so that both failure paths below, a config read error and an empty
      // system directory, report the same text.
      GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000617");

      try {
          // Get the System Directory (config dir) from context
          sConfigDirectory = GXSBaseFactory.getConfig().getSystemDirectory();
      }
      catch (GNVException e) {
            throw new GXSMsgServiceException(msg.getText());
      }
      if ((sConfigDirectory == null) || (sConfigDirectory.length() == 0)) {
            throw new GXSMsgServiceException(msg.getText());
      }

      // For system directory "/srv/cfg" and file name "jmsservices.xml" with "/" as separator this
      // gives "/srv/cfg/lib/jmsservices.xml"; load must have set the file name first.
      sFullFileName = sConfigDirectory + File.separator +
                      "lib" + File.separator +
                      getFileName();
      return sFullFileName;
  }


  public static synchronized String getConfigValue(GNVXObjectFactory oFactory, String sValueName)
    throws GXSException {
    String sValue = null;
    try {
      // Looks in the "jmsservice" config element of the factory for the first descendant named
      // sValueName and returns its text, or null when there is none; lookup errors become
      // xsJMS000608.
      Element eTemp = (Element)GNVXMLDocument.findDescendentNode(oFactory.getConfigDoc().getXObjectElement("jmsservice"), sValueName);
      if (eTemp != null){
        sValue = GNVBase.getElementString(eTemp);
      }
    }
    catch (GNVException gnve) {
      throw new GXSMsgServiceException("xsJMS000608", new Object[] {sValueName}, gnve);
    }
    return sValue;
  }
}
