package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResourceWarning;
import javax.resource.spi.ManagedConnectionFactory;

import org.w3c.dom.Document;

/**
 * Used as a base class to implement an adapter and leverage the base
 * functionality.
 * <p>
 * This class provides the following:
 * <ul>
 *   <li>getGNVXObjectFactory()
 * </ul>
 * </p>
 */
public abstract class GNVBaseAdapterInterface {
    public static final String TYPE_ATTRIB = "TYPE";
    public static final String ACCESS_ATTRIB = "ACCESS";

    // type of transaction support
    public static final String TRANS_NONE = "none";
    public static final String TRANS_LOCAL = "local";
    public static final String TRANS_SERVER = "server";

    // transaction actions
    public static final String BEGIN_TRANSACTION = "begin";
    public static final String COMMIT_TRANSACTION = "commit";
    public static final String ROLLBACK_TRANSACTION = "rollback";

    private String msType = null;

    private boolean mbInitialized = false;    // is interface initialized?
    // a hashmap containing InteractionSpec classes, keyed by name
    protected HashMap mInteractionSpecs = null;
    private GNVConnectionComponent mConnComp = null;

    protected IGNVAdapterWrapper mAdapterWrapper = null;

    private GNVXObjectFactory mGNVXObjectFactory = null;
    protected GNVAdapterComponent mAdapterComp = null;
    private boolean mbExecuteAction = false;

    // resource adapter specific objects that are used throughout the lifetime of this
    // instance. These objects should be closed once this instance is freed up
    protected ConnectionFactory mConnFactory = null;
    protected Interaction mInteraction = null;
    protected LocalTransaction mTrans = null;


    /**
     * Constructor.
     *
     * @param sAdapterType Type of adapter this represents.
     */
    protected GNVBaseAdapterInterface( String sAdapterType ) {
        setAdapterType( sAdapterType );
    }

    /**
     * Sets the adapter type string.
     *
     * @param sType Adapter type.
     */
    protected void setAdapterType( String sType ) {
        msType = sType;
    }

    /**
     * Returns the value of the specified connection attribute.
     *
     * @param sName Attribute name.
     * @return Attribute value.
     */
    protected String getConnParam( String sName ) {
        // Absent values become the empty string and all values are trimmed, so callers never see
        // null or surrounding spaces.
        String sVal = mConnComp.getVar( sName );

        if ( sVal == null ) {
            sVal = "";
        }

        return sVal.trim();
    }

    /**
     * Sets the connection component assocated with this class.
     *
     * @param conn Connection component.
     */
    protected void setConn( GNVConnectionComponent conn ) {
        mConnComp = conn;
    }

    /**
     * Returns the connection component assocated with this class.
     *
     * @return Connection component.
     */
    protected GNVConnectionComponent getConn() {
        return mConnComp;
    }

    /**
     * Returns the connection type name.
     *
     * @return connection type name.
     */
    protected String getConnectionTypeName() {
        String sConnType = "";

        // Without a connection component the type name is the empty string rather than null.
        if ( mConnComp != null ) {
            sConnType = mConnComp.getConnectionType();
        }

        return sConnType;
    }

    protected static String getConnectionName( GNVConnectionComponent conn ) {
        String sConnName = "";

        if ( conn != null ) {
            sConnName = conn.getConnectionName();
        }
        // Falls back to the component name when no connection name is set; with a null component
        // and a null name this would not be reached, since the initial value is the empty string.
        if ( sConnName == null ) {
            sConnName = conn.getName();
        }

        return sConnName;
    }

    protected static String getFullConnectionName( GNVConnectionComponent conn ) {
        String sName = "";

        if ( conn != null ) {
            sName = conn.getFullConnectionName();
        }
        if ( sName == null ) {
            sName = conn.getName();
        }

        return sName;
    }

    protected static String getConnectionContext( GNVConnectionComponent conn ) {
        String sContext = "";
        if ( conn != null ) {
            sContext = conn.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext();
        }
        return sContext;
    }

