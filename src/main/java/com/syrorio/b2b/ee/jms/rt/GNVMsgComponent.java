/*
 * Manages a JMS action component: it binds to a named connection through a GNVMsgConnection
 * wrapper, builds header and body XML documents for message actions, and exposes the message
 * wrapper to scripts through either Rhino or FESI. Header and body aliases share one table that
 * maps each alias to an action ID, and a vector of IDs is used to hand out unique action numbers.
 * Visitor classes walk the action tree to rebuild aliases, decide whether the component may be
 * saved, and collect body documents to hide from document lists. A semaphore lets callers
 * serialize work on the component, so every acquire needs a matching release.
 */
package com.syrorio.b2b.ee.jms.rt;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.util.GNVSemaphore;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This GNVMsgComponent class manages instances of the GNV JMS Action
 * Component.
 */

public class GNVMsgComponent extends GNVActionComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties
{
	/** Minor version number for the component */
	private static final int CURRENT_JMS_VERSION_NUMBER = 1;

	/**
	 * Suffix that getUniqueHdrAlias appends to header aliases, so "Send" becomes "Send_HDR" and a
	 * header alias never clashes with the body alias built from the same base name.
	 */
	public static final String HEADER_DOC_EXT = "_HDR";

	/**
	 * Connection wrapper that the constructor sets non-null. createConnection replaces it when
	 * readFromDOM names a connection, and setGNVXObjectFactory keeps its factory in step with this
	 * component.
	 */
	private com.syrorio.b2b.ee.jms.rt.GNVMsgConnection mConnComp = null;
	/**
	 * Maps every registered header or body alias to an Integer action ID, or to -1 when the alias
	 * was added without setting an ID. Created lazily by each method that reads it.
	 */
	private Hashtable mMsgAliases = null;
	/**
	 * Integer action IDs in use. The list may hold duplicates and is searched linearly.
	 */
	private Vector mMsgActionIDs = null;

	/* The lock associated with this component */
	private GNVSemaphore mSemaphore = null;

	/**
	 * Only stored and returned here; callers set it through setIsConsumerClosingFlag.
	 */
	private boolean mbIsConsumerClosing = false;

	/**
	 * Starts with an unnamed connection component from the factory, so mConnComp is never null
	 * after construction, even before readFromDOM binds a named connection.
	 */
	public GNVMsgComponent(GNVXObjectFactory factory, String componentName) throws GNVException
	{
		super(factory, componentName);

        GNVConnectionComponent conn = (GNVConnectionComponent) factory.createXObject("connection");
		mConnComp = new GNVMsgConnection(conn);
		mSemaphore = new GNVSemaphore();
	}

	/** Initialize the component's attributes */
	public Element readFromDOM(Element rootElement)
	{
		// The base class reads its own part and returns the element that holds the INFOJMS child;
		// JMSCONNNAME inside it names the connection to bind.
		Element infoElement = GNVBase.getSubElement(super.readFromDOM(rootElement), "INFOJMS");
		createConnection(new String(GNVBase.getSubElementString(infoElement, "JMSCONNNAME")));
		return infoElement;
	}

	/** Create the XML tree for this instance of MsgComponent. */
	public Element writeToDOM(Element xmlRoot)
	{
		// Mirrors readFromDOM so a saved component reads back to the same connection;
		// getConnectionName qualifies the name when the connection lives under another factory.
		Element infoElement = GNVBase.createSubElement(super.writeToDOM(xmlRoot), "INFOJMS");
		GNVBase.createSubElement(infoElement, "JMSCONNNAME", getConnectionName());
		return infoElement;
	}

	public void setGNVXObjectFactory(GNVXObjectFactory fac)
	{
		super.setGNVXObjectFactory(fac);
		// super runs first so that getGNVXObjectFactory already returns the new factory. A
		// connection from another project takes the factory that fac finds for that project name;
		// any other connection shares this component's factory.
		if (mConnComp != null)
		{
            if ((mConnComp.getProjectName() != null) &&
                !(mConnComp.getProjectName().equals(getProjectName())))
            {
                mConnComp.setGNVXObjectFactory(fac.findFactory(mConnComp.getProjectName()));
            }
            else
            {
                mConnComp.setGNVXObjectFactory(getGNVXObjectFactory());
            }
		}
	}

