package com.syrorio.b2b.ee.jms.rt.provider;

import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapField;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgComponent;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgWrapper;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.Reader;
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
 * This class comprises the JMS message and provides methods for getting and setting the JMS Message values.
 * 
 */
public class GNVJMSMsgWrapper implements IGNVMsgWrapper 
{
	/** The root node name for a JMS message */
	public static final String JMS_MSG_ROOT_NAME = "JMSMESSAGE";
	/** The Message Map JMSProperties Node value */
	public static final String JMS_PROPERTY = "JMSPROPERTY";
	//Metadata properties
	public static final String JMSVERSION = "JMSVERSION";
	public static final String JMSMAJORVERSION = "JMSMAJORVERSION";
	public static final String JMSMINORVERSION = "JMSMINORVERSION";
	public static final String JMSPROVIDERNAME = "JMSPROVIDERNAME";
	public static final String JMSPROVIDERVERSION = "JMSPROVIDERVERSION";
	public static final String JMSMAJORPROVIDERVERSION = "JMSMAJORPROVIDERVERSION";
	public static final String JMSMINORPROVIDERVERSION = "JMSMINORPROVIDERVERSION";
	
	
	/** the JMS Message List */
	protected Vector mMsgs = null;
	/** the current index */
	protected int miMsgIndex = 0;
	/** The current Message Action */
	protected GNVMsgAction mMsgAction = null;
	/** true if the Message objects are initialized */
	protected boolean mbInit = false;
	/** The value to be set for the next setValue call */
	protected GNVMsgParam mValueSet = null;
	/** indicates if the value is to be appended, primarily for text types of messages */
	protected boolean mbAppendBody = false;
	/** indicates whether this is the first message being retrieved from the queue */
	protected boolean mbFirstTime = true;
	/** The root node name - typically this will be 'JMSMESSAGE' */
	protected String msRootName = null;
	/** The mapping type */
	protected String msMapType = null;
	/** The size of a Copybook message to be written */
	int miCopybookMessageSize = 0;

	/** default constructor */
	public GNVJMSMsgWrapper()
	{
		// One GNVMsgParam is shared by every setXxx() method. Each such call overwrites the name,
		// type and target left by the previous one, so a value has to be set before the next
		// setXxx() call.
		mValueSet = new GNVMsgParam(this);
		setRootName(JMS_MSG_ROOT_NAME);
		mbInit = false;
	}
	
	/** Initialize the Message objects
	 *  @param	aMsgs	a Vector list of Message objects
	 */ 
	public void init(Vector aMsgs, GNVMsgAction aMsgAction) throws GNVException
	{
		mMsgAction = aMsgAction;
		// A different list replaces the old one, and the old list's elements are removed first.
		// Passing the same list again keeps its contents. The new list is held by reference.
		if (mMsgs != null && mMsgs != aMsgs)
		{
			mMsgs.removeAllElements();
		}
		// we have some messages
		if (aMsgs != null && aMsgs.size() > 0)
		{
			mMsgs = aMsgs;
			miMsgIndex = 0;
			mbFirstTime = true;
			setInit(true);		
		}
		else
		{
			// A null or empty list leaves the wrapper uninitialised. mMsgs then still refers to
			// the previous list, emptied above when it was a different one.
			setInit(false);
		}
	}

	/** set the message action */
	public void setMsgAction(GNVMsgAction aMsgAction)
	{
		mMsgAction = aMsgAction;
	}

	/** get the current Message object.
	 * @return	Object
	 * @throws	GNVException
	 */
	public Object getMessage() throws GNVException
	{
		Message msg = null;
		if (isInit())
		{
			msg = getCurrentMsg();
		}
		return msg;
	}
	
	/** added for method resolution with getMessage @return	Message */
	public Message getJMSMessage() throws GNVException
	{
		Message msg = null;
		if (isInit())
		{
			msg = getCurrentMsg();
		}
		return msg;
	}
		
	/** get the number of messages to be processed.
	 * @return	int
	 */
	public int getMsgCount()
	{
		int iMsgCount = 0;
		if (mMsgs != null)
		{
			iMsgCount = mMsgs.size();
		}
		return iMsgCount;
	}
	
	/** get the current message index. 
	 * @return	int
	 */
	public int getMsgIndex()
	{
		return miMsgIndex;
	}

	/** determine whether there are more messages.
	 *  If so, increment the index.
	 * @return	boolean
	 * @throws	GNVException
	 */
	public boolean hasMessages() throws GNVException
	{
		// The first call reports the message at index 0 without moving. Each later call moves the
		// index on by one. With 3 messages, call 1 returns true at index 0, and calls 2 and 3
		// return true at indexes 1 and 2. Call 4 returns false, clears the init flag and leaves
		// the index at 3, past the end. After that every getter guarded by isInit returns its
		// default.
		boolean bStatus = false;
		// the current index is less than the last
		// message index or its the first time thru and there is a message. 
		if ( (getMsgIndex() < getMsgCount() - 1) || (mbFirstTime && getMsgCount() > 0))
		{
			bStatus = true;
		}
		else
		{
			setInit(false);
		}
		if (!mbFirstTime)
		{
			miMsgIndex++;
		}

		// reset the DOM document
		if (bStatus)
		{
			// The documents are reinitialised for every message after the first. The first message
			// is loaded into the documents as they stand when the loop starts.
			if (!mbFirstTime)
			{
				mMsgAction.getMsgComponent().initDocuments(mMsgAction);
			}
			setDocuments();
		}
		mbFirstTime = false;
		return bStatus;
	}

	/** Get the current JMS Message
	 * @return	Message
	 * @throws	GNVException
	 */
	protected Message getCurrentMsg() throws GNVException
	{
		Message msg = null;
		if (getMsgCount() == 0)
		{
			throw new GNVJMSException("rtJMS000201");
		}
		msg = getMsgAt(getMsgIndex());
		return msg;
	}


	/** Get the Message at the index specified
	 *  @param index	an int containing the index to the Message
	 *  @return	Message
	 *  @throws	GNVException
	 */
	protected Message getMsgAt(int index) throws GNVException
	{
		Message msg = null;
		if (index >= getMsgCount())
		{
			String sMsg = "" + index;
			throw new GNVJMSException("rtJMS000202", new Object[] {sMsg});
		}
		msg = (Message)mMsgs.elementAt(index);
		return msg;
	}
	