    protected boolean isConnectorSupported() {
        boolean bSupported = false;

        // Connector support is false until a connection component is set, which sends
        // getConnectionFactory down the non-managed path.
        if ( mConnComp != null ) {
            IGNVFrameworkFactory frameworkFactory = mConnComp.getGNVXObjectFactory().getFrameworkFactory();
            if ( frameworkFactory != null ) {
                bSupported = frameworkFactory.isConnectorSupported();
            }
        }
        return bSupported;
    }

    protected static String getConnectorJNDIPrefix( GNVConnectionComponent conn ) {
        String sPrefix = "";
        if ( conn != null ) {
            IGNVFrameworkFactory frameworkFactory = conn.getGNVXObjectFactory().getFrameworkFactory();
            if ( frameworkFactory != null ) {
                sPrefix = frameworkFactory.getConnectorJNDIPrefix();
            }
        }
        return sPrefix;
    }

    protected void setInitialized( boolean bInitialized ) {
        mbInitialized = bInitialized;
    }

    protected boolean isExecuteAction() {
        return mbExecuteAction;
    }

    protected GNVXObjectFactory getGNVXObjectFactory() {
        return mGNVXObjectFactory;
    }

    protected void setGNVXObjectFactory( GNVXObjectFactory gms ) {
        mGNVXObjectFactory = gms;
    }

    protected abstract GNVResourceBundle getBundle();

    protected ConnectionFactory getConnectionFactory() throws GNVException {
        // The factory is looked up once and cached; closeConnectionFactory clears the cache, so
        // the next call repeats the JNDI lookup or non-managed creation.
        if ( mConnFactory == null ) {
            try {
                // Inside a server that supports connectors the factory comes from JNDI under the
                // "connfactory" connection parameter; otherwise the adapter's own managed
                // connection factory builds it directly.
                if ( isConnectorSupported() ) {
                    Context ctx = getServerContext();
                    mConnFactory =
                            ( ConnectionFactory ) ctx.lookup( getConnFactoryName() );
                }
                else {
                    // for non-managed environment (i.e. non-J2EE server)
                    // we must use the managed connection factory and manually
                    // create the ConnectionFactory wrapper
                    mConnFactory = getNonManagedModeConnectionFactory();
                }
            }
            catch ( GNVException e ) {
                throw new GNVAdapterException( "rtJCA000701", e );
            }
            catch ( Exception e ) {
                throw new GNVAdapterException( "rtJCA000702", e );
            }
        }

        return mConnFactory;
    }

    /**
     * Returns the connection factory name
     *
     * @return the connection factory name
     */
    protected String getConnFactoryName() {
        return getConnParam( "connfactory" );
    }

    /**
     * Returns a name that uniquely represents a txt string
     *
     * @param txt text to fingerprint
     * @return the fingerprint
     */
    public static String getTextFingerprint( String txt ) {
        return getTextFingerprint( txt, true );
    } // end of method getTextFingerprint



    /**
     * Returns a name that uniquely represents a txt string
     *
     * @param txt     text to fingerprint
     * @param convert if true, the digest is base64 encoded and reduced to Java identifier characters
     * @return the fingerprint
     */
    public static String getTextFingerprint( String txt, boolean convert ) {
        String fingerprint = "";

        try {
            // The fingerprint is derived from SHA-1 over the ISO-8859-1 bytes of the text, so
            // equal strings always map to the same name; a null txt throws inside the try, is
            // logged, and yields the empty string.
            MessageDigest md = MessageDigest.getInstance( "SHA-1" );
            if ( md != null ) {
                byte[] bbuffer = md.digest( txt.getBytes( "ISO8859_1" ) );
                if ( convert ) {
                    String base64txt = GNVJDBCStatementAction.base64Encode( bbuffer );

                    StringBuffer buffer = new StringBuffer();
                    for ( int loop = 0; loop < base64txt.length(); loop++ ) {
                        // Only the first character is tested with isJavaIdentifierStart, and it is
                        // dropped rather than replaced when it fails, so the result can be shorter
                        // than the base64 text; digits, '+', '/' and '=' are never kept in the
                        // first position.
                        if ( loop == 0 ) {
                            // check for first character
                            if ( Character.isJavaIdentifierStart( base64txt.charAt( loop ) ) ) {
                                buffer.append( base64txt.charAt( loop ) );
                            }
                        }
                        else {
                            // all other characters
                            if ( Character.isJavaIdentifierPart( base64txt.charAt( loop ) ) ) {
                                buffer.append( base64txt.charAt( loop ) );
                            }
                        }
                    }
                    return buffer.toString();
                }
                else {
                    // With convert false the raw digest bytes are mapped one-to-one to chars
                    // through ISO-8859-1, giving a 20-character string that may hold control
                    // characters and is not usable as an identifier.
                    fingerprint = new String( bbuffer, "ISO8859_1" );
                }
            }
        }
        catch ( Exception e ) {
            GNVMsgDebug.printError( "Error creating message digest for string: " + txt );
            e.printStackTrace();
        }

        return fingerprint;
    } // end of method getTextFingerprint

