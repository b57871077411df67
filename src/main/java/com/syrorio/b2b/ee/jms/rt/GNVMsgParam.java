package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a parameter used on a message mapped to a JMS
 * destination.
 */
public class GNVMsgParam {
	/**
	 * Type for Boolean values
	 */
	public static final String BOOLEAN_TYPE = "BOOLEAN";

	/**
	 * Type for byte values
	 */
	public static final String BYTE_TYPE = "BYTE";

	/**
	 * Type for byte array values
	 */
	public static final String BYTES_TYPE = "BYTES";

	/**
	 * Type for character values
	 */
	public static final String CHAR_TYPE = "CHAR";

	/**
	 * Type for double values
	 */
	public static final String DOUBLE_TYPE = "DOUBLE";

	/**
	 * Type for float values
	 */
	public static final String FLOAT_TYPE = "FLOAT";

	/**
	 * Type for integer values
	 */
	public static final String INTEGER_TYPE = "INTEGER";

	/**
	 * Type for long values
	 */
	public static final String LONG_TYPE = "LONG";

	/**
	 * Type for short values
	 */
	public static final String SHORT_TYPE = "SHORT";

	/**
	 * Type for string values
	 */
	public static final String STRING_TYPE = "STRING";

	/**
	 * Type for body values
	 */
	public static final String BODY_TYPE = "BODY";

	/**
	 * Type for comment values
	 */
	public static final String COMMENT_TYPE = "COMMENT";

	/**
	 * Type of a parameter whose type has not been set
	 */
	public static final String UNKNOWN_TYPE = "Unknown";

	/**
	 * Read/Write access type
	 */
	public static final int RW = 0; 

	/**
	 * Read Only access type
	 */
	public static final int RO = 1; 

	/**
	 * Write Only access type
	 */
	public static final int WO = 2; 

	/**
	 * No access type
	 */
	public static final int NONE = 3;

	/**
	 * Access type string for Read/Write
	 */
	public static String READWRITE = "READWRITE";

	/**
	 * Access type string for Read Only
	 */
	public static String READONLY = "READONLY";

	/**
	 * Access type string for Write Only
	 */
	public static String WRITEONLY = "WRITEONLY";

	/**
	 * Access type string for No access
	 */
	public static String NOACCESS = "NOACCESS";

	/**
	 * Receives the value after each successful setValue; only the wrapper constructor and
	 * setMsgWrapper set it, so the name-based constructors leave it null.
	 */
	private IGNVMsgWrapper mWrapper = null;

	private String msName = null;

	private String msType = UNKNOWN_TYPE;

	/**
	 * Holds the converted, type-checked form of the value; mInputValue keeps the value exactly as
	 * the caller passed it.
	 */
	private Object mValue = null;
	
    private Object mInputValue = null;
		
	/**
	 * Defaults to read/write; only the constructors taking an access argument change it, as
	 * setAccess is private.
	 */
	private int miAccess = RW;

	/**
	 * Constructor that sets the message wrapper.
	 * 
	 * @param msgWrapper
	 *            IGNVMsgWrapper
	 */
	public GNVMsgParam(IGNVMsgWrapper msgWrapper) {
		mWrapper = msgWrapper;
	}

	/**
	 * Constructor that create a parameter with a name and an access.
	 * 
	 * @param name
	 *            java.lang.String
	 * @param access
	 *            int
	 * @exception GNVException
	 */
	public GNVMsgParam(String name, int access) throws GNVException {
		// Name only, so the type is STRING before the access is applied.
		this(name);
		setAccess(access);
	}

	/**
	 * Constructor that creates a string parameter with read/write access.
	 * 
	 * @param name
	 *            java.lang.String
	 * @exception GNVException
	 */
	public GNVMsgParam(String name) throws GNVException {
		// Every parameter made through this constructor starts as STRING, never as the Unknown
		// default.
		setName(name);
		setType(STRING_TYPE);
	}

	/**
	 * Constructor that creates a parameter with a name, a type and an access.
	 * 
	 * @param name
	 *            java.lang.String
	 * @param type
	 *            java.lang.String
	 * @param access
	 *            int
	 */
	public GNVMsgParam(String name, String type, int access)
			throws GNVException {
		this(name, type);
		setAccess(access);
	}

	/**
	 * Constructor that creates a parameter with a name and a type.
	 * 
	 * @param name
	 *            java.lang.String
	 * @param type
	 *            java.lang.String
	 */
	public GNVMsgParam(String name, String type) throws GNVException {
		setName(name);
		setType(type);
	}

