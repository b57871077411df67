/*
 * Keeps one shared registry of JMS service listener groups and the XML services document they come
 * from, a file in the "lib" folder under the configured system directory. init stores the class
 * loader and, on its first call, the file name, then load stops and drops every group, rereads the
 * document and builds one group per JMS_SERVICE entry. add, delete and update edit the cached
 * document and the group table together, then write the document back to the file. Deployment
 * documents are applied at once through updateJMSServicesList, or queued and applied later by
 * updateFromPendingList. All state is static and the group table is created only inside init, so
 * init has to run before any other call that touches groups.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.ee.jms.rt.GNVJMSServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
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

/**
* Registry of the JMS service listener groups and of their XML services list
*/
public class GXSMsgServiceListenerList
{

    /**
     * Services document file name; the file actually read and written is the one named in the
     * first init call.
     */
    public static String JMS_SERVICE_FILE = "jmsservices.xml";
    /** Root element for JMS services, is DocumentRoot in XML */
    public static String JMS_SERVICES = "JMS_SERVICES_LIST";
    /** Element representing Root for each service */
    public static String JMS_SERVICE = "JMS_SERVICE";
    /** Name used to identify the Service */
    public static String SERVICE_NAME = "SERVICE_NAME";
    /** User friendly description for this service */
    public static String SERVICE_DESC = "SERVICE_DESC";
    /** Location of JAR file for custom implementation of listener */
    public static String SERVICE_JAR = "SERVICE_JAR";

    public static String SERVICE_ACTIVE = "SERVICE_ACTIVE";
    public static String SERVICE_STATUS = "SERVICE_STATUS";
    public static String MESSAGE_COUNT = "MESSAGE_COUNT";
    public static String BAD_MESSAGE_COUNT = "BAD_MESSAGE_COUNT";
    /**
     * Child element holding the listener count of a service; a missing or empty value is read as
     * "1".
     */
    public static String SERVICE_COUNT = "SERVICE_COUNT";
    
    /**
     * Only whether this is null matters; it marks that init has already built the registry.
     */
    private static GXSMsgServiceListenerList mListenerList = null;
    /**
     * Maps service name to its GXSJMSServiceListenerGroup; it stays null until the private
     * constructor runs from init.
     */
    private static Hashtable mListenerGroupTable = null;
    /**
     * Handed to every group created afterwards; each init call replaces it, even when the registry
     * already exists.
     */
    private static ClassLoader mLoader = null;
    /**
     * Parsed services document. Null means the next getDoc parses the file again; edits change
     * only this copy until save writes it out.
     */
    private static Document mJMSServicesDoc=null;
    /**
     * Set only on the first init; getFullFileName joins it to the system directory path.
     */
    private static String msFileName = null;
    /**
     * Deployment root elements waiting for updateFromPendingList.
     */
    private static Vector mPendingList  = new Vector(5);

    
//******************************************************************************************************
//Constructors
//******************************************************************************************************
    private GXSMsgServiceListenerList()
    {
        // The table is static but filled here; init calls the constructor only while mListenerList
        // is null, so the table is created once.
        mListenerGroupTable = new Hashtable();
    }

//******************************************************************************************************
//  Public Methods
//******************************************************************************************************

    public static synchronized boolean init( ClassLoader aLoader,
                                             String asFileName) throws GXSException
    {
        // True only when this call built the registry and loaded it; later calls just replace the
        // class loader and return false.
        boolean lbResult = false;
        mLoader = aLoader;
        if ( mListenerList == null)
        {
            // The singleton is assigned before load runs, so once this branch has been entered,
            // later init calls skip loading even if load threw.
            msFileName = asFileName;
            mListenerList = new GXSMsgServiceListenerList();
            try
            {
                load();
                lbResult = true;
            }
            catch (com.syrorio.b2b.xs.GXSException gex)
            {
                GNVMsgDebug.printError(gex);
                // The error is printed and then rethrown under xsJMS000601 with the original as
                // the cause.
                throw new GXSMsgServiceException("xsJMS000601",gex );
            }
        }
        return lbResult;
    }

    public static synchronized void load() throws GXSException
    {
        // Groups are stopped and dropped first so a reload never leaves old listeners running;
        // resetDoc then discards the cached document, including unsaved edits, so getDoc reparses
        // the file.
        destroy();
        resetDoc();
        getDoc();
        loadListeners();
    }
    