    /**
     * Returns the connection factory in a non-managed environment (i.e.
     * can be used outside the context of a J2EE server)
     *
     * @return the connection factory
     * @throws GNVException
     */
    protected ConnectionFactory getNonManagedModeConnectionFactory() throws GNVException {
        try {
            Object o = getManagedConnectionFactory().createConnectionFactory();
            // createConnectionFactory returns Object, so a result that is not a CCI
            // ConnectionFactory is rejected rather than cast.
            if ( !( o instanceof ConnectionFactory ) ) {
                throw new GNVAdapterException( "rtJCA000703" );
            }
            // This assigns the cached field as well as returning it, so calling this method
            // directly also replaces whatever getConnectionFactory had cached.
            mConnFactory = ( ConnectionFactory ) o;
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000704", e );
        }
        catch ( GNVException e ) {
            throw new GNVAdapterException( "rtJCA000705", e );
        }
        catch ( Exception e ) {
            throw new GNVAdapterException( "rtJCA000706", e );
        }

        return mConnFactory;
    }

    /**
     * Returns a managed connection factory instance of the underlying adapter connection
     *
     * @return the managed connection factory
     */
    protected abstract ManagedConnectionFactory getManagedConnectionFactory() throws GNVException;

    // return the interaction object associated with this workflow
    protected Interaction getInteraction( IGNVAdapterActionObject actionObject ) throws GNVException {
        // One Interaction is created lazily and reused for every later call on this instance,
        // whatever action object is passed afterwards, until closeInteraction clears it.
        if ( mInteraction == null ) {
            try {
                // The action object's connection handler must be a CCI Connection; any other type
                // raises ClassCastException, which is reported as rtJCA000708.
                mInteraction = ( ( Connection ) actionObject.getConnectionHandler() ).createInteraction();
            }
            catch ( ResourceException e ) {
                setLastError( e );
                throw new GNVAdapterException( "rtJCA000707", e );
            }
            catch ( GNVException e ) {
                throw new GNVAdapterException( "rtJCA000707", e );
            }
            catch ( Exception e ) {
                throw new GNVAdapterException( "rtJCA000708", e );
            }
        }

        return mInteraction;
    }

    // return the interaction object associated with this adapter
    protected Interaction getInteraction( GNVAdapterComponent gan ) throws GNVException {
        if ( mInteraction == null ) {
            try {
                mInteraction = ( ( Connection ) gan.getConnection() ).createInteraction();
            }
            catch ( ResourceException e ) {
                setLastError( e );
                throw new GNVAdapterException( "rtJCA000707", e );
            }
            catch ( GNVException e ) {
                throw new GNVAdapterException( "rtJCA000707", e );
            }
            catch ( Exception e ) {
                throw new GNVAdapterException( "rtJCA000708", e );
            }
        }

        return mInteraction;
    }

    protected Context getServerContext() throws GNVException {
        // A server naming context is only obtained at runtime; outside runtime this always fails
        // with rtJCA000709.
        if ( !GNVXObjectFactory.isRuntime() ) {
            throw new GNVAdapterException( "rtJCA000709" );
        }

        InitialContext ic = null;

        try {
            ic = getGNVXObjectFactory().getFrameworkFactory()
                    .getInitialContext();

            if ( ic != null ) {
                GNVMsgDebug.printInfo( "Using server initial context" );
            }
        }
        catch ( NamingException e ) {
            throw new GNVAdapterException( "rtJCA000710", e );
        }
        catch ( Throwable e ) {
            throw new GNVAdapterException( "rtJCA000711", e );
        }

        // A null context from the framework factory is treated as an error, so callers never
        // receive null.
        if ( ic == null ) {
            throw new GNVAdapterException( "rtJCA000712" );
        }

        return ic;
    }

