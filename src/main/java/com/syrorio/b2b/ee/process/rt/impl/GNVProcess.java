package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessFaultFactory;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVControlLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVDataLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVJoinConditionEvaluator;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageConstants;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageManager;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageSet;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessActivityListener;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessEvent;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessListener;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessObject;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnControlLink;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnDataLink;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnProcess;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Process Class
 *
 * This class contains all the runtime information necessary to execute a defined
 * process.
 *
 * The constructor calls buildImplementation(), which creates the activity and
 * link objects.
 */
public class GNVProcess extends GNVProcessObject implements IGNVProcess, IGNVMessageConstants {

	protected GNVProcessComponent 			mComponent;
	protected GNVDefnProcess 				mDefnProcess; 		// definition object
	protected Vector 						mActivities 	= new Vector();
	protected HashMap 						mActivityMap 	= new HashMap();

	protected HashMap						mControlLinkMap = new HashMap();
	protected HashMap						mDataLinkMap  	= new HashMap();
	protected Vector						mServiceProviders = new Vector();
	protected IGNVMessageManager 			mMsgManager; // For messages
	protected long  						miID;
	protected long  						miParentID      = -1;
	protected float							mVer        	= 0;
	protected int                           miState			= 0;
	protected IGNVMessageSet 				mFlowSource;
	protected IGNVMessageSet 				mFlowSink;
	protected IGNVJoinConditionEvaluator 	mJCEvaluator 	= null;
	protected Vector                        mListeners   	= new Vector();
	protected Vector                        mActivityListeners = new Vector();
	protected Date 							mCreationDate 	= null;
	protected Date 							mModifiedDate	= new Date();
	protected int                           miActiveActivities = 0;

	/**
	 * Constructor
	 *
	 * @param  parentID  The parent Id.
	 * @param  id  The process Id.
	 * @param  component  The process component.
	 * @exception  GNVProcessException  The process exception
	 */
	public GNVProcess(long parentID, long id, GNVProcessComponent component)
				throws GNVProcessException {
		super(null, component.getProcessDefinition());           //associate the object with its definition
		miParentID = parentID;
		miID       = id;
		mVer       = component.getVersion();
		mComponent = component;
		mDefnProcess = mComponent.getProcessDefinition(); //cache process definition
		mMsgManager = (IGNVMessageManager)mComponent.getXMLDocManager(); // Message store
	    mJCEvaluator = GNVJoinConditionEvaluator.getEvaluator();
		mFlowSource   = new GNVMessageSet(this, mDefnProcess.getFlowSource());
		mFlowSink     = new GNVMessageSet(this, mDefnProcess.getFlowSink());
		mCreationDate = new Date();

		buildImplementation();
		rebindImplementation();
	}

	/**
	 * Constructor
	 *
	 * @param  parentID  The parent Id.
	 * @param  id		 The process Id.
	 * @param  component The process component.
	 * @param  elem		 The XML element
	 * @exception  GNVProcessException  The process exception
	 */
	public GNVProcess(long parentID, long id, GNVProcessComponent component, Element elem)
				throws GNVProcessException {
		this(parentID, id, component);
		readState(elem);
	}

	/**
	 * Constructor
	 *
	 * @param  id        The process Id.
	 * @param  component The process component.
	 * @param  elem      The XML element
	 * @exception  GNVProcessException  The process exception
	 */
	public GNVProcess(long id, GNVProcessComponent component, Element elem) throws GNVProcessException {
		this(-1, id, component);
		readState(elem);
	}

	/**
	 * Get the unloadable process
	 * Errors while reading the state are ignored.
	 *
	 * @param  parentID  The parent Id.
	 * @param  id        The process Id.
	 * @param  component The process component.
	 * @param  elem      The XML element
	 * @exception  GNVProcessException  The process exception
	 */
	protected static GNVProcess getUnloadableProcess(long parentID, long id,
											   GNVProcessComponent component,
											   Element elem) throws GNVProcessException {
		// Unlike the constructor that reads state, read failures are swallowed, so the returned
		// process may hold only partly restored state.
		GNVProcess proc = new GNVProcess(parentID, id, component);
		try {
			proc.readState(elem);
		} catch (GNVProcessException e) {
			// We are not interested in any errors
			// (Nothing can be done about it)
		}
		return proc;
	}

    /**
     * Get the process's activity list.
     *
     * @return  The activity list.
     */
    public Enumeration getActivities() {
		return mActivities.elements();
    }

	/**
	 * Get the control links associated with this process
	 *
	 * @return              The iterator for the control links
	 */
	public Iterator getControlLinks() {
		return mControlLinkMap.values().iterator();
	}

	/**
	 * Get the control links whose source is the given activity
	 *
	 * @param activity      An activity, may be null
	 * @return              Vector of the affected links, empty when none are affected
	 */
	public Vector
	getControlLinksForSourceActivity(IGNVActivity activity) {
		IGNVControlLink itemLink;
		Vector affectedLinks =  new Vector();

		// A null activity gives an empty Vector rather than an error.
		if (activity != null) {
			for (Iterator itLink = getControlLinks(); itLink.hasNext();) {
				itemLink = ((IGNVControlLink) itLink.next());

				if (itemLink != null) {
					if (itemLink.getSourceActivityName().equals(activity.getName())) {
						affectedLinks.add(itemLink);
					} // if
				} // if
			} // for
		} // if

		return affectedLinks;
	}

