/*
 * Lets message actions and scripts work on a vector of JMS messages one at a time, reading and
 * writing their headers, properties and bodies, and copies these to and from the XML header and
 * body documents held by the action's component. init hands over the messages, and hasMessages
 * moves a cursor forward one message per call, rebuilding the documents each time; the message
 * getters then read the message at that cursor. Most writes go through one shared GNVMsgParam: a
 * set*() method names and types it and records in msMapType what it stands for, and setValue later
 * routes the stored value to the matching writer. setMessage applies the header document and then
 * the body to the current message. Most getters log a coded error and return an empty value
 * instead of throwing.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapField;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgComponent;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgWrapper;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GNVJMSMsgWrapper is  wrapper for jms message.
 * It implements methods for initializing and retrieving the header fields of the message, which are :
 * JMSCorrelationID, JMSDeliveryMode, JMSDestination, JMSExpiration, JMSMessageID, JMSPriority,JMSRedelivered,
 *	JMSReplyTo, JMSTimestamp and JMSType.
 * The other methods get the values of message body example getJMSBytesBody,getJMSMapBody,getJMSObjectBody,
 * getJMSStreamBody,getJMSTextBody and getXMLBody
 */
public class GNVJMSMsgWrapper implements IGNVMsgWrapper
{
	/**
	 * Default root name. getECMAExpression puts it in front of the calls it generates, and
	 * setRootNameToDefault restores it.
	 */
	public final static String JMS_MSG_ROOT_NAME = "JMSMESSAGE";
	/**
	 * Messages the cursor walks over. They are taken from init, and an earlier vector is emptied
	 * when init is handed a different one.
	 */
	private Vector mMsgs = null;
	/**
	 * Position of the current message in mMsgs. hasMessages moves it forward, and every read
	 * through getCurrentMsg uses it.
	 */
	private int miMsgIndex = 0;
	/**
	 * Supplies the message type, provider, component documents, connection and copybook helper.
	 * Most methods use it without a null check, so init or setMsgAction has to run first.
	 */
	private GNVMsgAction mMsgAction = null;
	/**
	 * True while there is a current message to work on. init sets it for a non-empty vector and
	 * hasMessages clears it when it runs past the end; the getters return empty values while it is
	 * false.
	 */
	private boolean mbInit = false;
	/**
	 * One parameter reused for every write. Each set*() call renames and retypes it, so only one
	 * pending value exists at a time, and its value must be stored before the next set*() call.
	 */
	private GNVMsgParam mValueSet = null;
	/**
	 * When true, setXMLBody keeps the message's existing text and appends the serialized body
	 * document after it.
	 */
	private boolean mbAppendBody = false;
	/**
	 * msMapType marker shared by JMS, provider and user properties; setValue applies them all with
	 * setObjectProperty.
	 */
	public static final String JMS_PROPERTY = "JMSPROPERTY";
	/**
	 * Keys accepted by getJMSMetaDataField, which compares them with the caller's string after
	 * upper-casing it.
	 */
	public static final String JMSVERSION = "JMSVERSION";
	public static final String JMSMAJORVERSION = "JMSMAJORVERSION";
	public static final String JMSMINORVERSION = "JMSMINORVERSION";
	public static final String JMSPROVIDERNAME = "JMSPROVIDERNAME";
	public static final String JMSPROVIDERVERSION = "JMSPROVIDERVERSION";
	public static final String JMSMAJORPROVIDERVERSION = "JMSMAJORPROVIDERVERSION";
	public static final String JMSMINORPROVIDERVERSION = "JMSMINORPROVIDERVERSION";
	/**
	 * Keeps the first hasMessages call on index 0 so the first message is not skipped.
	 */
	private boolean mbFirstTime = true;
	private String msRootName = null;
	/**
	 * Names the set*() method that last prepared mValueSet; setValue switches on it.
	 */
	private String msMapType = null;
	/**
	 * Fixed byte length for copybook bodies written by setCopybookBody; zero or less writes the
	 * data area at its own length.
	 */
	int miCopybookMessageSize = 0;

	/**
	 * Binds the shared parameter to this wrapper. The wrapper stays uninitialized until init
	 * receives at least one message.
	 */
	public GNVJMSMsgWrapper()
	{
		mValueSet = new GNVMsgParam(this);
		setRootName(JMS_MSG_ROOT_NAME);
		mbInit = false;
	}

	/**
	 * An old vector that differs from aMsgs is emptied in place, which also empties it for anyone
	 * else holding it. A null or empty aMsgs leaves mMsgs on the old vector and marks the wrapper
	 * uninitialized. A non-empty one moves the cursor to index 0 and sets the first-time flag.
	 */
	public void init(Vector aMsgs, GNVMsgAction aMsgAction) throws GNVException
	{
		mMsgAction = aMsgAction;
		if (mMsgs != null && mMsgs != aMsgs)
			mMsgs.removeAllElements();
		if ((aMsgs != null) && (aMsgs.size() > 0))
		{
			mMsgs = aMsgs;
			miMsgIndex = 0;
			mbFirstTime = true;
			setInit(true);
		}
		else
			setInit(false);
	}

	/**
	 * Replaces only the action; the messages, cursor and init flag are left as they are.
	 */
	public void setMsgAction(GNVMsgAction aMsgAction)
	{
		mMsgAction = aMsgAction;
	}

	/**
	 * Returns the message at the cursor. It throws rtJMS000201 when there are no messages and
	 * rtJMS000202 once hasMessages has moved past the last one.
	 */
	public Object getMessage() throws GNVException
	{
		return getCurrentMsg();
	}

	public Message getJMSMessage() throws GNVException
	{
		return getCurrentMsg();
	}

	/**
	 * Counts mMsgs even while the wrapper is uninitialized, so the count can be non-zero after
	 * hasMessages has run out.
	 */
	public int getMsgCount()
	{
		int liCount = 0;
		if (mMsgs != null)
			liCount = mMsgs.size();
		return liCount;
	}

	public int getMsgIndex()
	{
		return miMsgIndex;
	}

	/**
	 * Advances the cursor and reports whether a message is current. The first call stays on index
	 * 0, and later calls increment first. For three messages the calls return true at indexes 0, 1
	 * and 2, then false with the index at 3. With one message, the first-time test keeps the first
	 * call true even though index 0 is already the last. With no messages the first call returns
	 * false. Each successful call rebuilds the action's documents from the new message.
	 */
	public boolean hasMessages() throws GNVException
	{
		boolean lbResult = false;
		if ((getMsgIndex() >= (getMsgCount() - 1)) && !(mbFirstTime && (getMsgCount() > 0)))
			setInit(false);
		else
			lbResult = true;

		// The increment also runs on the call that returns false. This leaves the index one past
		// the end, so later reads throw rtJMS000202.
		if (!mbFirstTime)
			miMsgIndex++;
		if (lbResult)
		{
			// Re-initializes the component's documents for the new message before setDocuments
			// fills them; this step is skipped on the first call.
			if (!mbFirstTime)
				mMsgAction.getMsgComponent().initDocuments(mMsgAction);
			setDocuments();
		}
		mbFirstTime = false;
		return lbResult;
	}

	/**
	 * The empty check comes first, so an empty set reports rtJMS000201 rather than a bad position.
	 */
	private Message getCurrentMsg() throws GNVException
	{
		if (getMsgCount() == 0)
			throw new GNVJMSException("rtJMS000201");
		Message lMsg = (Message) getMsgAt(getMsgIndex());
		return lMsg;
	}

	private Message getMsgAt(int aiPos) throws GNVException
	{
		Message lMsg = null;
		// Only the upper bound is checked, and the position goes into the error as text.
		if (aiPos >= getMsgCount())
		{
			String lsPos = "".concat(String.valueOf(String.valueOf(aiPos)));
			throw new GNVJMSException("rtJMS000202", new Object[] { lsPos });
		}
		else
			lMsg = (Message) mMsgs.elementAt(aiPos);
		return lMsg;
	}

