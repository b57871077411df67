package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base abstract class for message provider factories.
 *
 */
public abstract class GNVBaseMsgProviderFactory
{

    /** Name of the attribute whose value is the data type name. */
    public static String TYPE_ATTRIB = "TYPE";
		
    /** Name of the access attribute. */
    public static String ACCESS_ATTRIB = "ACCESS";

    /* Module specific names for messaging providers */
    /** JMS XML message.*/
    public static final String XML_MESSAGE = "XMLText";
	
    /** Copybook type message.*/
    public static final String COPYBOOK_MESSAGE = "Copybook";		

    /** Delimited type message.*/
    public static final String DELIMITED_MESSAGE = "Delimited";

    /** Fixed length type message.*/
    public static final String FIXEDLENGTH_MESSAGE = "FixedLength";

    /** Plain text type message.*/
    public static final String PLAIN_MESSAGE = "Plain";

    /** Indicates this list represents all type objects.*/
    public static final String ALL_MESSAGE_TYPES = "AllTypes";
	
    // Transaction types
    /** Transaction begin marker.*/
    public static final String BEGIN_TRANSACTION = "begin";

    /** Transaction commit marker.*/
    public static final String COMMIT_TRANSACTION = "commit";

    /** Transaction rollback marker.*/
    public static final String ROLLBACK_TRANSACTION = "rollback";

    /** Msg data element to represent the message body.*/
    public static final String MSGBODY_ELEM = "MSGBODY";
	
    /** Name of the type of provider. */
    private String msType = null;

    /** Boolean to hold initialization flag. */
    private boolean mbInitialized = false; 

    /** Holder of message types. */
    protected Vector mMsgTypes = null; 

    /** Uninitialized connection component backup. **/
    private GNVConnectionComponent mConn = null;

    /** Msg wrapper to hold message data. **/
    protected IGNVMsgWrapper mMsgWrapper = null;

    /** Holds the current runtime object factory. **/
    private GNVXObjectFactory mGNVXObjectFactory = null;

    /** Boolean to indicated whether this factory represents a MsgAction type*/
    private boolean mbExecuteAction = false;


    /**
     * Constructor taking the provider type name. Sets up the supported
     * message types.
     *
     * @param providerType  This name of this type of provider.
     */
    protected GNVBaseMsgProviderFactory(String providerType) {
	// The type is stored before initTypesAndWrapper runs, so an override of that hook, called from
	// this constructor before any subclass field initializers have run, can already read
	// getProviderType().
	setProviderType(providerType);

	// Setup supported msg types and appropriate wrapper
	initTypesAndWrapper();
    }

    /**
     * Initialize all msg types along with correct wrapper.
     */
    protected void initTypesAndWrapper() {
	// Base set is XMLText then Copybook in that order; subclasses that override this hook replace
	// the list rather than add to it unless they call super.
	addMsgType(XML_MESSAGE);
	addMsgType(COPYBOOK_MESSAGE);
    }


    /**
     * Called when a GemAction needs an initialized provider.
     *
     * @param conn the uninitialized connection info 
     * @param gnvxFactory a reference to the current used object factory
     */
    public void initProvider(GNVConnectionComponent conn,
			     GNVXObjectFactory gnvxFactory) throws GNVException { 
	// Set object factory
	setGNVXObjectFactory(gnvxFactory);

	// Backup object for further connection info
	setConn(conn); 
    }

    /**
     * Method to add a message type to our message type holder.
     *
     * @param msgType the name of our message type to add
     */
    protected void addMsgType(String msgType) { 
	// The holder is created lazily, so getMsgTypes must treat a null vector as no types.
	if (mMsgTypes == null) {
	    mMsgTypes = new Vector();
	}

	// Check for duplicates before adding
	if (mMsgTypes.contains(msgType)) { 
	    // A duplicate is reported and dropped, so each type name appears at most once and the
	    // first insertion order is kept.
	    GNVMsgDebug.printError(new GNVMsgMessage("rtMSG000901", new Object[] {msgType}));
	} else { 
	    // Add message to holder
	    mMsgTypes.addElement(msgType);
	}
    }

   
    /**
     * Gets the providerType.
     *
     * @return Returns a String
     */
    public String getProviderType() {
	return msType;
    }