	/**
	 * Get the data links
	 *
	 * @return              Iterator of data links
	 */
	public Iterator getDataLinks() {
		return mDataLinkMap.values().iterator();
    }

	/**
	 * Get the data links
	 *
	 * @return              Iterator of data links affected by Activity
	 */
	public Iterator getDataLinks(IGNVActivity activity) 
			throws GNVProcessException {
		Object pTree = null;
		Iterator pInsertIt = null;
		IGNVDataLink pLink = null;

		// The map policy decides the order in which incoming data links run. FWW and LWW sort
		// through a TreeSet with GNVDataLinkComparator, RANDOM keeps the HashMap order, and any
		// other value is read as a whitespace-separated list of link names.
		if (activity.getMapPolicy().equals("FWW")) {
			pTree = new TreeSet(new GNVDataLinkComparator(true));
			pInsertIt = getDataLinks(); 	// will process all apply to all.
		} else if (activity.getMapPolicy().equals("LWW")) {
			pTree = new TreeSet(new GNVDataLinkComparator(false));
			pInsertIt = getDataLinks(); 	// will process all apply to all.
		} else if (activity.getMapPolicy().equals("RANDOM")) {
			pTree = new ArrayList();
			pInsertIt = getDataLinks(); 	// will process all apply to all.
		} else {
			// Order is important, keep the order as is specified
			pTree = new ArrayList();
			// An explicit list runs in the listed order, and a name that appears twice runs twice.
			// An unknown name throws rtPROCESS006007, and a link aimed at another activity throws
			// rtPROCESS006006.
			StringTokenizer linkNames = new StringTokenizer(activity.getMapPolicy());

			while (linkNames.hasMoreTokens()) {
				String iterLink = linkNames.nextToken();
				pLink = (IGNVDataLink) mDataLinkMap.get(iterLink);
				if (pLink == null) {
					// Not found, exception
					throw new GNVProcessException("rtPROCESS006007",
						new Object[] {
							iterLink, activity.getName()
						}
					);					
				}

				if (pLink.getTargetActivityName().equals(activity.getName()) == false) {
					// Not affecting the activity.
					throw new GNVProcessException("rtPROCESS006006",
						new Object[] {
							pLink.getName(), activity.getName()
						}
					);
				}

				((ArrayList)pTree).add(pLink);
			}
		}

		// from specified links to target activity, respecting included set of links
		if (pInsertIt != null) {
			while (pInsertIt.hasNext()) {
				pLink = (IGNVDataLink)pInsertIt.next();
				if (pLink.getTargetActivityName().equals(activity.getName()) == true) {
					((Collection)pTree).add(pLink);
				}
			}
		}
 	
		return ((Collection)pTree).iterator();
	}


	/**
	 * Get the list of service providers for this process.
	 *
	 * @return  A list of service providers.
	 */

	public Enumeration getServiceProviders() {
		return mServiceProviders.elements();
	}

	/**
	 * Add a message object to the process.
	 *
	 * @param  msg The message to add.
	 */
	public String addMessage(IGNVMessage msg) {
		return mMsgManager.addMessage(msg);
	}

	/**
	 * Remove a message from the process.
	 *
	 * @param  name The name of the message.
	 */
	public void removeMessage(String name) {
		mMsgManager.removeMessage(name);
	}

	/**
	 * Retrieve a named message object.
	 *
	 * @param  name The name of the message to retrieve.
	 * @return      The message that was retrieved.
	 */
	public IGNVMessage getMessage(String name) {
		return mMsgManager.getMessage(name);
	}

	/**
	 * Check whether a named message exists
	 *
	 * @return True when the message exists
	 */
	public boolean hasMessage(String name) {
		return mMsgManager.hasMessage(name);
	}

	/**
	 * get the message list from store
	 *
	 * @return Message list
	 */
	public Enumeration getMessages() {
		return mMsgManager.getMessages();
	}

	/**
	 * Remove all the messages from the process.
	 */
	public void removeAllMessages() {
		mMsgManager.removeAllMessages();
	}

	/**
	 * Get the process Id.
	 *
	 * @return  The process Id.
	 */
	public long getId() {
		return miID;
	}

	/**
	 * Get the version.
	 *
	 * @return The version.
	 */
	public float getVersion() {
		return mVer;
	}

	/**
	 * Get the parent Id.
	 *
	 * @return  The parent Id.
	 */
	public long getParentId() {
		return miParentID;
	}

	/**
	 * Get the component context.
	 *
	 * @return The context.
	 */
	public String getContext() {
		return mComponent.getContext();
	}

	/**
	 * Get the flow source for the process.
	 *
	 * @return The flow source message set.
	 */
	public IGNVMessageSet getFlowSource() {
		return mFlowSource;
	}

	/**
	 * Get the flow sink for the process.
	 *
	 * @return The flow sink message set.
	 */
	public IGNVMessageSet getFlowSink() {
		return mFlowSink;
	}

	/**
	 * Get the state of the process.
	 *
	 * @return The process state.
	 */
	public int getState() {
		return miState;
	}

	/**
	 * Get the creation date.
	 *
	 * @return  The creation date.
	 */
	public Date getCreationDate() {
		return mCreationDate;
	}