	/**
	 * Minor version reported to the base class for this component type.
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_JMS_VERSION_NUMBER;
	}

	//======================================================================
	// Connection management code

	public GNVConnectionComponent getConnectionInfo()
	{
		return mConnComp;
	}

	public void setConnectionInfo(GNVConnectionComponent conn)
	{
		// Any handler held for the old connection is released before the wrapper switches to the
		// new one, so it is not left open.
		releaseConnection();
		mConnComp.setConnection(conn);
	}

    protected String getConnectionName()
    {
        String connName = mConnComp.getConnectionName();
        // Factories are compared by identity: a connection served by a different factory gets its
        // full name, so it can be resolved again when read back from the DOM.
        if (getGNVXObjectFactory() != mConnComp.getConnection().getGNVXObjectFactory())
        {
            connName = mConnComp.getFullConnectionName();
        }
        return connName;
    }
    
	public String getConnectionType()
	{
		return mConnComp.getConnectionType();
	}

	/**
	 * Reuses the handler already held by the connection wrapper; only when none is held does it
	 * ask the framework factory to open a connection for mConnComp.
	 */
	public Object getConnection() throws GNVException
	{
		Object conn = mConnComp.getConnectionHandler();

		if (conn == null)
		{
			conn = (Connection) getGNVXObjectFactory().
                    getFrameworkFactory().getConnection(mConnComp);
		}

		return conn;
	}