    /**
     * Sets the providerType.
     *
     * @param msType The providerType to set
     */
    protected void setProviderType(String msType) {
	this.msType = msType;
    }

    /**
     * Returns a connection parameter.
     *
     * @param name name of our parameter
     * @return String the parameter value
     */
    protected String getConnParam(String name) {
	// Requires initProvider or setConn to have run first; with no connection set this dereferences
	// null. A missing variable becomes "", so callers never see null.
	String retVal = mConn.getVar(name); 
	if (retVal == null) { 
	    retVal = "";
	}

	// Strip surrounding whitespace from the connection field
        retVal = retVal.trim();
	return retVal;
    }

    /**
     * Sets the conn params..
     *
     * @param conn .
     */
    protected void setConn(GNVConnectionComponent conn) {
	mConn = conn;
    }


    /**
     * Returns implemented types of messages.
     *
     * @return Enumeration of message types
     */
    public Enumeration getMsgTypes() { 
	// Starts from an empty enumeration so callers get no types rather than null when nothing was
	// added.
	Enumeration retVal = GNVEnum.getEnum();
	if (mMsgTypes != null) { 
	    retVal = GNVEnum.getEnum(mMsgTypes.elements());
	}
	return retVal;
    }
	
    /**
     * Returns the supported connection types.
     *
     * @return Enumeration containing the connection types
     */
    public abstract Enumeration getConnectionTypes();

    /**
     * Returns a Enumeration of <code>GNVMsgParams</code> representing our 
     * user properties for a particular action object.
     *
     * @param action object representing our base action
     * @return Enumeration a list of user properties.
     * @exception GNVException general exception
     */
    public Enumeration getUserProperties(GNVMsgAction action)
	throws GNVException { 

	// Properties are searched under the whole message element, not under the header element found
	// below, which is fetched but not used for the lookup.
	Element msgEle = action.getMsgElement();
 
	// We need the header element to grab user properties
	Element hdrEle = (Element)GNVXMLDocument.findDescendentNode(msgEle, 
									  "MSGHEADER");

	// Holder for more then one user property
	Vector mParams = new Vector();

	Element propsEle = (Element)GNVXMLDocument.findDescendentNode(msgEle, 
									    "MSGHDRPROPS");
			
	// With no property container the result is an empty enumeration, never null.
	if (propsEle != null) {
	    NodeList propEleList = propsEle.getElementsByTagName("MSGHDRPROP");
					
	    // Extract all header information
	    if (propEleList.getLength() > 0) { 
		for(int j = 0; j < propEleList.getLength(); j++) {
		    // Init values
		    Element prop = (Element)propEleList.item(j);
		    // Each property contributes its NAME child text and its TYPE attribute; a property
		    // without a TYPE attribute yields an empty type string, which is how the DOM reports
		    // an absent attribute.
		    String name = GNVBase.getSubElementString(prop,
							      "NAME");
		    String dataType = prop.getAttribute(TYPE_ATTRIB);
		    mParams.addElement(new GNVMsgParam(name, dataType));
		} 
	    } 
	}

	return GNVEnum.getEnum(mParams.elements());
    }

    /**
     * Returns the connection property for transaction mode indicates
     * that we will use transactions.
     *
     * @return String the transaction mode => true, false, xa etc.
     */
    protected String getTransactionMode() {
	String trans = "false";
	// Matching here ignores case, unlike isNoTrans, isLocalTrans and isXATrans, which compare
	// exactly; "TRUE" counts as true here but isLocalTrans returns false for it.
	String mode = getConnParam("Transacted");
	if (mode.equalsIgnoreCase("true")) {
	    if (!isExecuteAction()) {
		trans = "true";
	    } else {
		// Execute actions do not use transactions
		trans = "false";
	    }
	} else if (mode.equalsIgnoreCase("false")) { 
	    trans = "false";
	} else {
	    // Any other value, such as XA or an empty string, is passed through unchanged for
	    // non-execute actions; execute actions always get "false".
	    if (isExecuteAction()) {
		// we should always not have transactions for Execute
		trans = "false";
	    } else {
		trans = mode;
	    }
	}
	return trans;
    }
	
