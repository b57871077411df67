package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessFaultFactory;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageConstants;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnSynchSubprocessesExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcessActivityEvent;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs one merge activity that waits on several subprocesses. A pending merge is queued per
 * subprocess id, and each returning subprocess is merged into a shared merge document until the
 * pending count reaches zero.
 */
public class GNVSynchSubprocessesExecutor extends GNVBaseExecutor
                                   implements IGNVMessageConstants
{
  // The SynchSubprocess activity definition object
  private GNVDefnSynchSubprocessesExecutor mDefn = null;
  // The list of subprocess ids currently executing
  private long[] mPids = null;
  // The number of pending threads
  private int miPendingCount = 0;
  // Flag for if any of the subprocesses succeeded
  private boolean mbAllSubprocessesFailed = true;
  
  public GNVSynchSubprocessesExecutor(GNVDefnSynchSubprocessesExecutor defn)
  {
    super();
    mDefn = defn;
  }

  /**
  * @see com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor#execute(IGNVProcess, IGNVActivity, IGNVMessage)
  */
  public void execute(IGNVProcess process,
                      IGNVActivity activity,
                      IGNVMessage prevActResponse)
    throws GNVProcessException
  {
    IGNVEngine engine = GNVEngineFactory.getEngine();
    try 
    {
      // Initialize the merge document
      IGNVMessage msgMergeDoc = initMergeDocument(process, activity, prevActResponse);
      process.addMessage(msgMergeDoc);

      StringBuffer buffer = new StringBuffer(25);
      buffer.append("Activity (name=");
      buffer.append(activity.getName());
      buffer.append(") initalized merge document (name=");
      buffer.append(msgMergeDoc.getName());
      buffer.append("):\n");
      buffer.append(msgMergeDoc.toXML());
      engine.log(2, process, -1,
                 null, buffer.toString());

      // Get the Process ids of the executing subprocesses
      mPids = getProcessIDs(process, prevActResponse.getName());

      // Synchronize the subprocess execution
      synchronized(process)
      {
        // Now enqueue pending merge activities for each subprocess
        for (int i = 0; i < mPids.length; i++)
        {
          // If we have been completed or interrupted, then don't go on
          if (isComplete() || isInterrupted())
            break;

          // -1 marks an id that would not parse. No merge is queued for it, and it was never
          // counted as pending.
          long lPid = mPids[i];
          if (lPid != -1)
          {
            // Enqueue a pending merge activity
            enqueuePendingMergeActivity(process, activity, prevActResponse, lPid);

            // Now check state of the Subprocess and initiate return if it's not active.
            // The state of the subprocess could be completed during this cycle
            int iPState = engine.getState(lPid);
            // A subprocess that already finished before its pending merge was queued would never
            // send a return, so the return is driven directly here. State 3 is treated as
            // finished.
            if (iPState == 3)
            {
              // Find the result message
              IGNVMessage msgPResult = engine.getMessage(lPid,
                                                          engine.getProcessResultMessageName(lPid));
              engine.log(1, process, -1,
                         activity.getName(),
                         "Subprocess (id=" + lPid + ") executing return for Activity (name= "
                         + activity.getName() + ")");

              activity.activityReturn(msgPResult);
            }
          }
        }
      }
    }
    catch (GNVException gne)
    {
      throw new GNVProcessException("rtPROCESS018006", new Object[] {process.getName()}, gne);
    }
  }

  /**
  * @see com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor#activityReturn(IGNVProcess, IGNVActivity, IGNVMessage)
  */
  public IGNVMessage activityReturn(IGNVProcess process,
                           IGNVActivity activity,
                           IGNVMessage message)
    throws GNVProcessException
  {
    IGNVMessage msgOutput = null;

    // If this comes from the parent process itself with message type 2,
    // then just forward to the base class for default processing
    if ((process.getId() == message.getProcessId())
        &&
        (message.getMessageType() == 2))
    {
      msgOutput = super.activityReturn(process, activity, message);
    }
    else
    {
      // This is a pending merge activity for an executing subprocess.

      // OK, Synchronize, these merges should be synchronized
      synchronized(process)
      {
        IGNVEngine engine = GNVEngineFactory.getEngine();

        // Get the correlation id of the Pending Activity
        long lSubProcessId = message.getProcessId();
        // Must match the correlation id built in enqueuePendingMergeActivity, or the pending merge
        // is never found.
        String sCorrelationId = "$PendingSubprocessReturn:" + lSubProcessId;

        // Dequeue the pending merge activity for this subprocess
        IGNVPendingActivityRecord actPendMerge = engine.dequeuePendingActivity(sCorrelationId, "", true);
        // No pending record means this merge was already consumed or cleared, for example after a
        // fail-fast fault. The return is then ignored and null is returned.
        if (actPendMerge != null)
        {
          // Log a message indicating merge
          engine.log(1, process, -1,
                     activity.getName(),
                     "Executing pending merge (id=" + sCorrelationId +
                     " for Subprocess (pid=" + lSubProcessId + ")");

          // Perform the merge
          msgOutput = mergeSubprocess(process, activity,
              actPendMerge.getInputMessage(),
              process.getMessage(activity.getMessageSet().getOutputMessage()),
              lSubProcessId);
        }
      }
    }

    return msgOutput;
  }

  /**
  * Merges the output of a subprocess into a merge document
  * @param process the executing process
  * @param activity the subprocess activity being merged
  * @param prevActResponse the previous activity response
  * @param mergeDocument the result of previous merges
  * @param subProcessId the id of the executing subprocess
  *
  * @return the new merge document
  */
  public synchronized IGNVMessage mergeSubprocess(IGNVProcess process, IGNVActivity activity,
                  IGNVMessage prevActResponse, IGNVMessage mergeDocument, long subProcessId)
    throws GNVProcessException
  {
    IGNVMessage msgOutputDocument = null;
    GNVActionComponent mergeComponent = null;
    IGNVEngine engine = GNVEngineFactory.getEngine();

    // Get the fault handling mode so we can determine how to react.
    // Failure on any always presents the first message encountered
    String faultHandlingMode = mDefn.getFaultHandlingMode();
    // Get the subprocess return
    String processResultMessageName = engine.getProcessResultMessageName(subProcessId);
    IGNVMessage subprocessResultDocument = engine.getMessage(subProcessId, processResultMessageName);

    // Log the arriving merge document
    StringBuffer buffer = new StringBuffer(25);
    buffer.append("Received subprocess output(pid=");
    buffer.append(subProcessId);
    buffer.append("):\n");
    buffer.append(subprocessResultDocument.toXML());
    engine.log(2, process, -1,
               activity.getName(), buffer.toString());

    // Log the original incoming merge document
    buffer = new StringBuffer(25);
    buffer.append("Merging subprocess output with merge document(name=");
    buffer.append(mergeDocument.getName());
    buffer.append("):\n");
    buffer.append(mergeDocument.toXML());
    engine.log(2, process, -1,
               activity.getName(), buffer.toString());

    // The count comes from parsed ids. Each merge consumes one, and it never goes below zero, so
    // extra or repeated returns cannot make it negative.
    if (miPendingCount > 0)
      miPendingCount--;

    try
    {
      // If the processResultMessageName ends with "_SystemFault" then there was a fault.
      // The way KE specifies a fault is to surround it with a message tag based on the
      // name of the subprocess activity.
      if (processResultMessageName.endsWith("_SystemFault"))
      {
        // There is a system fault here, so we will handle based on how we were told to operate.
        if (faultHandlingMode.equals("Fail on Any Fault"))
        {
          // must clear all pending merge activities from PENDING_ACTIVITIES table
          removePendingItemsFromQueue(process, mPids);
          process.removeMessage(mergeDocument.getName());

          // This is always the first one encountered, since we must be the only thread here.
          // Just wrap the result document in the merge document reference.
          msgOutputDocument = new GNVMessage(process.getId(), mergeDocument.getName(), subprocessResultDocument);
          // Clear the pending count if there was an error
          miPendingCount = 0;

        }
        else if (miPendingCount == 0 && mbAllSubprocessesFailed)
        {
          // The last subprocess has returned and none of them succeeded, so report a system fault
          GNVMessage msgFault = GNVProcessFaultFactory.createSystemFault(
              new GNVException("rtPROCESS018000", new Object[] { activity.getName() }), activity, process);
          msgOutputDocument = new GNVMessage(process.getId(), mergeDocument.getName(), msgFault);
        }
        else
        {
          msgOutputDocument = mergeDocument;
        }
      }
      // there was no fault coming back, so do the merge as usual
      else
      {
            IGNVMessage componentInput = null;
            // Now get ready to set the input document for the Merge component.
            // The subprocess result document is in the first slot.
            // The fragment from the input merge doc will go in slot 2.

            createMergeComponent(subprocessResultDocument,
                                 mergeDocument, prevActResponse);
            // Create a new Merge Component of configured type / name
            // Then get the input fragment and set it into that slot
            mergeComponent = createMergeComponent(subprocessResultDocument,
                                                  mergeDocument, prevActResponse);


            // Fire a MERGE_COMPONENT_CREATED event
            GNVProcessActivityEvent evtMergeComp = new GNVProcessActivityEvent(activity, process, 1, mergeComponent);
            process.fireActivityEvent(evtMergeComp);
            // If no one else handled it, then execute the merge component
            if (!evtMergeComp.isHandled())
              // OK, run the transformation, whether an XSL, BVT or Procl
              ((GNVActionComponent) mergeComponent).execute();

            // We have a new merged documemnt as the component's output document
            msgOutputDocument = getComponentOutput(process, activity, mergeComponent);

            // Make sure we clear our participation failure flag here
            mbAllSubprocessesFailed = false;

            // Now be sure we remove the original input document and put the new one in place.
            process.removeMessage(mergeDocument.getName());

            // Add the new merge message into the process
            process.addMessage(msgOutputDocument);

                  // Log the new merge document
                  StringBuffer buffer1 = new StringBuffer(25);
                  buffer1.append("\n");
                  buffer1.append("Merged subprocess (pid=");
                  buffer1.append(subProcessId);
                  buffer1.append("):\n");
                  buffer1.append(msgOutputDocument.toXML());
                  engine.log(2, process, -1,
                             activity.getName(), buffer1.toString());
      } // end if fault
    } // end try
    catch (Exception e)
    {
      // Set the pendingCount back to 0 so we end, but this is a fatal fault, so
      // must clear all pending merge activities from PENDING_ACTIVITIES table
      miPendingCount = 0;
      removePendingItemsFromQueue(process, mPids);
      
      GNVMessage msgFault = GNVProcessFaultFactory.createSystemFault( new GNVProcessException("rtPROCESS018001",e), activity, process);
      msgOutputDocument = new GNVMessage(process.getId(), mergeDocument.getName(), msgFault);
    } // end catch
    
    // If no more pending, then complete the activity
    if (miPendingCount == 0)
    {
      // Remove the merge message from the final message
      process.removeMessage(msgOutputDocument.getName());
      setComplete(true);
    }
    
    GNVProcessActivityEvent evtEndDoc = new GNVProcessActivityEvent(activity, process, 2);
    process.fireActivityEvent(evtEndDoc);
    
    // Fire an exec_start if there are other threads
    if (getPendingCount() > 0)
    {
      GNVProcessActivityEvent evtExecStart2 = new GNVProcessActivityEvent(activity, process, 1);
      process.fireActivityEvent(evtExecStart2);
    }
    
    return msgOutputDocument;
  }

  /**
  * Creates the initial merge document.
  * @return the new merge document
  */
  private IGNVMessage initMergeDocument(IGNVProcess process, IGNVActivity activity, IGNVMessage prevActResponse)
  {
    GNVMessage msgRet = null;
    String sMsgName = mDefn.getParentActivity().getOutputMessageName();
                      // Get the Activity's Output Message Name
    // Default the new document name
    if (null == sMsgName || sMsgName.length() == 0)
       sMsgName = activity.getName() + "Output";

    // Create a new message passing for the default document
    msgRet = new GNVMessage(process.getId(), sMsgName, 1);                  

    Document docMerge = msgRet.getDocument();

    // Now this is tricky, the reset of the merge document is exactly the first input document
    // to the subprocess activity.
    // prevActResponse is always message type 1, but also always has only one tag "Inputn"
    // We must iterate until we find a tag that represents the merge document
    Element part = prevActResponse.getPart("Input1");
    if (null != part)
    {
      Element[] subElements = GNVBase.getSubElements(part);
      if ((subElements != null) && (subElements.length > 0))
      part = subElements[0];
    }

    if (null != part)
    {
      NodeList list = part.getChildNodes();
      Element childnode = null;
      // The first child element found is stored but never used. Only the part itself is placed
      // into the merge document.
      for (int i = 0; i < list.getLength(); i++)
      {
        if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
        {
          childnode = (Element)list.item(i);
          break;
        }
      }
      msgRet.setPart("Output", part);
    }
    else // there is no details in this document.  Just add the output tag.
    {
      Element elOutput = docMerge.createElement("Output");
      docMerge.getDocumentElement().appendChild(elOutput);
    }
    return msgRet;
  }

  /**
  * Extracts the portion of the component's output belonging to the parent activity (this activity)
  * @param process the executing process
  * @param activity the subprocess activity
  * @param component Action component instance just run
  */
  private IGNVMessage getComponentOutput(IGNVProcess process, IGNVActivity activity, GNVActionComponent component)
  {
    GNVMessage msgOutput = null;

    // Get the output message name of the current activity
    String sMsgName = mDefn.getParentActivity().getOutputMessageName();

    // Default the output message name
    if (null == sMsgName || sMsgName.length() == 0)
       sMsgName = activity.getName() + "Output";

    // Create a new message
    msgOutput = new GNVMessage(process.getId(), sMsgName, 1);

    // Now make a "dummy" wrapper "Output" tag.  This is consistent with all other activities.
    Node nodeDummy = msgOutput.getDocument().createElement("Output");
    msgOutput.getDocument().getDocumentElement().appendChild(nodeDummy);
    // Import the entire component output into the dummy wrapper
    Element elemRootTag = component.getOutputDocument().getDocument().getDocumentElement();
    if (elemRootTag != null)
    {
      Node nodeRoot = GNVXMLFactory.importNode(nodeDummy.getOwnerDocument(), elemRootTag, true);
      nodeDummy.appendChild(nodeRoot);
    }

    // Return the new merge document
    return msgOutput;
  }

  /**
  * Extracts the Process IDs from the incoming message.
  * @param process the executing process
  * @param messageName the incoming message name
  * @return array of Process IDs
  */
  private long[] getProcessIDs(IGNVProcess process, String messageName)
    throws GNVProcessException
  {
    long[] aPids = null;

    Element elemPids = null;
    Object objPidNodeSet = null;

    try
    {
      // Get the message that should have the list of subprocess IDs
      IGNVMessage xmlMessage = process.getMessage(messageName);
      objPidNodeSet = xmlMessage.evaluateObjectXPath(process.getComponent(), mDefn.getSubProcessList());
    }
    catch (GNVException npe)
    {
      // The subprocess list could not be evaluated against the message
      throw new GNVProcessException("rtPROCESS018005", new Object[] { mDefn.getSubProcessList() }, npe);
    }

    // Another check making super sure we have the nodelist we need
    if (objPidNodeSet instanceof NodeList)
    {
      NodeList nodelistPids = (NodeList)objPidNodeSet;
      // The array length equals the node count, so non-element nodes leave a 0 entry. Those
      // entries are not counted in the pending count, but they still get a merge queued.
      aPids = new long[nodelistPids.getLength()];
      for (int i = 0; i < nodelistPids.getLength(); i++)
      {
        if (nodelistPids.item(i) instanceof Element)
        {
          String sPidString = GNVBase.getElementString((Element) nodelistPids.item(i));
          try
          {
            // Now try to turn it into a Long
            aPids[i] = Long.parseLong(sPidString);
            // The pending count accumulates here and is not reset first, so any count left over
            // from earlier is added to.
            miPendingCount++;
          }
          catch (java.lang.NumberFormatException nfe)
          {
            // -1 is the sentinel for an unparsable id and is skipped when merges are queued.
            aPids[i] = -1L; // a value of all F's
          }
        }
      }
    }

    return aPids;
  }

  /**
  * Creates the Merge Component of configured type and name
  * and sets the input documents
  * @param msgPResult the subprocess result message
  * @param msgMergeDocument the result of previous merges (or the activity response)
  * @param msgPrevActResponse the previous activity response
  * @return the new Action Component instance
  */
  private GNVActionComponent createMergeComponent(IGNVMessage msgPResult,
                                                 IGNVMessage msgMergeDocument,
                                                 IGNVMessage msgPrevActResponse)
    throws GNVProcessException
  {
    GNVActionComponent component = null;

    String sCompType = mDefn.getMergeComponentType();
    String sCompName = mDefn.getMergeComponentName();
    
    Object pNamePart = null;

    component = createComponent(sCompType, sCompName);

    // We expect the merge component to have two or more inputs, so verify
    int nInputs = component.getInputDocCount();
    // Input 0 is the subprocess result and input 1 is the merge document. A component with fewer
    // inputs cannot merge.
    if (nInputs < 2)
    {
      throw new GNVProcessException("rtPROCESS018003");
    }

    // Always set the subprocess result document as the first input document of the component
    component.setInputDoc(0, mapSourceToTargetDocument(msgPResult, "Output", "Input"));
    // Always set the msgMergeDocument document as the second input document of the component
    component.setInputDoc(1, mapSourceToTargetDocument(msgMergeDocument, "Output", "Input1"));

    if (nInputs >= 3)
    {
      // Inputs 2 and above come from Input2, Input3 and so on of the previous response. A missing
      // part is an error, but a part with no child element leaves that input unset.
      for (int i = 2; i < nInputs; i++)
      {
        // Refer to the inputn part of the previous activity response
        pNamePart = msgPrevActResponse.getPart(new StringBuffer().append("Input").append(i).toString());
        // If that part exists, set it as the input doc
        
        if (pNamePart != null)
        {
          // if the part contains any subelements, then use the first one
          Element[] elemTars = GNVBase.getSubElements((Element)pNamePart);

          if (elemTars.length > 0)
          {
            Document doc = GNVXMLFactory.createDocument();
            Node elemMergeFrag = GNVXMLFactory.importNode(doc, elemTars[0], true);
            doc.appendChild(elemMergeFrag);
            component.setInputDoc(i, doc);
          }
        }
        else  // required part was not found.
        {
          throw new GNVProcessException("rtPROCESS018003");
        }
      }
    }

    return component;
  }

  /**
   * Returns a document rooted at the first child element of the named part. The new root element
   * is created but never attached, so the target root name has no effect. A missing part gives an
   * empty document.
   */
  private Document mapSourceToTargetDocument(IGNVMessage msgPrevActResponse, String sOldRoot, String sNewRoot)
  {
    Object pNamePart = msgPrevActResponse.getPart(sOldRoot);
    Document doc = GNVXMLFactory.createDocument();
    Element newRoot = doc.createElement(sNewRoot);
    if (pNamePart == null)
      return doc;
    
    NodeList nlist = ((Node)pNamePart).getChildNodes();
    if (nlist != null)
    {
      for (int i = 0; i < nlist.getLength(); i++)
      {
        Node node1 = nlist.item(i);
        if (node1.getNodeType() == Node.ELEMENT_NODE)
        {
          Node elemMergeFrag = GNVXMLFactory.importNode(doc, node1, true);
          doc.appendChild(elemMergeFrag);
          return doc;
        }
      }
    }
    return doc;
  }

  /**
  * Helper method for creating an Action Component instance of the given type and name
  */
  private GNVActionComponent createComponent(String sType, String sName)
    throws GNVProcessException
  {
    GNVActionComponent component = null;
    GNVXObjectFactory objFactory = mDefn.getXObjectFactory();

    try
    {
      component = (GNVActionComponent) objFactory.createXObjectByName(sType, sName);
    }
    catch (GNVException e)
    {
      throw new GNVProcessException("rtPROCESS018002", new Object[] { sName, sType }, e);
    }
    finally
    {
      // If the factory has chosen to cache this component then add it to the componentCache
      if (GNVXObjectFactory.isRuntime() && component != null)
        GNVXObjectFactory.addToComponentCache((GNVActionComponent) component);
    }
    return component;
  }

  /**
  * Creates a pending merge activity waiting on subprocess
  * to complete
  */
  private void enqueuePendingMergeActivity(IGNVProcess process,
                                                   IGNVActivity activity,
                                                   IGNVMessage prevActResponse,
                                                   long lPid)
    throws GNVProcessException
  {
    IGNVEngine engine = GNVEngineFactory.getEngine();

    mDefn.getParentActivity();
    Date dateStart = new Date(System.currentTimeMillis());
    Date dateEnd = null;
    long lPeriod = activity.getTimeoutPeriodInMillis();
    if (0 != lPeriod)
      dateEnd = new Date(dateStart.getTime() + lPeriod);    // might not be right

    // Generate the correlation id of the pending activity
    String sCorrelationId = "$PendingSubprocessReturn:" + lPid;
    // Now queue a pending activity.
    String pendingActivityDocName = "$PendingActivity" + ':' + process.getId() + '_' + activity.getName();
    Document docPendInfo = GNVPendingActivityRecord.createPendingActivityInfoDoc(
                                                                           activity.getName(),
                                                                           process.getId(),
                                                                           "",
                                                                           sCorrelationId,
                                                                           "$System",
                                                                           "5",
                                                                           dateStart,
                                                                           dateEnd,
                                                                           null,
                                                                           null);

    GNVMessage docPendInfoMsg = new GNVMessage(process.getId(), pendingActivityDocName,
                                      -1, docPendInfo);
    engine.enqueuePendingActivity(activity, sCorrelationId, "", docPendInfoMsg, prevActResponse);

    StringBuffer buffer = new StringBuffer(25);
    buffer.append("Queued merge activity waiting for subprocess completion: (");
    buffer.append("subprocess ID=\"" + lPid + "\"");
    buffer.append(", correlation ID=\"" + sCorrelationId + "\")");
    
    engine.log(2, process, -1,
               activity.getName(), buffer.toString());
  }

    /**
    * Removes all linked merge activities from the pending activity queue
    * 
    * @param process the executing process
    * @param pids the list of pending proces ids to remove from the queue
    */
    private void removePendingItemsFromQueue(IGNVProcess process, long[] pids)
    {
        if (pids == null)
            return;

        try
        {
            IGNVEngine engine = GNVEngineFactory.getEngine();

            for (int i = 0; i < pids.length; i++)
            {
                long lPid = pids[i];
                String sCorrelationId = "$PendingSubprocessReturn:" + lPid;
                // The engine keeps no reference to the merge records removed here. Only their info
                // message is also dropped from the process.
                IGNVPendingActivityRecord actPendMerge = engine.dequeuePendingActivity(sCorrelationId, "", true);
                // must remove this message from the process
                if(actPendMerge != null && actPendMerge.getPendingActivityInfo() != null) 
                        process.removeMessage(actPendMerge.getPendingActivityInfo().getName());
            }
        } catch (GNVProcessException e1)
        {
        }
    }

  /**
  * @see com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor#writeState(Element)
  */
  public void writeState(Element elem)
    throws GNVProcessException
  {
    elem.setAttribute("pendingCount", "" + miPendingCount);
    elem.setAttribute("allSubprocessesFailed", "" + mbAllSubprocessesFailed);
  }

  /**
  * @see com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor#readState(Element)
  */
  public void readState(Element elem)
    throws GNVProcessException
  {
    String sPendingCount = elem.getAttribute("pendingCount");
    String sSubprocessesFailed = elem.getAttribute("allSubprocessesFailed");
    // Throws NumberFormatException if pendingCount is missing. A missing flag reads as false.
    setPendingCount(Integer.parseInt(sPendingCount));
    setAllSubprocessesFailed(Boolean.valueOf(sSubprocessesFailed).booleanValue());
  }

  /**
  * @see com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor#isStateful()
  */
  public boolean isStateful() { return true; }

  public void setPendingCount(int pendingCount)
  {
    miPendingCount = pendingCount;
  }

  public int getPendingCount()
  {
    return miPendingCount;
  }

  public void setAllSubprocessesFailed(boolean bFlag)
  {
    mbAllSubprocessesFailed = bFlag;
  }
}