	/**
	 * Get the modified date.
	 *
	 * @return  The modified date.
	 */
	public Date getModifiedDate() {
		return mModifiedDate;
	}

	/**
	 * Sets the process's modified date.
	 *
	 * @param  modifiedDate  The new modified date.
	 */
	public void setModifiedDate(Date modifiedDate) {
		mModifiedDate = modifiedDate;
	}

	/**
	 * Run the process, return when it completes.
	 *
	 * @return   A message that was exposed by the process' flow sink or null.
	 * @exception  GNVProcessException  The process exception.
	 */
	public IGNVMessage call() throws GNVProcessException {
		startProcess();

		// Wait for the process to complete. The caller needs
		// the output message before continuing.
		synchronized (this) {
			// State 3 is the completed state; processComplete sets it and then calls notifyAll
			// under this monitor. Checking before wait() avoids blocking forever when the process
			// finished during startProcess. An interrupt ends the wait early, so the flow sink
			// message may not be present yet.
			if (getState() != 3) {
				try {
					wait();
				} catch (InterruptedException ie) {}
			}
		}

		// Process completed had a flow sink message, return it to caller
		return getFlowSinkInputMessage();
	}

	/**
	 * Starts the process and returns a message describing it to the caller.
	 *
	 * @return   A message to the parent process to notify it that this process has started.
	 * @exception  GNVProcessException  The process exception.
	 */
	public IGNVMessage spawn() throws GNVProcessException {
		startProcess();

		StringBuffer bsb = new StringBuffer();
        
		bsb.append("<MESSAGE>");
		bsb.append("<Process>");
		bsb.append("<ProcessInfo>");
		bsb.append("<ProcessID>" + getId() + "</ProcessID>");
		bsb.append("<CreationDate>" + mCreationDate.toString() + "</CreationDate>");
		bsb.append("</ProcessInfo>");
		bsb.append("</Process>");
		bsb.append("</MESSAGE>");

		// The reply is built from the id and creation date, for example <ProcessID>7</ProcessID>.
		// It is not stored in the message manager.
		return new GNVMessage(getXObjectFactory(), getId(), "ProcessOutput", 1, bsb.toString());
	}

	/**
	 * Resume a process if it has not completed.
	 *
	 * @exception  GNVProcessException  The process exception.
	 */
	public void resume() throws GNVProcessException {
		Enumeration pActivities = null;
		IGNVActivity pCurr = null;

		// A completed process is left as it is. Activities that were running and can be
		// re-executed are set ready again.
		if (getState() != 3) {
			pActivities = getActivities();
			while (pActivities.hasMoreElements()) {
				pCurr = (IGNVActivity)pActivities.nextElement();
				if ((pCurr.shouldReexecuteOnFailure() == true) 
						&&
					(pCurr.isRunning() == true)) {
					// It was running.. restart it!
					pCurr.setState(1);
				}
			}

			log(2, "Resuming process [" + getId() + "]");
			// Process proper
			continueProcess();
		}

		return;
	}

	/**
	 * Put a process into suspended state.
	 *
	 * @exception  GNVProcessException  The process exception.
	 */
	public void suspend() throws GNVProcessException {
		// Only a running process can be suspended. Any other state is left unchanged.
		if (isRunning() == true) {
			// Cannot continue, suspend 
			setState(2);
		} // else it is not running.. nothing to do.

		return;
	}

	/**
	 * Inquire the process.
	 *
	 * @return  Always null.
	 * @exception  GNVProcessException  The process exception.
	 */
	public String inquire() throws GNVProcessException {
		// TODO: implement
		return null;
	}

	/**
	 * Terminate the process with a system fault. The process is
	 * completed and its pending activities are terminated.
	 *
	 * @exception  GNVProcessException  The process exception.
	 */
	public void terminate() throws GNVProcessException {
		// Terminate as if it was a system fault.. 
		// will complete process and return it to caller
		terminateProcessWithFault (
				GNVProcessFaultFactory.
					createSystemFault(
							new GNVProcessException("rtPROCESS006008"), 
							null,
							this
					)
		);

		return;
	}

	/**
	 * Find an activity for a given name
	 *
	 * @param  name   The name of the activity
	 * @return        The activity
	 */
	public IGNVActivity findActivity(String name) {
		return (IGNVActivity)mActivityMap.get(name);
	}

	/**
	 * Get the join condition evaluator for this process
	 *
	 * @return        The join condition evaluator
	 */
	public IGNVJoinConditionEvaluator getJoinConditionEvaluator() {
		return mJCEvaluator;
	}

	/**
	 * Write process state
	 *
	 * @param elem  The XML element to write to.
	 * @exception GNVProcessException  The process exception.
	 */
	public void writeState(Element elem) throws GNVProcessException {
		super.writeState(elem);

		elem.setAttribute("flowId", "" + getId());
		elem.setAttribute("state", "" + getState());
		elem.setAttribute("context", getContext());
		elem.setAttribute("parentId", "" +Long.toString(getParentId()));
		elem.setAttribute("version", "" + getVersion());

		Enumeration pActivities = getActivities();
		while (pActivities.hasMoreElements()) {
			((IGNVActivity)pActivities.nextElement()).writeState(GNVBase.createSubElement(elem, "activity"));
		}

		for (Iterator iControlLinks = getControlLinks(); iControlLinks.hasNext();) {
			((IGNVControlLink)iControlLinks.next()).writeState(GNVBase.createSubElement(elem, "controlLink"));
		}

		// Write the messages
		Object pCurMsg = null;
		for (Enumeration pElements = getMessages(); pElements.hasMoreElements();) {
			pCurMsg = pElements.nextElement();
			if (pCurMsg instanceof com.syrorio.b2b.ee.process.rt.api.IGNVMessage)
			{
				((IGNVMessage)pCurMsg).writeState(GNVBase.createSubElement(elem, "message"));
			}
		}

		if (getFlowSource() != null) {
			Element msgSet = GNVBase.createSubElement(elem, "flowSource");
			getFlowSource().writeState(msgSet);
		}

		if (getFlowSink() != null) {
			Element msgSet = GNVBase.createSubElement(elem, "flowSink");
			getFlowSink().writeState(msgSet);
		}
	}
	