	/**
	 * Constructor that creates a parameter with a name, a type and a value.
	 * 
	 * @param name
	 *            java.lang.String
	 * @param type
	 *            java.lang.String
	 * @param value
	 *            java.lang.String
	 */
	public GNVMsgParam(String name, String type, String value)
			throws GNVException {
		setName(name);
		setType(type);
		// No message wrapper is set by this constructor, so the value is converted to text
		// without a script scope.
		validateAndSet(value);
	}

	/**
	 * Gets the name of this message parameter.
	 * 
	 * @return java.lang.String - the name of this parameter.
	 */
	public String getName() {
		return msName;
	}

	/**
	 * Gets the type of this message parameter.
	 * 
	 * @return java.lang.String
	 */
	public String getType() {
		return msType;
	}

	/**
	 * Gets the value of this message parameter as an Object.
	 * 
	 * @return java.lang.Object - the value of this parameter as an object
	 */
	public Object getValue() {
		return mValue;
	}
	
	public Object getInputValue() {
	
	    return mInputValue;
		
	}
	
	/**
	 * Set the name for this message parameter.
	 * 
	 * @param name
	 *            java.lang.String
	 */
	public void setName(String name) {
		msName = name;
	}

	/**
	 * Sets the Message Wrapper associated with this message parameter so the
	 * message parameter can reset its value in the JMS message when the value
	 * of the message parameter is modified.
	 * 
	 * @param wrapper
	 *            IGNVMsgWrapper
	 */
	public void setMsgWrapper(IGNVMsgWrapper wrapper) {
		mWrapper = wrapper;
	}

	/**
	 * Set the type for this message parameter.
	 * 
	 * @param type
	 *            java.lang.String
	 */
	public void setType(String type) throws GNVException {
		// Matching ignores case, but the stored type is always upper case; a null type throws
		// NullPointerException here.
		String typeToUpper = type.toUpperCase();

		// COMMENT is not accepted here, so the COMMENT branch in validateAndSet is reachable only
		// if msType is set by other means.
		if (typeToUpper.equals(GNVMsgParam.BOOLEAN_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.BYTE_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.BYTES_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.CHAR_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.DOUBLE_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.FLOAT_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.INTEGER_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.LONG_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.SHORT_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.STRING_TYPE))
			msType = typeToUpper;
		else if (typeToUpper.equals(GNVMsgParam.BODY_TYPE))
			msType = typeToUpper;
		else
			throw new GNVMsgException("rtMSG000501", new Object[] { type });
	}

	/**
	 * Is valid type.
	 * 
	 * @param type
	 *            java.lang.String
	 * @return boolean
	 */
	public static boolean isValidType(String type) {
		// Must stay in step with setType: the same eleven types, COMMENT excluded.
		String typeToUpper = type.toUpperCase();

		boolean valid = false;
		if (typeToUpper.equals(GNVMsgParam.BOOLEAN_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.BYTE_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.BYTES_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.CHAR_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.DOUBLE_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.FLOAT_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.INTEGER_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.LONG_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.SHORT_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.STRING_TYPE))
			valid = true;
		else if (typeToUpper.equals(GNVMsgParam.BODY_TYPE))
			valid = true;

		return valid;
	}

	/**
	 * Set the value of this message parameter as an Object.
	 * 
	 * @param value
	 *            java.lang.Object
	 */
	public void setValue(Object value) throws GNVException {

		try {
			// The old converted value is cleared first, so after a failed conversion getValue
			// returns null while getInputValue still holds the rejected input.
			mValue = null;
			mInputValue = value;
			validateAndSet(value);
			// The wrapper gets the raw input, not the converted mValue, and only after conversion
			// has succeeded.
			mWrapper.setValue(value);

		} catch (GNVException e) {
			// A null value that fails here will throw NullPointerException from toString before
			// this wrap.
			throw new GNVMsgException("rtMSG000502",
					new Object[] { value.toString() }, e);
		}
	}

	private GNVActionComponent getComponent() throws GNVException {
		return mWrapper.getMsgAction().getComponent();
	}

