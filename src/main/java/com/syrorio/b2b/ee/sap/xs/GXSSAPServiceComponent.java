package com.syrorio.b2b.ee.sap.xs;

import com.sap.mw.jco.IRepository;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnHandler;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceConnectionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.xs.GXSException;

/**
 * Implementation of <i>IGXSSAPServiceComponent</i> for SAP services.
 * <p>
 * This class wraps a <i>GNVSAPServiceComponent</i> and gives access to its
 * connection, SAP repository and object factory through the functions
 * of the <i>IGXSSAPServiceComponent</i> interface.
 */
public class GXSSAPServiceComponent implements IGXSSAPServiceComponent
{
    // The function component
    private GNVSAPServiceComponent mComponent = null;
    
    /**
     * Default constructor. 
     */
    private GXSSAPServiceComponent()
    {
        // Private so that every instance is built around a wrapped component.
        super();
    }
    
    /**
     * Constructor.
     * @param component the SAP service component.
     */
    GXSSAPServiceComponent(GNVSAPServiceComponent component)
    {
        super();
        mComponent = component;
    }
    
    /**
     * Returns the B2B langauge component for the service.  This can be
     * thought of as the type of function component that will be used to 
     * handle processing for the service.
     * @return the function type.
     */
    public GNVSAPServiceComponent getSAPServiceComponent()
    {
        return mComponent;
    }
    
    /**
     * Returns a new connection component for the backend SAP service,
     * built from the connection info of the wrapped component.
     * @return the connection component for the backend SAP.
     */
    public GNVSAPServiceConnectionComponent getConnectionComponent()
    {        
        // Builds a new connection component on every call, so callers should not expect the same
        // instance twice.
        return new GNVSAPServiceConnectionComponent(mComponent.getConnectionInfo());
    }
    
    /**
     * Returns the SAP repository associated with the backend SAP 
     * service.
     * @return the repository.
     * @throws GXSException if the connection could not be
     *         retrieved.
     */
    public IRepository getSAPRepository() throws GXSException
    {
    	IRepository rep = null;
    	
    	// The cast requires the component's connection to be a GNVSAPConnHandler, or a
    	// ClassCastException is thrown. A GNVException is wrapped under message key xsSAP000801.
    	GNVSAPConnHandler handler;
		try{
			handler = (GNVSAPConnHandler)mComponent.getConnection();
    	}catch(GNVException gne){
    		throw new GXSSAPServiceException("xsSAP000801", gne);
    	}
    	return handler.getRepository();
    }
    
    /**
     * Releases the connection associated with this component back to the
     * connection pool.
     * @return <code>true</code> if the connection was released; <code>false</code>
     *         if the connection could not be returned to the pool. 
     */
    public boolean releaseConnection()
    {
    	// Needs a non-null wrapped component, unlike getGNVXObjectFactory, which allows null.
    	return mComponent.releaseConnection();
    	
    }

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.xs.IGXSSAPServiceComponent#getGNVXObjectFactory()
	 */
	public GNVXObjectFactory getGNVXObjectFactory()
		throws GXSException {
			
		GNVXObjectFactory factory=null;
		// With no wrapped component this returns null and does not throw.
		if(mComponent!=null)
			factory = mComponent.getGNVXObjectFactory();
		return factory;
	}
}
