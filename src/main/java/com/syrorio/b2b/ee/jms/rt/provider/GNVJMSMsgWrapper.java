/*
 * Wraps a Vector of JMS messages so that mapping expressions can read and write them as XML
 * documents and through named getter and setter calls. init loads the messages and hasMessages
 * steps through them. On each step it rebuilds the action's header document from the current
 * message's header fields and properties, and, depending on the message type, also its body
 * document or COBOL record. Writing goes the other way: a setX() call names a field on the one
 * shared GNVMsgParam and records its kind in msMapType, and setValue later routes the stored value
 * to the message, the provider's send settings or the body document. setMessage copies the header
 * and body documents back into the current message.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapField;
import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgComponent;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgWrapper;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;

/**
 * This class handles JMS Messages and wrapping so that JMS messages can be read
 * as XML.
 */
public class GNVJMSMsgWrapper
implements IGNVMsgWrapper
{
    /**
     * Default root name placed in front of generated expressions and checked by
     * getMapNameFromExpr; the constructor and setRootNameToDefault both use it.
     */
    public static final String JMS_MSG_ROOT_NAME="JMSMESSAGE";
    /**
     * msMapType marker for message properties; setMsgProperty stores the same text, and setValue
     * compares against this constant to write the value with setObjectProperty.
     */
    public static final String JMS_PROPERTY="JMSPROPERTY";
    /**
     * Field names accepted by getJMSMetaDataField, compared with the upper-cased argument; the
     * first four select JMS API version data and the last four select provider version data from
     * the connection metadata.
     */
    public static final String JMSVERSION="JMSVERSION";
    public static final String JMSMAJORVERSION="JMSMAJORVERSION";
    public static final String JMSMINORVERSION="JMSMINORVERSION";    
    public static final String JMSPROVIDERNAME="JMSPROVIDERNAME"; 
    public static final String JMSPROVIDERVERSION="JMSPROVIDERVERSION";
    public static final String JMSMAJORPROVIDERVERSION="JMSMAJORPROVIDERVERSION";
    public static final String JMSMINORPROVIDERVERSION="JMSMINORPROVIDERVERSION";
    
    /**
     * Messages being wrapped, held by reference rather than copied; getMsgAt casts each element to
     * javax.jms.Message.
     */
    protected Vector    mMsgs = null;
    /**
     * Position of the current message; hasMessages advances it and getCurrentMsg reads it.
     */
    protected int       miMsgIndex = 0;
    /**
     * Action whose component, provider, message type and documents the conversions here use; many
     * methods dereference it without a null check, so init or setMsgAction must run before them.
     */
    protected GNVMsgAction mMsgAction = null;
    /**
     * Set by init only when at least one message was given, and cleared by hasMessages once the
     * list is used up; while it is false most getters return empty results instead of touching a
     * message.
     */
    protected boolean   mbInit = false;
    /**
     * The single parameter shared by every setX() call; each call renames and retypes it, so only
     * one pending field exists at a time, and its stored value is what setValue acts on.
     */
    protected GNVMsgParam mValueSet = null;
    /**
     * Read through isAppendBody by setXMLBody; it starts false, which makes setXMLBody replace the
     * text of the message rather than add to it.
     */
    protected boolean   mbAppendBody     = false;
    /**
     * True from init until the first hasMessages call, which lets that call deliver index 0
     * without advancing and without reinitialising the component's documents.
     */
    protected boolean   mbFirstTime      = true;
    /**
     * Prefix placed before every generated expression and required by getMapNameFromExpr at the
     * start of a source expression.
     */
    protected String  msRootName = null;
    /**
     * Kind of the field last named by a setX() call, such as "JMSPriority" or "JMSMap"; setValue
     * selects its branch from it, so the setX() call must come before the value is set.
     */
    protected String  msMapType = null;
    /**
     * Fixed length for the copybook BytesMessage body written by setCopybookBody; zero or less
     * means the COBOL data area is written at its own length.
     */
    int miCopybookMessageSize = 0;

    /**
     * Create message wrapper.
     */
    public GNVJMSMsgWrapper()
    {
        // The shared parameter is bound to this wrapper from the start; the wrapper stays
        // uninitialised until init receives a non-empty Vector.
        mValueSet = new GNVMsgParam(this);
        setRootName(JMS_MSG_ROOT_NAME);
        mbInit = false;
    }

    /**
     * Initialize the message wrapper with array of messages that are to
     * be wrapped. This sets the wrapper for XPath expression usage.
     * 
     * @param aMsgs A Vector of JMS Messages.
     * @param aMsgAction The action that this message works with
     */    
    public void init( java.util.Vector aMsgs, GNVMsgAction aMsgAction )
    throws GNVException
    {
        // The action is stored even when the Vector is empty, so provider and component lookups
        // still work for a wrapper that holds no messages.
        mMsgAction = aMsgAction;

        // The old Vector is emptied before the reference is replaced. If the caller passes back
        // the same Vector that is already held, it is kept as it is.
        if (mMsgs != null && mMsgs != aMsgs)
        {
            mMsgs.removeAllElements();
        }
        // Only a non-empty Vector resets the index and the first-time flag. With null or empty
        // input, mMsgs keeps the old Vector, now emptied, so getMsgCount returns 0 and
        // getCurrentMsg throws.
        if (aMsgs != null && aMsgs.size() > 0)
        {
            mMsgs = aMsgs;
            miMsgIndex = 0;
            mbFirstTime = true;
            setInit(true);
        }
        else
        {
            setInit(false);
        }
    }

    /**
     * Set the action that created this wrapper
     *
     * @param aMsgAction The action used with this message
     */
    public void setMsgAction( GNVMsgAction aMsgAction )
    {
        // Unlike init, this leaves the held messages, the index and the init state untouched.
        mMsgAction = aMsgAction;
    }    
    
    /**
     * Get the JMS message that this wrapper wraps.
     *
     * @return The message this wrapper wraps
     */
    public Object getMessage()
    throws GNVException
    {
        // Returns null while uninitialised instead of throwing; once initialised, getCurrentMsg
        // still throws if the list turns out to be empty.
        Object lObj = null;
        if ( isInit() )
        {
            lObj = getCurrentMsg();
        }
        return lObj;
    }
    
    /**
     * Get the JMS message that this wrapper wraps.
     *
     * @return The message this wrapper wraps
     */
    public javax.jms.Message getJMSMessage()
    throws GNVException
    {
        javax.jms.Message lMsg = null;
        if ( isInit() )
        {
            lMsg = getCurrentMsg();
        }
        return lMsg;
    }    

    /**
     * Get the number of messages that this wrapper wraps.
     *
     * @return The number of messages this wrapper wraps
     */
    public int getMsgCount()
    {
        // Zero before any init, and after an init with null or an empty Vector.
        int liCount = 0;
        if (mMsgs != null)
        {
            liCount = mMsgs.size();
        }
        return liCount;
    }
    
    /**
     * Return the index of the current message that is being processed. 
     * 
     * @return The index of the current message
     */
    public int getMsgIndex()
    {
        return miMsgIndex;
    }

    /**
     * Return true if there are any messages left to process.
     *
     * @return True if there are any messages left to process
     */
    public boolean hasMessages()
    throws GNVException
    {
        // Works as a cursor step: each true result means the message at getMsgIndex is ready and
        // its documents are loaded. The test runs before the index moves, so it asks whether
        // another message follows. For example, with three messages the first call keeps index 0
        // and returns true, and the next two move to 1 and 2. The fourth call finds 2 >= 2, clears
        // init, moves to 3 and returns false.
        boolean lbResult = false;

        if (getMsgIndex() >= getMsgCount() - 1)
        {
           // Only the very first call may return true at the last index, which is how a single
           // message (index 0 >= 0) is still delivered once; with one message the second call
           // returns false.
           if (mbFirstTime && getMsgCount() > 0)
           {
              lbResult = true;
           }
           else
           {
              // Clearing init makes the getters return empty values and setDocuments do nothing
              // from now on, until init is called again.
              setInit(false);
           }    
        }
        else
        {
           lbResult = true;
        }
        
        // The index also moves on the call that returns false, so afterwards it equals the message
        // count and getCurrentMsg would throw.
        if (!mbFirstTime)
        {
           miMsgIndex++;   
        }
        
        if (lbResult)
        {
           // From the second message on, initDocuments is called on the component before the
           // documents are refilled; the first message skips this step.
           if (!mbFirstTime)
           {
              mMsgAction.getMsgComponent().initDocuments(mMsgAction);
           }
           // Rebuilds the header document and, by message type, either the body document or the
           // COBOL record for the message at the new index.
           setDocuments();  
        }
        mbFirstTime = false;
        
        return lbResult;
    }
    
    /**
     * Return the current message being processed. 
     * 
     * @return The current message being processed
     */
    protected Message getCurrentMsg()
    throws GNVException
    {
        // Throws rather than returning null when no messages are held; callers that check isInit
        // first avoid this in the usual case.
        Message lMsg = null;
        if ( getMsgCount() == 0)
        {
            throw new GNVJMSException( "rtJMS000201" );
        }
        else
        {
            lMsg = getMsgAt( getMsgIndex() );
        }
        return lMsg;
    }

    /**
     * Return the message with given index. 
     *
     * @param aiPos The index of the message to retrieve
     * @return The message at the given index
     */
    protected Message getMsgAt( int aiPos )
    throws GNVException
    {
        Message lMsg = null;
        // Only indexes at or above the count are rejected, and the position is passed into the
        // error; for example, index 3 with three messages fails.
        if ( aiPos >=  getMsgCount() )
        {
            String lsPos = (new StringBuffer()).append(aiPos).toString();
            throw new GNVJMSException( "rtJMS000202", new Object[]{lsPos});
        }
        else
        {
            lMsg = (Message)mMsgs.elementAt( aiPos );
        }
        return lMsg;
    }

    /**
     * Return the correlation id of the current message. 
     *
     * @return The correlation id of the current message
     */
    public String getJMSCorrelationID( )
    {
        // The header getters share one pattern: they return an empty string when uninitialised,
        // and on any failure they log an error and return whatever value was reached, so callers
        // never see an exception. A null correlation ID becomes "".
        String lsID = "";

        try
        {
            if ( isInit() )
            {
                lsID = getCurrentMsg().getJMSCorrelationID();
                if (lsID == null)
                {
                  lsID = "";
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000227");
            GNVMsgDebug.printError( lMsg );
        }
        return lsID;
    }

    /**
     * Names the shared parameter for the correlation ID as a STRING; setValue then passes the
     * stored value to setJMSCorrelationID(String).
     */
    public GNVMsgParam setJMSCorrelationID()
    throws GNVException
    {
        mValueSet.setName( "JMSCorrelationID" );
        mValueSet.setType( "STRING" );
        msMapType = "JMSCorrelationID";
        return mValueSet;
    }

    /**
     * Set the correlation id of the current message. 
     */
    protected void setJMSCorrelationID( String asValue )
    throws GNVException
    {
        try
        {
            // Null or empty IDs are ignored, leaving whatever ID the message already has; failures
            // are logged, not thrown.
            if ( isInit() &&
                 asValue != null &&
                 asValue.length() > 0 )
            {
                getCurrentMsg().setJMSCorrelationID( asValue );
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000249", new Object[]{asValue});
            GNVMsgDebug.printError( lMsg );
        }
    }
    
    /**
     * Return the delivery mode of the current message. 
     *
     * @return The delivery mode of the current message
     */
    public String getJMSDeliveryMode( )
    {
        String lsDevMode = "";

        try
        {
            if ( isInit() )
            {
                // Only NON_PERSISTENT is named as such; any other delivery mode value is reported
                // as "PERSISTENT".
                int liDevMode = getCurrentMsg().getJMSDeliveryMode();
                if (liDevMode == javax.jms.DeliveryMode.NON_PERSISTENT)
                {
                   lsDevMode = "NON-PERSISTENT";
                }
                else
                {
                   lsDevMode = "PERSISTENT";
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000228");
            GNVMsgDebug.printError( lMsg );
        }
        return lsDevMode;        
    }
    
    /**
     * Names the shared parameter for the delivery mode as a STRING; setValue then expects the text
     * "PERSISTENT" or "NON-PERSISTENT" and hands it to setJMSDeliveryMode(String).
     */
    public GNVMsgParam setJMSDeliveryMode( )
    throws GNVException
    {
        mValueSet.setName( "JMSDeliveryMode" );
        mValueSet.setType( "STRING" );
        msMapType = "JMSDeliveryMode";
        return mValueSet;
    }

    /**
     * Set the delivery mode of the factory.
     *
     * @param asMode The persistence to act upon sending
     */
    protected void setJMSDeliveryMode( String asMode ) throws GNVException
    {
        // Changes the provider factory's send setting rather than a header on the current message.
        // Matching ignores case, so "persistent" is accepted; any other text throws with that text
        // in the error.
        GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
        if ( asMode.equalsIgnoreCase( "PERSISTENT" ) )
            lProvider.setSendDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
        else if (asMode.equalsIgnoreCase( "NON-PERSISTENT" ) )
            lProvider.setSendDeliveryMode(javax.jms.DeliveryMode.NON_PERSISTENT);
        else 
            throw new GNVJMSException( "rtJMS000246", new Object[]{asMode});
    }
    
    /**
     * Return the JMSDestination of the current message. 
     *
     * @return The JMSDestination of the current message
     */
    public String getJMSDestination( )
    {
        // A Queue reports its queue name and a Topic its topic name; any other Destination, or
        // none at all, leaves the result empty.
        String lsDestName = "";
        try
        {
            if ( isInit() )
            {
                javax.jms.Destination lDest = getCurrentMsg().getJMSDestination();
                if (lDest != null)
                {
                    if (lDest instanceof javax.jms.Queue)
                    {
                       javax.jms.Queue lQueue = (javax.jms.Queue)lDest;
                       lsDestName = lQueue.getQueueName();
                    }
                    else if (lDest instanceof javax.jms.Topic)
                    {
                       javax.jms.Topic lTopic = (javax.jms.Topic)lDest;
                       lsDestName = lTopic.getTopicName();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000229");
            GNVMsgDebug.printError( lMsg );
        }
        return lsDestName;
    }
    
    /**
     * Return the JMSExpiration of the current message. 
     *
     * @return The JMSExpiration of the current message
     */
    public String getJMSExpiration( )
    {
        String lsExpr = "";
        try
        {
            if ( isInit() )
            {
                // The expiration is a millisecond time value, formatted by
                // GNVStringUtil.getDateString; an expiration of 0 becomes the instant at the start
                // of 1970.
                Date lDate = new Date(getCurrentMsg().getJMSExpiration());
                lsExpr = GNVStringUtil.getDateString(lDate);
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000215");
            GNVMsgDebug.printError( lMsg );
        }
        return lsExpr;        
    }
    
    /**
     * Typed LONG because setValue casts the stored value to Long before passing it to
     * setJMSExpiration(long).
     */
    public GNVMsgParam setJMSExpiration( )
    throws GNVException
    {
        mValueSet.setName( "JMSExpiration" );
        mValueSet.setType( "LONG" );
        msMapType = "JMSExpiration";
        return mValueSet;
    }

    /**
     * Set the expiration of the factory.
     *
     * @param alExpiration The expiration (time to live) to set
     */
    protected void setJMSExpiration(long alExpiration) throws GNVException
    {
       // Stored as the provider factory's send time-to-live, not written to the JMSExpiration
       // header of the current message.
       GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
       lProvider.setSendTimeToLive(alExpiration);
    }

    /**
     * Return the JMSMessageID of the current message. 
     *
     * @return The JMSMessageID of the current message
     */
    public String getJMSMessageID( )
    {
        // Unlike the correlation ID and type getters, this returns a null message ID as null.
        String lsID = "";

        try
        {
            if ( isInit() )
            {
                lsID = getCurrentMsg().getJMSMessageID();
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000230");
            GNVMsgDebug.printError( lMsg );
        }
        return lsID;
    }
    
    /**
     * Return the JMSPriority of the current message. 
     *
     * @return The JMSPriority of the current message
     */
    public String getJMSPriority( )
    {
        String lsPriority = "";

        try
        {
            if ( isInit() )
            {
                // The numeric priority is returned as decimal text; for example, priority 4
                // becomes "4".
                lsPriority = Integer.toString(getCurrentMsg().getJMSPriority());
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000216");
            GNVMsgDebug.printError( lMsg );
        }
        return lsPriority;
    }
    
    /**
     * Typed INTEGER because setValue casts the stored value to Integer before passing it to
     * setJMSPriority(int).
     */
    public GNVMsgParam setJMSPriority( )
    throws GNVException
    {
        mValueSet.setName( "JMSPriority" );
        mValueSet.setType( "INTEGER" );
        msMapType = "JMSPriority";
        return mValueSet;
    }

    /**
     * Set the priority of the factory.
     *
     * @param aiPriority The priority to set
     */
    protected void setJMSPriority(int aiPriority) throws GNVException
    {
       // Goes to the provider factory's send priority rather than to the current message.
       GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
       lProvider.setSendPriority(aiPriority);
    }
    
    /**
     * Return the JMSRedelivered of the current message. 
     *
     * @return The JMSRedelivered of the current message
     */
    public String getJMSRedelivered( )
    {
        String lsRd = "";

        try
        {
            if ( isInit() )
            {
                // The flag comes back as the text "true" or "false".
                Boolean lRd = new Boolean(getCurrentMsg().getJMSRedelivered());
                lsRd = lRd.toString();
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000217");
            GNVMsgDebug.printError( lMsg );
        }
        return lsRd;
    }
    
    /**
     * Return the JMSReplyTo Destination of the current message. 
     *
     * @return The JMSReplyTo Destination of the current message
     */
    public javax.jms.Destination getJMSReplyTo( )
    {
        // Returns the Destination object itself; the result is null when uninitialised, when no
        // reply destination is set, or after a logged failure.
        javax.jms.Destination lDest = null;
        try
        {
            if ( isInit() )
            {
                lDest = getCurrentMsg().getJMSReplyTo();
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000218");
            GNVMsgDebug.printError( lMsg );
        }
        return lDest;
    }
    
    /**
     * Return the JMSReplyTo Destination name of the current message. 
     *
     * @return The JMSReplyTo Destination name of the current message
     */
    public String getJMSReplyToName( )
    {
        String lsDestName = "";
        try
        {
            // Builds on getJMSReplyTo, so it gets null and returns "" when uninitialised. A Queue
            // gives its queue name, and any other Destination is read as a Topic; a failure there
            // is logged and gives an empty result.
            javax.jms.Destination lDest = getJMSReplyTo();
            if (lDest != null)
            {
                if (lDest instanceof javax.jms.Queue)
                {
                   javax.jms.Queue lQueue = (javax.jms.Queue)lDest;
                   lsDestName = lQueue.getQueueName();
                }
                else
                {
                   javax.jms.Topic lTopic = (javax.jms.Topic)lDest;
                   lsDestName = lTopic.getTopicName();
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000219");
            GNVMsgDebug.printError( lMsg );
        }
        return lsDestName;
    }

    /**
     * Return the JMSTimestamp of the current message. 
     *
     * @return The JMSTimestamp of the current message
     */
    public String getJMSTimestamp( )
    {
        String lsTs = "";

        try
        {
            if ( isInit() )
            {
                // Formatted the same way as the expiration: milliseconds turned into a Date, then
                // into text.
                Date lDate = new Date(getCurrentMsg().getJMSTimestamp());
                lsTs = com.syrorio.b2b.rt.GNVStringUtil.getDateString(lDate);
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000220");
            GNVMsgDebug.printError( lMsg );
        }
        return lsTs;
    }
    
    /**
     * Return the JMSType of the current message. 
     *
     * @return The JMSType of the current message
     */
    public String getJMSType( )
    {
        String lsID = "";

        try
        {
            if ( isInit() )
            {
                // A null type becomes "".
                lsID = getCurrentMsg().getJMSType();
                if (lsID == null)
                {
                   lsID = "";
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000221");
            GNVMsgDebug.printError( lMsg );
        }
        return lsID;
    }

    /**
     * Names the shared parameter for the JMS type. setValue writes this one straight onto the
     * current message with setJMSType, unlike delivery mode, expiration and priority, which go to
     * the provider factory.
     */
    public GNVMsgParam setJMSType( )
    throws GNVException
    {
        mValueSet.setName( "JMSType" );
        mValueSet.setType( "STRING" );
        msMapType = "JMSType";
        return mValueSet;
    }

    /**
     * Get field from a MapMessage. 
     *
     * @param asName the name of map element
     * @param asType the type of the map element
     * @return The object value from the map element
     */
    public String getJMSMapField( String asName, String asType )
    {
        // Looks up one entry of a MapMessage by name. If the current message is not a MapMessage,
        // the cast fails, the error is logged and "" is returned; a missing entry also gives "".
        String lsValue = "";

        try
        {
            if ( isInit() )
            {
                javax.jms.MapMessage lMapMsg = (javax.jms.MapMessage)getCurrentMsg();
                Object lObj = lMapMsg.getObject(asName);
                if (lObj != null)
                {
                   // An entry is encoded with base64Encode only when the caller asks for BYTES
                   // (case ignored) and the entry really is a byte array; every other entry uses
                   // toString.
                   if (asType.equalsIgnoreCase("BYTES") &&
                       lObj instanceof byte[])
                   {
                      byte[] lBytes = (byte[])lObj;
                      lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);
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
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000222", new Object[]{asName});
            GNVMsgDebug.printError( lMsg );
        }
        return lsValue;        
    }
    
    /**
     * Points the shared parameter at a map entry; setValue sends the value to setMapBodyField,
     * which stores it under this name.
     */
    public GNVMsgParam setJMSMapField( String asName, String asType )
    throws GNVException
    {
        mValueSet.setName( asName);
        mValueSet.setType( asType );
        msMapType = "JMSMap";
        return mValueSet;
    }
    
    /**
     * Get body from Map Message
     *
     * @return The Map message body
     */
    public String getJMSMapBody( )
    {
       // Builds a plain-text dump with one "name = value" line per map entry, separated by the
       // platform line separator, for example "Amount = 12"; it returns "" for uninitialised
       // wrappers and non-map messages.
       StringBuffer lBuf = new StringBuffer( "" );

       try
       {
          if ( isInit() &&
               getCurrentMsg() instanceof javax.jms.MapMessage )
          {
             javax.jms.MapMessage lMapMsg = (javax.jms.MapMessage)getCurrentMsg();
             java.util.Enumeration lEnum = lMapMsg.getMapNames();
             String lsValue = "";
             
             while (lEnum != null &&
                    lEnum.hasMoreElements())
             {
                String lsName = (String)lEnum.nextElement();
                Object lObj = lMapMsg.getObject(lsName);
                if (lObj != null)
                {
                   // Byte arrays are encoded with base64Encode so the dump stays text.
                   if (lObj instanceof byte[])
                   {
                      byte[] lBytes = (byte[])lObj;
                      lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);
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
       catch (Exception ex)
       {
          GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000243");
          GNVMsgDebug.printError( lMsg );
       }        
       return lBuf.toString();
    }

    /**
     * Get field from a StreamMessage. 
     *
     * @param asName is the name of the field to set (not to be used)
     * @param asType is the type of the field that is to be retrieved
     * @return The object value from the stream
     */
    public String getJMSStreamField( String asName, String asType )
    {
        // Reads the next value from a StreamMessage; asName is not used. Each call moves the
        // stream forward and nothing here resets it, so successive calls return successive fields
        // in the order they were written.
        String lsValue = "";

        try
        {
            if ( isInit() )
            {
                javax.jms.StreamMessage lStreamMsg = (javax.jms.StreamMessage)getCurrentMsg();
                Object lObj = lStreamMsg.readObject();
                if (lObj != null)
                {
                   // Same BYTES rule as getJMSMapField: only a byte array requested as BYTES is
                   // encoded, everything else uses toString.
                   if (asType.equalsIgnoreCase("BYTES") &&
                       lObj instanceof byte[])
                   {
                      byte[] lBytes = (byte[])lObj;
                      lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);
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
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000223",    new Object[]{asType});
            GNVMsgDebug.printError( lMsg );
        }
        return lsValue;        
    }
    
    /**
     * Points the shared parameter at a stream field. setValue appends the value through
     * setStreamBodyField, so these calls must follow the intended field order.
     */
    public GNVMsgParam setJMSStreamField( String asName, String asType )
    throws GNVException
    {
        mValueSet.setName(asName);
        mValueSet.setType(asType);
        msMapType = "JMSStream";
        return mValueSet;
    }
    
    /**
     * Get the StreamMessage Body
     *
     * @return The StreamMessage body
     */
    public String getJMSStreamBody( )
    {
       // Dumps every stream field as "FieldN = value" lines counted from 1, for example "Field1 =
       // 12"; it returns "" for non-stream messages.
       StringBuffer lBuf = new StringBuffer( "" );
       StreamMessage lStreamMsg = null;
       
       try
       {
          if ( isInit() &&
               getCurrentMsg() instanceof javax.jms.StreamMessage )
          {
             lStreamMsg = (javax.jms.StreamMessage)getCurrentMsg();
             String lsValue = "";
             // The counter advances for every read, including null values that print no line, so
             // each label keeps the field's position in the stream.
             int liCount = 1;
             
             // Read until the stream signals its end with an exception
             while (true)
             {
                try
                {
                   Object lObj = lStreamMsg.readObject();
                   if (lObj != null)
                   {
                      if (lObj instanceof byte[])
                      {
                         byte[] lBytes = (byte[])lObj;
                         lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);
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
                   // Any read failure, including the end of the stream, ends the dump while
                   // keeping the fields read so far.
                   break;
                }
                liCount++;
             }
          }
       }
       catch (Exception ex)
       {
          GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000244");
          GNVMsgDebug.printError( lMsg );
       }
       finally
       {
          // Resetting puts the read position back at the first field, so later stream reads are
          // not affected by this dump.
          if (lStreamMsg != null)
          {
             try
             {
                lStreamMsg.reset();
             }
             catch (Throwable t) {}
          }
       }
       return lBuf.toString();
    }

    /**
     * Get the value of the property of the current message. 
     *
     * @param asName The name of the property to get
     * @return The property value
     */
    public String getMsgProperty( String asName )
    {
        // Reads any message property by name; a missing property gives "". The header population
        // methods use it for the JMS, provider and user property subtrees.
        String lsValue = "";

        try
        {
            if ( isInit() )
            {
                Object lObj = getCurrentMsg().getObjectProperty(asName);
                if (lObj != null)
                {
                   if (lObj instanceof byte[])
                   {
                      byte[] lBuf = (byte[])lObj;
                      lsValue = Byte.toString(lBuf[0]);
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
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000224",  new Object[]{asName});
            GNVMsgDebug.printError( lMsg );
        }
        return lsValue;        
    }
    
    /**
     * Points the shared parameter at a message property; setValue writes it with setObjectProperty
     * under this name.
     */
    public GNVMsgParam setMsgProperty( String asName, String asType )
    throws GNVException
    {
        mValueSet.setName(asName);
        mValueSet.setType(asType);
        msMapType = "JMSPROPERTY";
        return mValueSet;
    }

    /**
     * Set the value of the specified JMS property on the current message
     *
     * @param asName the name of the property to set
     * @param asType if type is to be validated currently this is ignored
     * @param asValue the value to set for the property
     */
    public void setJMSMsgProperty( String asName, String asType, String asValue )
    throws GNVException
    {
        // Unlike setMsgProperty, this also stores the value on the shared parameter in the same
        // call, rather than returning the parameter for the caller to fill.
        mValueSet.setName(asName);
        mValueSet.setType(asType);
        msMapType = "JMSPROPERTY";
        mValueSet.setValue(asValue);
    }

    /**
     * Return the body of the currently processed message.
     *
     * @return The body of the current message
     */
    protected org.w3c.dom.Element getBody()
    throws GNVException
    {
       // Picks the body reader from the action's message type: XMLText, JMSMap, JMSStream or
       // JMSBytes. Any other type, or a missing action, yields null, and setBodyDocumentFromMsg
       // then leaves the body document as it was.
       org.w3c.dom.Element lMsgElem = null;

       if (mMsgAction != null)
       {
          String lsMsgType = mMsgAction.getMsgType();
          if (lsMsgType.equals("XMLText"))
          {
             lMsgElem = getXMLBody();
          }
          else if (lsMsgType.equals("JMSMap"))
          {
             lMsgElem = getMapBody();
          }
          else if (lsMsgType.equals("JMSStream"))
          {
             lMsgElem = getStreamBody();
          }
          else if (lsMsgType.equals("JMSBytes"))
          {
             // Bytes bodies are read in chunks of getReadBufferSize bytes.
             lMsgElem = getBytesBody(getReadBufferSize());
          }
       }
       return lMsgElem;
    }

    /**
     * Return the XML body of the currently processed JMS Text Message.
     *
     * @return The value of the current XML Message
     */
    protected org.w3c.dom.Element getXMLBody()
    throws GNVException
    {
        org.w3c.dom.Element lMsgBody = null;
        try
        {
            // Parses the text of a TextMessage into a new DOM, using the parser chosen by the
            // component's object store driver. Empty or null text and non-text messages yield
            // null. Parse errors are logged together with the exception and also yield null.
            if ( isInit() &&
                 getCurrentMsg() instanceof javax.jms.TextMessage )
            {
                javax.jms.TextMessage lMsg = (javax.jms.TextMessage)getCurrentMsg();
                String lsBody = lMsg.getText();
                if(lsBody != null && (lsBody.length() > 0))
                {
                   com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
                   com.syrorio.b2b.rt.xmlparser.IGNVParser lParser = com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createParser( lFactory.getXObjectStoreDriver() );
                   java.io.Reader lReader = new java.io.CharArrayReader(lsBody.toCharArray());
                   org.w3c.dom.Document lMsgDoc = lParser.parseXML(lReader, lsBody);
                   lMsgBody = lMsgDoc.getDocumentElement();
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000231");
            GNVMsgDebug.printError( lMsg );
            GNVMsgDebug.printError(ex);            
        }        
        return lMsgBody;
    }
    
    /**
     * Return the MapMessage body of the currently processed JMS Map Message.
     *
     * @return The value of the current Map Message
     */
    protected org.w3c.dom.Element getMapBody() 
    {
        org.w3c.dom.Element lMsgBody = null;
        
        try
        {
            // The body is built only when GNVXObjectFactory.isRuntime() is false; when it is true,
            // hasBodyDocument is false for JMSMap and this method is not reached through
            // setBodyDocumentFromMsg.
            if ( isInit() )
            {
                com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
                if ( !com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime() && 
                     getCurrentMsg() instanceof javax.jms.MapMessage )
                {
                    javax.jms.MapMessage lMsg = (javax.jms.MapMessage)getCurrentMsg();
                    GNVMsgComponent lComp = mMsgAction.getMsgComponent();
                    com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
                    org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
                    // The MSGBODY element is appended to the component's body document;
                    // setBodyDocumentFromMsg later installs its owner document as that body
                    // document.
                    lMsgBody = lDoc.createElement("MSGBODY");
                    lDoc.appendChild(lMsgBody);
                    
                    GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
                    // Fields come from the provider's configured list for this action, not from
                    // the message's own map names, so map entries that are not listed are left
                    // out.
                    java.util.Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
                    if (lEnum.hasMoreElements())
                    {
                        while (lEnum.hasMoreElements() )
                        {
                            GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                            lParam.setMsgWrapper( this );
                            String lsName = lParam.getName();
                            String lsValue = null;
                            // The BYTES check here is case-sensitive, unlike getJMSMapField. BYTES
                            // entries are read with getBytes and encoded; other entries go through
                            // validateAndSet, so the parameter's type conversion decides the text.
                            if (lParam.getType().equals("BYTES"))
                            {
                               byte[] lBytes = lMsg.getBytes(lsName);
                               if (lBytes != null)
                               {
                                  lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);   
                               }
                            }
                            else
                            {
                               Object lObj = lMsg.getObject(lsName);
                               if (lObj != null)
                               {
                                  lParam.validateAndSet(lObj);
                                  lsValue = lParam.getValue().toString();
                               }
                            }
                            // An element is created for each listed field even when the message
                            // has no value for it, leaving that element empty.
                            org.w3c.dom.Element lNode = com.syrorio.b2b.rt.GNVBase.createSubElement(lMsgBody, lsName);
                            if (lNode != null &&
                                lsValue != null)
                            {
                               com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lNode, lsValue);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000232");
            GNVMsgDebug.printError( lMsg );
            GNVMsgDebug.printError(ex);   
        }
        return lMsgBody;
    }

    /**
     * Return the StreamMessage body of the currently processed JMS Stream Message.
     *
     * @return The value of the current Stream Message.
     */
    protected org.w3c.dom.Element getStreamBody() 
    {
       org.w3c.dom.Element lMsgBody = null;
       StreamMessage lMsg = null;

       try
       {
          if ( isInit() )
          {
             com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
             if ( !com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime() && 
                  getCurrentMsg() instanceof javax.jms.StreamMessage )
             {
                lMsg = (javax.jms.StreamMessage)getCurrentMsg();
                GNVMsgComponent lComp = mMsgAction.getMsgComponent();
                com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
                org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
                lMsgBody = lDoc.createElement("MSGBODY");
                lDoc.appendChild(lMsgBody);
                                     
                GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
                java.util.Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);                                    
                if (lEnum.hasMoreElements())
                {
                    while (lEnum.hasMoreElements() )
                    {
                        GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                        lParam.setMsgWrapper( this );
                        String lsName = lParam.getName();
                        // One readObject per listed field, so the provider's field order must
                        // match the order in which the fields were written. Extra stream fields
                        // are ignored, and a stream with fewer fields fails on the read past its
                        // end; that failure is logged and the body built so far is returned.
                        Object lObj = lMsg.readObject();
                        String lsBytes = "BYTES";
                        String lsValue = null;
                        if (lObj != null)
                        {
                           // A BYTES field whose value is not a byte array gets no value, so its
                           // element stays empty.
                           if (lParam.getType().equals(lsBytes))
                           {
                              if (lObj instanceof byte[])
                              {
                                 byte[] lBytes = (byte[])lObj;
                                 lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);   
                              }
                           }
                           else
                           {                   
                              lParam.validateAndSet(lObj);
                              lsValue = lParam.getValue().toString();
                           }
                        }
                        
                        org.w3c.dom.Element lNode = com.syrorio.b2b.rt.GNVBase.createSubElement(lMsgBody, lsName);
                        if (lNode != null &&
                            lsValue != null)
                        {
                           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lNode, lsValue);
                        }
                    }
                }
             }
          }
       }
       catch (Exception ex)
       {
          GNVJMSMessage lErMsg = new GNVJMSMessage( "rtJMS000233");
          GNVMsgDebug.printError( lErMsg );
          GNVMsgDebug.printError(ex);            
       }
       finally
       {
          // Reset so that other readers, such as getJMSStreamField, start again from the first
          // field.
          if (lMsg != null)
          {
             try
             {
                lMsg.reset();
             }
             catch (Throwable t) {}
          }
       }
       return lMsgBody;
    }

    /**
     * Return the BytesMessage body of the currently processed JMS Bytes Message.
     *
     * @param aiSize The number of bytes to read at one time
     * @return The body of the current Bytes Message
     */
    protected org.w3c.dom.Element getBytesBody(int aiSize) 
    {
       org.w3c.dom.Element lMsgBody = null;
       BytesMessage lMsg = null;

       try
       {
          if ( isInit() )
          {
             com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
             if ( !com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime() && 
                  getCurrentMsg() instanceof javax.jms.BytesMessage )
             {
                lMsg = (javax.jms.BytesMessage)getCurrentMsg();
                GNVMsgComponent lComp = mMsgAction.getMsgComponent();
                com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
                org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
                lMsgBody = lDoc.createElement("MSGBODY");
                lDoc.appendChild(lMsgBody);
                                     
                GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
                // The Bytes field list comes from getBytesMsgBodyFields; only the field named
                // BYTESBODY receives data, and any other listed field gets an empty element.
                java.util.Enumeration lEnum = lProvider.getBytesMsgBodyFields(mMsgAction);                                    
                if (lEnum.hasMoreElements())
                {
                    while (lEnum.hasMoreElements() )
                    {
                        GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                        String lsName = lParam.getName();
                        org.w3c.dom.Element lField = com.syrorio.b2b.rt.GNVBase.createSubElement(lMsgBody, lsName);
                        if (lsName.equals("BYTESBODY"))
                        {
                           // Reads in chunks of aiSize bytes until the body is used up; only the
                           // bytes read are encoded.
                           byte[] lBuf = new byte[aiSize];                          
                           java.io.ByteArrayOutputStream lStream = new java.io.ByteArrayOutputStream(aiSize);
                           int liSize = 0;
                           // For example, a 2500-byte body read with a 1000-byte buffer comes in
                           // as 1000, 1000 and 500 bytes; the next readBytes returns -1 and ends
                           // the loop.
                           while ((liSize = lMsg.readBytes(lBuf)) > 0)
                           {
                              lStream.write(lBuf, 0, liSize);
                           }
                           String lsValue = "";
                           // An empty body leaves the element with an empty string rather than
                           // encoded data.
                           if ( lStream.size() > 0 )
                           {
                              lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lStream.toByteArray());
                           }
                           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue);
                        }
                    }
                }
             }
          }
       }
       catch (Exception ex)
       {
          GNVJMSMessage lErMsg = new GNVJMSMessage( "rtJMS000256");
          GNVMsgDebug.printError( lErMsg );
          GNVMsgDebug.printError(ex);            
       }
       finally
       {
          // The reset puts the body back at its start, so a later whole-body read sees all the
          // bytes.
          if (lMsg != null)
          {
             try
             {
                lMsg.reset();
             }
             catch (Throwable t) {}
          }
       }
       return lMsgBody;
    }

    /**
     * Return the the number of bytes specified by the client from the Bytes 
     * message to pass as the value for the wrapper element.
     *
     * @param aiSize The number of bytes to read 
     * @return The string value of the bytes read
     */
    public String getJMSBytesBody(int aiSize)
    {
       String lsBody = "";
       BytesMessage lMsg = null;

       try
       {
          // Returns "" when aiSize is not positive, when uninitialised, or when the message is not
          // a BytesMessage; failures are swallowed without logging.
          if ( isInit() &&
               aiSize > 0 &&
               getCurrentMsg() instanceof javax.jms.BytesMessage )
          {
             lMsg = (javax.jms.BytesMessage)getCurrentMsg();
             // Only the liSize bytes read are encoded. The position is not reset afterward, so
             // the next call carries on from where this one stopped.
             byte[] lBuf = new byte[aiSize];
             int liSize = lMsg.readBytes(lBuf);
             // readBytes returns -1 once the body is used up; for example, a 2500-byte body read
             // with aiSize 1000 gives 1000, 1000 and 500 bytes, and then "".
             if ( liSize > 0 )
             {
                byte[] lRead = new byte[liSize];
                System.arraycopy(lBuf, 0, lRead, 0, liSize);
                lsBody = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lRead);
             }
          }
       }
       catch (Exception ex)
       {
       }
       return lsBody;
    }

    /**
     * Return the the number of bytes specified by the client from the Bytes 
     * message to pass as the value for the wrapper element.
     *
     * @param aiSize The number of bytes to read 
     * @return The byte array value of the bytes read
     */
    public byte[] getJMSBytesBodyAsBytes(int aiSize)
    {
       BytesMessage lMsg = null;
       byte[] lBytesOut = (byte[])null;

       try
       {
          if ( isInit() &&
               aiSize > 0 &&
               getCurrentMsg() instanceof javax.jms.BytesMessage )
          {
             lMsg = (javax.jms.BytesMessage)getCurrentMsg();
             byte[] lBuf = new byte[aiSize];
             // Only the bytes actually read are returned. A value of aiSize 0 or less returns
             // null.
             int liSize = Math.max(lMsg.readBytes(lBuf), 0);
             // At the end of the body readBytes gives -1, which Math.max turns into 0, so the
             // result is an empty array rather than null.
             lBytesOut = new byte[liSize];
             System.arraycopy(lBuf, 0, lBytesOut, 0, liSize);
          }
       }
       catch (Exception ex)
       {
       }
       return lBytesOut;
    }
    
    /**
     * Return the entire contents of the Bytes message to pass as the value for the wrapper element.
     *
     * @return The string value of the entire bytes message
     */
    public String getJMSBytesBody()
    {
      StringBuffer lStrBuf = new StringBuffer( "" );
      BytesMessage lMsg = null;

      try
      {
         // Reads from the current position to the end, so bytes already taken by
         // getJMSBytesBody(int) are not included; the reset in the finally block then puts the
         // position back at the start.
         if ( isInit() &&
              getCurrentMsg() instanceof javax.jms.BytesMessage )
         {
            lMsg = (javax.jms.BytesMessage)getCurrentMsg();
            int liReadSize = getReadBufferSize();
            java.io.ByteArrayOutputStream lStream = new java.io.ByteArrayOutputStream(getReadBufferSize());
            byte[] lBuf = new byte[liReadSize];
            
             while (true)
             {
                int liSize = lMsg.readBytes(lBuf);
                if (liSize <= 0)
                {
                   break;
                }
                lStream.write(lBuf, 0, liSize);                
             }
                
             // The collected bytes are encoded in one piece after the whole body is read, not
             // chunk by chunk.
             lStrBuf.append( com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lStream.toByteArray()) );
         }
      }
      catch (Exception ex)
      {
         GNVMsgDebug.printError(ex);
      }
      finally
      {
         if (lMsg != null)
         {
            try
            {
                lMsg.reset();
            }
            catch (Throwable t) {}
         }
      }
      return lStrBuf.toString();
   }

   /**
    * Return the entire contents of the Bytes message to pass as the value for the wrapper element.
    *
    * @return The byte array value of the entire bytes message
    */
   public Object getJMSBytesBodyAsBytes()
   {
      BytesMessage lMsg = null;
      byte[] lBytesOut = (byte[])null;

      try
      {
         // Same reading and reset as getJMSBytesBody(), but returns the raw bytes; the result is
         // null when uninitialised, for a message that is not a BytesMessage, or after a logged
         // failure.
         if ( isInit() &&
              getCurrentMsg() instanceof javax.jms.BytesMessage )
         {
            lMsg = (javax.jms.BytesMessage)getCurrentMsg();
            int liReadSize = getReadBufferSize();
            java.io.ByteArrayOutputStream lStream = new java.io.ByteArrayOutputStream(getReadBufferSize());
            byte[] lBuf = new byte[liReadSize];
            
             while (true)
             {
                int liSize = lMsg.readBytes(lBuf);
                if (liSize <= 0)
                {
                   break;
                }
                lStream.write(lBuf, 0, liSize);                
             }
                
             lBytesOut = lStream.toByteArray();
         }
      }
      catch (Exception ex)
      {
         GNVMsgDebug.printError(ex);
      }
      finally
      {
         if (lMsg != null)
         {
            try
            {
                lMsg.reset();
            }
            catch (Throwable t) {}
         }
      }
      return lBytesOut;
   }     

   /**
    * Reset the position of a BytesMessage or StreamMessage. 
    *
    */
   public void resetPosition()
   {
     try
     {
        // Only BytesMessage and StreamMessage have a read position to rewind; other types, an
        // empty list and failures are all ignored silently.
        if ( isInit() )
        {
           if (getCurrentMsg() instanceof BytesMessage)
           {
              BytesMessage lMsg = (BytesMessage)getCurrentMsg();
              lMsg.reset();
           }
           else if (getCurrentMsg() instanceof StreamMessage)
           {
              StreamMessage lMsg = (StreamMessage)getCurrentMsg();
              lMsg.reset();
           }
        }
     }
     catch (Exception ex)
     {
     }
   }
   
   /**
    * Return the Read Buffer Size. 
    *
    * @return The Read Buffer Size
    */
    protected int getReadBufferSize()
    {
       // Chunk size in bytes used by getBody's Bytes path and by the whole-body readers; it is
       // protected, so a subclass can change it.
       return 1000;
    }
    
    /**
     * Names the shared parameter for the whole Bytes body, typed BYTES; setValue passes the stored
     * value to setBytesBody.
     */
    public GNVMsgParam setJMSBytesBody()
    throws GNVException
    {
        mValueSet.setName( "JMSBytes" );
        mValueSet.setType( "BYTES" );
        msMapType = "JMSBytes";
        return mValueSet;
    }
    
    /**
     * Set the BytesMessage Body
     *
     */ 
    protected void setBytesBody()
    {
        try
        {
            // Does nothing when uninitialised or when no value is stored. The value must be a byte
            // array, because it is cast before being written.
            if ( isInit() &&
                 mValueSet.getValue() != null )
            {
               if (getCurrentMsg() instanceof BytesMessage)
               {
                  BytesMessage lMsg = (BytesMessage)getCurrentMsg();
                  byte[] aBuffer = (byte[])mValueSet.getValue();
                  // writeBytes adds to whatever the body already holds, so repeated calls make the
                  // body longer.
                  lMsg.writeBytes( aBuffer );
               }               
               com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
               // The body document is updated as well only when GNVXObjectFactory.isRuntime() is
               // false.
               if ( !com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime() )
               {
                  GNVMsgComponent lComp = mMsgAction.getMsgComponent();
                  com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
                  // A missing body document means the action has no body alias yet. One is
                  // created, registered, fetched and cleared before use, and a notice is printed
                  // to standard output.
                  if (lXMLDoc == null)
                  {
                     mMsgAction.setBodyAlias( lComp.getUniqueBodyAlias( mMsgAction ) );
                     boolean lbUseId = true;
                     lComp.addBodyAlias( mMsgAction, lbUseId );
                     lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
                     lComp.clearDocumentDOM(mMsgAction.getBodyAlias());
                     
                     System.out.println("This is an old BytesMessage action.Please save the component to update");
                  }
                  
                  org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
                  org.w3c.dom.Element lMsgBody = lDoc.getDocumentElement();
                  if (lMsgBody == null)
                  {
                     lMsgBody = lDoc.createElement("MSGBODY");
                     lDoc.appendChild(lMsgBody);
                  }
                                       
                  GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
                  java.util.Enumeration lEnum = lProvider.getBytesMsgBodyFields(mMsgAction);                                    
                  if (lEnum.hasMoreElements())
                  {
                      while (lEnum.hasMoreElements() )
                      {
                          GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                          String lsName = lParam.getName();
                          org.w3c.dom.Element lField = com.syrorio.b2b.rt.GNVBase.createSubElement(lMsgBody, lsName);
                          if (lsName.equals("BYTESBODY"))
                          {
                              // The element receives the input value as text, converted by the
                              // shared parameter, rather than the bytes written to the message.
                              String lsValue = mValueSet.convertObjectToString( mValueSet.getInputValue() );
                              com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue);
                          }
                      }
                  }
               }
            }
        }
        catch (Exception ex)
        {
             GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000234");
             GNVMsgDebug.printError( lMsg );
        }
    }
        
    /**
     * Converts a given value to a String value. An XML Node or
     * NodeList is converted to its XML text.
     * 
     * @param aValue The value to convert to an String value
     * @return The String value of the given object
     * @exception GNVException
     */
    protected String convertObjectToString(Object aValue)
    throws GNVException
    {
       // Null stays null and a Node is serialized as XML. A NodeList contributes only its first
       // node, and an empty list gives null; anything else uses toString.
       String lsValue = null;
       if (aValue != null)
       {
          if ( aValue instanceof org.w3c.dom.Node )
          {
             lsValue = getXMLString( (org.w3c.dom.Node) aValue );
          }
          else if (aValue instanceof org.w3c.dom.NodeList)
          {
             org.w3c.dom.NodeList lNodeList = (org.w3c.dom.NodeList)aValue;
             if (lNodeList.getLength() >= 1)
             {
                org.w3c.dom.Node lNode = lNodeList.item(0);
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
     * Convert the XML Node to a String.
     *
     * @param aNode The XML root element to get a String representation
     * @return The String representation of the specified XML Node
     */
    protected String getXMLString(org.w3c.dom.Node aNode)
    throws GNVException
    {
    // Serializes with GNVXMLDocument's default encoding and version through an in-memory writer. A
    // null node gives null, and serialization errors are rethrown wrapped in a GNVJMSException.
    String lsXML = null;
      if (aNode != null) 
      {
          java.io.CharArrayWriter lWriter = new java.io.CharArrayWriter(); 
          try
          {
             com.syrorio.b2b.rt.GNVXMLDocument.printWithFormat( lWriter, aNode, com.syrorio.b2b.rt.GNVXMLDocument.DefaultEncoding, com.syrorio.b2b.rt.GNVXMLDocument.DefaultVersion );
             lsXML = lWriter.toString();
          }
          catch (com.syrorio.b2b.rt.GNVException gex)
          {
             throw new GNVJMSException( "rtJMS000203", gex );
          }
      }
      return lsXML;
    }    

    /**
     * Set the body of the message from the document
     *
     * @throws GNVException  if lErr
     */
    public void setBodyFromDocument()
    throws GNVException
    {
       // Nothing happens when no action is set.
       if (mMsgAction != null)
       {
          String lsMsgType = mMsgAction.getMsgType();
          
          if (lsMsgType.equals("XMLText"))
          {
             setXMLBody();
          }
          else 
          {
             // The JMSBytes, JMSMap, JMSObject and JMSStream branches do nothing here; those
             // bodies are written by setValue, or for objects by setJMSObjectBody, rather than
             // from the document. Unlisted types are ignored as well.
             if (lsMsgType.equals("Copybook"))
             {
                 setCopybookBody();
             }
             else if (lsMsgType.equals("JMSBytes"))
             { 
             }
             else if (lsMsgType.equals("JMSMap"))
             { 
             }
             else if (lsMsgType.equals("JMSObject"))
             {
             }
             else if (lsMsgType.equals("JMSStream"))
             {
             }
             else if (lsMsgType.equals("JMSText"))
             {
                 setJMSTextBody();
             }
          }
       }
    }

    /**
     * Set the field of the Message body document
     * with the value of the document into the messsage.
     */
    public void setBodyField()
    throws GNVException
    {
       if (mMsgAction != null)
       {
          String lsMsgType = mMsgAction.getMsgType();
          // Only JMSMap and JMSStream act, each writing the single field currently named by the
          // shared parameter; all other types are ignored.
          if (!lsMsgType.equals("XMLText") && !lsMsgType.equals("Copybook"))
          {               
             if (!lsMsgType.equals("JMSBytes")) 
             {   
                if (lsMsgType.equals("JMSMap"))
                {
                   setMapBodyField();
                }
                else if (lsMsgType.equals("JMSObject"))
                {
                }
                else if (lsMsgType.equals("JMSStream"))
                {
                   setStreamBodyField();
                }
                else if (lsMsgType.equals("JMSText"))
                {
                }
             }
          }
       }
    }

    /**
     * Return the XML Header.
     *
     * @return The XML Header
     */
    protected String getXMLHeader()
    {
       // Produces an XML declaration carrying GNVXMLDocument.DefaultVersion as the version and
       // DefaultEncoding as the encoding; setXMLComment uses it when the text body is empty.
       StringBuffer lBuf = new StringBuffer("<?xml version=\"");
       lBuf.append(com.syrorio.b2b.rt.GNVXMLDocument.DefaultVersion);
       lBuf.append("\" encoding=\"");
       lBuf.append(com.syrorio.b2b.rt.GNVXMLDocument.DefaultEncoding);
       lBuf.append("\"?>");
       return lBuf.toString();
    }

    /**
     * Set the body of the XML Message
     * 
     * @throws GNVException  if lErr
     */
    protected void setXMLBody()
    throws GNVException
    {
        try
        {
            String lsEOL = System.getProperty("line.separator", "\n");
            StringBuffer lBuf = new StringBuffer( "" );
            javax.jms.TextMessage lMsg = (javax.jms.TextMessage)getCurrentMsg();
            String lsBody = lMsg.getText();
            // With append off, which is the starting value, the existing text is dropped and
            // replaced by the serialized body document; with it on, the document text is added
            // after the old text.
            if ( lsBody != null  && isAppendBody() )
            {
               lBuf.append( lsBody );
            }
            GNVMsgComponent lComp = mMsgAction.getMsgComponent();
            com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);

            String lsTemp = convertObjectToString( lXMLDoc.getDocument() );
            
            // When serialization yields null, as it does for a null document, the message text is
            // left unchanged.
            if(lsTemp != null)
            {
               lBuf.append(lsTemp);
               String lsMsg = lBuf.toString();           
               lMsg.setText( lsMsg );
            } 
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000204", jex );
        }
    }

    /**
     * Return the text of the currently processed message.
     *
     * @return The String value of the current Message
     */
    public String getJMSTextBody()
    {
        String lsText = "";
        try
        {
            // Returns "" for other message types or when uninitialised, and returns whatever
            // getText gives, which can be null, for a TextMessage.
            if ( isInit() &&
                 getCurrentMsg() instanceof javax.jms.TextMessage )
            {
                javax.jms.TextMessage lMsg = (javax.jms.TextMessage)getCurrentMsg();
                lsText = lMsg.getText();
            }
        }
        catch (Exception ex)
        {
           GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000235");
           GNVMsgDebug.printError( lMsg );
        }
        return lsText;
    }

    /**
     * Set the body of the JMS Text Message
     * 
     * @throws GNVException  if lErr
     */
    protected void setJMSTextBody()
    throws GNVException
    {
        try
        {
            // The text template is the MSGTEXTBODY element under MESSAGEMAP and MSGBODY in the
            // action's own definition element. An empty one is created when it is missing, and the
            // body then comes out empty.
            org.w3c.dom.Element lRootElem = mMsgAction.getMsgElement();
            org.w3c.dom.Element lMsgMapElem = (org.w3c.dom.Element)com.syrorio.b2b.rt.GNVXMLDocument.findDescendentNode( lRootElem, "MESSAGEMAP");
            org.w3c.dom.Element lMsgBodyElem = (org.w3c.dom.Element)com.syrorio.b2b.rt.GNVXMLDocument.findDescendentNode( lMsgMapElem, "MSGBODY");
            org.w3c.dom.Element lTextBodyElem = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lMsgBodyElem, "MSGTEXTBODY");
            if (lTextBodyElem == null)
            {
               lTextBodyElem = com.syrorio.b2b.rt.GNVXMLDocument.createSubElement(lMsgBodyElem, "MSGTEXTBODY");
            }
            String lsText = com.syrorio.b2b.rt.GNVXMLDocument.getElementString(lTextBodyElem, "");
            // Expressions inside the template are evaluated by the action before the result
            // becomes the message text.
            lsText = mMsgAction.parseExpression(lsText, false); 
 
            javax.jms.TextMessage lMsg = (javax.jms.TextMessage)getCurrentMsg();
            lMsg.setText( lsText );
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000211", jex );
        }
    }

    /**
     * Return the object body of the currently processed message.
     *
     * @return The Serializable value of the current Message
     */
    public Object getJMSObjectBody()
    {
        Serializable lObj = null;
        try
        {
            // Returns null for non-object messages, when uninitialised, or after a logged failure.
            if ( isInit() &&
                 getCurrentMsg() instanceof javax.jms.ObjectMessage)
            {
                javax.jms.ObjectMessage lMsg = (javax.jms.ObjectMessage)getCurrentMsg();
                lObj = lMsg.getObject();
            }
        }
        catch (Exception ex)
        {
           GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000236");
           GNVMsgDebug.printError( lMsg );
        }
        return lObj;
    }
    
    /**
     * Set the object body of the currently processed message.
     *
     * @param aObject The Object value of the current Message
     */
    public void setJMSObjectBody( Object aObject )
    {
       try
       {
          if ( isInit() &&
               aObject != null &&
               getCurrentMsg() instanceof ObjectMessage)
          {
             ObjectMessage lObjMsg = (ObjectMessage)getCurrentMsg();
             // Only a Serializable value can go into an ObjectMessage. Any other value is reported
             // on standard error and the message keeps its old object; null values and non-object
             // messages are ignored.
             if (aObject instanceof java.io.Serializable)
             {
                lObjMsg.setObject((java.io.Serializable)aObject);
             }
             else
             {
                GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000255");
                System.err.println(lMsg.getText());
             }
          }
       }
       catch (Exception ex)
       {
          GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000237");
          GNVMsgDebug.printError( lMsg );
       }
    }

    /**
     * Set the BytesMessage Body from the COBOL byte array
     */
    protected void setCopybookBody()
    {
       try
       {
          // The whole COBOL data area of the action's copybook record becomes the BytesMessage
          // body, fitted to miCopybookMessageSize when that is positive.
          BytesMessage lMsg = (BytesMessage)getCurrentMsg();
          byte[] lDataArea = getMsgAction().getCopybookHelper().getCobolRecord().getDataArea();
          int liAreaSize = lDataArea.length;
          // For example, an 80-byte data area with a size of 100 is written as the 80 bytes
          // followed by 20 zero bytes, while a size of 50 keeps only the first 50 bytes.
          if (miCopybookMessageSize > 0)
          {
             byte[] lNewBytes = new byte[miCopybookMessageSize];
             for(int i = 0;i < miCopybookMessageSize;i++)
             {
                if (i < liAreaSize)
                {
                   lNewBytes[i] = lDataArea[i];
                }
                else
                {
                   lNewBytes[i] = (byte)0;
                }
             }
             lMsg.writeBytes(lNewBytes); 
          }
          else
          {
             // With no positive size set, the data area is written at its own length.
             lMsg.writeBytes(lDataArea);
          }
       }
       catch (Exception ex)
       {
          GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000238");
          GNVMsgDebug.printError( lMsg );
          GNVMsgDebug.printError(ex);   
       }
    }

    /**
     * Set the value of the current body field being processed into the current message body
     *
    */
    protected void setFieldBodyDocValue()
    throws GNVException
    {
        try
        {
            // Mirrors the value held by the shared parameter into the body document, under an
            // element named after the parameter, creating the MSGBODY root and the element when
            // they are missing. BYTES values are encoded with base64Encode and other values use
            // toString.
            GNVMsgComponent lComp = mMsgAction.getMsgComponent();
            com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
            org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
            org.w3c.dom.Element lBodyElem = lDoc.getDocumentElement();
            if (lBodyElem == null)
            {
               lBodyElem = lDoc.createElement("MSGBODY");
               lDoc.appendChild(lBodyElem);
            }
            org.w3c.dom.Element lFldElem = com.syrorio.b2b.rt.GNVBase.getSubElement(lBodyElem, mValueSet.getName() );
            if (lFldElem == null)
            {
               lFldElem = com.syrorio.b2b.rt.GNVBase.createSubElement(lBodyElem, mValueSet.getName() );
            }
            String lsValue = null;
            if (mValueSet.getType().equals("BYTES"))
            {
               byte[] lBytes = (byte[])mValueSet.getValue();
               lsValue = com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction.base64Encode(lBytes);   
            }
            else
            {
               lsValue = mValueSet.getValue().toString();
            }
            com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lFldElem, lsValue); 
        }
        catch ( com.syrorio.b2b.rt.GNVException jex )
        {
           GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000225" );
           GNVMsgDebug.printError( lMsg );   
        }
    }

    /**
     * Set the field in the Map body.
     * 
     */
    protected void setMapBodyField()
    throws GNVException
    {
        try
        {  
            // Writes to the message only when messages are held, so with an empty list only the
            // document is updated.
            if (getMsgCount() > 0)
            {
                javax.jms.MapMessage lMsg = (javax.jms.MapMessage)getCurrentMsg();
                // The field name and value come from the shared parameter; under the JMS API,
                // MapMessage.setObject accepts only primitive wrapper objects, String and byte
                // arrays.
                lMsg.setObject( mValueSet.getName(), mValueSet.getValue() );
            }
            com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
            // When GNVXObjectFactory.isRuntime() is false, the body document is also updated so it
            // shows the same value.
            if ( !com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime() )
            {
               setFieldBodyDocValue();
            }
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000204", jex );
        }
    }

    /**
     * Set the body of the MapMessage
     * 
     * @throws GNVException  if lErr
     */
    protected void setMapBody()
    throws GNVException
    {
        try
        {
           // Fills the whole MapMessage from the body document: each field the provider lists is
           // read from the element of the same name under the document root, and empty or missing
           // elements are skipped.
           GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();            
           javax.jms.MapMessage lMsg = (javax.jms.MapMessage)getCurrentMsg();
           GNVMsgComponent lComp = mMsgAction.getMsgComponent();
           com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
           org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
           org.w3c.dom.Element lBodyElem = lDoc.getDocumentElement();
           java.util.Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
           if (lEnum.hasMoreElements())
           {
               while (lEnum.hasMoreElements() )
               {
                   GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                   lParam.setMsgWrapper( this );
                   String lsName = lParam.getName();
                   String lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lBodyElem, lsName);
                   if (lsValue != null &&
                       lsValue.length() > 0)
                   {
                      // validateAndSet converts the text to the field's type; BYTES fields then go
                      // in with setBytes and the rest with setObject.
                      lParam.validateAndSet(lsValue);
                      if (lParam.getType().equals("BYTES"))
                      {
                         byte[] lBytes = (byte[])lParam.getValue();
                         lMsg.setBytes(lsName, lBytes);
                      }
                      else
                      {
                         lMsg.setObject( lsName, lParam.getValue());
                      }
                   }
               }
           }
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000204", jex );
        }
    }
    
    /**
     * Set the field in the Stream body.
     *
     */
    protected void setStreamBodyField()
    throws GNVException
    {
        try
        {  
            // Each call appends one value at the end of the stream, so the order of calls fixes
            // the field order.
            if (getMsgCount() > 0)
            {
                javax.jms.StreamMessage lMsg = (javax.jms.StreamMessage)getCurrentMsg();
                lMsg.writeObject( mValueSet.getValue() );
            }
            com.syrorio.b2b.rt.GNVXObjectFactory lFactory = mMsgAction.getComponent().getGNVXObjectFactory();   
            if ( !com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime() )
            {
               setFieldBodyDocValue();
            }
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000204", jex );
        }
    }

    /**
     * Set the body of the StreamMessage
     * 
     * @throws GNVException  if lErr
     */
    protected void setStreamBody()
    throws GNVException
    {
        try
        {
           // Same as setMapBody but appends to a StreamMessage in the provider's field order; a
           // field skipped because it is empty leaves no placeholder in the stream.
           GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();            
           javax.jms.StreamMessage lMsg = (javax.jms.StreamMessage)getCurrentMsg();
           GNVMsgComponent lComp = mMsgAction.getMsgComponent();
           com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
           org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
           org.w3c.dom.Element lBodyElem = lDoc.getDocumentElement();
           java.util.Enumeration lEnum = lProvider.getMsgBodyFields(mMsgAction);
           if (lEnum.hasMoreElements())
           {
               while (lEnum.hasMoreElements() )
               {
                   GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                   lParam.setMsgWrapper( this );
                   String lsName = lParam.getName();
                   String lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lBodyElem, lsName);
                   if (lsValue != null &&
                       lsValue.length() > 0)
                   {                  
                      lParam.validateAndSet(lsValue);
                      // BYTES fields are written as raw bytes with writeBytes and the rest as
                      // objects with writeObject.
                      if (lParam.getType().equals("BYTES"))
                      {
                         byte[] lBytes = (byte[])lParam.getValue();
                         lMsg.writeBytes(lBytes);   
                      }
                      else
                      {
                         lMsg.writeObject( lParam.getValue());
                      }
                   }
               }
           }
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000204", jex );
        }
    }
    
    /**
     * Adds a comment into the message.
     * 
     * @throws GNVException  if lErr
     */
    public GNVMsgParam addComment()
    throws GNVException
    {
        // Names the shared parameter as a comment; setValue then calls setComment, which reads the
        // stored value.
        mValueSet.setName( "COMMENT" );
        mValueSet.setType( "COMMENT" );
        msMapType = "COMMENT";
        return mValueSet;
    }

    /**
     * Set a comment into the message.
     * 
     */
    public void setComment()
    throws GNVException
    {
       // Only XMLText messages get the comment; the hooks for Copybook and the JMS types are
       // empty.
       if (mMsgAction != null)
       {
          String lsMsgType = mMsgAction.getMsgType();
          if (lsMsgType.equals("XMLText"))
          {
             setXMLComment();
          } 
          else 
          {
             if (lsMsgType.equals("Copybook"))
             {
                 setCopybookComment();
             }
          }
          // These checks run even after the XMLText or Copybook branch, but any type matches only
          // one of the names.
          if (lsMsgType.equals("JMSBytes"))
          {                 
             setBytesComment();
          }
          else if (lsMsgType.equals("JMSMap"))
          {
             setMapComment();
          }
          else if (lsMsgType.equals("JMSObject"))
          {
             setObjectComment();
          }
          else if (lsMsgType.equals("JMSStream"))
          {
             setStreamComment();
          }
          else if (lsMsgType.equals("JMSText"))
          {
             setTextComment();
          }
       }
    }

    /**
     * Add the comment into the XML Text message.
     * 
     * @throws GNVException  if lErr
     */
    protected void setXMLComment()
    throws GNVException
    {
        try
        {
            String lsEOL = System.getProperty("line.separator", "\n");
            StringBuffer lBuf = new StringBuffer();
            javax.jms.TextMessage lMsg = (javax.jms.TextMessage)getCurrentMsg();
            // Works on the current text; for example, an empty body with the comment "note"
            // becomes the XML declaration followed by <!--note-->, while existing text is kept and
            // the comment is added after it.
            String lsBody = lMsg.getText();
            // The existing body is kept; the header is added only when there is none.
            if (lsBody != null)
               lBuf.append( lsBody );
            if (lBuf.toString().length() == 0)
            {
               lBuf.append( getXMLHeader() );
            }
            Object lObj = mValueSet.getValue();
            String lsComment = convertObjectToString( lObj );
               
            // A null comment leaves the message text unchanged.
            if(lsComment != null)
            {
                // Comment markers are added only where they are missing, so "<!--note-->" is kept
                // as it is and "note" becomes "<!--note-->".
                if(!lsComment.startsWith("<!--"))
                {
                   lBuf.append("<!--");
                }
                lBuf.append(lsComment);
                if(!lsComment.endsWith("-->"))
                {
                   lBuf.append("-->");
                }
                
                String lsMsg = lBuf.toString();           
                lMsg.setText( lsMsg );
            } 
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000205", jex );
        }
    }

    /**
     * Add the comment into the Copybook message.
     * 
     */
    protected void setCopybookComment()
    {
    }
    
    /**
     * Add the comment into the text message.
     * 
     */
    protected void setTextComment()
    {
    }
    
    /**
     * Add the comment into the bytes message.
     * 
     */
    protected void setBytesComment()
    {
    }
    
    /**
     * Add the comment into the map message.
     * 
     */
    protected void setMapComment()
    {
    }
    
    /**
     * Add the comment into the object message.
     * 
     */
    protected void setObjectComment()
    {
    }
    
    /**
     * Add the comment into the stream message.
     * 
     */
    protected void setStreamComment()
    {
    }

    /**
     * Return true if initialized
     *
     * @return true if the message is initialized
     */
    public boolean isInit()
    {
        return mbInit;
    }
    
    /**
     * Set the init state
     *
     * @param abInit Value to set
     */
    public void setInit(boolean abInit)
    {
        mbInit = abInit;
    }

    /**
     * Returns true if new action should be appended to existing message body
     * otherwise if false returns false.
     *
     * @return <code>true</code> if the new action should be appended to an existing
     *         message body, <code>false</code> otherwise.
     */
    protected boolean isAppendBody()
    {
        return mbAppendBody;
    }

    /**
     * Set the value of a field on the current message. 
     *
     * @param aValue The value to set
     */
    public void setValue( Object aValue )
    throws GNVException
    {
        try
        {
            // Acts on the value already stored in the shared parameter; the argument is used only
            // in the error text. Nothing happens when that stored value is null or the wrapper is
            // uninitialised.
            if ( mValueSet.getValue() != null &&
                 isInit() )
            {
                // Header branches require at least one message. Their casts need the stored value
                // to be a String, Long or Integer, as typed by the matching setX() call.
                if (msMapType.equals("JMSCorrelationID") && getMsgCount()!= 0)
                {
                    setJMSCorrelationID((String)mValueSet.getValue());
                }
                else if (msMapType.equals("JMSDeliveryMode") && getMsgCount()!= 0)
                {
                    setJMSDeliveryMode((String)mValueSet.getValue());
                }
                else if (msMapType.equals("JMSExpiration") && getMsgCount()!= 0)
                {
                    Long lValue = (Long)mValueSet.getValue();
                    setJMSExpiration(lValue.longValue());
                }
                else if (msMapType.equals("JMSPriority") && getMsgCount()!= 0)
                {
                    Integer lValue = (Integer)mValueSet.getValue();
                    setJMSPriority(lValue.intValue());
                }
                else if (msMapType.equals("JMSType") && getMsgCount()!= 0)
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
                else if (msMapType.equals(JMS_PROPERTY)  && getMsgCount()!= 0)
                {
                	getCurrentMsg().setObjectProperty(mValueSet.getName(), mValueSet.getValue());
                }
            }
        }
        catch (javax.jms.JMSException jex)
        {
            // JMS failures are rethrown with the argument's text in the error.
            throw new GNVJMSException( "rtJMS000206", new Object[]{aValue.toString()}, jex );
        }
    }

    /**
     * Gets the root element name used in the XPath expression
     * when accessing the MessagePartList
     *
     * @return The root element name used in the XPath expression
     */
     public String getRootName()
     {
         return msRootName;
     }

    /**
     * Sets the root element name used in the XPath expression.
     *
     * @param asRootName The root element name used in the XPath expression
     */
    public void setRootName(String asRootName)
    {
        msRootName = asRootName;
    }

    /**
     * Return the MsgAction.
     *
     * @return The MsgAction
     */
    public GNVMsgAction getMsgAction( )
    throws GNVException
    {
        return mMsgAction;
    }
    
    public String getECMAExpression( String asName, String asType )
    throws GNVException
    {
        // Always returns null; the three-argument overload builds the actual expressions.
        return null;
    }

    /**
     * Return whether the message type of the action has a body document. 
     *
     * @param aMsgAction The action whose message type is checked
     * @return true if the body document is valid
     */
    public boolean hasBodyDocument(GNVMsgAction aMsgAction)
    {
      // JMSText, JMSObject, Copybook and AllTypes never have a body document. JMSBytes, JMSMap and
      // JMSStream have one only when isRuntime() is false, and XMLText and any unlisted type
      // always have one. For example, JMSMap gives true when isRuntime() is false and false when
      // it is true.
      boolean lbResult = true;
        
      String lsMsgType = aMsgAction.getMsgType();
      GNVXObjectFactory lFactory = aMsgAction.getMsgComponent().getGNVXObjectFactory();
      boolean lbRuntime = com.syrorio.b2b.rt.GNVXObjectFactory.isRuntime();
      
      if (lsMsgType.equals("JMSBytes") && lbRuntime)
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

    /**
     * Set the header and body document prior to evaluating the 
     * source XPath expression
     * 
     * @exception GNVException
     */
    public void setDocuments()
    throws GNVException
    {
       // Does nothing when uninitialised. Otherwise the header is always rebuilt, then either the
       // body document is filled or, for Copybook, the COBOL record.
       if (isInit())
       {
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
     * Populate a copybook message
     * 
     * @exception GNVException
     */
    protected void populateCopybook()
    throws GNVException
    {
       if (getCurrentMsg() instanceof javax.jms.BytesMessage)
       {
            try
            {
                // Reads exactly as many bytes as the help record currently holds; for example,
                // with a 120-byte record and a 100-byte message the last 20 bytes stay zero, and a
                // longer message is cut to 120 bytes.
                byte[] bytes = mMsgAction.getCopybookHelper().getCobolRecord().getHelpRecord().getByteArray(); 
                int liExpectedSize = bytes.length;
                javax.jms.BytesMessage lMsg = (javax.jms.BytesMessage)getCurrentMsg();
                byte[] receivedBytes = new byte[liExpectedSize];
                lMsg.readBytes(receivedBytes);
                mMsgAction.getCopybookHelper().getCobolRecord().getHelpRecord().setByteArray( receivedBytes );

            }
            catch (Exception ex)
            {
                GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000240");
                GNVMsgDebug.printError( lMsg );
                GNVMsgDebug.printError(ex);   
            }
       }
       else
       {
          // Copybook input must be a BytesMessage, and any other type throws; read failures, by
          // contrast, are only logged.
          throw new GNVJMSException( "rtJMS000212" );
       }
    }
    
    /**
     * Set the header tree on the MsgHdr branch
     * 
     * @exception GNVException
     */
    protected void setHdrDocumentFromMsg()
    throws GNVException
    {
        // Rebuilds the header from the provider's template and installs it as the component's
        // header document.
        GNVMsgComponent lComp = mMsgAction.getMsgComponent();
        com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getHdrDocument(mMsgAction, false);
        org.w3c.dom.Document lDoc = populateHdrDocument();
        lXMLDoc.setDocument( lDoc );
        lComp.replaceDocument(lXMLDoc);
    }

    /**
     * Get the header document
     * 
     * @return The populated header document
     * @exception GNVException
     */
    protected org.w3c.dom.Document populateHdrDocument()
    throws GNVException
    {
        org.w3c.dom.Document lDoc = null;
        try
        {
            // Population order: the standard JMS header fields, then JMSX properties, provider
            // properties and user properties, each into its own subtree of the template.
            lDoc = mMsgAction.getGNVProvider().getHdrDocument( mMsgAction );
            org.w3c.dom.Element lHdrElem = lDoc.getDocumentElement();
            
            populateJMSFields(lHdrElem);
            populateJMSProperties(lHdrElem);
            populateProviderProperties(lHdrElem);
            populateUserProperties(lHdrElem);
            
        }
        catch (com.syrorio.b2b.rt.GNVException gex)
        {
            throw new GNVJMSException( "rtJMS000207", gex );
        }
        return lDoc;
    }

    /**
     * Populate the JMS required fields within the tree
     * 
     * @param aHdrElem The header element
     */
    protected void populateJMSFields( org.w3c.dom.Element aHdrElem )
    {
        // Only elements already present in the template are looked up, not created; each getter
        // yields "" rather than failing.
        String lsName = "JMSCorrelationID";
        org.w3c.dom.Element lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        String lsValue = getJMSCorrelationID();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSDeliveryMode";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSDeliveryMode();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 

        lsName = "JMSDestination";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSDestination();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSExpiration";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSExpiration();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSMessageID";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSMessageID();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSPriority";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSPriority();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSRedelivered";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSRedelivered();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSReplyTo";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSReplyToName();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSTimestamp";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSTimestamp();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
        
        lsName = "JMSType";
        lField = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, lsName );
        lsValue = getJMSType();
        com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lField, lsValue); 
    }
    
    /**
     * Populate the JMS Properties for the tree
     * 
     * @exception GNVException
     */
    protected void populateJMSProperties(org.w3c.dom.Element aHdrElem )
    throws GNVException
    {
        try
        {
            // The JMSX property names come from the connection's metadata, so the action's
            // connection handler must be a javax.jms.Connection.
            javax.jms.Connection lConn = (javax.jms.Connection)getMsgAction().getConnectionHandler();
            javax.jms.ConnectionMetaData lMeta = lConn.getMetaData();
            java.util.Enumeration lEnum = lMeta.getJMSXPropertyNames();

            if (lEnum.hasMoreElements())
            {
               // Only names that already have an element under the JMS subtree are filled.
               org.w3c.dom.Element lJMSElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "JMS" );
               while (lEnum.hasMoreElements() )
               {
                   String lsName = (String)lEnum.nextElement();
                   String lsValue = getMsgProperty(lsName);
                   org.w3c.dom.Element lProp = com.syrorio.b2b.rt.GNVBase.getSubElement(lJMSElem, lsName );
                   if (lProp != null)
                   {
                      com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lProp, lsValue); 
                   }
               }
            }
        }
        catch (javax.jms.JMSException jex)
        {
            throw new GNVJMSException( "rtJMS000226", jex );
        }
        catch (java.lang.NoSuchMethodError ner)
        {
            // If the metadata method is missing at run time, the fallback is logged and the
            // provider's configured JMS property list is used instead.
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000241");
            GNVMsgDebug.printError( lMsg );
            GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
            java.util.Enumeration lEnum = lProvider.getJMSProperties(mMsgAction);
            if (lEnum.hasMoreElements())
            {
               org.w3c.dom.Element lJMSElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "JMS" );
               if (lJMSElem != null)
               {
               while (lEnum.hasMoreElements() )
               {
                   GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                   String lsName = lParam.getName();
                   String lsValue = getMsgProperty(lsName);
                   org.w3c.dom.Element lProp = com.syrorio.b2b.rt.GNVBase.getSubElement(lJMSElem, lsName );
                   if (lProp != null)
                   {
                      com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lProp, lsValue); 
                   }
               }
               }
            }
        }
    }
    
    /**
     * Populate the provider properties for the tree
     * 
     * @exception GNVException
     */
    protected void populateProviderProperties( org.w3c.dom.Element aHdrElem )
    throws GNVException
    {
        // Provider properties come from the provider's own list; only names that already have
        // elements in the PROVIDER subtree are filled.
        java.util.Enumeration lEnum = mMsgAction.getGNVProvider().getProviderProperties();

        if (lEnum.hasMoreElements())
        {
           org.w3c.dom.Element lJMSElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "PROVIDER" );
           while (lEnum.hasMoreElements() )
           {
               GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
               String lsValue = getMsgProperty(lParam.getName());
               org.w3c.dom.Element lProp = com.syrorio.b2b.rt.GNVBase.getSubElement(lJMSElem, lParam.getName() );
               if (lProp != null)
               {
                  com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lProp, lsValue); 
               }
           }
        }
    }
    
    /**
     * Populate the user properties for the tree
     * 
     * @exception GNVException
     */
    protected void populateUserProperties(org.w3c.dom.Element aHdrElem )
    throws GNVException
    {
        // Same as the provider properties, but uses the action's user property list and the USER
        // subtree.
        java.util.Enumeration lEnum = mMsgAction.getGNVProvider().getUserProperties( mMsgAction );

        if (lEnum.hasMoreElements())
        {
           org.w3c.dom.Element lJMSElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "USER" );
           while (lEnum.hasMoreElements() )
           {
               GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
               String lsValue = getMsgProperty(lParam.getName());
               org.w3c.dom.Element lProp = com.syrorio.b2b.rt.GNVBase.getSubElement(lJMSElem, lParam.getName() );
               if (lProp != null)
               {
                  com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lProp, lsValue); 
               }
           }
        }
    }
    
    /**
     * Set the body tree on the MsgBody branch
     * 
     * @exception GNVException
     */
    protected void setBodyDocumentFromMsg()
    throws GNVException
    {
        try
        {
           // getBody builds the element either in a freshly parsed document or in the component's
           // body document; its owner document then replaces the component's body document. A null
           // body leaves the previous document in place.
           if ( isInit() &&
                hasBodyDocument(mMsgAction))
           {
              GNVMsgComponent lComp = mMsgAction.getMsgComponent();
              com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getBodyDocument( mMsgAction, false);
              org.w3c.dom.Element lElem = getBody();
              if (lElem != null)
              {
                 org.w3c.dom.Document lDoc = lElem.getOwnerDocument();
                 lXMLDoc.setDocument( lDoc );
                 lComp.replaceDocument(lXMLDoc);
               }
           }
        }
        catch (com.syrorio.b2b.rt.GNVException gex)
        {
            throw new GNVJMSException( "rtJMS000208", gex );
        }
    }
    
    /**
     * Creates the JMS Message object from the document. Used by the 
     * send actions
     * 
     * @exception GNVException
     */
    public void setMessage()
    throws GNVException
    {
       // Requires init; the header is written first, then the body.
       if (!isInit())
       {
        throw new GNVJMSException( "rtJMS000209" );
       }

       setMsgHeader();
       setMsgBody();
    }
        
    /**
     * Set the body of the message
     * 
     * @exception GNVException
     */
    protected void setMsgBody()
    throws GNVException
    {
         setBodyFromDocument();        
    }

    /**
     * Set the header of the message
     * 
     * @exception GNVException
     */
    protected void setMsgHeader()
    throws GNVException
    {
        try
        {
            // Copies header values from the header document into the message. Each field names the
            // shared parameter through its setX() call and then receives a non-empty value; an
            // empty element leaves the current setting in place.
            GNVMsgComponent lComp = mMsgAction.getMsgComponent();
            com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getHdrDocument( mMsgAction, false);
            org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
            org.w3c.dom.Element lHdrElem = lDoc.getDocumentElement();

            String lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lHdrElem, "JMSCorrelationID");
            GNVMsgParam lParam = setJMSCorrelationID();
            lParam.setMsgWrapper( this );
            if (lsValue != null &&
                lsValue.length() > 0)
            {
               lParam.setValue(lsValue);
            }
 
            lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lHdrElem, "JMSDeliveryMode");
            lParam = setJMSDeliveryMode();
            lParam.setMsgWrapper( this );
            if (lsValue != null &&
                lsValue.length() > 0)
            {
               lParam.setValue(lsValue);
            }
            
            lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lHdrElem, "JMSExpiration");
            lParam = setJMSExpiration();
            lParam.setMsgWrapper( this );
            if (lsValue != null &&
                lsValue.length() > 0)
            {
               // Expiration and priority text must convert to LONG and INTEGER; a conversion
               // failure is rethrown with the offending text in the error.
               try
               {
                  lParam.setValue(lsValue);
               }
               catch(com.syrorio.b2b.rt.GNVException gex)
               {
                  throw new GNVJMSException( "rtJMS000247", new Object[] {lsValue}, gex );
               }
            }

            lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lHdrElem, "JMSPriority");
            lParam = setJMSPriority();
            lParam.setMsgWrapper( this );
            if (lsValue != null &&
                lsValue.length() > 0)
            {
               try
               {
                  lParam.setValue(lsValue);
               }
               catch(com.syrorio.b2b.rt.GNVException gex)
               {
                  throw new GNVJMSException( "rtJMS000248", new Object[]{lsValue}, gex );
               }
            }

            lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lHdrElem, "JMSType");
            lParam = setJMSType();
            lParam.setMsgWrapper( this );
            if (lsValue != null &&
                lsValue.length() > 0)
            {
               lParam.setValue(lsValue);
            }

            // The property subtrees are applied after the standard fields, in the order JMS,
            // provider, user.
            setJMSPropsFromDoc(lHdrElem);
            setProviderPropsFromDoc(lHdrElem);
            setUserPropsFromDoc(lHdrElem);
        }
        catch (com.syrorio.b2b.rt.GNVException gex)
        {
            throw new GNVJMSException( "rtJMS000210", gex );
        }
    }
    
    /**
     * Set the JMS properties for the message
     * 
     * @param aHdrElem The header element
     * @exception GNVException
     */
    protected void setJMSPropsFromDoc( org.w3c.dom.Element aHdrElem )
    throws GNVException
    {
        // Each listed property supplies only its name and type. It is then replaced by the shared
        // parameter, named for that property, so the value flows through setValue's JMSPROPERTY
        // branch.
        GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
        java.util.Enumeration lEnum = lProvider.getJMSProperties(mMsgAction);

        if (lEnum.hasMoreElements())
        {
            org.w3c.dom.Element lJMSElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "JMS" );
            // Without a JMS subtree in the header document, no JMS property is set.
            if (lJMSElem != null)
            {
                while (lEnum.hasMoreElements() )
                {
                   GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                   lParam = setMsgProperty(lParam.getName(), lParam.getType());
                   lParam.setMsgWrapper( this );
                   String lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lJMSElem, lParam.getName() );
                   if (lsValue != null &&
                       lsValue.length() > 0)
                   {
                       lParam.setValue(lsValue);
                   }
                }
            }
        }        
    }
    
    /**
     * Set the Provider properties for the message
     * 
     * @param aHdrElem The header element
     * @exception GNVException
     */
    protected void setProviderPropsFromDoc( org.w3c.dom.Element aHdrElem )
    throws GNVException
    {
        // Same as the JMS properties, but uses the provider property list and the PROVIDER
        // subtree.
        java.util.Enumeration lEnum = mMsgAction.getGNVProvider().getProviderProperties();

        if (lEnum.hasMoreElements())
        {
           org.w3c.dom.Element lProvElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "PROVIDER" );
           if (lProvElem != null)
           {
               while (lEnum.hasMoreElements() )
               {
                  GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                  lParam = setMsgProperty(lParam.getName(), lParam.getType());
                  lParam.setMsgWrapper( this );
                  String lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lProvElem, lParam.getName() );
                  if (lsValue != null &&
                      lsValue.length() > 0)
                  {
                     lParam.setValue(lsValue);
                  }
               }
           }
        }        
   }

    /**
     * Set the user properties for the message
     * 
     * @param aHdrElem The header element
     * @exception GNVException
     */
    protected void setUserPropsFromDoc( org.w3c.dom.Element aHdrElem )
    throws GNVException
    {
        // Same as the JMS properties, but uses the action's user property list and the USER
        // subtree.
        java.util.Enumeration lEnum = mMsgAction.getGNVProvider().getUserProperties( mMsgAction );

        if (lEnum.hasMoreElements())
        {
           org.w3c.dom.Element lUserElem = com.syrorio.b2b.rt.GNVBase.getSubElement(aHdrElem, "USER" );
           if (lUserElem != null)
           {
               while (lEnum.hasMoreElements() )
               {
                  GNVMsgParam lParam = (GNVMsgParam) lEnum.nextElement();
                  lParam = setMsgProperty(lParam.getName(), lParam.getType());
                  lParam.setMsgWrapper( this );
                  String lsValue = com.syrorio.b2b.rt.GNVBase.getSubElementString(lUserElem, lParam.getName() );
                  if (lsValue != null &&
                      lsValue.length() > 0)
                  {
                     lParam.setValue(lsValue);
                  }
               }
           }
        }        
   }
    
    /**
     * Update Receive headers before mapping
     * 
     * @exception GNVException
     */
    public void updateHdrDocument()
    throws GNVException
    {
        // Refreshes the header document in place from the current message, updating only elements
        // already present. JMSCorrelationID, JMSRedelivered and JMSType are not refreshed here.
        GNVMsgComponent lComp = mMsgAction.getMsgComponent();
        com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = lComp.getHdrDocument( mMsgAction, false);
        org.w3c.dom.Document lDoc = lXMLDoc.getDocument();
        org.w3c.dom.Element lHdrElem = lDoc.getDocumentElement();
        
        String lsName = "JMSDeliveryMode";
        String lsValue = getJMSDeliveryMode();
        org.w3c.dom.Element lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }

        lsName = "JMSDestination";
        lsValue = getJMSDestination();
        lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }
        
        lsName = "JMSExpiration";
        lsValue = getJMSExpiration();
        lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }
        
        lsName = "JMSMessageID";
        lsValue = getJMSMessageID();
        lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }
        
        lsName = "JMSPriority";
        lsValue = getJMSPriority();
        lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }
        
        lsName = "JMSReplyTo";
        lsValue = getJMSReplyToName();
        lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }
        
        lsName = "JMSTimestamp";
        lsValue = getJMSTimestamp();
        lChild = com.syrorio.b2b.rt.GNVXMLDocument.getSubElement(lHdrElem, lsName);
        if (lChild != null)
        {
           com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lChild, lsValue);
        }
        
        // The property subtrees are refilled in full through the same methods that
        // populateHdrDocument uses.
        populateJMSProperties(lHdrElem);
        populateProviderProperties(lHdrElem);
        populateUserProperties(lHdrElem);
    }
    
    /**
     * Convert the given XPath expression back to an ECMAScript expr
     *
     * @param aMsgAction The message action that is using this wrapper
     * @param aMsgParam The information about the expression to create
     * @param abIsSource If true this expression is for a mapping source
     * @return The ECMASCript expression
     */
    public String getECMAExpression( GNVMsgAction aMsgAction, GNVMsgParam aMsgParam, boolean abIsSource )
    throws GNVException
    {
        // Builds a call on the root name. For example, for a map field named Amount of type
        // INTEGER, the source form is JMSMESSAGE.getJMSMapField( "Amount", "INTEGER" ) and the
        // target form uses setJMSMapField. Message types other than JMSMap, JMSStream and JMSBytes
        // return null.
        String lsMsgType = aMsgAction.getMsgType();
        String lsExpr = null;
              
        StringBuffer lBuf = new StringBuffer( getRootName() );
        lBuf.append(".");
        
        if (!abIsSource)
        {
            if (lsMsgType.equals("JMSMap"))
            {
                lBuf.append( "setJMSMapField( \"" );
                lBuf.append( aMsgParam.getName() );
                lBuf.append( "\", \"" );
                lBuf.append( aMsgParam.getType() );
                lBuf.append( "\" )" );
                lsExpr = lBuf.toString();
            }
            else if (lsMsgType.equals("JMSStream"))
            {
                lBuf.append( "setJMSStreamField( \"" );
                lBuf.append( aMsgParam.getName() );
                lBuf.append( "\", \"" );
                lBuf.append( aMsgParam.getType() );
                lBuf.append( "\" )" );
                lsExpr = lBuf.toString();
            }
            else if (lsMsgType.equals("JMSBytes"))
            {
               // The Bytes body is a single field, so no name or type is passed.
               lBuf.append( "setJMSBytesBody()" );
               lsExpr = lBuf.toString();
            }
        }
        else
        {
            if (lsMsgType.equals("JMSMap"))
            {
                lBuf.append( "getJMSMapField( \"" );
                lBuf.append( aMsgParam.getName() );
                lBuf.append( "\", \"" );
                lBuf.append( aMsgParam.getType() );
                lBuf.append( "\" )" );
                lsExpr = lBuf.toString();
            }
            else if (lsMsgType.equals("JMSStream"))
            {
                lBuf.append( "getJMSStreamField( \"" );
                lBuf.append( aMsgParam.getName() );
                lBuf.append( "\", \"" );
                lBuf.append( aMsgParam.getType() );
                lBuf.append( "\" )" );
                lsExpr = lBuf.toString();
            }
            else if (lsMsgType.equals("JMSBytes"))
            {
               lBuf.append( "getJMSBytesBody()" );
               lsExpr = lBuf.toString();
            }
        }
        return lsExpr;
    }
    
    /**
     * Return the map name that is represented by the given expression
     * 
     * @param asSourceExpr
     * @return The map name represented by the given expression
     * @throws GNVException If an error occurs
     */
    public String getMapNameFromExpr( String asSourceExpr )
    throws GNVException
    {
       int liIndex;
       int liEndIndex;
       StringBuffer lBuf = new StringBuffer("");

       // Turns a source expression back into a body path: the text between the first two double
       // quotes becomes the element under MSGBODY, so JMSMESSAGE.getJMSMapField( "Amount",
       // "INTEGER" ) gives MSGBODY/Amount. An expression that does not start with the root name,
       // or that calls another method, gives "".
       if (asSourceExpr.startsWith( getRootName() ) )
       {      
          if (asSourceExpr.indexOf("getJMSMapField(") != -1 ||
              asSourceExpr.indexOf("getJMSStreamField(") != -1)
          {
              liIndex = asSourceExpr.indexOf("\"") + 1;
              liEndIndex = asSourceExpr.indexOf("\"", liIndex);
              lBuf.append("MSGBODY");
              lBuf.append("/");
              lBuf.append(asSourceExpr.substring(liIndex, liEndIndex));
          }
          else if (asSourceExpr.indexOf("getJMSBytesBody(") != -1)
          {
             // Bytes expressions map to MSGBODY/BYTESBODY/, with a trailing slash.
             lBuf.append("MSGBODY");
             lBuf.append("/");
             lBuf.append("BYTESBODY");
             lBuf.append("/");
          }
       }
       return lBuf.toString();
   }
    
    /**
     * Return the COBOLMapField for the given expression.
     *
     * @param asDataDescExpr The expression use to get the field 
     * @return The COBOLMapField for the expression
     */
    public GNVCOBOLMapField getField(String asDataDescExpr )
    throws FESI.Exceptions.EcmaScriptException
    {
       GNVMsgAction lAction = null;
       try
       {
          lAction = getMsgAction();
       }
       catch (GNVException ex)
       {
       }
       // The name is looked up in the COBOL record held by the action's copybook helper.
       return lAction.getCopybookHelper().getCobolRecord().getField( asDataDescExpr );
    }
    
    /**
     * Set the size for the Bytes message
     *
     * @param aiValue The size to set
     */
    public void setMessageSize(int aiValue)
    {
    	// Read by setCopybookBody; zero or less makes it write the data area at its own length.
    	miCopybookMessageSize = aiValue;
    }
    
    /**
     * Set the RootName to Default value
     *
     */
    public void setRootNameToDefault()
    {
    	msRootName = JMS_MSG_ROOT_NAME;
    }
    
    /**
     * Get JMS Message Body
     * 
     */
    public String getJMSMsgBody()
    {
       // Picks the reader from the type the provider derives from the message itself, not from the
       // action. Bytes bodies come back whole and encoded, objects through convertObjectToString,
       // and other types through their dump methods; any other type gives "".
       StringBuffer lBodyText = new StringBuffer( "" );
       try
       {
          Message lMsg = getCurrentMsg();
          GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
          String lsType = lProvider.getMsgType(lMsg, null);
          if (lsType.equals("JMSBytes"))
          {                 
             lBodyText.append(getJMSBytesBody());
          }
          else if (lsType.equals("JMSMap"))
          {
             lBodyText.append(getJMSMapBody());
          }
          else if (lsType.equals("JMSObject"))
          {
             Object lObj = getJMSObjectBody();
             lBodyText.append( convertObjectToString(lObj) );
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
           // On failure, a line separator and an error note are appended after whatever text was
           // already built.
           lBodyText.append(System.getProperty("line.separator"));
           lBodyText.append("Error creating string for message body");
       }
       return lBodyText.toString();
    }

    /**
     * Return the message type of the current message. 
     *
     * @return The message type of the current message
     */
    public String getJMSMsgType( )
    {
        String lsMsgType = "";

        try
        {
            if ( isInit() )
            {
            	GNVJMSMsgProviderFactory lProvider = (GNVJMSMsgProviderFactory)mMsgAction.getGNVProvider();
            	// The provider decides the type from the message, with the action's configured
            	// type as its second input.
            	lsMsgType = lProvider.getMsgType(getCurrentMsg(), getMsgAction().getMsgType() );
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000245");
            GNVMsgDebug.printError( lMsg );
        }
        return lsMsgType;
    }
    
    
    
    /**
     * Return the type of JMS Factory that is connected as a String. 
     *
     * @return The type as a String
     */
    public String getJMSFactoryType()
    {
        String lsType = "";

        try
        {
            if ( isInit() )
            {
            	// Returns the provider's type only when initialised; otherwise it returns "", and
            	// failures are logged and also give "".
            	lsType = mMsgAction.getGNVProvider().getProviderType();
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000250");
            GNVMsgDebug.printError( lMsg );
        }
        return lsType;        
    }

    /**
     * Return a field from the JMS Connection MetaData. 
     *
     * @param asField the name of the field to return
     * @return info from MetaData
     */
    public String getJMSMetaDataField(String asField )
    {
    	String lsInfo = "";

        try
        {
            if ( isInit() )
            {
                javax.jms.Connection lConn = (javax.jms.Connection)getMsgAction().getConnectionHandler();
                javax.jms.ConnectionMetaData lMeta = lConn.getMetaData();

                // Matching upper-cases the argument, so "jmsversion" works. The version and
                // provider-version names sit in two separate chains, but any argument can match
                // only one of them; an unknown name leaves "".
                if (asField.toUpperCase().equals(JMSVERSION))
                {
                	lsInfo += lMeta.getJMSVersion();
                }
                else if (asField.toUpperCase().equals(JMSMAJORVERSION))
                {
                	lsInfo += lMeta.getJMSMajorVersion();
                }
                else if (asField.toUpperCase().equals(JMSMINORVERSION))
                {
                	lsInfo += lMeta.getJMSMinorVersion();
                }
                else if (asField.toUpperCase().equals(JMSPROVIDERNAME))
                {
                	lsInfo += lMeta.getJMSProviderName();
                }
                
                if (asField.toUpperCase().equals(JMSPROVIDERVERSION))
                {
                	lsInfo += lMeta.getProviderVersion();
                }
                else if (asField.toUpperCase().equals(JMSMAJORPROVIDERVERSION))
                {
                	lsInfo += lMeta.getProviderMajorVersion();
                }
                else if (asField.toUpperCase().equals(JMSMINORPROVIDERVERSION))
                {
                	lsInfo += lMeta.getProviderMinorVersion();
                }
            }
            else
            {
            	// Without messages, the error text is returned in place of metadata.
            	GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000251");
                lsInfo = lMsg.getText();
                GNVMsgDebug.printError( lMsg );
            }
        }
        catch (Exception ex)
        {
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000252", new Object[]{asField});
            lsInfo = lMsg.getText();
            GNVMsgDebug.printError( lMsg );            
        }
        catch (NoSuchMethodError ner)
        {
            // A metadata method missing at run time returns the error text rather than failing.
            GNVJMSMessage lMsg = new GNVJMSMessage( "rtJMS000253");
            lsInfo = lMsg.getText();
            GNVMsgDebug.printError( lMsg );            
        }
        return lsInfo;
    }
}