	/**
	 * Returns true when nothing is held or the release succeeds, and false only when the framework
	 * throws, after the stack trace is printed.
	 */
	public boolean releaseConnection()
	{
        boolean success = true;
		if ((mConnComp != null) && (mConnComp.getConnectionHandler() != null))
		{
			try
			{
				getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mConnComp);
			}
			catch (Exception ex)
			{
				success = false;
				ex.printStackTrace();
			}
		}
        return success;
	}

	/**
	 * Create a new com.syrorio.b2b.ee.jms.rt.GNVMsgConnection for the connection
	 * with the given name.
	 * 
	 * @param connection_name
	 */

	private void createConnection(String connection_name)
	{
		// A null or empty name leaves the current connection wrapper in place, and so does a
		// failed lookup, which is only logged.
		if ((connection_name != null) && (!connection_name.equals("")))
		{
			try
			{
                GNVXObjectFactory fac = getGNVXObjectFactory();
                GNVConnectionComponent conn = (GNVConnectionComponent)
                fac.createXObjectByName("connection",
                                        connection_name);
                if (conn != null)
                {
    				mConnComp = new GNVMsgConnection(conn);
                }
                else
                {
                    GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000314",
                        new Object[] {connection_name}));
                }
			}
			catch (GNVException e)
			{
                GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000312"));
                GNVMsgDebug.printError(e.getMessage());
			}
			catch (Exception e)
			{
	            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000312"));
	            GNVMsgDebug.printError(e.getMessage());
			}
		}
	}

	//======================================================================

	public void execute() throws GNVException
	{
		super.execute();
	}

	public void finishExecute() throws GNVException
	{
		// The base work finishes first; the connection is then released unless
		// releaseConnectionOnFinishExecute is overridden to return false.
		super.finishExecute();
		if (releaseConnectionOnFinishExecute())
		{
			releaseConnection();
		}
	}

	public boolean releaseConnectionOnFinishExecute()
	{
		// Hook that decides whether finishExecute drops the connection after each execution.
		return true;
	}

	public IGNVMsgProviderFactory getGNVProvider() throws GNVException
	{
		return mConnComp.getProvider();
	}

	public IGNVMsgProviderFactory getGNVInitProvider() throws GNVException
	{
		// Unlike getGNVProvider, this passes the component's factory so the connection can resolve
		// its initial provider.
		return mConnComp.getInitProvider(getGNVXObjectFactory());
	}

	public IGNVMsgWrapper getMsgWrapper() throws GNVException
	{
		return mConnComp.getMsgWrapper();
	}

	public Context getJSContext() throws GNVException
	{
		// Registers the message wrapper in the Rhino scope and throws rtMSG000301 when there is
		// none. Actions that are missing or not of type "Copybook" use the wrapper's default root
		// name; Copybook actions use the helper's COBOL record object name, which also becomes the
		// wrapper's root name so both sides agree.
		Context context = super.getJSContext();
		if (getMsgWrapper() == null)
		{
			throw new GNVMsgException("rtMSG000301");
		}
		GNVRhinoJMSMsgWrapper wrapper = new GNVRhinoJMSMsgWrapper(getScriptScope(), getMsgWrapper());
		if ((getMsgWrapper().getMsgAction() == null)
			|| (!getMsgWrapper().getMsgAction().getMsgType().equals("Copybook")))
		{
			getMsgWrapper().setRootNameToDefault();
			registerObject(getMsgWrapper().getRootName(), wrapper);
		}
		else
		{
			registerObject(getMsgWrapper().getMsgAction().getCopybookHelper().getCobolRecordObjName(), wrapper);
            getMsgWrapper().setRootName(getMsgWrapper().getMsgAction().getCopybookHelper().getCobolRecordObjName());
		}
		return context;
	}

	public JSGlobalObject getEvaluator() throws GNVException
	{
		// FESI counterpart of getJSContext. It makes the same choice of root name but stores the
		// wrapper as a hidden property of the evaluator's global object. An EcmaScriptException is
		// printed, and the evaluator is still returned.
		JSGlobalObject result = super.getEvaluator();
		try
		{
			if (getMsgWrapper() == null)
			{
				throw new GNVMsgException("rtMSG000301");
			}
			// Delegate all invocations to the Msg wrapper
            ESWrapper wrapper =	new ESWrapper(getMsgWrapper(), result.getEvaluator(), true);
                ESObject globalObject = result.getEvaluator().getGlobalObject();
                if ((getMsgWrapper().getMsgAction() == null)
                    || (!getMsgWrapper().getMsgAction().getMsgType().equals("Copybook")))
                {
                    getMsgWrapper().setRootNameToDefault();
                    globalObject.putHiddenProperty(getMsgWrapper().getRootName(), wrapper);
                }
                else
                {
                    globalObject.putHiddenProperty(getMsgWrapper().getMsgAction().getCopybookHelper().getCobolRecordObjName(), wrapper);
                    getMsgWrapper().setRootName(getMsgWrapper().getMsgAction().getCopybookHelper().getCobolRecordObjName());
                }
		}
		catch (EcmaScriptException ee)
		{
			ee.printStackTrace();
		}
		return result;
	}

	public void initDocuments(GNVMsgAction msgAction) throws GNVException
	{
		// Create the document representing the plugin message header
		getHdrDocument(msgAction, true);
		// Create the document representing the message body if not already
		// available
		String msgBody = msgAction.getBodyAlias();
		if (msgBody != null && getMsgWrapper().hasBodyDocument(msgAction))
		{
			if (getBodyDocument(msgAction, false) == null)
			{
				getBodyDocument(msgAction, true);
			}
			clearDocumentDOM(msgBody);
		}
	}

	public void removeDocument(String bodyAlias)
	{
		// mDocuments is inherited. Once an alias is removed, findOrCreateDocument(alias, false)
		// returns null, so the get methods rebuild the document.
		if (mDocuments != null && bodyAlias != null)
			mDocuments.remove(bodyAlias);
	}

	public void createBodyDocument(GNVMsgAction msgAction) throws GNVException
	{
		try
		{
			Document newDocument = null;
            // Delegate the creation of the document to the message
            // provider if not XML text
            if (msgAction.getMsgType().equals("XMLText"))
            {
                createXMLBodyDocument(msgAction);
            }
            else
            {
                newDocument =
                    getGNVProvider().getBodyDocument(msgAction);
                // Put it into the document list using the alias as a key
                String alias = msgAction.getBodyAlias();
                GNVXMLDocument doc = findOrCreateDocument(alias, true);
                doc.setDocDetails(alias, "", alias, "");
                doc.setDocument(newDocument);

                // The engine call is made only so the wrapper is registered again for the new
                // document; its result is discarded.
                if (GNVXObject.evaluateViaRhino())
                {
                    getJSContext();
                }
                else
                {
                    getEvaluator();
                }
            }
		}
		catch (GNVException gge)
		{
			throw new GNVMsgException("rtMSG000313", gge);
		}
	}

	public void createXMLBodyDocument(GNVMsgAction msgAction) throws GNVException
	{
		// Resolves the body template from MSGBODY/MSGBODYTEMPLATE. A missing MSGBODY throws
		// rtMSG000302, and a missing template element throws rtMSG000304. Only the document's
		// location details are set here; no DOM is assigned.
		Element eMsgElement = msgAction.getMsgElement();
		Element eMsgBody =
			(Element) GNVXMLDocument.findDescendentNode(eMsgElement, "MSGBODY");
		if (eMsgBody == null)
		{
			throw new GNVMsgException("rtMSG000302");
		}
		Element eMsgTemplateHeader =
			GNVBase.getSubElement(eMsgBody, "MSGBODYTEMPLATE");
		if (eMsgTemplateHeader != null)
		{
			String sCategory =
                GNVBase.getSubElementString(eMsgTemplateHeader, "CATEGORY");
			String sTemplateName = GNVBase.getSubElementString(eMsgTemplateHeader, "TEMPLATE");
			String alias = msgAction.getBodyAlias();
            String localCategory = GNVXObjectFactory.getLocalName(sCategory);

            try
			{
                String templateFullLocation = "";
                GNVXMLDocComponent docComp = null;
                GNVXObjectFactory fac = getGNVXObjectFactory();
                String filename = null;

                // Template file choice: the {System} category uses any.xml; a known system
                // template uses its name plus ".xml"; any other template is loaded as an xmldoc
                // object and its default output is used.
                if (localCategory.equals("{System}"))
                {
                    filename = "any.xml";
                }
                else if (GNVXObjectFactory.hasSystemTemplate(localCategory,
                            sTemplateName))
                {
                    filename = sTemplateName + ".xml";
                }
                else
                {
                    // Separate out the project name for the file category
                    String xmldocExt =
                            "." + getGNVXObjectFactory().getXObjectExtensionByType(
                                "xmldoc");

                    // With separator "/" and an xmldoc extension of "xd", category "Orders" and
                    // template "PO" give "Orders/PO.xd".
                    String name = sCategory +
                            getDirectorySeparator() +
                            sTemplateName +
                            xmldocExt;

                    docComp = (GNVXMLDocComponent)fac.createXObjectByName(
                                    "xmldoc", name);
                    if (docComp != null)
                    {
                        filename = docComp.getDefaultOutput();
                    }
                    else
                    {
                        // Fall back to the system "any" template
                        GNVMsgMessage newMsg = new GNVMsgMessage("rtMSG000315",
                            new Object[]{alias, sCategory, sTemplateName,
                            "{System}/{Any}"});

                        String mess = newMsg.getText();
                        System.err.println(mess);
                        sCategory =
                            "{System}";
                        sTemplateName =
                            "{ANY}";
                        filename = "any.xml";
                    }
                }

                // addPath returns an empty string when the category or the file name is empty.
                templateFullLocation = addPath(sCategory, filename);

				GNVXMLDocument doc = findOrCreateDocument(alias, true);
				doc.setDocDetails(alias, sCategory, sTemplateName, templateFullLocation);
                if (GNVXObject.evaluateViaRhino())
                {
                    getJSContext();
                }
                else
                {
                    getEvaluator();
                }
			}
			catch (GNVException e)
			{
				throw new GNVMsgException("rtMSG000303", new Object[] { sTemplateName }, e);
			}
		}
		else
		{
			throw new GNVMsgException("rtMSG000304");
		}
	}

	/**
	 * Return the directory separator for the given GNVXObjectFactory.
	 * 
	 * @return java.lang.String
	 */
	private String getDirectorySeparator() {
        GNVXObjectFactory fac = getGNVXObjectFactory();
		return fac.getXObjectStoreDriver().getSeparator();
	}

	public GNVXMLDocument getBodyDocument(GNVMsgAction msgAction, boolean bRecreate) throws GNVException
	{
		GNVXMLDocument doc = null;
		// Check for use of XML body document
		String alias = msgAction.getBodyAlias();
		if (alias != null)
		{

			if (bRecreate)
			{
				removeDocument(alias);
			}
			// Is there an existing document for this alias ?
			doc = findOrCreateDocument(alias, false);
			// No - create one.
			if (doc == null)
			{
				createBodyDocument(msgAction);
				doc = findOrCreateDocument(alias, false);
			}
			// Didn't work - abort the request
			if (doc == null)
			{
				throw new GNVMsgException("rtMSG000305");
			}
		}
		return doc;
	}

	public void createHdrDocument(GNVMsgAction msgAction) throws GNVException
	{
		try
		{
			// Delegate the creation of the header document to the message
			// provider
			Document newDocument =
				getGNVProvider().getHdrDocument(msgAction);
			// Put it into the document list using the alias as a key
			String alias = msgAction.getHdrAlias();
			GNVXMLDocument doc = findOrCreateDocument(alias, true);
			doc.setDocDetails(alias, "", alias, "");
			doc.setDocument(newDocument);
            if (GNVXObject.evaluateViaRhino())
            {
                getJSContext();
            }
            else
            {
                getEvaluator();
            }
		}
		catch (GNVException gge)
		{
			throw new GNVMsgException("rtMSG000306", gge);
		}
	}

    public GNVXMLDocument getHdrDocument(GNVMsgAction msgAction, boolean bRecreate)
        throws GNVException
    {
        GNVXMLDocument doc = null;
        // Is there an existing header document for this alias ?
        String alias = msgAction.getHdrAlias();
        if (alias != null)
        {
            if (bRecreate)
            {
                removeDocument(alias);
            }
            doc = findOrCreateDocument(alias, false);
            if (doc == null)
            {
                // No - create one
                createHdrDocument(msgAction);
                doc = findOrCreateDocument(alias, false);
            }
            if (doc == null)
            {
                // Didn't work - abort the request
                throw new GNVMsgException("rtMSG000307");
            }
        }
        return doc;
    }

	public void resetDocuments(GNVMsgAction msgAction) throws GNVException
	{
		// Unlike initDocuments, this never reuses an existing body. Both documents are dropped and
		// rebuilt, the body only when the wrapper reports one for this action.
		removeDocument(msgAction.getHdrAlias());
		createHdrDocument(msgAction);
        if (getMsgWrapper().hasBodyDocument(msgAction))
		{
			removeDocument(msgAction.getBodyAlias());
			createBodyDocument(msgAction);
		}
	}

	/**
	 * Builds context, sep, xmldoc path, sep, local category, sep, "imports", sep, file. For
	 * example, context "C:", separator "\", path "xmldocs", category "Orders" and file "any.xml"
	 * give "C:\xmldocs\Orders\imports\any.xml". The factory is looked up by the category's
	 * sub-project name, and a file name that already contains the separator is returned unchanged.
	 */
	private String addPath(String sCategory, String sTemplateName)
	{
		StringBuffer sbTemplateFullLocation = new StringBuffer();
		if (sCategory != null && sTemplateName != null 
				&& !sCategory.equals("") 
				&& !sTemplateName.equals(""))
		{
			String project = GNVXObjectFactory.getSubProjectName(sCategory);
			String localCategory = GNVXObjectFactory.getLocalName(sCategory);
			GNVXObjectFactory fac = getGNVXObjectFactory().findFactory(project);

            String xmlDocPath =
                fac.getXObjectPathByType("xmldoc");
            String sep = fac.getXObjectStoreDriver().getSeparator();

			if (sTemplateName.lastIndexOf(sep) == -1)
			{
				sbTemplateFullLocation.append(fac.getXObjectStoreDriver().getInitialContext());
				sbTemplateFullLocation.append(sep);
				sbTemplateFullLocation.append(xmlDocPath);
				sbTemplateFullLocation.append(sep);
				sbTemplateFullLocation.append(localCategory);
				sbTemplateFullLocation.append(sep);
				sbTemplateFullLocation.append("imports");
				sbTemplateFullLocation.append(sep);
				sbTemplateFullLocation.append(sTemplateName);
			}
			else
			{
				sbTemplateFullLocation.append(sTemplateName);
			}
		}
		return sbTemplateFullLocation.toString();
	}

	/**
	 * A true bSet stores the action's ID, and a false one stores -1 as a placeholder. A null or
	 * empty alias is ignored, and an existing entry under the same key is overwritten.
	 */
	public boolean addBodyAlias(GNVMsgAction msgAction, boolean bSet)
	{
		boolean bSuccess = false;
		try
		{
			if (mMsgAliases == null)
			{
				mMsgAliases = new Hashtable();
			}
			String key = msgAction.getBodyAlias();
			if (key != null && key.length() > 0)
			{
				int val = -1;
				if (bSet)
				{
					val = msgAction.getMsgActionID();
				}
				Integer value = new Integer(val);
				mMsgAliases.put(key, value);
			}
		}
		catch (GNVException e)
		{
            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000308"));
            GNVMsgDebug.printError(e.getMessage());
		}
		return bSuccess;
	}

	public void addAliases(GNVMsgAction msgAction, boolean bSet)
	{
		// Both aliases go into the same table, so header and body aliases share one namespace.
		addHdrAlias(msgAction, bSet);
		addBodyAlias(msgAction, bSet);
	}

	public boolean addHdrAlias(GNVMsgAction msgAction, boolean bSet)
	{
		boolean bSuccess = false;
		try
		{
			if (mMsgAliases == null)
			{
				mMsgAliases = new Hashtable();
			}
			String key = msgAction.getHdrAlias();
			if (key != null && key.length() > 0)
			{
				int val = -1;
				if (bSet)
				{
					val = msgAction.getMsgActionID();
				}
				Integer value = new Integer(val);
				mMsgAliases.put(key, value);
			}
		}
		catch (GNVException e)
		{
            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000309"));
            GNVMsgDebug.printError(e.getMessage());
		}
		return bSuccess;
	}

	/**
	 * Drops the alias entry and its cached document; it returns true only when the alias was
	 * registered. The document is removed even when the alias was not in the table.
	 */
	public boolean removeBodyAlias(GNVMsgAction msgAction)
	{
		boolean bSuccess = false;
		try
		{
			if (mMsgAliases == null)
			{
				mMsgAliases = new Hashtable();
			}

			String alias = msgAction.getBodyAlias();
			if (alias != null && alias.length() > 0)
			{
				if (mMsgAliases.containsKey(alias))
				{
					mMsgAliases.remove(alias);
					bSuccess = true;
				}
				removeDocument(alias);
			}
		}
		catch (GNVException e)
		{
            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000310"));
            GNVMsgDebug.printError(e.getMessage());
		}
		return bSuccess;
	}

	/**
	 * Header counterpart of removeBodyAlias, with the same return rule.
	 */
	public boolean removeHdrAlias(GNVMsgAction msgAction)
	{
		boolean bSuccess = false;
		try
		{
			if (mMsgAliases == null)
			{
				mMsgAliases = new Hashtable();
			}

			String alias = msgAction.getHdrAlias();
			if (alias != null && alias.length() > 0)
			{
				if (mMsgAliases.containsKey(alias))
				{
					mMsgAliases.remove(alias);
					bSuccess = true;
				}
				removeDocument(alias);
			}
		}
		catch (GNVException e)
		{
            GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000311"));
            GNVMsgDebug.printError(e.getMessage());
		}
		return bSuccess;
	}

	public String getUniqueBodyAlias(GNVMsgAction msgAction)
	{
		if (mMsgAliases == null)
		{
			mMsgAliases = new Hashtable();
		}

		// The base name depends on the action kind, tested in the order send, browse, receive. The
		// bare base is tried first, then base1, base2 and so on; with "Send" and "Send1" taken,
		// the result is "Send2".
		String defaultName = null;
		if (msgAction.isSendAction())
		{
			defaultName = "Send";
		}
		else if (msgAction.isBrowseAction())
		{
			defaultName = "Browse";
		}
		else if (msgAction.isReceiveAction())
		{
			defaultName = "Receive";
		}

		int j = 1;
		String alias = defaultName;
		while (mMsgAliases.containsKey(alias))
		{
			alias = defaultName + j;
			j++;
		}
		return alias;
	}

	public String getUniqueHdrAlias(GNVMsgAction msgAction)
	{
		if (mMsgAliases == null)
		{
			mMsgAliases = new Hashtable();
		}

		// Same search as getUniqueBodyAlias, but the suffixed form is tested: with "Send_HDR"
		// taken, the result is "Send1_HDR".
		String defaultName = null;
		if (msgAction.isSendAction())
		{
			defaultName = "Send";
		}
		else if (msgAction.isBrowseAction())
		{
			defaultName = "Browse";
		}
		else if (msgAction.isReceiveAction())
		{
			defaultName = "Receive";
		}

		int j = 1;
		String alias = defaultName;
		while (mMsgAliases.containsKey(alias + GNVMsgComponent.HEADER_DOC_EXT))
		{
			alias = defaultName + j;
			j++;
		}

		return alias + GNVMsgComponent.HEADER_DOC_EXT;
	}

	/**
	 * True when the name is not registered as any alias, whether header or body.
	 */
	public boolean isUniqueAlias(String name)
	{
		if (mMsgAliases == null)
		{
			mMsgAliases = new Hashtable();
		}
		boolean isUniqueAlias = true;
		if (mMsgAliases.containsKey(name))
		{
			isUniqueAlias = false;
		}
		return isUniqueAlias;
	}

	/**
	 * Clears the table and registers the aliases of every message action in the tree again through
	 * GNVFindMsgAction. All entries come back with -1 IDs, because the visitor passes false.
	 */
	public void reloadMapAliases()
	{
		if (mMsgAliases == null)
		{
			mMsgAliases = new Hashtable();
		}
		mMsgAliases.clear();
		GNVFindMsgAction findActionVisitor = new GNVFindMsgAction();
		getActionModel().getActionRoot().traverseActions(findActionVisitor);
	}

	/**
	 * bHdr selects the header alias; otherwise the body alias is used. Returns null when that
	 * alias is null or not registered; the pair's value is the stored ID, or -1 for a placeholder.
	 */
	public GNVKeyValuePair getAlias(GNVMsgAction msgAction, boolean bHdr)
	{
		GNVKeyValuePair pair = null;
		try
		{
			if (mMsgAliases == null)
			{
				mMsgAliases = new Hashtable();
			}

			String key = msgAction.getHdrAlias();
			if (!bHdr)
			{
				key = msgAction.getBodyAlias();
			}
			Integer value = null;
			if (key != null)
			{
				value = (Integer) mMsgAliases.get(key);
			}
			if (value != null)
			{
				pair = new GNVKeyValuePair(key, value);
			}
		}
		catch (GNVException e)
		{
            GNVMsgDebug.printError("Error getting alise as Key/Value pair");
            GNVMsgDebug.printError(e.getMessage());
		}
		return pair;
	}

	public Enumeration getAliasNames()
	{
		if (mMsgAliases == null)
		{
			mMsgAliases = new Hashtable();
		}
		// Hashtable.keys enumerates the live table, so changes made while enumerating affect what
		// the caller sees.
		return mMsgAliases.keys();
	}

	public void addMsgActionID(int id)
	{
		if (mMsgActionIDs == null)
		{
			mMsgActionIDs = new Vector();
		}
		Integer msgActionID = new Integer(id);
		// No duplicate check is made, so adding an ID twice stores it twice.
		mMsgActionIDs.addElement(msgActionID);
	}

	public void removeMsgActionID(int id)
	{
		if (mMsgActionIDs == null)
		{
			mMsgActionIDs = new Vector();
		}
		Integer msgActionID = new Integer(id);
		// Vector.remove(Object) removes only the first equal Integer; an ID that is not present
		// leaves the list unchanged.
		mMsgActionIDs.remove(msgActionID);
	}

	public Vector getMsgActionIDs()
	{
		if (mMsgActionIDs == null)
		{
			mMsgActionIDs = new Vector();
		}

		// Returns the internal vector itself, so changes the caller makes alter the IDs tracked
		// here.
		return mMsgActionIDs;
	}

	public int getUniqueMsgActionID()
	{
		if (mMsgActionIDs == null)
		{
			mMsgActionIDs = new Vector();
		}

		// Finds the smallest positive ID not in use by testing 1, 2, 3 and so on; with {1, 2, 4}
		// in use, it returns 3.
		int intMsgID = 1;
		Integer iMsgID = new Integer(intMsgID);
		while (mMsgActionIDs.contains(iMsgID))
		{
			intMsgID++;
			iMsgID = new Integer(intMsgID);
		}
		return intMsgID;
	}

	public boolean isUniqueMsgActionID(int id)
	{
		if (mMsgActionIDs == null)
		{
			mMsgActionIDs = new Vector();
		}
		boolean isUniqueMsgActionID = true;
		if ((mMsgActionIDs.contains(new Integer(id))))
		{
			isUniqueMsgActionID = false;
		}
		return isUniqueMsgActionID;
	}

	/*
	 * The following code is required for message map we need to check that we
	 * can add message map Component and can Save this Component
	 */

	public boolean canAddBrowseMsgAction()
	{
		boolean bCanAddBrowse = false;
		try
		{
			// Browsing is allowed when the initial provider supports it. If the provider lookup
			// fails, the error is logged and browsing is still reported as allowed.
			IGNVMsgProviderFactory provider = getGNVInitProvider();
			if (provider.canBrowse())
			{
				bCanAddBrowse = true;
			}
		}
		catch (GNVException gge)
		{
			GNVMsgDebug.printError(gge.getMessage());
			bCanAddBrowse = true;
		}

		return bCanAddBrowse;
	}

	/**
	 * Visitor for reloadMapAliases: it registers each message action's header and body aliases
	 * without IDs and logs any error, so one bad action does not stop the traversal.
	 */
	class GNVFindMsgAction implements IGNVActionVisitor
	{

		public boolean processAction(IGNVGemAction gnvAction)
		{
			if (gnvAction instanceof com.syrorio.b2b.ee.jms.rt.GNVMsgAction)
			{
				try
				{
					GNVMsgAction action = (GNVMsgAction) gnvAction;
                    addAliases(action, false);
				}
				catch (Exception e)
				{
		            GNVMsgDebug.printError("Error processing found GNVMsgAction");
		            GNVMsgDebug.printError(e);
				}
			}
			return true;
		}
	}

	public boolean canSaveComponent()
	{
		boolean canSave = true;
		/*
		 * 
		 * We can save the Component if any of the following is true : 1 - we
		 * can browse the message 2 - No browse actions defined in the Message
		 * map (in this case we also need to check other actions are valid)
		 */
		if (!canAddBrowseMsgAction())
		{
			GNVMsgActionFindHelper finder = new GNVMsgActionFindHelper();
			getActionModel().getActionRoot().traverseActions(finder);
			if (finder.getBrowseMsgActionCount() > 0)
			{
				canSave = false;
			}
			if (!finder.hasOnlyValidActions())
			{
				canSave = false;
			}
		}
		return canSave;
	}

	/**
	 * Counts browse map actions and clears the valid flag for any transaction action;
	 * isLocalTranactionAllowed queries the provider again for each such action.
	 */
	class GNVMsgActionFindHelper implements IGNVActionVisitor
	{
		private int miCount = 0;
		private boolean mbOnlyValidActions = true;

		public boolean processAction(IGNVGemAction gnvAction)
		{
			if (gnvAction instanceof com.syrorio.b2b.ee.jms.rt.GNVBrowseMsgMapAction)
			{
				miCount++;
			}
			else if (gnvAction instanceof com.syrorio.b2b.ee.jms.rt.GNVMsgTransactionAction)
			{
				if (!isLocalTranactionAllowed())
				{
					mbOnlyValidActions = false;
				}
			}

			return true;
		}

		public int getBrowseMsgActionCount()
		{
			return miCount;
		}
		public boolean hasOnlyValidActions()
		{
			return mbOnlyValidActions;
		}
	}

	//
	// Synchronization methods for the lock belonging to the MsgComponent
	//

	/**
     * Call to acquire the lock belonging to the MsgComponent.
     * 
	 */
	public void acquireSemaphore() throws GNVException
	{
		// The same semaphore backs both acquire forms, and each successful acquire must be matched
		// by releaseSemaphore.
		mSemaphore.acquire();
	}

	/**
     * Call to acquire the lock belonging to the MsgComponent,
     * waiting no longer than the given timeout.
	 */
	public void acquireSemaphore(long timeOutInMs) throws GNVException
	{
		mSemaphore.acquire(timeOutInMs);
	}

	/**
     * Call to release the lock belonging to the MsgComponent.
	 */
	public void releaseSemaphore() throws GNVException
	{
		mSemaphore.release();
	}

	public boolean isConsumerClosing()
	{
		return mbIsConsumerClosing;
	}

	public void setIsConsumerClosingFlag(boolean bIsClosing)
	{
		mbIsConsumerClosing = bIsClosing;
	}

    public Enumeration filterDocList(Vector docs)
    {
        // Removes, in place, every document whose template name matches a hidden alias, and
        // returns an enumeration over the same vector. Provider-built bodies use their alias as
        // the template name, which is why template names are compared with aliases.
        Object[] aliasListToHide = getDocsToHideList();

        for (int i = 0; i < docs.size(); i++)
        {
            GNVXMLDocument doc = (GNVXMLDocument)docs.elementAt(i);
            String alias = doc.getTemplateName();

            for (int j = 0; j < aliasListToHide.length; j++)
            {
                if (alias.equals((String)aliasListToHide[j]))
                {
                    docs.removeElementAt(i);
                    i--;    // So that we don't skip the next doc.
                    break;
                }
            }
        }
        return docs.elements();
    }

    public Enumeration filterDocNamesList(Vector names)
    {
        // Same in-place filtering as filterDocList, applied to alias strings.
        Object[] aliasListToHide = getDocsToHideList();

        for (int i = 0; i < names.size(); i++)
        {
            String alias = (String)names.elementAt(i);

            for (int j = 0; j < aliasListToHide.length; j++)
            {
                if (alias.equals((String)aliasListToHide[j]))
                {
                    names.removeElementAt(i);
                    i--;    // So that we don't skip the next doc.
                    break;
                }
            }
        }
        return names.elements();
    }
    
    public boolean isLocalTranactionAllowed()
    {
    	// True only when the initial provider reports that it supports local transactions. A
    	// provider lookup failure prints a message and yields false.
    	boolean isLocalTranactionAllowed = false;
    	try
        {
            IGNVMsgProviderFactory provider = getGNVInitProvider();
            String transactMode = "true";
            if (provider.isLocalTrans())
            {
                isLocalTranactionAllowed = true;
            }
        }
        catch (GNVException gge)
        {
            System.err.println("Error determining provider transaction mode");
        }
		return isLocalTranactionAllowed;
    }
    
    public Object[] getDocsToHideList()
    {
        // The whole action tree is walked again on every call, so the result reflects the current
        // actions.
        GNVFindDocsToHide findHideVisitor = new GNVFindDocsToHide();
        getActionModel().getActionRoot().traverseActions(findHideVisitor);
        return findHideVisitor.getAliasList();
    }

    /**
     * For each message action, the body alias is collected when the action's provider lists its
     * message type among the body documents to hide. The same alias can be collected more than
     * once, and actions whose provider fails are logged and skipped.
     */
    class GNVFindDocsToHide implements IGNVActionVisitor
    {
        Vector lAliasList = new Vector();

        public boolean processAction(IGNVGemAction gnvAction)
        {
            if (gnvAction instanceof GNVMsgAction)
            {
                try
                {
                    GNVMsgAction action = (GNVMsgAction)gnvAction;
                    String msgType = action.getMsgType();
                    Vector docNames = action.getGNVProvider().getMsgBodyDocsToHideList();
                    if (docNames != null)
                    {
                        if (docNames.contains(msgType))
                        {
                            lAliasList.addElement(action.getBodyAlias());
                        }
                    }
                }
                catch (GNVException dfe)
                {
                    GNVMsgDebug.printError("Error processing found GNVMsgAction");
                }
            }
            return true;
        }
        public Object[] getAliasList()
        {
            return lAliasList.toArray();
        }
    }

}