	//Header Messages
	// Header field JMSCorrelationID
	//Gets the correlation ID of the message as a String
	public String getJMSCorrelationID()
	{
		// Starts as "" so that an uninitialized wrapper, a missing ID and a failure all give an
		// empty string rather than null.
		String lsID = "";
		try
		{
			if (isInit())
			{
				lsID = getCurrentMsg().getJMSCorrelationID();
				if (lsID == null)
					lsID = "";
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000227");
			GNVMsgDebug.printError(lMsg);
		}
		return lsID;
	}

	//Sets the correlation ID for the message,
	//this is used to link one message with another,
	//such as linking a response message with its request message.
	public GNVMsgParam setJMSCorrelationID() throws GNVException
	{
		mValueSet.setName("JMSCorrelationID");
		mValueSet.setType("STRING");
		msMapType = "JMSCorrelationID";
		return mValueSet;
	}

	/**
	 * Empty or null IDs are ignored, so an empty header field does not overwrite the message.
	 * Failures are logged with rtJMS000249, not thrown.
	 */
	private void setJMSCorrelationID(String asValue) throws GNVException
	{
		try
		{
			if (isInit())
			{
				if (asValue != null && asValue.length() > 0)
					getCurrentMsg().setJMSCorrelationID(asValue);
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000249", new Object[] { asValue });
			GNVMsgDebug.printError(lMsg);
		}
	}

	//Get the delivery mode for this message
	//Value returned is one of:
	//PERSISTENT  NON-PERSISTENT	
	public String getJMSDeliveryMode()
	{
		// Any mode other than NON_PERSISTENT reads as "PERSISTENT". Both strings are the ones
		// setJMSDeliveryMode(String) accepts, so a value read here can be written back.
		String lsDevMode = "";
		try
		{
			if (isInit())
			{
				int liDevMode = getCurrentMsg().getJMSDeliveryMode();
				if (liDevMode == DeliveryMode.NON_PERSISTENT)
					lsDevMode = "NON-PERSISTENT";
				else
					lsDevMode = "PERSISTENT";
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000228");
			GNVMsgDebug.printError(lMsg);
		}
		return lsDevMode;
	}

	// sets the JMSDeliveryMode for the message
	public GNVMsgParam setJMSDeliveryMode() throws GNVException
	{
		mValueSet.setName("JMSDeliveryMode");
		mValueSet.setType("STRING");
		msMapType = "JMSDeliveryMode";
		return mValueSet;
	}

	/**
	 * Sets the delivery mode the provider uses for sending, not a field of the current message.
	 * The comparison ignores case, but any other spelling, such as "NONPERSISTENT", throws
	 * rtJMS000246.
	 */
	private void setJMSDeliveryMode(String asMode) throws GNVException
	{
		GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
		if (asMode.equalsIgnoreCase("PERSISTENT"))
		{
			lProvider.setSendDeliveryMode(DeliveryMode.PERSISTENT);
		}
		else if (asMode.equalsIgnoreCase("NON-PERSISTENT"))
		{
			lProvider.setSendDeliveryMode(DeliveryMode.NON_PERSISTENT);
		}
		else
			throw new GNVJMSException("rtJMS000246", new Object[] { asMode });
	}

	//Gets the destination associated with this message
	public String getJMSDestination()
	{
		// Only Queue and Topic names are read; any other kind of destination, or none, gives "".
		String lsDestName = "";
		try
		{
			if (isInit())
			{
				Destination lDest = getCurrentMsg().getJMSDestination();
				if (lDest != null)
				{
					if (lDest instanceof Queue)
					{
						Queue lQueue = (Queue) lDest;
						lsDestName = lQueue.getQueueName();
					}
					else if (lDest instanceof Topic)
					{
						Topic lTopic = (Topic) lDest;
						lsDestName = lTopic.getTopicName();
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000229");
			GNVMsgDebug.printError(lMsg);
		}
		return lsDestName;
	}

	//gets the message's expiration value  
	public String getJMSExpiration()
	{
		// The milliseconds are wrapped in a Date and formatted by GNVStringUtil. An expiration of
		// 0, which JMS uses for "never expires", still comes out as the formatted epoch date.
		String lsExpr = "";
		try
		{
			if (isInit())
			{
				Date lDate = new Date(getCurrentMsg().getJMSExpiration());
				lsExpr = GNVStringUtil.getDateString(lDate);
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000215");
			GNVMsgDebug.printError(lMsg);
		}
		return lsExpr;
	}

	//sets the message's expiration value
	public GNVMsgParam setJMSExpiration() throws GNVException
	{
		// Typed LONG; setValue casts the stored value to Long before handing it on.
		mValueSet.setName("JMSExpiration");
		mValueSet.setType("LONG");
		msMapType = "JMSExpiration";
		return mValueSet;
	}

	/**
	 * The value becomes the provider's time-to-live for sends; nothing is written into the
	 * message's own expiration field.
	 */
	private void setJMSExpiration(long alExpiration) throws GNVException
	{
		GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
		lProvider.setSendTimeToLive(alExpiration);
	}

	//gets the message ID
	public String getJMSMessageID()
	{
		String lsID = "";
		try
		{
			if (isInit())
			{
				lsID = getCurrentMsg().getJMSMessageID();
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000230");
			GNVMsgDebug.printError(lMsg);
		}
		return lsID;
	}

	//gets the message priority level
	public String getJMSPriority()
	{
		String lsPriority = "";
		try
		{
			if (isInit())
			{
				int liValue = getCurrentMsg().getJMSPriority();
				// Gives the priority as decimal text, so priority 4 becomes "4".
				lsPriority = Integer.toString(liValue);
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000216");
			GNVMsgDebug.printError(lMsg);
		}
		return lsPriority;
	}

	//Sets the priority level for this message
	public GNVMsgParam setJMSPriority() throws GNVException
	{
		mValueSet.setName("JMSPriority");
		mValueSet.setType("INTEGER");
		msMapType = "JMSPriority";
		return mValueSet;
	}

	/**
	 * Like delivery mode and expiration, the priority is kept by the provider for sending, not set
	 * on the current message.
	 */
	private void setJMSPriority(int aiPriority) throws GNVException
	{
		GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
		lProvider.setSendPriority(aiPriority);
	}

	//Gets an indication of whether this message is being redelivered 
	public String getJMSRedelivered()
	{
		String lsRd = "";
		try
		{
			if (isInit())
			{
				boolean lbValue = getCurrentMsg().getJMSRedelivered();
				// Gives "true" or "false".
				Boolean lRd = new Boolean(lbValue);
				lsRd = lRd.toString();
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000217");
			GNVMsgDebug.printError(lMsg);
		}
		return lsRd;
	}

	//Gets the Destination object to which a reply to this message should be sent
	public Destination getJMSReplyTo()
	{
		// Returns null when the wrapper is uninitialized, when no reply destination is set, or
		// when reading fails.
		Destination lDest = null;
		try
		{
			if (isInit())
			{
				lDest = getCurrentMsg().getJMSReplyTo();
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000218");
			GNVMsgDebug.printError(lMsg);
		}
		return lDest;
	}

	//Gets the name of the Destination object to which a reply to this message should be sent
	public String getJMSReplyToName()
	{
		// A Queue gives its queue name, and any other non-null destination is read as a Topic
		// name; failures are logged with rtJMS000219 and give "".
		Destination lDest = null;
		String lsDestName = "";
		try
		{
			lDest = getJMSReplyTo();
			if (lDest != null)
			{
				if (lDest instanceof Queue)
				{
					Queue lQueue = (Queue) lDest;
					lsDestName = lQueue.getQueueName();
				}
				else
				{
					Topic lTopic = (Topic) lDest;
					lsDestName = lTopic.getTopicName();
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000219");
			GNVMsgDebug.printError(lMsg);
		}
		return lsDestName;
	}

	// Gets the message timestamp
	public String getJMSTimestamp()
	{
		String lsTs = "";
		try
		{
			if (isInit())
			{
				// Formatted in the same way as getJMSExpiration: milliseconds to Date, then
				// GNVStringUtil.
				Date lDate = new Date(getCurrentMsg().getJMSTimestamp());
				lsTs = GNVStringUtil.getDateString(lDate);
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000220");
			GNVMsgDebug.printError(lMsg);
		}
		return lsTs;
	}

	// Gets the message type identifier supplied by the client.
	public String getJMSType()
	{
		String lsID = "";
		try
		{
			if (isInit())
			{
				// A null type is mapped to "" so that the header document never receives null.
				lsID = getCurrentMsg().getJMSType();
				if (lsID == null)
					lsID = "";
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000221");
			GNVMsgDebug.printError(lMsg);
		}
		return lsID;
	}

	// Sets the message type identifier supplied by the client.
	public GNVMsgParam setJMSType() throws GNVException
	{
		// For JMSType, setValue writes directly onto the current message with setJMSType. Delivery
		// mode, expiration and priority go to the provider instead.
		mValueSet.setName("JMSType");
		mValueSet.setType("STRING");
		msMapType = "JMSType";
		return mValueSet;
	}

	//A map message contains a set of name/value pairs.
	//Gets the value of the map element with the specified name.
	//The name must be spelled exactly as it was created.
	//Byte array values of type BYTES are returned Base64 encoded.
	public String getJMSMapField(String asName, String asType)
	{
		// Looks up asName in the current map message. When asType is "BYTES" in any case and the
		// value is a byte array, it is returned Base64-encoded; every other value uses toString. A
		// missing name gives "". A message that is not a MapMessage fails the cast, is logged with
		// rtJMS000222 and also gives "".
		MapMessage lMapMsg = null;
		String lsValue = "";
		try
		{
			if (isInit())
			{
				lMapMsg = (MapMessage) getCurrentMsg();
				Object lObj = lMapMsg.getObject(asName);
				if (lObj != null)
				{
					if (asType.equalsIgnoreCase("BYTES") && (lObj instanceof byte[]))
					{
						byte[] lBytes = (byte[]) lObj;
						lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
					}
					else
					{
						lsValue = lObj.toString();
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000222", new Object[] { asName });
			GNVMsgDebug.printError(lMsg);
		}
		return lsValue;
	}

	//set value for a map field
	//name-the name of the map field
	public GNVMsgParam setJMSMapField(String asName, String asType) throws GNVException
	{
		// Prepares mValueSet for one map entry. setValue then stores it on the current MapMessage
		// and, outside runtime mode, in the body document.
		mValueSet.setName(asName);
		mValueSet.setType(asType);
		msMapType = "JMSMap";
		return mValueSet;
	}

	/**
	 * Gets a String containing the body of the current message.
	 * @return  MapMessage body.
	 */
	public String getJMSMapBody()
	{
		// Builds one "name = value" line per map entry, in the order that getMapNames returns
		// them, each ended by the platform line separator. Byte arrays are Base64-encoded. A
		// message that is not a map gives "".
		StringBuffer lBuf = new StringBuffer("");
		try
		{
			if (isInit())
			{
				if (getCurrentMsg() instanceof MapMessage)
				{
					MapMessage lMapMsg = (MapMessage) getCurrentMsg();
					String lsName;
					Object lObj;
					Enumeration lEnum = lMapMsg.getMapNames();
					String lsValue = "";
					while (lEnum != null && lEnum.hasMoreElements())
					{
						lsName = (String) lEnum.nextElement();
						lObj = lMapMsg.getObject(lsName);
						if (lObj != null)
						{
							if (lObj instanceof byte[])
							{
								byte[] lBytes = (byte[]) lObj;
								lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
							}
							else
							{
								lsValue = lObj.toString();
							}
						}
						lBuf.append(lsName);
						lBuf.append(" = ");
						lBuf.append(lsValue);
						lBuf.append(System.getProperty("line.separator"));
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000243");
			GNVMsgDebug.printError(lMsg);
		}
		return lBuf.toString();
	}

	/**
	 * Reads the next field of the current stream message.
	 * @param asName - the name of the stream field
	 * @param asType - the type of the stream field, BYTES values are returned Base64 encoded
	 * @return the next stream element as a String
	 */
	public String getJMSStreamField(String asName, String asType)
	{
		// asName plays no part in the read. readObject returns the next field and moves past it,
		// so calls must follow the stream's field order. The logged error carries asType.
		Object lObj = null;
		StreamMessage lStreamMsg = null;
		String lsValue = "";
		try
		{
			if (isInit())
			{
				lStreamMsg = (StreamMessage) getCurrentMsg();
				lObj = lStreamMsg.readObject();
				if (lObj != null)
				{
					if (asType.equalsIgnoreCase("BYTES") && (lObj instanceof byte[]))
					{
						byte[] lBytes = (byte[]) lObj;
						lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
					}
					else
					{
						lsValue = lObj.toString();
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000223", new Object[] { asType });
			GNVMsgDebug.printError(lMsg);
		}
		return lsValue;
	}

	//set value for a stream field
	//name-the name of the stream field
	public GNVMsgParam setJMSStreamField(String asName, String asType) throws GNVException
	{
		// Each value stored after this call is appended with writeObject, so the order of these
		// calls fixes the field order of the stream.
		mValueSet.setName(asName);
		mValueSet.setType(asType);
		msMapType = "JMSStream";
		return mValueSet;
	}

	/**
	 * Gets a String containing the body of the current message.
	 * @return  StreamMessage body.
	 */
	public String getJMSStreamBody()
	{
		// Reads fields until readObject throws, which is how the end of the stream shows up, and
		// labels them Field1, Field2 and so on. The counter also grows for null fields, so the
		// labels keep stream positions: a stream of "A", null, 7 prints Field1 = A and Field3 = 7.
		StringBuffer lBuf = new StringBuffer("");
		StreamMessage lStreamMsg = null;
		try
		{
			if (isInit())
			{
				if (getCurrentMsg() instanceof StreamMessage)
				{
					lStreamMsg = (StreamMessage) getCurrentMsg();
					String lsValue = "";
					Object lObj = null;
					int liCount = 1;
					while (true)
					{
						try
						{
							lObj = lStreamMsg.readObject();
							if (lObj != null)
							{
								if (lObj instanceof byte[])
								{
									byte[] lBytes = (byte[]) lObj;
									lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
								}
								else
								{
									lsValue = lObj.toString();
								}
								lBuf.append("Field");
								lBuf.append(liCount);
								lBuf.append(" = ");
								lBuf.append(lsValue);
								lBuf.append(System.getProperty("line.separator"));
							}
						}
						catch (Exception ex)
						{
							break;
						}
						liCount++;
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000244");
			GNVMsgDebug.printError(lMsg);
		}
		finally
		{
			// Rewinds the stream so that later readers such as getStreamBody or getJMSStreamField
			// start at the first field again; a failing reset is ignored.
			if (lStreamMsg != null)
			{
				try
				{
					lStreamMsg.reset();
				}
				catch (Throwable t)
				{
				}
			}
		}
		return lBuf.toString();
	}

	/**
	 * Gets the value of  a message property in the current message.
	 * @param String asName - the name of the JMS message property
	 * @return String as the value of that message property
	 */
	public String getMsgProperty(String asName)
	{
		// Absent properties give "". Byte arrays become a String in the platform's default
		// charset, and other values use toString.
		String lsValue = "";
		try
		{
			if (isInit())
			{
				Object lObj = getCurrentMsg().getObjectProperty(asName);
				if (lObj != null)
				{
					if (lObj instanceof byte[])
					{
						byte[] lBuf = (byte[]) lObj;
						lsValue = new String(lBuf);
					}
					else
						lsValue = lObj.toString();
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000224", new Object[] { asName });
			GNVMsgDebug.printError(lMsg);
		}
		return lsValue;
	}

	/**
	 * Sets a message property 
	 * Returns mValueSet as the component to hold  name, type and values of property
	 * @param String asName - the name of the JMS message property
	 * @param String asType - the name of the property type
	 * @return mValueSet as  name, type and values of property
	 */
	public GNVMsgParam setMsgProperty(String asName, String asType) throws GNVException
	{
		// Used for JMS, provider and user properties alike. setValue applies the value with
		// setObjectProperty only when at least one message exists.
		mValueSet.setName(asName);
		mValueSet.setType(asType);
		msMapType = JMS_PROPERTY;
		return mValueSet;
	}

	/**
		 * Sets a jms message property for the message
		 * @param String asName - the name of the JMS message property
		 * @param String asType - the name of the property type
		 * @param String asValue -  the property value
		 * @throws GNVException an unexpected error occurred
		 */
	public void setJMSMsgProperty(String asName, String asType, String asValue) throws GNVException
	{
		// Unlike setMsgProperty, this stores the value at once, so it takes effect within this
		// call instead of waiting for the caller.
		mValueSet.setName(asName);
		mValueSet.setType(asType);
		msMapType = JMS_PROPERTY;
		mValueSet.setValue(asValue);
	}

	/**
	* This method returns the JMSMESSAGE/MSGBODY element of the JMS Message 
	* associated with this wrapper.	
	* @return Element the element for the JMSMESSAGE/MSGBODY element
	*/
	public Element getBody() throws GNVException
	{
		// Only XMLText, JMSMap and JMSStream actions produce an element; other types, or a missing
		// action, give null.
		Element lMsgElem = null;
		if (mMsgAction != null)
		{

			String lsMsgType = mMsgAction.getMsgType();
			if (lsMsgType.equals("XMLText"))
				lMsgElem = getXMLBody();
			else if (lsMsgType.equals("JMSMap"))
				lMsgElem = getMapBody();
			else if (lsMsgType.equals("JMSStream"))
				lMsgElem = getStreamBody();
		}
		return lMsgElem;
	}

	/**
	 * Parses the text of the current TextMessage as XML
	 * @return org.w3c.dom.Element - the document element of the parsed text, or null
	 */
	private Element getXMLBody() throws GNVException
	{
		// Empty or missing text gives null rather than an empty document. The parser is created
		// for the object store driver of the component's factory. Parse failures are logged with a
		// stack trace and also give null.
		Element lMsgBody = null;
		try
		{
			if (isInit())
			{
				if (getCurrentMsg() instanceof TextMessage)
				{
					TextMessage lMsg = (TextMessage) getCurrentMsg();
					String lsBody = lMsg.getText();
					if (lsBody != null && lsBody.length() > 0)
					{
						GNVXObjectFactory lFactory =
							((GNVBase) ((GNVBaseAction) mMsgAction).getComponent()).getGNVXObjectFactory();
						IGNVParser lParser = GNVXMLFactory.createParser(lFactory.getXObjectStoreDriver());
						CharArrayReader lReader = new CharArrayReader(lsBody.toCharArray());
						Document lMsgDoc = lParser.parseXML(lReader, lsBody);
						lMsgBody = lMsgDoc.getDocumentElement();
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000231");
			GNVMsgDebug.printError(lMsg);
			ex.printStackTrace();
		}
		return lMsgBody;
	}

	private Element getMapBody()
	{
		GNVMsgParam lParam;
		String lsName;
		String lsValue;
		Object lObj;
		byte[] lBytes;
		MapMessage lMsg = null;
		Element lMsgBody = null;
		try
		{
			if (isInit())
			{
				GNVBase lComp = (GNVBase) ((GNVBaseAction) mMsgAction).getComponent();
				lComp.getGNVXObjectFactory();
				// Body fields are built only outside runtime mode. This matches hasBodyDocument,
				// which turns off the map body document at runtime.
				if (!GNVXObjectFactory.isRuntime() && getCurrentMsg() instanceof MapMessage)
				{
					lMsg = (MapMessage) getCurrentMsg();
					GNVMsgComponent lComp1 = (GNVMsgComponent) mMsgAction.getMsgComponent();
					GNVXMLDocument lXMLDoc = lComp1.getBodyDocument(mMsgAction, false);
					Document lDoc = lXMLDoc.getDocument();
					// MSGBODY is created in the component's existing body document and appended as
					// that document's root.
					lMsgBody = lDoc.createElement("MSGBODY");
					lDoc.appendChild(lMsgBody);
					Element lNode;
					GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
					// Names and types come from the provider's configured body fields, not from
					// the message, so entries that are not listed never reach the document.
					Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
					if (lEnum.hasMoreElements())
					{
						while (lEnum.hasMoreElements())
						{
							lParam = (GNVMsgParam) lEnum.nextElement();
							lsName = lParam.getName();
							lsValue = null;
							// BYTES fields are read with getBytes and Base64-encoded. Other fields
							// pass through validateAndSet, so the text comes from the parameter's
							// converted value.
							if (lParam.getType().equals("BYTES"))
							{
								lBytes = lMsg.getBytes(lsName);
								if (lBytes != null)
									lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
							}
							else
							{
								lObj = lMsg.getObject(lsName);
								if (lObj != null)
								{
									lParam.validateAndSet(lObj);
									lsValue = lParam.getValue().toString();
								}
							}
							// An element is created for every listed field; an entry missing from
							// the message leaves its element empty.
							lNode = GNVBase.createSubElement(lMsgBody, lsName);
							if (lNode != null && lsValue != null)
							{
								GNVXMLDocument.setNodeStringValue(lNode, lsValue);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg1 = new GNVJMSMessage("rtJMS000232");
			GNVMsgDebug.printError(lMsg1);
			ex.printStackTrace();
		}
		return lMsgBody;
	}

	/**
	 * Works like getMapBody but by position: each listed field takes the next readObject result,
	 * so the provider's field list has to follow the stream order. A BYTES field whose stream
	 * value is not a byte array gets an empty element.
	 */
	private Element getStreamBody()
	{
		GNVMsgParam lParam;
		Element lNode;
		String lsName;
		String lsValue;
		byte[] lBytes;
		Object lObj = null;
		Element lMsgBody = null;
		StreamMessage lMsg = null;
		try
		{
			if (isInit())
			{
				GNVBase lComp = (GNVBase) ((GNVBaseAction) mMsgAction).getComponent();
				lComp.getGNVXObjectFactory();
				if (!GNVXObjectFactory.isRuntime() && getCurrentMsg() instanceof StreamMessage)
				{
					lMsg = (StreamMessage) getCurrentMsg();
					GNVMsgComponent lComp1 = (GNVMsgComponent) mMsgAction.getMsgComponent();
					GNVXMLDocument lXMLDoc = lComp1.getBodyDocument(mMsgAction, false);
					Document lDoc = lXMLDoc.getDocument();
					lMsgBody = lDoc.createElement("MSGBODY");
					lDoc.appendChild(lMsgBody);
					GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
					Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
					if (lEnum.hasMoreElements())
					{
						while (lEnum.hasMoreElements())
						{
							lParam = (GNVMsgParam) lEnum.nextElement();
							lsName = lParam.getName();
							lObj = lMsg.readObject();
							String lsBytes = "BYTES";
							lsValue = null;
							if (lObj != null)
							{
								if (lParam.getType().equals(lsBytes))
								{
									if (lObj instanceof byte[])
									{
										lBytes = (byte[]) lObj;
										lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
									}
								}
								else
								{
									lParam.validateAndSet(lObj);
									lsValue = lParam.getValue().toString();
								}
							}
							lNode = GNVBase.createSubElement(lMsgBody, lsName);
							if (lNode != null && lsValue != null)
							{
								GNVXMLDocument.setNodeStringValue(lNode, lsValue);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg1 = new GNVJMSMessage("rtJMS000233");
			GNVMsgDebug.printError(lMsg1);
			ex.printStackTrace();
		}
		finally
		{
			// Rewinds the stream whether or not reading succeeded, so later reads start again from
			// the first field.
			if (lMsg != null)
			{
				try
				{
					lMsg.reset();
				}
				catch (Throwable t)
				{
				}
			}
		}
		return lMsgBody;
	}

	/**
		 * Gets a string representation of the the current message body as a a byte Message
		 * @param int aiSize - the max length of the byte array to be returned
		 * @return lsBody - a Base64 string repr of the byte array
		 */
	public String getJMSBytesBody(int aiSize)
	{
		// Reads at most aiSize bytes from the current read position. With aiSize 1000 and a
		// 300-byte body, readBytes returns 300, those bytes are copied out, and Base64 gives 400
		// characters. A 1500-byte body yields only its first 1000 bytes. Because the message is
		// not reset, a second call continues from byte 1000. A size of zero or less, a message
		// that is not a BytesMessage, and any exception all give "" without logging.
		String lsBody = "";
		BytesMessage lMsg = null;
		try
		{
			if (isInit() && aiSize > 0)
			{
				if (getCurrentMsg() instanceof BytesMessage)
				{
					lMsg = (BytesMessage) getCurrentMsg();
					byte[] lBuf = new byte[aiSize];
					int liSize = lMsg.readBytes(lBuf);
					// readBytes returns -1 when no bytes are left, so this test also covers an
					// exhausted body.
					if (liSize > 0)
					{
						byte[] lRead = new byte[liSize];
						System.arraycopy(lBuf, 0, lRead, 0, liSize);
						lsBody = GNVJDBCStatementAction.base64Encode(lRead);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return lsBody;
	}

	/**
		 * Prepares setting the current message body as a byte Message
		 * method returns mValueSet to provide access to name and value 	
		 * @return mValueSet - to hold the byte array
		 */
	public GNVMsgParam setJMSBytesBody() throws GNVException
	{
		// setValue passes the stored value to setBytesBody, which casts it to a byte array.
		mValueSet.setName("JMSBytes");
		mValueSet.setType("BYTES");
		msMapType = "JMSBytes";
		return mValueSet;
	}

	/**
		 * Sets the the current message body as a a byte array Message
		 * gets the byte array from mValueSet
		 */
	private void setBytesBody()
	{
		// writeBytes appends, so setting bytes twice puts both arrays into the body. Messages that
		// are not BytesMessages are skipped silently, and failures are logged with rtJMS000234.
		try
		{
			if (isInit() && mValueSet.getValue() != null)
			{
				if (getCurrentMsg() instanceof BytesMessage)
				{
					BytesMessage lMsg = (BytesMessage) getCurrentMsg();
					byte[] aBuffer = (byte[]) mValueSet.getValue();
					lMsg.writeBytes(aBuffer);
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000234");
			GNVMsgDebug.printError(lMsg);
		}
	}

	/**
	 * DOM nodes, including whole Documents, are serialized as XML. A NodeList gives only its first
	 * node's XML, and an empty list gives null. null gives null, and any other object uses
	 * toString.
	 */
	private String convertObjectToString(Object aValue) throws GNVException
	{
		String lsValue = null;
		if (aValue != null)
		{
			if (aValue instanceof Node)
			{
				lsValue = getXMLString((Node) aValue);
			}
			else if (aValue instanceof NodeList)
			{
				NodeList lNodeList = (NodeList) aValue;
				if (lNodeList.getLength() >= 1)
				{
					Node lNode = lNodeList.item(0);
					lsValue = getXMLString(lNode);
				}
			}
			else
			{
				lsValue = aValue.toString();
			}
		}
		return lsValue;
	}

	/**
	 * Serializes with GNVXMLDocument's default encoding and version. A failure is rethrown as
	 * rtJMS000203 with the cause attached.
	 */
	private String getXMLString(Node aNode) throws GNVException
	{
		String lsXML = null;
		if (aNode != null)
		{

			CharArrayWriter lWriter = new CharArrayWriter();
			try
			{
				GNVXMLDocument.printWithFormat(
					lWriter,
					aNode,
					GNVXMLDocument.DefaultEncoding,
					GNVXMLDocument.DefaultVersion);
				lsXML = lWriter.toString();
			}
			catch (GNVException gex)
			{
				throw new GNVJMSException("rtJMS000203", gex);
			}
		}
		return lsXML;
	}

	/**
		 * Sets the body of the current message from the body document,
		 * depending on the message type of the action.
		 * @exception GNVException
		 */
	public void setBodyFromDocument() throws GNVException
	{
		// Only XMLText, Copybook and JMSText bodies are written here. Map, stream and bytes bodies
		// are filled through setValue, and object bodies through setJMSObjectBody.
		if (mMsgAction != null)
		{
			String lsMsgType = mMsgAction.getMsgType();
			if (lsMsgType.equals("XMLText"))
				setXMLBody();
			else
				if (lsMsgType.equals("Copybook"))
			{
				setCopybookBody();
			}
			else
				if (lsMsgType.equals("JMSBytes"))
			{
				//Nothing to set for bytes message, body is set through setValue
			}
			else
				if (lsMsgType.equals("JMSMap"))
			{
				// The body was set when the payload for the message was built
			}
			else
				if (lsMsgType.equals("JMSObject"))
			{
			}
			else
				if (lsMsgType.equals("JMSStream"))
			{
			}
			else
				if (lsMsgType.equals("JMSText"))
			{
				setJMSTextBody();
			}
		}
	}

	/**
		 * Sets the current field value on the body of the current message,
		 * for map and stream messages.
		 * @exception GNVException
		 */
	public void setBodyField() throws GNVException
	{
		// Writes the pending mValueSet value into map and stream bodies; every other type ignores
		// the call.
		if (mMsgAction != null)
		{
			String lsMsgType = mMsgAction.getMsgType();
			if (lsMsgType.equals("XMLText"))
			{
				//Nothing to set, set earlier with call to setBodyFromDocument
			}
			else
				if (lsMsgType.equals("Copybook"))
			{
				//Nothing to set, set earlier with call to setBodyFromDocument
			}
			else
				if (lsMsgType.equals("JMSBytes"))
			{
			}
			else
				if (lsMsgType.equals("JMSMap"))
			{
				setMapBodyField();
			}
			else
				if (lsMsgType.equals("JMSObject"))
			{
			}
			else
				if (lsMsgType.equals("JMSStream"))
			{
				setStreamBodyField();
			}
			else
				if (lsMsgType.equals("JMSText"))
			{
				//Nothing to set, set earlier with call to setBodyFromDocument
			}
		}
	}

	/**
	 * Builds the XML declaration, with version and encoding taken from GNVXMLDocument's defaults;
	 * setXMLComment uses it to start an empty message.
	 */
	private String getXMLHeader()
	{
		StringBuffer lBuf = new StringBuffer("<?xml version=\"");
		lBuf.append(GNVXMLDocument.DefaultVersion);
		lBuf.append("\" encoding=\"");
		lBuf.append(GNVXMLDocument.DefaultEncoding);
		lBuf.append("\"?>");
		return lBuf.toString();
	}

	/**
	 * Sets the XML body for current message from the body document,
	 * appending to the existing text if append is enabled
	 * @exception GNVException
	 */
	private void setXMLBody() throws GNVException
	{
		// Without append, the message text becomes just the serialized body document; with append,
		// that text follows the existing text. A null serialization leaves the text unchanged.
		// Only JMSException is turned into rtJMS000204.
		try
		{
			String lsLineSeparator = System.getProperty("line.separator", "\n");
			StringBuffer lBuf = new StringBuffer("");
			TextMessage lMsg = (TextMessage) getCurrentMsg();
			String lsBody = lMsg.getText();
			if (lsBody != null)
			{
				if (isAppendBody())
				{
					lBuf.append(lsBody);
				}
			}
			GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
			GNVXMLDocument lXMLDoc = lComp.getBodyDocument(mMsgAction, false);
			Document lDoc = lXMLDoc.getDocument();
			String lsTemp = convertObjectToString(lDoc);
			if (lsTemp != null)
			{
				lBuf.append(lsTemp);
				String lsMsg = lBuf.toString();
				lMsg.setText(lsMsg);
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000204", jex);
		}
	}

	/**
	 * Gets the text body of the current message
	 * @return the text of the TextMessage, or an empty String
	 */
	public String getJMSTextBody()
	{
		// Text messages give their text; any other message type, or a failure, gives "".
		String lsText = "";
		TextMessage lMsg = null;
		try
		{
			if (isInit())
			{
				if (getCurrentMsg() instanceof TextMessage)
				{
					lMsg = (TextMessage) getCurrentMsg();
					lsText = lMsg.getText();
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg1 = new GNVJMSMessage("rtJMS000235");
			GNVMsgDebug.printError(lMsg1);
		}
		return lsText;
	}

	/**
	 * Sets a text body to the message from the parsed MSGTEXTBODY expression
	 * @exception GNVException an error occurred setting the text of the message
	 */
	private void setJMSTextBody() throws GNVException
	{
		try
		{
			// The text template sits under MESSAGEMAP/MSGBODY/MSGTEXTBODY of the action's message
			// element. A missing MSGTEXTBODY is created, so the text then comes from an empty
			// template. The template is evaluated by parseExpression before it becomes the message
			// text.
			Element lRootElem = mMsgAction.getMsgElement();
			Element lMsgMapElem = (Element) GNVXMLDocument.findDescendentNode(lRootElem, "MESSAGEMAP");
			Element lMsgBodyElem = (Element) GNVXMLDocument.findDescendentNode(lMsgMapElem, "MSGBODY");
			Element lTextBodyElem = GNVBase.getSubElement(lMsgBodyElem, "MSGTEXTBODY");
			if (lTextBodyElem == null)
				lTextBodyElem = GNVBase.createSubElement(lMsgBodyElem, "MSGTEXTBODY");
			String lsText = GNVBase.getElementString(lTextBodyElem, "");
			lsText = mMsgAction.parseExpression(lsText);
			TextMessage lMsg = (TextMessage) getCurrentMsg();
			lMsg.setText(lsText);
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000211", jex);
		}
	}

	/**
	 * Gets a serializable object contained in a ObjectMessage
	 * @return the object of the message, or null
	 */
	public Object getJMSObjectBody()
	{
		// Gives null for messages that are not ObjectMessages, and on failures, which are logged
		// with rtJMS000236.
		Serializable lObj = null;
		try
		{
			if (isInit())
			{
				if (getCurrentMsg() instanceof ObjectMessage)
				{
					ObjectMessage lMsg = (ObjectMessage) getCurrentMsg();
					lObj = lMsg.getObject();
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000236");
			GNVMsgDebug.printError(lMsg);
		}
		return lObj;
	}

	/**
	 * Sets a serializable object contained in a ObjectMessage
	 * @param Serializable aObject - the object to set for the message
	 */
	public void setJMSObjectBody(Serializable aObject)
	{
		// A null object, or a message that is not an ObjectMessage, leaves the message unchanged.
		try
		{
			if (isInit())
			{
				if (aObject != null)
				{
					if (getCurrentMsg() instanceof ObjectMessage)
					{
						ObjectMessage lMsg = (ObjectMessage) getCurrentMsg();
						lMsg.setObject(aObject);
					}
				}
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000237");
			GNVMsgDebug.printError(lMsg);
		}
	}

	/**
	                 * Writes the Copybook data area to the current BytesMessage,
	                 * padded or truncated to the message size if one is set
	                 */
	private void setCopybookBody()
	{
		// Writes the copybook record's data area into the current bytes message. With
		// miCopybookMessageSize 100 and an 80-byte area, all 80 bytes are written followed by 20
		// zero bytes. With size 50, only the first 50 bytes are written. With size 0 the whole
		// area is written unchanged. Failures are logged with rtJMS000238 and a stack trace.
		byte[] lDataArea = null;
		try
		{
			BytesMessage lMsg = (BytesMessage) getCurrentMsg();
			lDataArea =
				getMsgAction().getCopybookHelper().getCobolRecord().getDataArea();
			int liAreaSize = lDataArea.length;
			if (miCopybookMessageSize > 0)
			{
				byte[] lNewBytes = new byte[miCopybookMessageSize];
				for (int i = 0; i < miCopybookMessageSize; i++)
				{
					if (i < liAreaSize)
					{
						lNewBytes[i] = lDataArea[i];
					}
					else
					{
						lNewBytes[i] = 0;
					}
				}
				lMsg.writeBytes(lNewBytes);
			}
			else
			{
				lMsg.writeBytes(lDataArea);
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000238");
			GNVMsgDebug.printError(lMsg);
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the pending mValueSet value into the body document. It creates MSGBODY when the
	 * document has no root and reuses the child element named after the parameter, so a second
	 * value for the same name overwrites the first. BYTES values are stored as Base64 text.
	 */
	private void setFieldBodyDocValue() throws GNVException
	{
		try
		{
			GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
			GNVXMLDocument lXMLDoc = lComp.getBodyDocument(mMsgAction, false);
			Document lDoc = lXMLDoc.getDocument();
			Element lBodyElem = lDoc.getDocumentElement();
			if (lBodyElem == null)
			{
				lBodyElem = lDoc.createElement("MSGBODY");
				lDoc.appendChild(lBodyElem);
			}
			Element lFldElem = GNVBase.getSubElement(lBodyElem, mValueSet.getName());
			if (lFldElem == null)
			{
				lFldElem = GNVBase.createSubElement(lBodyElem, mValueSet.getName());
			}

			String lsValue = null;
			if (mValueSet.getType().equals("BYTES"))
			{
				byte[] lBytes = (byte[]) mValueSet.getValue();
				lsValue = GNVJDBCStatementAction.base64Encode(lBytes);
			}
			else
			{
				lsValue = mValueSet.getValue().toString();
			}
			GNVXMLDocument.setNodeStringValue(lFldElem, lsValue);
		}
		catch (GNVException jex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000225");
			GNVMsgDebug.printError(lMsg);
		}
	}

	/**
	 * A map entry is written only when there is at least one message, and a repeated name replaces
	 * the earlier entry. Outside runtime mode the body document receives the same value, even when
	 * there are no messages.
	 */
	private void setMapBodyField() throws GNVException
	{
		MapMessage lMsg = null;
		try
		{
			if (getMsgCount() > 0)
			{
				lMsg = (MapMessage) getCurrentMsg();
				lMsg.setObject(mValueSet.getName(), mValueSet.getValue());
			}
			GNVBase lComp = (GNVBase) ((GNVBaseAction) mMsgAction).getComponent();
			lComp.getGNVXObjectFactory();
			if (!GNVXObjectFactory.isRuntime())
			{
				setFieldBodyDocValue();
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000204", jex);
		}
	}

	/**
	 * Does the reverse of getMapBody. It reads each provider-listed field from the body document,
	 * converts it with validateAndSet, and writes it with setBytes or setObject. Empty or missing
	 * elements are skipped, so those names get no map entry.
	 */
	private void setMapBody() throws GNVException
	{
		MapMessage lMsg = null;
		try
		{
			GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
			lMsg = (MapMessage) getCurrentMsg();
			GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
			GNVXMLDocument lXMLDoc = lComp.getBodyDocument(mMsgAction, false);
			Document lDoc = lXMLDoc.getDocument();
			Element lBodyElem = lDoc.getDocumentElement();
			GNVMsgParam lParam;
			String lsName;
			String lsValue;
			byte[] lBytes;
			Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
			if (lEnum.hasMoreElements())
			{
				while (lEnum.hasMoreElements())
				{
					lParam = (GNVMsgParam) lEnum.nextElement();
					lsName = lParam.getName();
					lsValue = GNVBase.getSubElementString(lBodyElem, lsName);
					if (lsValue != null && lsValue.length() > 0)
					{
						lParam.validateAndSet(lsValue);
						if (lParam.getType().equals("BYTES"))
						{
							lBytes = (byte[]) lParam.getValue();
							lMsg.setBytes(lsName, lBytes);
						}
						else
						{
							lMsg.setObject(lsName, lParam.getValue());
						}
					}
				}
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000204", jex);
		}
	}

	/**
	 * writeObject appends, so each call adds one more field at the end of the stream. The body
	 * document mirror keeps only the latest value per name.
	 */
	private void setStreamBodyField() throws GNVException
	{
		StreamMessage lMsg = null;
		try
		{
			if (getMsgCount() > 0)
			{
				lMsg = (StreamMessage) getCurrentMsg();
				lMsg.writeObject(mValueSet.getValue());
			}
			GNVBase lComp = (GNVBase) ((GNVBaseAction) mMsgAction).getComponent();
			lComp.getGNVXObjectFactory();
			if (!GNVXObjectFactory.isRuntime())
			{
				setFieldBodyDocValue();
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000204", jex);
		}
	}

	/**
	 * Writes the provider-listed fields from the body document in list order. Empty fields are
	 * skipped without a placeholder, so the fields after them move up one position in the stream.
	 */
	private void setStreamBody() throws GNVException
	{
		StreamMessage lMsg = null;
		try
		{
			GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
			lMsg = (StreamMessage) getCurrentMsg();
			GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
			GNVXMLDocument lXMLDoc = lComp.getBodyDocument(mMsgAction, false);
			Document lDoc = lXMLDoc.getDocument();
			Element lBodyElem = lDoc.getDocumentElement();
			GNVMsgParam lParam;
			String lsName;
			String lsValue;
			byte[] lBytes;
			Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
			if (lEnum.hasMoreElements())
			{
				while (lEnum.hasMoreElements())
				{
					lParam = (GNVMsgParam) lEnum.nextElement();
					lsName = lParam.getName();
					lsValue = GNVBase.getSubElementString(lBodyElem, lsName);
					if (lsValue != null && lsValue.length() > 0)
					{
						lParam.validateAndSet(lsValue);
						if (lParam.getType().equals("BYTES"))
						{
							lBytes = (byte[]) lParam.getValue();
							lMsg.writeBytes(lBytes);
						}
						else
						{
							lMsg.writeObject(lParam.getValue());
						}
					}
				}
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000204", jex);
		}
	}

	public GNVMsgParam addComment() throws GNVException
	{
		// Prepares mValueSet so that setValue routes the stored comment to setComment.
		mValueSet.setName("COMMENT");
		mValueSet.setType("COMMENT");
		msMapType = "COMMENT";
		return mValueSet;
	}

	public void setComment() throws GNVException
	{
		// Chooses a comment writer by the action's message type; of those handlers, only
		// setXMLComment writes anything.
		if (mMsgAction != null)
		{
			String lsMsgType = mMsgAction.getMsgType();
			if (lsMsgType.equals("XMLText"))
				setXMLComment();
			else
				if (lsMsgType.equals("Copybook"))
			{
				setCopybookComment();
			}
			if (lsMsgType.equals("JMSBytes"))
			{
				setBytesComment();
			}
			else
				if (lsMsgType.equals("JMSMap"))
			{
				setMapComment();
			}
			else
				if (lsMsgType.equals("JMSObject"))
			{
				setObjectComment();
			}
			else
				if (lsMsgType.equals("JMSStream"))
			{
				setStreamComment();
			}
			else
				if (lsMsgType.equals("JMSText"))
			{
				setTextComment();
			}
		}
	}

	/**
	 * Sets the comment held in mValueSet as the XML text of the current message
	 * @exception GNVException
	 */
	private void setXMLComment() throws GNVException
	{
		// Appends the comment to the message's existing text. If that text is empty, the XML
		// declaration is written first. A comment "hello" on an empty message gives the
		// declaration followed by <!--hello-->, while "<!--x-->" is appended unchanged. A null
		// comment leaves the text unchanged, including no declaration.
		try
		{
			String lsLineSeparator = System.getProperty("line.separator", "\n");
			StringBuffer lBuf = new StringBuffer();
			TextMessage lMsg = (TextMessage) getCurrentMsg();
			String lsBody = lMsg.getText();
			if (lsBody != null)
				lBuf.append(lsBody);
			if (lBuf.toString().length() == 0)
			{
				// No Msg yet, write XML header
				lBuf.append(getXMLHeader());
			}
			Object lObj = mValueSet.getValue();
			String lsComment = convertObjectToString(lObj);
			if (lsComment != null)
			{
				if (!lsComment.startsWith("<!--"))
					lBuf.append("<!--");
				lBuf.append(lsComment);
				if (!lsComment.endsWith("-->"))
					lBuf.append("-->");
				String lsMsg = lBuf.toString();
				lMsg.setText(lsMsg);
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000205", jex);
		}
	}

	/**
	 * The remaining handlers are empty, so comments on these message types change nothing.
	 */
	private void setCopybookComment()
	{
	}
	private void setTextComment()
	{
	}
	private void setBytesComment()
	{
	}
	private void setMapComment()
	{
	}
	private void setObjectComment()
	{
	}
	private void setStreamComment()
	{
	}

	public boolean isInit()
	{
		return mbInit;
	}

	public void setInit(boolean abInit)
	{
		this.mbInit = abInit;
	}

	private boolean isAppendBody()
	{
		return mbAppendBody;
	}

	/**
	 * Reads the value from mValueSet; aValue appears only in the rtJMS000206 error. Nothing
	 * happens while the stored value is null. Header and property targets need at least one
	 * message. The body targets check their own conditions. Expiration and priority expect the
	 * parameter to hold a Long and an Integer.
	 */
	public void setValue(java.lang.Object aValue) throws GNVException
	{
		Long lValue;
		Integer liValue;
		try
		{
			if (mValueSet.getValue() != null)
			{
				if (msMapType.equals("JMSCorrelationID") && getMsgCount() != 0)
				{
					setJMSCorrelationID((String) mValueSet.getValue());
				}
				else
					if (msMapType.equals("JMSDeliveryMode") && getMsgCount() != 0)
				{
					setJMSDeliveryMode((String) mValueSet.getValue());
				}
				else
					if (msMapType.equals("JMSExpiration") && getMsgCount() != 0)
				{
					lValue = (Long) mValueSet.getValue();
					setJMSExpiration(lValue.longValue());
				}
				else
					if (msMapType.equals("JMSPriority") && getMsgCount() != 0)
				{
					liValue = (java.lang.Integer) mValueSet.getValue();
					setJMSPriority(liValue.intValue());
				}
				else
					if (msMapType.equals("JMSType") && getMsgCount() != 0)
				{
					getCurrentMsg().setJMSType((String) mValueSet.getValue());
				}
				else
					if (msMapType.equals("COMMENT"))
				{
					setComment();
				}
				else
					if (msMapType.equals("JMSMap"))
				{
					setMapBodyField();
				}
				else
					if (msMapType.equals("JMSStream"))
				{
					setStreamBodyField();
				}
				else
					if (msMapType.equals("JMSBytes"))
				{
					setBytesBody();
				}
				else
					if (msMapType.equals(JMS_PROPERTY) && getMsgCount() != 0)
				{
					getCurrentMsg().setObjectProperty(mValueSet.getName(), mValueSet.getValue());
				}
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000206", new Object[] { aValue.toString()}, jex);
		}
	}

	/**
	 * getRootName method for JMSMsgWrapper.
	 * method returns the name of the root xml node associated with the message
	 * @return java.lang.String
	 */
	public String getRootName()
	{
		return msRootName;
	}

	/**
	 * setRootName method for JMSMsgWrapper.
	 * method set the name of the root xml node associated with the message
	 * @param asRootName - name to give to the xml root node
	 */
	public void setRootName(String asRootName)
	{
		msRootName = asRootName;
	}

	public GNVMsgAction getMsgAction() throws GNVException
	{
		return mMsgAction;
	}

	public String getECMAExpression(String asName, String asType) throws GNVException
	{
		// Gives null for every name and type; only the overload that takes an action builds
		// expressions.
		return null;
	}
	/**
	 * @param aMsgAction
	 * @return whether the message type of the action uses a body document
	 */
	public boolean hasBodyDocument(GNVMsgAction aMsgAction)
	{
		// True unless the type is JMSBytes, JMSText, JMSObject, Copybook or AllTypes, or the type
		// is JMSMap or JMSStream in runtime mode. XMLText and any unrecognised type therefore
		// always get a body document.
		boolean lbResult = true;
		String lsMsgType = aMsgAction.getMsgType();
		GNVBase lComp = (GNVBase) aMsgAction.getMsgComponent();
		lComp.getGNVXObjectFactory();
		boolean lbRuntime = GNVXObjectFactory.isRuntime();
		if (lsMsgType.equals("JMSBytes"))
		{
			lbResult = false;
		}
		else if (lsMsgType.equals("JMSText"))
		{
			lbResult = false;
		}
		else if (lsMsgType.equals("JMSObject"))
		{
			lbResult = false;
		}
		else if (lsMsgType.equals("Copybook"))
		{
			lbResult = false;
		}
		else if (lsMsgType.equals("JMSMap") && lbRuntime)
		{
			lbResult = false;
		}
		else if (lsMsgType.equals("JMSStream") && lbRuntime)
		{
			lbResult = false;
		}
		else if (lsMsgType.equals("AllTypes"))
		{
			lbResult = false;
		}
		return lbResult;
	}

	public void setDocuments() throws GNVException
	{
		// The header document is always rebuilt. The body document is rebuilt only for types that
		// have one, and copybook actions instead read the bytes into their record.
		if (isInit())
		{
			setHdrDocumentFromMsg();
			if (hasBodyDocument(mMsgAction))
				setBodyDocumentFromMsg();
			else if(mMsgAction.getMsgType().equals("Copybook"))
				populateCopybook();
		}
	}

	/**
	 * Reads exactly as many bytes as the help record currently holds. If it expects 120 bytes and
	 * the message has 100, the last 20 stay zero because the array is new. Messages that are not
	 * BytesMessages throw rtJMS000212; read failures are only logged.
	 */
	private void populateCopybook() throws GNVException
	{
		if(getCurrentMsg() instanceof BytesMessage)
		{
			try
			{				
				byte[] bytes = mMsgAction.getCopybookHelper().getCobolRecord().getHelpRecord().getByteArray();
				int liExpectedSize = bytes.length;
				BytesMessage lMsg = (BytesMessage)getCurrentMsg();
				byte[] receivedBytes = new byte[liExpectedSize];
				lMsg.readBytes(receivedBytes);
				mMsgAction.getCopybookHelper().getCobolRecord().getHelpRecord().setByteArray(receivedBytes);
			}
			catch (Exception ex)
			{
				GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000240");
				GNVMsgDebug.printError(lMsg);
				ex.printStackTrace();
			}			
		}
		else
			throw new GNVJMSException("rtJMS000212");
	}
	
	private void setHdrDocumentFromMsg() throws GNVException
	{
		// A fresh header document is built from the provider's template and swapped into the
		// existing GNVXMLDocument, which then replaces the component's copy.
		GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
		GNVXMLDocument lXMLDoc = lComp.getHdrDocument(mMsgAction, false);
		// create the Document
		Document lDoc = populateHdrDocument();
		// set the new Document on the XMLDocument
		lXMLDoc.setDocument(lDoc);
		// replace the new document on the Action's Component
		((GNVComponent) lComp).replaceDocument(lXMLDoc);
	}

	private Document populateHdrDocument() throws GNVException
	{
		Document lDoc = null;
		try
		{
			// Fills the template in this order: standard header fields, JMSX properties, provider
			// properties, user properties. GNVException is wrapped as rtJMS000207.
			lDoc = mMsgAction.getGNVProvider().getHdrDocument(mMsgAction);
			Element lHdrElem = lDoc.getDocumentElement();
			populateJMSFields(lHdrElem);
			populateJMSProperties(lHdrElem);
			populateProviderProperties(lHdrElem);
			populateUserProperties(lHdrElem);
		}
		catch (GNVException gex)
		{
			throw new GNVJMSException("rtJMS000207", gex);
		}
		return lDoc;
	}

	private void populateJMSFields(Element aHdrElem)
	{
		// Copies ten header values into the header children of the same names, using the getters'
		// string forms.
		String lsValue;
		Element lField = GNVBase.getSubElement(aHdrElem, "JMSCorrelationID");
		lsValue = getJMSCorrelationID();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSDeliveryMode");
		lsValue = getJMSDeliveryMode();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSDestination");
		lsValue = getJMSDestination();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSExpiration");
		lsValue = getJMSExpiration();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSMessageID");
		lsValue = getJMSMessageID();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSPriority");
		lsValue = getJMSPriority();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSRedelivered");
		lsValue = getJMSRedelivered();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSReplyTo");
		lsValue = getJMSReplyToName();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSTimestamp");
		lsValue = getJMSTimestamp();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
		lField = GNVBase.getSubElement(aHdrElem, "JMSType");
		lsValue = getJMSType();
		GNVXMLDocument.setNodeStringValue(lField, lsValue);
	}

	private void populateJMSProperties(Element aHdrElem) throws GNVException
	{
		try
		{
			// The JMSX names come from the connection's metadata. Only names that have a matching
			// child under the JMS element are written.
			Connection lConn = (Connection) getMsgAction().getConnectionHandler();
			ConnectionMetaData lMeta = lConn.getMetaData();
			Enumeration lEnum = lMeta.getJMSXPropertyNames();
			if (lEnum.hasMoreElements())
			{
				String lsName;
				String lsValue;
				Element lProp;
				Element lJMSElem = GNVBase.getSubElement(aHdrElem, "JMS");
				while (lEnum.hasMoreElements())
				{
					lsName = (String) lEnum.nextElement();
					lsValue = getMsgProperty(lsName);
					lProp = GNVBase.getSubElement(lJMSElem, lsName);
					if (lProp != null)
					{
						GNVXMLDocument.setNodeStringValue(lProp, lsValue);
					}
				}
			}
		}
		catch (JMSException jex)
		{
			throw new GNVJMSException("rtJMS000226", jex);
		}
		catch (NoSuchMethodError ner)
		{
			// If the JMS library lacks the metadata method, this fallback logs rtJMS000241. It
			// then reads the listed JMS properties from the header document and stores them on the
			// message through mValueSet, which is the opposite direction from the main path.
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000241");
			GNVMsgDebug.printError(lMsg);
			GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
			Enumeration lEnum = lProvider.getJMSProperties(mMsgAction);
			if (lEnum.hasMoreElements())
			{
				GNVMsgParam lParam;
				String lsValue;
				Element lJMSElem = GNVBase.getSubElement(aHdrElem, "JMS");
				if (lJMSElem != null)
				{
					while (lEnum.hasMoreElements())
					{
						lParam = (GNVMsgParam) lEnum.nextElement();
						lParam = setMsgProperty(lParam.getName(), lParam.getType());
						lParam.setMsgWrapper(this);
						lsValue = GNVBase.getSubElementString(lJMSElem, lParam.getName());
						if (lsValue != null && lsValue.length() > 0)
							lParam.setValue(lsValue);
					}
				}
			}
		}
	}

	private void populateProviderProperties(Element aHdrElem) throws GNVException
	{
		// Reads each provider-listed property from the message into the matching child of
		// PROVIDER; names with no child are skipped.
		Enumeration lEnum = mMsgAction.getGNVProvider().getProviderProperties();
		if (lEnum.hasMoreElements())
		{
			GNVMsgParam lParam;
			String lsValue;
			Element lJMSElem = GNVBase.getSubElement(aHdrElem, "PROVIDER");
			Element lProp;
			while (lEnum.hasMoreElements())
			{
				lParam = (GNVMsgParam) lEnum.nextElement();
				lsValue = getMsgProperty(lParam.getName());
				lProp = GNVBase.getSubElement(lJMSElem, lParam.getName());
				if (lProp != null)
				{
					GNVXMLDocument.setNodeStringValue(lProp, lsValue);
				}
			}
		}
	}

	private void populateUserProperties(Element aHdrElem) throws GNVException
	{
		// Does the same for user properties, under the USER element.
		Enumeration lEnum = mMsgAction.getGNVProvider().getUserProperties(mMsgAction);
		if (lEnum.hasMoreElements())
		{
			GNVMsgParam lParam;
			String lsValue;
			Element lJMSElem = GNVBase.getSubElement(aHdrElem, "USER");
			Element lProp;
			while (lEnum.hasMoreElements())
			{
				lParam = (GNVMsgParam) lEnum.nextElement();
				lsValue = getMsgProperty(lParam.getName());
				lProp = GNVBase.getSubElement(lJMSElem, lParam.getName());
				if (lProp != null)
				{
					GNVXMLDocument.setNodeStringValue(lProp, lsValue);
				}
			}
		}
	}

	/**
		 * Replaces the body document of the action's component with the
		 * body of the current message.
		 * @exception  GNVException
		 */
	private void setBodyDocumentFromMsg() throws GNVException
	{
		try
		{
			// Replaces the component's body document with the document that owns the element
			// getBody built. When getBody gives null, the old document stays.
			if (isInit() && hasBodyDocument(mMsgAction))
			{
				GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
				GNVXMLDocument lXMLDoc = lComp.getBodyDocument(mMsgAction, false);
				// create the Element
				Element lElem = getBody();
				if (lElem != null)
				{
					// set the new Document on the XMLDocument
					lXMLDoc.setDocument(lElem.getOwnerDocument());
					// replace the new document on the Component
					((GNVComponent) lComp).replaceDocument(lXMLDoc);
				}
			}
		}
		catch (GNVException gex)
		{
			throw new GNVJMSException("rtJMS000208", gex);
		}
	}

	public void setMessage() throws GNVException
	{
		// Refuses to run without a current message. The header is applied before the body.
		if (!isInit())
			throw new GNVJMSException("rtJMS000209");
		else
		{
			setMsgHeader();
			setMsgBody();
		}
	}

	private void setMsgBody() throws GNVException
	{
		setBodyFromDocument();
	}

	private void setMsgHeader() throws GNVException
	{
		// For each settable header field, prepares mValueSet, binds it to this wrapper and stores
		// the document's value. Every value must be stored before the next set*() call renames the
		// shared parameter. Empty fields are skipped.
		try
		{
			GNVMsgParam lParam;
			String lsValue;
			GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
			GNVXMLDocument lXMLDoc = lComp.getHdrDocument(mMsgAction, false);
			Document lDoc = lXMLDoc.getDocument();
			Element lHdrElem = lDoc.getDocumentElement();
			// JMSCorrelationID
			lsValue = GNVBase.getSubElementString(lHdrElem, "JMSCorrelationID");
			lParam = setJMSCorrelationID();
			lParam.setMsgWrapper(this);
			if (lsValue != null && lsValue.length() > 0)
				lParam.setValue(lsValue);
			// JMSDeliveryMode
			lsValue = GNVBase.getSubElementString(lHdrElem, "JMSDeliveryMode");
			lParam = setJMSDeliveryMode();
			lParam.setMsgWrapper(this);
			if (lsValue != null && lsValue.length() > 0)
				lParam.setValue(lsValue);
			// JMSExpiration
			lsValue = GNVBase.getSubElementString(lHdrElem, "JMSExpiration");
			lParam = setJMSExpiration();
			lParam.setMsgWrapper(this);
			if (lsValue != null && lsValue.length() > 0)
			{
				try
				{
					lParam.setValue(lsValue);
				}
				catch (GNVException gex)
				{
					// Bad expiration or priority text gets its own code. The outer catch then
					// wraps it again in rtJMS000210.
					throw new GNVJMSException("rtJMS000247", new Object[] { lsValue }, gex);
				}
			}
			// JMSPriority
			lsValue = GNVBase.getSubElementString(lHdrElem, "JMSPriority");
			lParam = setJMSPriority();
			lParam.setMsgWrapper(this);
			if (lsValue != null && lsValue.length() > 0)
			{
				try
				{
					lParam.setValue(lsValue);
				}
				catch (GNVException gex)
				{
					throw new GNVJMSException("rtJMS000248", new Object[] { lsValue }, gex);
				}
			}
			// JMSType
			lsValue = GNVBase.getSubElementString(lHdrElem, "JMSType");
			lParam = setJMSType();
			lParam.setMsgWrapper(this);
			if (lsValue != null && lsValue.length() > 0)
				lParam.setValue(lsValue);
			setJMSPropsFromDoc(lHdrElem);
			setProviderPropsFromDoc(lHdrElem);
			setUserPropsFromDoc(lHdrElem);
		}
		catch (GNVException gex)
		{
			throw new GNVJMSException("rtJMS000210", gex);
		}
	}

	private void setJMSPropsFromDoc(Element aHdrElem) throws GNVException
	{
		// lParam is replaced by mValueSet itself, so each property is set through the shared
		// parameter. A missing JMS element means nothing is set.
		GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
		Enumeration lEnum = lProvider.getJMSProperties(mMsgAction);
		if (lEnum.hasMoreElements())
		{
			GNVMsgParam lParam;
			String lsValue;
			Element lJMSElem = GNVBase.getSubElement(aHdrElem, "JMS");
			if (lJMSElem != null)
			{
				while (lEnum.hasMoreElements())
				{
					lParam = (GNVMsgParam) lEnum.nextElement();
					lParam = setMsgProperty(lParam.getName(), lParam.getType());
					lParam.setMsgWrapper(this);
					lsValue = GNVBase.getSubElementString(lJMSElem, lParam.getName());
					if (lsValue != null && lsValue.length() > 0)
						lParam.setValue(lsValue);
				}
			}
		}
	}

	private void setProviderPropsFromDoc(Element aHdrElem) throws GNVException
	{
		// Works like setJMSPropsFromDoc, but reads provider properties from the PROVIDER element.
		Enumeration lEnum = mMsgAction.getGNVProvider().getProviderProperties();
		if (lEnum.hasMoreElements())
		{
			GNVMsgParam lParam;
			String lsValue;
			Element lProvElem = GNVBase.getSubElement(aHdrElem, "PROVIDER");
			if (lProvElem != null)
			{
				while (lEnum.hasMoreElements())
				{
					lParam = (GNVMsgParam) lEnum.nextElement();
					lParam = setMsgProperty(lParam.getName(), lParam.getType());
					lParam.setMsgWrapper(this);
					lsValue = GNVBase.getSubElementString(lProvElem, lParam.getName());
					if (lsValue != null && lsValue.length() > 0)
						lParam.setValue(lsValue);
				}
			}
		}
	}

	private void setUserPropsFromDoc(Element aHdrElem) throws GNVException
	{
		// Works like setJMSPropsFromDoc, but reads user properties from the USER element.
		Enumeration lEnum = mMsgAction.getGNVProvider().getUserProperties(mMsgAction);
		if (lEnum.hasMoreElements())
		{
			GNVMsgParam lParam;
			String lsValue;
			Element lUserElem = GNVBase.getSubElement(aHdrElem, "USER");
			if (lUserElem != null)
			{
				while (lEnum.hasMoreElements())
				{
					lParam = (GNVMsgParam) lEnum.nextElement();
					lParam = setMsgProperty(lParam.getName(), lParam.getType());
					lParam.setMsgWrapper(this);
					lsValue = GNVBase.getSubElementString(lUserElem, lParam.getName());
					if (lsValue != null && lsValue.length() > 0)
						lParam.setValue(lsValue);
				}
			}
		}
	}

	public void updateHdrDocument() throws GNVException
	{
		// Refreshes the existing header document from the current message instead of rebuilding
		// it. It covers delivery mode, destination, expiration, message ID, priority, reply-to and
		// timestamp, along with all three property groups. Correlation ID, redelivered and type
		// are left as they are, and missing children are skipped.
		String lsName;
		String lsValue;
		GNVMsgComponent lComp = (GNVMsgComponent) mMsgAction.getMsgComponent();
		GNVXMLDocument lXMLDoc = lComp.getHdrDocument(mMsgAction, false);
		Document lDoc = lXMLDoc.getDocument();
		Element lHdrElem = lDoc.getDocumentElement();
		lsName = "JMSDeliveryMode";
		lsValue = getJMSDeliveryMode();
		Element lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		lsName = "JMSDestination";
		lsValue = getJMSDestination();
		lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		lsName = "JMSExpiration";
		lsValue = getJMSExpiration();
		lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		lsName = "JMSMessageID";
		lsValue = getJMSMessageID();
		lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		lsName = "JMSPriority";
		lsValue = getJMSPriority();
		lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		lsName = "JMSReplyTo";
		lsValue = getJMSReplyToName();
		lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		lsName = "JMSTimestamp";
		lsValue = getJMSTimestamp();
		lChild = GNVBase.getSubElement(lHdrElem, lsName);
		if (lChild != null)
			GNVXMLDocument.setNodeStringValue(lChild, lsValue);
		populateJMSProperties(lHdrElem);
		populateProviderProperties(lHdrElem);
		populateUserProperties(lHdrElem);
	}

	public String getECMAExpression(GNVMsgAction aMsgAction, GNVMsgParam aMsgParam, boolean abIsSource) throws GNVException
	{
		// Builds a script call for one map or stream field. With root JMSMESSAGE, a map field
		// "AMOUNT" of type "DOUBLE" as source gives JMSMESSAGE.getJMSMapField( "AMOUNT", "DOUBLE"
		// ); as target, the call uses setJMSMapField instead. Other message types give null.
		String lsMsgType = aMsgAction.getMsgType();
		String lsExpr = null;
		StringBuffer lBuf = new StringBuffer(getRootName());
		lBuf.append(".");
		if (!abIsSource)
		{
			if (lsMsgType.equals("JMSMap"))
			{
				lBuf.append("setJMSMapField( \"");
				lBuf.append(aMsgParam.getName());
				lBuf.append("\", \"");
				lBuf.append(aMsgParam.getType());
				lBuf.append("\" )");
				lsExpr = lBuf.toString();
			}
			else if (lsMsgType.equals("JMSStream"))
			{
				lBuf.append("setJMSStreamField( \"");
				lBuf.append(aMsgParam.getName());
				lBuf.append("\", \"");
				lBuf.append(aMsgParam.getType());
				lBuf.append("\" )");
				lsExpr = lBuf.toString();
			}
		}
		else
		{
			if (lsMsgType.equals("JMSMap"))
			{
				lBuf.append("getJMSMapField( \"");
				lBuf.append(aMsgParam.getName());
				lBuf.append("\", \"");
				lBuf.append(aMsgParam.getType());
				lBuf.append("\" )");
				lsExpr = lBuf.toString();
			}
			else if (lsMsgType.equals("JMSStream"))
			{
				lBuf.append("getJMSStreamField( \"");
				lBuf.append(aMsgParam.getName());
				lBuf.append("\", \"");
				lBuf.append(aMsgParam.getType());
				lBuf.append("\" )");
				lsExpr = lBuf.toString();
			}
		}
		return lsExpr;
	}

	public GNVCOBOLMapField getField(String asDataDescExpr) throws EcmaScriptException
	{
		GNVMsgAction lAction = null;
		try
		{
			// Looks up the field by its data description in the action's copybook record.
			lAction = getMsgAction();
		}
		catch (GNVException e)
		{
		}
		return lAction.getCopybookHelper().getCobolRecord().getField(asDataDescExpr);
	}
	public void setMessageSize(int aiValue)
	{
		// Read by setCopybookBody when it writes the next copybook body.
		miCopybookMessageSize = aiValue;
	}

	public void setRootNameToDefault()
	{
		msRootName = JMS_MSG_ROOT_NAME;
	}

	/**
	 * Gets a String containing the JMS message body
	* <p>Description: This method finds the JMS msg type and uses this type to get the body 
	 * @return java.lang.String
	 */
	public String getJMSMsgBody()
	{
		// Asks the provider for the type of the actual message rather than the action's type.
		// Bytes bodies are capped at 1000 bytes and move the read position. A null object body
		// appends the text "null". On failure an error line is appended after whatever text was
		// already collected.
		StringBuffer lBodyText = new StringBuffer("");
		try
		{
			Message lMsg = getCurrentMsg();
			GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
			String lsType = lProvider.getMsgType(lMsg, null);
			if (lsType.equals("JMSBytes"))
			{
				lBodyText.append(getJMSBytesBody(1000));
			}
			else if (lsType.equals("JMSMap"))
			{
				lBodyText.append(getJMSMapBody());
			}
			else if (lsType.equals("JMSObject"))
			{
				Object lObj = getJMSObjectBody();
				lBodyText.append(convertObjectToString(lObj));
			}
			else if (lsType.equals("JMSStream"))
			{
				lBodyText.append(getJMSStreamBody());
			}
			else if (lsType.equals("JMSText"))
			{
				lBodyText.append(getJMSTextBody());
			}
		}
		catch (Exception ex)
		{
			lBodyText.append(System.getProperty("line.separator"));
			lBodyText.append("Error creating string for message body");
		}
		return lBodyText.toString();
	}

	public String getJMSMsgType()
	{
		String lsMsgType = "";
		try
		{
			if (isInit())
			{
				GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory) mMsgAction.getGNVProvider();
				// Passes the action's configured type to the provider alongside the message.
				// Failures are logged with rtJMS000245 and give "".
				lsMsgType = lProvider.getMsgType(getCurrentMsg(), getMsgAction().getMsgType());
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000245");
			GNVMsgDebug.printError(lMsg);
		}
		return lsMsgType;
	}
	/**
	 * Gets the JMS factory type of the provider
	 * @return lsType - the provider type
	 */
	public String getJMSFactoryType()
	{
		String lsType = "";
		try
		{
			if (isInit())
			{
				// Reads the provider type from the action's provider, which is why it does not
				// touch the current message.
				lsType = mMsgAction.getGNVProvider().getProviderType();
			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000250");
			GNVMsgDebug.printError(lMsg);
		}
		return lsType;
	}

	/**
	 * Gets the JMS meta data info for the connection
	 * @param asField - the name of the meta data field
	 * @return lsInfo - contains the requested info from the JMS metadata
	 */
	public String getJMSMetaDataField(String asField)
	{
		String lsInfo = "";
		try
		{
			if (isInit())
			{
				// Each value is rendered as text through String.valueOf. A name that matches no
				// constant gives "". An uninitialized wrapper returns the text of rtJMS000251.
				// Libraries lacking a metadata method return the text of rtJMS000253.
				Connection lConn = (Connection) getMsgAction().getConnectionHandler();
				ConnectionMetaData lMeta = lConn.getMetaData();
				if (asField.toUpperCase().equals(JMSVERSION))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getJMSVersion())));
				}
				else if (asField.toUpperCase().equals(JMSMAJORVERSION))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getJMSMajorVersion())));
				}
				else if (asField.toUpperCase().equals(JMSMINORVERSION))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getJMSMinorVersion())));
				}
				else if (asField.toUpperCase().equals(JMSPROVIDERNAME))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getJMSProviderName())));
				}
				if (asField.toUpperCase().equals(JMSPROVIDERVERSION))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getProviderVersion())));
				}
				else if (asField.toUpperCase().equals(JMSMAJORPROVIDERVERSION))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getProviderMajorVersion())));
				}
				else if (asField.toUpperCase().equals(JMSMINORPROVIDERVERSION))
				{
					lsInfo = lsInfo.concat(String.valueOf(String.valueOf(lMeta.getProviderMinorVersion())));
				}
			}
			else
			{
				GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000251");
				lsInfo = lMsg.getText();
				GNVMsgDebug.printError(lMsg);

			}
		}
		catch (Exception ex)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000252", new Object[] { asField });
			lsInfo = lMsg.getText();
			GNVMsgDebug.printError(lMsg);

		}
		catch (NoSuchMethodError ner)
		{
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000253");
			lsInfo = lMsg.getText();
			GNVMsgDebug.printError(lMsg);

		}
		return lsInfo;
	}
}
