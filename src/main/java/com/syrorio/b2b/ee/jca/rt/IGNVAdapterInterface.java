package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResourceWarning;

import org.w3c.dom.Document;

/**
 * The contract each resource adapter implements for connections, transactions, metadata discovery
 * and execution.
 */
public interface IGNVAdapterInterface {

    /**
     * Transaction support levels returned by getTransactionSupport: none, local, server, or both
     * local and server.
     */
    public static final int NONE = 0;
    public static final int LOCAL = 1;
    public static final int SERVER = 2;
    public static final int LOCAL_SERVER = 3;
    /**
     * Names of the transaction actions that getTransactionActions may list.
     */
    public static final String BEGIN = "begin";
    public static final String COMMIT = "commit";
    public static final String ROLLBACK = "rollback";

    //Initialize the adapter.
    public void initAdapter(GNVConnectionComponent conn, GNVXObjectFactory factory) throws GNVException;

    //Has the adapter been initialized.
    public boolean isInitialized();

    // Create the adapter wrapper for the given component
    public void createAdapterWrapper(GNVAdapterComponent component);

    // Return the type of this adapter
    public String getAdapterType();

    // Return the different connection types supported by this adapter
    public Enumeration getConnectionTypes();

    // Return the interaction specs supported by this adapter
    public Iterator getInteractionSpecs();

    // Return the level of transaction support
    public int getTransactionSupport();

    // Return the transaction actions supported.
    public Enumeration getTransactionActions();

    // Return the adapter wrapper
    public IGNVAdapterWrapper getAdapterWrapper();

    // Make a connection request to the adapter
    public Connection connect() throws GNVException;

    // Disconnect 
    public void disconnect(Object conn) throws GNVException;

    // Cleanup any resources that were allocated for the connection
    public void closeAdapterResources(Object conn) throws GNVException;

    // Cleanup connection factory and any other resource used
    public void closeConnectionFactory() throws GNVException;

    // Cleanup interaction
    public void closeInteraction() throws GNVException;

    // Cleanup transaction
    public void closeTransaction() throws GNVException;

    // Test connection
    public boolean test(Object conn) throws GNVException;

    // Allow the adapter to control execution of the child actions
    public void setExecuteActionFlag(boolean flag);

    // Execute the action
    public boolean execute(GNVExecuteInteractionAction action) throws GNVException;

    // Retrieve warnings if any from interaction
    public ResourceWarning getInteractionWarnings() throws GNVException;

    // Clear the warnings
    public void clearInteractionWarnings() throws GNVException;

    // Begin the transaction
    public void begin(GNVConnectionComponent connection) throws GNVException;

    // Commit the transaction
    public void commit(GNVConnectionComponent connection) throws GNVException;

    // Rollback the transaction
    public void rollback(GNVConnectionComponent connection) throws GNVException;

    //Add the adapter specific elements.
    public void addAdapterElements(IGNVAdapterActionObject adapteraction) throws GNVException;

    //Get the request document. 
    public Document getRequestDocument(IGNVAdapterActionObject adapteraction) throws GNVException;

    //Get the response document
    public Document getResponseDocument(IGNVAdapterActionObject adapteraction) throws GNVException;

    //Should the request document model be hidden 
    public boolean isAdapterRequestDocHidden(IGNVAdapterActionObject adapteraction);

    //Should the response document model be hidden
    public boolean isAdapterResponseDocHidden(IGNVAdapterActionObject adapteraction);

    //Get the adapter specific action description
    public String getActionDescription(IGNVAdapterActionObject adapteraction);

    // Return the Resource Adapter Metadata object.
    public ResourceAdapterMetaData getAdapterMetaData() throws GNVException;

    // Return the connection metadata
    public ConnectionMetaData getConnectionMetaData() throws GNVException;

    // Connection used to discover metadata.
    public Connection metaDataConnect() throws GNVException;

    // Execute the metadata interaction.
    public Record metaDataExecute(Record inRecord, Connection conn) throws GNVException;

    // Get the root meta data
    public Record getRootMetaData(IGNVAdapterActionObject adapteraction, Connection conn) throws GNVException;

    // Use the metadata information to build the data tree
    public Record getChildMetaData(IGNVAdapterActionObject adapteraction, Connection conn, Map parentRelationship) throws GNVException;

    // Build the metadata record that can be used to generate the data tree.
    public Record getMetaData(IGNVAdapterActionObject adapteraction, Connection conn, Map parentRelationship) throws GNVException;

    //Should the request document model data be cleared??
    public boolean isClearRequestDoc(IGNVAdapterActionObject adapteraction) throws GNVException;

    //Should the response document model data be cleared??
    public boolean isClearResponseDoc(IGNVAdapterActionObject adapteraction) throws GNVException;

    //Get the resource context
    public String getResourceContext(IGNVAdapterActionObject adapteraction) throws GNVException;

    //Find and add the references to the resources that will be required during the execution of the action
    public void addAdapterResources(IGNVAdapterActionObject adapteraction, Vector vResources) throws GNVException;

    /**
     * Updates the model from the given record; the copy flag controls whether the data is copied.
     */
    public boolean updataModel(IGNVAdapterActionObject adapteraction, Record currec, boolean copy) throws GNVException;

}