    public static synchronized Enumeration getListenerListInfo()
    {
        // Builds one GXSMsgListenerInfo per group, with counters and states read at the moment of
        // the call.
        Enumeration lEnum = GNVEnum.getEnum(mListenerGroupTable.elements());
        Vector lVect = new Vector( mListenerGroupTable.size());
        while ( lEnum.hasMoreElements())
        {
            GXSJMSServiceListenerGroup lGroup = (GXSJMSServiceListenerGroup)lEnum.nextElement();
            GXSMsgListenerInfo lInfo = new GXSMsgListenerInfo( lGroup.getServiceName(),
                                                               lGroup.getServiceDesc(),
                                                               lGroup.getJARName(),
                                                               lGroup.getServiceInfo(),
                                                               lGroup.isActive(),
                                                               lGroup.isReady(),
                                                               lGroup.getListenerCount(),
                                                               lGroup.getMessageCount(),
                                                               lGroup.getBadMessageCount(),
                                                               lGroup.getInUseCount(),
                                                               lGroup.getPeakInUseCount()) ;
            lVect.addElement( lInfo);
        }
        return lVect.elements();                                          
    }

    public static synchronized String getListenerList()  throws GXSException
    {
        // Serializes the services root element to text with the default encoding and version;
        // returns null when the document has no root element.
        Document lDoc = getDoc();
        Element lRootElem = lDoc.getDocumentElement();
        String lsXML = null;
        if ( lRootElem != null)
        {
            CharArrayWriter lWriter = new CharArrayWriter();
            try
            {
                GNVXMLDocument.printWithFormat(lWriter, lRootElem, 
                    GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
                lsXML = lWriter.toString();
            }
            catch (GNVException gex)
            {
                // A print failure is wrapped as xsJMS000602 with the original as the cause.
                throw new GXSMsgServiceException("xsJMS000602",gex);
            }
        }
        return lsXML;
    }

    public static synchronized boolean add( String asName,
                                            String asDesc,
                                            String asJAR,
                                            String asCount) throws GXSException
    {
        // The document entry is added first. A group is created and the file saved only when no
        // entry with that name existed, so a duplicate name changes nothing and returns false.
        boolean lbResult = false;
        if (addListenerEntry( asName, asDesc, asJAR, asCount))
        {
            // The result is the group's outcome: true only when a new group was created, reported
            // ready and was started. The file is saved even when the group could not start.
            lbResult = addListenerGroup( asName, asDesc, asJAR, asCount);
            save();
        }
        return lbResult;
    }

    public static synchronized boolean update( String asName,
                                               String asDesc,
                                               String asJAR, 
                                               String asCount) throws GXSException
    {
        boolean lbResult = false;
        // The delete result is overwritten, so update returns add's result. If no entry existed,
        // delete does nothing and add still creates the service; when both act, the file is
        // written twice.
        lbResult = delete( asName);
        lbResult = add( asName, asDesc, asJAR, asCount);
        return lbResult;
    }

    public static synchronized boolean delete( String asName) throws GXSException
    {
        boolean lbResult = false;
        // Only a name present in the document is deleted. The group is then removed and stopped,
        // and the result is true only if a group with that name existed.
        if (deleteListenerEntry( asName))
        {
            lbResult = deleteListenerGroup( asName);
            save();
        }
        return lbResult;
    }

    private static boolean addListenerGroup(  String asName,
                                              String asDesc,
                                              String asJAR,
                                              String asCount) throws GXSException
    {
        boolean lbResult = false;
        // An existing group with the same name is left running, and the method returns false.
        if ( mListenerGroupTable.get( asName) == null)
        {
            int liCount = 0;
            try
            {
                // Example: "3" gives three listeners, while "abc" logs xsJMS000620 and falls back
                // to 1; "0" or a negative number is passed on unchanged.
                liCount = Integer.parseInt( asCount);
            }
            catch ( NumberFormatException nex)
            {
                GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000620", new Object[] {asName, asCount});
                System.out.println(lMsg.getText());
                liCount = 1;
            }
            GXSJMSServiceListenerGroup lListener = new GXSJMSServiceListenerGroup( asName,
                                                                                   asDesc,
                                                                                   asJAR,
                                                                                   getClassLoader(),
                                                                                   liCount);
            // The group is stored even when it is not ready, so it is still listed, can be started
            // later and is stopped by delete or destroy.
            mListenerGroupTable.put( asName, lListener);
            if (lListener.isReady())
            {
                // A ready group is started through a GXSJMSGroupStarter, and only then does the
                // method report success.
                GXSJMSGroupStarter lStarter = new GXSJMSGroupStarter( lListener);
                lStarter.start();
                lbResult = true;
            }
        }
        return lbResult;
    }

    private static boolean addListenerEntry( String asName,
                                             String asDesc,
                                             String asJAR,
                                             String asCount) throws GXSException
    {
        boolean lbResult = false;
        // A name already in the document makes this return false and leaves the document
        // unchanged.
        if (findListenerEntry( asName)==null)
        {
            Document lDoc = getDoc();
            Element lServicesElem = lDoc.getDocumentElement();
            Enumeration lEnum=null;
            if ( lServicesElem == null)
            {
                throw new GXSMsgServiceException("xsJMS000603");
            }
            // Appends a JMS_SERVICE element to the root with name, description, JAR and count
            // children, each holding the text exactly as given; nothing is written to disk here.
            Element lParent = GNVBase.createSubElement( lServicesElem, JMS_SERVICE);
            Element lChild = GNVBase.createSubElement( lParent, SERVICE_NAME);
            GNVXMLDocument.setNodeStringValue( lChild, asName);
            lChild = GNVBase.createSubElement( lParent, SERVICE_DESC);
            GNVXMLDocument.setNodeStringValue( lChild, asDesc);
            lChild = GNVBase.createSubElement( lParent, SERVICE_JAR);
            GNVXMLDocument.setNodeStringValue( lChild, asJAR);
            lChild = GNVBase.createSubElement( lParent, SERVICE_COUNT);
            GNVXMLDocument.setNodeStringValue( lChild, asCount);
            lbResult = true;
            GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000612", 
                new Object[] {asName, asDesc, asJAR, asCount});
            System.out.println(lMsg.getText());
       }
       return lbResult;
    }

