package com.syrorio.b2b.ee.sap.xs;

import com.sap.mw.jco.IRepository;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceConnectionComponent;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.xs.GXSException;

/**
 * This is the interface to the service component in the service connection
 * manager for a SAP service connection.
 */
public interface IGXSSAPServiceComponent {

    /**
     * Returns the runtime SAP component that the server passes received functions to.
     */
    public GNVSAPServiceComponent getSAPServiceComponent();

    /**
     * May fail with GXSException when the repository can't be obtained.
     */
    public IRepository getSAPRepository() throws GXSException;

    public GNVSAPServiceConnectionComponent getConnectionComponent();

    public boolean releaseConnection();

    public GNVXObjectFactory getGNVXObjectFactory() throws GXSException;
}