	/**
	 * get the JMSCorrelationID field from the Message
	 * @return String
	 */
	public String getJMSCorrelationID()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				sResult = getCurrentMsg().getJMSCorrelationID();
				if (sResult == null)
				{
					sResult = "";
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000227"));
		}
		return sResult;
	}
	
	/**
	 * set the JMSCorrelationID field of the Message
	 * @return GNVMsgParam
	 * @throws GNVException
	 */
	public GNVMsgParam setJMSCorrelationID() throws GNVException
	{
		mValueSet.setName("JMSCorrelationID");
		mValueSet.setType("STRING");
		msMapType = "JMSCorrelationID";
		return mValueSet;
	}

	/**
	 * set the JMSCorrelationID field of the Message
	 * @param value	a String
	 */
	protected void setJMSCorrelationID(String value) throws GNVException
	{
		try
		{
			if (isInit() && value != null && value.length() > 0)
			{
				getCurrentMsg().setJMSCorrelationID(value);
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000249", new Object[] {value}));
		}
	}
	
	/**
	 * get the JMSDelivery field from the Message
	 * @return	String
	 */
	public String getJMSDeliveryMode()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				int iDeliveryMode;
				iDeliveryMode = getCurrentMsg().getJMSDeliveryMode();
				// Any mode other than NON_PERSISTENT is reported as PERSISTENT. These strings
				// match the ones setJMSDeliveryMode(String) accepts, so a header read here can be
				// written back.
				if (iDeliveryMode == DeliveryMode.NON_PERSISTENT)
				{
					sResult = "NON-PERSISTENT";
				}
				else
				{
					sResult = "PERSISTENT";
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000228"));
		}
		return sResult;

	}
	
	/** set the JMSDeliveryMode field of the Message
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setJMSDeliveryMode() throws GNVException
	{
		mValueSet.setName("JMSDeliveryMode");
		mValueSet.setType("STRING");
		msMapType = "JMSDeliveryMode";
		return mValueSet;
	}	
	
	/** set the JMSDeliveryMode field of the Message
	 * @param stringValue	a String containing the delivery mode
	 */
	protected void setJMSDeliveryMode(String stringValue) throws GNVException
	{
		// since this is a send only property then I must use this provider
		GNVJMSMsgProviderFactory jmsProv = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
		// The mode is stored on the provider as a send setting, not on the current message.
		// Matching ignores case, so "persistent" and "Non-Persistent" are accepted. Any other
		// text, including an empty string, throws rtJMS000246.
		if (stringValue.equalsIgnoreCase("PERSISTENT"))
		{	
			jmsProv.setSendDeliveryMode(DeliveryMode.PERSISTENT);
		}
		else if (stringValue.equalsIgnoreCase("NON-PERSISTENT"))
		{	
			jmsProv.setSendDeliveryMode(DeliveryMode.NON_PERSISTENT);
		}
		else
		{
			throw new GNVJMSException("rtJMS000246", new Object[] {stringValue});
		}
	}
	
	/** get the JMSDestination field of the Message
	 * @return String
	 */
	public String getJMSDestination()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				Destination dest = getCurrentMsg().getJMSDestination();
				if (dest != null)
				{
					// A destination that is neither a Queue nor a Topic gives an empty string.
					if (dest instanceof Queue)
					{
						sResult = ((Queue)dest).getQueueName();
					}
					else if (dest instanceof Topic)
					{
						sResult = ((Topic)dest).getTopicName();
					}	
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000229"));
		}
		return sResult;
	}
	
	/**
	 * get the JMSExpiration field of the Message
	 * @return	String
	 */
	public String getJMSExpiration()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				long lExpire = getCurrentMsg().getJMSExpiration();
				// JMS uses 0 for a message that never expires. That value is formatted here as the
				// epoch date rather than left blank.
				Date date = new Date(lExpire);
				sResult = GNVStringUtil.getDateString(date);
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000215"));
		}
		return sResult;
	}

	/**
	 * set the JMSExpiration field of the Message
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setJMSExpiration() throws GNVException
	{
		mValueSet.setName("JMSExpiration");
		mValueSet.setType("LONG");
		msMapType = "JMSExpiration";
		return mValueSet;
	}

	/**
	 * set the JMSExpiration field of the Message
	 * @param longValue	a long containing the expiration time
	 */
	protected void setJMSExpiration(long longValue) throws GNVException
	{
		// since this is a send only property then I must use this provider
		GNVJMSMsgProviderFactory jmsProv = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
		// Stored on the provider as the time to live for later sends. The message's own
		// JMSExpiration header is not changed here.
		jmsProv.setSendTimeToLive(longValue);
	}

	/** get the JMSMessageID field of the Message
	 * @return String
	 */
	public String getJMSMessageID()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				sResult = getCurrentMsg().getJMSMessageID();
				
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000230"));
		}
		return sResult;
	}

	/**
	 * get the JMSPriority field from the Message
	 * @return	String
	 */
	public String getJMSPriority()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				int iPriority = getCurrentMsg().getJMSPriority();
				sResult = Integer.toString(iPriority);
				
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000216"));
		}
		return sResult;
	}
		
	/** set the JMSPriority field of the Outbound Message.
	 * @return GNVMsgParam
	 * @throws GNVException
	 */
	public GNVMsgParam setJMSPriority() throws GNVException
	{
		mValueSet.setName("JMSPriority");
		mValueSet.setType("INTEGER");
		msMapType = "JMSPriority";
		return mValueSet;
	}

	/** set the JMSPriority field of the Message
	 * @param intValue	an int containing the Priority
	 */
	protected void setJMSPriority(int intValue) throws GNVException
	{
		// since this is a send only property then I must use this provider
		GNVJMSMsgProviderFactory jmsProv = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
		// Stored on the provider as the send priority. The message's own JMSPriority header is not
		// changed here.
		jmsProv.setSendPriority(intValue);
	}

	/** get the JMSRedelivered field from the Message
	 *  @return	String
	 */
	public String getJMSRedelivered()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				boolean bRedeliv = getCurrentMsg().getJMSRedelivered();
				Boolean objBoolean = new Boolean(bRedeliv);
				sResult = objBoolean.toString();
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000217"));
		}
		return sResult;
	}

	/**
	 * get the JMSReplyTo field from the Message
	 * @return Destination
	 */
	public Destination getJMSReplyTo()
	{
		Destination objDest = null;
		try
		{
			if (isInit())
			{
				objDest = getCurrentMsg().getJMSReplyTo();
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000218"));
		}
		return objDest;
	}

	/**
	 * get the JMSReplyTo field from the Message
	 * @return	String
	 */
	public String getJMSReplyToName()
	{
		String sResult = "";
		try
		{
			Destination objDest = getJMSReplyTo();
			if (objDest != null)
			{
				// A destination that is not a Queue is cast to Topic. If that cast fails, the
				// error is logged and the result is empty.
				if (objDest instanceof Queue)
				{
					sResult = ((Queue)objDest).getQueueName();
				}
				else
				{	
					sResult = ((Topic)objDest).getTopicName();
				}
			}	
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000219"));
		}
		return sResult;
	}

	/**
	 * get the JMSTimestamp field from the Message
	 * @return	String
	 */
	public String getJMSTimestamp()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				long lStamp = getCurrentMsg().getJMSTimestamp();
				Date date = new Date(lStamp);
				sResult = GNVStringUtil.getDateString(date);
				
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000220"));
		}
		return sResult;
	}
	
	/**
	 * get the JMSType field from the Message
	 * @return	String
	 */
	public String getJMSType()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				sResult = getCurrentMsg().getJMSType();
				if (sResult == null)
				{
					sResult = "";
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000221"));
		}
		return sResult;
	}

	/**
	 * set the JMSType field of the Message
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setJMSType() throws GNVException
	{
		mValueSet.setName("JMSType");
		mValueSet.setType("STRING");
		msMapType = "JMSType";
		return mValueSet;
	}

	/** 
	 * get the named Map field
	 * @param	sName	a String containing the map field name
	 * @return	String
	 */
	public String getJMSMapField(String sName, String sType)
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				MapMessage mapMsg = (MapMessage)getCurrentMsg();
				Object objMapField = mapMsg.getObject(sName);
				if (objMapField != null)
				{
					// Byte arrays are Base64 encoded only when BYTES is requested; otherwise
					// toString is used. A message that is not a MapMessage fails the cast; the
					// error is logged and the result is an empty string.
					if (sType.equalsIgnoreCase("BYTES") && objMapField instanceof byte[])
					{
						sResult = GNVJDBCStatementAction.base64Encode((byte[])objMapField);
					}
					else
					{
						sResult = objMapField.toString();
					}
				}	
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000222", new Object[] {sName}));
		}
		return sResult;		
	}
	
	/**
	 * set the named Map field
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setJMSMapField(String sName, String sType) throws GNVException
	{
		mValueSet.setName(sName);
		mValueSet.setType(sType);
		msMapType = "JMSMap";
		return mValueSet;
	}

	/**
	 * get the Map message body as a String
	 * @return	String
	 */
	public String getJMSMapBody()
	{
		StringBuffer sbResult = new StringBuffer("");
		try
		{
			if (isInit() && getCurrentMsg() instanceof MapMessage)
			{
				MapMessage mapMsg = (MapMessage)getCurrentMsg();
				Enumeration enumKeys = mapMsg.getMapNames();
				Object objValue = null;
				String sResult = "";
				String sField = "";
				// Produces one "name = value" line per map entry, each ending in the platform line
				// separator. Byte arrays are Base64 encoded.
				while (enumKeys != null && enumKeys.hasMoreElements())
				{
					sField = (String)enumKeys.nextElement();
					objValue = mapMsg.getObject(sField);
					if (objValue != null)
					{
						if (objValue instanceof byte[])
						{
							sResult = GNVJDBCStatementAction.base64Encode((byte[])objValue);
						}
						else
						{
							sResult = objValue.toString();
						}
					}
					sbResult.append(sField);
					sbResult.append(" = ");
					sbResult.append(sResult);
					sbResult.append(System.getProperty("line.separator"));
				}
			
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000243"));
		}
		String sResult = sbResult.toString();
		return sResult;
	}

	/** 
	 * get the named Stream field
	 * @param sName	a String containing the stream field name
	 * @return	String
	 */
	public String getJMSStreamField(String sName, String sType)
	{
		String sResult = "";
		try
		{
			if (isInit())
			{	
				StreamMessage streamMsg = (StreamMessage)getCurrentMsg();
				// sName is not used to find the field. readObject returns the next field after the
				// current stream position, so successive calls walk the fields in write order. The
				// position is not rewound here. Past the end, the exception is logged and the
				// result is empty.
				Object objStreamField = streamMsg.readObject();
				if (objStreamField != null)
				{
					if (sType.equalsIgnoreCase("BYTES") && objStreamField instanceof byte[])
					{
						sResult = GNVJDBCStatementAction.base64Encode((byte[])objStreamField);
					}
					else
					{
						sResult = objStreamField.toString();
					}
				}	
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000223", new Object[] {sType}));
		}
		return sResult;		
	}

	/**
	 * set the current stream field
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setJMSStreamField(String sName, String sType) throws GNVException
	{
		mValueSet.setName(sName);
		mValueSet.setType(sType);
		msMapType = "JMSStream";
		return mValueSet;
	}

	/**
	 * get the Stream message body as a String
	 */
	public String getJMSStreamBody()
	{
		StringBuffer sbResult = new StringBuffer("");
		StreamMessage streamMsg = null;
		try
		{
			if (isInit() && getCurrentMsg() instanceof StreamMessage)
			{
				streamMsg = (StreamMessage)getCurrentMsg();
				Object objValue = null;
				String sResult = "";
				int iPos = 1;
				boolean bField = true;
				// read fields until the end of the stream raises an exception
				while (bField)
				{
					bField = true;
					try
					{
						objValue = streamMsg.readObject();
					}
					catch (Exception e)
					{
						bField = false;
					}
					// Null fields produce no line but still advance the field number. With fields
					// a, null, c the output has Field1 and Field3.
					if (bField && objValue != null)
					{
						if (objValue instanceof byte[])
						{
							sResult = GNVJDBCStatementAction.base64Encode((byte[])objValue);
						}
						else
						{
							sResult = objValue.toString();
						}
						sbResult.append("Field");
						sbResult.append(iPos);
						sbResult.append(" = ");
						sbResult.append(sResult);
						sbResult.append(System.getProperty("line.separator"));
					}
					iPos++;
				}
			
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000244"));
		}
		finally
		{
			try
			{
				if (streamMsg != null)
				{
					// Rewinding in finally lets the other getters read the body again, whether or
					// not the loop ran to the end.
					streamMsg.reset();
				}
			}
			catch (Throwable t)
			{
			}

		}
		String sResult = sbResult.toString();
		return sResult;
	}

	/**
	 * get the named message property.
	 * @param	sName	a String containing the property name
	 * @return	String
	 */
	public String getMsgProperty(String sName)
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				Object objProperty = getCurrentMsg().getObjectProperty(sName);
				if (objProperty != null)
				{
					// a byte array property is reported by its first byte
					if (objProperty instanceof byte[])
					{
						byte byValue = ((byte[])objProperty)[0];
						sResult = Byte.toString(byValue);
					}
					else
					{
						sResult = objProperty.toString();
					}
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000224", new Object[] {sName}));
		}
		return sResult;
	}

	/**
	 * set the named Message property.
	 * @param sName	a String containing the property name
	 * @param sType	a String containing the property type
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setMsgProperty(String sName, String sType) throws GNVException
	{
		mValueSet.setName(sName);
		mValueSet.setType(sType);
		
		msMapType = JMS_PROPERTY;
		return mValueSet;
	}
	
	/**
	 * set the named Message property.
	 * @param sName	a String containing the property name
	 * @param sType	a String containing the property type
	 * @param sValue	a String containing the property value
	 */
	public void setJMSMsgProperty(String sName, String sType, String sValue) throws GNVException
	{
		mValueSet.setName(sName);
		mValueSet.setType(sType);
		msMapType = JMS_PROPERTY;
		// Unlike setMsgProperty, this sets the value on the shared param straight away.
		mValueSet.setValue(sValue);
	}

    /**
     * get the message body
     * @throws  GNVException
     */
	protected Element getBody() throws GNVException
	{
		Element elMsgBody = null;
		if (mMsgAction != null)
		{
			// Types other than these four give null, so no body document is built from the message
			// for them.
			String sMsgType = mMsgAction.getMsgType();
			if (sMsgType.equals("XMLText"))
			{
				elMsgBody = getXMLBody();
			}
			else if (sMsgType.equals("JMSMap"))
			{
				elMsgBody = getMapBody();
			}
			else if (sMsgType.equals("JMSStream"))
			{
				elMsgBody = getStreamBody();
			}
			else if (sMsgType.equals("JMSBytes"))
			{
				elMsgBody = getBytesBody(getReadBufferSize());
			}
		}
		return elMsgBody;
	}


    /**
     * get the XML message body
     * @throws	GNVException
     */
	protected Element getXMLBody() throws GNVException
	{
		Element elMsgBody = null;
		try
		{
			if (isInit() && getCurrentMsg() instanceof TextMessage)
			{
				TextMessage txtMsg = (TextMessage)getCurrentMsg();
				String sText = txtMsg.getText();
				if (sText != null && sText.length() > 0)
				{
					// create a DOM Document and perform a parse 
					Reader xmlReader = new CharArrayReader(sText.toCharArray());
					elMsgBody = GNVXMLFactory.createParser(mMsgAction.getComponent().getGNVXObjectFactory().getXObjectStoreDriver())
							.parseXML(xmlReader, sText).getDocumentElement();
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000231"));
			GNVMsgDebug.printError(e);
		}
		return elMsgBody;
	}
	
    /**
     * get the Map message body
     */
	protected Element getMapBody()
	{
		Element elMsgBody = null;
		try
		{
			// The body is built only at configuration time; at run time null is returned and no
			// body DOM is built. Each call appends a new MSGBODY root to the body document.
			if (isInit() && !mMsgAction.getComponent().getGNVXObjectFactory().isRuntime() && getCurrentMsg() instanceof MapMessage)
			{
				MapMessage mapMsg = (MapMessage)getCurrentMsg();
				Document docBody = mMsgAction.getMsgComponent().getBodyDocument(mMsgAction, false).getDocument();
				elMsgBody = docBody.createElement("MSGBODY");
				docBody.appendChild(elMsgBody); 			
				GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
				Enumeration enumFields = jmsProvider.getMsgBodyFields(mMsgAction);
				if (enumFields.hasMoreElements())
				{
					Element elField = null;
					GNVMsgParam param = null;
					Object objValue = null;
					String sName = "";
					String sValue = null;
					while (enumFields.hasMoreElements())
					{
						param = (GNVMsgParam)enumFields.nextElement();
						param.setMsgWrapper(this);
						sName = param.getName();
						sValue = null;
						// BYTES fields are read with getBytes and Base64 encoded. Other values go
						// through the param's validation, so the element holds the converted
						// value's string. Fields missing from the message still get an empty
						// element.
						if (param.getType().equals("BYTES"))
						{
							byte[] byteValue = mapMsg.getBytes(sName);
							if (byteValue != null)
							{
								sValue = GNVJDBCStatementAction.base64Encode(byteValue);
							}
						}
						else
						{
							objValue = mapMsg.getObject(sName);
							if (objValue != null)
							{
								param.validateAndSet(objValue);
								sValue = param.getValue().toString();
							}
						}
						elField = GNVBase.createSubElement(elMsgBody, sName);
						if (elField != null && sValue != null)
						{
							GNVXMLDocument.setNodeStringValue(elField, sValue);
						}
	
					}
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000232"));
			GNVMsgDebug.printError(e);
		}
		return elMsgBody;
		
	}
	
    /**
     * get the stream message body
     */
	protected Element getStreamBody()
	{
		Element elMsgBody = null;
		StreamMessage streamMsg = null;
		try
		{
			if (isInit() && !mMsgAction.getComponent().getGNVXObjectFactory().isRuntime() && getCurrentMsg() instanceof StreamMessage)
			{
				streamMsg = (StreamMessage)getCurrentMsg();
				Document docBody = mMsgAction.getMsgComponent().getBodyDocument(mMsgAction, false).getDocument();
				elMsgBody = docBody.createElement("MSGBODY");
				docBody.appendChild(elMsgBody); 		
				GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
				Enumeration enumFields = jmsProvider.getMsgBodyFields(mMsgAction);
				if (enumFields.hasMoreElements())
				{
					Element elField = null;
					GNVMsgParam param = null;
					Object objValue = null;
					String sName = "";
					String sValue = null;
					while (enumFields.hasMoreElements())
					{
						param = (GNVMsgParam)enumFields.nextElement();
						param.setMsgWrapper(this);
						sName = param.getName();
						sValue = null;
						// Stream fields have no names. Each configured param takes the next value
						// in the stream, so the configured order must match the order in which the
						// fields were written. A BYTES param whose value is not a byte array
						// leaves its element empty.
						objValue = streamMsg.readObject();
						if (objValue != null)
						{
							if (param.getType().equals("BYTES"))
							{
								if (objValue instanceof byte[])
								{
									sValue = GNVJDBCStatementAction.base64Encode((byte[])objValue);
								}
							}
							else
							{
								param.validateAndSet(objValue);
								sValue = param.getValue().toString();
							}
						}
						elField = GNVBase.createSubElement(elMsgBody, sName);
						if (elField != null && sValue != null)
						{
							GNVXMLDocument.setNodeStringValue(elField, sValue);
						}
	
					}
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000233"));
			GNVMsgDebug.printError(e);
		}
		finally
		{
			try
			{
				if (streamMsg != null)
				{
					// Rewinding lets the same stream be read again for the next document or
					// getter.
					streamMsg.reset();
				}
			}
			catch (Throwable t)
			{
			}
		}
		return elMsgBody;
		
	}
	
	
    /**
     * get the bytes message body
     * @param	iBufferSize	an int containing the buffer size
     */
	protected Element getBytesBody(int iBufferSize)
	{
		Element elMsgBody = null;
		BytesMessage bytesMsg = null;
		try
		{
			if (isInit() && !mMsgAction.getComponent().getGNVXObjectFactory().isRuntime() && getCurrentMsg() instanceof BytesMessage)
			{
				bytesMsg = (BytesMessage)getCurrentMsg();
				Document docBody = mMsgAction.getMsgComponent().getBodyDocument(mMsgAction, false).getDocument();
				elMsgBody = docBody.createElement("MSGBODY");
				docBody.appendChild(elMsgBody);
				Element elField = null;
				GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
				Enumeration enumFields = jmsProvider.getBytesMsgBodyFields(mMsgAction);
				if (enumFields.hasMoreElements())
				{
					GNVMsgParam param = null;
					String sName = "";
					while (enumFields.hasMoreElements())
					{
						param = (GNVMsgParam)enumFields.nextElement();
						sName = param.getName();
						elField = GNVBase.createSubElement(elMsgBody, sName);
						// Only the BYTESBODY field receives data; other configured names get empty
						// elements.
						if (sName.equals("BYTESBODY"))
						{
							byte[] bMsgBody = new byte[iBufferSize];
							ByteArrayOutputStream baos = new ByteArrayOutputStream(iBufferSize);
							int iSize = 0;
							// readBytes fills at most the buffer and returns -1 at the end of the
							// body. A 2500-byte body with a 1000-byte buffer is read as 1000, 1000
							// and 500 bytes before the loop stops.
							while ((iSize = bytesMsg.readBytes(bMsgBody)) > 0)
							{
								baos.write(bMsgBody, 0, iSize);
							}
							String sResult = "";
							// An empty body leaves an empty element value rather than the encoding
							// of a zero-length array.
							if (baos.size() > 0)
							{
								sResult = GNVJDBCStatementAction.base64Encode(baos.toByteArray());
							}
							GNVXMLDocument.setNodeStringValue(elField, sResult);
						}
	
					}
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000256"));
			GNVMsgDebug.printError(e);
		}
		finally
		{
			try
			{
				if (bytesMsg != null)
				{
					bytesMsg.reset();
				}
			}
			catch (Throwable t)
			{
			}
		}

		return elMsgBody;
	}

	
	/**
	 * get Bytes message as Base64 encoded string
	 * @param	imaxBytes	the max number of bytes contained in bytes field
	 * @return	String
	 */
     
	public String getJMSBytesBody(int imaxBytes)
	{
	    String sResult = "";
		try
		{
			if (isInit() && imaxBytes > 0 && getCurrentMsg() instanceof BytesMessage)
			{
				BytesMessage bytesMsg = (BytesMessage)getCurrentMsg();
				byte[] bMsgBody = new byte[imaxBytes];
				// This is a single read, not a loop, and the position is not rewound. With a
				// 250-byte body and imaxBytes of 100, three calls return 100, 100 and 50 bytes
				// encoded. A fourth call returns the empty string. Errors are ignored and also
				// give the empty string.
				int iSize = bytesMsg.readBytes(bMsgBody);
				if (iSize > 0)
				{
					byte[] bRead = new byte[iSize];
					System.arraycopy(bMsgBody, 0, bRead, 0, iSize);
					sResult = GNVJDBCStatementAction.base64Encode(bRead);
				}
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
		return sResult;
	}
	
    /**
     * get Bytes message as byte array
     * @param	imaxBytes	the max number of bytes contained in bytes field
     */
	public byte[] getJMSBytesBodyAsBytes(int imaxBytes)
	{
	    byte[] bMsgBody = null;
		try
		{
			if (isInit() && imaxBytes > 0 && getCurrentMsg() instanceof BytesMessage)
			{
				BytesMessage bytesMsg = (BytesMessage)getCurrentMsg();
				byte[] bBuffer = new byte[imaxBytes];
				// Math.max turns the -1 returned at the end of the body into a zero-length array.
				// The result stays null when the wrapper is not initialised, imaxBytes is not
				// positive or the message is not a BytesMessage.
				int iSize = Math.max(bytesMsg.readBytes(bBuffer), 0);
				bMsgBody = new byte[iSize];
				System.arraycopy(bBuffer, 0, bMsgBody, 0, iSize);
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
		return bMsgBody;
	}

	/**
	 * get Bytes message as Base64 encoded string
	 * @return	String
	 */
	public String getJMSBytesBody()
	{
		StringBuffer sbResult = new StringBuffer("");
		BytesMessage bytesMsg = null;
		try
		{
			if (isInit() && getCurrentMsg() instanceof BytesMessage)
			{
				bytesMsg = (BytesMessage)getCurrentMsg();
				int iBufferSize = getReadBufferSize();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(getReadBufferSize());
				byte[] bMsgBody = new byte[iBufferSize];
				int iSize = 0;
				// Reads the whole body in chunks of getReadBufferSize(). The finally block rewinds
				// it, so repeated calls give the same text. An empty body encodes a zero-length
				// array.
				while ((iSize = bytesMsg.readBytes(bMsgBody)) > 0)
				{
					baos.write(bMsgBody,0,iSize);
				}
				 
				sbResult.append(GNVJDBCStatementAction.base64Encode(baos.toByteArray()));
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(e);
		}
		finally
		{
			try
			{
				if (bytesMsg != null)
				{
					bytesMsg.reset();
				}
			}
			catch (Throwable t)
			{
			}
		}
		return sbResult.toString();
	}


	/**
	 * get Bytes message as byte array.
	 * @return	Object
	 */
	public Object getJMSBytesBodyAsBytes()
	{
		BytesMessage bytesMsg = null;
		byte[] byResult = null;
		try
		{
			if (isInit() && getCurrentMsg() instanceof BytesMessage)
			{
				bytesMsg = (BytesMessage)getCurrentMsg();
				int iBufferSize = getReadBufferSize();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(getReadBufferSize());
				byte[] bMsgBody = new byte[iBufferSize];
				int iSize = 0;
				while ((iSize = bytesMsg.readBytes(bMsgBody)) > 0)
				{
					baos.write(bMsgBody,0,iSize);
				}
				byResult = baos.toByteArray();
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(e);
		}
		finally
		{
			try
			{
				if (bytesMsg != null)
				{
					bytesMsg.reset();
				}
			}
			catch (Throwable t)
			{
			}
		}
		return byResult;
	}
	
	/**
	 * reset the current position of the message body.
	 * This allows a message to be reread.
	 * It is critical for Bytes messages.
	 */
	public void resetPosition()
	{
		try
		{
			if (isInit())
			{
			    // Only Bytes and Stream bodies have a read position; other message types are left
			    // alone. Errors are ignored.
			    if (getCurrentMsg() instanceof BytesMessage)
	            {
	                BytesMessage bytesMsg = (BytesMessage)getCurrentMsg();
	                bytesMsg.reset();
	            }
			    else if (getCurrentMsg() instanceof StreamMessage)
	            {
	                StreamMessage streamMsg = (StreamMessage)getCurrentMsg();
	                streamMsg.reset();
	            }
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	/**
	 * return default buffer size of 1000 bytes.
	 */
	protected int getReadBufferSize()
	{
		// Chunk size for the read loops. It limits only the size of each read, not the size of the
		// body.
		return 1000;
	}

	/**
	 * set the base64 encoded string as the bytes. 
	 * @return	GNVMsgParam
	 * @throws	GNVException
	 */
	public GNVMsgParam setJMSBytesBody() throws GNVException
	{
		mValueSet.setName("JMSBytes");
		mValueSet.setType("BYTES");
		msMapType = "JMSBytes";
		return mValueSet;
	}

	/**
	 * set the message body.
	 */
	protected void setBytesBody()
	{
		try
		{
			if (isInit() && mValueSet.getValue() != null)
			{
				if (getCurrentMsg() instanceof BytesMessage)
				{
					BytesMessage bytesMsg = (BytesMessage)getCurrentMsg();
					// For a BytesMessage the pending value must be a byte array. Each call adds to
					// the bytes already written to the body.
					bytesMsg.writeBytes((byte[])mValueSet.getValue());
				}
				// Check if this is interactive (configuration) time and update the dom
				if (!mMsgAction.getComponent().getGNVXObjectFactory().isRuntime())
				{
				    // At configuration time the BYTESBODY element of the body document also
				    // receives the value. That text comes from the param's input value, not from
				    // the converted bytes.
				    GNVMsgComponent jmsComp = mMsgAction.getMsgComponent();
				    GNVXMLDocument docBody = jmsComp.getBodyDocument(mMsgAction, false);
				    if (docBody == null)
				    {
						// This is a really old version - we did not save a body document so we need to create one.
			    		mMsgAction.setBodyAlias(jmsComp.getUniqueBodyAlias(mMsgAction));
			    		jmsComp.addBodyAlias(mMsgAction, true);
				    	// now re-ask for body doc
				    	docBody = jmsComp.getBodyDocument(mMsgAction, false);
				    	// We don't want to keep this doc around from init
				    	jmsComp.clearDocumentDOM(mMsgAction.getBodyAlias());
						System.out.println("This is an old BytesMessage action.Please save the component to update");
				    }	
					Document docBypesMsg = docBody.getDocument();
					Element elMsgMap = docBypesMsg.getDocumentElement();
					if (elMsgMap == null)
					{
						elMsgMap = docBypesMsg.createElement("MSGBODY");
						docBypesMsg.appendChild(elMsgMap);;
					}
					GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
					Enumeration enumFields = jmsProvider.getBytesMsgBodyFields(mMsgAction);
					if (enumFields.hasMoreElements())
					{
						Element elField = null;
						GNVMsgParam param = null;
						String sName = "";
						while (enumFields.hasMoreElements())
						{
							param = (GNVMsgParam)enumFields.nextElement();
							sName = param.getName();
							elField = GNVBase.createSubElement(elMsgMap, sName);
							if (sName.equals("BYTESBODY"))
							{
								GNVXMLDocument.setNodeStringValue(elField, mValueSet.convertObjectToString(mValueSet.getInputValue()));							
							}
		
						}
					}
				}	
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000234"));
		}
	}
	
    /**
     * convert the specified Object value to a String.
     * if it is <code>null</code>, null is returned.
     * @param    aValue   an Object
     */
	protected String convertObjectToString(Object aValue) throws GNVException
	{
		String sValue = null;
		if (aValue != null)
		{
			// pls. use instanceof not equals to string
			if (aValue instanceof Node)
			{
				sValue = getXMLString((Node)aValue);
			}
			else if (aValue instanceof NodeList)
			{
				// Only the first node of a list is serialized; an empty list gives null.
				NodeList nl = (NodeList)aValue;
				if (nl.getLength() >= 1)
				{
					sValue = getXMLString(nl.item(0));
				}
			}
			else 
			{
				sValue = aValue.toString();
			}
			
		}
		return sValue;
	
	}	

    /**
     * get the String equivalent of the specified XML Node.
     */
	protected String getXMLString(Node node) throws GNVException
	{
		String sValue = null;
		if (node != null)
		{
			CharArrayWriter writer = new CharArrayWriter();
			
			try
			{
				GNVXMLDocument.printWithFormat(writer, node, GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
				sValue = writer.toString();
			}
			catch (GNVException e)
			{
				throw new GNVJMSException("rtJMS000203", e);
			}
		}	
		return sValue;				
	}

	/**
	 * set the message body field(s) from the message DOM Document
	 * @throws	GNVException
	 */
	public void setBodyFromDocument() throws GNVException
	{
		if (mMsgAction != null)
		{
			// Map and Stream fields are written one at a time through setBodyField. Bytes and
			// Object bodies are set through their own setters.
			String sMsgType = mMsgAction.getMsgType();
			if (sMsgType.equals("XMLText"))
			{
				setXMLBody();
			}
			else if (sMsgType.equals("Copybook"))
			{
				setCopybookBody();
			}
			else if (sMsgType.equals("JMSBytes"))
			{
				// handled elsewhere
			}
			else if (sMsgType.equals("JMSMap"))
			{
				// handled elsewhere
			}
			else if (sMsgType.equals("JMSObject"))
			{
				// handled elsewhere
			}
			else if (sMsgType.equals("JMSStream"))
			{
				// handled elsewhere
			}
			else if (sMsgType.equals("JMSText"))
			{
				setJMSTextBody();
			}
		}
	}
	
	/**
	 * set the message body field(s) in the JMS Message
	 * @throws	GNVException
	 */
	public void setBodyField() throws GNVException
	{
		if (mMsgAction != null)
		{
			String sMsgType = mMsgAction.getMsgType();
			// Handled by setBodyFromDocument or updateHdrDocument
			if (sMsgType.equals("XMLText"))
			{
			}
			else if (sMsgType.equals("Copybook"))
			{
			}
			else if (sMsgType.equals("JMSBytes"))
			{
				// handled elsewhere
			}
			else if (sMsgType.equals("JMSMap"))
			{
				setMapBodyField();
			}
			else if (sMsgType.equals("JMSObject"))
			{
				// handled elsewhere
			}
			else if (sMsgType.equals("JMSStream"))
			{
				setStreamBodyField();
			}
			else if (sMsgType.equals("JMSText"))
			{
			
			}
		}
	}

	/**
	 * returns the XML declaration string that includes the default version
	 * and encoding attributes.
	 * @return String
	 */	
	protected String getXMLHeader()
	{
		// Produces <?xml version="V" encoding="E"?> from the document defaults. setXMLComment uses
		// it to start an empty body.
		StringBuffer sbHdr = new StringBuffer("<?xml version=");
		sbHdr.append("\"");
		sbHdr.append(GNVXMLDocument.DefaultVersion);
		sbHdr.append("\"");
		sbHdr.append(" encoding=");
		sbHdr.append("\"");
		sbHdr.append(GNVXMLDocument.DefaultEncoding);
		sbHdr.append("\"");
		sbHdr.append("?>");
		return sbHdr.toString();
	}

	/** 
	 * set the XML message body.
	 * @throws GNVException
	 */
	protected void setXMLBody() throws GNVException
	{
		try
		{
			String sNL = System.getProperty("line.separator", "\n");
			StringBuffer sbMsgBody = new StringBuffer("");
			TextMessage txtMsg = (TextMessage)getCurrentMsg();
			String sTemp = txtMsg.getText();
			// Existing text is kept only when appending is enabled; otherwise the serialized body
			// document replaces it. When the document serializes to null the message text is left
			// as it was.
			if (sTemp != null && isAppendBody())
			{
				sbMsgBody.append(sTemp);
			}
			GNVMsgComponent jmsComp = mMsgAction.getMsgComponent();
		    sTemp =	convertObjectToString(jmsComp.getBodyDocument(mMsgAction, false).getDocument());
		    if (sTemp != null)
		    {
				sbMsgBody.append(sTemp);
				txtMsg.setText(sbMsgBody.toString());
		    }
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000204", e);
		}
	}
		
	/** 
	 * get the JMS Text Message body.
	 * This is only relevant if its a JMS Text message
	 * @return	String
	 */
	public String getJMSTextBody()
	{
		String sResult = "";
		try
		{
			if (isInit() && getCurrentMsg() instanceof TextMessage)
			{
				TextMessage txtMsg = (TextMessage)getCurrentMsg();
				sResult = txtMsg.getText();
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000235"));
		}
		return sResult;
	}
		
	/** 
	 * set the JMS Text Message body.
	 * This is only relevant if its a JMS Text message
	 * @throws	GNVException
	 */
	protected void setJMSTextBody() throws GNVException
	{
		try
		{
			// The text comes from MESSAGEMAP/MSGBODY/MSGTEXTBODY of the action element. That
			// element is created empty when missing. Its content goes through parseExpression
			// before it becomes the message text.
			Element elMsgMap = (Element)GNVXMLDocument.findDescendentNode(mMsgAction.getMsgElement(), "MESSAGEMAP");
			Element elMsgBody = (Element)GNVXMLDocument.findDescendentNode(elMsgMap, "MSGBODY");
			Element elField = GNVBase.getSubElement(elMsgBody, "MSGTEXTBODY");
			if (elField == null)
			{
				elField = GNVBase.createSubElement(elMsgBody, "MSGTEXTBODY");
			}
			
			String sValue = GNVBase.getElementString(elField, "");
			sValue = mMsgAction.parseExpression(sValue);
			TextMessage txtMsg = (TextMessage)getCurrentMsg();
			txtMsg.setText(sValue);
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000211", e);
		}
	}
		
	/**
	 * get the object contained in the message object body.
	 * This is only relevant if its an Object message
	 * @return	Object
	 */
	public Object getJMSObjectBody()
	{
		Object objValue = null;
		try
		{
			if (isInit()&& getCurrentMsg() instanceof ObjectMessage)
			{
				ObjectMessage objMsg = (ObjectMessage)getCurrentMsg();
				objValue = objMsg.getObject();
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000236"));
		}
		return objValue;
	}
		
	/**
	 * set the object contained in the message object body.
	 * This is only relevant if its an Object message
	 */
	public void setJMSObjectBody(Object obj)
	{
		try
		{
			if (isInit())
			{
				if (obj != null && getCurrentMsg() instanceof ObjectMessage)
				{
					ObjectMessage objMsg = (ObjectMessage)getCurrentMsg();
					// A non-serializable object is not stored. A message goes to standard error
					// and the body is left as it was. A null object, or a message that is not an
					// ObjectMessage, is ignored.
					if (obj instanceof java.io.Serializable)
					{
						objMsg.setObject((java.io.Serializable)obj);
					}
					else
					{
						GNVBaseMessage msg = new GNVJMSMessage("rtJMS000255");
						System.err.println(msg.getText());
					}
				}
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000237"));
		}
	}
		
    /**
     * set the message Queue with the Toolkit byte array from Tree Editor.
     */
	protected void setCopybookBody()
	{
		try
		{
			BytesMessage bytesMsg = (BytesMessage)getCurrentMsg();
			byte[] byMsg = getMsgAction().getCopybookHelper().getCobolRecord().getDataArea();
			int iMsgSize = byMsg.length;
			// The maximum message size was specified
			if (miCopybookMessageSize > 0)
			{
				// With a configured size, the record is cut or zero-padded to exactly that many
				// bytes. With a size of 10, a 6-byte record is written as its 6 bytes plus 4 zero
				// bytes, and a 12-byte record as its first 10 bytes. A size of 0 or less writes
				// the record unchanged.
				byte[] byDataArea = new byte[miCopybookMessageSize];
				for (int i = 0; i < miCopybookMessageSize; i++)
				{
					if (i < iMsgSize)
					{
						byDataArea[i] = byMsg[i];
					}
					else
					{
						byDataArea[i] = 0;
					}
				}
				bytesMsg.writeBytes(byDataArea);
			}
			else
			{
				bytesMsg.writeBytes(byMsg);
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000238"));
			GNVMsgDebug.printError(e);
		}
	}

	/**
	 * set Value in the Body Document field
	 * @throws GNVException
	 */
	protected void setFieldBodyDocValue() throws GNVException
	{
		try
		{
			Document docBody = mMsgAction.getMsgComponent().getBodyDocument(mMsgAction, false).getDocument();
			Element elMsgBody = docBody.getDocumentElement();
			if (elMsgBody == null)
			{
				elMsgBody = docBody.createElement("MSGBODY");
				docBody.appendChild(elMsgBody);
			}
			Element elField = GNVBase.getSubElement(elMsgBody, mValueSet.getName());
			if (elField == null)
			{
				elField = GNVBase.createSubElement(elMsgBody, mValueSet.getName());
			}
			String sValue = null;
			Object objValue = null;
			// BYTES values are stored Base64 encoded and others by toString. The MSGBODY root and
			// the field element are created when missing, so repeated sets of one name overwrite a
			// single element.
			if (mValueSet.getType().equals("BYTES"))
			{
				objValue = mValueSet.getValue();
				sValue = GNVJDBCStatementAction.base64Encode((byte[])objValue);
			}
			else
			{
				objValue = mValueSet.getValue();
				sValue = objValue.toString();
			}
			GNVXMLDocument.setNodeStringValue(elField, sValue);
		}
		catch (GNVException e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000225"));
		}
	}
	
	/**
	 * set the Map field value with the mapped JMS Msg Value
	 * @throws	GNVException
	 */
	protected void setMapBodyField() throws GNVException
	{
		try
		{
			// The message is updated only when one exists. At configuration time the body document
			// receives the value as well, which keeps the two in step.
			if (getMsgCount() > 0)
			{
				MapMessage mapMsg = (MapMessage)getCurrentMsg();
				mapMsg.setObject(mValueSet.getName(), mValueSet.getValue());
			}
			if (!mMsgAction.getComponent().getGNVXObjectFactory().isRuntime())
			{
				setFieldBodyDocValue();
			}
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000204", e);
		}
	}

	/**
	 * set the Map field value with the mapped JMS Msg Value
	 * @throws	GNVException
	 */
	protected void setMapBody() throws GNVException
	{
		try
		{

			GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
			MapMessage mapMsg = (MapMessage)getCurrentMsg();
			Element elMsgBody = mMsgAction.getMsgComponent().getBodyDocument(mMsgAction, false).getDocument().getDocumentElement();
			Enumeration enumFields = jmsProvider.getMsgBodyFields(mMsgAction);
			if (enumFields.hasMoreElements())
			{
				GNVMsgParam param = null;
				String sValue = "";
				String sName = "";
				while (enumFields.hasMoreElements())
				{
					param = (GNVMsgParam)enumFields.nextElement();
					param.setMsgWrapper(this);
					sName = param.getName();
					sValue = GNVBase.getSubElementString(elMsgBody, sName);
					// Blank or missing document fields are not written to the map at all, rather
					// than written as empty values.
					if (sValue != null && sValue.length() > 0)
					{	
						param.validateAndSet(sValue);
						
						if (param.getType().equals("BYTES"))
						{
							mapMsg.setBytes(sName, (byte[])param.getValue());
						}
						else
						{
							mapMsg.setObject(sName, param.getValue());
						}
					}
				}
			}
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000204", e);
		}
	}
	
	/**
	 * set the Stream Field value with the mapped JMS Msg Value
	 * @throws	GNVException
	 */
	protected void setStreamBodyField() throws GNVException
	{
		try
		{
			if (getMsgCount() > 0)
			{
				StreamMessage streamMsg = (StreamMessage)getCurrentMsg();
				// Each call adds the value as the next stream field, so the call order sets the
				// field order.
				streamMsg.writeObject(mValueSet.getValue());
			}
			if (!mMsgAction.getComponent().getGNVXObjectFactory().isRuntime())
			{
				setFieldBodyDocValue();
			}
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000204", e);
		}
	}

	/**
	 * set the Stream Field value with the mapped JMS Msg Value
	 * @throws	GNVException
	 */
	protected void setStreamBody() throws GNVException
	{
		try
		{

			GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
			StreamMessage streamMsg = (StreamMessage)getCurrentMsg();
			Element elMsgBody = mMsgAction.getMsgComponent().getBodyDocument(mMsgAction, false).getDocument().getDocumentElement();
			Enumeration enumFields = jmsProvider.getMsgBodyFields(mMsgAction);
			if (enumFields.hasMoreElements())
			{
				GNVMsgParam param = null;
				String sValue = "";
				while (enumFields.hasMoreElements())
				{
					param = (GNVMsgParam)enumFields.nextElement();
					param.setMsgWrapper(this);
					sValue = GNVBase.getSubElementString(elMsgBody, param.getName());
					// A skipped blank field moves every later field one place forward in the
					// stream.
					if (sValue != null && sValue.length() > 0)
					{	
						param.validateAndSet(sValue);
						if (param.getType().equals("BYTES"))
						{
							streamMsg.writeBytes((byte[])param.getValue());
						}
						else
						{
							streamMsg.writeObject(param.getValue());
						}
					}
				}
			}
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000204", e);
		}
	}

	/**
	 * add a comment to the JMS Message
	 * @return GNVMsgParam
	 * @throws GNVException
	 */
	public GNVMsgParam addComment() throws GNVException
	{
		mValueSet.setName("COMMENT");
		mValueSet.setType("COMMENT");
		msMapType = "COMMENT";
		return mValueSet;
	}

	/**
	 * set the comment into the message.
	 */
	public void setComment() throws GNVException
	{
		if (mMsgAction != null)
		{
			String sMsgType = mMsgAction.getMsgType();
			if (sMsgType.equals("XMLText"))
			{
				setXMLComment();
			}
			else if (sMsgType.equals("Copybook"))
			{
				setCopybookComment();
			}
			else
			{
			}
			if (sMsgType.equals("JMSBytes"))
			{
				setBytesComment();
			}
			else if (sMsgType.equals("JMSMap"))
			{
				setMapComment();
			}
			else if (sMsgType.equals("JMSObject"))
			{
				setObjectComment();
			}
			else if (sMsgType.equals("JMSStream"))
			{
				setStreamComment();
			}
			else if (sMsgType.equals("JMSText"))
			{
				setTextComment();
			
			}
		}
	}

	/** 
	 * set the XML message body comment.
	 * @throws GNVException
	 */
	protected void setXMLComment() throws GNVException
	{
		try
		{
			String sNL = System.getProperty("line.separator", "\n");
			StringBuffer sbMsgBody = new StringBuffer("");
			TextMessage txtMsg = (TextMessage)getCurrentMsg();
			String sTemp = txtMsg.getText();
			if (sTemp != null)
				sbMsgBody.append(sTemp);
			// An empty body starts with the XML declaration so that the comment follows it.
			if (sbMsgBody.toString().length() == 0)
			{
				sbMsgBody.append(getXMLHeader());
			}
			sTemp =	convertObjectToString(mValueSet.getValue());
			if (sTemp != null)
			{
				// check to see if comment tags were provided
				if (!sTemp.startsWith("<!--"))
				{
					sbMsgBody.append("<!--");
				}
				sbMsgBody.append(sTemp);
				if (!sTemp.endsWith("-->"))
				{
					sbMsgBody.append("-->");
				}
				// The text is replaced only when the value is not null. The value "abc" is stored
				// as "<!--abc-->" after any existing text, while "<!--abc-->" is stored unchanged.
				txtMsg.setText(sbMsgBody.toString());
			}
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000205", e);
		}
	}

	/**
	 * set the Copybook comment into the message.
	 */
	protected void setCopybookComment()
	{
	}

	/**
	 * set the Comment into the Text message.
	 */
	protected void setTextComment()
	{
	}

	/**
	 * set the Comment into the Bytes message.
	 */
	protected void setBytesComment()
	{
	}

	/**
	 * set the Comment into the Map message.
	 */
	protected void setMapComment()
	{
	}

	/**
	 * set the Comment into the Object message.
	 */
	protected void setObjectComment()
	{
	}

	/**
	 * set the Comment into the Stream message.
	 */
	protected void setStreamComment()
	{
	}
	/**
	 * @return	boolean
	 */
	public boolean isInit()
	{
		return mbInit;
	}

	/**
	 * @param ab	boolean
	 */
	public void setInit(boolean ab)
	{
		mbInit = ab;
	}

	/**
	 * returns true if the body is to be appended
	 * @return	boolean
	 */
	protected boolean isAppendBody()
	{
		return mbAppendBody;
	}
	
	/** set the Value into the JMS Message
	 * @param	obj	an Object
	 * @throws GNVException
	 */
	public void setValue(Object obj) throws GNVException
	{
		try
		{
			// The value written comes from mValueSet, never from obj; obj only appears in the
			// error text. The target is chosen by msMapType as left by the last setXxx() call.
			// Header and property targets also need at least one message; comment and body targets
			// do not. Nothing happens when the pending value is null or the wrapper is not
			// initialised.
			if (mValueSet.getValue() != null && isInit())
			{
				if (msMapType.equals("JMSCorrelationID") && getMsgCount() != 0)
				{
					setJMSCorrelationID((String)mValueSet.getValue());
				}
				else if (msMapType.equals("JMSDeliveryMode") && getMsgCount() != 0)
				{
					setJMSDeliveryMode((String)mValueSet.getValue());
				}
				else if (msMapType.equals("JMSExpiration") && getMsgCount() != 0)
				{
					setJMSExpiration( ((Long)mValueSet.getValue()).longValue());
				}
				else if (msMapType.equals("JMSPriority") && getMsgCount() != 0)
				{
					// we have to use this routine because this property for send calls only
					setJMSPriority(((Integer)mValueSet.getValue()).intValue());
				}
				else if (msMapType.equals("JMSType") && getMsgCount() != 0)
				{
					getCurrentMsg().setJMSType((String)mValueSet.getValue());
				}
				else if (msMapType.equals("COMMENT"))
				{
					setComment();
				}
				else if (msMapType.equals("JMSMap"))
				{
					setMapBodyField();
				}
				else if (msMapType.equals("JMSStream"))
				{
					setStreamBodyField();	
				}
				else if (msMapType.equals("JMSBytes"))
				{
					setBytesBody();
				}
				else if (msMapType.equals(JMS_PROPERTY) && getMsgCount() != 0)
				{
					getCurrentMsg().setObjectProperty(mValueSet.getName(), mValueSet.getValue());
				}
			}

		}
		catch (JMSException e)
		{
			throw new GNVJMSException("rtJMS000206", new Object[] {obj.toString()}, e);
		}
	}

	/** 
	 * return the root name of the message map
	 * @return	String
	 */
	public String getRootName()
	{
		return msRootName;
	}

	/** 
	 * set the root name of the message map
	 * @param	sName	a String containing the root name
	 */
	public void setRootName(String sName)
	{
		msRootName = sName;
	}
	
	/**
	 * return the Message Action
	 * @return	GNVMsgAction
	 */
	public GNVMsgAction getMsgAction() throws GNVException
	{
		return mMsgAction;
	}
	
	/** not used for JMS.
	 * @return 	null
	 * @throws GNVException
	 */
	public String getECMAExpression(String sName, String sType) throws GNVException
	{
		return null;
	}
	

	/** 
	 * has a body document associated with the message type
	 * @param	msgAction	a GNVMsgAction
	 * @return	boolean
	 */
	public boolean hasBodyDocument(GNVMsgAction msgAction)
	{
		boolean bResult = true;
		
		String sType = msgAction.getMsgType();
		// Map, Stream and Bytes types have a body document only at configuration time. Text,
		// Object, Copybook and AllTypes never have one. Every other type, XMLText included, always
		// does.
		boolean bRuntime = msgAction.getMsgComponent().getGNVXObjectFactory().isRuntime(); 		
	    if (sType.equals("JMSBytes") && bRuntime)
	    {
	        bResult = false;
	    }
	    else if (sType.equals("JMSText"))
	    {
	        bResult = false;
	    }
	    else if (sType.equals("JMSObject"))
	    {
	        bResult = false;
	    }
	    else if (sType.equals("Copybook"))
	    {
	        bResult = false;
	    }
	    else if (sType.equals("JMSMap") && bRuntime)
	    {
	        bResult = false;
	    }
	    else if (sType.equals("JMSStream") && bRuntime)
	    {
	        bResult = false;
	    }
	    else if (sType.equals("AllTypes"))
	    {
	        bResult = false;
	    }
	    return bResult;
	}
	
	/**
	 * Get the next available message and populate the message document
	 * with a DOM Document representing the JMS Message Contents, including 
	 * a dom equivalent of all of the JMS Properties.
	 * @throws GNVException
	 */
	public void setDocuments() throws GNVException
	{
		if (isInit())
		{
			// The header document is rebuilt for every message. The body document is built from
			// the message only when the type has one, and a Copybook body goes into the help
			// record instead.
			setHdrDocumentFromMsg();
			if (hasBodyDocument(mMsgAction))
			{
			    setBodyDocumentFromMsg();
			}
			else if (mMsgAction.getMsgType().equals("Copybook"))
			{
			    populateCopybook();
			}
		}
	}

	/**
     * populate the toolkit byte array
	 */	
	protected void populateCopybook() throws GNVException
	{
		// Only a BytesMessage can fill the copybook record; any other message type throws
		// rtJMS000212.
		if (getCurrentMsg() instanceof BytesMessage)
		{
			try
			{
				// Exactly as many bytes as the help record holds are read. A shorter message
				// leaves the rest of the new array zero, and a longer one leaves its remaining
				// bytes unread. Read errors are logged, and the help record then keeps its
				// previous bytes.
				int iMsgSize = mMsgAction.getCopybookHelper().getCobolRecord().getHelpRecord().getByteArray().length;
				BytesMessage bytesMsg = (BytesMessage)getCurrentMsg();
				byte[] byDataArea = new byte[iMsgSize];
				bytesMsg.readBytes(byDataArea);
				mMsgAction.getCopybookHelper().getCobolRecord().getHelpRecord().setByteArray(byDataArea);
			}
			catch (Exception e)
			{
				GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000240"));
				GNVMsgDebug.printError(e);
			}
		}
		else
		{
			throw new GNVJMSException("rtJMS000212");
		}
	}

	/**
	 * Get a DOM Document from the message Header and return a new Document
	 * @throws GNVException
	 */
	protected void setHdrDocumentFromMsg() throws GNVException
	{
		GNVMsgComponent jmsComp = mMsgAction.getMsgComponent();
		GNVXMLDocument xmlDocumentClient = jmsComp.getHdrDocument(mMsgAction, false);
		// A header document is built from the current message and replaces the component's copy.
		xmlDocumentClient.setDocument(populateHdrDocument());
		jmsComp.replaceDocument(xmlDocumentClient);
	}

	/**
	 * Populate a DOM Document from the message Header
	 * @throws GNVException
	 */
	protected Document populateHdrDocument() throws GNVException
	{
		Document docJMS = null;
		try
		{
			// The provider supplies the header skeleton that the populate steps then fill in.
			docJMS = mMsgAction.getGNVProvider().getHdrDocument(mMsgAction);
			Element elRoot = docJMS.getDocumentElement();
			// get standard header properties
			populateJMSFields(elRoot);
			// create Optional Header Properties if they have been defined
			populateJMSProperties(elRoot);
			populateProviderProperties(elRoot);
			populateUserProperties(elRoot);
		}
		catch (GNVException e)
		{
			throw new GNVJMSException("rtJMS000207", e);
		}
		return docJMS;
	}

	/**
	 * populate JMS Property feilds
	 * This creates the JMSX feilds from the base Message
	 * @param	elMsgMap	a MESSAGEMAP Element
	 */
	protected void populateJMSFields(Element elMsgMap)
	{
		// Standard Headers that don't have a JMS property equivalent
		Element elField = null;
		// the current Message could be any message type
		// so find the subelement here.
		elField = GNVBase.getSubElement(elMsgMap, "JMSCorrelationID");
		GNVXMLDocument.setNodeStringValue(elField, getJMSCorrelationID());
		elField = GNVBase.getSubElement(elMsgMap, "JMSDeliveryMode");
		GNVXMLDocument.setNodeStringValue(elField, getJMSDeliveryMode());
		elField = GNVBase.getSubElement(elMsgMap, "JMSDestination");
		GNVXMLDocument.setNodeStringValue(elField, getJMSDestination());
		elField = GNVBase.getSubElement(elMsgMap, "JMSExpiration");
		GNVXMLDocument.setNodeStringValue(elField, getJMSExpiration());
		elField = GNVBase.getSubElement(elMsgMap, "JMSMessageID");
		GNVXMLDocument.setNodeStringValue(elField, getJMSMessageID());
		elField = GNVBase.getSubElement(elMsgMap, "JMSPriority");
		GNVXMLDocument.setNodeStringValue(elField, getJMSPriority());
		elField = GNVBase.getSubElement(elMsgMap, "JMSRedelivered");
		GNVXMLDocument.setNodeStringValue(elField, getJMSRedelivered());
		elField = GNVBase.getSubElement(elMsgMap, "JMSReplyTo");
		GNVXMLDocument.setNodeStringValue(elField, getJMSReplyToName());
		elField = GNVBase.getSubElement(elMsgMap, "JMSTimestamp");
		GNVXMLDocument.setNodeStringValue(elField, getJMSTimestamp());
		elField = GNVBase.getSubElement(elMsgMap, "JMSType");
		GNVXMLDocument.setNodeStringValue(elField, getJMSType());
	}
	

	/**
	 * populate Message Header and Properties feilds
	 * @param	elMsgMap	a MESSAGEMAP Element
	 */
	protected void populateJMSProperties(Element elMsgMap) throws GNVException
	{
		// if the connection metadata does not support getJMSXPropertyNames,
		// fall back on the configured JMS properties
		try
		{
			// Each JMSX property name the provider reports is read from the message and copied
			// into the matching child of the JMS element. Names with no child element are skipped.
			Connection connHandler = (Connection)getMsgAction().getConnectionHandler();
			ConnectionMetaData metaData = connHandler.getMetaData();
			Enumeration enumFields = metaData.getJMSXPropertyNames();
			if (enumFields.hasMoreElements())
			{
				String sProperty = "";
				Element elJMSProperty = null;
				Element elSubProp = null;
				elJMSProperty = GNVBase.getSubElement(elMsgMap, "JMS");
				while (enumFields.hasMoreElements())
				{
					sProperty = (String)enumFields.nextElement();
					String sResult = getMsgProperty(sProperty);
					elSubProp = GNVBase.getSubElement(elJMSProperty, sProperty);
					if (elSubProp != null)
					{
						GNVXMLDocument.setNodeStringValue(elSubProp, sResult);
					}
				}
			}
		}
		catch(JMSException e)
		{
			throw new GNVJMSException("rtJMS000226", e);
		}
		catch(NoSuchMethodError nsme)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000241"));
			
			GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
			Enumeration enumFields = jmsProvider.getJMSProperties(mMsgAction);
			if (enumFields.hasMoreElements())
			{
				Element elField = null;
				elField = GNVBase.getSubElement(elMsgMap, "JMS");
				if (elField != null)
				{
					GNVMsgParam param = null;
					String sValue = "";
					while (enumFields.hasMoreElements())
					{
						param = (GNVMsgParam)enumFields.nextElement();
						param = setMsgProperty(param.getName(), param.getType());
						param.setMsgWrapper(this);
						sValue = GNVBase.getSubElementString(elField, param.getName());
						if (sValue != null && sValue.length() > 0)
						{	
							param.setValue(sValue);
						}
					}	
				}
			}
		}
	}

	/**
	 * populate Message Header and Properties feilds
	 * @param	elMsgMap	a MESSAGEMAP Element
	 */
	protected void populateProviderProperties(Element elMsgMap) throws GNVException
	{
		Enumeration enumFields = mMsgAction.getGNVProvider().getProviderProperties();
		if (enumFields.hasMoreElements())
		{
			Element elJMSProperty = null;
			Element elSubProp = null;
			elJMSProperty = GNVBase.getSubElement(elMsgMap, "PROVIDER");
			while (enumFields.hasMoreElements())
			{
				GNVMsgParam param = (GNVMsgParam)enumFields.nextElement();
				// The property is read from the message by name. A property that is absent from
				// the message writes an empty string into its element.
				String sResult = getMsgProperty(param.getName());
				elSubProp = GNVBase.getSubElement(elJMSProperty, param.getName());
				if (elSubProp != null)
				{
					GNVXMLDocument.setNodeStringValue(elSubProp, sResult);
				}
			}
		}
	}

	/**
	 * populate Message Header and Properties feilds
	 * @param	elMsgMap	a MESSAGEMAP Element
	 */
	protected void populateUserProperties(Element elMsgMap) throws GNVException
	{
		Enumeration enumFields = mMsgAction.getGNVProvider().getUserProperties(mMsgAction);
		if (enumFields.hasMoreElements())
		{
			Element elJMSProperty = null;
			Element elSubProp = null;
			elJMSProperty = GNVBase.getSubElement(elMsgMap, "USER");
			while (enumFields.hasMoreElements())
			{
				GNVMsgParam param = (GNVMsgParam)enumFields.nextElement();
				String sResult = getMsgProperty(param.getName());
				elSubProp = GNVBase.getSubElement(elJMSProperty, param.getName());
				if (elSubProp != null)
				{
					GNVXMLDocument.setNodeStringValue(elSubProp, sResult);
				}
			}
		}
	}

	/**
	 * Populate a DOM Document from the body contents of a message
	 * @throws GNVException
	 */
	protected void setBodyDocumentFromMsg() throws GNVException
	{
		try
	    {
			if (isInit() && hasBodyDocument(mMsgAction))
			{
			    GNVMsgComponent jmsComp = mMsgAction.getMsgComponent();
			    GNVXMLDocument xmlDocumentClient = jmsComp.getBodyDocument(mMsgAction, false);
			    Node docNode = getBody();
			    // The body document is replaced only when a body element was built; otherwise the
			    // previous document stays.
			    if (docNode != null)
			    {
			    	xmlDocumentClient.setDocument(docNode.getOwnerDocument());
				    jmsComp.replaceDocument(xmlDocumentClient);
			    }
			}
		}
		catch(GNVException e)
		{
			throw new GNVJMSException("rtJMS000208", e);
		}
	}
	
	/** 
	 * creates the message from the DOM Document
	 * @throws GNVException
	 */
	public void setMessage() throws GNVException
	{
		if (!isInit())
		{
			throw new GNVJMSException("rtJMS000209");
		}

		// Header fields are applied before the body. The header step changes the provider's send
		// settings as well as the message.
		setMsgHeader();
		// now set the message body
		setMsgBody();
	}

	/** set the message Body with data contained in the DOM Document
	 * @throws GNVException
	 */
	protected void setMsgBody() throws GNVException
	{
		// now we need to read the body document fields and set them.
		setBodyFromDocument();
	}
	
	/** 
	 * set the message Header from the DOM Document
	 * @throws GNVException
	 */
	protected void setMsgHeader() throws GNVException
	{
		try
		{
			Element elMsgMap = mMsgAction.getMsgComponent().getHdrDocument(mMsgAction, false).getDocument().getDocumentElement();
			// map required header fields back to the JMS Message
			// These are taken from the DOM document
			// JMSCorrelationField
			String sResult = GNVBase.getSubElementString(elMsgMap, "JMSCorrelationID");
			// Every header follows the same pattern: select the target with setXxx(), bind the
			// param to this wrapper, then set the value. The value is set only when the document
			// field is not blank, so blank fields leave the message and the send settings
			// unchanged.
			GNVMsgParam param = setJMSCorrelationID();
			param.setMsgWrapper(this);
			if (sResult != null && sResult.length() > 0)
			{	
				param.setValue(sResult);
			}		
			// JMSDeliveryMode
			sResult = GNVBase.getSubElementString(elMsgMap, "JMSDeliveryMode");
			param = setJMSDeliveryMode();
			param.setMsgWrapper(this);
			if (sResult != null && sResult.length() > 0)
			{	
				param.setValue(sResult);
			}		
			// JMSExpiration
			sResult = GNVBase.getSubElementString(elMsgMap, "JMSExpiration");
			param = setJMSExpiration();
			param.setMsgWrapper(this);
			if (sResult != null && sResult.length() > 0)
			{	
				// Expiration and priority text must convert to numbers. A failure is rethrown
				// together with the offending text.
				try
				{
					param.setValue(sResult);
				}
				catch (GNVException e)
				{
					throw new GNVJMSException("rtJMS000247", new Object[] {sResult}, e);
				}
			}		
			// JMSPriority
			sResult = GNVBase.getSubElementString(elMsgMap, "JMSPriority");
			param = setJMSPriority();
			param.setMsgWrapper(this);
			if (sResult != null && sResult.length() > 0)
			{	
				try
				{
					param.setValue(sResult);
				}
				catch (GNVException e)
				{
					throw new GNVJMSException("rtJMS000248", new Object[] {sResult}, e);
				}
			}		
			// JMSType
			sResult = GNVBase.getSubElementString(elMsgMap, "JMSType");
			param = setJMSType();
			param.setMsgWrapper(this);
			if (sResult != null && sResult.length() > 0)
			{	
				param.setValue(sResult);
			}		
			// setting JMS properties is a union of standard JMSProperties and
			// optional JMSXProperties
			setJMSPropsFromDoc(elMsgMap);
			setProviderPropsFromDoc(elMsgMap);
			setUserPropsFromDoc(elMsgMap);
		}
		catch (GNVException e)
		{
			throw new GNVJMSException("rtJMS000210", e);
		}
	}

	/** map the JMS Properties fields back to the JMS Message
	 * @param	elMsgMap	a MESSAGEMAP Element
	 * @throws	GNVException
	 */
	protected void setJMSPropsFromDoc(Element elMsgMap) throws GNVException
	{
		GNVJMSMsgProviderFactory jmsProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
		Enumeration enumFields = jmsProvider.getJMSProperties(mMsgAction);
		if (enumFields.hasMoreElements())
		{
			Element elField = null;
			elField = GNVBase.getSubElement(elMsgMap, "JMS");
			if (elField != null)
			{
				GNVMsgParam param = null;
				String sValue = "";
				while (enumFields.hasMoreElements())
				{
					param = (GNVMsgParam)enumFields.nextElement();
					// The configured param is replaced by the shared mValueSet, named and typed
					// for this property and aimed at JMS_PROPERTY.
					param = setMsgProperty(param.getName(), param.getType());
					param.setMsgWrapper(this);
					sValue = GNVBase.getSubElementString(elField, param.getName());
					if (sValue != null && sValue.length() > 0)
					{	
						param.setValue(sValue);
					}
				}	
			}
		}
	}
	
	/** map the Provider feilds back to the JMS Message
	 * @param	elMsgMap	a MESSAGEMAP Element
	 * @throws	GNVException
	 */
	protected void setProviderPropsFromDoc(Element elMsgMap) throws GNVException
	{
		Enumeration enumFields = mMsgAction.getGNVProvider().getProviderProperties();
		if (enumFields.hasMoreElements())
		{
			Element elField = null;
			elField = GNVBase.getSubElement(elMsgMap, "PROVIDER");
			if (elField != null)
			{
				GNVMsgParam param = null;
				String sValue = "";
				while (enumFields.hasMoreElements())
				{
					param = (GNVMsgParam)enumFields.nextElement();
					param = setMsgProperty(param.getName(), param.getType());
					param.setMsgWrapper(this);
					sValue = GNVBase.getSubElementString(elField, param.getName());
					if (sValue != null && sValue.length() > 0)
					{	
						param.setValue(sValue);
					}
	
				}	
			}
		}
	}
	
	/** map the User feilds back to the JMS Message
	 * @param	elMsgMap	a MESSAGEMAP Element
	 * @throws	GNVException
	 */
	protected void setUserPropsFromDoc(Element elMsgMap) throws GNVException
	{
		Enumeration enumFields = mMsgAction.getGNVProvider().getUserProperties(mMsgAction);
		if (enumFields.hasMoreElements())
		{
			Element elField = null;
			elField = GNVBase.getSubElement(elMsgMap, "USER");
			if (elField != null)
			{
				GNVMsgParam param = null;
				String sValue = "";
				while (enumFields.hasMoreElements())
				{
					param = (GNVMsgParam)enumFields.nextElement();
					param = setMsgProperty(param.getName(), param.getType());
					param.setMsgWrapper(this);
					sValue = GNVBase.getSubElementString(elField, param.getName());
					if (sValue != null && sValue.length() > 0)
					{	
						param.setValue(sValue);
					}

				}	
			}
		}
	}


	/**
	 * update the message header document with the JMS Message Attributes.
	 * @throws GNVException
	 */
	public void updateHdrDocument() throws GNVException
	{
		// get the current Document
		Element elMsgMap = mMsgAction.getMsgComponent().getHdrDocument(mMsgAction, false).getDocument().getDocumentElement();
		String sField = "";
		String sValue = "";
		Element node = null;
		// JMSDeliveryMode
		sField = "JMSDeliveryMode";
		sValue = getJMSDeliveryMode();
		node = GNVBase.getSubElement(elMsgMap, sField);
		// Only fields already present in the header document are updated; none are created.
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// JMSDestination
		sField = "JMSDestination";
		sValue = getJMSDestination();
		node = GNVBase.getSubElement(elMsgMap, sField);
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// JMSExpiration
		sField = "JMSExpiration";
		sValue = getJMSExpiration();
		node = GNVBase.getSubElement(elMsgMap, sField);
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// JMSMessageID
		sField = "JMSMessageID";
		sValue = getJMSMessageID();
		node = GNVBase.getSubElement(elMsgMap, sField);
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// JMSPriority
		sField = "JMSPriority";
		sValue = getJMSPriority();
		node = GNVBase.getSubElement(elMsgMap, sField);
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// JMSReplyTo
		sField = "JMSReplyTo";
		sValue = getJMSReplyToName();
		node = GNVBase.getSubElement(elMsgMap, sField);
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// JMSTimestamp
		sField = "JMSTimestamp";
		sValue = getJMSTimestamp();
		node = GNVBase.getSubElement(elMsgMap, sField);
		if (node != null)
		{
			GNVXMLDocument.setNodeStringValue(node, sValue);
		}
		// Standard Header Properties
		populateJMSProperties(elMsgMap);
		populateProviderProperties(elMsgMap);
		populateUserProperties(elMsgMap);
	}

    /**
     * 
     * format a string containing ecma script for GET and SET
     * expressions for JMS Types.
     * @param	msgAction	a GNVMsgAction
     * @param	param		a GNVParam object
     * @param	bGet		a boolean
     * @throws GNVException
     */
	public String getECMAExpression(GNVMsgAction msgAction, GNVMsgParam param, boolean bGet) throws GNVException
	{
		String sExpr = null;
		// create a StringBuffer and append pieces together
		String sMsgType = msgAction.getMsgType();

 		// With root JMSMESSAGE, a Map param named Amount of type STRING gives
 		// JMSMESSAGE.setJMSMapField( "Amount", "STRING" ) for a set and the getJMSMapField form
 		// for a get. Message types other than JMSMap, JMSStream and JMSBytes return null.
 		StringBuffer sbExpr = new StringBuffer(getRootName());
        // append root name
        sbExpr.append(".");
        if (!bGet)
        {
	        if (sMsgType.equals("JMSMap"))
			{
			    // append method call with param
			    sbExpr.append("setJMSMapField(");
				// now append the single parameter name in quotes
				sbExpr.append(" \"");
				sbExpr.append(param.getName());
				sbExpr.append("\"");
				sbExpr.append(", ");
				sbExpr.append("\"");
				sbExpr.append(param.getType());
				sbExpr.append("\"");
				// close with paren
				sbExpr.append(" )");
				// set final string
				sExpr = sbExpr.toString();
			}
			else if (sMsgType.equals("JMSStream"))
			{
			    // append method call with param
			    sbExpr.append("setJMSStreamField(");
				// now append the single parameter name in quotes
				sbExpr.append(" \"");
				sbExpr.append(param.getName());
				sbExpr.append("\"");
				sbExpr.append(", ");
				sbExpr.append("\"");
				sbExpr.append(param.getType());
				sbExpr.append("\"");
				// close with paren
				sbExpr.append(" )");
				// set final string
				sExpr = sbExpr.toString();
			}
			else if (sMsgType.equals("JMSBytes"))
			{
			    // append method call
			    sbExpr.append("setJMSBytesBody(");
			    // close with paren
			    sbExpr.append(")");
				// set final string
				sExpr = sbExpr.toString();
			}
        }
        else
        {
	        if (sMsgType.equals("JMSMap"))
			{
			    // append method call with param
			    sbExpr.append("getJMSMapField(");
				// now append the single parameter name in quotes
				sbExpr.append(" \"");
				sbExpr.append(param.getName());
				sbExpr.append("\"");
				sbExpr.append(", ");
				sbExpr.append("\"");
				sbExpr.append(param.getType());
				sbExpr.append("\"");
				// close with paren
				sbExpr.append(" )");

				// set final string
				sExpr = sbExpr.toString();
			}
			else if (sMsgType.equals("JMSStream"))
			{
			    // append method call with param
			    sbExpr.append("getJMSStreamField(");
				// now append the single parameter name in quotes
				sbExpr.append(" \"");
				sbExpr.append(param.getName());
				sbExpr.append("\"");
				sbExpr.append(", ");
				sbExpr.append("\"");
				sbExpr.append(param.getType());
				sbExpr.append("\"");
				// close with paren
				sbExpr.append(" )");
				// set final string
				sExpr = sbExpr.toString();
			}
			else if (sMsgType.equals("JMSBytes"))
			{
			    // append method call
			    sbExpr.append("getJMSBytesBody(");
			    // close with paren
			    sbExpr.append(")");
				// set final string
				sExpr = sbExpr.toString();
			}
   		}
		return sExpr;
	}

	/** getting the field name to be compared in the maptree
     * @param	sExpr	a String containing the mapper expression
     * @throws GNVException
     * @return String
     */
	public String getMapNameFromExpr(String sExpr) throws GNVException
	{
		StringBuffer sbName = new StringBuffer("");
		// The field name is the text between the first pair of double quotes. For example,
		// JMSMESSAGE.getJMSMapField( "Amount", "STRING" ) gives MSGBODY/Amount; this depends on
		// the layout getECMAExpression produces. A bytes expression gives MSGBODY/BYTESBODY/ with
		// a trailing slash. Anything else, or an expression not starting with the root name, gives
		// an empty string.
		if (sExpr.startsWith(getRootName()))
		{
			if (sExpr.indexOf("getJMSMapField(") != -1 || sExpr.indexOf("getJMSStreamField(") != -1)
			{
				sbName.append("MSGBODY");
				sbName.append("/");;
				int iStart = sExpr.indexOf( "\"");
				iStart += 1;
				int iEnd = sExpr.indexOf("\"", iStart);
				sbName.append(sExpr.substring(iStart, iEnd));
			}
			else if (sExpr.indexOf("getJMSBytesBody(") != -1)
			{
				sbName.append("MSGBODY");
				sbName.append("/");;
				sbName.append("BYTESBODY");
				sbName.append("/");;
			}
		}
		String sResult = sbName.toString();		
		return sResult;
	}
	
	public GNVCOBOLMapField getField(String sName) throws EcmaScriptException
	{
		GNVMsgAction msgAction = null;
		try
		{
			msgAction = getMsgAction();
		}
		catch (GNVException e)
		{
		}			   
		// get the field
		GNVCOBOLMapField fld = msgAction.getCopybookHelper().getCobolRecord().getField(sName);
		return fld;
	}

    /**
     * set the Copybook Message size
     * @param	icopybookMessageSize	an int
     */
	public void setMessageSize(int icopybookMessageSize)
	{
		miCopybookMessageSize = icopybookMessageSize;
	}

    /**
     * set the default root name
     */
	public void setRootNameToDefault()
	{
		msRootName = JMS_MSG_ROOT_NAME;
	}

    /**
     * return a a String equivalent of the message Body.
     */
    public String getJMSMsgBody()
    {
		StringBuffer sbResult = new StringBuffer("");
		try
		{
			Message msg = getCurrentMsg();
			// The type is taken from the message itself, not from the action, so a received
			// message is shown according to its actual class. On any failure the error line is
			// appended after whatever was already produced.
			String sType = ((GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider()).getMsgType(msg, null);
			if (sType.equals("JMSBytes"))
			{
				sbResult.append(getJMSBytesBody());
			}
			else if (sType.equals("JMSMap"))
			{
				sbResult.append(getJMSMapBody());
			}
			else if (sType.equals("JMSObject"))
			{
				sbResult.append(convertObjectToString(getJMSObjectBody()));
			}
			else if (sType.equals("JMSStream"))
			{
				sbResult.append(getJMSStreamBody());
			}
			else if (sType.equals("JMSText"))
			{
				sbResult.append(getJMSTextBody());
			}
		}
		catch (Exception e)
		{
			sbResult.append(System.getProperty("line.separator"));
			sbResult.append("Error creating string for message body");
		}
		String sResult = sbResult.toString();
		return sResult;
    }

	/**
	 * get the message type of the current message.
     * @return	String
	 */
	public String getJMSMsgType()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				// Unlike getJMSMsgBody, this passes the action's configured type along with the
				// message.
				sResult = ((GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider()).getMsgType(getCurrentMsg(), getMsgAction().getMsgType());
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000245"));
		}
		return sResult;
	}	

    /**
     * get the message provider type
     */	    
	public String getJMSFactoryType()
	{
		String sResult = "";
		try
		{
			if (isInit())
			{
				sResult = mMsgAction.getGNVProvider().getProviderType();
			}
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000250"));
		}
		return sResult;
	}	

	public String getJMSMetaDataField(String sName)
	{
		String sResult = "";
		GNVBaseMessage errMsg = null;
		try
		{
			if(isInit())
			{
				Connection connHandler = (Connection)getMsgAction().getConnectionHandler();
				ConnectionMetaData metaData = connHandler.getMetaData();
				// Name matching ignores case. Numeric values become text through the
				// concatenation, so a major version of 1 gives "1". An unrecognised name gives an
				// empty string.
				if(sName.toUpperCase().equals(JMSVERSION))
				{
					sResult = sResult + metaData.getJMSVersion();
				}	
				else if(sName.toUpperCase().equals(JMSMAJORVERSION))
				{
					sResult = sResult + metaData.getJMSMajorVersion();
				}	
				else if(sName.toUpperCase().equals(JMSMINORVERSION))
				{
					sResult = sResult + metaData.getJMSMinorVersion();
				}	
				else if(sName.toUpperCase().equals(JMSPROVIDERNAME))
				{
					sResult = sResult + metaData.getJMSProviderName();
				}	
				if(sName.toUpperCase().equals(JMSPROVIDERVERSION))
				{
					sResult = sResult + metaData.getProviderVersion();
				}	
				else if(sName.toUpperCase().equals(JMSMAJORPROVIDERVERSION))
				{
					sResult = sResult + metaData.getProviderMajorVersion();
				}	
				else if(sName.toUpperCase().equals(JMSMINORPROVIDERVERSION))
				{
					sResult = sResult + metaData.getProviderMinorVersion();
				}	
			}
			else
			{
				errMsg = new GNVJMSMessage("rtJMS000251");
				// When the wrapper is not initialised, the error text itself is returned as the
				// value.
				sResult = errMsg.getText();
				GNVMsgDebug.printError(errMsg);
			}
		}
		catch (Exception e)
		{
			errMsg = new GNVJMSMessage("rtJMS000252", new Object[] {sName});
			sResult = errMsg.getText();
			GNVMsgDebug.printError(errMsg);
		}
		catch (NoSuchMethodError e)
		{
			// Kept as a separate catch because NoSuchMethodError is an Error and the Exception
			// handler above does not receive it.
			errMsg = new GNVJMSMessage("rtJMS000253");
			sResult = errMsg.getText();
			GNVMsgDebug.printError(errMsg);
		}
		return sResult;
	}
}