	/**
	 * Write process state only for not loaded process.
	 *
	 * @param elem  The XML element to write to.
	 * @exception GNVProcessException  The process exception.
	 */
	public void writeStateNotLoaded(Element elem) throws GNVProcessException {
		super.writeState(elem);

		elem.setAttribute("flowId", "" + getId());
		elem.setAttribute("state", "" + getState());
		elem.setAttribute("context", getContext());
		elem.setAttribute("parentId", "" +Long.toString(getParentId()));

		// Write the messages
		Object pCurMsg = null;
		for (Enumeration pElements = getMessages(); pElements.hasMoreElements();) {
			pCurMsg = pElements.nextElement();
			if (pCurMsg instanceof com.syrorio.b2b.ee.process.rt.api.IGNVMessage)
			{
				((IGNVMessage)pCurMsg).writeState(GNVBase.createSubElement(elem, "message"));
			}
		}

		if (getFlowSource() != null) {
			// Existing flowSource and flowSink children are replaced rather than appended, so this
			// can be called repeatedly on the same element.
			Element msgSet = GNVBase.getSubElement(elem, "flowSource");
			if (msgSet != null) {
				elem.removeChild(msgSet);
			}
			// Recreate it
			msgSet = GNVBase.createSubElement(elem, "flowSource");
			getFlowSource().writeState(msgSet);
		}

		if (getFlowSink() != null) {
			Element msgSet = GNVBase.getSubElement(elem, "flowSink");
			if (msgSet != null) {
				elem.removeChild(msgSet);
			}
			// Recreate it
			msgSet = GNVBase.createSubElement(elem, "flowSink");
			getFlowSink().writeState(msgSet);
		}
	}

	/**
	 * Save process state.
	 *
	 * @exception GNVProcessException  The process exception.
	 */
	protected void save() throws GNVProcessException {
		GNVEngineFactory.getEngine().saveProcess(this);
	}

	/**
	 * Read the process state
	 *
	 * @param elem  The XML element to read from.
	 * @exception GNVProcessException  The process exception.
     */
	public void readState(Element elem) throws GNVProcessException {
		IGNVProcessObject pObject = null;
		IGNVMessage pMsg = null;

		super.readState(elem);

		String parentIdAttr = elem.getAttribute("parentId");
		try {
			// The id is parsed as an int, although miID is a long, so ids beyond the int range
			// fail here with rtPROCESS006002.
			miID       = Integer.parseInt(elem.getAttribute("flowId"));
			miState    = Integer.parseInt(elem.getAttribute("state"));

			// A missing or empty parentId keeps the value set by the constructor, which is -1 when
			// this is a top-level process.
			if ((parentIdAttr != null) &&
				(parentIdAttr.equals("") == false))
			{
				miParentID = Long.parseLong(parentIdAttr);
			}
		} catch(NumberFormatException nfe) {
			throw new GNVProcessException("rtPROCESS006002", nfe);
		}

		String nodeName = null;

		// Activities and control links are not created from the XML. They must already exist from
		// buildImplementation, so an unknown name is rejected rather than added.
		for (Node childNode = elem.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
			nodeName = childNode.getNodeName();
			if (nodeName.equals("activity")) {
				Element activity = (Element) childNode;
				String name = activity.getAttribute("name");
				pObject = (IGNVProcessObject)
					findActivity(name);
				if (pObject == null) {
					throw new GNVProcessException("rtPROCESS006009", new String[]{name});
				} else {
					pObject.readState(activity);
				}
			} else if (nodeName.equals("controlLink")) {
				Element link = (Element) childNode;
				String name = link.getAttribute("name");
				pObject = (IGNVProcessObject)
					findControlLink(name);
				if (pObject == null) {
					throw new GNVProcessException("rtPROCESS006010", new String[]{name});
				} else {
					pObject.readState(link);
				}
			} else if (nodeName.equals("message")) {
				String msgName = ((Element) childNode).getAttribute("name");
				// Only the message name is restored here, with a null document, and the message is
				// marked as persisted. Its content is presumably loaded later by the message
				// manager.
				pMsg = new GNVMessage(getId(), msgName, -1, (Document)null);
				pMsg.setPersisted(true);
				addMessage(pMsg);
			} else if (nodeName.equals("flowSource")) {
				if (getFlowSource() != null) {
					getFlowSource().readState((Element) childNode);
				}
			} else if (nodeName.equals("flowSink")) {
				if (getFlowSink() != null) {
					getFlowSink().readState((Element) childNode);
				}
			} else {
				// Whitespace text between elements is skipped, while any other unexpected child,
				// including comments, throws rtPROCESS006000.
				if (childNode.getNodeType() != Node.TEXT_NODE) {
					throw new GNVProcessException("rtPROCESS006000", new String[]{nodeName});
				}
			}
		}
	}

