/*
 * Binds an action component to a named adapter connection, keeps maps of document aliases and
 * adapter action IDs, and exposes the adapter wrapper to either the Rhino or the FESI script
 * engine. The constructor builds a default connection from the factory, and readFromDOM may
 * replace it with a stored one by name. Around each run, setupForExecute closes any metadata
 * connection and registers this component with the adapter wrapper, while finishExecute releases
 * the connection handler when this component owns it. Request and response documents are fetched
 * or built on demand from the init adapter. Inner visitor classes walk the action tree to rebuild
 * aliases, collect hidden document names and gather adapter resources.
 */
package com.syrorio.b2b.ee.jca.rt;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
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

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.resource.cci.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVAdapterComponent extends GNVActionComponent implements IGNVGeneralProperties,
																IGNVPrivateConnectionProperties,
																IGNVXMLDocProperties {

	/**
	 * Value reported by getMinorVersionNumber as the minor version of this component's stored
	 * form.
	 */
	private static final int CURRENT_ADAPTER_VERSION_NUMBER = 1;

	/**
	 * Wrapper around the current connection component; it supplies the handler, adapter and
	 * adapter wrapper, and createConnection replaces it when a named connection is found.
	 */
	protected GNVAdapterConnection mConnComp = null;

	/**
	 * Base for request aliases in getUniqueAlias, which yields "Request", then "Request1",
	 * "Request2" and so on.
	 */
	public static final String REQUESTROOT = "Request";

	public static final String RESPONSEROOT = "Response";

	/**
	 * Maps a request or response document name to an Integer, either the adapter action ID or -1;
	 * each accessor creates it lazily.
	 */
	protected Hashtable mAdapterAliases = null;

	/**
	 * IDs of registered adapter actions; getUniqueAdapterActionID picks the lowest positive value
	 * not held here.
	 */
	private Vector mAdapterActionIDs = null;

	private GNVSemaphore mSemaphore = null;

	private boolean mbForceClosing = false;

	/**
	 * When false, releaseConnection returns true without releasing the handler.
	 */
	private boolean mbOwnsConnection = true;

	/**
	 * Opened lazily by getMetaDataConnection and closed and cleared by metaDataDisconnect.
	 */
	private Connection mMetaDataConn = null;

	/**
	 * Builds a fresh "connection" object from the factory, points it back at this component, wraps
	 * it, and creates the semaphore; the constructor runs it after super so the factory is already
	 * set.
	 */
	protected void init(GNVXObjectFactory xfactory) throws GNVException {

		GNVConnectionComponent comp = (GNVConnectionComponent)xfactory.createXObject
																		("connection");
		comp.setComponent(this);
		mConnComp = new GNVAdapterConnection(comp);
		mSemaphore = new GNVSemaphore();
	}

	public GNVAdapterComponent(GNVXObjectFactory xfactory, String name) throws GNVException {

		super(xfactory, name);
		init(xfactory);
	}

	/**
	 * Reads the INFOADAPTER child of the element the superclass returns, rebuilds the connection
	 * from its ADAPTERCONNNAME text, and returns that child for further reading.
	 */
	public Element readFromDOM(Element xmlElem) {

		Element xmlSuper = super.readFromDOM(xmlElem);

		Element subXml = GNVBase.getSubElement(xmlSuper, "INFOADAPTER");

		String connName = new String(GNVBase.getSubElementString(subXml, "ADAPTERCONNNAME"));

		// A null or empty name leaves the default connection from init in place.
		this.createConnection(connName);

		return subXml;
	}

	/**
	 * Mirrors readFromDOM; the name comes from getConnectionName, so it may be the full name when
	 * the connection belongs to another factory.
	 */
	public Element writeToDOM(Element xmlElem) {

		Element xmlSuper = super.writeToDOM(xmlElem);

		Element subXml = GNVBase.createSubElement(xmlSuper, "INFOADAPTER");

		GNVBase.createSubElement(subXml, "ADAPTERCONNNAME", getConnectionName());

		return subXml;
	}

	protected int getMinorVersionNumber() {

		return CURRENT_ADAPTER_VERSION_NUMBER;
	}


	public GNVConnectionComponent getConnectionInfo() {

		return mConnComp;
	}

	/**
	 * Releases the current handler, if owned, before swapping the wrapped connection, so the old
	 * handler is not left behind open.
	 */
	public void setConnectionInfo(GNVConnectionComponent comp) {

		this.releaseConnection();
		mConnComp.setConnection(comp);
	}


	/**
	 * Uses the short name when the connection shares this component's factory, otherwise the full
	 * name, so a connection from another project can be located again when the name is read back.
	 */
	protected String getConnectionName() {

		String strResult = mConnComp.getConnectionName();
		GNVXObjectFactory compFactory = getGNVXObjectFactory();
		if (compFactory != mConnComp.getConnection().getGNVXObjectFactory())
			strResult = mConnComp.getFullConnectionName();
		return strResult;
	}

	public String getConnectionType() {
		return mConnComp.getConnectionType();
	}

	/**
	 * Calls super first so getProjectName reflects the new factory. mConnComp is null until init
	 * runs. A connection with no project, or the same project as this component, shares this
	 * component's factory; otherwise its factory is looked up by its own project name.
	 */
	public void setGNVXObjectFactory(GNVXObjectFactory xfactory) {

		super.setGNVXObjectFactory(xfactory);
		if (mConnComp != null) {
			if ((mConnComp.getProjectName() == null) ||
					(mConnComp.getProjectName().equals(getProjectName())))
				mConnComp.setGNVXObjectFactory(getGNVXObjectFactory());
			else
				mConnComp.setGNVXObjectFactory(xfactory.findFactory(mConnComp.getProjectName()));
		}
	}

	/**
	 * Returns the cached handler or asks the framework factory to open one; any failure is wrapped
	 * as rtJCA000311.
	 */
	public Object getConnection() throws GNVException {

		Object conn = null;
		try {
			conn = mConnComp.getConnectionHandler();
			if (conn == null)
				conn = getGNVXObjectFactory().getFrameworkFactory().getConnection(mConnComp);

		} catch (Exception x) {
			throw new GNVAdapterException("rtJCA000311", x);
		}
		return conn;
	}



	/**
	 * Acts only when a handler exists and this component owns it; a failed release is printed and
	 * reported as false instead of thrown, so callers such as setConnectionInfo carry on.
	 */
	public boolean releaseConnection() {

		boolean ok = true;

		if ((mConnComp != null) && (mConnComp.getConnectionHandler() != null)
				&& (isOwnsConnection())) {
			try {
				getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mConnComp);

			} catch (Exception x) {
				x.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * After this call both connection wrappers refer to the same handler object; a null wrapper or
	 * target makes it a no-op.
	 */
	public void passConnectionToComponent(GNVAdapterComponent comp) throws GNVException {

		if (mConnComp == null)
			return;
		if (comp == null)
			return;
		Object conn = this.getConnectionInfo().getConnectionHandler();
		comp.getConnectionInfo().setConnectionHandler(conn);
	}

	/**
	 * Looks up a stored connection by name; when it is missing or lookup fails, an error is logged
	 * and the existing connection is kept.
	 */
	private void createConnection(String connName) {

		if ((connName == null) || connName.equals(""))
			return;
		try {
			GNVConnectionComponent comp = (GNVConnectionComponent)
				getGNVXObjectFactory().createXObjectByName("connection", connName);
			if (comp != null) {
				comp.setComponent(this);
				mConnComp = new GNVAdapterConnection(comp);
			} else
				GNVMsgDebug.printError(new GNVAdapterMessage
					("rtJCA000308", new Object[] { connName }));
		} catch (GNVException x) {
			GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000307"));
			GNVMsgDebug.printError(x.getMessage());
		} catch (Exception e) {
			GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000307"));
			GNVMsgDebug.printError(e.getMessage());
		}
	}

	/**
	 * Opened once through the adapter's metaDataConnect and reused until metaDataDisconnect runs.
	 */
	public Connection getMetaDataConnection() throws GNVException {

		try {
			if (mMetaDataConn == null)
				mMetaDataConn = this.getGNVAdapter().metaDataConnect();
		} catch (GNVException gx) {
			throw gx;
		}
		return mMetaDataConn;
	}

	/**
	 * The finally block clears the field even when disconnect fails, so the next
	 * getMetaDataConnection opens a new connection.
	 */
	public void metaDataDisconnect() throws GNVException {

		try {
			if (mMetaDataConn != null)
				this.getGNVAdapter().disconnect(mMetaDataConn);
		} catch (GNVException gx) {
			throw gx;
		} finally {
			mMetaDataConn = null;
		}
	}

	public void execute() throws GNVException {
		super.execute();
	}

	/**
	 * Order matters: superclass setup first, then any metadata connection is closed, then this
	 * component is registered with the adapter wrapper for the run.
	 */
	public void setupForExecute() throws GNVException {
		try {
			super.setupForExecute();
			this.metaDataDisconnect();
			this.getAdapterWrapper().setAdapterComponent(this);
		} catch (Throwable x) {
			throw x;
		}
	}

	/**
	 * The connection is released only after the superclass has finished, and only if
	 * releaseConnectionOnFinishExecute agrees.
	 */
	public void finishExecute() throws GNVException {
		try {
			super.finishExecute();
			if (releaseConnectionOnFinishExecute())
				this.releaseConnection();
		} catch (Throwable x) {
			throw x;
		}
	}

	/**
	 * Hook that decides whether finishExecute releases the connection; this class always returns
	 * true.
	 */
	public boolean releaseConnectionOnFinishExecute() {
		return true;
	}

	public IGNVAdapterInterface getGNVAdapter() throws GNVException {
		return mConnComp.getAdapter();
	}

	public IGNVAdapterInterface getGNVInitAdapter() throws GNVException {
		return mConnComp.getInitAdapter(getGNVXObjectFactory());
	}

	public IGNVAdapterWrapper getAdapterWrapper() throws GNVException {
		return mConnComp.getAdapterWrapper();
	}

	/**
	 * Fails with rtJCA000301 when there is no adapter wrapper; otherwise wraps it for Rhino in the
	 * script scope and registers it under the wrapper's root name, which is reset to its default
	 * first.
	 */
	public Context getJSContext() throws GNVException {

		Context jsContext = super.getJSContext();
		if (getAdapterWrapper() == null)
			throw new GNVAdapterException("rtJCA000301");
		GNVRhinoAdapterWrapper wrapper = new GNVRhinoAdapterWrapper(getScriptScope(),
																	getAdapterWrapper());
		getAdapterWrapper().setRootNameToDefault();
		String rootName = getAdapterWrapper().getRootName();
		this.registerObject(rootName, wrapper);
		return jsContext;
	}

	/**
	 * FESI counterpart of getJSContext: the wrapper becomes a hidden property of the global
	 * object; a script error is printed and the evaluator is still returned.
	 */
	public JSGlobalObject getEvaluator() throws GNVException {

		JSGlobalObject eval = super.getEvaluator();
		try {
			if (getAdapterWrapper() == null)
				throw new GNVAdapterException("rtJCA000301");
			ESWrapper wrapper = new ESWrapper(getAdapterWrapper(), eval.getEvaluator(),
																			true);
			ESObject globo = eval.getEvaluator().getGlobalObject();
			getAdapterWrapper().setRootNameToDefault();
			String rootName = getAdapterWrapper().getRootName();
			globo.putHiddenProperty(rootName, wrapper);
		} catch (EcmaScriptException e) {
			e.printStackTrace();
		}
		return eval;
	}

	/**
	 * Makes sure the request document exists, keeping any document already stored under its name.
	 */
	public void initRequestDocument(IGNVAdapterActionObject actObj) throws GNVException {

		getAdapterDocument(actObj, true, false);
		String docName = actObj.getRequestDocName();
		if (this.getGNVInitAdapter().isClearRequestDoc(actObj)) {
		}
	}

	/**
	 * Passes bReset as true so the response document is rebuilt from the adapter, then clears its
	 * DOM when the init adapter asks for it and the name is non-empty.
	 */
	public void initResponseDocument(IGNVAdapterActionObject actObj) throws GNVException {
		getAdapterDocument(actObj, false, true);
		String docName = actObj.getResponseDocName();
		if (this.getGNVInitAdapter().isClearResponseDoc(actObj)) {
			if (docName != null && docName.length() > 0)
				this.clearDocumentDOM(docName);
		}
	}


	/**
	 * Drops the named document from the inherited document table; a null table or name does
	 * nothing.
	 */
	public void removeDocument(String docName) {
		if ((mDocuments != null) && (docName != null))
			mDocuments.remove(docName);
	}

	/**
	 * Returns null when the chosen name is null. If no document or DOM is found,
	 * createAdapterDocument builds one and the lookup is repeated; a document still missing raises
	 * rtJCA000303.
	 */
	public GNVXMLDocument getAdapterDocument(IGNVAdapterActionObject actObj,
											boolean bRequest, boolean bReset)
											throws GNVException {

		GNVXMLDocument xmlDoc = null;
		String docName = null;
		if (bRequest)
			docName = actObj.getRequestDocName();
		else
			docName = actObj.getResponseDocName();
		if (docName != null) {
			if (bReset)
				this.removeDocument(docName);
			xmlDoc = findOrCreateDocument(docName, false);
			if ((xmlDoc == null) || (xmlDoc.getDocument() == null)) {
				this.createAdapterDocument(actObj, bRequest);
				xmlDoc = findOrCreateDocument(docName, false);
			}
			if (xmlDoc == null)
				throw new GNVAdapterException("rtJCA000303", new Object[] { docName });
		}
		return xmlDoc;
	}

	/**
	 * Takes the DOM from the init adapter and stores it under the document name in a new or
	 * existing document. The script context or evaluator is then fetched for its side effect of
	 * registering the adapter wrapper; errors are rethrown as rtJCA000303.
	 */
	public void createAdapterDocument(IGNVAdapterActionObject actObj, boolean bRequest)
			throws GNVException {

		String docName = null;
		try {
			Document doc = null;
			if (bRequest) {
				doc = this.getGNVInitAdapter().getRequestDocument(actObj);
				docName = actObj.getRequestDocName();
			} else {
				doc = this.getGNVInitAdapter().getResponseDocument(actObj);
				docName = actObj.getResponseDocName();
			}
			GNVXMLDocument xmlDoc = findOrCreateDocument(docName, true);
			xmlDoc.setDocDetails(docName, "", docName, "");
			xmlDoc.setDocument(doc);
			if (GNVXObject.evaluateViaRhino()) {
				Context jsContext = this.getJSContext();
			} else {
				JSGlobalObject es = this.getEvaluator();
			}
		} catch (GNVException x) {
			throw new GNVAdapterException("rtJCA000303", new Object[] { docName }, x);
		}
	}

	private String getDirectorySeparator() {
		return getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
	}


	/**
	 * Removes both the request and the response documents, so the next getAdapterDocument builds
	 * them again.
	 */
	public void resetDocuments(IGNVAdapterActionObject actObj) throws GNVException {

		this.removeDocument(actObj.getRequestDocName());
		this.removeDocument(actObj.getResponseDocName());
	}

	/**
	 * Returns "" for a null or empty argument. A docName with no separator is placed under the
	 * project's import folder: with separator "/", initial context "ctx", xmldoc path "docs",
	 * local name "A" and docName "in.xml", the result is "ctx/docs/A/imports/in.xml".
	 */
	private String addPath(String projName, String docName) {
		StringBuffer fileBuf = new StringBuffer();
		if ((projName == null) || (docName == null) || projName.equals("") || docName.equals(""))
			return fileBuf.toString();
		String projPath = GNVXObjectFactory.getSubProjectName(projName);
		String compName = GNVXObjectFactory.getLocalName(projName);
		GNVXObjectFactory compFactory = getGNVXObjectFactory().findFactory(projPath);
		String xmldocsPath = compFactory.getXObjectPathByType("xmldoc");
		String dirSep = compFactory.getXObjectStoreDriver().getSeparator();
		if (docName.lastIndexOf(dirSep) == -1) {
			fileBuf.append(compFactory.getXObjectStoreDriver().getInitialContext());
			fileBuf.append(dirSep);
			fileBuf.append(xmldocsPath);
			fileBuf.append(dirSep);
			fileBuf.append(compName);
			fileBuf.append(dirSep);
			fileBuf.append("imports");
			fileBuf.append(dirSep);
			fileBuf.append(docName);
		} else  // the document name already carries a path
			fileBuf.append(docName);
		return fileBuf.toString();
	}

	/**
	 * Maps the chosen document name to the action's ID, or to -1 when useActionID is false; an
	 * existing entry for the same name is overwritten. Errors are logged, not thrown.
	 */
	public void addAlias(IGNVAdapterActionObject actObj, boolean bRequest, boolean useActionID) {

		String docName = null;
		try {
			if (mAdapterAliases == null)
				mAdapterAliases = new Hashtable();
			if (bRequest)
				docName = actObj.getRequestDocName();
			else
				docName = actObj.getResponseDocName();
			if ((docName != null) && (docName.length() > 0)) {
				int uniqueID = -1;
				if (useActionID)
					uniqueID = actObj.getAdapterActionID();
				Integer counter = new Integer(uniqueID);
				mAdapterAliases.put(docName, counter);
			}
		} catch (Exception x) {
			GNVMsgDebug.printError(new GNVAdapterMessage
				("rtJCA000310", new Object[] { docName }, null).getText());
			GNVMsgDebug.printError(x.getMessage());
		}
	}

		/**
		 * Registers both the request and the response documents of the action.
		 */
		public void addAliases(IGNVAdapterActionObject actObj, boolean useActionID) {
		addAlias(actObj, true, useActionID);
		addAlias(actObj, false, useActionID);
	}

	/**
	 * Returns true only when the alias existed, but the document itself is removed whenever the
	 * name is non-empty.
	 */
	public boolean removeAlias(IGNVAdapterActionObject actObj, boolean bRequest) {

		if (mAdapterAliases == null)
			mAdapterAliases = new Hashtable();
		boolean success = false;
		String docName = null;
		try {
			if (bRequest)
				docName = actObj.getRequestDocName();
			else
				docName = actObj.getResponseDocName();
			if ((docName != null) && (docName.length() > 0)) {
				if (mAdapterAliases.containsKey(docName)) {
					mAdapterAliases.remove(docName);
					success = true;
				}
				removeDocument(docName);
			}
		} catch (Exception x) {
			GNVMsgDebug.printError(new GNVAdapterMessage
				("rtJCA000306", new Object[] { docName }, null).getText());
			GNVMsgDebug.printError(x.getMessage());
		}
		return success;
	}


	/**
	 * Tries the base name first and then appends 1, 2, and so on: with "Request" and "Request1"
	 * taken, it returns "Request2".
	 */
	public String getUniqueAlias(boolean bRequest) {

		if (mAdapterAliases == null)
			mAdapterAliases = new Hashtable();
		String defaultName = null;
		if (bRequest)
			defaultName = REQUESTROOT;
		else
			defaultName = RESPONSEROOT;
		int counter = 1;
		String aliasName = defaultName;
		while (mAdapterAliases.containsKey(aliasName)) {
			StringBuffer str = new StringBuffer();
			str.append(defaultName);
			str.append(counter++);
			aliasName = str.toString();
		}
		return aliasName;
	}


	public boolean isUniqueAlias(String strAlias) {

		if (mAdapterAliases == null)
			mAdapterAliases = new Hashtable();
		boolean bUniqueName = true;
		if (mAdapterAliases.containsKey(strAlias))
			bUniqueName = false;
		return bUniqueName;
	}


	/**
	 * Clears every alias and rebuilds the map by visiting the action tree; each adapter action
	 * adds both of its documents with ID -1.
	 */
	public void reloadMapAliases() {

		if (mAdapterAliases == null)
			mAdapterAliases = new Hashtable();
		mAdapterAliases.clear();
		IGNVActionVisitor visitor = new GNVFindAdapterAction();
		super.getActionModel().getActionRoot().traverseActions(visitor);
	}


	/**
	 * Returns null when the document has no alias or when an error is logged.
	 */
	public GNVKeyValuePair getAlias(IGNVAdapterActionObject actObj, boolean bRequest) {

		GNVKeyValuePair keyValue = null;
		if (mAdapterAliases == null)
			mAdapterAliases = new Hashtable();
		try {
			String docName = actObj.getRequestDocName();
			if (!bRequest)
				docName = actObj.getResponseDocName();
			Integer counter = (Integer)mAdapterAliases.get(docName);
			if (counter != null)
				keyValue = new GNVKeyValuePair(docName, counter);
		} catch (Exception x) {
			GNVMsgDebug.printError ("Error getting alise as Key/Value pair");
			GNVMsgDebug.printError(x.getMessage());
		}
		return keyValue;
	}

	public Enumeration getAliasNames() {

		if (mAdapterAliases == null)
			mAdapterAliases = new Hashtable();
		return mAdapterAliases.keys();
	}


	/**
	 * The Vector accepts duplicates; removeAdapterActionID removes only the first matching entry.
	 */
	public void addAdapterActionID(int ID) {
		if (mAdapterActionIDs == null)
			mAdapterActionIDs = new Vector();
		mAdapterActionIDs.addElement(new Integer(ID));
	}


	public void removeAdapterActionID(int ID) {
		if (mAdapterActionIDs == null)
			mAdapterActionIDs = new Vector();
		mAdapterActionIDs.remove(new Integer(ID));
	}


	/**
	 * Returns the live Vector, so changes by callers affect this component.
	 */
	public Vector getAdapterActionIDs() {
		if (mAdapterActionIDs == null)
			mAdapterActionIDs = new Vector();
		return mAdapterActionIDs;
	}

	/**
	 * Counts up from 1 until a value is absent: with IDs {1, 2, 4} the result is 3.
	 */
	public int getUniqueAdapterActionID() {

		if (mAdapterActionIDs == null)
			mAdapterActionIDs = new Vector();
		boolean unique = false;
		int counter = 1;
		while (!unique) {
			Integer ID = new Integer(counter++);
			if (!mAdapterActionIDs.contains(ID)) {
				counter = ID.intValue();
				unique = true;
			}
		}
		return counter;
	}


	public boolean isUniqueAdapterActionID(int ID) {
		if (mAdapterActionIDs == null)
			mAdapterActionIDs = new Vector();
		boolean bUniqueID = true;
		if (mAdapterActionIDs.contains(new Integer(ID)))
			bUniqueID = false;
		return bUniqueID;
	}


	/**
	 * The three semaphore methods delegate to mSemaphore so callers can serialise use of this
	 * component.
	 */
	public void acquireSemaphore() throws GNVException {
		mSemaphore.acquire();
	}

	public void acquireSemaphore (long timeout) throws GNVException {
		mSemaphore.acquire(timeout);
	}

	public void releaseSemaphore() throws GNVException {
		mSemaphore.release();
	}

	/**
	 * Only stored and returned here.
	 */
	public boolean isForceClosing() {
		return mbForceClosing;
	}

	public void setForceClosingFlag(boolean closing) {
		mbForceClosing = closing;
	}

	public boolean canSaveComponent() {
		return true;
	}

	/**
	 * Visitor for reloadMapAliases; logs any error per action and returns true for every action.
	 */
	class GNVFindAdapterAction implements IGNVActionVisitor {

		public boolean processAction(IGNVGemAction action) {

			if (action instanceof IGNVAdapterActionObject) {
				try {
					IGNVAdapterActionObject visitedAction = (IGNVAdapterActionObject)action;
					addAliases (visitedAction, false);
				} catch (Exception x) {
					GNVMsgDebug.printError("Error processing found GNVAdapterAction");
					GNVMsgDebug.printError(x);
				}
			}
			return true;
		}

	}

	/**
	 * Removes, in place, each document whose template name appears in the hide list built with
	 * false, and returns an enumeration over the same changed Vector; the inner loop stops at the
	 * first match.
	 */
	public Enumeration filterDocList(Vector listDocs) {
		Object [] documentNames = getDocsToHideList(false);

		for (int i = 0; i < listDocs.size(); i++) {
			GNVXMLDocument doc = (GNVXMLDocument) listDocs.elementAt(i);
			String docName = doc.getTemplateName();
			boolean bFound = false;
			for (int j = 0; j < documentNames.length && !bFound; j++) {
				bFound = docName.equals( (String) documentNames[j]);
				if (bFound) {
					listDocs.removeElementAt(i);
					 // set correct position for index after an element is removed
					i--;
				}
			}
		}
		return listDocs.elements();
	}

	/**
	 * Same filtering on plain names, with the hide list built with true.
	 */
	public Enumeration filterDocNamesList(Vector getDocs) {

		Object [] documentNames = getDocsToHideList(true);

		for (int i = 0; i < getDocs.size(); i++) {
			String docName = (String) getDocs.elementAt(i);
			boolean bFound = false;
			for (int j = 0; j < documentNames.length && !bFound; j++) {
				bFound = docName.equals( (String) documentNames[j]);
				if (bFound) {
					getDocs.removeElementAt(i);
					 // set correct position for index after an element is removed
					i--;
				}
			}
		}
		return getDocs.elements();
	}

	/**
	 * Walks the whole action tree and returns the collected document names as an array.
	 */
	public Object[] getDocsToHideList(boolean bMapping) {
		GNVFindDocsToHide visitor = new GNVFindDocsToHide(bMapping);
		super.getActionModel().getActionRoot().traverseActions(visitor);
		Object [] documentNames = visitor.getAliasList();
		return documentNames;
	}

	/**
	 * Collects hidden request and response document names, but only when it was built with
	 * bMapping true.
	 */
	class GNVFindDocsToHide implements IGNVActionVisitor {

		Vector lAliasList = new Vector();
		boolean mbHideMapping = false;

		public GNVFindDocsToHide(boolean bMapping) {
			mbHideMapping = bMapping;
		}

		private boolean isHideMapping() {
			return mbHideMapping;
		}

		public boolean processAction(IGNVGemAction action) {
			if (action instanceof IGNVAdapterActionObject) {
				try {
					IGNVAdapterActionObject visitedAction = (IGNVAdapterActionObject)action;
					IGNVAdapterInterface adapter = visitedAction.getGNVAdapter();

						// check for runtime map hiding
					if (adapter.isAdapterRequestDocHidden( visitedAction) && this.isHideMapping())
						lAliasList.addElement(visitedAction.getRequestDocName());
					if (adapter.isAdapterResponseDocHidden( visitedAction) && this.isHideMapping())
						lAliasList.addElement(visitedAction.getResponseDocName());
				} catch (GNVException gx) {
					GNVMsgDebug.printError("Error processing found GNVAdapterAction");
				}
			}
			return true;
		}

		public Object[] getAliasList() {
			return lAliasList.toArray();
		}

	}

	public void setOwnsConnectionFlag(boolean bOwnsConn) {

		mbOwnsConnection = bOwnsConn;
	}

	private boolean isOwnsConnection() {

		return mbOwnsConnection;
	}

	/**
	 * Any error in reading the level is printed and gives false.
	 */
	public boolean isLocalTranactionAllowed() {
		boolean allowTx = false;
		IGNVAdapterInterface adapter;
		try {
			adapter = getGNVInitAdapter();
			int txType = adapter.getTransactionSupport();
			// transaction support levels 1 and 3 allow a local transaction
			if (txType== 1 || txType == 3)
				allowTx = true;
		} catch (GNVException gx) {
			System.err.println("Error determining adapter transaction suppport");
		}
		return allowTx;
	}

	/**
	 * Each adapter action's adapter appends its resources into one shared Vector during the walk,
	 * and an enumeration over it is returned.
	 */
	public Enumeration getAdapterResourceList() {

		IGNVActionVisitor visitor = new GNVFindAdapterActionResources();
		super.getActionModel().getActionRoot().traverseActions(visitor);
		return ((GNVFindAdapterActionResources)visitor).getResourceList();
	}


	/**
	 * Holds mList across the traversal; errors for one action are logged and the walk continues.
	 */
	class GNVFindAdapterActionResources implements IGNVActionVisitor {

		Vector mList = new Vector();

		public boolean processAction(IGNVGemAction action) {

			if (action instanceof IGNVAdapterActionObject) {
				try {
					IGNVAdapterActionObject visitedAction = (IGNVAdapterActionObject)action;
					visitedAction.getGNVAdapter().addAdapterResources(visitedAction, mList);
				} catch (Exception x) {
					GNVMsgDebug.printError("Error finding Adapter action resources");
					GNVMsgDebug.printError(x);
				}
			}
			return true;
		}

		public Enumeration getResourceList() {

			return mList.elements();
		}

	}

}