	/**
	 * Validate and set.
	 * 
	 * @param value
	 *            java.lang.Object
	 * @exception GNVException
	 */
	public void validateAndSet(Object value) throws GNVException {
		// A null string from objectToString leaves mValue unchanged, null when it comes through
		// setValue.
		String paramType = getType();		
		try {
			String sVal = (mWrapper == null) ? convertObjectToString(value)
					: GNVXObject.objectToString(value, getComponent()
							.getScriptScope());

			if (sVal != null) {
				if (paramType.equals(BOOLEAN_TYPE))
					mValue = new Boolean(sVal);
				else if (paramType.equals(BYTE_TYPE))
					mValue = new Byte(sVal);
				else if (paramType.equals(BYTES_TYPE)) {
					// A byte array is stored as is; anything else is read as base64 text, so the
					// string "AQI=" becomes the bytes 1 and 2.
					if (value instanceof byte[]) {
						mValue = value;
					} else {
						mValue = GNVJDBCStatementAction.base64Decode(sVal);
					}
				} else if (paramType.equals(CHAR_TYPE))
					mValue = new Character(sVal.charAt(0));
				else if (paramType.equals(DOUBLE_TYPE))
					mValue = new Double(sVal);
				else if (paramType.equals(FLOAT_TYPE))
					mValue = new Float(sVal);
				else if (paramType.equals(INTEGER_TYPE))
					mValue = new Integer(sVal);
				else if (paramType.equals(LONG_TYPE))
					mValue = new Long(sVal);
				else if (paramType.equals(SHORT_TYPE))
					mValue = new Short(sVal);
				else if (paramType.equals(STRING_TYPE))
					mValue = new String(sVal);
				else if (paramType.equals(COMMENT_TYPE))
					mValue = value;
				else if (paramType.equals(BODY_TYPE))
					mValue = value;
				else
					throw new GNVMsgException("rtMSG000503",
							new Object[] { paramType });
			}

		} catch (NumberFormatException e) {
			// Bad numeric text such as "12x" for INTEGER, and out-of-range text such as "300" for
			// BYTE, end up here.
			throw new GNVMsgException("rtMSG000503",
					new Object[] { paramType }, e);
		} catch (GNVException e) {
			// This catch also receives the GNVMsgException thrown above for an unknown type, so
			// that error is wrapped a second time.
			throw new GNVMsgException(
					"rtMSG @TODO EVD: Error getting script scope", e);
		} catch (Exception ee) {
			throw new GNVMsgException(
					"rtMSG @TODO EVD: Unknown error validating", ee);
		}

	}

	/**
	 * Convert and java.lang.Object to a java.lang.String.
	 * 
	 * @param obj
	 *            java.lang.Object
	 * @return java.lang.String
	 */
	public String convertObjectToString(Object obj) {
		String resultVal = null;

		// Nodes and node lists give their text content; every other object uses toString, so a
		// null obj throws.
		if (obj instanceof Node) {
			// deal with a node
			resultVal = GNVXMLDocument.getNodeStringValue((Node) obj);
		} else if (obj instanceof NodeList) {
			// Use the value of the first node in the list
			NodeList nl = (NodeList) obj;
			// An empty list leaves the result null.
			if (nl.getLength() >= 1) {
				Node n = nl.item(0);
				// Element and Attr take their text through the helper; other node kinds use
				// getNodeValue, which may be null.
				if ((n instanceof Element) || (n instanceof Attr)) {
					resultVal = GNVXMLDocument.getNodeStringValue(n);
				} else {
					resultVal = n.getNodeValue();
				}
			}
		} else {
			resultVal = obj.toString();
		}

		return resultVal;
	}

	/**
	 * Gets the access for this message parameter as an integer
	 * 
	 * @return int
	 */
	public int getAccess() {
		return miAccess;
	}

	/**
	 * Set the access for this message parameter to one of the GNVMsgParam
	 * access types.
	 * 
	 * @param access
	 *            int - one of RW, RO, WO, NONE
	 */
	private void setAccess(int access) {
		miAccess = access;
	}

	/**
	 * Gets the access for this message parameter as an String
	 * 
	 * @return String - one of GNVMsgParam (READWRITE, READONLY, WRITEONLY,
	 *         NOACCESS)
	 */
	public String getAccessString() {
		String ret = null;

		// Returns null for any value outside RW, RO, WO and NONE.
		if (miAccess == RW)
			ret = READWRITE;
		else if (miAccess == RO)
			ret = READONLY;
		else if (miAccess == WO)
			ret = WRITEONLY;
		else if (miAccess == NONE)
			ret = NOACCESS;

		return ret;
	}

	/**
	 * Returns access type Integer associated with the Access type String.
	 * 
	 * @param access
	 *            String - one of GNVMsgParam (READWRITE, READONLY, WRITEONLY,
	 *            NOACCESS)
	 * @return int - one of RW, RO, WO, NONE, or -1 if unknown
	 */
	public static int getAccessInt(String access) {
		int ret = -1;

		// Matching is case-sensitive, and a null argument throws NullPointerException.
		if (access.equals(READWRITE))
			ret = RW;
		else if (access.equals(READONLY))
			ret = RO;
		else if (access.equals(WRITEONLY))
			ret = WO;
		else if (access.equals(NOACCESS))
			ret = NONE;

		return ret;
	}
}