    private static boolean deleteListenerGroup( String asName) throws GXSException
    {
        boolean lbResult=false;
        // The group leaves the table before it is stopped, so lookups no longer find it while it
        // shuts down.
        Object lObj = mListenerGroupTable.remove( asName);
        if ( lObj != null)
        {
            GXSJMSServiceListenerGroup lListener = (GXSJMSServiceListenerGroup)lObj;
            lListener.stop();
            lbResult = true;
        }
        return lbResult;                                           
    }

    private static boolean deleteListenerEntry( String asName) throws GXSException
    {
        boolean lbResult = false;
        // Only the first entry with that name in document order is removed; any later duplicates
        // stay in the document.
        Element lEntryElem = findListenerEntry( asName );
        if (lEntryElem!=null)
        {
            Document lDoc = getDoc();
            Element lServicesElem = lDoc.getDocumentElement();
            if ( lServicesElem == null)
            {
                throw new GXSMsgServiceException("xsJMS000603");
            }
            lServicesElem.removeChild( lEntryElem);
            lbResult = true;
        }
        return lbResult;
    }

    private static boolean updateListener(String asName, String asDesc, String asJAR, String asCount)  throws GXSException
    {
        boolean lbResult=false;
        // Replaces only the running group; the document is not touched and nothing is saved.
        lbResult = deleteListenerGroup( asName);
        lbResult = addListenerGroup( asName, asDesc, asJAR, asCount);
        return lbResult;
    }