    /**
     * Adds the InteractionSpec class with the name to internal hash map.
     *
     * @param name   Key for InteractionSpec to store.
     * @param spec   Class name of the InteractionSpec to add.
     */
    public void addInteractionSpec( String name, String spec ) throws GNVException {
        // interaction specs are only registered outside of runtime
        if ( !GNVXObjectFactory.isRuntime() ) {
            if ( mInteractionSpecs == null ) {
                mInteractionSpecs = new HashMap();
            }

            try {
                // make sure the class is availabe
                Class cl = Class.forName( spec );
                mInteractionSpecs.put( name, cl );
            }
            catch ( Throwable e ) {
                Object[] sError = new Object[]{
                name};
                throw new GNVAdapterException( "rtJCA000713", sError, e );
            }
        }
    }

    /**
     * The object factory and connection must be set before the initialized flag, because connect
     * refuses to run until the flag is true and then relies on both.
     */
    public void initAdapter( GNVConnectionComponent connection, GNVXObjectFactory gms ) throws GNVException {
        setGNVXObjectFactory( gms );
        setConn( connection );
        setInitialized( true );
    }





    public boolean isInitialized() {
        return mbInitialized;
    }

    /**
     * Creates the adapter wrapper for this runtime.
     *
     * @param action Adapter action.
     */
    public abstract void createAdapterWrapper( GNVAdapterComponent action );

    /**
     * Returns the adapter type.
     *
     * @return Adapter type.
     */
    public String getAdapterType() {
        return msType;
    }


    /**
     * Returns an enumeration of connection types.
     *
     * @return Enumeration of connection types.
     */
    public abstract Enumeration getConnectionTypes();


    /**
     * Returns an iterator over the registered interaction specs.
     *
     * @return iterator over the interaction spec entries, or null if none were added
     */
    public Iterator getInteractionSpecs() {
        Iterator iJCAInterface = null;

        if ( mInteractionSpecs != null ) {
            iJCAInterface = mInteractionSpecs.entrySet().iterator();
        }

        return iJCAInterface;
    }

    /**
     * Returns the transaction support level of this adapter.
     *
     * @return transaction support level
     */
    public abstract int getTransactionSupport();

    public abstract Enumeration getTransactionActions();

    /**
     * Called to get the IGNVAdapterWrapper class created by the
     * createAdapterWrapper() method.
     *
     * @return An object that implements the IGNVAdapterWrapper interface.
     */
    public IGNVAdapterWrapper getAdapterWrapper() {
        return mAdapterWrapper;
    }

    /**
     * Returns the connection spec of this adapter
     *
     * @return the connection spec
     */
    protected abstract ConnectionSpec getConnectionSpec();

    /**
     * connect to the resource adapter
     */
    public javax.resource.cci.Connection connect() throws GNVException {
        if ( !isInitialized() ) {
            throw new GNVAdapterException( "rtJCA000714" );
        }

        Connection conn = null;

        try {
            ConnectionFactory factory = getConnectionFactory();

            ConnectionSpec spec = getConnectionSpec();

            // A null connection spec means the adapter needs no per-connection properties, so the
            // no-argument getConnection is used.
            if ( spec != null ) {
                conn = factory.getConnection( spec );
            }
            else {
                conn = factory.getConnection();
            }

            GNVMsgDebug.printInfo( new GNVAdapterMessage( "rtJCA000715" ) );
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000716", e );
        }

        return conn;
    }

    /**
     * disconnect or release all the resources
     */
    public void disconnect( Object conn ) throws GNVException {
        if ( conn != null ) {
            try {
                closeAdapterResources( conn );

                GNVMsgDebug.printInfo( new GNVAdapterMessage( "rtJCA000717" ) );
            }
            catch ( GNVException e ) {
                throw new GNVAdapterException( "rtJCA000718", e );
            }
        }
    }