	/**
	 * Start the process... bootstrap the process execution
	 *
	 * @exception GNVProcessException  The process exception.
	 */
	 protected void startProcess() throws GNVProcessException {
		Element pElem = null;
		
		// Set process state to running
		setState(1);
		// Cleanup... remove all messages that might be
		//	left behind from a previous invocation
		removeAllMessages();
		getComponent().resetEvaluator();

		// Fire started event
		fireActivityEvent(new GNVProcessActivityEvent(null, this,
			3)
		);

		GNVMessage outMsg = null;
		//  A process input document object must be created based
		//  on the specified InputDocument objects in the GNVDefnProcessComponent
		//  object.
		//  For each input document.. set the document object into the
		//  out message object.
		//  The message name that the process uses is set in the
		//  flow source interface. If it is null, then use the default
		//  message name.
		if (getFlowSource().getOutputMessage() != null) {
			// The flow source's output message is the one that gets cascaded
			// to the successor activities.
			outMsg = new GNVMessage(getId(), getFlowSource().getOutputMessage(), 0);
		} else {
			outMsg = new GNVMessage(getId(), "ProcessInput", 0);
		}

		// Add the process/ProcessInfo element into the output message
		pElem = GNVBase.createSubElement(outMsg.getDocument().getDocumentElement(), "Process");
		pElem = GNVBase.createSubElement(pElem, "ProcessInfo");
		GNVBase.createSubElement(pElem, "ProcessID", "" + getId());
		GNVBase.createSubElement(pElem, "CreationDate", mCreationDate.toString());
		// loop over all input documents moving the root element in
		// the input message to parameters on the ServiceInput message
		for (int i = 0; i < getComponent().getInputDocCount(); i++) {
			Element elem = getComponent().getInputDoc(i).getDocumentElement();
			String partName = getComponent().getInputDocument(i).getName();
			if (elem != null) {
				outMsg.setPart(partName, elem);
			} else if (	!getComponent().getInputDocument(i).getXMLCategory().equals("{System}") ||
						!getComponent().getInputDocument(i).getTemplateName().equals("{ANY}"))
			{
				// We have a document defined without any document
				throw new GNVProcessException("rtPROCESS006004");
			}
		}
		// Now add the message object to the message manager.
		addMessage(outMsg);

		// Mark all start activities as ready.
		Enumeration pAllActivities = getActivities();
		while (pAllActivities.hasMoreElements()) {
			IGNVActivity act = (IGNVActivity)pAllActivities.nextElement();
			// Start activities are only marked ready here. continueProcess is what actually runs
			// them.
			if (act.isStartActivity()) {
				act.setState(1);
			}
		}

		// Keep moving if we are able to
		continueProcess();
	}

	/**
	 * Continue process. Executes all activities that are ready.
	 * 
	 * @exception GNVProcessException  The process exception.
	 */
	protected synchronized void continueProcess() throws GNVProcessException {
		// What this method does is very simple:
		// - Checks to see if all end activities have been completed
		// - If not, executes the data links and the activities that are 'ready'
		try {
			IGNVEngine pEngine = null;
			Enumeration activityEnum = null;
			Iterator pDataLinks = null;
			IGNVActivity act = null;
			IGNVDataLink pCurDataLink = null;

			// All end activities have to be completed or skipped
			boolean allComplete = true;

			// Set the process state to running
			setState(1);

			activityEnum = getActivities();

			while(activityEnum.hasMoreElements()) {
				act = (IGNVActivity)activityEnum.nextElement();
	
				// End activities count as finished when they are in state 4 or state 3. Any ready
				// activity also clears allComplete, so the process cannot complete in the same
				// pass that executes work.
				if (act.isEndActivity() &&
					(act.getState() != 4) &&
					(act.getState() != 3)) {
					allComplete = false;
				} // if
	
				// Ready activity: execute its incoming data links, then the activity
				if (act.getState() == 1) {
					// Incoming data links run before the activity is executed so that its input
					// message is populated first.
					pDataLinks = getDataLinks(act);

					while (pDataLinks.hasNext()) {
						pCurDataLink = (IGNVDataLink)pDataLinks.next();
						pCurDataLink.execute();
					} // while
					
					pEngine = GNVEngineFactory.getEngine();
					
					pEngine.activityExecute(act);
	
					allComplete = false;
				}
			}
	
			// If all activities are complete, complete the process
			if (allComplete == true) {
				processComplete();
			}
		} catch (Throwable pThr) {
			GNVProcessException pExc = null;

			if (pThr instanceof GNVProcessException) {
				pExc = (GNVProcessException) pThr;
			} else {
				pExc = new GNVProcessException("rtPROCESS008004", pThr);
			}

			log(4, "Error during process execution: " + pExc.getMessage());

			terminateProcessWithFault
				(GNVProcessFaultFactory.createSystemFault(pExc, 
					null,
					this)
				);
		} // catch
	}

