/*
 * Parks an activity to wait for a later message instead of producing output directly. execute
 * evaluates correlation, addressee and priority XPaths against the previous response and builds a
 * pending-activity info document with a start time and an optional deadline. It then enqueues that
 * document with the engine, keyed by the correlation value and the process name; execute itself
 * never calls activityReturn.
 */
package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageConstants;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceInExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPendingActivityRecord;

import java.util.Date;

import org.w3c.dom.Document;

public class GNVWebServiceInExecutor extends GNVBaseExecutor 
                               implements IGNVMessageConstants
{

  GNVDefnWebServiceInExecutor mDefnActivity = null;

  public GNVWebServiceInExecutor(GNVDefnWebServiceInExecutor defn)
  {
    super();
    mDefnActivity = defn;
   
  }

  public void execute(IGNVProcess process,
                      IGNVActivity activity,
                      IGNVMessage msgPrevActResponse)
    throws GNVProcessException
  {
    try 
    {
		IGNVEngine engine = GNVEngineFactory.getEngine();
		// Create a Pending Activity Record
		String sName = mDefnActivity.getParentActivity().getName();
		Date dateStart = new Date(System.currentTimeMillis());
        String sMessageName = msgPrevActResponse.getName();
		Date dateEnd = null;
		// A period of zero means no deadline and leaves dateEnd null; a start at T with a 60000 ms
		// period gives a deadline of T plus 60 seconds.
		long lPeriod = activity.getTimeoutPeriodInMillis();
		// The timeout is treated as an offset from the start time.
		if (0 != lPeriod)
		  dateEnd = new Date(dateStart.getTime() + lPeriod);
		// The definition holds an XPath, not the id; its value in the previous response becomes
		// the key used in both the info document and the enqueue call.
		String sCorrelationId = mDefnActivity.getCorrelationID();
        String sCorrelationValue = msgPrevActResponse.evaluateXPath(process.getComponent(), sCorrelationId);
		String sAddressee = "";
		if (mDefnActivity.hasAddressee())
          sAddressee = msgPrevActResponse.evaluateXPath(process.getComponent(), mDefnActivity.getAddressee());
		// A missing or empty addressee becomes the literal "None".
		if (sAddressee == null || sAddressee.equals(""))
		  sAddressee = "None";
		String sPriority = "";
		if (mDefnActivity.hasPriority())
          sPriority = msgPrevActResponse.evaluateXPath(process.getComponent(), mDefnActivity.getPriority());
		// Priority falls back to "5" when it is not configured or evaluates to empty.
		if (sPriority == null || sPriority.equals(""))
		  sPriority = "5";
		
       	// Built from the process id and the parent activity name, so process 42 with activity
       	// "Wait" gives "$PendingActivity:42_Wait".
       	String sPendingDocName = "$PendingActivity" + ':' + process.getId() + '_' + sName;
		
        Document docPendingActivityInfo = GNVPendingActivityRecord.createPendingActivityInfoDoc(sName, process.getId(),
                                     process.getName(), sCorrelationValue, sAddressee, sPriority, dateStart,
                                     dateEnd, null, null);
        GNVMessage msg = new GNVMessage(process.getId(), sPendingDocName,
                                     -1, docPendingActivityInfo);
        engine.enqueuePendingActivity(activity, sCorrelationValue, process.getName(), msg, msgPrevActResponse);
		StringBuffer sb = new StringBuffer(25);
		sb.append("Queued pending activity: (name=" + sName);
		sb.append(", correlation ID=\"" + sCorrelationValue + "\")");
		engine.log(2, process, -1,
		    "", sb.toString());
	
    }
    catch (Exception e) 
    {
        // Every failure, from XPath evaluation to enqueueing, is wrapped in this one process
        // exception.
        throw new GNVProcessException("rtPROCESS015000", e);
    }
    
  }

}