    /**
     * Connects using the meta data connection spec.
     */
    public Connection metaDataConnect() throws GNVException {
        Connection conn = null;

        try {
            ConnectionSpec metaDataSpec = getMetaDataConnectionSpec();
            conn = getConnectionFactory().getConnection( metaDataSpec );
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000731", e );
        }
        catch ( GNVException e ) {
            throw new GNVAdapterException( "rtJCA000731", e );
        }

        return conn;
    }

    public void closeAdapterResources( Object conn ) throws GNVException {
        try {
            try {
                // now close the transaction object
                closeTransaction();
            }
            finally {
                // close the interaction object
                closeInteraction();
                // close the connection
                closeConnection( conn );
                // close the connection factory used
                closeConnectionFactory();
            }
        }
        catch ( GNVException e ) {
            throw new GNVAdapterException( "rtJCA000719", e );
        }
    }

    // close the connection
    protected void closeConnection( Object conn ) throws GNVException {
        // The argument must be a CCI Connection; a null or other type fails with a runtime
        // exception that is not wrapped here.
        try {
            ( ( Connection ) conn ).close();
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000", e );
        }
    }

    // close the connection factory object
    public void closeConnectionFactory() throws GNVException {
        mConnFactory = null;
    }

    // close the interaction object
    public void closeInteraction() throws GNVException {
        if ( mInteraction != null ) {
            try {
                mInteraction.close();
            }
            catch ( ResourceException e ) {
                setLastError( e );
                throw new GNVAdapterException( "rtJCA000720", e );
            }
            finally {
                mInteraction = null;
            }
        }
    }

    // close the local transaction object
    public void closeTransaction() throws GNVException {
        if ( mTrans != null ) {
            // roll back the changes before closing
            try {
                mTrans.rollback();
            }
            catch ( ResourceException e ) {
                setLastError( e );
                throw new GNVAdapterException( "rtJCA000", e );
            }
            finally {
                mTrans = null;
            }
        }
    }

    /**
     * The base test always succeeds without touching the object.
     */
    public boolean test( Object obj ) throws GNVException {
        return true;
    }

    /**
     * Sets the local flag used to determine if using component or action object
     *
     * @param bFlag Use action object if flag is true.
     */
    public void setExecuteActionFlag( boolean bFlag ) {
        mbExecuteAction = bFlag;
    }

    public abstract boolean execute( GNVExecuteInteractionAction action ) throws GNVException;

    /**
     * return the first warning reported by calls on this Interaction.
     */
    public ResourceWarning getInteractionWarnings() throws GNVException {
        ResourceWarning rw = null;
        if ( mInteraction != null ) {
            try {
                rw = mInteraction.getWarnings();
            }
            catch ( ResourceException e ) {
                setLastError( e );
                throw new GNVAdapterException( "rtJCA000721", e );
            }
        }
        return rw;
    }

    /**
     * clear all warnings reported on this Interaction instance.
     */
    public void clearInteractionWarnings() throws GNVException {
        if ( mInteraction != null ) {
            try {
                mInteraction.clearWarnings();
            }
            catch ( ResourceException e ) {
                setLastError( e );
                throw new GNVAdapterException( "rtJCA000722", e );
            }
        }
    }

    protected LocalTransaction getLocalTransaction( GNVConnectionComponent connection ) throws GNVException {
        try {
            // The LocalTransaction is cached, so begin, commit and rollback all act on the same
            // object until closeTransaction clears it, even when later called with a different
            // connection component.
            if ( mTrans == null ) {
                Object conn = connection.getConnectionHandler();
                // A connection component with no open handler cannot supply a transaction, so this
                // fails before any cast.
                if ( conn == null ) {
                    throw new GNVAdapterException( "rtJCA000734" );
                }
                mTrans = ( ( Connection ) conn ).getLocalTransaction();
            }
        }
        catch ( GNVException e ) {
            throw new GNVAdapterException( "rtJCA000734", e );
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000734", e );
        }
        catch ( Exception e ) {
            throw new GNVAdapterException( "rtJCA000734", e );
        }

        return mTrans;
    }