	/**
	 * Mark current process activity as complete.
	 *
	 * @param  activity  The activity that is complete.
	 * @exception GNVProcessException  The process exception.
	 */
	public void activityComplete(IGNVActivity activity) throws GNVProcessException {
		// Do nothing... process is already complete
		if (getState() == 3) {
			return;
		}

		synchronized(this) {
			try {
				GNVActivityControlLinks pControlLinks = new GNVActivityControlLinks(activity);
				IGNVMessage pMessage = getMessage(activity.getMessageSet().getOutputMessage());

				// Treat fault message not handled by the control links.
				if (pMessage.getMessageType() == 2
						&& pControlLinks.handlesMessage(pMessage) == false) {
					// Yes.. it may be system fault, create one.
					if ("_SystemFault".equals(pMessage.getName()) == false)
					{
						if (pMessage.getName().equals("_SOAPFault")) {
							pMessage = GNVProcessFaultFactory.createSystemFaultForSoap((GNVMessage) pMessage, activity, this);
						}
						else {
							pMessage = GNVProcessFaultFactory.createUnhandledMessageFault((GNVMessage) pMessage,	activity, this);
						}

						// Add the fault message to the process
						addMessage(pMessage);
						// Overwrite the message in activity message set
						activity.getMessageSet().setOutputMessage(pMessage.getName());
					}

					// Check again
					if (pControlLinks.handlesMessage(pMessage) == false) {
						// Seems we have to terminate the process
						activity.setState(4);
						terminateProcessWithFault(pMessage);
						return;
					}
				} // if
				
				// Execute all control links from activity
				for (Enumeration links = pControlLinks.elements(); links.hasMoreElements();) {
					((GNVControlLink)links.nextElement()).execute();
				} // for

				// Have activity set its state to completed
				activity.setState(4);
	
				// Done active activity. Notify the listeners
				fireActivityEvent(new GNVProcessActivityEvent(activity, this,
					2));

				// A suspended process is saved instead of continued
				if (getState() ==
					2) {
					save();
				} else {
					continueProcess();
				}
			} catch (GNVProcessException e) {
				// Probably an error setting the control link, terminate
				GNVMessage sysFault = GNVProcessFaultFactory.
					createSystemFault(e, null, this);
				getFlowSink().setInputMessage(sysFault.getName());
				addMessage(sysFault);
				// Process is complete, now need to send it back to the top level (or caller if any)
				processComplete();
			} // catch
		} // synch
	}

	/**
	 * Complete current process.
	 *
	 * @exception GNVProcessException  The process exception.
	 */
	protected void processComplete() throws GNVProcessException {
		IGNVEngine pEngine = GNVEngineFactory.getEngine();
		IGNVMessage pTmpMsg = null;

		// A failure to end subprocesses is only printed, so the process still reaches completion.
		try {
			// Terminate all sub processes and associated state with this caller
			pEngine.terminateSubprocesses(getId());
		} catch (GNVProcessException e) {
			// What can we do... we need to end process execution
			e.printStackTrace();
		} // catch

		// Unless the flow sink already holds a fault, execute the data
		// links that have no target activity (i.e. lead to the flow sink).
		pTmpMsg = getFlowSinkInputMessage();
		// If the sink already holds a fault, the final data links are skipped so the fault is not
		// overwritten. A link with no target activity feeds the flow sink.
		if ((pTmpMsg == null) || (pTmpMsg.getMessageType() != 2)) {
			Iterator pLinks = getDataLinks();

			while (pLinks.hasNext()) {
				IGNVDataLink link = (IGNVDataLink) pLinks.next();
				if (link.getTargetActivity() == null) {
					link.execute();
				}
			}

			// Take it again.
			pTmpMsg = getFlowSinkInputMessage();
		} // if

		// Set up the output document object in the component object.
		setOutputDocument(pTmpMsg);

		// Kill all the activities
		terminatePendingActivities();

		//  Set the state of the process to completed.
		setState(3);

		// Fire completed event
		fireActivityEvent(new GNVProcessActivityEvent(null, this,
			4));

		// Notify the parent process of the subprocess completion, if it is not the top
		if (getParentId() != -1) {
			if (pTmpMsg == null) {
				pTmpMsg = new GNVMessage(getId(), "",
					1);
			}
			// Send the return message to whatever object is waiting...
			pEngine.subprocessReturn(getParentId(), pTmpMsg);
		}

		// Wake up any thread waiting on this process object
		synchronized (this) { 
			notifyAll();
		}
	}

	/**
	 * Sends the sub-process's return() message to the correct activity.
	 *
	 * @param msg The return message.
	 * @exception GNVProcessException  The process exception.
	 */
	public void subprocessComplete(IGNVMessage msg) throws GNVProcessException {
		IGNVEngine pEngine = GNVEngineFactory.getEngine();
		IGNVPendingActivityRecord pPendingRec = null;

		// Get the name, on the base of which find pending activity
		long pid = msg.getProcessId();

		log(1,
			"Subprocess (pid=" + pid + ") has completed");

		// Synch on the process... reentrant
		synchronized (this) {
			// Get the waiting activities associated with to this process (object id)
			pPendingRec = pEngine.dequeuePendingActivity(
				"$PendingSubprocessReturn:" + pid, 
				"", false);

			if (pPendingRec != null) {
				String activityName = pPendingRec.getActivityName();
				// Activity was previously ready, but can only be executed
				// now when the subprocess has completed
				log(1, "Subprocess (id=" + pid +
					") executing return for Activity (name= " + activityName + ")");

				// Cascade processing to this activity
				findActivity(activityName).activityReturn(msg);
			} // if
		} // sync
	}

