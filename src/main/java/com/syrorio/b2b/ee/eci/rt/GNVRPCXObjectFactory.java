package com.syrorio.b2b.ee.eci.rt;

import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIConnection;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Factory that deals with the CICSRPC component. This gets referenced
 * by the GNVECIComponent to perform functions such as:
 * <br>
 * <li>Testing the connection<br>
 * <li>Getting the connection<br>
 * <li>Releasing the connection<br>
 *
 */
public final class GNVRPCXObjectFactory extends GNVBaseXObjectFactory implements
    IGNVInstallableXObjectFactory
{
    /**
     * Type of the xobject.
     */
    public static final String CICSRPC_XOBJECT_TYPE_NAME = "cicsrpc";
    /**
     * Default constructor that associates the base class with the
     * CICS XOBject type name.
     */
    public GNVRPCXObjectFactory()
    {
        // This type name ties this factory to the components it creates and to the action path.
        super(CICSRPC_XOBJECT_TYPE_NAME);

        setXObjectCategoryName("COMPONENT");

        String[] strArray = new String[1];
        strArray[0] = CICSRPC_XOBJECT_TYPE_NAME;
        setXObjectPath(strArray);

        Vector vProperties = new Vector();
        vProperties.addElement("URL");
        vProperties.addElement("Region");
        vProperties.addElement("userid");
        vProperties.addElement("password");
        vProperties.addElement("Code Page");
        vProperties.addElement("Machine");
        vProperties.addElement("Floating Point Format");
        vProperties.addElement("Endian");
        vProperties.addElement("XA Transaction");

        // The property names listed here are the settings of the ECI connection. Later code reads
        // "URL" by this exact name to build LUW keys.
        addConnection("ECI Connection", vProperties);

        addXObjectAction(GNVExecuteECIActionFactory.ACTION_EXECUTE_ECI_NAME,
            GNVExecuteECIActionFactory.class.getName());
    }

    /**
     * Returns the product specific type into which this product fits.
     *
     * @return the product specific type.
     */
    protected int getProductType()
    {
        // The meaning of this product type code is defined by the base factory.
        return 4;
    }

    /**
     * Creates an object of the type handled by this factory's export, import
     * or inline.
     *
     * @param parent Parent export, import or inline in which this
     * object will reside
     * @return GNVXObject object
     */
    public GNVXObject createXObject(GNVXObjectFactory parent) throws GNVException
    {
        String possibleType = getXObjectTypeName();
        return new GNVECIComponent(parent, possibleType);
    }

    /**
     * Creates an object of the given type from a DOM node.
     *
     * @param parent Parent inline or export in which the object
     * will reside
     * @param node DOM node from which to create the object
     *
     * @return GNVXObject object
     */
    public GNVXObject createXObject(GNVXObjectFactory parent, Element node) throws GNVException
    {

        String possibleType = getXObjectTypeName();
        GNVECIComponent eciComp = new GNVECIComponent(parent, possibleType);
        eciComp.readFromDOM(node);
        return eciComp;
    }
    /**
     * Checks whether or not the connection is valid and wrap any exceptions in
     * a GNVException.
     *
     * @param connection Connection object to test
     *
     * @return True if connection is valid, false otherwise.
     */
    public boolean testConnection(GNVConnectionComponent connection) throws GNVException
    {
        JavaGateway conn = null;
        int luwToken = 0;
        try
        {
            GNVECIConnection eciConnection;
            if (connection instanceof GNVECIConnection)
            {
                eciConnection = (GNVECIConnection) connection;
            }
            else
            {
                // A connection of another class is wrapped, so the code page check can run before
                // the base test.
                eciConnection = new GNVECIConnection(connection.getGNVXObjectFactory(), connection);
            }
            eciConnection.testCodePageForConnection();
            return super.testConnection(eciConnection);
        }
        catch (GNVException e)
        {
            // Every failure, including a code page problem, is reported as rtCICSRPC000402 with
            // the cause attached.
            throw new GNVRPCException("rtCICSRPC000402", e);
        }
    }
    /**
     * Returns the gateway of the given ECI connection, opening it if needed,
     * and registers it as the connection handler of the connection.
     *
     * @param conn Connection component to get the gateway from.
     * @return JavaGateway object that is our connection to the CICS server.
     * @exception GNVException on Error
     */
    public Object getConnection(GNVConnectionComponent conn) throws GNVException
    {
        JavaGateway eciConn = null;
        GNVECIConnection eciConnection = (GNVECIConnection) conn;
        try
        {
            // The gateway object belongs to the connection component. This method only opens it
            // and registers it as the connection handler.
            eciConn = eciConnection.getECIConnection();

            /** Only open the gateway if it isn't open yet **/
            if (eciConnection.isConnectionValid() && !eciConn.isOpen())
            {
                eciConn.open();
            }
            conn.setConnectionHandler(eciConn);
            return eciConn;
        }
        catch (IOException ioe)
        {
            throw new GNVRPCException("rtCICSRPC000802",
                new Object[] { ioe.toString() }, ioe);
        }
    }
    /**
     * Closes the gateway of the given ECI connection.
     *
     * @param conn The connection to being released.
     * @exception GNVException Thrown if closing the gateway fails.
     */
    public void releaseConnection(GNVConnectionComponent conn) throws GNVException
    {
        JavaGateway eciConn;
        try
        {
            // Releasing closes the gateway itself, so the next getConnection must reopen it.
            eciConn = (JavaGateway) ((GNVECIConnection) conn).getECIConnection();
            if (eciConn != null)
                eciConn.close();
        }
        catch (IOException ioe)
        {
            throw new GNVRPCException("rtCICSRPC000401", ioe);
        }
    }

    public boolean isTestable(String props)
    {
        return true;
    }

    /**
     * Get the ResourceBundle instance to perform a lookup with.
     *
     * @return always null
     */
    protected GNVResourceBundle getBundle()
    {
        // A null bundle leaves message lookup to the base class, as far as this code shows.
        return null;
    }

    public static Integer getBuildNumber()
    {
        // The build number is boxed for callers that expect an object.
        Integer i = new Integer(GNVECIBuildNumber.getBuildNumber());
        return i;
    }
    public String getVersion()
    {
        return GNVECIBuildNumber.getVersionNumber();
    }
}
