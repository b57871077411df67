package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcessActivityEvent;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * The IGNVProcess interface is the client view of a process. A Process is the
 * implementation of the definition of the business process. It exposes methods
 * available to remote clinets invoking a Business Process definition via the
 * ProcessComponent.
 */

public interface IGNVProcess extends IGNVProcessObject {
  /**
   * Process status. This is a process that has not been started yet.
   */
  public final static int S_NOTEXISTINGYET = 0;

  /**
   * Process status.
   */
  public final static int S_RUNNING = 1;

  /**
   * Process status.
   */
  public final static int S_SUSPENDED = 2;

  /**
   * Process status. This is a process that has been completed.
   */
  public final static int S_NOTEXISTINGANYMORE = 3;

  /**
   * Returns the enumeration of IGNVActivity objects that belong to the process.
   * @return Enumeration of IGNVActivity objects that belong to the process.
   */
  Enumeration getActivities();

  /**
   * Returns the iteration of IGNVControlLink objects that belong to the
   * process.
   * @return Iterator of IGNVControlLink objects that belong to the process.
   */
  Iterator getControlLinks();

  /**
   * Returns the iteration of IGNVDataLink objects that belong to the process.
   * @return Iterator of IGNVDataLink objects that belong to the process.
   */
  Iterator getDataLinks();

  /**
   * Get all ServiceProvider's for this process
   * @return An iteration of ServiceProvider's
   */
  Enumeration getServiceProviders();

  /**
   * Adds the given IGNVMessage object to the process.
   * @param message Message to be added
   * @return The name of the message
   */
  String addMessage(IGNVMessage message);

  /**
   * Removes the IGNVMessage object from the process.
   * @param name Name of Message to be removed
   */
  void removeMessage(String name);

  /**
   * Get message with given the name
   * @param name Name of Message to be obtained
   * @return Message object
   */
  IGNVMessage getMessage(String name);

  /**
   * Checks for the existence of the given message
   * @param name Name of Message
   * @return True if message was found
   */
  boolean hasMessage(String name);

  /**
   * Returns an enumeration of IGNVMessage objects that belong to the process.
   * @return An iteration of IGNVMessage objects
   */
  Enumeration getMessages();

  /**
   * Returns the process ID
   * @return Process ID
   */
  long getId();

  /**
   * Returns the version of the process definition that was used to create the
   * process instance.
   * @return Returns the version of the process
   */
  float getVersion();

  /**
   * Get the runtime context of the process.
   * @return Returns the context of the process
   */
  String getContext();

  /**
   * Returns the creation date
   * @return Creation date
   */
  Date getCreationDate();

  /**
   * Returns the last modfied date
   * @return Modified date
   */
  Date getModifiedDate();

  /**
   * Sets the last modgfied date
   * @param date Date
   */
  void setModifiedDate(Date date);

  /**
   * Return the parent process ID (is this process is flagged as a subprocess).
   * @return Parent process id
   */
  long getParentId();

  /**
   * Returns the source of the message flow.
   * @return The source of the message flow.
   */
  IGNVMessageSet getFlowSource();

  /**
   * Returns the sink of the message flow.
   * @return The sink of the message flow.
   */
  IGNVMessageSet getFlowSink();

  /**
   * Returns the state of the process instance.
   * @return One of the S_ process status constants
   */
  int getState();

  /**
   * Complete the given activity. This will create the required messages and
   * determine whether there are more activities ready to be executed. This
   * method shall save the state of the process. If necessary it will also
   * update the state of the parent process this is a subprocess.
   * @param activity The activity that is to be completed
   * @throws GNVProcessException Thrown if an error occurs
   */
  void activityComplete(IGNVActivity activity) throws GNVProcessException;

  /**
   * Complete the given subprocess. Receive the returning message and brun
   * outgoing control links.  This will save the parent process state.
   * @param message The message that is to be received
   * @throws GNVProcessException Thrown if an error occurs
   */
  void subprocessComplete(IGNVMessage message) throws GNVProcessException;

  /**
   * Invoke the ServiceProvider for this process, without starting the process
   * object.  Since this involves invoking a way to achieve orchestration, the
   * caller must synchronously wait for the return.
   * @return The reply IGNVMessage from the ServiceProvider
   * @throws GNVProcessException Thrown if an error occurs
   */
  IGNVMessage call() throws GNVProcessException;

