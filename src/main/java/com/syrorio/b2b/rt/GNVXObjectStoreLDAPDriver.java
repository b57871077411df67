/*
 * Stores XML objects and raw byte streams as entries in an LDAP directory, through one JLDAP
 * connection that is opened lazily. Slash-separated paths relative to an initial context become
 * DNs of ou components, innermost first. Contexts are organizationalUnit entries. Objects are
 * organizationalPerson entries: their singleString attribute holds the bytes and their Description
 * attribute holds a formatted date. Each public operation builds a DN with buildContext or
 * buildXObjectLocation, checks entry kinds through getEntryType and validateContext, and then
 * reads, adds, modifies, renames or deletes through getLDAPConnection. Connection parameters and
 * the initial context must be set first, because DN building appends the initial context and every
 * directory access connects with the stored parameters.
 */
package com.syrorio.b2b.rt;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchResults;
import com.syrorio.b2b.rt.util.GNVByteBuffer;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Object store driver that keeps its objects in an LDAP directory
 */

public class GNVXObjectStoreLDAPDriver
        extends GNVXObjectStoreBaseDriver
        implements IGNVXObjectStoreDriver
{
    // entry of XObject
    public static final String LDAP_XOBJECT = "organizationalPerson";

    // entry of Directory
    public static final String LDAP_DIRECTORY = "organizationalUnit";

    // attribute name of the directory and the xObject
    public static final String LDAP_OBJ_NAME = "ou";

    // attribute name of the objectClass information
    public static final String LDAP_CLASSNAME = "objectClass";

    // attribute used to store the Date of the XObject
    public static final String LDAP_DATE = "Description";

    // attribute name to store the xml content
    public static final String LDAP_XOBJECT_TEXT = "singleString";

    // root entry of the LDAP configure
    public static final String LDAP_CONTAINER = "top";
    // entry does not exist
    public static final int NOT_EXISTED = 0;
    // type of Composer Objects
    public static final int FILE_ENTRY = 1;
    // represents a context entry
    public static final int DIRECTORY_ENTRY = 2;
    // represents a container entry
    public static final int CONTAINER_ENTRY = 3;
    // represents a entry of unknown objectClass
    public static final int INVALID_ENTRY = 999;

    // connection constants
    public static final String LDAP_CONNECTION_NAME = "Name",
            LDAP_HOST = "Host",
            LDAP_PORT = "Port",
            LDAP_LOGINDN = "Login DN",
            LDAP_PASSWORD = "Password",
            LDAP_VERSION = "Version";

    /**
     * Key under which the constructor's parameter table carries the nested Hashtable of connection
     * settings; createLDAPDriverParamList fills it under the same key.
     */
    public final static String LDAP_CONNECTION_INFO = "ldap connection params";

    /**
     * Prefix of a location of the form LDAP:connectionName:dn. isLDAPProject matches it
     * case-insensitively, and getConnectionNamePart and getDnPart strip it.
     */
    public final static String LDAP_PRJLOC_PREFIX = "LDAP:";

    /**
     * Connection settings keyed by LDAP_HOST, LDAP_PORT, LDAP_LOGINDN, LDAP_PASSWORD and
     * LDAP_VERSION; connect casts every value to String.
     */
    private Hashtable mLDAPConnectionInfo = null;

    // connection information
    LDAPConnection mLDAPConnection = new LDAPConnection();

    // -------------------------------------------------------------
    //                    constructor zone
    // -------------------------------------------------------------
    public GNVXObjectStoreLDAPDriver ()
    {
        super();
        // Same name that createLDAPDriverParamList stores under the Driver Name key.
        setDriverName("LDAP_SYSTEM");
    }

    public GNVXObjectStoreLDAPDriver (Hashtable ht) throws GNVException
    {
        this();
        // The nested connection table is stored before the parameters are processed. connect takes
        // host, port and credentials from it, so it has to be present before any directory access.
        setConnectionInfo ((Hashtable) ht.get (LDAP_CONNECTION_INFO));
        processParamList (ht);
    }

    // process the parameters
    protected void processParamList (Hashtable ht) throws GNVException
    {
        // Adds no LDAP-specific parameters; all handling is done by the base driver.
        super.processParamList(ht);
    }

    public void setInitialContext(String initCtx) throws GNVException
    {
        // Check the entry type of the initial context
        String xPathName = initCtx;
        // Reading the objectClass opens the connection if needed. A DN that does not exist gives
        // NOT_EXISTED, which leads to the exception below.
        int type = getEntryType(xPathName);

        // A top entry is accepted as well as an organizationalUnit, the same rule validateContext
        // applies to the initial context.
        if ((type== DIRECTORY_ENTRY) || (type== CONTAINER_ENTRY))
        {
            // instance root context
            msInitialContext = initCtx;
        }
        else
        {
            throw new GNVException("rt009501", new Object [] {initCtx , xPathName});
        }
    }

    // -------------------------------------------------------------
    //                    getXObjectList zone
    // -------------------------------------------------------------


    public Enumeration getXObjectList (String contextPath)
    {
        // Lists direct children with the interface's XML extension filter and includes
        // sub-contexts.
        return getXObjectList(contextPath, IGNVXObjectStoreDriver.XML_FILTER, true);
    }

    public Enumeration getXObjectList (String contextPath,
                                       String [] extList,
                                       boolean bHasSubObjects)
    {
        // Turns the extension list into an OR filter on the ou value, so only names ending in a
        // listed extension match.
        String ldapFilter = convertToLDAPFilter (extList);

        Vector vector = new Vector();

        // Objects are listed first, then contexts. A failed search returns null, and that part is
        // left out of the result instead of failing the call.
        Collection list = getComposerEntryList(contextPath, ldapFilter);

        if (list != null)
        {
            vector.addAll(list);
        }

        // list contexts
        if (bHasSubObjects)
        {
            // Equality filter that selects every direct organizationalUnit child, whatever its
            // name.
            String filter = LDAP_CLASSNAME + "=" + LDAP_DIRECTORY;
            list = getComposerEntryList(contextPath, filter);
            if (list != null)
            {
                vector.addAll(list);
            }
        }

        // The enumeration walks the already filled vector, so callers can delete the listed
        // entries while iterating, as deleteContext does.
        return vector.elements();
    }

    /**
     *  list composer entries under the specified path
     */
    protected Collection getComposerEntryList(String contextPath, String filter)
    {
        try
        {
            String dn = buildContext(contextPath);
            LDAPSearchResults ldapRes;

            LDAPConnection conn = getLDAPConnection();
            // A one-level search returns only the direct children of dn, never dn itself or deeper
            // descendants. Only the name, class and date attributes are fetched, not the stored
            // content.
            ldapRes = conn.search(dn,
                    LDAPConnection.SCOPE_ONE,
                    filter,
                    new String[]
                    {
                        LDAP_OBJ_NAME,
                        LDAP_CLASSNAME,
                        LDAP_DATE
                    },
                        false);

            Collection list = new Vector();

            // Any LDAPException, including one raised by next while iterating, discards the
            // partial list, and the method returns null.
            while (ldapRes != null && ldapRes.hasMore())
            {
                LDAPEntry entry = ldapRes.next();

                // XOBJECT Name
                LDAPAttribute attr = entry.getAttribute(LDAP_OBJ_NAME);
                // Entries are expected to carry ou, objectClass and Description, which
                // createFileEntry and createDirectoryEntry always set.
                String objName = attr.getStringValue();

                // XOBJECT type
                LDAPAttribute typeAttr = entry.getAttribute(LDAP_CLASSNAME);
                String objClassName = typeAttr.getStringValue();
                // Any class other than organizationalPerson, organizationalUnit included, is
                // reported as CONTEXT. The comparison ignores case.
                String type = (objClassName.equalsIgnoreCase(LDAP_XOBJECT))
                    ? "XOBJECT"
                    : "CONTEXT";

                // XOBJECT date
                LDAPAttribute dateAttr = entry.getAttribute(LDAP_DATE);

                String dateStr = dateAttr.getStringValue();
                // The stored date is read with the same default pattern that getFormatedDate
                // writes, so both ends must keep a compatible format.
                Date date;
                try
                {
                    date = new SimpleDateFormat().parse(dateStr);
                }
                catch (ParseException pe)
                {
                    // Falls back to the lenient Date(String) parser. If that also rejects the
                    // text, it throws IllegalArgumentException, which is not caught here.
                    date = new Date(dateStr);
                }

                // Remove extension: abc.xml
                int index = objName.indexOf('.');
                // Cuts from the first dot onward: abc.xml gives abc and a.b.xml gives a. A name
                // that starts with a dot has index 0 and is kept whole.
                objName = (index > 0) ? objName.substring(0, index) : objName;

                list.add(new GNVXObjectInfo(objName, type, date));
            }
            return list;
        }
        catch (LDAPException e) { return null; }
    }

    // -------------------------------------------------------------
    //                  get object's content zone
    // -------------------------------------------------------------

    public Element getXObject(String contextPath, String objName) throws GNVException
    {
        Element result = null;
        // The context must exist as a directory, or be the top initial context, before the object
        // is looked up.
        String dn = buildContext(contextPath);
        validateContext(dn);
        // bLogical false appends the extension registered for the path unless the name already
        // contains it. With extension xml, order becomes ou=order.xml followed by the context DN.
        objName = buildXObjectLocation(contextPath, objName, false);

        InputStream in = null;

        try
        {
            in = getExtStreamObject (objName);

            // A missing entry yields a null stream and so a null result, not an exception.
            if (in != null)
            {
                // parse Object
                Document document
                        = GNVXMLFactory.createParser(this).parseXML(in, objName);
                result = document.getDocumentElement ();
            }
        }
        catch (GNVException gne)
        {
            // GNVExceptions from the read keep their own code. Every other failure, such as a
            // parse error, is wrapped as rt009502 with its cause attached.
            throw gne;
        }
        catch (Exception e)
        {
            throw new GNVException("rt009502",new Object[]{objName},e);
        }
        return result;
    }

    /**
     * get InputStream from a system resource.
     */

    public InputStream getResourceAsStream (String resourceName)
    {
        // Looks the name up on the system class loader's path, not in the directory. A null name
        // or an absent resource gives null.
        InputStream in = null;
        if (resourceName != null)
        {
            in = ClassLoader.getSystemResourceAsStream(resourceName);
        }
        return in;
    }

    public InputStream getStreamObject(String contextPath, String objName)
        throws GNVException
    {
        InputStream result = null;
        String dn = buildContext(contextPath);
        validateContext(dn);
        // The extension is appended here too, so callers pass the name without it.
        objName = buildXObjectLocation(contextPath, objName, true);

        result = getExtStreamObject (objName);
        return result;
    }

    public InputStream getExtStreamObject (String sLocation)
        throws GNVException
    {
        InputStream result = null;
        // Accepts either LDAP:connection:dn or a bare DN. The connection name is discarded and the
        // driver's own connection is used.
        String targetDn = getDnPart(sLocation);
        LDAPEntry entry = null;
        byte [] content = null;
        try
        {
            LDAPConnection conn =getLDAPConnection();
            // Only the content attribute is requested, and its raw bytes are wrapped as they are,
            // with no decoding.
            entry = conn.read(targetDn, new String [] {LDAP_XOBJECT_TEXT});
            LDAPAttribute attr = entry.getAttribute(LDAP_XOBJECT_TEXT);
            content = attr.getByteValue ();
            result = new ByteArrayInputStream (content);
        }
        catch (LDAPException lde)
        {
            // no such entry
            if( lde.getResultCode () == LDAPException.NO_SUCH_OBJECT)
            {
                result = null;
            }
            else
            {
                throw new GNVException("rt009503",new Object[]{targetDn});
            }
        }

        return result;
    }

    // -------------------------------------------------------------
    //                    put operation zone
    // -------------------------------------------------------------
    public void putXObject(String contextPath, String objName, Element objData)
            throws GNVException
    {
        // Missing contexts along the path are created first, one level at a time, so storing into
        // a new path needs no earlier createContext call.
        createSubContext(contextPath);
        String dn = buildContext(contextPath);
        validateContext(dn);

        dn = buildXObjectLocation(contextPath, objName, false);
        // Takes the text between the first = and the first comma, which is the leftmost RDN value.
        // ou=order.xml,ou=a,o=x gives order.xml, which becomes the ou, sn and cn of a new entry.
        String fileName = dn.substring(dn.indexOf("=")+1,
                                        dn.indexOf(","));

        LDAPEntry entry = null;
        boolean bEntryExist = false;
        byte [] targetBytes = null;

        try
        {
            LDAPConnection conn =getLDAPConnection();
            // This read decides between modify and add. Any LDAPException on it, not only a
            // missing entry, counts as absence and leads to an add.
            entry = conn.read(dn,
                            new String []
                            {
                                LDAP_OBJ_NAME,
                                LDAP_XOBJECT_TEXT,
                                LDAP_DATE
                            });
            if(entry != null)
            {
                bEntryExist = true;
                LDAPAttribute attr = entry.getAttribute(LDAP_OBJ_NAME);

                // Can not modify the content of directory
                if(attr.getStringValue().equalsIgnoreCase(LDAP_DIRECTORY))
                {
                    // Thrown inside the try but not an LDAPException, so it reaches the caller
                    // unchanged.
                    throw new GNVException("rt009505",new Object[]{dn});
                }
            }
        }
        catch(LDAPException lde) { bEntryExist = false; }

        try
        {
            // modify attribute of the existed file
            if(bEntryExist)
            {
                // Two separate modify requests, content before date. If the date replace fails,
                // the new content stays stored and rt009506 is raised.
                modifyAttribute (dn,
                                LDAPModification.REPLACE,
                                LDAP_XOBJECT_TEXT,
                                getDocTextBytes(objData));
                modifyAttribute (dn,
                                LDAPModification.REPLACE,
                                LDAP_DATE,
                                getFormatedDate ());
            }
            else
            {
                // create a file entry then post it to directory
                LDAPEntry composerEntry = createFileEntry(
                                                        fileName,
                                                        dn,
                                                        getDocTextBytes(objData));
                // A new entry gets objectClass, ou, content, date, surname and cn in a single add
                // request.
                LDAPConnection conn =getLDAPConnection();
                conn.add(composerEntry);
            }
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009506",new Object[]{dn}, lde);
        }
    }

    public void putStreamObject(String contextPath, String objName, InputStream in)
            throws GNVException
    {
        // Passes bLogicalName false, so the path's extension is appended to objName when it is
        // missing.
        this.putStreamObject(contextPath, objName, in, false);
    }

    public void putStreamObject(String contextPath,
                                String objName,
                                InputStream in,
                                boolean bLogicalName)
            throws GNVException
    {
        // give two selectors to create context here
        createSubContext(contextPath);
        // validate object existence
        String dn = buildContext(contextPath);
        validateContext(dn);

        // With bLogicalName true, the name is used exactly as given, with no extension added.
        objName = buildXObjectLocation(contextPath, objName, bLogicalName);
        // The location is a bare DN, which getDnPart passes through unchanged.
        putExtStreamObject(objName, in);
    }

    public void putExtStreamObject (String sLocation, InputStream in)
        throws GNVException
    {
        // sLocation may carry the LDAP:connection: prefix. fileName is the leftmost RDN value of
        // the remaining DN, so that DN must contain both = and a comma.
        String dn = getDnPart(sLocation);
        String fileName = dn.substring(dn.indexOf("=") + 1,
                                        dn.indexOf(","));
        LDAPEntry entry = null;
        boolean bEntryExist = false;
        boolean bDirectory = false;
        byte [] targetBytes = null;

        try
        {
            LDAPConnection conn =getLDAPConnection();
            // A read failure of any kind counts as absence and leads to an add below.
            entry = conn.read(dn,
                            new String []
                            {
                                LDAP_XOBJECT_TEXT,
                                LDAP_OBJ_NAME,
                                LDAP_DATE
                            });
            bEntryExist = (entry == null) ? false : true;
            LDAPAttribute attr = entry.getAttribute(LDAP_OBJ_NAME);
            bDirectory = attr.getStringValue().equalsIgnoreCase(LDAP_DIRECTORY);
        }
        catch (LDAPException lde) { bEntryExist = false; }

        byte [] rawDatas = null;
        int readLen = 0;

        // The whole stream is buffered before any directory change, so an IOException leaves the
        // entry untouched and is reported as rt009508.
        try
        {
            // The stream is read to its end.
            rawDatas = new GNVByteBuffer(in).toByteArray();
        }
        catch(IOException ioe)
        {
            throw new GNVException("rt009508",new Object[]{dn});
        }

        try
        {
            // modify attribute of the existed file
            if(bEntryExist)
            {
                // Can not modify the content of directory
                if(bDirectory)
                {
                    // Raised only for an existing entry, inside the try, and not caught by the
                    // LDAPException handler.
                    throw new GNVException("rt009505",new Object[]{dn});
                }
                // Same two-step replace as putXObject: content first, then date.
                modifyAttribute(dn,
                                LDAPModification.REPLACE,
                                LDAP_XOBJECT_TEXT,
                                rawDatas);
                modifyAttribute(dn,
                                LDAPModification.REPLACE,
                                LDAP_DATE,
                                getFormatedDate ());
            }
            else
            {
                // create a file entry then post it to directory
                LDAPEntry composerEntry = createFileEntry(fileName,
                                                            dn,
                                                            rawDatas);
                LDAPConnection conn = getLDAPConnection();
                // Sends the assembled entry as one add request.
                conn.add(composerEntry);
            }
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009506",new Object[]{dn}, lde);
        }

    }

    // --------------------------------------------------------------
    //                  delete operation
    // --------------------------------------------------------------
    //
    public void deleteXObject(String contextPath, String objName)
            throws GNVException
    {
        String dn = buildContext(contextPath);
        // Validation comes first, so a missing context gives rt001202 before the object's own
        // check runs.
        validateContext(dn);

        objName = buildXObjectLocation(contextPath, objName, false);
        // Only organizationalPerson entries can be deleted here. A directory and an absent name
        // both give rt009509.
        if(getEntryType(objName) != FILE_ENTRY)
        {
            throw new GNVException("rt009509",new Object[]{objName});
        }

        try
        {
            LDAPConnection conn = getLDAPConnection();
            conn.delete(objName);
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009510",new Object[]{objName}, lde);
        }
    }

    public void deleteXObject(String path, String name, String ext)
            throws GNVException
    {
        String dn = buildContext(path);
        validateContext(dn);

        // The extension is given explicitly, so bLogical true stops buildXObjectLocation from
        // appending the path's default one. Name order, ext xsd and separator . give ou=order.xsd
        // followed by the context DN.
        dn = buildXObjectLocation(path, name + getExtSeparator() + ext, true);
        if(getEntryType(dn)!= FILE_ENTRY)
        {
            throw new GNVException("rt009509",new Object[]{dn});
        }

        try
        {
            LDAPConnection conn = getLDAPConnection();
            conn.delete(dn);
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009510",new Object[]{dn}, lde);
        }
    }

    public void deleteExtObject (String sLocation) throws GNVException
    {
        // The location is used as a DN as given. Unlike the read and write variants, no
        // LDAP:connection: prefix is stripped.
        String dn = sLocation;

        if(getEntryType(dn) != FILE_ENTRY)
        {
            throw new GNVException("rt009511",new Object[]{dn});
        }
        try
        {
            LDAPConnection conn = getLDAPConnection();
            conn.delete(dn);
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009512",new Object[]{dn}, lde);
        }
    }

    // --------------------------------------------------------------
    //                   Rename operation
    // --------------------------------------------------------------
    //
    public void renameXObject(String contextPath,
                                String oldName,
                                String newName)
            throws GNVException
    {
        String dn = buildContext (contextPath);
        validateContext (dn);

        // Both names are completed with the path's extension, so old and new are checked in the
        // same form.
        String oldDN = buildXObjectLocation (contextPath, oldName, false);
        String newDN = buildXObjectLocation (contextPath, newName, false);

        // check the existence of the new name
        if(getEntryType(newDN) == FILE_ENTRY)
        {
            throw new GNVException("rt009513",new Object[]{newDN});
        }

        if(getEntryType(oldDN) != FILE_ENTRY)
        {
            throw new GNVException("rt009509",new Object[]{oldDN});
        }

        try
        {
            // The new RDN is taken from newDN, so it carries the same extension as the existence
            // check above.
            newName = newDN.substring(0, newDN.indexOf(','));
            LDAPConnection conn = getLDAPConnection();
            // Passing only the RDN keeps the entry under its current parent. true removes the old
            // ou value, so only the new name remains.
            conn.rename(oldDN, newName, true);
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009514",new Object[]{oldDN}, lde);
        }
    }

    public void renameExtObject (String sLocation, String sDestLocation)
        throws GNVException
    {
        // These DNs are built without the initial context, so both locations are full slash paths
        // from the directory root. a/b/x.xml gives ou=x.xml,ou=b,ou=a.
        String oldDN = convertToDN(sLocation);
        String newDN = convertToDN(sDestLocation);
        // newRDN is the leftmost component of newDN and already starts with "ou=".
        String newRDN = newDN.substring(0, newDN.indexOf(','));

        if(getEntryType(newDN) == FILE_ENTRY)
        {
            throw new GNVException("rt009520",new Object[] {oldDN});
        }

        if(getEntryType(oldDN) != FILE_ENTRY)
        {
            throw new GNVException("rt009511",new Object[] {oldDN});
        }

        try
        {
            LDAPConnection conn = getLDAPConnection();
            // Only the destination's RDN is passed, so the entry keeps its current parent; true
            // removes the old ou value.
            conn.rename(oldDN, newRDN, true);
        }
        catch(LDAPException lde)
        {
            throw new GNVException("rt009519",new Object[] {oldDN}, lde);
        }
    }

    // --------------------------------------------------------------
    //              Context manipulation interface
    // --------------------------------------------------------------
    //
    public void createContext (String parentPath, String name)
        throws GNVException
    {
        String dn = buildContext (parentPath);
        // The parent must already exist. createSubContext satisfies this by creating levels from
        // the outermost inwards.
        validateContext (dn);

        // bLogical true: context names never get an extension.
        dn = buildXObjectLocation (parentPath, name, true);

        int type = NOT_EXISTED;
        type = getEntryType(dn);

        // An existing directory makes this a no-op. Any other type, including an existing object
        // with the same DN, goes to add; the directory rejects that add and it is reported as
        // rt009515.
        if (type != DIRECTORY_ENTRY)
        {
            LDAPEntry entry = createDirectoryEntry(name, dn);
            try
            {
                LDAPConnection conn = getLDAPConnection();
                conn.add(entry);
            }
            catch (LDAPException lde)
            {
                throw new GNVException("rt009515",new Object[]{dn}, lde);
            }
        }
    }

    /**
     * This method will break down the context path to individual context
     * relative to the initial contex.
     */
    public void createSubContext (String relativePath) throws GNVException
    {
        StringTokenizer tokenizer;
        // Each character of the separator string acts as a delimiter, and empty segments are
        // skipped. With separator /, the path a//b yields a and then b.
        tokenizer = new StringTokenizer(relativePath, getSeparator());

        String context="";
        String parentPath="";
        while(tokenizer.hasMoreTokens())
        {
            context = tokenizer.nextToken();
            // For a/b/c this calls createContext with (empty, a), (a, b) and (a/b, c). The
            // previous step has already ensured each parent, so the validation in createContext
            // passes.
            createContext(parentPath, context);
            if(parentPath.equals(""))
            {
                parentPath = context;
            }
            else
            {
                parentPath += (getSeparator() + context);
            }
        }
    }

    public void createContext (String dn) throws GNVException
    {
        StringTokenizer tokenizer;
        // Works on an absolute DN, not a relative path. For ou=b,ou=a,o=x it checks o=x, then
        // ou=a,o=x, then ou=b,ou=a,o=x, and adds each one that is absent.
        tokenizer= new StringTokenizer(dn, ",");

        String context="";
        String currentDn="";
        String[] contexts = new String[tokenizer.countTokens()];
        int count = 0;
        while(tokenizer.hasMoreTokens() && count<contexts.length)
        {
            contexts[count++]= tokenizer.nextToken();
        }

        // create the missing entries from the outermost one inwards
        for(int i =contexts.length-1; i>-1; i--)
        {
            context = contexts[i];
            if(context == null)
                throw new GNVException("rt009515",new Object[]{currentDn});

            if(currentDn.equals(""))
            {
                currentDn = context;
            }
            else
            {
                currentDn = context + "," + currentDn;
            }
            // Only absent entries are added. An existing entry of any type is passed over
            // unchanged.
            if(getEntryType(currentDn) == NOT_EXISTED)
            {
                // The ou value is the text after the first =, so ou=a gives a.
                LDAPEntry entry = createDirectoryEntry(
                                                context.substring(
                                                    context.indexOf(
                                                        '=')
                                                        + 1)
                                                , currentDn);
                try
                {
                    LDAPConnection conn = getLDAPConnection();
                    conn.add(entry);
                }
                catch (LDAPException lde)
                {
                    throw new GNVException("rt009515",new Object[]{currentDn}, lde);
                }
            }
        }
    }

    public void deleteContext(String contextPath, String objName)
        throws GNVException
    {
        String dn = buildContext(contextPath);
        validateContext(dn);

        // With objName null, targetCtx is contextPath itself and dn is its context DN. With a
        // name, both point at that child context.
        String targetCtx = contextPath;

        if(objName != null)
        {
            targetCtx += (getSeparator() + objName);
        }

        dn = buildXObjectLocation(contextPath, objName, true);
        // The entry must be an organizationalUnit. The initial context itself is top, not an
        // organizationalUnit, so it cannot be deleted this way.
        if(getEntryType(dn) != DIRECTORY_ENTRY)
        {
            throw new GNVException("rt009516",new Object[]{dn});
        }

        try
        {
            // Objects and sub-contexts are removed before the delete, since an LDAP delete fails
            // on an entry that still has children.
            Enumeration xObjEntrys = getXObjectList(targetCtx, IGNVXObjectStoreDriver.XML_FILTER, true);
            // Objects matching the interface filter are deleted through deleteXObject, and each
            // sub-context is deleted recursively through deleteContext, depth first.
            deleteList(targetCtx,xObjEntrys);
            LDAPConnection conn = getLDAPConnection();
            // A second one-level pass removes any object entries still present, such as ones whose
            // extension is outside the filter.
            LDAPSearchResults rest = conn.search(dn, LDAPConnection.SCOPE_ONE,
                    LDAP_CLASSNAME + "=" + LDAP_XOBJECT, new String[] {LDAP_OBJ_NAME}, false);
            while (rest != null && rest.hasMore())
            {
                conn.delete(rest.next().getDN());
            }
            conn.delete(dn);
        }
        catch (LDAPException lde)
        {
            throw new GNVException("rt009518",new Object[]{dn}, lde);
        }
    }

    public boolean isContext(String contextPath, String objName) throws GNVException
    {
        boolean bCtx = false;
        // The name is taken literally, with no extension appended. Only an organizationalUnit
        // counts, so the top initial context is not reported as a context.
        String dn = buildXObjectLocation(contextPath, objName, true);

        if(getEntryType(dn) == DIRECTORY_ENTRY)
        {
            bCtx = true;
        }
        return bCtx;
    }

    public boolean exists(String contextPath, String objName) throws GNVException
    {
        boolean isExists = false;
        // Also literal: exists(path, order) looks for ou=order, not ou=order.xml, and returns
        // false for contexts.
        String dn = buildXObjectLocation(contextPath, objName, true);
        if(getEntryType(dn) == FILE_ENTRY)
        {
            isExists = true;
        }

        return isExists;
    }

    private void deleteList(String path, Enumeration xObjList) throws GNVException
    {
        String xObjName = "";
        String targetName = "";
        GNVXObjectInfo pxObjInfo = null;
        String prefix = "";
        // Child paths are built as path plus separator plus name; at the root the name is used
        // alone.
        if(path != null && path.length() > 0)
        {
            prefix = path + getSeparator();
        }

        while(xObjList.hasMoreElements())
        {
            pxObjInfo = (GNVXObjectInfo) xObjList.nextElement();
            xObjName = pxObjInfo.getXObjectName();
            // Listed names come without their extension, so deleteXObject rebuilds the full name
            // with the path's extension before deleting.
            if(pxObjInfo.getObjectType () == "XOBJECT")
            {
                deleteXObject(path, xObjName);
            }
            else
            {
                targetName = prefix + xObjName;
                // The recursion passes null as objName, so the child path itself is the context to
                // delete.
                deleteContext(targetName,null);
            }
        }
    }

    // --------------------------------------------------------------
    //              connection management  interface
    // --------------------------------------------------------------
    //
    public LDAPConnection getLDAPConnection()
        throws LDAPException
    {
        // One connection is shared by every operation. It is opened and bound on first use and
        // again whenever it is found disconnected.
        if(mLDAPConnection == null ||
            !mLDAPConnection.isConnected ())
        {
            connect();
        }
        return mLDAPConnection;
    }

    public void setConnection(LDAPConnection ldapConnection)
    {
        // Replaces the shared connection; later calls use it as is while it reports being
        // connected.
        mLDAPConnection = ldapConnection;
    }

    public void connect()
            throws LDAPException
    {
        String ldapHost = (String) getConnectionInfo().get(LDAP_HOST);
        // Port and version are parsed from strings. A missing or non-numeric value throws
        // NumberFormatException, which is not an LDAPException.
        int ldapPort = Integer.parseInt(
                            (String)getConnectionInfo().get(LDAP_PORT));
        String ldapLoginDN = (String)getConnectionInfo().get(LDAP_LOGINDN);
        String ldapPassword = (String)getConnectionInfo().get(LDAP_PASSWORD);
        int ldapVersion = Integer.parseInt(
                            (String) getConnectionInfo().get(LDAP_VERSION));

        mLDAPConnection.connect(ldapHost, ldapPort);
        // Bind follows connect on the same connection object, using the stored version, login DN
        // and password.
        mLDAPConnection.bind(ldapVersion, ldapLoginDN, ldapPassword);
    }

    public void disconnect()
    {
        try {
            // Errors while disconnecting are printed and swallowed, so disconnect never throws; a
            // later getLDAPConnection reconnects.
            if (mLDAPConnection != null && mLDAPConnection.isConnected()) {
                mLDAPConnection.disconnect();
            }
        } catch (LDAPException lde) {
            lde.printStackTrace();
        }
    }

    // --------------------------------------------------------------
    //                  Utility interface
    // --------------------------------------------------------------

    /**
     * Create a RDN with "ou=xxx" format.
     */
    protected String convertToRDN (String name)
    {
        // A null or empty name gives null instead of a bare ou=.
        if (name == null || name.equals(""))
        {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append (LDAP_OBJ_NAME);
        sb.append ("=");
        sb.append (name);
        return sb.toString();
    }

    /**
     * Convert a slash separated path into a DN of "ou" entries,
     * innermost path element first.
     */
    public static String convertToDN(String targetPath)
    {
        final String PathSeparator = "/";

        // Backslash separators are treated like slashes, so both styles of path give the same DN.
        if(targetPath.indexOf("\\") >= 0)
        {
           targetPath = targetPath.replace('\\','/');
        }

        String dn = "";
        StringTokenizer tokenizer;
        tokenizer= new StringTokenizer(targetPath, PathSeparator);
        int number = 0;

        while(tokenizer.hasMoreTokens())
        {
            String ctx = tokenizer.nextToken().trim();
            // Segments are trimmed. A segment of only spaces is dropped and does not count for the
            // comma logic.
            if(ctx != null && !ctx.equals(""))
            {
                StringBuffer sb = new StringBuffer();
                sb.append(LDAP_OBJ_NAME);
                sb.append("=");
                sb.append(ctx);
                // Every kept segment after the first ends in a comma and is prepended. For a/b,
                // ou=a is built first, then ou=b, is put in front, giving ou=b,ou=a with no
                // trailing comma.
                if(number++ > 0)
                {
                    sb.append(",");
                }
                dn = sb.toString() + dn;
            }
        }
        return dn;
    }

    protected int getEntryType (String targetDn) throws GNVException
    {
        LDAPEntry entry = null;
        int entryType = INVALID_ENTRY;
        try
        {
            LDAPConnection conn =getLDAPConnection();
            // Only objectClass is read, and its value is compared case-insensitively with the
            // three known classes. Any other class yields INVALID_ENTRY.
            entry = conn.read(targetDn,
                                new String [] {LDAP_CLASSNAME});

            if(entry == null)
            {
                entryType = NOT_EXISTED;
            }
            else
            {
                LDAPAttribute targetAttr = entry.getAttribute(LDAP_CLASSNAME);
                String value = targetAttr.getStringValue ();

                if(value.equalsIgnoreCase(LDAP_DIRECTORY))
                {
                    entryType = DIRECTORY_ENTRY;
                }
                else if(value.equalsIgnoreCase (LDAP_XOBJECT))
                {
                    entryType = FILE_ENTRY;
                }
                else if(value.equalsIgnoreCase (LDAP_CONTAINER))
                {
                    entryType = CONTAINER_ENTRY;
                }
                else
                {
                    entryType = INVALID_ENTRY;
                }
            }
        }
        catch(LDAPException lde)
        {
            // Absence is the only error turned into a result. Other LDAP failures, including a
            // failed connect, raise rt009503.
            if(lde.getResultCode () == LDAPException.NO_SUCH_OBJECT)
                entryType =  NOT_EXISTED;
            else
                throw new GNVException(
                    "rt009503  Error access ",
                    new Object[]{targetDn},
                    lde);
        }

        return entryType;
    }

    /**
     *  get the binary content of the Document.
     */
    protected byte [] getDocTextBytes (Element objData)
    {
        // The owner document is serialized, so the whole document containing objData is stored,
        // not only that element's subtree.
        Document doc = objData.getOwnerDocument();
        byte [] encodedContent = null;

        try
        {
            StringWriter textStr = new StringWriter();
            GNVXMLDocument.printWithFormat(
                                            textStr,
                                            doc,
                                            GNVXMLDocument.DefaultEncoding,
                                            GNVXMLDocument.DefaultVersion);

            encodedContent = textStr.toString ()
                .getBytes(GNVXMLDocument.DefaultEncoding);
        }
        catch(Exception e)
        {
            // Any serialization or encoding failure yields null instead of an exception.
            encodedContent = null;
        }
        return encodedContent;
    }

    /**
     * general file entry post to ldap
     *
     * fileName: the show name of the entry
     * dn: the DN string
     * byte []: content , value of the attribute
     */
    protected LDAPEntry createFileEntry (String fileName,
                                          String dn,
                                          byte [] content)
    {
        // Only builds the entry; the caller sends it with add.
        LDAPAttributeSet attrSet = new LDAPAttributeSet();

        LDAPAttribute objClassAttr = new LDAPAttribute (
                LDAP_CLASSNAME, LDAP_XOBJECT);
        LDAPAttribute objName = new LDAPAttribute(
                LDAP_OBJ_NAME, fileName);
        LDAPAttribute objTextAttr = new LDAPAttribute(
                LDAP_XOBJECT_TEXT, content);
        LDAPAttribute modifyDate = new LDAPAttribute(
                LDAP_DATE, getFormatedDate());
        // surname is the long name of sn. Both sn and cn are mandatory for the person class that
        // organizationalPerson extends, and both take the file name.
        LDAPAttribute surName = new LDAPAttribute(
                "surname",fileName);

        LDAPAttribute cn = new LDAPAttribute(
                "cn",fileName);

        attrSet.add (objClassAttr);
        attrSet.add (objName);
        attrSet.add (objTextAttr);
        attrSet.add (modifyDate);
        // required by the LDAP principals
        attrSet.add (surName);
        attrSet.add (cn);

        LDAPEntry entry = new LDAPEntry (dn, attrSet);

        return entry;
    }

    /**
     * general directory entry post to ldap
     */
    protected LDAPEntry createDirectoryEntry(String ctxName, String dn)
    {
        // Context entries carry no content attribute; their date marks when they were created.
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        LDAPAttribute className = new LDAPAttribute(
                LDAP_CLASSNAME, LDAP_DIRECTORY);
        LDAPAttribute CtxName = new LDAPAttribute(
                LDAP_OBJ_NAME, ctxName);
        LDAPAttribute modifyDate = new LDAPAttribute(
                LDAP_DATE, getFormatedDate());

        attrs.add(className);
        attrs.add(CtxName);
        attrs.add(modifyDate);

        LDAPEntry entry = new LDAPEntry(dn, attrs);
        return entry;
    }

    public static String convertToLDAPFilter (String[] extList)
    {
        // Each extension adds one OR level; filterEnd collects the matching closing parentheses.
        StringBuffer ldapFilter = new StringBuffer();
        StringBuffer filterEnd = new StringBuffer();
        for(int i=0; i<extList.length; i++)
        {
            ldapFilter.append('(');
            ldapFilter.append('|');
            ldapFilter.append('(');
            ldapFilter.append(LDAP_OBJ_NAME);
            ldapFilter.append("=*.");
            ldapFilter.append(extList[i]);
            ldapFilter.append(')');
            filterEnd.append(')');
        }
        // All closing parentheses come at the end, so each alternative nests inside the previous
        // OR. For xml and xsd the result is (|(ou=*.xml)(|(ou=*.xsd))).
        ldapFilter.append(filterEnd);
        return ldapFilter.toString ();
    }

    /**
     *  current date in the default format
     */
    public static String getFormatedDate ()
    {
        // The default pattern of the default locale is used. The result is parsed back with
        // the same pattern when entries are listed.
        SimpleDateFormat sdf = new SimpleDateFormat();
        // The default pattern uses the locale's short date and time styles, which omit seconds.
        return sdf.format (new Date());
    }

    /**
     * modify one attribute
     */
    private void modifyAttribute (String targetDN,
                                    int modifyType,
                                    String attrName,
                                    byte [] attrValue)
        throws LDAPException
    {
        LDAPModification mod;
        LDAPAttribute att;
        // Sends one modification of a single attribute as its own modify request; this byte form
        // stores the content unchanged.
        att = new LDAPAttribute (attrName, attrValue);
        mod = new LDAPModification (modifyType, att);

        LDAPConnection conn = getLDAPConnection();
        conn.modify (targetDN, mod);
    }

    /**
     * modify one attribute
     */
    private void modifyAttribute (String targetDN,
                                    int modifyType,
                                    String attrName,
                                    String attrValue)
        throws LDAPException
    {
        LDAPModification mod;
        LDAPAttribute att;
        // String form of the single-attribute modification, used for the date.
        att = new LDAPAttribute (attrName, attrValue);
        mod = new LDAPModification (modifyType, att);

        LDAPConnection conn = getLDAPConnection();
        conn.modify (targetDN, mod);
    }

    public String buildContext(String relativePath)
    {
        // An empty path gives the initial context alone. a/b with initial context o=x gives
        // ou=b,ou=a,o=x.
        String dn = convertToDN(relativePath);
        StringBuffer ctx = new StringBuffer();

        if(dn != null && dn.length() > 0)
        {
            ctx.append(dn.trim());
            ctx.append(',');
        }
        ctx.append(msInitialContext);
        return ctx.toString();
    }

    public String buildXObjectLocation(String relativePath,
                                        String xObjectName,
                                        boolean bLogical)
    {
        String dn = convertToDN(relativePath);
        StringBuffer xObjLocation= new StringBuffer();

        // A null name yields the DN of the path itself, which deleteContext relies on.
        if(xObjectName != null)
        {
            StringBuffer sb = new StringBuffer("");
            sb.append(xObjectName);

            // The extension is appended only when bLogical is false and the name does not already
            // contain separator plus the path's extension anywhere in it.
            if(!bLogical && xObjectName.indexOf(getExtSeparator() +
                        GNVXObjectFactory.getXObjectExtensionByPath(relativePath)) == -1)
            {
                sb.append(getExtSeparator());
                sb.append(GNVXObjectFactory.getXObjectExtensionByPath(relativePath));
            }
            // The name also goes through convertToDN, so a name containing / becomes several ou
            // components.
            xObjLocation.append(convertToDN(sb.toString()));
            xObjLocation.append(',');
        }

        // The path's DN sits between the name and the initial context. order under a, with
        // extension xml and initial context o=x, gives ou=order.xml,ou=a,o=x.
        if(relativePath != null && relativePath.length() > 0)
        {
            xObjLocation.append(dn);
            xObjLocation.append(',');
        }

        xObjLocation.append(msInitialContext);
        return xObjLocation.toString();
    }

    protected void validateContext(String ctxPath) throws GNVException
    {
        // Throws unless the DN is an organizationalUnit, or the initial context itself when it
        // is "top".
        int type = getEntryType(ctxPath);
        if(type != DIRECTORY_ENTRY
            && !(type == CONTAINER_ENTRY && ctxPath.equals(msInitialContext)))
        {
            throw new GNVException("rt001202",new Object[]{ctxPath});
        }
    }

    public void setConnectionInfo(Hashtable dse) {
        mLDAPConnectionInfo = dse;
    }

    public Hashtable getConnectionInfo() {
        return mLDAPConnectionInfo;
    }

    public static boolean isLDAPProject(String projectLocation)
    {
        // Case-insensitive, so ldap: and LDAP: both match. A null location throws
        // NullPointerException.
        return (projectLocation.toLowerCase().startsWith(LDAP_PRJLOC_PREFIX.toLowerCase()));
    }

    public static String getConnectionNamePart(String projectLocation)
    {
        if(isLDAPProject(projectLocation))
        {
            String temp = projectLocation.substring(LDAP_PRJLOC_PREFIX.length());
            // The first colon after the prefix ends the connection name, so LDAP:main:ou=a,o=x
            // gives main. A colon right after the prefix gives an empty name and therefore null.
            int iPos = temp.indexOf(':');
            if(iPos > 0)
            {
                return temp.substring(0, iPos);
            }
        }
        return null;
    }

    public static String getDnPart(String projectLocation)
    {
        if(isLDAPProject(projectLocation))
        {
            String temp = projectLocation.substring(LDAP_PRJLOC_PREFIX.length());
            // Everything after the first colon is the DN, later colons included. A location
            // without the prefix, or with an empty connection name, comes back unchanged, prefix
            // and all.
            int iPos = temp.indexOf(':');
            if(iPos > 0)
            {
                return temp.substring(iPos+1);
            }
        }
        return projectLocation;
    }

    public static Hashtable createLDAPDriverParamList(String initCtx,
                                                        String connName,
                                                        GNVConfig cfg)
    {
        // The keys match what the constructor reads. Hashtable rejects null values, so a null
        // initCtx or a null table from cfg throws NullPointerException.
        Hashtable ht = new Hashtable(3);
        ht.put("Initial Context", initCtx);
        ht.put("Driver Name", "LDAP_SYSTEM");
        ht.put(LDAP_CONNECTION_INFO, cfg.getLDAPConnectionInfo(connName));
        return ht;
    }
}