    private static boolean updateListenerEntry(String asName, String asDesc, String asJAR, String asCount)  throws GXSException
    {
        boolean lbResult=false;
        // Replaces only the document entry, without saving. The xsJMS000613 message is printed
        // whether or not an entry was replaced.
        lbResult = deleteListenerEntry( asName);
        lbResult = addListenerEntry( asName, asDesc, asJAR, asCount);
        GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000613", 
            new Object[] {asName, asDesc, asJAR, asCount});
        System.out.println(lMsg.getText());
        return lbResult;
    }

    public static synchronized void start( String asServiceName)
    {
        // Looks the group up by name and hands it to a new starter.
        GXSJMSServiceListenerGroup lGroup = findListenerGroup( asServiceName);
        GXSJMSGroupStarter lStarter = new GXSJMSGroupStarter( lGroup);
        lStarter.start();
    }

    public static synchronized void stop( String asServiceName)
    {
        // An unknown service name is ignored.
        GXSJMSServiceListenerGroup lGroup = findListenerGroup( asServiceName);
        if ( lGroup != null)
        {
            lGroup.stop();
        }
    }

    public static Document getDoc() throws GXSException
    {         
        // Lazily parses the file at the full path, using a GXSMsgServicesStreamProducer as the
        // parser's source reader. Any failure, including a missing file, is reported as
        // xsJMS000604 with the file name.
        if ( mJMSServicesDoc == null)
        {
			try 
            {
                InputStream lInput = new FileInputStream( getFullFileName());
                IGNVParser parser = GNVXMLFactory.createParser(null);
                parser.setSourceReader(new GXSMsgServicesStreamProducer());                
                mJMSServicesDoc = parser.parseXML(lInput, getFileName());
				lInput.close();
			}
            catch (Exception ex)
            {
                throw new GXSMsgServiceException("xsJMS000604", new Object[] {getFileName()}, ex);
			}
    	}
	    return mJMSServicesDoc;
	}

    private static void resetDoc() throws GXSException
    {         
        // Only clears the cache; the next getDoc rereads the file.
        mJMSServicesDoc = null;
    }
    
    private static void save( )
    {
        // Any error while writing is printed and swallowed, so add and delete return normally even
        // when the file could not be written.
        try
        {
            String lsFullFileName = getFullFileName();
            GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000614", new Object[] {lsFullFileName});
            System.out.println(lMsg.getText());
            saveDocument( lsFullFileName);
        }
        catch ( Throwable ex)
        {
            GNVMsgDebug.printError( ex);
        }
    }

    public static void saveDocument( String lsXMLFile) throws GNVException
    {
        FileOutputStream lFile = null;
        try
        {
            // The file is overwritten with the whole cached document; a failure is wrapped as
            // rt000902 with the path.
            lFile = new FileOutputStream( lsXMLFile);
            saveDocument( lFile);
        }
        catch( Exception ex )
        {
            throw new GNVException( "rt000902", new Object[] { lsXMLFile }, ex );
        }
        finally
        {
            // A failure while closing is printed and not rethrown, so it cannot replace an earlier
            // exception.
            try
            {
                if ( lFile != null )
                {
                    lFile.close();
                }
            }
            catch( IOException iex )
            {
                GNVMsgDebug.printError(iex);
            }
        }
    }
    public static void saveDocument( OutputStream aOutStream ) throws GNVException
    {
        try
        {
            // Writes the cached document, parsing it first if it is not loaded, with the default
            // encoding. Closing the writer also closes the stream passed in; any failure is
            // wrapped as rt000903.
            Writer lWriter = new BufferedWriter( new OutputStreamWriter( 
                aOutStream, EncodingHelper.getStreamEncodingValue( GNVXMLDocument.DefaultEncoding )));
            GNVXMLDocument.printWithFormat(lWriter, getDoc(), 
                GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
            lWriter.close();
        }
        catch( Exception ex )
        {
            throw new GNVException( "rt000903", ex );
        }
    }

//******************************************************************************************************
// private methods
//******************************************************************************************************
    private static GXSJMSServiceListenerGroup findListenerGroup( String asServiceName)
    {
        // Returns null for an unknown name.
        GXSJMSServiceListenerGroup lListener = null;
        Object lObj = mListenerGroupTable.get( asServiceName);
        if ( lObj != null)
        {
            lListener = (GXSJMSServiceListenerGroup)lObj;
        }
        return lListener;
    }

    private static Element findListenerEntry( String asServiceName) throws GXSException
    {
        Document lDoc = getDoc();
        Element lServicesElem = lDoc.getDocumentElement();
        Enumeration lEnum=null;
        if ( lServicesElem == null)
        {
            throw new GXSMsgServiceException("xsJMS000603");
        }
        // getElementsByTagName searches all descendants, not only direct children; the loop stops
        // at the first entry whose name matches exactly.
        NodeList lNodeList = lServicesElem.getElementsByTagName( JMS_SERVICE);
        Element lServiceElem=null;
        for ( int i=0; i < lNodeList.getLength(); i++)
        {
            Element lChild = (Element)lNodeList.item(i);
            String lsName = GNVBase.getSubElementString( lChild, SERVICE_NAME);
            if ( lsName.equals( asServiceName))
            {
                lServiceElem = lChild;
                break;
            }
        }
        return lServiceElem;
    }
    
 
    /**
     * Creates groups for every entry of the current document; getDoc here parses the file, since
     * load has just reset the cache.
     */
    private static  void loadListeners() throws GXSException
    {
        Document lDoc = getDoc();
        Element lServicesElem = lDoc.getDocumentElement();
        Enumeration lEnum=null;
        if ( lServicesElem == null)
        {
            throw new GXSMsgServiceException("xsJMS000603");
        }
        NodeList lNodeList = lServicesElem.getElementsByTagName( JMS_SERVICE);
        // An empty services list is logged as information and is not an error.
        if (lNodeList.getLength()==0)
        {
            GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000610");
            GNVMsgDebug.printInfo(lMsg);
            return;
        }
        for ( int i=0; i < lNodeList.getLength(); i++)
        {
            Element lChild = (Element)lNodeList.item(i);
            String lsName = GNVBase.getSubElementString( lChild, SERVICE_NAME);
            String lsDesc = GNVBase.getSubElementString( lChild, SERVICE_DESC);
            String lsJAR = GNVBase.getSubElementString( lChild, SERVICE_JAR);
            String lsCount = GNVBase.getSubElementString( lChild, SERVICE_COUNT);
            // A missing or empty count defaults to "1", matching the rule for deployment
            // documents.
            if ( lsCount == null || lsCount.length()==0)
            {
                lsCount = "1";
            }
            GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000611", new Object[] {lsName, lsDesc, lsJAR, lsCount});
            System.out.println(lMsg.getText());
            // The result is ignored. A second entry with a name already in the table is skipped by
            // addListenerGroup, so only the first one runs.
            addListenerGroup( lsName, lsDesc, lsJAR, lsCount);
        }
    }

    public static synchronized void destroy()
    {
        // Every group is stopped before the table is cleared; the document and its file are left
        // alone.
        Enumeration lEnum = GNVEnum.getEnum(mListenerGroupTable.elements());
        while ( lEnum.hasMoreElements())
        {
            GXSJMSServiceListenerGroup lGroup = (GXSJMSServiceListenerGroup)lEnum.nextElement();
            lGroup.stop();
        }
        mListenerGroupTable.clear();
    }

    private static ClassLoader getClassLoader()
    {
        return mLoader;
    }

    private static String getFileName()
    {
        return msFileName;
    }

//******************************************************************************************************
//  Methods to apply the JMS services of a deployment document
//******************************************************************************************************
    public static synchronized boolean updateJMSServicesList
        ( Element aDeployDocRoot, IGXSInstallableDeployManager aManager) throws GXSException
    {
        boolean lbResult = false;
        // Only the first JMS_SERVICES_TAG element found under the deployment root is read.
        Element lJMSTag = (Element)GNVXMLDocument.findDescendentNode( aDeployDocRoot, GNVJMSServiceXObjectFactory.JMS_SERVICES_TAG);
        NodeList lNodeList = null;
        if (lJMSTag != null)
        {
            lNodeList = lJMSTag.getElementsByTagName( GNVJMSServiceXObjectFactory.JMS_SERVICE_TAG);
        }
        // Returns false when the deployment document has no services.
        if (lNodeList != null && lNodeList.getLength() > 0)
        {
            for ( int i=0; i < lNodeList.getLength(); i++)
            {
                Element lChild = (Element)lNodeList.item(i);
                String lsName = GNVBase.getSubElementString( lChild, GNVJMSServiceXObjectFactory.SERVICE_NAME);
                String lsDesc = GNVBase.getSubElementString( lChild, GNVJMSServiceXObjectFactory.SERVICE_DESC);
                String lsJAR = GNVBase.getSubElementString( lChild, GNVJMSServiceXObjectFactory.SERVICE_JAR);
                String lsCount = GNVBase.getSubElementString( lChild, GNVJMSServiceXObjectFactory.SERVICE_COUNT);
                if ( lsCount == null || lsCount.length()==0)
                {
                    lsCount = "1";
                }
                GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000616", new Object[] {lsName, lsDesc, lsJAR, lsCount});
                System.out.println(lMsg.getText());
                // A name not yet in the services document is added; an existing one is deleted and
                // added again with the new values. Each call saves the file.
                if ( findListenerEntry(lsName) == null)
                {
                    //No service with same name has been defined - just add it.
                    lbResult = add( lsName, lsDesc, lsJAR, lsCount);
                    // aManager may be null, as it is for pending documents; then no deployment
                    // message is recorded.
                    if (aManager!=null)
                    {
                        aManager.addDeploymentMessage( new GXSMsgServiceMessage( "xsJMS000618", new Object[] {lsName}).getText());
                    }
                }
                else
                {
                    //Same JMS Service name already exists, just update the info
                    lbResult = update(lsName, lsDesc, lsJAR, lsCount);
                    if (aManager!=null)
                    {
                        aManager.addDeploymentMessage( new GXSMsgServiceMessage( "xsJMS000619", new Object[] {lsName}).getText());
                    }
                }
            }
        }
        return lbResult;
    }

    private static String getFullFileName() throws GXSMsgServiceException
    {
        String lsFileName = null;
        String lsInstDir = null;
        GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage( "xsJMS000617");
        try
        {
            // Example: system directory "/opt/sys" and file "jmsservices.xml" give
            // "/opt/sys/lib/jmsservices.xml" with "/" as separator.
            GNVConfig conf = GXSBaseFactory.getConfig();
            lsInstDir = conf.getSystemDirectory();
        }
        catch (com.syrorio.b2b.rt.GNVException gex)
        {
            // The config error is replaced by the xsJMS000617 message text, and the original cause
            // is not kept.
            throw new GXSMsgServiceException( lMsg.getText());
        }
        if ( lsInstDir != null && lsInstDir.length() != 0)
        {
            lsFileName = ((new StringBuffer( lsInstDir)).append( File.separator)).append("lib").append(File.separator).append( getFileName()).toString();
        }
        else
        {
            // A null or empty system directory is an error too, with the same message.
            throw new GXSMsgServiceException( lMsg.getText());
        }
        return lsFileName;
    }

    public static synchronized String getConfigValue(GNVXObjectFactory aXObjectFactory, String asElemName) throws GXSException
    {
        String lsValue = null;
        try
        {
            // Reads the "jmsservice" XObject element from the factory's config document and
            // returns the text of its first descendant with the given name, or null when there is
            // none.
            GNVConfig lConfig = aXObjectFactory.getConfigDoc();
            String lsXObjectType = "jmsservice";
            Element lXObjectElem = lConfig.getXObjectElement( lsXObjectType);
            Element lChildElem = (Element)GNVXMLDocument.findDescendentNode( lXObjectElem, asElemName);
            if ( lChildElem!=null)
            {
                lsValue = GNVBase.getElementString(lChildElem);
            }
        }
        catch ( com.syrorio.b2b.rt.GNVException gex) 
        {
            // Config failures are wrapped as xsJMS000608 with the element name.
            throw new GXSMsgServiceException("xsJMS000608", new Object[] {asElemName}, gex);
        }
        return lsValue;
    }

//******************************************************************************************************
//  Pending list of deployment documents whose JMS services are applied later
//******************************************************************************************************
    public static synchronized void addListenerToPendingList( Element aDeployDoc)
    {
        // The same element can be queued more than once; each copy is applied separately.
        mPendingList.add( aDeployDoc);
    }

    private static Enumeration getListenerPendingList()
    {
        return mPendingList.elements();
    }

    private static void removeListenerFromPendingList( Element aDeployDoc)
    {
        // Removes only the first occurrence of the element.
        mPendingList.remove( aDeployDoc);
    }

    public static synchronized void updateFromPendingList() throws GXSException
    {
        if (!mPendingList.isEmpty())
        {
            // Iterate over a copy, entries are removed from the list inside the loop
            Enumeration lPending = ((Vector)mPendingList.clone()).elements();
            while ( lPending.hasMoreElements())
            {
                Element lDeployDoc = (Element)lPending.nextElement();
                // Queued documents are applied without a deploy manager. If one throws, the loop
                // ends; documents already applied have been removed, while the failing one and
                // those after it stay queued.
                updateJMSServicesList( lDeployDoc, null);
                removeListenerFromPendingList( lDeployDoc);
            }
        }
    }
}
