package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The GNVBaseAdapterXObjectFactory class is the base class for creating a
 * adapter component factory.
 * 
 */
public abstract class GNVBaseAdapterXObjectFactory extends GNVBaseXObjectFactory {

    public static final String GL_ADAPTER_TYPE_NAME       = "adapter";
    
    public static final String GNV_ADAPTER_CONN_SERVER    = "servername";
    public static final String GNV_ADAPTER_CONN_PORT      = "port";
    public static final String GNV_ADAPTER_CONN_URL       = "connectionurl";
    public static final String GNV_ADAPTER_CONN_FACTORY   = "connfactory";

   
    
    /**
     * Constructor.
     * 
     * 
     * @param sXObjectTypeName
     *            - name of xobject type
     * @exception GNVException
     *                raised if base class initialization fails
     */
    protected GNVBaseAdapterXObjectFactory(String sXObjectTypeName) throws GNVException {
        super(sXObjectTypeName);
        // Adapter factories are always registered under the COMPONENT category.
        setXObjectCategoryName("COMPONENT");
    }

    /**
     * init method.
     * 
     * This is a public method which invokes the initialize method on the
     * adapter. For each service in the adapter, a new connection type is added
     * 
     * @param pxobjfactory
     *            GNVXObjectFactory
     * @exception GNVException
     */
    public void init(GNVXObjectFactory pxobjfactory) throws GNVException {
        // The order matters: base init comes first, then config values, then adapter loading,
        // because addAdapters may depend on the configured lookup.
        super.init(pxobjfactory);

        //Initialize the GNVAdapterFactory lookup parameters (embbed)
        initConfigValues();
        
        //create adapter instances and add to connection registry
        addAdapters(getXObjectTypeName());
        
    }

    /**
     * getAdapters.
     * 
     * This is a method which loads the adapter class list.
     * 
     * @param category
     *            - Name of Category
     * @exception GNVException
     */
    protected abstract Enumeration getAdapters(String category) throws GNVException;

    /**
     * addAdapters.
     * 
     * This is a method which adds all the connections (services) available from
     * the adapter
     * 
     * @param category
     *            The string containing the category of adapter services to add
     * @exception GNVException
     */
    protected void addAdapters(String category) throws GNVException {

        try {
            Enumeration eNum = getAdapters(category);

            //Add all the adapter meta info for each class
            while (eNum.hasMoreElements()) {
                // Adapter names that have already failed to load are skipped, so a bad class is
                // attempted only once.
                String sAdapterName = (String)eNum.nextElement();
                //Add the adapter info
                if(!GNVAdapterLookup.getAdapterLookup().isLoadFailure(sAdapterName))
                  addAdapter(sAdapterName);
                
            }
        } catch (Throwable ex) {
            // Only errors from enumeration escape as rtJCA000104. A single adapter's failure is
            // absorbed inside addAdapter.
            throw new GNVAdapterException("rtJCA000104", ex);
        }

        //Check the number of adapters registered
        if (GNVAdapterLookup.getAdapterLookup().getAdapterCount() == 0)
        {
          // Init fails if, once loading is done, no adapter at all is registered in the shared
          // lookup.
          throw new GNVAdapterException("rtJCA000103");
        }
    }
    
    /**
     * addAdapter.
     * 
     * This is a method which adds a connections (services) available from the
     * adapter.
     * 
     * @param adapterName
     *            The class name of the adapter
     * @exception GNVException
     */
    protected void addAdapter(String adapterName) throws GNVException {

        try {
            Class classHandle = Class.forName(adapterName);
            // The adapter must have a public no-argument constructor and implement
            // IGNVAdapterInterface.
            IGNVAdapterInterface ci = (IGNVAdapterInterface)classHandle.newInstance();

            Enumeration eConnTypes = GNVEnum.getEnum(ci.getConnectionTypes());
            while (eConnTypes.hasMoreElements()) {
                GNVKeyValuePair kvpElement = (GNVKeyValuePair)eConnTypes.nextElement();
                String sConnKey = (String)kvpElement.getKey();
                Enumeration eConnValues = GNVEnum.getEnum(kvpElement.getValues());

                //add all the connection values for the type and key
                Vector vInfo = new Vector();
                while (eConnValues.hasMoreElements()) {
                    vInfo.addElement((String)eConnValues.nextElement());
                }

                //Add the adapter connection type
                addConnection(sConnKey, vInfo);
                
                //load the adapter into lookup
                GNVAdapterLookup.getAdapterLookup().putAdapter(sConnKey, adapterName, classHandle);
            }

        } catch (Throwable ex) {
            // Any failure, even one after some keys were registered, marks the adapter as a load
            // failure and only prints to stderr.
            GNVAdapterLookup.getAdapterLookup().putLoadFailureList(adapterName);
            GNVBaseMessage gnvMsg = new GNVAdapterMessage("rtJCA000102", new Object[] { adapterName });
            System.err.println(gnvMsg.getText());
        }
    }