    /**
     * Indicates we will not use any transactions.
     *
     * @return boolean true => no transactions
     */
    public boolean isNoTrans() { 
	boolean retVal = false;
	String mode = getConnParam("Transacted");
	// Case-sensitive and trimmed by getConnParam, so " false " matches but "False" does not.
	if ("false".equals(mode)) {
	    retVal = true;
	}
	return retVal;
    }
	
    /**
     * Indicates we will use local transactions.
     *
     * @return boolean true => use transacted mode
     */
    public boolean isLocalTrans() { 
	boolean retVal = false;
	String mode = getConnParam("Transacted");
	if ("true".equals(mode)) {
	    retVal = true;
	}
	return retVal;
    }
	
    /**
     * Indicates we will use XA transaction mode.
     *
     * @return boolean xa transaction
     */
    public boolean isXATrans() { 
	boolean retVal = false;
	String mode = getConnParam("Transacted");
	// Only the exact uppercase "XA" matches; "xa" returns false.
	if ("XA".equals(mode)) {
	    retVal = true;
	}
	return retVal;
    }
	
    /**
     * Returns a Enumeration of <code>GNVMsgParams</code> representing our 
     * provider properties.
     *
     * @return Enumeration a list of provider properties.
     * @exception GNVException throws a general exception if connection 
     * creation is unsuccessful.
     */
    public abstract Enumeration getProviderProperties() throws GNVException;

    /**
     * Returns the resource bundle associated with our provider.
     *
     * @return GNVResourceBundle resource bundle
     */
    protected abstract GNVResourceBundle getBundle();
	
  
    /**
     * Returns a boolean indicating whether we have 
     * this message provider initialized.
     *
     * @return boolean true when initialized o/w false
     */
    public boolean isInitialized() { 
	return mbInitialized;
    }

    /**
     * Method to set the initialization flag.
     *
     */
    protected void setInitialized(boolean value) { 
	mbInitialized = value;
    }

	
    /**
     * Return the message wrapper used to read in the current message.
     *
     * @return IGNVMsgWrapper current wrapper
     */
    public IGNVMsgWrapper getMsgWrapper() { 
	return mMsgWrapper;
    }

    /** Return the current gnvxm object factory **/
    protected GNVXObjectFactory getGNVXObjectFactory() { 
	return mGNVXObjectFactory;
    }

    /** Method to set the object factory **/
    protected void setGNVXObjectFactory(GNVXObjectFactory factory) { 
	mGNVXObjectFactory = factory;
    }

    /**
     * Returns an enumeration of our jms reserved names used to prevent <code>
     * GemActions</code> from using invalid aliases
     * @return Enumeration empty if no reserved names or enumeration of names
     */
    public abstract Enumeration getReservedNames();

    /**
     * Returns the type name of the connection chosen.  For
     * example, Manual
     *
     * @return String type name for connection type
     */
    protected String getConnectionTypeName() { 
	String type = "";
	// Safe before initProvider: with no connection the type name is "".
	if (mConn != null) { 
	    type = mConn.getConnectionType();
	}
	return type;
    }

    /**
     * Returns a vector of Node values that represent a list of elements
     * that should not be processed in an execute message call <code>
     * GNVExecuteMsgAction</code>.  In most cases, these Element values
     * are present for administrative purposes only and should not be converted
     * to data for execution.   
     *
     * @return Vector 0 one or more element names that should be excluded
     */
    public abstract Vector getMsgBodyDocsToHideList();

    /**
     * Indicates whether this factory is an <code>GNVExecuteMsgAction</code>
     * type.
     *
     * @return boolean true means it is, o/w false
     */
    public boolean isExecuteAction() {
	return mbExecuteAction;
    }

    /**
     * Indicates to this factory whether it represents an <code>
     * GNVExecuteMsgAction</code> type.  Please only set this value
     * AFTER an <code>GNVExecuteMsgAction</code> is constructed.
     *
     * @param isExecuteAction indicates whether factory is representing
     * an <code>GNVExecuteMsgAction</code> 
     */
    public void setExecuteActionFlag(boolean isExecuteAction) {
	// Read by getTransactionMode, so it must be set before transaction mode is queried for an
	// execute action.
	mbExecuteAction = isExecuteAction;
    }


}
