/*
 * Runs an activity by building a web-service call from the definition, process, previous response
 * and activity, posting it, and handing the response back to the engine as this activity's return.
 * The call object is kept in a field so that interrupt can reach it while execute is inside
 * postRequest.
 */
package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;

public class GNVWebServiceExecutor extends GNVBaseExecutor 
{
   private GNVDefnWebServiceExecutor mDefnActivity = null;
   private GNVWebService mWebService = null;
   
  public GNVWebServiceExecutor(GNVDefnWebServiceExecutor defn)
  {
    super();
    mDefnActivity = defn;
   
  }

  public void execute(IGNVProcess process,
                      IGNVActivity activity,
                      IGNVMessage msgPrevActResponse)
    throws GNVProcessException
  {
    IGNVEngine engine = GNVEngineFactory.getEngine();
    engine.log(2, (process.getId() + ": \"" 
                            + activity.getName() + "\" calling Web Service"));
    
    // Stored before posting so a concurrent interrupt can forward to this call; before execute
    // runs the field is null and interrupt only reaches the base executor.
    mWebService = new GNVWebService(mDefnActivity, process,msgPrevActResponse, activity);
    mWebService.postRequest();
    
    if(isInterrupted())
      return;
  
    engine.log(2, (process.getId() + ": \"" 
                            + activity.getName() + "\" finished call to Web Service"));
    
    // return response from web service if returning response
    GNVMessage msgRet = new GNVMessage(process.getId(),
                                        mWebService.getResponseName(),mWebService.getResponseType(), mWebService.getOutputXMLDoc());
    // Checked a second time because an interrupt may arrive while the response message is being
    // built; if it does, nothing is returned to the engine.
    if(!isInterrupted())
    engine.activityReturn(process.getId(), activity.getName(), msgRet);
  }

  public void interrupt()
  {
      super.interrupt();
      //If web service execution is interrupted then we should make 
      // sure it is killed.
      if(mWebService != null)
       mWebService.interrupt();
  }

}
