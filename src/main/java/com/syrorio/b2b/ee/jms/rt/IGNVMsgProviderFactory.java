/*
 * Declares what every messaging provider must offer to the runtime. A provider is set up from a
 * connection component and an object factory, and reports whether that worked. It opens untyped
 * connection handles and uses action objects to send, browse and receive. It also exposes its
 * transaction mode, the property and message-type lists for configuration, a message wrapper, and
 * header and body DOM documents built from an action. The interface fixes only signatures: the
 * order of calls and the rules for each one are left to each implementation.
 */
package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;

public interface IGNVMsgProviderFactory {

	/**
	 * Transaction modes are plain strings, not booleans or an enum. No transaction and local
	 * transaction use the strings "false" and "true", and XA uses its own name.
	 */
	public final static String NO_TRANSACTION = "false";
	public final static String LOCAL_TRANSACTION = "true";
	public final static String SERVER_TRANSACTION = "XA";

	/**
	 * The provider's own init pattern lets callers check isInitialized before using it.
	 */
	public void initProvider(
		GNVConnectionComponent pConnection,
		GNVXObjectFactory pXObjFactory)
		throws GNVException;
	public boolean isInitialized();
	public Enumeration getTransactionSupport();
	public boolean isNoTrans();
	public boolean isLocalTrans();
	public boolean isXATrans();
	public String getProviderType();
	public Enumeration getConnectionTypes();
	public Enumeration getProviderProperties() throws GNVException;
	public Enumeration getUserProperties(GNVMsgAction pAction) throws GNVException;
	public Enumeration getMsgTypes();
	/**
	 * The returned handle is untyped. The same object must be handed back to disconnect, test,
	 * startConnection and stopConnection.
	 */
	public Object connect() throws GNVException;
	public void disconnect(Object pConn) throws GNVException;
	/**
	 * pPublish lets a caller choose between a check that sends and receives a message and one that
	 * only sets up a session.
	 */
	public boolean test(Object pConn, boolean pPublish) throws GNVException;

	public void createForSend(GNVSendMsgMapAction pSendAction) throws GNVException;
	public void send(GNVSendMsgAction pSendAction) throws GNVException;
	public void browse(GNVBrowseMsgMapAction pBrowseAction) throws GNVException;

	/**
	 * The consumer is returned as Object so the interface stays free of any one messaging API. The
	 * consumer's lifetime ends with closeConsumer.
	 */
	public Object getMessageConsumer(GNVReceiveMsgMapAction pReceiveAction)
		throws GNVException;
	public void closeConsumer() throws GNVException;
	public void closeProviderResources() throws GNVException;
	public boolean isConsumerOpen();
	public void setCurrentMessage(GNVReceiveMsgMapAction pReceiveAction, Object pMessage)
		throws GNVException;
	public void receive(GNVReceiveMsgMapAction pReceiveAction) throws GNVException;
	public void processReceived() throws GNVException;

	public void begin() throws GNVException;
	public void commit() throws GNVException;
	public void rollback() throws GNVException;

	public IGNVMsgWrapper getMsgWrapper();
	public void addMsgMapElements(GNVMsgAction pMsgAction);

	/**
	 * Both documents are built from the given action, so they reflect that action's mappings and
	 * values.
	 */
	public Document getBodyDocument(GNVMsgAction msgAction) throws GNVException;
	public Document getHdrDocument(GNVMsgAction msgAction) throws GNVException;
	public boolean canBrowse();
	public String getActionDescription(GNVMsgAction msgAction);
	public void startConnection(Object pConn) throws GNVException;
	public void stopConnection(Object pConn) throws GNVException;
	public Enumeration getReservedNames();
	public Vector getMsgBodyDocsToHideList();
	public void setExecuteActionFlag(boolean pFlag);
	public boolean isExecuteAction();
}
