package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageConstants;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnSubprocessExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPendingActivityRecord;
import com.syrorio.b2b.rt.GNVException;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Executor for performing sub-process activity in BPM.
 *
 */
public class GNVSubprocessExecutor
	extends GNVBaseExecutor
	implements IGNVMessageConstants {
	// Process definition "design" doc
	// note the process eithe has:
	//  - IGNVProcess definition, or
	//  - a process component name
	// one or the other.
	private GNVDefnSubprocessExecutor mDefn = null;

	// ID of the process spawned by this activity/executor	
	private long mlProcessId = -1;

	/**
	 * Construct a sub-process executor with the given definition
	 * as the "design" of this executor/activity.
	 */	
	public GNVSubprocessExecutor(GNVDefnSubprocessExecutor psubprocessDefn) {
		mDefn = psubprocessDefn;
	}
	
	/**
	 * Returns the definition.
	 */
	public GNVDefnSubprocessExecutor getDefinition() {
		return mDefn;
	}
	
	/**
	 * Set the ID of the process spawned by this activity
	 */
	private void setProcessId(long prProcessId) {
		mlProcessId = prProcessId;
	}
	
	/**
	 * Get the process Id.  Used when persisting this activity
	 */
	public long getProcessId() {
		return mlProcessId;
	}
	
	/**
	 * Execute this activity.
	 */
	public void execute(IGNVProcess process, IGNVActivity activity, IGNVMessage message) throws GNVProcessException {
		GNVDefnSubprocessExecutor definition = getDefinition();
		
		String     componentName   = definition.getComponentName();
		String     createOperation = definition.getCreateOperation();
		// The return value is discarded.
		definition.getParentActivity();

		try {
			IGNVEngine engine = GNVEngineFactory.getEngine();
			
			// TODO - if this is a child process, restrict access to its subprocesses
			// only for her. Similarly, if this is the root process, don't allow access
			// to a child's subprocess
			IGNVMessage responseMessage = null;
			
			// The operation name is compared case-insensitively. An operation that is neither call
			// nor spawn does nothing and returns without error.
			if (createOperation.equalsIgnoreCase(GNVDefnSubprocessExecutor.getCallOperation()) ) {
				//
				// It is important that the subprocess be created first before
				// we execute the pending activity. This is needed to avoid the corner
				// case that the subprocess does not yet exist while the pending activity
				// executes in a separate thread and wants to "meet/barrier" with
				// the subprocess.
				// 
				long lProcessId = engine.createProcess(process.getXObjectFactory(), process.getId(), componentName, message);
				
				// Record the ID of the process we created in this activity
				setProcessId(lProcessId);
				
				// The return value is discarded.
				message.getName();

				// Enqueue the pending activity... the correlation id is the identifier of this call
				String correlationId = new StringBuffer().append("$PendingSubprocessReturn:").append(lProcessId).toString();

				// Compute timeout date
				Date timeoutDate = null;
				Date startDate = new Date(System.currentTimeMillis());
				long timeoutMillis = activity.getTimeoutPeriodInMillis();
				if (timeoutMillis != 0) {
					// The timeout period in milliseconds is added to startDate. A period of 0
					// means no timeout date.
					timeoutDate = new Date(startDate.getTime() + timeoutMillis);
				}
				
				// To make recovery easier, the subprocess association helper pa needs
				// to know the target activity/correlation ID that requestd the subprocess..
				Document recoveryInfoDoc = GNVPendingActivityRecord.createPendingActivityInfoDoc(
						activity.getName(),
						process.getId(),
						"",
						correlationId,
						"$System",
						"5",
						startDate,
						timeoutDate,
						null,
						null);

				// ..and enqueue it.
				engine.enqueuePendingActivity(
					activity,
					correlationId,
					"",
					new GNVMessage(process.getId(), correlationId, -1, recoveryInfoDoc),
					message);

				// ..and log it.
				StringBuffer logMsg = new StringBuffer(25);
				// The subprocess ID and correlation ID values are appended without closing quotes
				// except the last.
				logMsg.append("Queued activity waiting for subprocess completion: (name=");
				logMsg.append(activity.getName());
				logMsg.append(new StringBuffer().append(", subprocess ID=\"").append(lProcessId).toString());
				logMsg.append(new StringBuffer().append(", correlation ID=\"").append(correlationId).append("\")").toString());
				engine.log(2, process, -1, "", logMsg.toString());

				// Now spawn the process we created
				// TODO - make "call" not immed return? not async like "spawn"?
				engine.spawn(lProcessId);
			}
			else if (createOperation.equalsIgnoreCase(GNVDefnSubprocessExecutor.getSpawnOperation()) ) {
				// Spawn the process
				long lProcessId = engine.createProcess(process.getXObjectFactory(), -1, componentName, message);
				
				// Record the ID of the process we created in this activity
				setProcessId(lProcessId);
				
				responseMessage = engine.spawn(lProcessId);
				
				GNVMessage mess = new GNVMessage(process.getId(), "", responseMessage);
				if (!isInterrupted()) {
					// If interrupted, the spawned child keeps running, but the parent receives no
					// return.
					engine.activityReturn(process.getId(), activity.getName(), mess);
				}
			}
		}
		catch (GNVException e) {
			// Wraps only GNVException. The process ID may already be recorded if the failure came
			// after createProcess.
			throw new GNVProcessException("rtPROCESS017000", e);
		}
	}
	
	/**
	 * Return from a previous invocation of
	 * @link execute() execute().
	 * Used when the activity is pending and its return
	 * is called later.
	 */
	public IGNVMessage activityReturn(
		IGNVProcess parentProcess,
		IGNVActivity activity,
		IGNVMessage outMessage) throws GNVProcessException {
			
		// Marked complete before dequeue and termination, so completion holds even if those steps
		// throw.
		setComplete(true);
		
		long lProcessId = getProcessId();
			
		// In case of call, dequeue the pending activity
		GNVDefnSubprocessExecutor defn = getDefinition();
		String     createOperation = defn.getCreateOperation();
		if (createOperation.equalsIgnoreCase(GNVDefnSubprocessExecutor.getCallOperation())) {
			IGNVEngine engine = GNVEngineFactory.getEngine();
			String correlationId = new StringBuffer().append("$PendingSubprocessReturn:").append(lProcessId).toString();
			// Requires the ID from execute or readState. After a recovery without readState, it
			// would be -1 and match no queue entry.
			engine.dequeuePendingActivity(correlationId, "", true);
		}
		
		// We may need to terminate the childer process...
		if (outMessage.getMessageType() == 2) {
			terminateSubprocess(parentProcess);
		}

		return outMessage;
	}

	/**
	 * If the subprocess was implemented using this activity, then this
	 * activity has to be persisted.
	 */
	public boolean isStateful() {
		// Always persisted so the subprocess ID survives a crash and the pending return can be
		// matched after recovery.
		return true;
	}
	
	/**
	 * Save the state of this activity, i.e., subprocess.
	 */
	public void writeState(Element poNode) throws GNVProcessException {
		// Stored as a decimal string, e.g. "42", and -1 when no subprocess was created yet.
		poNode.setAttribute("SubprocessID", new StringBuffer().append("").append(getProcessId()).toString());
	}
	
	/**
	 * Read in the process ID from the input document node
	 * corresponding to this activity.
	 */
	public void readState(Element poNode) throws GNVProcessException {
		String sProcessId = poNode.getAttribute("SubprocessID");
		// Throws NumberFormatException if the attribute is missing, since getAttribute then yields
		// an empty string.
		setProcessId(Long.parseLong(sProcessId));
	}
	
	/**
	 * Terminates the subprocess created by this activity, if any.
	 */
	private void terminateSubprocess(IGNVProcess parentProcess) throws GNVProcessException {

		// If the id was never assigned, then we can't do much..
		if (getProcessId() == -1) {
			// -1 means execute never created a subprocess.
			return;
		}
		
		// ..otherwise, we need to terminate the subprocess
		IGNVEngine engine = GNVEngineFactory.getEngine();
		engine.terminate(getProcessId());
	}
}