  /**
   * Like call(), but also start the process object. Caller must wait to get
   * the reply from process.
   * @return The reply IGNVMessage from the Process
   * @throws GNVProcessException Thrown if an error occurs
   */
  IGNVMessage spawn() throws GNVProcessException;

  /**
   * Resume a suspended process. A process in the running state will remain
   * unaffected.
   * @throws GNVProcessException Thrown if an error occurs
   */
  void resume() throws GNVProcessException;

  /**
   * Suspend a running process. A process in the suspended state will remain
   * unaffected.
   * @throws GNVProcessException Thrown if an error occurs
   */
  void suspend() throws GNVProcessException;

  /**
   * Return the current state of the process in a text buffer (in XML format).
   * @return The current state of the process
   * @throws GNVProcessException Thrown if an error occurs
   */
  String inquire() throws GNVProcessException;

  /**
   * Terminate the process. This will remove all activity instances and removes
   * process storage, then terminates the process thread.
   * @throws GNVProcessException Thrown if an error occurs
   */
  void terminate() throws GNVProcessException;

  /**
   * Returns the IGNVActivity object with the given name that belongs to the
   * process
   * @param name The name of the activity
   * @return The IGNVActivity object with the given name under the process
   */
  IGNVActivity findActivity(String name);

  /**
   * Returns a join condition evaluator if it was defined in the process
   * definition, null otherwise.
   * @return IGNVJoinConditionEvaluator object
   */
  IGNVJoinConditionEvaluator getJoinConditionEvaluator();

  /**
   * Get the component handling the process
   * @return The process component
   */
  GNVProcessComponent getComponent();

  /**
   * Adds a process monitoring listener for process events.
   * @param listener IGNVProcessListener object to be added
   */
  void addListener(IGNVProcessListener listener);

  /**
   * Removes a process monitoring listener.
   * @param listener IGNVProcessListener object to be removed
   */
  void removeListener(IGNVProcessListener listener);

  /**
   * Send a process event to the registered listeners.
   * @param e Process event triggered
   */
  void fireEvent(IGNVProcessEvent e);

  /**
   * Adds an activity listener for process activity events.
   * @param listener IGNVProcessActivityListener object to be added
   */
  void addActivityListener(IGNVProcessActivityListener listener);

  /**
   * Removes an activity listener for process activity events.
   * @param listener IGNVProcessActivityListener object
   */
  void removeActivityListener(IGNVProcessActivityListener listener);

  /**
   * Notify all subscribers after an event has occured.
   * @param e Process activity event triggered
   */
  void fireActivityEvent(GNVProcessActivityEvent e);

  /**
   * Check if this process is a subprocess
   * @return True if this is a subprocess
   */
  boolean isSubprocess();

  /**
   * Returns true if this process is running.
   * @return Returns true is this process is runnign
   */
  boolean isRunning() throws GNVProcessException;

  /**
   * Set the number of actively executing activities under this process.
   * @param delta The number to increment the total by
   */
  void changeExecutingActivityCount(int delta);

  /**
   * Check if this process has a currently executing activity thread.
   * @return Returns true if there is a currently execution activity
   */
  boolean hasExecutingActivity();

  /**
   * Returns the session-safe XObjectFactory for this process
   * @return XObjectFactory object
   */
  GNVXObjectFactory getXObjectFactory();

  /**
   * Called from an activity when it has finished executing.  This method is
   * called before activityComplete(). Since its a callback from the activity
   * thread, it may not clean up the thread object(or else it will deadlock).
   * @param activity IGNVActivity to be executed
   * @throws GNVProcessException Thrown if an error occurs
   */
  void activityExecutionComplete(IGNVActivity activity)
    throws GNVProcessException;

  /**
   * This method will bypass the IGNVProcess.Q_CACHE call to getState() and
   * perform a straight write back directly using IGNVProcess.Q_STORE.
   * @param parent The parent element to write the state details
   * @throws GNVProcessException Thrown if an error occurs
   */
  void writeStateNotLoaded(Element parent) throws GNVProcessException;
}