	/**
	 * Get the process definition object.
	 *
	 * @return		The definition object.
	 */
	protected GNVDefnProcess
	getProcessDefinition() {
		return mDefnProcess;
	}

	/**
	 * Get the process component object.
	 *
	 * @return		The process component object.
	 */
	public GNVProcessComponent
	getComponent() {
		return mComponent;
	}

	/**
	 * Build implementation
	 * Create activity and link objects. These objects are
	 * associated with their respective definition objects.
	 */
	protected void buildImplementation() {
		// Constructed all objects and associate them with their definition.
		Enumeration activities = getProcessDefinition().getActivities();
		// Objects are built in definition order. mActivities keeps that order for enumeration and
		// persistence, while the maps give lookup by name.
		while(activities.hasMoreElements()) {
			addActivity(new GNVActivity(this,
							(GNVDefnActivity)activities.nextElement()));
		}

		Enumeration clink = getProcessDefinition().getControlLinks();
		while(clink.hasMoreElements()) {
			addControlLink(new GNVControlLink(this,
							(GNVDefnControlLink)clink.nextElement()));
		}

		Enumeration dlink = getProcessDefinition().getDataLinks();
		while(dlink.hasMoreElements()) {
			addDataLink(new GNVDataLink(this, (GNVDefnDataLink)dlink.nextElement()));
		}
	}

	/**
	 * Rebind implementation
	 * Hook for creating transient properties of the activity and link objects.
	 */
	protected void rebindImplementation() {
		// Nothing to do
	}

	/**
	 * Add an activity to the process
	 *
	 * @param  pa	Activity object
	 */
	protected void addActivity(IGNVActivity pa) {
		// A duplicate activity name replaces the entry in the map but is still appended to the
		// Vector, so both copies are enumerated.
		mActivityMap.put(pa.getName(), pa);
		mActivities.addElement(pa);
	}

	/**
	 * Add a control link to the process
	 *
	 * @param  pcl	Control link
	 */
	protected void addControlLink(IGNVControlLink pcl) {
		// Links with the same name overwrite each other, so only the last one is kept.
		mControlLinkMap.put(pcl.getName(), pcl);
	}

	/**
	 * Add a data link to the process
	 *
	 * @param  pd	Data link
	 */
	protected void addDataLink(IGNVDataLink pd) {
		mDataLinkMap.put(pd.getName(), pd);
	}

	/**
	 * Get the control link object for a given name
	 *
	 * @param  name   The name of the link
	 * @return        The control link with this name
	 */
	protected IGNVControlLink findControlLink(String name) {
		return (IGNVControlLink)mControlLinkMap.get(name);
	}

	/**
	 * Set the process state.
	 *
	 * @param  state   The state to set to.
	 * @exception GNVProcessException The process exception.
	 */
	synchronized protected void setState(int state) throws GNVProcessException {
		// A listener event fires only when the state actually changes. Setting the same state
		// again does nothing.
		if (state != miState) {
			miState = state;
			fireEvent(new GNVProcessEvent(this, this, 0));
		}
	}

	/**
	 * Add a process listener to this object. Listeners
	 * can listen to top level process events.
	 *
	 * @param  pListener The listener object to add.
	 */
	public void addListener(IGNVProcessListener pListener) {
		if (mListeners.contains(pListener) == false) {
			mListeners.addElement(pListener);
		}
	}

	/**
	 * Add a activity listener to this object.
	 * Activity listeners can listen to specific activity events.
	 *
	 * @param  pListener The listener object to add.
	 */
	public void addActivityListener(IGNVProcessActivityListener pListener) {
		if (mActivityListeners.contains(pListener) == false) {
			mActivityListeners.addElement(pListener);
		}
	}

	/**
	 * Remove a listener from this object.
	 *
	 * @param  pListener The listener object to remove.
	 */
	public void removeListener(IGNVProcessListener pListener) {
		if (mListeners.contains(pListener)) {
			mListeners.removeElement(pListener);
		}
	}

	/**
	 * Remove a activity listener from this object.
	 *
	 * @param  pListener The listener object to remove.
	 */
	public void removeActivityListener(IGNVProcessActivityListener pListener) {
		if (mActivityListeners.contains(pListener)) {
			mActivityListeners.removeElement(pListener);
		}
	}

	/**
	 * Fire an event.
	 *
	 * @param  e  The event to fire.
	 */
	public void fireEvent(IGNVProcessEvent e) {
		for (Enumeration pElem = mListeners.elements(); pElem.hasMoreElements();) {
			((IGNVProcessListener)pElem.nextElement()).processEvent(e);
		}
	}

	/**
	 * Fire an activity event.
	 *
	 * @param  pEvent  The activity event to fire.
	 */
	public void fireActivityEvent(GNVProcessActivityEvent pEvent) {
		Object pTmp = null;

		for (Enumeration pElem = mActivityListeners.elements(); 
			pElem.hasMoreElements();)
		{
			pTmp = pElem.nextElement();
			if (pTmp instanceof IGNVProcessActivityListener) {
				((IGNVProcessActivityListener)pTmp).activityEvent(pEvent);
			} // if
		} // for
	}

