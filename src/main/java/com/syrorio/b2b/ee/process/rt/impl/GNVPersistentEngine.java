package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessEvent;
import com.syrorio.b2b.ee.process.rt.api.db.IGNVProcessStorage;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVDBInit;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVDatabaseUpgrader;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVProcessStorageBase;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVProcessStorageFactory;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSBaseFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This and its subclasses embodies one or many Process instances.
 * A Process is started from this class, and processes are managed by
 * this class. Processes might be created initially with this class,
 * or this class might load an existing running Process instance from
 * persistent storage.
 *
 */
public class GNVPersistentEngine extends GNVBaseEngine
	implements Runnable
{
	protected int miInstance; // instance number
	protected GNVEngineMessageQueueHelper mQueueHelper = null;
	protected IGNVProcessStorage mProcessStorage = null;
	protected int mDBStatus = DB_STATUS_INVALIDCONFIG;
	protected int miSleepInterval = 2700; // seconds
	protected int miCutoffInterval = 1800; // seconds
	protected int miCacheSize = 50;
	protected String mDBType = null;
	protected String mDBDriver = null;
	protected String mDBURL = null;
	protected String mDBLogin = null;
	protected String mDBPasswd = null;
	protected String mDBDataSource = null;
	protected HashMap mProcessVersions = null;

	protected int miLockRetryCount = 150;
	protected int miLockRetryInterval = 200;
	private HashMap mProcessLocks = new HashMap();

	public static int DB_STATUS_CONNECTERROR = 0;
	public static int DB_STATUS_NODATA = 1;
	public static int DB_STATUS_READY = 2;
	public static int DB_STATUS_WRONGVERSION = 3;
	public static int DB_STATUS_INVALIDCONFIG = 4;

	private static final int RETURN_RETRY_INTERVAL = 30; // seconds
	private static final int RETURN_RETRY_COUNT = 10;
	private static final int FACTORY_RETRY_COUNT = 5;
	private static final int FACTORY_RETRY_INTERVAL = 1000;
	private static final String sSupportedDBs = "com/syrorio/b2b/ee/process/rt/sql/SupportedDBs.xml";
	private Thread mHeartbeatTh = null;

	/*
	 * Default constructor.
	 */
	public GNVPersistentEngine() throws GNVProcessException
	{
		// The constructor runs startEngine and then starts the watchdog thread, which drives run()
		// on this object; resuming processes, heartbeat and cleanup wait for initEngine, which
		// subclasses call once they are fully built.
		startEngine();
		Thread watchdog = GNVProcessComponent.getThread(this,
			"xc BPM Engine " + getEngineName() + " Watchdog Thread");
		watchdog.start();
	}

	/**
	 * This is separated from the constructor so that start logic
	 * is done in one place and used by all Engine subtypes.
	 * This is called by each transport type Engine subclass,
	 * since we might not be able to call the derived version of
	 * this method from the constructor (subclass is not fully
	 * constructed at that point).
	 */
	public void initEngine()
	{
		// The heartbeat starts before owned processes resume, so this engine is marked alive in
		// the cluster while the resume work runs.
		startHeartbeat();
		resumeMyProcesses();
		startEngineCleanup();
	}

	/*
	 * Called from this and derived classes to start the
	 * heartbeat thread.
	 */
	public void startHeartbeat()
	{
		mHeartbeatTh = GNVProcessComponent.getThread(
				new GNVPersistentEngineHeartbeat(), "xc BPM Engine " + getEngineName() + " Heartbeat");
			mHeartbeatTh.start();
	}

	/*
	 * Called from this and derived classes to query the database
	 * and look for any running processes assigned to this engine
	 * instance name. If there are, the engine takes ownership of them
	 * and resumes them.
	 */
	public void resumeMyProcesses()
	{
		// Resume any processes that are owned by this engine
		try
		{
			if (isRunning())
			{
				Enumeration processes = getProcessStorageBase().getEngineProcesses(getEngineName());
				if (processes != null)
				{
					while (processes.hasMoreElements())
					{
						long pid = ((Long)processes.nextElement()).longValue();

						// Unlock process to release any lock from previous failure instance
						getProcessStorageBase().unlockProcess(pid);
						// A failure here is logged inside resumeProcess and does not stop the
						// loop, so one bad process does not keep the others from resuming.
						resumeProcess(pid);
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVBaseMessage msg = new GNVProcessMessage(
					"rtPROCESS023007", new Object[] {getEngineName(), ex});
			log(4, msg.getText());
		}
	}

	/*
	 * Called from this and derived classes to start the
	 * thread that looks for any running processes gone
	 * away for too long.
	 */
	public void startEngineCleanup()
	{
		// Start the engine-cleanup thread.
		Thread cleanup = GNVProcessComponent.getThread(
			new GNVPersistentEngineCleanup(), "xc BPM Engine " + getEngineName() + " CleanUp");
		cleanup.start();
	}

	private Thread getHeartbeatThread()
	{
		return mHeartbeatTh;
	}

	public String getEngineName()
	{
		return msEngineName;
	}


	public void setEngineName(String name)
	{
		// Non-short-circuit &: name.equals runs even when storage is null, so a null name throws
		// NullPointerException here in either case.
		if ((getProcessStorageBase() != null) & !(name.equals(msEngineName)))
		{
			GNVBaseMessage msg = new GNVProcessMessage(
					"rtPROCESS0230014", new Object[] {msEngineName, name});

			log(32, null, -1, "Engine", msg.getText());
		}
		msEngineName = name;
	}

	/**
	 * Called from GNVWebServiceListener when it receives a message
	 * for a process that does not yet exist on this engine.
	 *
	 * @param correlationID		The correlation ID associated to the message
	 * @param processID    			The ID of the process that will receive the message
	 * @param processName			The name of the process that will receive the message
	 * @param activityName		The name of the activity that will receive the message
	 * @param wsReceiveMessage	The input web service message object
	 */
	public void redirectWebServiceReceive(String correlationID,
		long processID, String processName, String activityName, IGNVMessage wsReceiveMessage)
		throws GNVProcessException
	{
		getProcessStorageBase().addReceiveRedirect(correlationID,
			processID, processName, activityName, wsReceiveMessage);
	}

	/**
	 * Returns the current (numeric) version.
	 */
	public float getVersion()
	{
		return 0.5F;
	}

	/**
	 * Returns true if the specified process is currently running
	 * in this Engine.
	 */
	public boolean isEngineExecutingProcess(long processId)
		throws GNVProcessException
	{
		return getProcessStorageBase().
			isEngineExecutingProcess(getEngineName(), processId);
	}

	/**
	 * This method is the main watchdog thread for the engine. It
	 * sleeps for the sleep interval, then unloads cached processes
	 * that have not been modified within the cutoff interval.
	 */
	public void run()
	{
		for (;;)
		{
			try
			{
				// try to sleep; exit the tight loop if we are notified
				try { Thread.sleep(miSleepInterval*1000); }
				catch (InterruptedException e1) // notified
				{ }

				//
				// Now do our actual cleanup
				//
				Date date = new Date(new Date().getTime() - miCutoffInterval*1000);

				Enumeration processes = mProcessList.elements();
				while (processes.hasMoreElements())
				{
					IGNVProcess process = (IGNVProcess)processes.nextElement();
					// Processes with an executing activity are never unloaded, because
					// removeProcessFromCache would skip them anyway and their in-memory state is
					// still in use.
					if (process == null || process.hasExecutingActivity())
						continue;

					// For processes with a valid date, unload ones that have aged
					if (process.getModifiedDate() != null &&
						process.getModifiedDate().compareTo(date) < 0)
					{
						// Processes in state 0 stay in the cache
						if (process.getState() != 0)
							removeProcessFromCache(process);
					}
				} // while
				// An exception or error in one sweep is printed and the loop goes on, so the
				// watchdog thread never ends.
				System.gc();
			}
			catch (Throwable oops)
			{
				System.err.println("Watchdog error: " + oops);
			}
		}
	}

	/**
	 * Create and run a new process. Return the process ID.
	 * @param pName String process name and optional context
	 * @param doc IGNVMessage for initial contents
	 */
	public long createProcess(GNVXObjectFactory xobjFactory, long pid,
			String pName, IGNVMessage doc) throws GNVProcessException
	{
		return super.createProcess(
			getXObjectFactory(xobjFactory.getXObjectStoreDriver().getInitialContext()),
			pid, pName, doc);
	}

	/**
	 * Create and run a new process. The process name and context are taken from the
	 * supplied process component definition. Return the process ID.
	 * @param pid long ID passed to the new process object
	 * @return long The process ID
	 */
	public long createProcess(long pid, GNVProcessComponent component)
		throws GNVProcessException
	{
		// Handle process components.  Create an instance and add it to the process list.
		if (isRunning())
		{
			// The ID comes from storage and is unique across the database; it is -1 when storage
			// is null, but isRunning guards that case here.
			long nextFlowId = getNextFlowId();

			IGNVProcess process = new GNVProcess(pid, nextFlowId, component);
			// The process is cached and gets its listener before it is stored, so events fired
			// during addProcess reach processEvent.
			addProcessToCache(process);
			process.addListener(this);

			mProcessStorage.addProcess(process);

			return nextFlowId;
		}

		// Raised only when the engine is not running; no process is created or stored then.
		throw new GNVProcessException("rtPROCESS005006");
	}

	public IGNVMessage spawn(long instanceID) throws GNVProcessException
	{
		return super.spawn(instanceID);
	}

	/*
	 * Begin overrides of methods needed to lock/unlock process records.
	 */

	public IGNVMessage call(long instanceID) throws GNVProcessException
	{
		return super.call(instanceID);
	}

	public void activityReturn(long instanceID, String path, IGNVMessage msg)
		throws GNVProcessException
	{
		// Aquire lock for this process.
		boolean bLocked = false;
		int nLockCount = 0;

		// The loop tries miLockRetryCount + 1 times in all, sleeping miLockRetryInterval ms
		// between tries; with 150 and 200 ms that is about 30 seconds before it gives up.
		while (!bLocked)
		{
			try
			{
				// Try to lock this instance
				bLocked = mProcessStorage.lockProcess(miInstance, instanceID);
			}
			catch (GNVProcessException e)
			{
				log(4, "Failure attempting to lock process "
					+ instanceID + ": " + e.toString());
			}

			// Check for lock success
			if (!bLocked)
			{
				nLockCount++;

				// Check for lock retries outside limit
				if (nLockCount > miLockRetryCount)
				{
					log(1, "Lock retry count exceeded for process "
						+ instanceID + " -- aborting.");
					// When the retry limit is passed an exception is thrown, so the caller can
					// tell the return was not applied.
					throw new GNVProcessException("rtPROCESS020005");
				}

				log(2, "Unable to get process lock for PID "
					+ instanceID + "; will retry...");

				// Sleep for a brief period and try again
				try { Thread.sleep(miLockRetryInterval); } catch (InterruptedException e) {}
			}
		}

		// The finally block releases the lock even when the base activityReturn throws; an unlock
		// failure is logged, not thrown, so it never hides the original exception.
		try
		{
			super.activityReturn(instanceID, path, msg);
		}
		finally
		{
			// Release the process lock
			try
			{
				mProcessStorage.unlockProcess(instanceID);
			}
			catch (GNVProcessException e)
			{
				GNVBaseMessage msgBase = new GNVProcessMessage("rtPROCESS023005",
					new Object[]{new Long(instanceID), e.toString()});
				log(4, msgBase.getText());
			}
		}
	}

	/*
	 * End overrides of methods needed to lock/unlock process records.
	 */

	/**
	 * Return a new process ID  that is guaranteed to be unique within the
	 * active database.
	 */
	protected long getNextFlowId() throws GNVProcessException
	{
		// With no storage, -1 is returned in place of a real ID.
		if (mProcessStorage != null)
			return mProcessStorage.getNextPID();

		return -1;
	}


	/**
	 * Return a new timed task ID  that is guaranteed to be unique within the
	 * active database.
	 */
	protected long getNextTimedTaskId() throws GNVProcessException
	{
		return mProcessStorage.getNextTID();
	}

	/**
	 * Store the local state of the process into the database, and, if needed,  create
	 * a message entry for the state and associate it with the process entry
	 */
	public void saveProcess(IGNVProcess process) throws GNVProcessException
	{
		// Holding the process monitor keeps the state snapshot and the persisted flags of its
		// messages consistent with concurrent saves and with removeProcessFromCache.
		synchronized (process)
		{
			// Store the process state first
			// NOTE: process must implement writestate that this operates on
			Document doc = GNVXMLFactory.createDocument();
			Element docRoot = doc.createElement("process");
			doc.appendChild(docRoot);

			// writeState fills the "process" root; loadProcess later reads name, context and
			// version attributes from this root element.
			process.writeState(docRoot);

			// Either create the document if it doesn't exist, or update it
			IGNVMessage procSaveDoc = null;
			// The first save inserts the $ProcessState row and later saves update it; both paths
			// put a new message object on the process under the same name.
			if (process.getMessage("$ProcessState") == null)
			{
				procSaveDoc = new GNVMessage(process.getId(),
					"$ProcessState",
					-1, doc);

				process.addMessage(procSaveDoc);

				// Add the first document
				mProcessStorage.addMessage(procSaveDoc);
			}
			else
			{
				procSaveDoc = new GNVMessage(process.getId(),
					"$ProcessState",
					-1, doc);
				process.addMessage(procSaveDoc);

				// Update an existing entry in the database
				mProcessStorage.updateMessage(procSaveDoc);
			}

			// Mark the message as persisted
			procSaveDoc.setPersisted(true);

			// Step through the list of messages and store all that have not been saved
			Enumeration messages = process.getMessages();
			while (messages.hasMoreElements())
			{
				Object obj = messages.nextElement();
				if (obj instanceof GNVMessage)
				{
					GNVMessage message = (GNVMessage)obj;
					// Only GNVMessage instances that are unsaved and have a document are written;
					// each is written once and is skipped on later saves.
					if (!message.isPersisted() && message.getDocument() != null)
					{

						// Really just want to add some bytes and be done with it; really don't
						// want to know about the insides of the document.
						mProcessStorage.addMessage(message);
						message.setPersisted(true);
					}
				}
			}
		}
	}

	/**
	 * Store the state of the process into the database, and, if needed,  create
	 * a message entry for the state and associate it with the process entry.
	 * This is an alternate call used when we have to persist a process that cannot be loaded
	 * because it is from a version that cannot be located locally.  The updated
	 * state of the process stored into the file is basically not there, so the caller
	 * gets the state XML document passed in and we modify it to match the current
	 * state, then update the entry.
	 */
	public void saveUnloadableProcess(IGNVProcess process, Document stateDocument)
		throws GNVProcessException
	{
		synchronized (process)
		{
			// Get the process tag and update the state
			Element docRoot = (Element)stateDocument.getElementsByTagName("process").item(0);
			if (docRoot != null)
				process.writeStateNotLoaded(docRoot);

			Document doc = stateDocument;

			// Get the document
			IGNVMessage procSaveDoc = null;
			if (process.getMessage("$ProcessState") == null)
			{
				procSaveDoc = new GNVMessage(process.getId(),
					"$ProcessState",
					-1, doc);

				// Add the first document
				process.addMessage(procSaveDoc);
				mProcessStorage.addMessage(procSaveDoc);
			}
			else
			{
				procSaveDoc = new GNVMessage(process.getId(),
					"$ProcessState",
					-1, doc);

				// Update an existing entry in the database
				process.addMessage(procSaveDoc);
				mProcessStorage.updateMessage(procSaveDoc);
			}

			// Mark the message as saved
			procSaveDoc.setPersisted(true);

			// Step through the list of messages and store all that have not been saved
			Enumeration messages = process.getMessages();
			while (messages.hasMoreElements())
			{
				Object obj = messages.nextElement();
				if (obj instanceof GNVMessage)
				{
					GNVMessage message = (GNVMessage)obj;
					if (!message.isPersisted() && message.getDocument() != null)
					{
						// Really just want to add some bytes and be done with it; really don't
						// want to know about the insides of the document.
						mProcessStorage.addMessage(message);
						message.setPersisted(true);
					}
				}
			}
		}
	}

	/**
	 * Process event notifications from the GNVProcess implementation.
	 */
	public void processEvent(IGNVProcessEvent event)
	{
		int eventType = event.getEventType();

		// Only event types 0 and 1 update the database
		if (eventType == 0 ||
			eventType == 1)
		{
			try
			{
				// Set modified date
				event.getProcess().setModifiedDate(new Date());

				// Type 0 also updates the process row; state 3 additionally clears the other
				// references through processCompleted.
				if (eventType == 0)
				{
					// Update status in the database
					mProcessStorage.updateProcess(event.getProcess());

					// Remove any other references when process completes
					if (event.getProcess().getState()
						== 3)
					{
						mProcessStorage.processCompleted(event.getProcess().getId());
					}
				}

				// Save the process document, always -- we need to update document
				// and modification date even if the state doesn't change
				saveProcess(event.getProcess());
			}
			catch(GNVProcessException ex)
			{
				// Write the error to the process engine log
				log(4, ex.toString());
			}
		}

		// Let the base class fire the event, too
		super.processEvent(event);
	}

			/**
			 * Returns the raw stored bytes for the named message, or whatever the storage returns
			 * when there is none.
			 */
			public byte[] getMessageContent(long processId,
		String messageName) throws GNVProcessException
	{
		// Get the byte array -- takes the processId and name from the
		// current fetch, and can be used to reload the input/ouput message
		// of an activity
		return mProcessStorage.getMessage(processId, messageName);
	}

	/**
	 * Load the indicated process and resume its execution.
	 */
	public void resumeProcess(long pid) throws GNVProcessException
	{
		try
		{
			// getProcess loads the process from storage if it is not cached, so this works right
			// after engine start or reassignment.
			IGNVProcess process = getProcess(pid);

			//
			// Load up any pending timed tasks, and set up a temporary list
			// associated with the process.  Do this now so it is available
			// when the activity starts executing.
			//
			Vector vTimedTasks = mProcessStorage.getTimedEvents(process.getId());
			// Timer IDs are set on the activities before resume, so resumed activities can find
			// their timed-task data.
			loadTimedTasks(process, vTimedTasks.elements());

			// Resume the process
			process.resume();

			// Reinsert the tasks back into the timer
			resumeTimedTasks(vTimedTasks.elements());
		}
		catch (Exception ex)
		{
			// Hook this back into the log, so the message is seen
			GNVBaseMessage msg = new GNVProcessMessage(
					"rtPROCESS023009", new Object[] {new Long(pid), ex.toString()});
			log(4, msg.getText());
		}
	}

	/**
	 * This method is called to load the task list for a process from
	 * a list of timed task objects.  This is done so
	 * that any activity processing the results of a timed task can have
	 * access to the task data automatically when it is loaded, from the
	 * task list associated to the process.
	 */
	protected void loadTimedTasks(IGNVProcess process, Enumeration tasks)
		throws GNVProcessException
	{
		while (tasks.hasMoreElements())
		{
			// Every element must be a GNVTimerTask; any other type throws ClassCastException.
			GNVTimerTask task = (GNVTimerTask)tasks.nextElement();

			GNVActivity activity =
				(GNVActivity)process.findActivity(task.getActivityName());
			// A task whose activity name is not in the process is skipped; a task of another
			// subtype sets no ID.
			if (activity != null)
			{
				// Set the ID in the activity for its data
				if (task instanceof GNVTimedActivity)
					activity.setTimedActivityId(task.getId());
				else if (task instanceof GNVTimedActivityRetry)
					activity.setTimedActivityRetryId(task.getId());
				else if (task instanceof GNVTimedActivityAvailability)
					activity.setTimedActivityAvailableId(task.getId());
			}
		}
	}

	/**
	 * This method is called to resume the timed tasks for a process from
	 * a list of timed task objects by adding each task into the timer.
	 */
	protected void resumeTimedTasks(Enumeration tasks)
		throws GNVProcessException
	{
		while (tasks.hasMoreElements())
		{
			GNVTimerTask task = (GNVTimerTask)tasks.nextElement();
			// Each task is keyed in the timer by its own ID, the same ID used in the timed-events
			// table.
			getTimer().add(task.getId(), task);
		}
	}

	/**
	 * Return the process with the given ID, loading it from
	 * storage if it is not in memory.
	 */
	public IGNVProcess getProcess(long pid)
		throws GNVProcessException
	{
		IGNVProcess process = null;

		// Per-process lock object so a process is only loaded once
		Object lockObj = null;

		// Aquire a lock on this process for the entire execute cycle
		synchronized (mProcessLocks)
		{
			// The key is the decimal text of the PID, the same form removeProcessFromCache uses to
			// remove the entry.
			lockObj = this.mProcessLocks.get(pid + "");
			if (lockObj == null)
			{
				lockObj = new Object();
				this.mProcessLocks.put(pid + "", lockObj);
			}
		}

		// Aquire the object lock for the actual transaction
		synchronized (lockObj)
		{
			try
			{
				process = super.getProcess(pid);
			}
			catch (GNVProcessException ex)
			{
				// Ignore - this means the process isn't in-memory
			}

			// If not in memory, attempt to load the process from storage
			if (process == null)
				process = loadProcess(pid);
		}

		return process;
	}


	/**
	 * Load a process from the persistent storage system.
	 */
	protected IGNVProcess loadProcess(long pid)
	    throws GNVProcessException
	{
		IGNVProcess process = null;

		// Load from storage
		Document doc = getStateDocument(pid);

		if (doc != null)
		{
			// Do real work here; use name and context to create process
			String processName = (doc.getDocumentElement()).getAttribute("name");
			String sContext = (doc.getDocumentElement()).getAttribute("context");
			// The version stays -1 when the attribute is missing or not a number; that value is
			// passed to createNewProcessComponent as it is.
			float nVersion = -1;
			try
			{
				nVersion = Float.parseFloat((doc.getDocumentElement()).getAttribute("version"));
			}
			catch (NumberFormatException e)
			{
				// Nothing to do
			}

			// getAttribute gives an empty string, not null, for a missing attribute, so this check
			// passes whenever a state document exists.
			if (processName != null)
			{
				try
				{
					GNVProcessComponent component = createNewProcessComponent(getXObjectFactory(sContext), processName, nVersion);
					process = new GNVProcess(pid, component, doc.getDocumentElement());
					addProcessToCache(process);
					process.addListener(this);
				}
				// Rethrow with the name of the process that could not be loaded
				catch (GNVProcessException ex)
				{
					throw new GNVProcessException(
					             "rtPROCESS023003", new String[]{processName}, ex);
				}
			}
		}
		else
		{
			// No stored $ProcessState document for the PID is reported as an error rather than
			// returned as null.
			throw new GNVProcessException("rtPROCESS023001");
		}

		return process;
	}

	/**
	 * Return an enumeration of names of processes that are
	 * active at the moment.
	 * @return java.util.Enumeration
	 */
	protected Enumeration getRunningProcessList() throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getRunningProcesses();

		// Null, not an empty enumeration, when storage is missing; callers must check for it.
		return null;
	}

	/**
	 * Returns an enumeration containing the process Ids for all subprocesses
	 * of a given RP.
	 * @param rpProcessId long
	 * @return java.util.Enumeration
	 */
	public Enumeration getRunningSubprocessList(long rpProcessId) throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getRunningSubprocesses(rpProcessId);

		// Null, not an empty enumeration, when storage is missing;
		// sendTerminateSubprocessesMessages does not check and would throw.
		return null;
	}

	/**
	 * Return the state document (with empty
	 * message and/or activity records) for the
	 * specified process ID.
	 */
	protected Document getStateDocument(long pid) throws GNVProcessException
	{
		Document doc = null;

		if (mProcessStorage != null)
		{
			// The state lives as the message named $ProcessState; null bytes give a null document
			// and no exception.
			byte[] bytes = mProcessStorage.getMessage(pid, "$ProcessState");
			if (bytes != null)
			{
				try
				{
					ByteArrayInputStream bain = new ByteArrayInputStream(bytes);
					// The bytes are decoded with the platform default charset.
					InputStreamReader isStream = new InputStreamReader(bain);
					doc = GNVXMLFactory.createParser(null).parseXML(isStream);
				}
				catch (Exception ex)
				{
					throw new GNVProcessException("rtPROCESS005002", ex);
				}
			}
		}

		return doc;
	}

	/**
	 * If this engine is configured to log information, then log it;
	 * otherwise, ignore it.
	 */
	public void log(int logLevel, String logText)
	{
		log(logLevel, null, -1, "", logText);
	}

	/*
	 * Full log method.  Parameters are logging level, process, log detail category,
	 * webservice or connection name from actual activity, and the message text.
	 * The overloaded log method with less parameters call this.
	 * Messages are written to the process storage, or to the console if
	 * no storage is available.
	 */
	public void log(int logLevel, IGNVProcess process, int categoryCode, String objectName, String logText)
	{
		long processID = -1;
		String flowName = null;

		// logLevel is a bit flag matched against the configured mask; for example a mask of 6 lets
		// levels 2 and 4 through and drops 1 and 32.
		if ((getLogLevel() & logLevel) > 0)
		{
			if (process != null)
			{
				processID = process.getId();
				flowName = process.getName();
			}
			try
			{
				if (mProcessStorage != null)
				{
					mProcessStorage.log(processID, flowName, logText,
						categoryCode, logLevel, objectName);
				}
				else
				{
					// Before storage exists, or after it is lost, log text goes to standard output
					// instead.
					System.out.println(logText + " -- Process DB not available.");
				}
			}
			catch (GNVProcessException ex)
			{
				// Write the error to the process engine log
				System.out.println("error logging: " + logText + " -- " + ex);
			}
		}
	}

	public void enqueuePendingActivity(IGNVActivity activity,
		String correlationId,
		String addressee,
		IGNVMessage inputMessage,
		IGNVMessage outputMessage)
		throws GNVProcessException
	{
		// The last input message from this activity is what we store.  The activity
		// also has a log of previous input messages that can be pulled back up
		// with it if we re-execute old activities and are looking to re-use the
		// input message from that iteration.
		if (correlationId == null || correlationId.trim().length() == 0)
			throw new GNVProcessException("rtPROCESS005005");

		GNVPendingActivityRecord activityRecord =
			new GNVPendingActivityRecord(inputMessage, outputMessage);

		// Add the activity to the storage mechanism
		try
		{
			mProcessStorage.addQueuedActivity(correlationId, activityRecord);

			// Record ownership of the correlation in the activity object
			activity.addCorrelationId(correlationId);
		}
		catch (GNVProcessException ex)
		{
			// Throw the error
			log(4, null, -1,
				"Engine",
				"Error adding activity to queue: "
					+ ex.toString());
			throw ex;
		}
	}

	public IGNVPendingActivityRecord dequeuePendingActivity(String correlationId,
		String addressee,
		boolean bRemove)
		throws GNVProcessException
	{
		IGNVPendingActivityRecord param =
			mProcessStorage.getQueuedActivity(correlationId, addressee);

		if (param != null)
		{
			// Load the process
			IGNVProcess process = getProcess(param.getProcessId());
			// Loading the process comes before the queue entry is removed, so an early null return
			// leaves the entry in storage.
			if (process == null)
				return null;

			// Populate the input message document into the activity record
			IGNVMessage doc = process.getMessage(param.getInputMessage().getName());
			// The record is given the live message from the process in place of the stored one.
			if (doc == null)
				return null;

			param.setInputMessage(doc);

			// Remove the entry if requested
			try
			{
				if (bRemove)
					mProcessStorage.removeQueuedActivity(correlationId, addressee);
			}
			catch (GNVProcessException ex)
			{
				// Throw the error
				log(4, null,
					-1,
					"Engine",
					"Error removing activity from queue");
				throw ex;
			}
		}

		// Return just the record
		return param;
	}


	public IGNVPendingActivityRecord dequeuePendingActivity(long correlationId,
		String addressee,
		boolean bRemove)
		throws GNVProcessException
	{
		IGNVPendingActivityRecord param =
			mProcessStorage.getQueuedActivity(correlationId, addressee);

		if (param != null)
		{
			// Load the process
			IGNVProcess process = getProcess(param.getProcessId());
			// Same as the String variant: an unloadable process or missing message returns null
			// and the queue entry stays.
			if (process == null)
				return null;

			// Populate the input message document into the activity record
			IGNVMessage doc = process.getMessage(param.getInputMessage().getName());
			if (doc == null)
				return null;

			param.setInputMessage(doc);

			// Remove the entry if requested
			try
			{
				if (bRemove)
					mProcessStorage.removeQueuedActivity(correlationId, addressee);
			}
			catch (GNVProcessException ex)
			{
				// Throw the error
				log(4, null,
					-1,
					"Engine",
					"Error removing activity from queue");
				throw ex;
			}
		}

		// Return just the record
		return param;
	}

	public Vector getPendingActivitiesForAddressee(String addressee)
		throws GNVProcessException
	{
		return mProcessStorage.getQueuedActivitiesForAddressee(addressee);
	}

	/**
	 * Move a pending activity instance record from one process instance owner to
	 * another.  If the process ID is not provided, this will move all items with
	 * the current addressee over to the new one.
	 * @param processId		Process ID or -1 for all
	 * @param newAddressee	The new addressee name/value
	 */
	public void reassignPendingActivities(String correlationId,
		String oldAddressee,
		long processId,
		String newAddressee)
		throws GNVProcessException
	{
		// Reassign the data
		if (processId != -1 &&
			newAddressee != null &&
			!newAddressee.equals(""))
			mProcessStorage.reassignQueuedActivity(correlationId,
				oldAddressee,
				processId,
				newAddressee);
		else
			mProcessStorage.reassignQueuedActivities(correlationId, oldAddressee);
	}

	/**
	 * Acquire a lock on a pending activity as it is considered for
	 * a backend activity.
	 */
	public void lockPendingActivity(String correlationID,
		long processId,
		long activityId,
		String lockBy)
		throws GNVProcessException
	{
		mProcessStorage.lockQueuedActivity(correlationID,
			processId, activityId, lockBy);
	}


	/**
	 * Release an active lock on a pending activity
	 * @param processId
	 * @param taskId
	 * @exception GNVProcessException
	 */
	public void unlockPendingActivity(long processId, String taskId)
		throws GNVProcessException
	{
		mProcessStorage.unlockQueuedActivity(processId, taskId);
	}


	/**
	 * Return a document containing information about the
	 * current engine instance.
	 */
	protected Document getEngineInfoDoc() throws GNVProcessException
	{
		// Create the engine information document in our
		// own private format.
		Document statDoc = createResponseDocument();
		Element mainElem = GNVBase.createSubElement(statDoc.getDocumentElement(), "EngineInfo");

		// Create the current engine branch
		Element curEngElem = GNVBase.createSubElement(mainElem, "CurrentEngine");
		Element nameElem = GNVBase.createSubElement(curEngElem, "Name");
		nameElem.appendChild(statDoc.createTextNode(getEngineName()));

		Element statusElem = GNVBase.createSubElement(mainElem, "Status");
		statusElem.appendChild(statDoc.createTextNode(getState() + "")); // text is 0,1,2,3...

		Element startElem = GNVBase.createSubElement(mainElem, "StartDateTime");
		startElem.appendChild(statDoc.createTextNode(
			GNVFilterCriteria.getDateString(getCreationDate())));

		Element levelElem = GNVBase.createSubElement(mainElem, "LogLevel");
		levelElem.appendChild(statDoc.createTextNode(getLogLevel() + ""));

		Element processesElem = GNVBase.createSubElement(mainElem, "ProcessesInMemory");
		processesElem.appendChild(statDoc.createTextNode(mProcessList.size() + ""));

		// Create the database branch
		Element dbElem = GNVBase.createSubElement(mainElem, "Database");
		Element dbStatusElem = GNVBase.createSubElement(dbElem, "Status");
		dbStatusElem.appendChild(statDoc.createTextNode(mDBStatus + ""));

		Element dbtypeElem = GNVBase.createSubElement(dbElem, "Type");
		dbtypeElem.appendChild(statDoc.createTextNode(mDBType));

		Element datasourceElem = GNVBase.createSubElement(dbElem, "DataSource");
		datasourceElem.appendChild(statDoc.createTextNode(mDBDataSource));

		Element driverElem = GNVBase.createSubElement(dbElem, "JDBCDriver");
		driverElem.appendChild(statDoc.createTextNode(mDBDriver));

		Element urlElem = GNVBase.createSubElement(dbElem, "JDBCURL");
		urlElem.appendChild(statDoc.createTextNode(mDBURL));

		Element loginElem = GNVBase.createSubElement(dbElem, "Login");
		loginElem.appendChild(statDoc.createTextNode(mDBLogin));

		// Mask the password with a placeholder value
		Element passwordElem = GNVBase.createSubElement(dbElem, "Password");
		// The real password never appears in the report; a non-empty one shows as the configured
		// default text, an empty one as nothing.
		if (mDBPasswd != null && mDBPasswd.length() > 0)
			passwordElem.appendChild(
				statDoc.createTextNode(GNVProcessConfig.DEFAULT_DB_PASSWD));
		else
			passwordElem.appendChild(statDoc.createTextNode(""));

		Element versionElem = GNVBase.createSubElement(dbElem, "Version");
		versionElem.appendChild(statDoc.createTextNode(
			GNVProcessStorageBase.DB_VERSION + ""));

		Element bundleElem = GNVBase.createSubElement(dbElem, "BundleVersion");
		bundleElem.appendChild(statDoc.createTextNode(
			GNVProcessStorageBase.DB_BUNDLE + ""));

		// append tag to the list of currently supported databases
		Node importedDoc = GNVXMLFactory.importNode(statDoc, getSupportedDBs(), true);
		dbElem.appendChild(importedDoc);

		// The storage-specific and cluster sections are added only when storage exists.
		if (mProcessStorage != null)
		{
			// Append DB type specific information
			mProcessStorage.appendDBInfo(mainElem);

			// Append DB Cluster information to the report
			mProcessStorage.appendClusterInfo(mainElem);
		}

		// Create the cache branch
		Element cacheElem = GNVBase.createSubElement(mainElem, "ProcessCache");
		GNVBase.createSubElement(cacheElem, "Count",
			"" + mProcessList.size());
		GNVBase.createSubElement(cacheElem, "Size",
			"" + miCacheSize);
		GNVBase.createSubElement(cacheElem, "Sleep",
			"" + miSleepInterval);
		GNVBase.createSubElement(cacheElem, "Cutoff",
			"" + miCutoffInterval);

		return statDoc;
	}

	/*
	 * Return node containing the supported databases
	 */
	protected Node getSupportedDBs()
	{
		Node node = null;
		try
		{
			// Load the document from the JAR through the classloader
			InputStream resourceStream = null;
			ClassLoader classLoader = this.getClass().getClassLoader();
			if (classLoader != null)
			{
				// The class loader can be null for classes loaded by the bootstrap loader, hence
				// the fallback to the system loader.
				resourceStream = (classLoader.getResourceAsStream(sSupportedDBs));
			}
			else
			{
				resourceStream = ClassLoader.
					getSystemResourceAsStream(sSupportedDBs);
			}

			Node doc = GNVXMLFactory.createParser(null).parseXML(resourceStream, sSupportedDBs);

			// The stream is not closed when parsing throws; every failure here is printed and
			// gives a null node.
			resourceStream.close();
			node = doc.getFirstChild();
		}
		catch (Exception ex)
		{
			System.err.println("Unable to instantiate the supported databases file "
				+ ex.getMessage());
			ex.printStackTrace();
		}

		return node;
	}


	/**
	 * Return a document containing the process statistics
	 * for the current engine instance.
	 */
	protected Document getProcessStatsDoc(int maxRecords,
		int startIndex,
		GNVFilterCriteria criteria)
		throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getProcessStatsDoc(maxRecords, startIndex,
				criteria, this);

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Return a document containing engine specific queue statistics
	 * @return Document
	 * @exception GNVProcessException
	 */
	protected Document getQueueStatisticsDoc() throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getQueueStatisticsDoc();

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Return an XML document containing the queue status of all
	 * items in the queue that meet the conditions specified
	 * by the criteria.
	 * @param statusCount Maximum number of items to retrieve, or -1 for all
	 * @param startIndex Where to start, base 0
	 * @param criteria Filter criteria for items
	 * @return
	 * @exception GNVProcessException
	 */
	protected Document getQueueStatusDoc(int statusCount,
		int startIndex,
		GNVFilterCriteria criteria)
		throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getQueueStatusDoc(statusCount, startIndex, criteria);

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Return a document containing a list of all process instances
	 * for the current Process Definition
	 */
	protected Document getProcessListDoc(int maxRecords,
		int startIndex,
		GNVFilterCriteria criteria,
		String sort)
		throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getProcessListDoc(maxRecords, startIndex,
				criteria, sort);

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Return a document containing the process log detail
	 * for the current engine instance
	 */
	protected Document getProcessDetailDoc(GNVFilterCriteria criteria)
		throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getProcessDetailDoc(criteria);

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Return a document containing the process engine
	 * log messages for this engine.
	 */
	protected Document getEngineLogDoc(int maxRecords,
		int startIndex,
		GNVFilterCriteria criteria)
		throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.getEngineLogDoc(maxRecords,
				startIndex, criteria);

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Start up the process engine. This may occur when execution is first started.
	 * Opens the process storage and initializes the message queue.
	 */
	public void startEngine() throws GNVProcessException
	{
		if (!isRunning())
		{
			try
			{
				//
				// Open the database
				// First, read the configuration data.
				//
				GNVProcessConfig processConfig = new GNVProcessConfig();
				// The stored password is set again with the default encryption type and saved, so
				// the properties file keeps it in that form.
				processConfig.setDatabasePassword(processConfig.getDatabasePassword(),
					GNVConnectionComponent.getDefaultEncryptType());
				processConfig.save();
				readConfigInfo(processConfig);

				// Create the process storage mechanism
				if (mDBType.length() > 0)
				{
					mProcessStorage = GNVProcessStorageFactory.getProcessStorage(
						this, mDBType, mDBDataSource, mDBDriver, mDBURL, mDBLogin, mDBPasswd);

					// The queue helper is built before super.startEngine, so activity calls made
					// as the base engine starts can already see it.
					initMessageQueue(processConfig);

					// add/update the engine I am running on in the cluster
					if (!mProcessStorage.isEngineInCluster(getEngineName()))
					{
						mProcessStorage.addEngineToCluster(getEngineName());
					}
					else
					{
						mProcessStorage.setClusteredEngineStartTime(getEngineName());
					}

					super.startEngine();

					// Database is ready
					mDBStatus = DB_STATUS_READY;

					// Grab the current set of versions available for an execute
					mProcessVersions = mProcessStorage.getProcessActiveVersions();
					// Returning here is the only way to skip setState(3) below.
					return;
				}
			}
			catch (GNVProcessException ex)
			{
				// The failure is mapped to a DB_STATUS value so the engine info report shows why
				// the database is not ready.
				mDBStatus = getDatabaseStatus(ex);

				// Write the error to the process engine log
				log(4, null,
					-1,
					"Engine",
					"Unable to start engine: "
						+ ex.toString());
			}
		}

		// Engine did not start here; set state 3
		setState(3);
	}

	/**
	 * Terminate a process.
	 */
	public void terminate(long pid)
		throws GNVProcessException
	{
		try
		{
			// Any failure of the normal terminate, for example a process whose definition cannot
			// be loaded here, falls back to the unloadable path.
			super.terminate(pid);
		}
		catch (Exception e)
		{
			// Terminate the process that is not loadable by this server
			terminateUnloadableProcess(pid);
		}
	}

	/**
	 * Send terminate messages for the component processes of a designated RP.
	 * @param rpProcessId long
	 * @return void
	 */
	public void sendTerminateSubprocessesMessages(long rpProcessId) throws GNVProcessException
	{
		Enumeration processIds = getRunningSubprocessList(rpProcessId);

		// getRunningSubprocessList returns null when storage is missing, which throws here.
		while (processIds.hasMoreElements())
		{
			long pid = ((Long)processIds.nextElement()).longValue();
			// Message type 4 is sent per subprocess; with no queue helper getQueueHelper returns
			// null and this throws.
			getQueueHelper().sendProcessMessage(pid,
				4, "Process Terminate " + pid);
		}
	}

	/**
	 * Terminate the subprocesses of a designated RP.
	 * @param pid long
	 * @return void
	 */
	public void terminateSubprocesses(long pid) throws GNVProcessException
	{
		// Is this a executing by a runtime? If so, send a message
		if (GNVXObjectFactory.isRuntime() && isUsingMessageQueue())
		{
			getQueueHelper().sendProcessMessage(pid,
				5, "Subprocess Terminate " + pid);
		}
		else
		{
			super.terminateSubprocesses(pid);
		}
	}

	/**
	 * Terminate the specified unloadable process.
	 * An unloadable process is one that is running on a server where
	 * the process definition is not loadable.
	 */
	private synchronized void terminateUnloadableProcess(long pid)
		throws GNVProcessException
	{
		// Load from storage
		Document doc = getStateDocument(pid);

		if (doc != null)
		{
			// Do real work here; use name and context to create process
			String processName = (doc.getDocumentElement()).getAttribute("name");
			String sContext = (doc.getDocumentElement()).getAttribute("context");

			if (processName != null)
			{
				/*
				 * The process definition for this name may not exist on this
				 * server, so creating the process component can fail. In that
				 * case a dummy component with the process name is used instead.
				 */
				GNVProcessComponent component = null;

				// Process component
				try
				{
					component = this.createNewProcessComponent(getXObjectFactory(sContext), processName);

				}
				catch (GNVProcessException ex)
				{
					try
					{
						// Now create a new process component instance that can be used as
						// a 'dummy' representation on a given server.
						component = new GNVProcessComponent(getXObjectFactory(sContext), "process");
						component.getProcessDefinition().setName(processName);
				    }
				    catch (GNVException ex1)
				    {
						throw new GNVProcessException("rtPROCESS005003", ex1);
					}
				}

				// Creates a 'dummy' process object.
				GNVProcess process =
					GNVProcess.getUnloadableProcess(-1, pid, component,
						doc.getDocumentElement());

				// Don't terminate if it is already stopped and clean up should have already happened
				if (!process.isRunning())
					return;

				// This only has a partial representation of the process.
				process.terminate();
				// Update database
				mProcessStorage.updateProcess(process);
				mProcessStorage.processCompleted(process.getId());

				// Update the serialized representation
				saveUnloadableProcess(process, doc);

				// Remove any queued item from the database
				mProcessStorage.removeQueuedActivities(process.getId());

				// Remove any timed items from the database
				mProcessStorage.removeTimedEvents(process.getId());

				log(4,
					"Process [" + pid + "] was manually terminated by a user request. "
					+ "The termination was abnormal because the process could not be loaded.");

			}
		}
	}

	/**
	 * Delete the process information matching the criteria
	 * and return the response document
	 */
	protected Document deleteProcessInfo(GNVFilterCriteria criteria)
		throws GNVProcessException
	{
		if (mProcessStorage != null)
			return mProcessStorage.deleteProcessInfo(criteria);

		// Error -- database not initialized
		return createErrorDocument("Database not initialized");
	}

	/**
	 * Alter and reload information about the database
	 */
	protected Document setupDatabaseInfo(Document doc)
		throws GNVProcessException
	{
		String sError = null;
		String sEngineName = null;
		int definedDBState = -1;
		int newStatus = DB_STATUS_INVALIDCONFIG;
		Document resDoc = createResponseDocument();

		// Database settings can only change while the engine is stopped.
		if (!isRunning())
		{
			String dbname = GNVBase.getSubElementString(doc.getDocumentElement(), "Type");
			String datasource = GNVBase.getSubElementString(doc.getDocumentElement(), "DataSource");
			String jdbcdriver = GNVBase.getSubElementString(doc.getDocumentElement(), "JDBCDriver");
			String jdbcurl = GNVBase.getSubElementString(doc.getDocumentElement(), "JDBCURL");
			String login = GNVBase.getSubElementString(doc.getDocumentElement(), "Login");
			String password = GNVBase.getSubElementString(doc.getDocumentElement(), "Password");
			sEngineName = GNVBase.getSubElementString(doc.getDocumentElement(), "EngineName");

			try
			{
				mProcessStorage = GNVProcessStorageFactory.getProcessStorage(
					this, dbname, datasource, jdbcdriver, jdbcurl, login, password);

				definedDBState = DB_STATUS_READY;
			}
			catch (GNVProcessException pe)
			{
				definedDBState = getDatabaseStatus(pe);
				sError = pe.getMessage();
				if (pe.getNestedException() != null)
				{
					sError +=  " / " + pe.getNestedException().getMessage();
				}
			}

			// Save the configuration data to the database as a new name
			try
			{
				// Attempt to update the engine name
				if (definedDBState != DB_STATUS_CONNECTERROR
					&& definedDBState != DB_STATUS_INVALIDCONFIG)
				{

					// sEngineName is null when the request has no EngineName element, and this
					// call then throws; the outer catch reports it as an error.
					if (!sEngineName.equals(getEngineName()))
					{
						// If name is allowed to change, get the engine ID for the new
						// name and update all records to use that engine ID
						if (sEngineName.equals("")
							|| mProcessStorage.isEngineInCluster(sEngineName))
						{
							// Generate a message about not being able to update the name
							GNVBaseMessage msg = new GNVProcessMessage(
							 	"rtPROCESS0230012", new Object[] {sEngineName});
							sError = msg.getText();

							// Since the update failed, store the current engine name here
							sEngineName = getEngineName();
						}
						else
						{
							// Turn off the old engine and add the new name in place of it
							mProcessStorage.removeEngineFromCluster(getEngineName());
							mProcessStorage.updateProcessEngineName(sEngineName);
						}
					}

					GNVDBInit.saveDBConfig(dbname, jdbcdriver, jdbcurl,
						datasource, login, password, sEngineName);

					// Reload/store the configuration info back into the engine
					GNVProcessConfig processConfig = new GNVProcessConfig();
					// readConfigInfo sets storage back to null, so the storage just opened is
					// dropped after the config reload.
					readConfigInfo(processConfig);

					// Update the local DB status
					mDBStatus = definedDBState;

					// Set the engine name
					setEngineName(sEngineName);
				}
			}
			catch (Exception ex)
			{
				sError = ex.getMessage();
			}
		}
		else
		{
			addErrorToResponse(resDoc,
				"Unable to change database information while engine is running.");
		}

		if (sError != null)
		{
			addErrorToResponse(resDoc, sError);
		}

		return resDoc;
	}

	/**
	 * Initialize the process database and return the response
	 * document, with any errors added to it.
	 */
	protected Document initializeDatabase()
	{
		Document resDoc = createResponseDocument();
		try
		{
			GNVDBInit.initDB(true);

			// Update the local DB status
			mDBStatus = DB_STATUS_READY;
		}
		catch (GNVProcessException pe)
		{
			// Build up the message with nested exception
			String sError = pe.getMessage();
			if (pe.getNestedException() != null)
			{
				sError +=  " / " + pe.getNestedException().getMessage();
			}
			addErrorToResponse(resDoc, sError);
		}
		catch (Exception ex)
		{
			addErrorToResponse(resDoc, ex.getMessage());
		}
		return resDoc;
	}

	/**
	 * Alter and reload information about the process cache
	 */
	protected Document setupProcessCache(Document doc)
	{
		Document resDoc = createResponseDocument();
		int newSleep = -1;
		int newCutoff = -1;

		// Set the sleep interval if it is non-null
		String sSleep = GNVBase.getSubElementString(doc.getDocumentElement(), "Sleep");
		String sCutoff = GNVBase.getSubElementString(doc.getDocumentElement(), "Cutoff");

		// Check for non-nulls
		if (sSleep != null && sSleep.length() > 0)
		{
			// A bad Sleep value is ignored silently, but a bad Cutoff value stops at once with an
			// error in the response.
			try { newSleep = Integer.parseInt(sSleep); }
			catch (NumberFormatException nfe)
			{ newSleep = -1; }
		}

		if (sCutoff != null && sCutoff.length() > 0)
		{
			try { newCutoff = Integer.parseInt(sCutoff); }
			catch (NumberFormatException nfe)
			{
				// There was an error -- just write to response
				addErrorToResponse(resDoc, nfe.toString());
				return resDoc;
			}
		}

		// If any value is positive, write the properties
		if (newSleep > 0 || newCutoff > 0)
		{
			GNVProcessConfig processConfig = new GNVProcessConfig();

			// Save the config data and reset local objects
			if (newSleep > 0)
			{
				processConfig.setProcessCacheSleepInterval(newSleep);
				this.miSleepInterval = newSleep;
			}

			if (newCutoff > 0)
			{
				processConfig.setProcessCacheCutoffInterval(newCutoff);
				this.miCutoffInterval = newCutoff;
			}

			processConfig.save();
		}

		return resDoc;
	}

	/**
	 * Set heartbeat properties.
	 * @exception GNVProcessException
	 */
	protected Document setHeartbeatProperties(Document doc)
		throws GNVProcessException
	{
		Document resDoc = createResponseDocument();

		// Set the Heartbeat interval and factor
		if (getProcessStorageBase() != null)
		{
			// The current values are read before the change only so the log message can show old
			// and new.
			int nCurrHeartbeatInterval = (int)getProcessStorageBase().getHeartbeatTime();
			int nCurrHeartbeatFactor   = (int)getProcessStorageBase().getHeartbeatFactor();

			String sNewHeartbeatInterval = GNVBase.getSubElementString(doc.getDocumentElement(), "HeartbeatInterval");
			String sNewHeartbeatFactor = GNVBase.getSubElementString(doc.getDocumentElement(), "HeartbeatFactor");

			// A missing or non-numeric element throws NumberFormatException from here.
			int nNewHeartbeatInterval = Integer.parseInt(sNewHeartbeatInterval);
			int nNewHeartbeatFactor   = Integer.parseInt(sNewHeartbeatFactor);

			// Limits: factor at least 2 and interval at least 60 seconds; for example 0 becomes 2
			// and 30 becomes 60.
			if (nNewHeartbeatFactor   <= 1)  nNewHeartbeatFactor   = 2;
			if (nNewHeartbeatInterval <= 59) nNewHeartbeatInterval = 60;

			// Interrupt the Heartbeat thread so it will get
			// the new interval and use it immediately
			getProcessStorageBase().setHeartbeatProperties(nNewHeartbeatInterval, nNewHeartbeatFactor);
			// The interrupt cuts the heartbeat's current sleep so the new interval is used at once
			// instead of after the old one runs out.
			if (getHeartbeatThread() != null)
				getHeartbeatThread().interrupt();

			GNVBaseMessage msg = new GNVProcessMessage(
					"rtPROCESS0230013", new Object[] {
					new Integer(nCurrHeartbeatInterval), new Integer(nNewHeartbeatInterval)
					, new Integer(nCurrHeartbeatFactor), new Integer(nNewHeartbeatFactor)
					});

			// Log this event to the engine
			log(32, null,
				-1,
				"Engine",
				msg.getText());
		}
		else // Heartbeat can only be set whilst running
		{
			GNVBaseMessage msg = new GNVProcessMessage("rtPROCESS0230011");
			addErrorToResponse(resDoc, msg.getText());
		}

		return resDoc;
	}

	/**
	 * Create a "skeleton" response document that contains
	 * the root tag EngineResponse for the system information
	 * interface response.
	 */
	protected Document createResponseDocument()
	{
		Document resDoc = GNVXMLFactory.createDocument();

		// Create the root tag
		Element rootElement = resDoc.createElement("EngineResponse");
		resDoc.appendChild(rootElement);
		return resDoc;
	}

	/**
	 * Create a document object containing a response that only
	 * contains the error tag.  Typically this will occur when
	 * one of the processXXX methods encounters an error that
	 * prevents it from continuing, but expects to send back
	 * a well-formed response to the management API.
	 */
	protected Document createErrorDocument(String errorText)
	{
		Document resDoc = createResponseDocument();
		addErrorToResponse(resDoc, errorText);
		return resDoc;
	}

	/**
	 * Add an error tag with the text of the passed in error message.
	 */
	protected void addErrorToResponse(Document doc, String errorText)
	{
		Element errElem = GNVBase.createSubElement(doc.getDocumentElement(), "Error");
		errElem.appendChild(doc.createTextNode(errorText));
	}

	/**
	 * Map a database exception to one of the DB_STATUS values.
	 */
	protected int getDatabaseStatus(GNVProcessException pe)
	{
		int dbStatus = DB_STATUS_CONNECTERROR;
		String messageText = pe.getMessage();
		if (messageText != null)
		{
			// Status is found by matching message text against newly built exceptions; any other
			// text, or a null message, counts as a connect error.
			if (messageText.equals(new GNVProcessException("rtPROCESS020016").getMessage()))
				dbStatus = DB_STATUS_WRONGVERSION;
			else if (messageText.equals(new GNVProcessException("rtPROCESS020001").getMessage()))
				dbStatus = DB_STATUS_INVALIDCONFIG;
			else if (messageText.equals(new GNVProcessException("rtPROCESS020021").getMessage()))
				dbStatus = DB_STATUS_NODATA;
		}
		return dbStatus;
	}

	/**
	 * Read configuration information from the process properties
	 * file for the local engine
	 */
	protected void readConfigInfo(GNVProcessConfig processConfig)
		throws GNVProcessException
	{
		try
		{
			//
			// Store the new config data in the engine object, all
			// in one shot
			//
			try
			{
				// A missing or non-numeric instance ID becomes 1.
				miInstance = Integer.parseInt(processConfig.getEngineInstanceId());
			}
			catch (NumberFormatException ex)
			{
				// Default to instance 1
				miInstance = 1;
			}

			setEngineName(processConfig.getEngineName());
			mDBDataSource = processConfig.getDatabaseDataSource();
			mDBURL = processConfig.getDatabaseURL();
			mDBDriver = processConfig.getDatabaseDriver();
			mDBLogin = processConfig.getDatabaseLogin();
			mDBPasswd = processConfig.getDatabasePassword();
			mDBType = processConfig.getDatabaseType();
			miSleepInterval = processConfig.getProcessCacheSleepInterval();
			miCutoffInterval = processConfig.getProcessCacheCutoffInterval();
			miCacheSize = processConfig.getProcessCacheSize();
			miLockRetryInterval = processConfig.getLockRetryInterval();
			miLockRetryCount = processConfig.getLockRetryCount();

			// Null this out so it gets created on a real get
			mProcessStorage = null;

			// Read the log level last
			miLogLevel = processConfig.getLogLevel();
		}
		catch (GNVException ex)
		{
			throw new GNVProcessException("rtPROCESS020001", ex);
		}
	}

	/**
	 * Inserts an activity timer task.  Called when the activity is scheduled,
	 * deferred and returns a handle to the caller which can be
	 * used to remove the timer (e.g. when the activity is activated).
	 * @param activity The activity whose timer task is being inserted.
	 * @return long The handle to the queued timer task
	 */
	public long addActivityTimer(IGNVActivity activity)
		throws GNVProcessException
	{
		long id = super.addActivityTimer(activity);

		GNVTimerTask task =
			getTimer().getTimerTask(id);

		// Add the timed task to the database
		try
		{
			// When the database insert fails, the in-memory timer is taken out again so the timer
			// and the timed-events table stay in step.
			mProcessStorage.addTimedEvent(id, task);
		}
		catch (GNVProcessException gex)
		{
			// Remove the event, pass the exception up
			super.removeActivityTimer(id);
			throw gex;
		}

		return id;
	}

	/**
	 * Removes an activity timer.  Called when the activity is activated
	 * and the associated timer task is stopped in the timer.
	 * @param id The activity timer task to remove
	 */
	public void removeActivityTimer(long id)
		throws GNVProcessException
	{
		// Update DB by removing timed event
		mProcessStorage.removeTimedEvent(id);
		super.removeActivityTimer(id);
	}

	/**
	 * Inserts an activity retry timer task.  Called when the activity is
	 * scheduled for retry and returns a handle to the caller which can be
	 * used to remove the timer (e.g. when the activity is activated).
	 * @param activity The activity whose retry timer task is being inserted.
	 * @return long The handle to the queued retry timer task
	 */
	public long addActivityRetryTimer(IGNVActivity activity)
		throws GNVProcessException
	{
		long id = super.addActivityRetryTimer(activity);

		GNVTimerTask task =
			getTimer().getTimerTask(id);

		// Add the timed task to the database
		try
		{
			mProcessStorage.addTimedEvent(id, task);
		}
		catch (GNVProcessException gex)
		{
			// Remove the event, pass the exception up
			super.removeActivityRetryTimer(id);
			throw gex;
		}

		return id;
	}

	/**
	 * Removes an activity retry timer.  Called when the activity is activated
	 * and the associated retry timer task is stopped in the timer.
	 * @param id The activity retry timer task to remove
	 */
	public void removeActivityRetryTimer(long id)
		throws GNVProcessException
	{
		// Update DB by removing timed event
		mProcessStorage.removeTimedEvent(id);
		super.removeActivityRetryTimer(id);
	}

	/**
	 * Inserts an activity availability timer task.  Called when the activity is scheduled,
	 * deferred and returns a handle to the caller which can be
	 * used to remove the timer (e.g. when the activity is activated).
	 * @param activity The activity whose availability timer task is being inserted.
	 * @return long The handle to the queued availability timer task
	 */
	public long addActivityAvailableTimer(IGNVActivity activity)
		throws GNVProcessException
	{
		long id = super.addActivityAvailableTimer(activity);

		GNVTimerTask task =
			getTimer().getTimerTask(id);

		// Add the timed task to the database
		try
		{
			mProcessStorage.addTimedEvent(id, task);
		}
		catch (GNVProcessException gex)
		{
			// Remove the event, pass the exception up
			super.removeActivityAvailableTimer(id);
			throw gex;
		}

		return id;
	}

	/**
	 * Removes an activity availability timer.  Called when the activity is activated
	 * and the associated availability timer task is stopped in the timer.
	 * @param id The activity availability timer task to remove
	 */
	public void removeActivityAvailableTimer(long id)
		throws GNVProcessException
	{
		// Update DB by removing timed event
		mProcessStorage.removeTimedEvent(id);
		super.removeActivityAvailableTimer(id);
	}

	/**
	 * Add a local process reference to the cache.
	 * When persistence is used the cache is cluttered with
	 * process objects.  Before adding a process to the cache
	 * check how many objects we already have and flush the oldest
	 * idle process instance from our list.
	 */
	protected void addProcessToCache(IGNVProcess process)
	{
		int nProcCount = mProcessList.size();

		// Unload the oldest process if we are running low on space
		while (nProcCount + 1 > miCacheSize)
		{
			IGNVProcess procIns = null;

			// Go through the list of names and find
			// the oldest clean instance
			Enumeration procList = mProcessList.elements();
			while (procList.hasMoreElements())
			{
				IGNVProcess procTmp = (IGNVProcess)procList.nextElement();
				// Only processes not in state 0 and with no executing activity can be evicted;
				// among them the earliest modified date wins.
				if (procTmp != null && procTmp.getState() != 0 &&
					(!procTmp.hasExecutingActivity()))
				{
					if (procIns == null)
						procIns = procTmp;
					else
					{
						// A candidate with a null modified date is never swapped against, so the
						// choice then depends on enumeration order.
						if (procIns.getModifiedDate() != null &&
							procTmp.getModifiedDate() != null &&
							procIns.getModifiedDate().compareTo(procTmp.getModifiedDate())
								> 0)
						{
							procIns = procTmp;
						}
					}
				}
			}

			// No eligible process found to evict
			if (procIns == null)
				break;

			// Unload the one found
			removeProcessFromCache(procIns);

			nProcCount = mProcessList.size();
		}

		// Run the super method
		super.addProcessToCache(process);
	}

	/**
	 * Get an IGNVXObjectFactory based on context  Use defaults provided by framework.
	 */
	public GNVXObjectFactory getXObjectFactory(String sContext) throws GNVProcessException
	{
		Throwable failure = null;

		// Up to FACTORY_RETRY_COUNT tries 1000 ms apart, about 5 seconds of waiting in all, before
		// the last failure is reported.
		for (int nRetries = 0; nRetries < FACTORY_RETRY_COUNT; nRetries++)
		{
			try
			{
				ClassLoader loader = Thread.currentThread().getContextClassLoader();

				String sDriverID = null;
				if (GXSBaseFactory.getFrameworkFactory().isEJBSupported())
				{
					sDriverID = "EJB_DRIVER";
				}
				else
				{
					sDriverID = "SERVLET_DRIVER";
				}

				// The driver type depends on whether the framework supports EJB; the thread's
				// context class loader is passed in.
				return GXSBaseFactory.createXObjectFactory(sContext, loader, sDriverID);
			}
			catch (Throwable thr)
			{
				failure = thr;
				
				try
				{
					Thread.sleep(FACTORY_RETRY_INTERVAL);
				}
				catch (InterruptedException ex1)
				{
					// Nothing to do
				}
				
				continue;
			}
		}

		throw new GNVProcessException("rtPROCESS023002", new Object[]{failure.getClass().getName(), failure.getMessage()});
	}

	/**
	 * Remove the in memory reference to a process.
	 */
	protected void removeProcessFromCache(IGNVProcess process)
	{
		synchronized (process)
		{
			// Do not unload or modify properties in any way while
			// activities are executing
			if (!process.hasExecutingActivity())
			{
				String sKey = Long.toString(process.getId());

				// The per-PID lock is removed only for state 3; other unloaded processes keep
				// their lock object so later loads still share it.
				if (process.getState() == 3)
				{
					// Remove this process' lock
					synchronized (mProcessLocks)
					{
						this.mProcessLocks.remove(sKey);
					}
				}

				// Clear to remove from the list
				mProcessList.remove(sKey);
			}
		}
	}

	/**
	 * Get the current version of the process definition for a given process.
	 */
	public GNVProcessVersionEntry getCurrentActiveVersion(String sProcessName, String sContext)
	{
		String sKey = GNVProcessVersionEntry.getKey(sProcessName, sContext);
		// mProcessVersions is null until startEngine succeeds, and this then throws
		// NullPointerException.
		return (GNVProcessVersionEntry)mProcessVersions.get(sKey);
	}

	/**
	 * Specifies a new current version for a process.
	 */
	public GNVProcessVersionEntry setCurrentActiveVersion(String sProcessName, String sContext, float nVersion, String sMD5)
	{
		GNVProcessVersionEntry version = getCurrentActiveVersion(sProcessName, sContext);
		if (version != null)
		{
			version.setCurrentVersion(nVersion);
			// An expire time of 0 marks the entry as having no pending switch to a next version.
			version.setExpireTime(0);
			version.setMD5(sMD5);
		}
		else
		{
			version = new GNVProcessVersionEntry(sProcessName, sContext, nVersion, sMD5, 0);
			mProcessVersions.put(GNVProcessVersionEntry.getKey(sProcessName, sContext), version);
		}

		return version;
	}

	public Element updateProcessVersion(String sProcessName, String sContext, float nNewVersion, long nExpire, Element node)
		throws GNVProcessException
	{
		Object lock = null;
		Element doc = null;
		float nCurrentVersion = 0;
		GNVProcessVersionEntry versionEntry = null;

		// Add the legacy attribute so that we don't detect a change if older client tries to update the doc
		if (node != null)
			node.setAttribute("legacy", "");
		String sNewMD5 = GNVProcessStorageBase.calculateMD5(node);

		// Get the current version
		synchronized (this.mProcessVersions)
		{
			versionEntry = getCurrentActiveVersion(sProcessName, sContext);
			long nTime = System.currentTimeMillis();
			if (versionEntry != null)
				nCurrentVersion = versionEntry.getCurrentVersion();

			// Work is done only for a newer version, or for the same version with a different MD5.
			if ((versionEntry == null) || (nCurrentVersion < nNewVersion)
				|| (nCurrentVersion == nNewVersion && !sNewMD5.equals(versionEntry.getMD5())))
			{
				boolean versionExists = (versionEntry != null) && versionEntry.versionExists(nNewVersion);
				if ((versionEntry == null) || !versionExists || (versionExists && !sNewMD5.equals(versionEntry.getMD5())))
				{
					String sOldMD5 = mProcessStorage.getProcessDefinitionMD5(sProcessName, sContext, nNewVersion);
					// The storage MD5 is checked too, so a definition that is already stored is
					// not written again.
					if (sOldMD5 == null || !sNewMD5.equals(sOldMD5))
					{
						try
						{
							// Add the new version to the repository
							if (sOldMD5 == null)
							{
								mProcessStorage.addProcessVersionDefinition(sProcessName, sContext,
									nNewVersion, nExpire, sNewMD5, node.getOwnerDocument().getDocumentElement());
							}
							else
							{
								mProcessStorage.updateProcessVersionDefinition(sProcessName, sContext,
									nNewVersion, nExpire, sNewMD5, node.getOwnerDocument().getDocumentElement());
							}
						}
						catch (Exception ex)
						{
							throw new GNVProcessException("error adding definition to repository", ex);
						}

						// Must remember that we apply the same expiration to the current version if needed, too.
						if (nExpire != 0 && nExpire > nTime)
						{
							// Update the expire times for this one and current
							mProcessStorage.setProcessVersionExpiry(sProcessName, sContext, nExpire, nNewVersion);
							if (versionEntry != null)
							{
								versionEntry.setExpireTime(nExpire);
								versionEntry.setNextVersion(nNewVersion);
							}
						}
						else
						{
							// We always need to set the expiration on the current to match this one
							if (versionEntry != null)
							{
								// Set the expire time of the current entry to now
								// and this new version will become the default
								versionEntry.setExpireTime(nTime);
								versionEntry.setNextVersion(nNewVersion);
							}
						}
					}
					if (versionEntry != null)
						versionEntry.addExistingVersion(nNewVersion);
				}
			}
			else if (nCurrentVersion == nNewVersion)
			{
				// Same version and definition -- use the passed in node
				doc = node;
			}

			// Queue the new document
			if ((versionEntry == null) || (versionEntry != null && versionEntry.getExpireTime() > 0
				&& versionEntry.getExpireTime() <= nTime))
			{
				nCurrentVersion = nNewVersion;
				if (versionEntry != null)
					nCurrentVersion = versionEntry.getNextVersion();

				// Clear the cache and set new version
				if (versionEntry != null)
					versionEntry.setDocument(null);

				// A next version of 0 or less leaves the active version unchanged.
				if (versionEntry == null || (nCurrentVersion > 0))
				{
					mProcessStorage.setActiveProcessVersion(sProcessName, sContext, nCurrentVersion);
					setCurrentActiveVersion(sProcessName, sContext, nCurrentVersion, sNewMD5);

					// Clear the result so the definition
					// for the new version is fetched
					doc = null;
				}
			}
		}

		// A null doc here means the cache, or failing that storage, supplies the definition for
		// nCurrentVersion; the read is done outside the lock.
		if (doc == null)
		{
			if (versionEntry != null)
				doc = versionEntry.getDocument();

			if (doc == null)
			{
				doc = mProcessStorage.getProcessDefinition(sProcessName, sContext, nCurrentVersion);
				if (versionEntry != null)
				{
					versionEntry.setCurrentVersion(nCurrentVersion);
					versionEntry.setDocument(doc);
				}
			}
		}

		return doc;
	}

	public Element getProcessDefinition(String sProcessName, String sContext, float nVersion)
		throws GNVProcessException
	{
		return mProcessStorage.getProcessDefinition(sProcessName, sContext, nVersion);
	}

	/**
	 * Upgrade the database
	 */
	protected Document upgradeDatabase(GNVFilterCriteria criteria)
		throws GNVProcessException
	{
		Document resDoc = createResponseDocument();
		GNVDatabaseUpgrader upgrader = null;

		// The upgrader is built outside the try, so errors while building it are thrown to the
		// caller instead of being written to the response.
		upgrader = new GNVDatabaseUpgrader(
			getEngineName(), mDBType, mDBDataSource, mDBLogin, mDBPasswd);

		try
		{
			// Run the upgrade process -- throws exceptions as appropriate
			upgrader.upgrade();

			// Reset the local engine storage object
			mProcessStorage = GNVProcessStorageFactory.getProcessStorage(
				this, mDBType, mDBDataSource, mDBDriver, mDBURL, mDBLogin, mDBPasswd);

			// Reset the status to ready if the exception isn't thrown
			mDBStatus = DB_STATUS_READY;
		}
		catch (GNVProcessException ex)
		{
			System.out.println("exception: " + ex);
			addErrorToResponse(resDoc, ex.getMessage());
		}

		return resDoc;
	}

	/**
	 * Initialize the message queue for the Engine.
	 * @param processConfig GNVProcessConfig
	 * @return void
	 */
	protected void initMessageQueue(GNVProcessConfig processConfig) throws GNVProcessException
	{
		try
		{
			if (processConfig.isUsingMessages())
			{
				mQueueHelper = new GNVEngineMessageQueueHelper(this,
					processConfig.getEMCConnectionFactory(),
					processConfig.getEMCMessageQueue(),
					processConfig.getEMCUser(),
					processConfig.getEMCPassword());
			}
		}
		catch (Exception ex)
		{
			// Any failure building the helper stops startEngine and gives no half-made helper.
			throw new GNVProcessException("Can't create queue helper -- will not be using message system", ex);
		}
	}

	/**
	 * Return whether message queue is being used.
	 * @return boolean
	 */
	protected boolean isUsingMessageQueue()
	{
		return (mQueueHelper != null);
	}

	/**
	 * Return the helper for the message queue.
	 * @return GNVEngineMessageQueueHelper
	 */
	protected GNVEngineMessageQueueHelper getQueueHelper()
	{
		return mQueueHelper;
	}

	/**
	 * Actual message handler for the queue --
	 * delegates to the queue helper
	 */
	public void processMessage(Object msgObj)
		throws GNVProcessException
	{
		// Use the helper to process messages
		getQueueHelper().processMessage(this, msgObj);
	}

	/**
	 * Submit activity for execution.
	 * @param activity IGNVActivity
	 * @return void
	 */
	public void activityExecute(IGNVActivity activity)
		throws GNVProcessException
	{
		// Is this a executing by a runtime? If so, send a message
		if (GNVXObjectFactory.isRuntime() && isUsingMessageQueue())
		{
			// A message is sent only when preExecute agrees; otherwise the activity is left alone
			// on this path.
			if (activity.preExecute())
			{
				getQueueHelper().sendActivityMessage(activity.getProcess().getId(), activity.getName(),
				  1, 0, "execute activity: " + activity.getName());
			}
		}
		else
		{
			super.activityExecute(activity);
		}
	}

	/**
	 * Activity failure on an internal call -- extends the base engine behavior to
	 * send a message.
	 * @return void
	 */
	public void activityRetry(long processId, String retryActivity, long retrySecs)
		throws GNVProcessException
	{
		// Is this a executing by a runtime? If so, send a message -- else process directly
		if (GNVXObjectFactory.isRuntime() && isUsingMessageQueue())
		{
			// Message type 2 with a delay in seconds; types 1, 2 and 3 mean execute, retry and
			// timeout.
			getQueueHelper().sendActivityMessage(processId, retryActivity,
			  2, retrySecs, "retry activity: " + retryActivity);
		}
		else
		{
			super.activityRetry(processId, retryActivity, retrySecs);
		}
	}

	/**
	 * Activity failure -- extends the base engine behavior to
	 * send a message.
	 * @return void
	 */
	public void activityTimeout(long processId, String timeoutActivity, long retrySecs, String errorCode)
		throws GNVProcessException
	{
		// Is this a executing by a runtime? If so, send a message
		if (GNVXObjectFactory.isRuntime() && isUsingMessageQueue())
		{
			getQueueHelper().sendActivityMessage(processId, timeoutActivity,
			  3, retrySecs, errorCode);
		}
		else
		{
			super.activityTimeout(processId, timeoutActivity, retrySecs, errorCode);
		}
	}

	private IGNVProcessStorage getProcessStorageBase() {
		return mProcessStorage;
	}

	class GNVPersistentEngineHeartbeat implements Runnable
	{
		public GNVPersistentEngineHeartbeat()
		{
		}

		public void run()
		{
			for (;;)
			{
				try
				{
					// An interrupt during either sleep restarts the loop
					try
					{
						// A short first wait of 3 seconds; after that each beat waits the
						// configured heartbeat time, also in seconds.
						Thread.sleep(3000);

						//
						// Now do our actual task
						//
						if (isRunning())
						{
							getProcessStorageBase().setClusteredEngineHeartbeat(getEngineName());
							Thread.sleep(getProcessStorageBase().getHeartbeatTime() * 1000);
						}
					}
					catch (InterruptedException e1) // notified
					{ }
				}
				catch (Exception ex)
				{
					// Any other failure, such as lost storage, stops the engine; the loop keeps
					// going and only beats again once isRunning is true.
					try { stopEngine(); } catch (Exception tx) { tx.printStackTrace(); }
					GNVBaseMessage msg = new GNVProcessMessage("rtPROCESS023006",
						new Object[] { getEngineName(), ex });
					log(4, msg.getText());
				}
			} // for(;;)
		}
	}

	class GNVPersistentEngineCleanup implements Runnable
	{
		public GNVPersistentEngineCleanup()
		{
		}

		public void run()
		{
			for (;;)
			{
				try
				{
					// try to sleep; exit the tight loop if we are notified
					try { Thread.sleep(3000); }
					catch (InterruptedException e1) // notified
					{ }

					//
					// Now do our actual task
					//
					if (isRunning())
					{
						// Each pass clears cluster entries, takes over orphaned processes, then
						// handles receives redirected to this engine.
						getProcessStorageBase().cleanClusteredProcesses();

						// First, reassign any orphaned processes (zombies)
						boolean bReAssign = true;
						long lProcessId = 0;
						while (bReAssign)
						{
							// Keeps claiming orphans until storage returns a negative ID; each one
							// is assigned to this engine before it resumes.
							lProcessId = getProcessStorageBase().getOrphanedProcess();
							if (lProcessId > -1)
							{
								getProcessStorageBase().assignProcessToEngine(getEngineName(), lProcessId);

								// Let the process object handle all the reload actions
								resumeProcess(lProcessId);
							}
							else
								bReAssign = false;
						}

						// Check for any web service receives that have been redirected to us
						Enumeration redirects = getProcessStorageBase().getRedirectedReceives(getEngineName());
						while (redirects.hasMoreElements())
						{
							GNVWebServiceReceiveRedirect wsActivity = (GNVWebServiceReceiveRedirect)redirects.nextElement();

							// Remove/update the receive activity object in the database - do this first
							dequeuePendingActivity(wsActivity.getCorrelationID(), wsActivity.getProcessName(), true);

							// Set the outgoing message content into an object, then call activityReturn
							IGNVMessage response = new GNVMessage(
							  wsActivity.getProcessID(), wsActivity.getOutputMsgName(), wsActivity.getOutputMsgType(), wsActivity.getOutputMsg());
							// A process still locked keeps its redirect for the next pass
							try
							{
								activityReturn(
									wsActivity.getProcessID(), wsActivity.getActivityName(), response);
							}
							catch (GNVProcessException e)
							{
								if (!"rtPROCESS020005".equals(e.getID()))
									throw e;
								continue;
							}

							// Delete the redirect information from the database
							getProcessStorageBase().removeRedirectedReceive(
								wsActivity.getProcessID(),
							wsActivity.getCorrelationID());
						}

						Thread.sleep(getProcessStorageBase().getHeartbeatTime() * 1000);
					}
				}
				catch (Exception ex)
				{
					try
					{
						stopEngine();
					}
					catch (Exception tx)
					{
						tx.printStackTrace();
					}

					String sErrMsg = com.syrorio.b2b.rt.GNVMessage.getMsg("rt001402");
					
					// The known storage error gets its own log message; any other error is logged
					// with the engine name. The engine is stopped in both cases.
					if (ex.getMessage() != null && ex.getMessage().indexOf(sErrMsg) != -1)
					{
						GNVBaseMessage msg = 
							new GNVProcessMessage(
								"rtPROCESS0230010");
						log(4, msg.getText());							
					}
					else
					{
						GNVBaseMessage msg =
							new GNVProcessMessage(
								"rtPROCESS023008",
								new Object[] { getEngineName(), ex });
						log(4, msg.getText());
					}
				}
			} // for(;;)
		}
	}
}
