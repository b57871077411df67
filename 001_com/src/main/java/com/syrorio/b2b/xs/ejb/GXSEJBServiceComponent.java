package com.syrorio.b2b.xs.ejb;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSExResponse;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceComponent;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/** 
 * Session bean that creates and executes the service named in its environment
 */
public class GXSEJBServiceComponent
  implements	SessionBean, IGXSServiceRunner
{
  private	SessionContext sessCtx	= null;
  private String msServiceName = null;
  // name of the last created service
  private String msXSName   = null;

  /*
   * Setup service name from environment
   */
	public void	ejbCreate()
    throws CreateException  {  
      try {
        InitialContext ic = new InitialContext();
        // The service name comes from the bean's environment entry "servicename".
        msServiceName = (String)ic.lookup("java:comp/env/servicename");
      } catch (NamingException e) {
        // A missing entry is not fatal here; serviceCreate rejects a null name later.
        msServiceName = null;
      }
  }

	/**
   * Set up a service instance
   */
  public IGXSServiceComponent serviceCreate()
                                     throws CreateException
  {
		IGXSServiceComponent	serviceCompIF	= null;

    // Null and empty names both fail before the factory is called.
    if (null == msServiceName || msServiceName.length() == 0) {
      GNVBaseMessage msg = new GXSMessage("xs002701");
      throw new CreateException(msg.getText());
    }

    try {
      // The factory calls back into this runner, for example getServiceProperty, to find out which
      // service to build.
      serviceCompIF	= GXSServiceFactory.createService(this);
    } catch (Throwable e) {
      GNVBaseMessage msg = new GXSMessage("xs002702", new Object[] {msServiceName, e});
      throw new CreateException(msg.getText());
    }

    if (null == serviceCompIF) {
      GNVBaseMessage msg = new GXSMessage("xs002703", new Object[] {msServiceName});
			throw new CreateException(msg.getText());
      
    } else {
      // save the service name here
      msXSName = serviceCompIF.getName();
      // pass the session context on to the service's framework factory
      if (serviceCompIF instanceof GXSServiceComponent) {
        GXSServiceComponent lSC = (GXSServiceComponent)serviceCompIF;
        lSC.getFrameworkFactory().setEJBContext(sessCtx);
      }
    }

	  return	serviceCompIF;
  }

  public String execute(String asInputDoc)
                 throws RemoteException
  {
    String sOutput = null;
    String sInput = asInputDoc;
    if (sInput == null) {
      // A null input becomes an empty root element, so the service always receives a document.
      sInput = "<ROOT />";
    }
    sOutput = execute(new String[] {sInput});
    return sOutput;
  }

  public String execute(String[] asInputDoc)
                 throws RemoteException
  {
    String sOutput = null;
    IGXSServiceComponent lService = null;
    try {
      // create the service and run it
      lService = serviceCreate();
      sOutput = lService.execute(asInputDoc);

    } catch (Exception e) {
      String sServiceName = null;
      // The service is null when creation itself failed, so no name can be read.
      if (lService == null) {
        sServiceName = "service is a null";
      } else {
        sServiceName = lService.getName();
      }
      GNVBaseMessage msg = new GXSMessage("xs002704", new Object[] {sServiceName, e});
      throw new RemoteException(msg.getText());
    }

    return sOutput;
  }

  public String execute()
                 throws RemoteException
  {
    return execute("<ROOT/>");
  }

  public GXSExResponse executeEx(String[] asInputDoc)
                          throws RemoteException
  {
    // Null means no override values.
    return executeEx(asInputDoc, null);
  }

  public GXSExResponse executeEx(String[] asInputDoc, String[] asExOverride)
                          throws RemoteException
  {
    GXSExResponse lExResponse = null;
    IGXSServiceComponent lService = null;
    try {
      // create the service and run it
      lService = serviceCreate();
      lExResponse = lService.executeEx(asInputDoc, asExOverride);

    } catch (Exception e) {
      String sServiceName = null;
      if (lService == null) {
        sServiceName = "service is a null";
      } else {
        sServiceName = lService.getName();
      }
      GNVBaseMessage msg = new GXSMessage("xs002704", new Object[] {sServiceName, e});
      throw new RemoteException(msg.getText());
    }

    return lExResponse;
  }

  public String getName()
  { // this value is set whenever a service is created, so we don't need to create one
    // if one exists - returns "" if the service can't be created
    if (msXSName == null) {
      try {
        IGXSServiceComponent lService = serviceCreate();
        msXSName = lService.getName();
      } catch (Exception e) {
          msXSName = "";
      }
    }
    return msXSName;
  }

  public void ejbActivate()
    throws EJBException, java.rmi.RemoteException {
  }  

  public	void	ejbPassivate()
    throws	EJBException, java.rmi.RemoteException {
  }  

  public	void	ejbRemove()
    throws	EJBException, java.rmi.RemoteException {
  }  

  public	void	setSessionContext(javax.ejb.SessionContext context)
    throws	EJBException, java.rmi.RemoteException {
    // Kept so serviceCreate can pass it on to each service's framework factory.
    this.sessCtx = context;
  }  

	/**
   * getServiceProperty
   * simple implementation reads only service name - other properties are not supported
   * 
   * @param propName the name of the property
   * @return String - the name of property value
   */
	public String getServiceProperty(String propName) {
  	// Only "servicename" is answered; every other property name gives null.
  	if ("servicename".equals(propName)) {
      return msServiceName;
    } else {
      return null;
    }
	}

  /**
	 * getClassLoader
   *
   * @return ClassLoader
	 */
	public ClassLoader getClassLoader() {
    return this.getClass().getClassLoader();
  }

}
