/*
 * Carries values set in the constructor and returned unchanged by getters: a process id and name,
 * a correlation id, an activity name, and an output message document with its name and an int
 * type.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import org.w3c.dom.Document;

public class GNVWebServiceReceiveRedirect
{
  long mProcessID;
  String msCorrelationID ;
  String msProcessName;
  String msActivityName;
  org.w3c.dom.Document mOutputMsg ;
  String msOutputMsgName ;
  int miOutputMsgType ;

  public GNVWebServiceReceiveRedirect(long pProcessID, String pCorrelationID, String pProcessName, 
                                      String pActivityName, Document pOutputMsg, String pOutputMsgName, int pOutputMsgType)
  {
      mProcessID = pProcessID;
      msCorrelationID = pCorrelationID;
      msProcessName = pProcessName;
      msActivityName = pActivityName;
      // Only the document reference is stored, so later changes the caller makes to that document
      // are visible through getOutputMsg.
      mOutputMsg = pOutputMsg;
      msOutputMsgName = pOutputMsgName;
      miOutputMsgType = pOutputMsgType;
  }
  
  public String getProcessName()
  {
    return msProcessName;
  } 
      
  public long getProcessID()
  {
    return mProcessID;
  }
  
  public String getCorrelationID()
  {
    return msCorrelationID;
  }
      
  public String getActivityName()
  {
    return msActivityName;
  }
  
   public Document getOutputMsg()
  {
    return mOutputMsg;
  }
  
  public String getOutputMsgName()
  {
    return msOutputMsgName;
  }
  
  public int getOutputMsgType()
  {
    return miOutputMsgType;
  }
}
