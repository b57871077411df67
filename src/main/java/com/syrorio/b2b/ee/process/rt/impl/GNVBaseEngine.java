package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessMessage;
import com.syrorio.b2b.ee.process.rt.GNVProcessXObjectFactory;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessActivityListener;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessEvent;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessListener;
import com.syrorio.b2b.ee.process.rt.api.IGNVServiceProvider;
import com.syrorio.b2b.ee.process.rt.api.IGNVTimer;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GNVBaseEngine implements IGNVEngine, IGNVProcessListener {

	//
	// Protected data members
	//

	// Hashtable of active process instances executing on this engine
	protected Hashtable mProcessList = new Hashtable();

	// Notification listeners
	protected Vector mListeners = new Vector();

	//
	// Private data members
	//

	// -- timer for activity timeouts and process completion usage
	// this is initialized in the constructor for the base engine.
	private IGNVTimer mTimer = null;

	// -- engine is in one of three states: Not started yet, started, stopped
	private Date mCreationDate = null;
	private int miState = 0;

	//
	// Package data members
	//
	protected int miLogLevel = 255;
	protected String msEngineName = null;

	/**
	 * Initializes the creation date and the engine timer.
	 */
	protected GNVBaseEngine() throws GNVProcessException {
		super();
		// -- initialize for dates and timers/scheduling
		mCreationDate = new Date();
		// One timer serves every process on this engine for timeouts, retries and availability
		// checks.
		mTimer = new GNVTimer(true);
	}

	//
	// Virtual methods overridden in subclasses
	//

	/**
	 * @hidden
	 */
	public abstract float getVersion();

	/**
	 * @hidden
	 */
	public abstract String getEngineName();

	/**
	 * Determine if this engine instance is currently executing this process.
	 */
	public abstract boolean isEngineExecutingProcess(long processId)
		throws GNVProcessException;

	/**
	 * Returns the timer instance for this engine.
	 */
	protected IGNVTimer getTimer() {
		return mTimer;
	}

	/**
	 * @hidden
	 */
	protected Enumeration getProcesses() {
		return mProcessList.elements();
	}

	//
	// Public methods
	//

	/**
	 * Returns the specified process instance from the engine cache.
	 *
	 * @param processId
	 *            Process instance identifier
	 * @return The process instance
	 * @exception GNVProcessException
	 *                if the process is not in the cache
	 * @see IGNVProcess
	 */
	public IGNVProcess getProcess(long processId) throws GNVProcessException {
		// Processes are keyed by the decimal string of their id, so id 42 is stored under "42".
		// addProcessToCache and removeProcessFromCache must build the key the same way or lookups
		// miss.
		IGNVProcess process =
			(IGNVProcess) mProcessList.get("" + processId);

		if (process != null) {
			return process;
		}

		// A missing id always throws, so the null checks after getProcess in other methods never
		// take their else branch.
		throw new GNVProcessException(
			"rtPROCESS005000",
			new String[] { "" + processId });
	}

	/**
	 * Retrieve the WSDL for this engine. The base engine has none.
	 */
	public Enumeration getWSDL() {
		return null;
	}

	/**
	 * Create a new process instance based on the active repository version of a
	 * process with the specified name.
	 *
	 * @return The identifier of the created process.
	 * @param parentId
	 *            Identifier of the parent process
	 * @param processName
	 *            Process name
	 * @param message
	 *            Request message
	 * @exception GNVProcessException
	 */
	public long createProcess(
		GNVXObjectFactory xObjectFactory,
		long parentId,
		String processName,
		IGNVMessage message)
		throws GNVProcessException {
		// -- Initialize a new generic process
		GNVProcessComponent newProcess =
			createNewProcessComponent(xObjectFactory, processName);

		// -- Add data to the input documents
		for (int docIdx = 0; docIdx < newProcess.getInputDocCount(); docIdx++) {
			// Each declared input document must find a part in the message, first by its own name
			// and then by the process output document name; when neither exists, creation fails
			// with rtPROCESS005004.
			String inputName = newProcess.getInputDocument(docIdx).getName();
			// -- first look for a part with the input name
			Element part = message.getPart(inputName);
			if (part == null) {
				// -- otherwise fall back to a part with the output name
				part = message.getPart(newProcess.getOutputDocument().getName());
			}
			if (part != null) {
				// -- input doc for process must have same root element as was sent
				// -- so transfer the root into a new doc and set it
				Element[] roots = GNVBase.getSubElements(part);
				// The part's first child element becomes the root of a new document. If the part
				// has no child elements, the input is set to an empty document rather than
				// rejected.
				Document subDoc = GNVXMLFactory.createDocument();

				if (roots.length > 0) {
					Element root = roots[0];
					subDoc.appendChild(GNVXMLFactory.importNode(subDoc, root, true));
					// Extra roots beyond the first are dropped, and this is logged at level 1.
					if (roots.length > 1) {
						log(
							1,
							"Process: "
								+ processName
								+ " passed part "
								+ inputName
								+ " containing more than one root. Only using first root.");
					}
				}
				newProcess.setInputDoc(docIdx, subDoc);
			} else {
				throw new GNVProcessException(
					"rtPROCESS005004",
					new String[] { processName, inputName });
			}
		}

		// -- create process and set to the parent
		return createProcess(parentId, newProcess);
	}

	/**
	 * Create a new process instance based on the active repository version of a
	 * process with the specified name. This method must be specialized in the
	 * runtime engine that implements persistent storage.
	 * 
	 * @return The identifier of the created process.
	 * @param processName
	 *            Process name
	 * @param message
	 *            Request message
	 * @exception GNVProcessException
	 */
	public long createProcess(String processName, IGNVMessage message)
		throws GNVProcessException {
		throw new GNVProcessException(
			"Create process by name only supported by persistent engine");
	}

	/**
	 * Creates a new process instance from a generic process definition object.
	 *
	 * @return The identifier of the created process.
	 * @param newProcess
	 *            The prepared generic process object.
	 * @exception GNVProcessException
	 */
	public long createProcess(GNVProcessComponent newProcess)
		throws GNVProcessException {
		// -- call createProcess indicating that there is no parent process
		return createProcess(-1L, newProcess);
	}

	/**
	 * Creates a new process instance from a generic process definition object.
	 *
	 * @return The identifier of the created process.
	 * @param newProcess
	 *            The prepared generic process object.
	 * @exception GNVProcessException
	 */
	public long createProcess(long parentId, GNVProcessComponent newProcess)
		throws GNVProcessException {
		// -- are we running?
		if (isRunning()) {
			// An id is taken only while the engine runs; when it is not running no id is consumed
			// and rtPROCESS005006 is thrown.
			long lFlowId = getNextFlowId();

			// -- create process build around new definitions
			IGNVProcess process = new GNVProcess(parentId, lFlowId, newProcess);

			// -- store in engine cache and listen for state changes
			addProcessToCache(process);
			// The engine registers as listener after caching, so processEvent can log and forward
			// every state change of the new process.
			process.addListener(this);

			return lFlowId;
		}

		throw new GNVProcessException("rtPROCESS005006");
	}

	/**
	 * Listen for all process events.
	 *
	 * @param listener
	 *            processEvent listener notified of events to all engine
	 *            processes
	 */
	public void addListener(IGNVProcessListener listener) {
		// A listener is registered at most once; adding it again has no effect.
		if (!mListeners.contains(listener)) {
			mListeners.addElement(listener);
		}
	}

	/**
	 * Stop listening for all process events.
	 */
	public void removeListener(IGNVProcessListener listener) {
		if (mListeners.contains(listener)) {
			mListeners.removeElement(listener);
		}
	}

	/**
	 * Listen for the process events on an indivudal running process.
	 */
	public void addProcessListener(long processId, IGNVProcessListener listener)
		throws GNVProcessException {
		IGNVProcess process = getProcess(processId);

		process.addListener(listener);

	}

	/**
	 * Stop listening for the process events on an individual running process.
	 */
	public void removeProcessListener(
		long processId,
		IGNVProcessListener listener)
		throws GNVProcessException {

		IGNVProcess process = getProcess(processId);

		process.removeListener(listener);
	}

	/**
	 * @hidden
	 */
	public void addActivityListener(
		long processId,
		IGNVProcessActivityListener listener)
		throws GNVProcessException {
		IGNVProcess process = getProcess(processId);

		process.addActivityListener(listener);
	}

	/**
	 * Spawn execution of the specified process.
	 *
	 * @return Reply message
	 * @param processId
	 *            Process instance identifier
	 * @exception GNVProcessException
	 */
	public IGNVMessage spawn(long processId) throws GNVProcessException {
		// -- are we running?
		if (isRunning()) {
			return getProcess(processId).spawn();
		}

		throw new GNVProcessException("rtPROCESS005006");
	}

	/**
	 * Execute the specified process inline and return results.
	 *
	 * @return Reply message
	 * @param processId
	 *            Process instance identifier
	 * @exception GNVProcessException
	 */
	public IGNVMessage call(long processId) throws GNVProcessException {
		// -- are we running?
		if (isRunning()) {
			return getProcess(processId).call();
		}

		throw new GNVProcessException("rtPROCESS005006");
	}

	/**
	 * Re-execute the named activity.
	 *
	 * @param processId
	 *            Process instance identifier
	 * @param activityName
	 *            name of the activity which is already timed out/retried
	 * @exception GNVProcessException for errors occurred during timer
	 *                operations, process management or reexecution.
	 */
	public void reexecuteActivity(long processId, String activityName)
		throws GNVProcessException {
		log(2, "Re-executing activity: " + activityName);
		// -- get activity, change state to available and execute
		IGNVActivity activity;

		// getProcess throws for an unknown id before the null check; a null activity means the
		// name is unknown in a known process.
		activity = getProcess(processId).findActivity(activityName);

		if (activity != null) {
			// -- reset the state back to available
			activity.setState(1);
			activityExecute(activity);
		} else {
			throw new GNVProcessException("rtPROCESS006005", new String[]{activityName});
		}
	}

	/**
	 * Execute the given activity.
	 * 
	 * @param processId 
	 * @param activityName
	 * @throws GNVProcessException
	 */
	public void doExecuteActivity(long processId, String activityName)
		throws GNVProcessException {
		IGNVProcess process = getProcess(processId);
		IGNVActivity activity = process.findActivity(activityName);
		// The executing count is raised before executeNow. A null activity for an unknown name
		// throws NullPointerException only after the count has been raised.
		process.changeExecutingActivityCount(+1);
		activity.executeNow();
	}

	/**
	 * This is the method called by ActivityRetryRunner thread
	 * This method does the same thing as reexecuteActivity but accepts additional parameter timerId.
	 *
	 * @param processId
	 *            Process instance identifier
	 * @param activityName
	 *            name of the activity which is already timed out/retried
	 * @param timerId
	 *            timer identifier
	 * @exception GNVProcessException
	 *                for errors occurred during timer operations, process
	 *                management or reexecution.
	 */
	protected void doRetryActivity(long processId, String activityName, long timerId) throws GNVProcessException {
		log(1, "Activity: " + activityName + " is being retried.");

		// -- remove the retry time since it is now being used
		removeActivityRetryTimer(timerId);

		// -- do the reexecution to execute the activity
		reexecuteActivity(processId, activityName);
	}

	/**
	 * This is the method called by ActivityTimeoutRunner thread
	 *
	 * @param processId
	 *            Process instance identifier
	 * @param activityName
	 *            name of the activity that timed out
	 * @param timerId
	 *            timer identifier
	 * @param faultDetail XML fault detail to be sent into the FSM
	 * @exception GNVProcessException
	 *                for errors occurred during timer operations, process
	 *                management or reexecution.
	 */
	protected void doTimeoutActivity(long processId, String activityName, long timerId, String faultDetail)
		throws GNVProcessException {
		log(1, "Activity: " + activityName + " has timed out.");

		// -- remove the timeout Date
		removeActivityTimer(timerId);

		// -- notify engine that activity timed out by returning a fault message to the activity
		IGNVMessage faultMsg = new GNVMessage(null, processId, "_TimeoutFault", 2, faultDetail);
		activityReturn(processId, activityName, faultMsg);
	}

	/**
	 * Change a process state from running to suspended.
	 *
	 * @param processId
	 *            Process instance identifier
	 * @exception GNVProcessException
	 */
	public void suspend(long processId) throws GNVProcessException {
		// -- are we running?
		if (isRunning()) {
			getProcess(processId).suspend();
			return;
		}

		throw new GNVProcessException("rtPROCESS005006");
	}

	/**
	 * Change a process state from suspended to running.
	 *
	 * @param processId
	 *            Process instance identifier
	 * @exception GNVProcessException
	 */
	public void resume(long processId) throws GNVProcessException {
		// -- are we running?
		if (isRunning()) {
			getProcess(processId).resume();
			return;
		}

		throw new GNVProcessException("rtPROCESS005006");
	}

	/**
	 * Get the engine stats.
	 */
	public Document inquire(String reqName, Document inReq) throws GNVProcessException {


		Document respDoc = null;
		// Paging defaults to -1 for both StartRow and MaxRows. A non-numeric StartRow leaves
		// MaxRows unread, because the single catch skips the second parse.
		if (reqName != null && inReq != null && inReq.getDocumentElement() != null) {
			int startNbr = -1;
			int maxNbr = -1;
			GNVFilterCriteria selector = null;
			String sortField = null;

			try {
				String xStr = GNVBase.getSubElementString(inReq.getDocumentElement(), "StartRow");
				if (xStr != null) {
					startNbr = Integer.parseInt(xStr);
				}
				xStr = GNVBase.getSubElementString(inReq.getDocumentElement(), "MaxRows");
				if (xStr != null) {
					maxNbr = Integer.parseInt(xStr);
				}
			} catch (NumberFormatException ex) {
			};

			Element xElem = GNVBase.getSubElement(inReq.getDocumentElement(), "Filter");
			if (xElem != null) {
				try {
					selector = new GNVFilterCriteria(xElem);
				} catch (ParseException ex1) {
					// A malformed Filter fails the whole request with rtPROCESS021001 instead of
					// returning the error document.
					throw new GNVProcessException("rtPROCESS021001", ex1);
				}
			}

			xElem = GNVBase.getSubElement(inReq.getDocumentElement(), "Sort");
			if (xElem != null) {
				String xStr = GNVBase.getSubElementString(xElem, "Element");
				// A Sort element that is blank or only whitespace leaves sortField null, meaning
				// unsorted.
				if (xStr != null && xStr.trim().length() > 0) {
					sortField = xStr;
				}
			}


			if (reqName.equals("EngineInfo")) {
				respDoc = getEngineInfoDoc();
			} else if (reqName.equals("ProcessStats")) {
				respDoc = getProcessStatsDoc(startNbr, maxNbr, selector);
			} else if (reqName.equals("ProcessList")) {
				respDoc = getProcessListDoc(startNbr, maxNbr, selector, sortField);
			} else if (reqName.equals("ProcessDetail")) {
				respDoc = getProcessDetailDoc(selector);
			} else if (reqName.equals("EngineLog")) {
				respDoc = getEngineLogDoc(startNbr, maxNbr, selector);
			} else if (reqName.equals("QueueStatistics")) {

				respDoc = getQueueStatisticsDoc();
			} else if (reqName.equals("QueueStatus")) {

				respDoc = getQueueStatusDoc(startNbr, maxNbr, selector);
			}
		}
		// An unknown request name, a missing document, or a handler that returns null all yield
		// the same EngineResponse/Error document. In this base class every handler returns null,
		// so only subclasses produce real answers.
		if (respDoc == null) {
			// -- return error document
			respDoc = GNVXMLFactory.createDocument();
			Element xElem = respDoc.createElement("EngineResponse");
			respDoc.appendChild(xElem);

			Element xElem1 = GNVBase.createSubElement(xElem, "Error");
			xElem1.appendChild(respDoc.createTextNode("Invalid request document"));
		}
		return respDoc;
	}

	/**
	 * Run an engine setup request.
	 */
	public Document setup(String reqName, Document inReq) throws GNVProcessException {


		Document respDoc = null;
		if (reqName != null && inReq != null && inReq.getDocumentElement() != null) {
			GNVFilterCriteria selector = null;
			Element xElem = GNVBase.getSubElement(inReq.getDocumentElement(), "Filter");

			if (xElem != null) {
				try {
					selector = new GNVFilterCriteria(xElem);
				} catch (ParseException ex1) {
					throw new GNVProcessException("rtPROCESS021001", ex1);
				}
			}

			if (reqName.equals("DeleteProcessInfo")) {
				respDoc = deleteProcessInfo(selector);
			} else if (reqName.equals("SetupDatabaseInfo")) {
				respDoc = setupDatabaseInfo(inReq);
			} else if (reqName.equals("InitializeDatabase")) {
				respDoc = initializeDatabase();
			} else if (reqName.equals("SetupProcessCache")) {
				respDoc = setupProcessCache(inReq);
			} else if (reqName.equals("UpgradeDatabase")) {
				respDoc = upgradeDatabase(selector);
			} else if (reqName.equals("SetHeartbeatProperties")) {
				respDoc = setHeartbeatProperties(inReq);
			}

		}

		// Any setup request that is unknown or unhandled gets the same "Invalid request document"
		// response.
		if (respDoc == null) {
			// -- return error document
			respDoc = GNVXMLFactory.createDocument();
			Element xElem = respDoc.createElement("EngineResponse");
			respDoc.appendChild(xElem);

			Element xElem1 = GNVBase.createSubElement(xElem, "Error");
			xElem1.appendChild(respDoc.createTextNode("Invalid request document"));
		}
		return respDoc;
	}


	/**
	 * Get the state of the specified process instance
	 *
	 * @return The process state
	 * @param processId
	 *            Process instance identifier
	 * @exception GNVProcessException
	 */
	public int getState(long processId) throws GNVProcessException {
		return getProcess(processId).getState();
	}

	/**
	 * Terminate the execution of a process.
	 *
	 * @param processId
	 *            Process instance identifier
	 * @exception GNVProcessException
	 */
	public void terminate(long processId) throws GNVProcessException {
		getProcess(processId).terminate();
	}

	/**
	 * Terminate all processes that are subprocesses of this process, each on
	 * its own thread.
	 * 
	 * @param processId 
	 * @throws GNVProcessException
	 */
	public void terminateSubprocesses(long processId)
		throws GNVProcessException {

		// -- retrieve running subprocesses
		Enumeration spEnum = getRunningSubprocessList(processId);

		while (spEnum.hasMoreElements()) {
			Long subprocess = (Long) spEnum.nextElement();
			// -- terminate each subprocess on a separate thread
			Runnable processTerminator = new GNVProcessTerminate(this, subprocess);
			// Each subprocess is terminated on its own thread. The method returns without waiting,
			// so the subprocesses may still be running when it returns.
			GNVProcessComponent.getThread(processTerminator, getClass().getName()).start();
		}
	}

	/**
	 * Initialize the activity that is about to be executed
	 *
	 * @param activity
	 *            the activity to issue for execute
	 * @exception GNVProcessException
	 *                if problems occur during timer setup, or it is not
	 *                activatable activity.
	 */
	public void activityExecute(IGNVActivity activity)
		throws GNVProcessException {

		// Only activities whose preExecute returns true are run. Synchronous ones run on the
		// caller's thread, and any exception reaches the caller.
		if (activity.preExecute()) {
			Runnable executer = new GNVActivityExecuteRunner(this, activity.getProcess().getId(), activity.getName());
			if (activity.isSynchronous()) {
				executer.run();
			} else {
				// Thread names follow "XCPAT-<activity>-<processId>"; the retry and timeout
				// threads use the same pattern.
				GNVProcessComponent.getThread(executer, new StringBuffer("XCPAT-").append(activity.getName()).append("-").append(activity.getProcess().getId()).toString()).start();
			}
		}

	}

	/**
	 * Initialize the activity for a retry
	 * 
	 * @param processId 
	 * @param activityName
	 * @param timerId
	 * @throws GNVProcessException
	 */
	public void activityRetry(long processId, String activityName, long timerId)
		throws GNVProcessException {

		// -- create an activity retry runner that will go and 
		// -- execute the activity again
		Runnable executer = new GNVActivityRetryRunner(this, processId, activityName, timerId);
		GNVProcessComponent.getThread(executer, new StringBuffer("XCPAT-").append(activityName).append("-").append(processId).toString()).start();

	}
	/**
	 * Initialize the activity that is about to be timeout
	 *
	 * @param processId
	 * @param activityName
	 * @param timerId
	 * @param faultDetail
	 * @exception GNVProcessException
	 *                if problems occur during timer setup, or it is not
	 *                activatable activity.
	 */
	public void activityTimeout(long processId, String activityName, long timerId, String faultDetail)
		throws GNVProcessException {

		// -- create an activity timeout runner that will go and 
		// -- throw the timeout fault
		Runnable executer = new GNVActivityTimeoutRunner(this, processId, activityName, timerId, faultDetail);
		GNVProcessComponent.getThread(executer, new StringBuffer("XCPAT-").append(activityName).append("-").append(processId).toString()).start();

	}

	/**
	 * Inform the engine that the activity returned a message so that the engine
	 * can transition the flow to the next activity which is ready.
	 *
	 * @param processId
	 *            the process id of the activity returning
	 * @param activityName
	 *            the name of the activity that is returning
	 * @param outMessage
	 *            the output message
	 */
	public void activityReturn(long processId, String activityName, IGNVMessage outMessage )
		throws GNVProcessException {

		try {
			IGNVProcess process = getProcess(processId);
				log(
					2,
					process,
					-1,
					null,
					"activityReturn(" + processId + ", " + activityName + ")");
			if (process != null) {
				// -- transition could result from error handler or actual activity
				// -- so need to get it by name
				IGNVActivity activity = process.findActivity(activityName);
				if (activity != null) {
					//-- if activity still running then
					if (activity.isRunning()) {
						// -- hand the output message back to the activity
						activity.activityReturn(outMessage);
					} else {
						// -- activity has finished executing, so
						// -- ignore this message.
						log(
								2,
							process,
							-1,
							null,
							"ignored activityReturn(" + processId + ", " + activityName + ") - activity is no longer running");
					}
				} else {
					log(
						4,
						"Got back execution message for unknown activity: "
							+ activityName);
				}
			} else {
				log(
					2,
					process,
					-1,
					null,
					"activityReturn(" + processId + ", " + activityName + "), ignored for non-running process");
			}

		} catch (GNVProcessException ex) {
			// Lookup failures are logged at level 4 and rethrown, so callers still see them.
			log(
				4,
				"activityReturn() exception: " + ex.getMessage());
			throw ex;
		}
	}


	/**
	 * @hidden
	 */
	public abstract byte[] getMessageContent(long processId, String partName) throws GNVProcessException;

	/**
	 * @hidden
	 */
	public IGNVMessage getMessage(long processId, String messageName)
		throws GNVProcessException {
		IGNVProcess process = getProcess(processId);
		if (process != null) {
			return process.getMessage(messageName);
		} else {
			return null;
		}
	}

	/**
	 * Add a message to the specified process.
	 *
	 * @param processId
	 *            process instance identifier
	 * @param message
	 *            message with new data to set into defined message
	 */
	public void addMessage(long processId, IGNVMessage message)
		throws GNVProcessException {
		IGNVProcess process = getProcess(processId);
		if (process != null) {
			process.addMessage(message);
		} else {
			throw new GNVProcessException(
				"rtPROCESS005000",
				new String[] { "" + processId });
		}
	}

	/**
	 * Saves a process.
	 *
	 * @param newProcess
	 *            generic process instance
	 * @exception GNVProcessException
	 */
	public abstract void saveProcess(IGNVProcess newProcess)
		throws GNVProcessException;

	/**
	 * log message depending on the engine log level
	 *
	 * @param loglevel
	 * @param process
	 * @param messageType
	 * @param tag
	 * @param message
	 */
	public void log(
		int loglevel,
		IGNVProcess process,
		int messageType,
		String tag,
		String message) {
		// Log levels are bit flags ANDed with the engine mask, for example 1, 2, 4, 8, 16 and 32.
		// With the default mask of 255 all of these pass; a mask of 6 would keep only levels 2 and
		// 4.
		if ((getLogLevel() & loglevel) > 0) {
			// -- wrap the log in a description
			StringBuffer fullmessage = new StringBuffer();
			if (process != null) {
				fullmessage.append(process.getId());
				if (messageType > -1) {
					fullmessage.append("("+messageType+")");
				}
			}
			// A message with a process and a type of 7 reads "42(7): text (tag)". Without a
			// process it starts with ": ", and a null or empty tag adds no suffix.
			fullmessage.append(": ").append(message);
			if (tag != null && !tag.equals("")) {
				fullmessage.append(" (").append(tag).append(")");
			}
			log(loglevel, fullmessage.toString());
		}
	}

	/**
	 * log message to standard output
	 *
	 * @param loglevel
	 * @param message
	 */
	public void log(int loglevel, String message) {
		if ((getLogLevel() & loglevel) > 0) {
			// Messages that pass the mask go to standard output only; there is no other sink in
			// this class.
			System.out.println(message);
		}
	}

	//
	// Protected methods
	//

	/**
	 * @hidden
	 */
	protected abstract long getNextFlowId() throws GNVProcessException;

	/**
	 * @hidden Get the next id to be used for timer tasks.
	 */
	protected abstract long getNextTimedTaskId() throws GNVProcessException;

	/**
	 * Initialize the process instance with the given name.
	 *
	 * @param processName Process name
	 * @exception GNVProcessException
	 */
	protected GNVProcessComponent createNewProcessComponent(GNVXObjectFactory xObjectFactory, String processName)
		throws GNVProcessException {
		return createNewProcessComponent(xObjectFactory, processName, -1);
	}

	/**
	 * Initialize the process instance with the given name and process version.
	 *
	 * @param processName Process name
	 * @param processVersion Process version.  (If version is -1, previous functionality)  If version is greater than -1, then engine will attempt to load definition with the given version
	 * @exception GNVProcessException
	 */
	protected GNVProcessComponent createNewProcessComponent(GNVXObjectFactory xObjectFactory, String processName, float processVersion)
		throws GNVProcessException {
		GNVProcessComponent process = null;
		GNVProcessXObjectFactory factory = null;

		// -- get XObjectFactory and create process
		try {

			// -- if the processVersion passed in is -1, create the process by name
			// -- otherwise load the definition of that version and create the process from it
			if (processVersion == -1){
					process = (GNVProcessComponent) xObjectFactory.createXObjectByName(
					"process",
					processName);
			}else{
				factory = (GNVProcessXObjectFactory) xObjectFactory.getXObjectFactoryByType("process");
				String sInitialContext = xObjectFactory.getXObjectStoreDriver().getInitialContext();
				Element root = this.getProcessDefinition(processName, sInitialContext, processVersion);
				Document rootDoc = root.getOwnerDocument();
				Element docRoot = rootDoc.getDocumentElement();

				// -- explicitly set legacy flag since we are dealing with a root element of process type.
				docRoot.setAttribute(
					"legacy",
					"1");


				process = (GNVProcessComponent) factory.createXObject(
					xObjectFactory,
					root);

			}

		} catch (GNVException ex) {
			throw new GNVProcessException("rtPROCESS005003", ex);
		}

		// A factory that returns null is reported with the same rtPROCESS005003 code as a factory
		// exception.
		if (process == null) {
			throw new GNVProcessException("rtPROCESS005003");
		}

		// -- Return the context
		return process;
	}

	//
	// Process monitoring methods
	//

	/**
	 * Implementation of process events generated during execution of any process
	 * held by this engine. This is an observer of all process instances. For
	 * any event the engine logs the message and passes the event on
	 * to any attached observers of engine state.
	 */
	public void processEvent(IGNVProcessEvent evt) {
		// -- init basic log types
		int logLevel = 1;
		int messageType = -1;
		// The owner's own process is the default. For a process owner it is the owner itself, so
		// logging always has a process to show.
		String loggedInstance = evt.getOwner().getName();
		String description = "";

		// -- default process
		IGNVProcess processInstance = evt.getOwner().getProcess();

		// -- if the process changed
		if (evt.getOwner() instanceof IGNVProcess) {
			// -- process log level
			logLevel = 8;

			// re-assign instance
			processInstance = (IGNVProcess) evt.getOwner();

			// Process states 1, 2 and 3 map to message types 2, 3 and 4 and are logged at level 8.
			// Other states are forwarded to listeners but not logged.
			switch (processInstance.getState()) {
				case 1 :
					messageType = 2;
					description = "The process has started";
					break;
				case 2 :
					messageType = 3;
					description = "The process has been suspended";
					break;
				case 3 :
					messageType = 4;
					description = "The process has completed";
					break;

			}
		} else if (evt.getOwner() instanceof IGNVActivity) {
			// -- activity log level
			logLevel = 16;
			loggedInstance = evt.getOwner().getName();
			// Activity states 2, 4 and 3 map to message types 6, 7 and 8 and are logged at level
			// 16.
			switch (((IGNVActivity) evt.getOwner()).getState()) {
				case 2 :
					messageType = 6;
					description = "The activity has started";
					break;
				case 4 :
					messageType = 7;
					description = "The activity has completed";
					break;
				case 3 :
					messageType = 8;
					description = "The activity has been disabled";
					break;

			}
		}

		if (messageType != -1) {
			// -- log this
			log(logLevel, processInstance, messageType, loggedInstance, description);
		}

		// -- send it all to listeners
		if (mListeners.size() > 0) {
			fireEvent(evt);
		}
	}

	/**
	 * Get a scheduled activity timeout timer identifier for this activity
	 * instance.
	 *
	 * @param activity
	 *            Activity instance that specified a timeout period
	 * @return Timer identifier
	 * @exception GNVProcessException
	 */
	public long addActivityTimer(IGNVActivity activity)
		throws GNVProcessException {
		GNVTimerTask task;

		// -- get the timer id
		long taskId = getNextTimedTaskId();

		// -- create timeout timer task and set runtime of timer to period beyond
		// -- start time from now
		task =
			GNVTimerTaskFactory.createTimerTask(
				1,
				taskId,
				activity.getProcess().getId(),
				activity.getName(),
				activity.getTimeoutPeriodInMillis());
		getTimer().add(taskId, task);

		return taskId;
	}

	/**
	 * Remove the scheduled activity timer for this activity instance.
	 *
	 * @param timerId
	 *            Timer identifier
	 */
	public void removeActivityTimer(long timerId) throws GNVProcessException {
		// Timeout, retry and availability timers share one id space from getNextTimedTaskId, so
		// any id cancels the same way.
		getTimer().cancel(timerId);
	}

	/**
	 * Get a scheduled activity retry timer identifier for this activity
	 * instance.
	 *
	 * @param activity
	 *            Activity instance that specified a retry period
	 * @return Timer identifier
	 * @exception GNVProcessException
	 */
	public long addActivityRetryTimer(IGNVActivity activity)
		throws GNVProcessException {
		GNVTimerTask task;

		// -- get the timer id
		long taskId = getNextTimedTaskId();

		// -- create retry timer task and set runtime of timer to period beyond
		// -- start time from now

		task =
			GNVTimerTaskFactory.createTimerTask(
				2,
				taskId,
				activity.getProcess().getId(),
				activity.getName(),
				activity.getRetryDelayInMillis());
		getTimer().add(taskId, task);

		return taskId;
	}

	/**
	 * Remove the scheduled retry timer for this activity instance.
	 *
	 * @param timerId
	 *            Timer identifier
	 */
	public void removeActivityRetryTimer(long timerId)
		throws GNVProcessException {

		// -- remove timer with this id
		getTimer().cancel(timerId);
	}

	/**
	 * Get a scheduled activity availability timer identifier for this activity
	 * instance.
	 *
	 * @param activity
	 *            Activity instance that specified a retry period
	 * @return Timer identifier
	 * @exception GNVProcessException
	 */
	public long addActivityAvailableTimer(IGNVActivity activity)
										throws GNVProcessException {
		GNVTimerTask task;

		// -- set activity state to queued
		activity.setState(6);

		// -- get the timer id
		long taskId = getNextTimedTaskId();

		// -- create availability timer task and set runtime of timer to period beyond
		// -- start time from now, get next available period in millis from activity
		long availRangeInMillis = activity.getNextAvailablePeriodInMillis();
		task =
			GNVTimerTaskFactory.createTimerTask(
				3,
				taskId,
				activity.getProcess().getId(),
				activity.getName(),
				availRangeInMillis);
		getTimer().add(taskId, task);

		task = getTimer().getTimerTask(taskId);
		log(
			2,
			"Activity: "
				+ activity.getName()
				+ " will be checked for availability in "
				+ GNVDefnActivity.getTimePeriod(task.getPeriod()));

		return taskId;
	}

	/**
	 * Remove the scheduled availability timer for this activity instance.
	 *
	 * @param timerId Timer identifier
	 */
	public void removeActivityAvailableTimer(long timerId)
		throws GNVProcessException {

		// -- remove timer with this id
		getTimer().cancel(timerId);
	}

	/**
	 * Enqueue the current activity execution for processing
	 * another time during availability.
	 *
	 * @param activity Activity instance that is available
	 * @param lockOwner RecordLocker name
	 * @param activityUID ActivityUID which uniquely identifies the activity
	 * @exception GNVProcessException
	 */
	public abstract void enqueuePendingActivity(IGNVActivity activity, String lockOwner, String activityUID, IGNVMessage input, IGNVMessage output) throws GNVProcessException;

	/**
	 * Find the dequeued pending activity in queue.
	 *
	 * @param lockOwner RecordLocker name - can be used for locking activities or filtering them when getting 
	 * @param activityUID ActivityUID which uniquely identifies the activity
	 * @return IGNVPendingActivityRecord Pending activity record
	 * @exception GNVProcessException
	 */
	public abstract IGNVPendingActivityRecord dequeuePendingActivity(String lockOwner, String activityUID, boolean changeState) throws GNVProcessException;

	/**
	 * Lock dequeued pending activity.
	 *
	 * @param lockOwner RecordLocker name
	 * @param processId unique process identifier
	 * @param dequeueId unique activity record identifier
	 * @param activityUID ActivityUID which uniquely identifies the activity
	 * @throws GNVProcessException
	 */
	public abstract void lockPendingActivity(String lockOwner, long processId, long dequeueId, String activityUID) throws GNVProcessException;


	/**
	 * Unlock pending activity.
	 *
	 * @param processId unique process identifier
	 * @param activityName activity name
	 * @throws GNVProcessException
	 */
	public abstract void unlockPendingActivity(long processId, String activityName) throws GNVProcessException;

	/**
	 * Reassign pending activity to another locker.
	 *
	 * @param fromOwner old RecordLocker name
	 * @param toOwner new RecordLocker name
	 * @param processId unique process identifier
	 * @param activityUID ActivityUID which uniquely identifies the activity
	 * @throws GNVProcessException
	 */
	public abstract void reassignPendingActivities(String fromOwner, String toOwner, long processId, String activityUID) throws GNVProcessException;

	/**
	 * Retrieves ALL pending activities for the specified lockOwner.  Use dequeuePendingActivity for a single activity based on activityUID
	 *
	 * @param lockOwner the owner of the records you are looking for
	 * 
	 * @return java.util.Vector of IGNVPendingActivityRecord objects
	 * 
	 * @throws GNVProcessException
	 */
	public abstract Vector getPendingActivitiesForAddressee(String lockOwner) throws GNVProcessException;

	/**
	 * Find pending activity in queue.
	 *
	 * @param processId unique process identifier
	 * @param activityName activity name
	 * @param lock whether to lock the record
	 * @return activity record 
	 * @throws GNVProcessException
	 */
	public abstract IGNVPendingActivityRecord dequeuePendingActivity(long processId, String activityName, boolean lock) throws GNVProcessException;

	/**
	 * Get the log level for the engine.
	 */
	public int getLogLevel() {
		return miLogLevel;
	}

	/**
	 * @hidden
	 */
	public Date getCreationDate() {
		return mCreationDate;
	}

	/**
	 * Returns a "EngineInfo" document or null.
	 *
	 * @return XML document with the engine info or null.
	 */
	protected Document getEngineInfoDoc() throws GNVProcessException {
		return null;
	}

	/**
	 * Returns a "ProcessStats" document or null.
	 *
	 * @return XML document with the process stats.
	 */
	protected Document getProcessStatsDoc(int startNbr, int maxNbr, GNVFilterCriteria selector) throws GNVProcessException {
		return null;
	}

	/**
	 * Returns a "QueueStatistics" document or null.
	 *
	 * @return XML document with the queue statistics
	 */
	protected Document getQueueStatisticsDoc() throws GNVProcessException {
		return null;
	}

	/**
	 * Returns a list of queued pending activities
	 *
	 * @return XML document with the activity list
	 */
	protected Document getQueueStatusDoc(int startNbr, int maxNbr, GNVFilterCriteria selector) throws GNVProcessException {
		return null;
	}



	/**
	 * Returns a "ProcessList" document or null.
	 *
	 * @return XML document with the process list.
	 */
	protected Document getProcessListDoc(int startNbr, int maxNbr, GNVFilterCriteria selector, String sortField)
		throws GNVProcessException {
		return null;
	}

	/**
	 * Returns a "ProcessDetail" document or null.
	 *
	 * @return XML document with the process details.
	 */
	protected Document getProcessDetailDoc(GNVFilterCriteria selector)
		throws GNVProcessException {
		return null;
	}

	/**
	 * Returns an "EngineLog" document or null.
	 *
	 * @return XML document with the engine log.
	 */
	protected Document getEngineLogDoc(int startNbr, int maxNbr, GNVFilterCriteria selector) throws GNVProcessException {
		return null;
	}

	/**
	 * A subprocess created by this process has completed.
	 *
	 * @param processId process instance identifier
	 * @param subMessage message returned by the completed subprocess
	 */
	public void subprocessReturn(long processId, IGNVMessage subMessage) {
		// -- get the parent process
		IGNVProcess process = null;
		try {
			process = getProcess(processId);
		} catch (GNVProcessException ex) {
			// Subprocess completion never throws to the caller. An unknown parent is logged at
			// level 4 and ignored, and so are errors from subprocessComplete.
			log(
					4,
					"GNVEngine.subprocessReturn("
						+ processId
						+ ","
						+ subMessage.getProcessId()
						+ ")"
						+ ex.getMessage());
			return;
		}

		// -- let the parent process handle the completed subprocess
		try {
			if (process != null) {
				log(
					2,
					process,
					-1,
					"",
					"GNVEngine.subprocessReturn("
						+ processId
						+ ","
						+ subMessage.getProcessId()
						+ ")");

				process.subprocessComplete(subMessage);

			} else {
				log(
					4,
					"GNVEngine.subprocessReturn("
						+ processId
						+ ","
						+ subMessage.getProcessId()
						+ ") - parent is not available");

			}

		} catch (GNVProcessException ex) {
			log(
				4,
				"subprocessReturn() exception: " + ex.getMessage());
		}
	}

	/**
	 *
	 * @param processId
	 */
	public String getProcessResultMessageName(long processId)
		throws GNVProcessException {
		IGNVProcess process = getProcess(processId);
		if (process != null) {
			return process.getFlowSink().getInputMessage();
		}
		return null;
	}

	/**
	 * Set the engine state
	 *
	 * @param state
	 */
	protected synchronized void setState(int state) {
		// State 1 means started and 3 means stopped; only those two values fire an event and log,
		// and any other value is stored silently. The method is synchronized but isRunning callers
		// read the state without holding the lock.
		miState = state;

		// -- notify and log when the engine starts or stops
		if (state == 1) {
			// Listeners see the start event before the start is logged; the event carries no owner
			// or process and uses type 0 for start and 1 for stop.
			fireEvent(new GNVProcessEvent(null, null, 0));
			log(32, null, 0, "Engine", new GNVProcessMessage("rtPROCESS005007", new Object[]{getEngineName()}).getText());
		} else if (state == 3) {
			fireEvent(new GNVProcessEvent(null, null, 1));
			log(32, null, 1, "Engine", new GNVProcessMessage("rtPROCESS005008", new Object[]{getEngineName()}).getText());
		}

	}

	/**
	 * Get the engine state
	 *
	 * @return state
	 */
	public int getState() throws GNVProcessException {
		return miState;
	}

	/**
	 * Stop the engine
	 */
	public void stopEngine() throws GNVProcessException {
		// -- if we're running, then we should stop
		if (isRunning()) {
			// Calling stop on an engine that is not running does nothing, so no second stop event
			// is fired.
			setState(3);
		}
	}

	/**
	 * Starts the engine
	 */
	public void startEngine() throws GNVProcessException {
		if (!isRunning()) {
			//-- engine is stopped or not yet started
			setState(1);
			// The creation date is reset on every start, so after a stop and restart
			// getCreationDate reports the latest start rather than construction time.
			mCreationDate = new Date();
		}
	}

	/**
	 * Notify listeners of event
	 *
	 * @param evt engine event
	 */
	protected void fireEvent(IGNVProcessEvent evt) {
		// Listeners are called in registration order on the caller's thread. An exception from one
		// listener stops delivery to the rest.
		Enumeration enumx = mListeners.elements();
		IGNVProcessListener listener;

		while (enumx.hasMoreElements()) {
			listener = (IGNVProcessListener) enumx.nextElement();
			listener.processEvent(evt);
		}
	}

	/**
	 * Delete the Process Info in the Engine database
	 *
	 * @return XML document with message indicating success/failure.
	 */
	protected Document deleteProcessInfo(GNVFilterCriteria selector)
		throws GNVProcessException {
		return null;
	}

	/**
	 * Initialize database tables
	 *
	 * @return XML document with message indicating success/failure.
	 */
	protected Document initializeDatabase() {
		return null;
	}

	/**
	 * Setup the properties of the process cache
	 *
	 * @return XML document with message indicating success/failure.
	 */
	protected Document setupProcessCache(Document requestDoc) {
		return null;
	}

	/**
	 * Setup the database table information
	 *
	 * @return XML document with message indicating success/failure.
	 */
	protected Document setupDatabaseInfo(Document requestDoc) throws GNVProcessException {
		return null;
	}

	/**
	 * Engine is running if the state is set as running.
	 *
	 * @return boolean
	 */
	protected boolean isRunning() throws GNVProcessException {
		// Every operation that guards on this (createProcess, spawn, call, suspend, resume,
		// stopEngine, startEngine) treats any state other than 1 as not running, so the initial
		// state 0 and the stopped state 3 behave the same.
		return (getState() == 1);
	}

	/**
	 * @hidden
	 */
	protected void addProcessToCache(IGNVProcess process) {
		// Putting a process whose id is already cached replaces the earlier instance without
		// notice.
		mProcessList.put("" + process.getId(), process);
	}

	/**
	 * @hidden
	 */
	protected void removeProcessFromCache(IGNVProcess process) {
		// -- this may still be executing at when we want to remove it
		// -- so we'll lock on the process
		synchronized (process) {
			// Removal waits for any thread holding the process monitor, so a process that is
			// synchronizing on itself is not dropped from the cache mid-step.
			mProcessList.remove("" + process.getId());
		}
	}

	/**
	 * find the current active version record for this process.
	 *
	 * @param processName The name of the process
	 * @param processNamespace The target namespace of the process
	 */
	public GNVProcessVersionEntry getCurrentActiveVersion(String processName, String processNamespace) {
		return null;
	}

	/**
	 * Update the version of a process.
	 *
	 * @param newName The name of the process
	 * @param newNamespace The target namespace of the process
	 * @param newVersion The new version assigned to the process
	 * @param gpuid The guid of the process
	 * @param procDefn NewProcess definition
	 */
	public Element updateProcessVersion(String newName, String newNamespace,  float newVersion, long gpuid, Element procDefn) throws GNVProcessException {
		return procDefn;
	}

	/**
	 * Get the process definition from the repository.
	 *
	 * @param processName The name of the process
	 * @param processCollection The initial context of the repository
	 * @param processVersion The version of the process
	 * @return Element the root element containing the process definition
	 */
	public Element getProcessDefinition(String processName, String processCollection, float processVersion) throws GNVProcessException {
		return null;
	}

	/**
	 * Upgrade engine tables to accommodate any DB changes
	 *
	 * @return XML document with message indicating success/failure.
	 */
	protected Document upgradeDatabase(GNVFilterCriteria selector)
		throws GNVProcessException {
		return null;
	}

	/**
	 * Set the heartbeat properties
	 */
	protected Document setHeartbeatProperties(Document requestDoc) throws GNVProcessException {
		return null;
	}

	/**
	 * Return a service provider instance
	 * @param xObjectFactory
	 * @param wsdlNamespace
	 * @param serviceName
	 * @param portName
	 * @throws GNVProcessException
	 */
	public IGNVServiceProvider createServiceProvider(GNVXObjectFactory xObjectFactory, String wsdlNamespace, String serviceName, String portName) throws GNVProcessException {
		return new GNVServiceProvider(xObjectFactory, wsdlNamespace, serviceName, portName);
	}

	/**
	 * Initializes the engine.
	 */
	public abstract void initEngine();

	/**
	 * Get the list of all child processes for a parent process that are still awaiting completion.
	 * Each element is a Long containing a process id.
	 *
	 * @param parentProcessId process instance identifier
	 */
	public abstract Enumeration getRunningSubprocessList(long parentProcessId) throws GNVProcessException;

	/**
	 * Redirect receive event from process queue to another queue
	 *
	 * @param queueName backup queue
	 * @param processId the process id
	 * @param portName the port name
	 * @param messageName message name
	 * @param inMessage the messagehandle from webservice
	 * @throws GNVProcessException
	 */
	public void redirectWebServiceReceive(String queueName, long processId, String portName, String messageName, IGNVMessage inMessage) throws GNVProcessException {
	}

	/**
	 * Let the engine know that the specified message is now available for
	 * processing.
	 *
	 * @param messageType
	 *            Message type
	 */
	public abstract void processMessage(Object messageType) throws GNVProcessException;

}
