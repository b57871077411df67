/*
 * Builds send-mail actions under the type name "sendmailaction" and declares one connection type,
 * SMTP_CONN_TYPE, whose parameters are server, userid and password. The constructor sets both up,
 * and each createAction overload passes the stored type name and the component to a new action;
 * the second overload also passes a DOM element.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVSendMailAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Vector;

public class GNVSendMailActionFactory extends 
  GNVBaseActionFactory implements IGNVInstallableActionFactory{

  public static final String SMTP_CONN_TYPE = "Mail via SMTP Simple Authentication";
  
  public GNVSendMailActionFactory(){
    // The parameter names go into the Vector in this order: server, userid, password.
    Vector v = new Vector();
    v.addElement("server");
    v.addElement("userid");
    v.addElement("password");
    addConnection(GNVSendMailActionFactory.SMTP_CONN_TYPE, v);
    setActionTypeName("sendmailaction");
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent){
    return new GNVSendMailAction(getActionTypeName(), pComponent);
  }

  public IGNVGemAction createAction(GNVActionComponent pComponent, org.w3c.dom.Element pElement){
    return new GNVSendMailAction(getActionTypeName(), pComponent, pElement);    
  }
}