	/**
	 * Terminate all the pending activities.
	 * 
	 */
	protected void terminatePendingActivities() {
		Enumeration pActivities = getActivities();

		while (pActivities.hasMoreElements()) {
			((IGNVActivity)pActivities.nextElement()).terminate();
		}

		return;
	}
	

	/**
	 * Returns true is this is a subprocess.
	 *
	 * @return		boolean Returns true is this is a subprocess.
	 */
	public boolean isSubprocess() {
		return (getParentId() != -1);
	}

	/**
	 * Get the process status in running state.
	 *
	 * @return  The process isRunning as true or false.
	 * @exception  GNVProcessException  The process exception.
	 */
	public boolean isRunning() throws GNVProcessException {
		return (getState() ==
			1);
	}

	/**
	 * Get the parent XObject factory
	 *
	 * @return			GNVXObjectFactory
	 */
	public GNVXObjectFactory getXObjectFactory() {
		return mComponent.getGNVXObjectFactory();
	}

	public IGNVMessage getFlowSinkInputMessage() {
		if (getFlowSink() != null) {
			// A null or empty sink input name falls back to the message named "ProcessOutput".
			if ((getFlowSink().getInputMessage() != null) &&
				(getFlowSink().getInputMessage().length() > 0)) {
				return getMessage(getFlowSink().getInputMessage());
			} else {
				// when none found check if process produced output message
				return getMessage("ProcessOutput");
			} // if
		}

		return null;
	}

	/**
	 * Notification that activity has completed its execution.
	 *
	 * @param pActivity Activity that completed
	 * @exception GNVProcessException If persistence operation did not succeed.
	 */
	public void activityExecutionComplete(IGNVActivity pActivity) throws GNVProcessException
	{
		// Each completed execution is persisted immediately so that resume() can restart from the
		// saved state.
		save();
	}

	/**
	 * Set any parts of the object document object
	 * into the process component's output documents
	 */
	protected void setOutputDocument(IGNVMessage msg) {
		Element elt = null;
		int ii = 0;

		if (msg != null)
		{
			// Complete process may reflect that the process
			//	terminated normally or in error.
			if(2 == msg.getMessageType())
			{
				log(2,
					"Process \"" + getName() + "\" ended with fault message:\n" + 
					msg.toXML());
			} // if

			// Output document ii takes the first child element of the message part with the same
			// name. An absent or childless part leaves that output unchanged.
			for (ii = 0; ii < mComponent.getOutputDocCount(); ii++) {
				elt = msg.getPart(mComponent.getOutputDocument(ii, false).getName());
				if (elt != null) {
					Element[] subElements = GNVBase.getSubElements(elt);
					if (subElements.length > 0)
					{
						// Set the documentElement on this new Document.
						Document root = GNVXMLFactory.createDocument();
						root.appendChild(GNVXMLFactory.importNode(root, subElements[0], true));
						getComponent().setOutputDoc(ii, root);
					}
				}
			}
		}

		return;
	}
	
	/**
	 * Terminate process based on a fault. 
	 *
	 * @param pMessage Fault message
	 * @exception GNVProcessException If persistence operation did not succeed.
	 */
	protected void terminateProcessWithFault(IGNVMessage pMessage) throws GNVProcessException {
		// The fault becomes the sink input before completion, so processComplete skips the final
		// data links.
		getFlowSink().setInputMessage(pMessage.getName());
		addMessage(pMessage);
		// Process is complete, now need to send it back to the top level (or caller if any)
		processComplete();
	}
	
	/**
	 * Does this process have activities in executing state ?
	 *
	 * @return True, when there are activities executing
	 */
	public boolean hasExecutingActivity() {
		return (miActiveActivities > 0);
	}
	
	/**
	 * Notification of change of executing activities
	 *
	 * @param change Positive is ++ negative is --
	 */
	public synchronized void changeExecutingActivityCount(int change) {
		// Callers pass +1 on start and -1 on finish. A missing decrement keeps
		// hasExecutingActivity true.
		miActiveActivities += change;
	}
	
	/**
	 * Only interesting / applicable control links for activity
	 *  
	 */
	class GNVActivityControlLinks
	{
		Vector mLinks;
		IGNVActivity mActivity;
	
		/**
		 * Constructor
		 * 
		 * @param activity Activity
		 */
		public GNVActivityControlLinks(IGNVActivity activity) {
			mActivity = activity;
			mLinks = getControlLinksForSourceActivity(activity);
		}
		
		/**
		 * Are there control links set
		 */
		public boolean isEmpty() { 
			return mLinks.isEmpty();
		}
		
		/**
		 * Enumeration of elements
		 */
		public Enumeration elements() {
			return mLinks.elements();
		}
		
		/**
		 * Are there control links for this message
		 */
		public boolean handlesMessage(IGNVMessage pMessage) {
			boolean result = false;
			
			// An end activity has no successors to route to, so any message that is not a fault
			// counts as handled.
			if (mActivity.isEndActivity()) {
				// calling scope was verifying that last activity was successful
				return (pMessage.getMessageType() != 2);
			}
			
			// Stops at the first control link that accepts the message.
			for(Enumeration links = elements(); result == false && links.hasMoreElements();) {
				if (((GNVControlLink)links.nextElement()).handlesMessage(pMessage)) { 
					result = true;
				} // if
			}
			
			return result;
		}
	}
} // GNVProcess