    /**
     * starts a local transaction
     */
    public void begin( GNVConnectionComponent connection ) throws GNVException {
        try {
            getLocalTransaction( connection ).begin();
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000723", e );
        }
    }

    /**
     * commit a local transaction
     */
    public void commit( GNVConnectionComponent connection ) throws GNVException {
        try {
            getLocalTransaction( connection ).commit();
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000724", e );
        }
    }

    /**
     * rollback a local transaction
     */
    public void rollback( GNVConnectionComponent connection ) throws GNVException {
        try {
            getLocalTransaction( connection ).rollback();
        }
        catch ( ResourceException e ) {
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000725", e );
        }
    }

    public abstract void addAdapterElements( IGNVAdapterActionObject aao ) throws GNVException;

    public abstract Document getRequestDocument( IGNVAdapterActionObject iao ) throws GNVException;

    public abstract Document getResponseDocument( IGNVAdapterActionObject iao ) throws GNVException;

    // adapter can override to set if the actions request document is hidden.
    public boolean isAdapterRequestDocHidden( IGNVAdapterActionObject iao ) {
        return false;
    }

    // adapter can override to set if the actions response document is hidden.
    public boolean isAdapterResponseDocHidden( IGNVAdapterActionObject iao ) {
        return false;
    }

    public abstract String getActionDescription( IGNVAdapterActionObject iao );

    public ResourceAdapterMetaData getAdapterMetaData() throws GNVException {
        ResourceAdapterMetaData rmd = null;

        try {
            // Metadata is only available after getConnectionFactory or connect has cached a
            // factory; this method never creates one.
            if ( mConnFactory == null ) {
                throw new GNVAdapterException( "rtJCA000726" );
            }
            rmd = mConnFactory.getMetaData();
        }
        catch ( ResourceException e ) {
            // we need to save the error
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000727" );
        }

        return rmd;
    }

    public ConnectionMetaData getConnectionMetaData() throws GNVException {
        ConnectionMetaData cmd = null;

        try {
            // Uses the component set by initAdapter; calling this before initAdapter fails with a
            // NullPointerException, which is not caught here.
            Object conn = mConnComp.getConnectionHandler();
            if ( conn == null ) {
                throw new GNVAdapterException( "rtJCA000728" );
            }
            cmd = ( ( Connection ) conn ).getMetaData();
        }
        catch ( ResourceException e ) {
            // we need to save the error
            setLastError( e );
            throw new GNVAdapterException( "rtJCA000729" );
        }
        catch ( GNVException e ) {
            throw new GNVAdapterException( "rtJCA000730" );
        }

        return cmd;
    }

    // the ConnectionSpec used to find out the meta data information for the connection.
    protected abstract ConnectionSpec getMetaDataConnectionSpec();

    public abstract Record metaDataExecute( Record rootRecord, Connection conn ) throws GNVException;

    public abstract Record getRootMetaData( IGNVAdapterActionObject gaoAction, Connection connection ) throws GNVException;

    public abstract Record getChildMetaData( IGNVAdapterActionObject gaoAction, Connection connection, Map propMap ) throws GNVException;

    public abstract Record getMetaData( IGNVAdapterActionObject gaoAction, Connection connection, Map propMap ) throws
            GNVException;

    public abstract boolean isClearRequestDoc( IGNVAdapterActionObject gaoAction ) throws GNVException;

    public abstract boolean isClearResponseDoc( IGNVAdapterActionObject gaoAction ) throws GNVException;

    protected void setLastError( Throwable th ) {
        // Errors are recorded only when a wrapper exists; before createAdapterWrapper sets it they
        // are dropped and only the thrown exception remains.
        if ( mAdapterWrapper != null ) {
            mAdapterWrapper.setLastError( th );
        }
    }

    public abstract String getResourceContext( IGNVAdapterActionObject gaoAction ) throws GNVException;


    public abstract void addAdapterResources( final IGNVAdapterActionObject gaoAction, final Vector layouts ) throws GNVException;

    // Updates the model of the action with the data of the given record.
    public abstract boolean updataModel( final IGNVAdapterActionObject gaoAction, final Record record, final boolean isResponseRequired ) throws GNVException;

}
