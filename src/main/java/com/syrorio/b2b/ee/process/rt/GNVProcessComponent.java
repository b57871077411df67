/*
 * Holds one process definition and the XML that describes it, and builds a pick list of named
 * sample messages for that process. readFromDOM and writeToDOM move the version, effective time,
 * graph text and flow model to and from a DOM element. readFromDOM may let the engine replace the
 * element before the rest is read from it. getPickListManager creates the pick list on first use
 * and fills it with the process input and output messages; resetMessagePickList adds each
 * activity's messages, and updateMessagePickList replaces one message's content. search stores its
 * criteria before running its checks, because searchForComponent reads them from that field.
 */
package com.syrorio.b2b.ee.process.rt;

import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivityExecutor;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnServiceProvider;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceCommonExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessageManager;
import com.syrorio.b2b.ee.process.rt.impl.GNVPickListMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPickListMessageManager;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXMLDocManager;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVProcessComponent extends GNVActionComponent implements
		IGNVGeneralProperties, IGNVXMLDocProperties {

	private boolean mbProcessESVarsInstalled = false;
	/**
	 * Name of the sub-element that holds the graph text, written as CDATA and read back by
	 * readFromDOM.
	 */
	protected static final String ELEMENT_PROCESS_GRAPH = "PROCESS_GRAPH";
	protected static final String ELEMENT_PROCESS_FLOW = "PROCESS_FLOW";

	// Attibute Data
	protected float mVersion = 1.0f;
	/**
	 * Effective time as a long parsed from the "Effective" sub-element; stays 0 until a value is
	 * read or set.
	 */
	protected long mEffective = 0;

	// Sub Elements
	protected String msGraphInfo = "";
	protected String msFlowInfo = "";
	/**
	 * Built with this component as its owner; dispose sets it to null, after which
	 * getProcessDefinition returns null.
	 */
	protected com.syrorio.b2b.ee.process.rt.defn.GNVDefnProcess mProcess = new com.syrorio.b2b.ee.process.rt.defn.GNVDefnProcess(
			this);
	// Pick list of messages, created lazily by getPickListManager()
	GNVPickListMessageManager mPickListMessageManager;
	/**
	 * Criteria from the latest call to search, kept so that searchForComponent can pass them to
	 * isComponentNameMatched.
	 */
	private GNVSearchCriteria mSearchCriteria = null;

	/**
	 * One factory shared by all instances, looked up on the first getFrameworkFactory call; if the
	 * lookup throws it stays null and is tried again on the next call.
	 */
	private static IGXSFrameworkFactory sFrameFactory = null;

	private GNVXObjectFactory mGNVXObjectFactory = null;

	public GNVProcessComponent(GNVXObjectFactory theFactory, String theName)
			throws GNVException {
		super(theFactory, theName);
		mGNVXObjectFactory = theFactory;
		// Replaces the inherited document manager with a message manager bound to this component.
		mDocuments = new GNVMessageManager(this);
	}

	/** Retrieve an Element containing your data */
	public Element readFromDOM(Element node) {
		// The superclass reads the common items first; the rest of this method works on the
		// element it returns.
		Element newNode = super.readFromDOM(node);
		Element subElement;
		// -1 means no legacy attribute was read, so the engine version update below runs.
		int legacyExportStatus = -1;
    	// All three values are parsed in one try, so a bad value stops the later ones: with
    	// Version "abc" the parse throws, Effective and legacy are not read, the status stays -1,
    	// and the update still runs.
    	try {
    		String version = GNVBase.getSubElementString(newNode,"Version");
    		if (version != null && version.trim().length() > 0)
    		    mVersion = Float.parseFloat(version);

    		String effectiveDate = GNVBase.getSubElementString(newNode,"Effective");
    		if (effectiveDate != null && effectiveDate.trim().length() > 0)
    		    mEffective = Long.parseLong(effectiveDate);
    		
				// Read from the element passed in, not from the one the superclass returned.
				String legacy = node.getAttribute("legacy");
	      if (legacy != null && legacy.trim().length() > 0)
		      legacyExportStatus = Integer.parseInt(legacy);
			} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	// A "legacy" attribute of 1 skips the engine's version update
    	if (legacyExportStatus != 1)
    		{
    		try {
					// The engine gets the name, store context, version, effective time and
					// original element, and returns the element that the rest of the method reads;
					// if it throws, the superclass's element is kept.
					newNode = GNVEngineFactory.getEngine().updateProcessVersion(this.getName(), getContext(), mVersion,mEffective, node);
					} 
    		catch (GNVProcessException e) {
						System.out.println(e);
					}
    		}
		
    	try {
    		// Reads the version again, because the engine may have changed it; a missing element
    		// makes parseFloat throw NullPointerException and a bad one NumberFormatException, and
    		// both leave mVersion as it was.
    		mVersion = Float.parseFloat(GNVBase.getSubElementString(newNode,
							"Version"));
				} 
    	catch (NumberFormatException ignore) {
				}
    	catch (NullPointerException ignore) {
				}

		// Graph file
		setGraphInfo(GNVBase.getSubElementString(newNode,
				GNVProcessComponent.ELEMENT_PROCESS_GRAPH));

		// Process definition
		subElement = GNVBase.getSubElement(newNode, "flowModel");
		// Without a flowModel element the process definition keeps whatever it already held.
		if (subElement != null)
			getProcessDefinition().readProcess(subElement);

		// Document base items are taken care of at super level
		return newNode;
	}
 
	/** Write your data to a DOM base on the Document submitted */
	public Element writeToDOM(Element node) {
		Element newNode = super.writeToDOM(node);
		try {
    		// Written as decimal strings (1.0f becomes "1.0") so that readFromDOM can parse them
    		// back with Float and Long.
    		GNVBase.createSubElement(newNode, "Version", "" + mVersion);
    		GNVBase.createSubElement(newNode, "Effective", ""+ mEffective);
    		} 
		catch (Exception e) {
    		e.printStackTrace();
    		}
		// getGraphInfo returns "" for a null field, so an empty CDATA section is written rather
		// than a null.
		GNVBase.createCDataSection(newNode, ELEMENT_PROCESS_GRAPH,
				getGraphInfo());

		// Process definition
		Element flowDef = GNVBase.createSubElement(newNode, "flowModel");
		// The definition takes the component's current name before it is written, so a renamed
		// component writes a matching flow model.
		getProcessDefinition().setName(this.getName());
		getProcessDefinition().writeProcess(flowDef);

		// Document base items are taken care of at super level
		return newNode;
	}

	@Override
	public JSGlobalObject getEvaluator() throws GNVException {
		return super.getEvaluator();
	}

	@Override
	public void execute() throws GNVException {
		// Errors from the superclass reach the caller unchanged.
		try {
			super.execute();
		} 
		catch (GNVException fe) {
			throw fe;
		}
	}// END execute

	public boolean hasGraphInfo() {
		// Null graph text counts as empty, because getGraphInfo maps null to "".
		return getGraphInfo().length() > 0 ? true : false;
	}// END hasGraphInfo

	public String getGraphInfo() {
		if (msGraphInfo == null)
			return "";
		return msGraphInfo;
	}// END getGraphInfo

	public void setGraphInfo(String info) {
		msGraphInfo = info;
	}// END setGraphInfo

	public GNVDefnProcess getProcessDefinition() {
		return mProcess;
	}// END getProcessDefinition

	public GNVXMLDocManager getPickListManager() {
		if (mPickListMessageManager == null) {
			// The field is set before loadProcessMessages runs; that method calls
			// getPickListManager again, and those calls return this instance instead of building
			// another.
			mPickListMessageManager = new GNVPickListMessageManager(this);
			loadProcessMessages();
		}
		return (GNVXMLDocManager) mPickListMessageManager;
	}// END getPickListManager

	@Override
	public void dispose() {
		if (mPickListMessageManager != null) {
			mPickListMessageManager.dispose();
			// Clearing the field means a later getPickListManager builds and loads a new pick
			// list.
			mPickListMessageManager = null;
		}
		if (mDocuments != null)
			mDocuments.dispose();
		mProcess = null;
	}// END dispose

	public void loadProcessMessages() {
		// Load internal config message
		GNVXMLDocument doc = getGNVXObjectFactory().getProjectConfigDoc();
		// The project configuration document is registered under its own name, ahead of the input
		// and output messages.
		getPickListManager().put(doc.getName(), doc);

		// Create our own document to represent the process input
		Document document = GNVXMLFactory.createDocument();
		// The input message's root element is named after the flow source message name.
		Element rootElement = document.createElement(this.mProcess
				.getFlowSourceMessageName());
		document.appendChild(rootElement);
		Element processSubElement = GNVBase
				.createSubElement(rootElement, "Process");
		Element processInfo = GNVBase.createSubElement(processSubElement,
				"ProcessInfo");

		// ProcessID and CreationDate are created empty.
		GNVBase.createSubElement(processInfo, "ProcessID");

		GNVBase.createSubElement(processInfo, "CreationDate");

		// Add the process input docs to the main message
		for (int ix = 0; ix < getInputDocCount(); ix++) {
			Element nextNode = GNVBase.createSubElement(rootElement,
					getInputDocument(ix).getName().toString());
			if (getInputDoc(ix).getDocumentElement() != null)
				nextNode.appendChild(document
						.importNode(getInputDoc(ix).getDocumentElement(), true));
		}

		// Register the process input message
		GNVXMLDocument xmldoc = new GNVPickListMessage(this, "Input", document);
		// The same message object is registered under "Input" and, when a flow source exists,
		// renamed and also registered under the flow source message name.
		getPickListManager().put("Input", xmldoc);
		if (mProcess.getFlowSource() != null) {
			xmldoc.setName(this.mProcess.getFlowSourceMessageName());
			getPickListManager().put(this.mProcess.getFlowSourceMessageName(),
					xmldoc);
		}

		// Create our own document to represent the process output
		document = GNVXMLFactory.createDocument();
		rootElement = document.createElement(this.mProcess
				.getFlowSinkMessageName());
		// The output message's root element is named after the flow sink message name.
		document.appendChild(rootElement);

		// Add the process output docs to the main message
		for (int ix = 0; ix < getOutputDocCount(); ix++) {
			// As in the input loop, the copied output root is appended inside the named
			// sub-element.
			Element nextNode = GNVBase.createSubElement(rootElement,
					getOutputDocument(ix).getName().toString());
			if (getOutputDoc(ix).getDocumentElement() != null)
				nextNode.appendChild(document.importNode(getOutputDoc(ix)
						.getDocumentElement(), true));
		}

		// Register the process output message
		xmldoc = new GNVPickListMessage(this, "Output", document);
		// As for the input, the output message is registered under "Output" and, when a flow sink
		// exists, also under the flow sink message name.
		getPickListManager().put("Output", xmldoc);
		if (mProcess.getFlowSink() != null) {
			xmldoc.setName(this.mProcess.getFlowSinkMessageName());
			getPickListManager().put(this.mProcess.getFlowSinkMessageName(),
					xmldoc);
		}
	}// END loadProcessMessages

	/**
	 * Looks up each input, output and fault message name the activity lists and adds to the pick
	 * list every message it gets back, keyed by that name; checkUnique is passed through to the
	 * activity.
	 */
	public void loadActivityMessages(GNVDefnActivity activity,
			boolean checkUnique) {
		GNVPickListMessage newDoc = null;
		String name = null;

		// INPUT Messages
		Enumeration enumMessages = activity.getMessageNamesByType("input");
		while (enumMessages.hasMoreElements()) {
			name = (String) enumMessages.nextElement();
			newDoc = activity.getMessageByNameAndType(this, name, "input",
					checkUnique);
			// When no message is found for a name, nothing is added for it.
			if (newDoc != null)
				getPickListManager().put(name, newDoc);
			newDoc = null;
		}// END while

		// OUTPUT Messages
		enumMessages = activity.getMessageNamesByType("output");
		while (enumMessages.hasMoreElements()) {
			name = (String) enumMessages.nextElement();
			newDoc = activity.getMessageByNameAndType(this, name, "output",
					checkUnique);
			if (newDoc != null)
				getPickListManager().put(name, newDoc);
			newDoc = null;
		}// END while

		// FAULT Messages
		enumMessages = activity.getMessageNamesByType("fault");
		while (enumMessages.hasMoreElements()) {
			name = (String) enumMessages.nextElement();
			newDoc = activity.getMessageByNameAndType(this, name, "fault",
					checkUnique);
			if (newDoc != null)
				getPickListManager().put(name, newDoc);
			newDoc = null;
		}// END while
	}// END loadActivityMessages

	public void resetEvaluator() {
		// Drop the cached evaluator
		global = null;
	}// END resetEvaluator

	public String getWindowLayoutForXActionModelPanel() {
		// The layout is never stored: the getter always returns LAYOUT_NOT_SET, and the setter
		// ignores its argument.
		return GNVComponent.LAYOUT_NOT_SET;
	}// END getWindowLayoutForXActionModelPanel

	public void setWindowLayoutForXActionModelPanel(String s) {
		msActionModelPanelLayout = GNVComponent.LAYOUT_NOT_SET;
	}// END setWindowLayoutForXActionModelPanel

	public float getVersion() {
		return mVersion;
	}// END getVersion

	public void setVersion(float ver) {
		mVersion = ver;
	}// END setVersion

	public long getEffectiveDate() {
		return mEffective;
	}// END getEffectiveDate

	public void setEffectiveDate(long eff) {
		mEffective = eff;
	}// END setEffectiveDate
	
	/**
	 * @return the initial context of the object store driver
	 */
	public String getContext() {
		// Initial context of the object store driver; readFromDOM passes it to the engine's
		// version update.
		return getGNVXObjectFactory().getXObjectStoreDriver()
				.getInitialContext();
	}

	/**
	 * @return boolean
	 */
	public boolean isTempDocumentsAllowed() {
		return false;
	}

	public boolean search(GNVSearchCriteria oCriteria) {
		// Stored before any check, because searchForComponent reads the criteria from this field
		// rather than taking them as an argument.
		mSearchCriteria = oCriteria;
		boolean bTextMatched = true;
		boolean bComponentMatched = true;
		boolean bResourceMatched = true;

		// A check that is not enabled counts as matched; a check that is enabled runs only if the
		// earlier ones matched. If only the component check is on and no activity matches, the
		// result is false.
		if (oCriteria.mbByText) {
			String fileText = "";
			try {
				fileText = this.getComponentString();
				bTextMatched = this.matchedByContainedText(fileText,
						oCriteria.msText, oCriteria.mbIgnoreCase);
			}
			catch (GNVException e) {
				// A failure to get the component text counts as no match.
				bTextMatched = false;
				e.printStackTrace();
				System.err.println("Error getting file text for "
						+ "process component file " + getName());
			}
		}
		if (oCriteria.mbByComponent && bTextMatched)
			bComponentMatched = this.searchForComponent(
					oCriteria.msComponentType, oCriteria.msComponentName);

		if (oCriteria.mbByResource && bTextMatched && bComponentMatched)
			bResourceMatched = this.searchForResource(
					oCriteria.msResourceType, oCriteria.msResourceName);

		boolean bSearchMatched = bTextMatched && bComponentMatched
				&& bResourceMatched;
		return bSearchMatched;
	}// END search

	private boolean matchedByContainedText(String componentText,
			String theSearchText, boolean checkIfInsensitive) {
		// An empty or null search text never matches, whatever the component text is.
		if (theSearchText == null || theSearchText.equals(""))
			return false;
		// With the ignore-case flag, "order" is found in "ORDER_PROCESS"; without it, the same
		// search fails.
		if (checkIfInsensitive) {
			// case-insensitive match of the search text in the component text
			if (componentText.toLowerCase().indexOf(
					theSearchText.toLowerCase()) >= 0)
				return true;
		}// END if insensitive
		else if ((!checkIfInsensitive)
				&& (componentText.indexOf(theSearchText) >= 0))
			return true;
		return false;
	}// END matchedByContainedText

	public void updateMessagePickList(IGNVMessage message) {
		String name = message.getName();
		Document newDoc = message.getDocument();
		// Only messages already in the pick list are updated; an unknown name returns without
		// change.
		GNVMessage msg = (GNVPickListMessage) getPickListManager().get(name);
		if (msg == null)
			return;

		Document oldDoc = msg.getDocument();

		// The old root is replaced by an empty element named after the message, and then only
		// element children of the new root are deep-copied into it; top-level text and comment
		// nodes are not copied.
		oldDoc.removeChild(oldDoc.getDocumentElement());
		oldDoc.appendChild(oldDoc.createElement(name));
		NodeList cnodes = newDoc.getDocumentElement().getChildNodes();
		int listSize = cnodes.getLength();
		for (int index = 0; index < listSize; index++) {
			if (cnodes.item(index) instanceof Element) {
				Node node = oldDoc.importNode(cnodes.item(index), true);
				oldDoc.getDocumentElement().appendChild(node);
			}
		}
	}

	public void resetMessagePickList() {
		GNVDefnActivity activity = null;
		Enumeration e = getProcessDefinition().getActivities();
		// With no activity enumeration, the pick list is left as it is.
		if (e == null)
			return;

		while (e.hasMoreElements()) {
			activity = (GNVDefnActivity) e.nextElement();
			// Each activity's messages are loaded with checkUnique false.
			loadActivityMessages(activity, false);
		}
	}// END resetMessagePickList

	/**
	 * @return boolean
	 */
	public boolean isFaultDocumentsAllowed() {
		return false;
	}

	/* 
	 * For current component based on resourceType and 
	 * resourceName... searches within current component
	 * for that Resource... 
	 * RETURNS: TRUE in case of AT LEAST ONE match located for resourceName
	 * attribute in the Component returns, otherwise returns FALSE
	 */

	public boolean searchForResource(String resourceType, String resourceName) {
		String projectName = getProjectName();
		boolean bValidProject = false;
		// With a non-empty project name, names are compared in "project:name" form: project "P"
		// and provider type "Http" give "P:Http".
		if (projectName != null && !projectName.equals(""))
			bValidProject = true;
		if (resourceType.equals("serviceprovidertype")) {
			Object object = null;
			Enumeration ex = getProcessDefinition().getProviderTypeNames();
			// For provider types, a match is an exact, case-sensitive equality between the
			// prefixed type name and resourceName.
			while (ex.hasMoreElements()) {
				object = ex.nextElement();
				String name = object.toString();
				if (bValidProject)
					name = projectName + ":" + name;
				if (name.equals(resourceName))
					return true;
			}
			return false;// not matched
		} 
		else if (resourceType.equals("serviceprovider")) {
			GNVDefnServiceProvider provider = null;
			Object object = null;
			Enumeration e = getProcessDefinition().getProviders();
			while (e.hasMoreElements()) {
				object = e.nextElement();
				provider = (GNVDefnServiceProvider) object;
				String locator = provider.getLocator().getService();
				// Providers with an empty or null service locator are skipped.
				if (locator != null && !locator.equals("")) {
					// A locator that already contains ":" is not prefixed, so "Q:Svc" stays
					// "Q:Svc" even when the project is "P".
					if (bValidProject && (locator.indexOf(":") < 0))
						locator = projectName + ":" + locator;
					// check match of locator with reqd resourcename
					if (locator.equals(resourceName))
						return true;
				}
			}
			return false;
		} 
		else if (resourceType.equals("wsdl")) {
			GNVDefnActivity activity = null;
			Enumeration e = getProcessDefinition().getActivities();
			while (e.hasMoreElements()) {
				activity = (GNVDefnActivity) e.nextElement();
				GNVDefnActivityExecutor exec = activity.getExecutorDefinition();
				if (exec instanceof GNVDefnWebServiceCommonExecutor) {
					GNVDefnWebServiceCommonExecutor webServiceExecutor = (GNVDefnWebServiceCommonExecutor) exec;
					String wsdlResourceName = webServiceExecutor.getPlugLink()
							.getLocator().getWSDLResource();
					if (bValidProject)
						wsdlResourceName = projectName + ":"
								+ wsdlResourceName;
					// Besides the WSDL resource name, the executor's component type must also
					// equal "wsdl".
					if (exec.getComponentType().equals(resourceType)
							&& wsdlResourceName.equals(resourceName))
						return true;
				}
			}
			return false;
		}
		// Any other resource type never matches.
		return false;
	}

	/*
	 * Looks for an activity in the current component whose executor has the
	 * given component type and whose component name matches the current
	 * search criteria.
	 * 
	 * @returns TRUE if match located; other wise FALSE
	 */
	public boolean searchForComponent(String componentType,
			String componentName) {
		String projectName = getProjectName();
		boolean bValidProject = false;
		if (projectName != null && !projectName.equals(""))
			bValidProject = true;
		GNVDefnActivity activity = null;
		Enumeration oEnum = getProcessDefinition().getActivities();
		while (oEnum.hasMoreElements()) {
			activity = (GNVDefnActivity) oEnum.nextElement();
			GNVDefnActivityExecutor executor = activity
					.getExecutorDefinition();
			// The component type must match exactly, while the prefixed name is checked by
			// isComponentNameMatched against the criteria stored by the latest search.
			String activityCompType = executor.getComponentType();
			String activityCompName = executor.getComponentName();
			if (bValidProject)
				activityCompName = projectName + ":" + activityCompName;
			if (activityCompType.equals(componentType)
					&& isComponentNameMatched(activityCompName, mSearchCriteria)) {
				return true;
			}
		}
		return false;
	}

	public static Thread getThread(Runnable run, String name) {
		Thread thr = null;
		try {
			// At runtime the thread comes from the framework factory; otherwise a plain Thread is
			// built.
			if (GNVXObjectFactory.isRuntime())
				thr = getFrameworkFactory().createThread(run, name);
			else
				thr = new Thread(run, name);
		} catch (Exception ex) {
			// Returns null when creation throws, including the case where no framework factory
			// could be found and the call is made on null.
			ex.printStackTrace();
		}
		return thr;
	}

	private static IGXSFrameworkFactory getFrameworkFactory() {
		if (sFrameFactory == null) {
			try {
				sFrameFactory = GXSBaseFactory.getFrameworkFactory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sFrameFactory;
	}

	public GNVXObjectFactory getXObjectFactory() {
		// The factory passed to the constructor, kept in a separate field from the one given to
		// the superclass.
		return mGNVXObjectFactory;
	}
}// END GNVProcessComponent