    /**
     * createXObject.
     * 
     * This is a public method which creates and returns an empty adapter
     * component.
     * 
     * @param pxobjfactory
     *            the factory parent for this object.
     * @return GNVXObject
     * @exception GNVException
     */
    public GNVXObject createXObject(GNVXObjectFactory pxobjfactory) throws GNVException {
        GNVAdapterComponent xthis = null;

        String sXObjType = getXObjectTypeName();

        xthis = new GNVAdapterComponent(pxobjfactory, sXObjType);

        return xthis;
    }

    /**
     * createXObject.
     * 
     * This is a public method which creates a adapter component from an
     * element.
     * 
     * @param xobjfactory
     *            The factory parent for this object.
     * @param node
     *            the element containing data.
     * @return GNVXObject
     * @exception GNVException
     */
    public GNVXObject createXObject(GNVXObjectFactory xobjfactory, Element node) throws GNVException {
        GNVAdapterComponent xobj = null;

        String sXObjType = getXObjectTypeName();

        xobj = new GNVAdapterComponent(xobjfactory, sXObjType);
        // The component is populated from the element after construction. Parse failures propagate
        // as GNVException.
        xobj.readFromDOM(node);

        return xobj;
    }

    

    /**
     * getConnection.
     * 
     * This is a public method used to retrieve a class instance.
     * 
     * @param basecomp
     *            the connection component
     *            
     * @return Object
     * @exception GNVException
     */
    public Object getConnection(GNVConnectionComponent basecomp) throws GNVException {
        Object connHandler = null;

        //get the connection info embedded in the component
        try {
            // basecomp must be a GNVAdapterConnection, otherwise a ClassCastException escapes.
            GNVAdapterConnection conn = (GNVAdapterConnection)basecomp;
            
            connHandler = conn.getConnectionHandler(getXObjectFactory());
            // The handler is stored on the component so that releaseConnection can read it back
            // later.
            basecomp.setConnectionHandler(connHandler);
            
        } catch (GNVException ex) {
            throw ex;
        }

        return connHandler;
    }

    /**
     * releaseConnection.
     * 
     * This is a public method used to disconnect the adapter.
     * 
     * @param basecomp
     *            the connection component
     * @exception GNVException
     */
    public void releaseConnection(GNVConnectionComponent basecomp) throws GNVException {
        GNVAdapterConnection conn = null;

        try {
            conn = (GNVAdapterConnection)basecomp;

            //Get the handle set on the connection component
            Object connHandler = basecomp.getConnectionHandler();

            IGNVAdapterInterface adapter = conn.getInitAdapter(getXObjectFactory());
            adapter.disconnect(connHandler);
            
        } catch (GNVException ex) {
            throw ex;

        } finally {

            //Set to null when done
            conn.clearAdapter();
            
            basecomp.setConnectionHandler(null);
            basecomp.setComponent(null);
        }
    }

    /**
     * testConnection.
     * 
     * This is a public method used to test the connection to the adapter.
     * 
     * @param component
     *            the connection component
     * @exception GNVException
     */
    public boolean testConnection(GNVConnectionComponent component) throws GNVException {
        boolean bResult = false;
        Object connHandler = null;
        GNVAdapterConnection conn = null;

        try {

            // A plain connection component is wrapped so the adapter calls below can be used.
            if (component instanceof GNVAdapterConnection)
                conn = (GNVAdapterConnection)component;
            else
                conn = new GNVAdapterConnection((GNVConnectionComponent)component);

            connHandler = getConnection(conn);

            try {
                IGNVAdapterInterface adapter = conn.getInitAdapter(getXObjectFactory());
                bResult = adapter.test(connHandler);
            } finally {
                // Release happens whether the test succeeds or throws.
                releaseConnection(conn);
            }

        } catch (GNVException gve) {
            throw new GNVAdapterException("rtJCA000101", gve);

        } catch (Throwable ex1) {
            // Every failure is reported as rtJCA000101, with the cause kept.
            throw new GNVAdapterException("rtJCA000101", ex1);
        }
        return bResult;
    }

    /**
     * isTestable.
     * Adapters support test connections
     * 
     * @return boolean True
     */
    public boolean isTestable(String sConnName) {
      return true;
    }

    /**
     * getBundle
     * Not supported for Adapters
     * 
     */
    protected GNVResourceBundle getBundle() {
        return null;
    }

    /**
     * getProductType.
     * 
     * To be implemented by concrete classes.
     * 
     */
    protected abstract int getProductType();

    /**
     * getVersion.
     * 
     * To be implemented by concrete classes.
     * 
     * @return version string
     */
    public abstract String getVersion();
    
    /**
     * initConfigValues.
     * 
     * To be implemented by concrete classes. This is called by the init
     * method.
     * 
     */
    protected abstract void initConfigValues();
    
}
