package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * This class is the entry point for registering our
 * executable xobject into the system.
 */


public final class GNVJMSServiceXObjectFactory extends GNVJMSXObjectFactory {
    
    /**
     * Type name used for registration, the xobject path and provider lookup in the config
     * document, and listed by GNVJMSXObjectFactory.hasDependents.
     */
    public static final String JMS_SERVICE_XOBJECT_TYPE_NAME = "jmsservice";

    // Deployment panel tags
    public static String JMS_SERVICES_TAG = "JMS_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO";
    public static String JMS_SERVICE_TAG = "JMS_SERVICE";
    public static String JMSSERVICE_NAME = "name"; 
    public static String SERVICE_DESC = "SERVICE_DESC";
    public static String SERVICE_JAR = "SERVICE_JAR";
    public static String SERVICE_NAME = "SERVICE_NAME";
    public static String SERVICE_COUNT= "SERVICE_COUNT";
    

    /**
     * Default constructor.
     * 
     */
    public GNVJMSServiceXObjectFactory()  throws GNVException{

        // Unlike the parent constructor, the type name is set afterwards, so the parent's super
        // call registers "jms" first and this overrides it.
        setXObjectTypeName(JMS_SERVICE_XOBJECT_TYPE_NAME);
        setXObjectCategoryName("COMPONENT");
        String[] xObjectPath = new String[1];
        xObjectPath[0] = JMS_SERVICE_XOBJECT_TYPE_NAME;
        setXObjectPath(xObjectPath);
        
    }
    /**
     * Initializer for Message factory.
     * 
     * @param xFactory a GNVXObjectFactory instance.
     * @throws GNVException
     * 
     * 
     */    
    public void init(GNVXObjectFactory xFactory) throws GNVException{
    
        super.setXObjectFactory(xFactory);

        // Providers are read from this type's own config element, not the "jms" one.
        super.addProviders(JMS_SERVICE_XOBJECT_TYPE_NAME);

        // Same actions as the parent, except browsemsgmapaction, which this factory does not
        // register.
        this.addXObjectAction("sendmsgaction", "com.syrorio.b2b.ee.jms.rt.GNVSendMsgActionFactory");
        this.addXObjectAction("sendmsgmapaction", "com.syrorio.b2b.ee.jms.rt.GNVSendMsgMapActionFactory");
        this.addXObjectAction("receivemsgmapaction", "com.syrorio.b2b.ee.jms.rt.GNVReceiveMsgMapActionFactory");
        this.addXObjectAction("msgtransaction", "com.syrorio.b2b.ee.jms.rt.GNVMsgTransactionActionFactory");

    }
    /**
     * Defines a new object of this type.
     * @param xFactory is a reference to the object factory.
     * @throws GNVException 
     * 
     */
    public GNVXObject createXObject(GNVXObjectFactory xFactory) throws GNVException
    {
        String sType = getXObjectTypeName();
        // Produces a service component instead of the GNVMsgComponent the parent creates.
        return new GNVMsgServiceComponent(xFactory,sType);
    }
    /**
     * Defines a new object of this type and reads its
     * configuration from the given element.
     * @param xFactory is a reference to the object factory.
     * @throws GNVException 
     * 
     * 
     */
    public GNVXObject createXObject(GNVXObjectFactory xFactory, Element xoElement) throws GNVException
    {
        String sType = getXObjectTypeName();
        GNVMsgServiceComponent msgservice = new GNVMsgServiceComponent(xFactory, sType);
        msgservice.readFromDOM(xoElement);
        return msgservice;
    }
    /**
     * Returns the build number for the jms jar file
     * @return new build <code>Integer</code> including build number
     */    
    public static Integer getBuildNumber() {
        return new Integer(GNVJMSBuildNumber.getBuildNumber());
    }

    /**
     * Function returns the product type for licensing.
     * 
     * @return product type.
     */    	
    protected int getProductType() {
        return 6;
    }
    
    /**
     * Returns <code>false</code> if the xObjectType should
     * not be part of the IDE package wizard and
     * should not be sent to the server.
     * 
     * @return package flag.
     */
    public boolean isExecutable()  {
        // Kept out of the IDE package wizard and not sent to the server.
        return false;
    }
    /**
     * Returns an String Array of XobjectFactories that this
     * component depends on.
     * 
     * 
     * @return String array of xobjectfactories
     * 
     */
    public String[] dependsOn()
    {
        // Requires the base "jms" factory; it in turn lists this type as a dependent.
        String deps[] = { GNVJMSXObjectFactory.JMS_XOBJECT_TYPE_NAME };
        return deps;
    }
    /**
     * Overrides hasDependents.
     * Returns the null String Array
     * 
     * @return null
     */
    public String[] hasDependents()
    {
        // Nothing depends on the service factory.
        return null;
    }
}
