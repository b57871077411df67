package com.syrorio.b2b.xs.ejb;

import com.syrorio.b2b.xs.GXSException;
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
 * Session bean that wraps one service made by GXSServiceFactory and forwards the business calls to
 * it.
 */
public class GXSEJBServiceComponent 
implements SessionBean, IGXSServiceRunner {
	private SessionContext		sessCtx				= null;
	private IGXSServiceComponent	theService 			= null;
	private String				msServiceName		= null;

/*************************************************************************
 * ejbCreate()
 *
 * Called by the framework when the EJB is created. 
 */
	public void ejbCreate() throws CreateException {

	    try {
           	InitialContext initCtx = new InitialContext();

           	// The service name comes from the bean's environment entry servicename; a missing
           	// entry is treated as no name.
           	msServiceName = (String)initCtx.lookup("java:comp/env/servicename");

	    } catch (NamingException nmEx) {
	        msServiceName = null;
	    }

		// An empty name is rejected like a missing one, since the factory needs it through
		// getServiceProperty.
		if((msServiceName == null) || (msServiceName.length() == 0)) {
			GXSMessage lmsg = new GXSMessage("xs002701");
			
			throw new CreateException(lmsg.getText());
		}

		try {

			// The factory reads the service name back by calling getServiceProperty on this bean,
			// so msServiceName must be set first.
			theService = GXSServiceFactory.createService(this);

		} catch(Throwable gnvEx) {
			GXSMessage lmsg = new GXSMessage("xs002702", 
			    new Object[] { msServiceName, gnvEx });
			
			throw new CreateException(lmsg.getText());
		}
		
		if(theService == null) {
			GXSMessage lmsg = new GXSMessage("xs002703", 
			    new Object[] { msServiceName });
			
			throw new CreateException(lmsg.getText());			
		}

		// Only GXSServiceComponent implementations get the session context; sessCtx was set
		// earlier by setSessionContext.
		if(theService instanceof GXSServiceComponent) {
		    // then expose the EJBContext to the implementation object
		    GXSServiceComponent lServiceComponent = 
		        (GXSServiceComponent)theService;
		    
		    lServiceComponent.getFrameworkFactory().setEJBContext(sessCtx);
		}
	    
	}
	
/*************************************************************************
 * execute()
 *
 * business method to run the service being wrapped
 * 
 */
	public String execute(String asInpStr)
		throws java.rmi.RemoteException {
		// A null input is replaced by an empty ROOT element, so the service always gets a one
		// element array.
		String lsInpStr = (asInpStr!=null)?asInpStr:"<ROOT />";
		String[] lpInpStrArr = {lsInpStr};
		
		return execute(lpInpStrArr);
	}

/*************************************************************************
 * execute()
 *
 * business method to run the service being wrapped with named input docs
 * 
 */
	public String execute(String[] asInputStrs)
	    throws java.rmi.RemoteException {
	    
		String	lsRetXML = null;

		try {
		
			lsRetXML = theService.execute(asInputStrs);
			
		} catch(GXSException gnvEx) {
			// Only GXSException is translated; the message includes the service name and the
			// cause, but the cause is not chained to the RemoteException.
			GXSMessage lmsg = new GXSMessage("xs002704", new Object[] { 
			    theService.getName(), gnvEx });
				
				throw new RemoteException(lmsg.getText());
			    
		}

	    return lsRetXML;
	}

/*************************************************************************
 * execute()
 *
 * business method to run the service being wrapped
 * 
 */
	public String execute()
		throws java.rmi.RemoteException {
		
		// The no argument form runs the service with an empty ROOT document.
		String lpInpStr = "<ROOT/>";
		
		return execute(lpInpStr);
	}

/*************************************************************************
 * getName()
 *
 * business method to retrieve the name of the service
 * 
 */
	public String getName() {
	    
	    // Fails with a NullPointerException after ejbRemove, which clears theService.
	    return theService.getName();
	}

/*************************************************************************
 * ejbActivate()
 *
 * Called by the framework when the EJB is activated.
 */
	public void ejbActivate() throws java.rmi.RemoteException, EJBException {
	}

/*************************************************************************
 * ejbPassivate()
 *
 * Called by the framework when the EJB is passivated.
 */
	public void ejbPassivate() throws java.rmi.RemoteException, EJBException {
	}

/*************************************************************************
 * ejbRemove()
 *
 * Called by the framework when the home remove EJB method is called.
 * Releases the wrapped service.
 */
	public void ejbRemove() throws java.rmi.RemoteException, EJBException {
	    theService = null;
	}

/*************************************************************************
 * setSessionContext(SessionContext)
 *
 * used by the framework to supply the bean's context
 */
	public void setSessionContext(SessionContext sCtx) 
	throws java.rmi.RemoteException, EJBException {
		sessCtx = sCtx;
	}
	
	/**
	 * required for GXSServiceRunner interface
	 */
	public String getServiceProperty(String asName) {
		
		// servicename is the only property this bean answers; any other name yields null.
		if("servicename".equals(asName)) {
			return msServiceName;
		}
		
		return null;
	}

	/**
	 * Get available local class loader for multi classLoader environments
	 *
	 * @return the classloader
	 */
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}				
}
