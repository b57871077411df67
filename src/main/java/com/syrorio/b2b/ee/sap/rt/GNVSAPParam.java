package com.syrorio.b2b.ee.sap.rt;

import FESI.Data.ESArrayWrapper;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An object representing a BAPI parameter. Each parameter includes the following:
 * <br>
 * <ul>
 * <li> Name
 * <li> SAP Locator Type
 * <li> SAP Locator Name
 * <li> Type
 * <li> Length (optional)
 * <li> Optional (optional)
 * <li> Default (optional)
 * <li> Access (optional)
 * </ul>
 */

public class GNVSAPParam
{
	// Parameter names
	public static final String SAPNAME_ATTRIB		= "SAPNAME";
	public static final String TYPE_ATTRIB 			= "TYPE";
	public static final String LENGTH_ATTRIB		= "LENGTH";
	public static final String OPTIONAL_ATTRIB		= "OPTIONAL";
	public static final String DEFAULT_ATTRIB 		= "DEFAULT";
	public static final String ACCESS_ATTRIB 		= "ACCESS";
	public static final String DESC_ATTRIB			= "DESC";
	public static final String DECIMAL_ATTRIB		= "DECIMALS";
	public static final String XMLNAME_ATTRIB		= "XMLNAME";
	public static final String CLASS_NAME_ATTRIB	= "CLASSNAME";
	public static final String INT_LENGTH_ATTRIB	= "INTLENGTH";

	// Field types - notice xstring is not accepted by setType and is handled like bytes
	public static final String BCD_TYPE					= "BCD";
	public static final String BYTES_TYPE				= "BYTES";
	public static final String CHAR_TYPE				= "CHAR";
	public static final String DATE_TYPE				= "DATE";
	public static final String FLOAT_TYPE				= "FLOAT";
	public static final String INT_TYPE					= "INT";
	public static final String INT1_TYPE				= "INT1";
	public static final String INT2_TYPE				= "INT2";
	public static final String NUM_TYPE					= "NUM";
	public static final String STRUCTURE_TYPE			= "STRUCTURE";
	public static final String STRING_TYPE				= "STRING";
	public static final String XSTRING_TYPE				= "XSTRING";
	public static final String TABLE_TYPE				= "TABLE";
	public static final String TIME_TYPE				= "TIME";
	public static final String INVALID_TYPE				= "INVALID";
	public static final String XML_TYPE					= "XML";

	// SAP locator types
	public static final String SAP_SIMPLE_IMPORT		= "SAPSIMPLEIMPORT";
	public static final String SAP_SIMPLE_EXPORT		= "SAPSIMPLEEXPORT";
	public static final String SAP_STRUCT_IMPORT		= "SAPSTRUCTIMPORT";
	public static final String SAP_STRUCT_EXPORT 		= "SAPSTRUCTEXPORT";
	public static final String SAP_TABLE				= "SAPTABLE";

	// Field access
	public static final int RW					= 0;
	public static final int RO					= 1;
	public static final int WO					= 2;
	public static final int NONE				= 3;	// No access

	/**
	 * These names are not final, so reassigning one changes what getAccessString returns and what
	 * getAccessInt accepts.
	 */
	public static String READWRITE				= "READWRITE";
	public static String READONLY				= "READONLY";
	public static String WRITEONLY				= "WRITEONLY";
	public static String NOACCESS				= "NOACCESS";


	// The BAPI wrapper this parameter is a member of
	private IGNVSAPWrapper mWrapper = null;

	// Parameter name
	private String msName = null;

	// SAP Locator Type and name
	private String msSAPLocatorType = null;
	private String msSAPLocatorName = null;

	// Parameter type
	private String mszType = INVALID_TYPE;

	// Length
	private int miLength = 0;

	// Whether this param is optional or not
	private boolean mbOptional = false;

	// Default value (optional)
	private String msDefault = null;

	// The Object mappings for BAPI
	private Object mValue = null;

	// Field access
	private int miAccess = RW;

	/**
	 * Leaves the type INVALID until setType is called, so validateAndSet would reject any non-null
	 * value until then.
	 */
	public GNVSAPParam ( IGNVSAPWrapper Wrapper )
	{
		// Initiailize
		mWrapper = Wrapper;
	}

	/**
	 * Constructor for a new parameter.<br>
	 * @param	String Name - Name of this parameter.
	 * @param	String Type - Indicates the type of parameter this parameter is.<br>
	 * 			Only the following types are supported:<br>
	 *			- BCD<br>
 	 *			- BYTES<br>
 	 *			- CHAR<br>
 	 *			- DATE<br>
 	 *			- FLOAT<br>
 	 *			- INT<br>
 	 *			- INT1<br>
 	 *			- INT2<br>
 	 *			- INVALID<br>
 	 *			- NUM	-- ALSO USED BY SAP_SIMPLE_IMPORT<br>
 	 *			- STRUCTURE <br>
 	 *			- STRING<br>
 	 *			- TABLE<br>
 	 *			- TIME<br>
	 * @param	String Value - The value of this parameter.
	 * @exception excepstions as appropriate.
	 */
	public GNVSAPParam ( String Name, String Type, String Value )
		throws GNVException
	{
		// Initialize values...
		setName ( Name );
		// setType runs before validateAndSet because the conversion branches on the stored type;
		// an unknown type throws before any value is set.
		setType ( Type );
		validateAndSet( Value );
	}

	/**
	 * Constructor for a new parameter.<br>
	 * @param	String Name - Name of this parameter.
	 * @param	String Type - Indicates the type of parameter this parameter is.
	 * @param	int	length - not used
	 * @param	String Value - The value of this parameter.
	 * @exception excepstions as appropriate.
	 */
	public GNVSAPParam ( String name, String type, int length, String value )
		throws GNVException
	{
		// Initialize values
		setName ( name );
		setType ( type );		// throws exception if not valid type
		validateAndSet( value );	// throws exception if not valid value
	}

	/**
	 * Returns the name of this parameter object.
	 * @return String Name - The name of this parameter object.
	 */
	public String getName ()
	{
		return ( msName );
	}

	/**
	 * Returns the SAP locator type of this parameter object.
	 * @return String sapLocatorType - The SAP locator type of this parameter object.
	 */
	public String getSAPLocatorType ()
	{
		return ( msSAPLocatorType );
	}

	/**
	 * Returns the SAP locator name of this parameter object.
	 * @return String sapLocatorName - The SAP locator name of this parameter object.
	 */
	public String getSAPLocatorName ()
	{
		return ( msSAPLocatorName );
	}

	/**
	 * Returns the type of this parameter object.
	 * @return String Type - The type of this parameter object.
	 */
	public String getType ()
	{
		return ( mszType );
	}

	/**
	 * Returns the value of this parameter object.
	 * @return Object Value - The value of this parameter object.
	 */
	public Object getValue ()
	{
		return ( mValue );
	}

	/**
	 * Assigns the name of the parameter object.
	 * @param	String Name - Set the name of the parameter object.
	 */
	public void setName ( String s )
	{
		msName = s;
	}

	/**
	 * Assign the SAP locator type of the parameter object.
	 * @param SAPLocatorType.
	 */
	public void setSAPLocatorType ( String s )
	{
		msSAPLocatorType = s;
	}


	/**
	 * Assign the SAP locator name of this parameter object.
	 * @param SAPLocatorName.
	 */
	public void setSAPLocatorName ( String s )
	{
		msSAPLocatorName = s;
	}


	public void setSAPWrapper ( IGNVSAPWrapper ioWrapper )
	{
		mWrapper = ioWrapper;
	}

	/**
	 * Assigns the type of the parameter object.
	 * @param	String Type - Indicates the type of parameter this parameter is.
	 * @exception	GNVException thrown for non-valid types.
	 */
	public void setType ( String s )
		throws GNVException
	{
		// s must not be null. The stored type is the uppercased form; the table and structure
		// markers set by the wrapper's ...WithXML methods are kept as given.
		String upper = s.toUpperCase();

		if ( s.equals ( GNVSAPParam.BCD_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.BYTES_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.CHAR_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.DATE_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.FLOAT_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.INT_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.INT1_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.INT2_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.INVALID_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.NUM_TYPE ) )		// SAP_SIMPLE_IMPORT
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.STRUCTURE_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.STRING_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.TABLE_TYPE ) )
			mszType = upper;
		else if ( upper.equals ( GNVSAPParam.TIME_TYPE ) )
			mszType = upper;
		else if ( s.equals ( SAP_TABLE ) || s.equals ( SAP_STRUCT_IMPORT ) || s.equals ( SAP_STRUCT_EXPORT ) )
			mszType = s;
		else
			throw new GNVSAPException ( "rtSAP000701", new Object[] { s } );
	}

	/**
	 * Same accepted set as setType, but returns false instead of throwing; a null argument still
	 * throws NullPointerException.
	 */
	public static boolean isValidType ( String s )
	{
		boolean ok = false;
		String upper = s.toUpperCase ();

		if ( s.equals ( GNVSAPParam.BCD_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.BYTES_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.CHAR_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.DATE_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.FLOAT_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.INT_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.INT1_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.INT2_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.INVALID_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.NUM_TYPE ) )		// SAP_SIMPLE_IMPORT
			ok = true;
		else if ( upper.equals ( GNVSAPParam.STRUCTURE_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.STRING_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.TABLE_TYPE ) )
			ok = true;
		else if ( upper.equals ( GNVSAPParam.TIME_TYPE ) )
			ok = true;

		return ok;
	}

	/**
	 * Assigns the value of this parameter and passes it on to the wrapper.
	 * @param	Object Value - The value of this parameter.
	 * @exception GNVException - Thrown if the value is not valid for the parameter type.
	 */
	public void setValue (Object value)
		throws GNVException
	{
		// The param value is cleared first so that a failed conversion does not leave the previous
		// value in place; the wrapper is only updated after a successful conversion.
		try
		{
			// reset the value on the param
			mValue = null;
			validateAndSet ( value );
			// set the same value on the wrapper
			mWrapper.setValue ( value );
		}
		catch ( GNVException e )
		{
			// value.toString() is evaluated here, so a null value reaching this catch throws
			// NullPointerException instead of the wrapped exception.
			throw new GNVSAPException ( "rtSAP000702", new Object[] { value.toString () }, e );
		}
	}

	/**
	 * Requires a wrapper whose SAP action is set.
	 */
	private GNVActionComponent getComponent()
		throws GNVException
	{
		return mWrapper.getSAPAction().getComponent();
	}

	public void validateAndSet (Object value)
		throws GNVException
	{
		String szType = getType ();

		try
		{
			// convert XML nodes to their string value
			Object arg0 = convertObjectToString ( value );

			// A null value, or a NodeList with no items, leaves mValue untouched, so setValue
			// clears it to null before calling here.
			if ( arg0 != null )
			{
				// the wrapper expects the field set as a string
				if ( mWrapper != null && mWrapper.isFieldSetAsString() )
				{
					mValue = arg0;
				}
				else if ( szType.equals ( BCD_TYPE ) )
				{
					if ( arg0 instanceof BigDecimal )
						mValue = arg0;
					else
						mValue = new BigDecimal ( arg0.toString() );
				}
				else if ( szType.equals ( BYTES_TYPE ) )
				{
					if ( arg0 instanceof ESArrayWrapper )
						mValue = ((ESArrayWrapper)arg0).toJavaObject();
					else if ( arg0 instanceof byte[] )
						mValue = arg0;
					else
						mValue = arg0.toString().getBytes();
				}
				else if ( szType.equals ( CHAR_TYPE ) )
				{
					mValue = new String ( arg0.toString() );
				}
				else if ( szType.equals ( DATE_TYPE ) )
				{
					if ( arg0 instanceof java.util.Date )
					{
						mValue = arg0;
					}
					else
					{
						try
						{
							// The default date format is narrowed to yyyyMMdd, so "20240131"
							// parses to January 31; a parse failure falls through to the catch
							// below.
							SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance();
							df.applyPattern ( "yyyyMMdd" );
							mValue = df.parse ( arg0.toString() );
						}
						catch ( Exception e )
						{
							// Reached only when the yyyyMMdd parse fails; a non-String value here
							// throws ClassCastException, which the outer catch turns into
							// rtSAP000703 like any other conversion failure.
							mValue = new java.util.Date ( ((String)arg0) );
						}
					}
				}
				else if ( szType.equals ( FLOAT_TYPE ) )
				{
					if ( arg0 instanceof Double )
						mValue = arg0;
					else
						mValue = new Double ( arg0 .toString() );
				}
				else if ( szType.equals ( INT_TYPE ) )
				{
					if ( arg0 instanceof Integer )
						mValue = arg0;
					else
						mValue = new Integer ( arg0.toString() );
				}
				else if ( szType.equals ( INT1_TYPE ) )
				{
					// note: special case - should not validate for mWrapper due to stateless case
					if ( mWrapper == null )
						mValue = new Byte ( arg0.toString() );
					else if ( arg0 instanceof Integer )
						mValue = arg0;
					else
						mValue = new Integer ( arg0.toString() );
				}
				else if ( szType.equals ( INT2_TYPE ) )
				{
					// note: special case - should not validate for mWrapper due to stateless case
					if ( mWrapper == null )
						mValue = new Short ( arg0.toString() );
					else if ( arg0 instanceof Integer )
						mValue = arg0;
					else
						mValue = new Integer ( arg0.toString() );
				}
				else if ( szType.equals ( NUM_TYPE ) )		// SAP_SIMPLE_IMPORT
				{
					// note: special case - should not validate for mWrapper due to stateless case
					if ( mWrapper == null )
					{
						// should be a string of digits only...
						String szValue = arg0.toString();
						for ( int i = 0; i < szValue.length(); i++ )
						{
							if ( Character.isDigit ( szValue.charAt ( i ) ) == false )
								throw new GNVSAPException ( "rtSAP000703", new Object[] { szType } );
						}
					}
					// else: <- nothing to do for a wrapper based SAP_SIMPLE IN field...
					mValue = arg0;
				}
				else if ( szType.equals ( STRING_TYPE ) )
				{
					mValue = new String ( arg0.toString() );
				}
				else if ( szType.equals ( XSTRING_TYPE ) )
				{
					if ( arg0 instanceof ESArrayWrapper )
						mValue = ((ESArrayWrapper)arg0).toJavaObject();
					else if ( arg0 instanceof byte[] )
						mValue = arg0;
					else
						mValue = arg0.toString().getBytes();
				}
				else if ( szType.equals ( STRUCTURE_TYPE ) )
				{
					mValue = arg0;
				}
				else if ( szType.equals ( TABLE_TYPE ) )
				{
					mValue = arg0;
				}
				else if ( szType.equals ( TIME_TYPE ) )
				{
					// note: special case - should not validate for mWrapper due to stateless case
					if ( mWrapper == null )
					{
						// accepts HHMMSS or HH:MM:SS
						String time = arg0.toString();
						int hour = -1;
						int min = -1;
						int sec = -1;

						// Six characters are read as HHMMSS, e.g. "235959" gives 23, 59, 59. Other
						// lengths keep the -1 markers and so fail the range check below.
						if ( time.length() == 6 )
						{
							hour = Integer.parseInt ( time.substring ( 0, 2 ) );
							min = Integer.parseInt ( time.substring ( 2, 4 ) );
							sec = Integer.parseInt ( time.substring ( 4 ) );
						}
						else if ( time.length() == 8 )
						{
							hour = Integer.parseInt ( time.substring ( 0, 2 ) );
							min = Integer.parseInt ( time.substring ( 3, 5 ) );
							sec = Integer.parseInt ( time.substring ( 6 ) );

							// Non-digit separators in an eight-character value would already fail
							// parseInt above; this catches digits in the colon positions, e.g.
							// "12345678".
							if ( time.charAt ( 2 ) != ':' || time.charAt ( 5 ) != ':' )
								throw new GNVSAPException ( "rtSAP000703", new Object[] { szType } );
						}

						// Hour 0..23, minute and second 0..59; "240000" fails here.
						if ( hour < 0 || hour > 23 || min < 0 || min > 59 || sec < 0 || sec > 59 )
							throw new GNVSAPException ( "rtSAP000703", new Object[] { szType } );
					}
					// otherwise: <- nothing to do for a wrapper based SAP_SIMPLE IN field...

					if ( arg0 instanceof Date )
						mValue = arg0;
					else
					{
						String szTime = arg0.toString();
						SimpleDateFormat tf = new SimpleDateFormat ( szTime.length() == 8 ? "HH:mm:ss" : "HHmmss" );
						mValue = tf.parse ( szTime );
					}
				}
				else if ( szType.equals ( XML_TYPE ) )
				{
					mValue = new String ( arg0.toString() );
				}
				else
					throw new GNVSAPException ( "rtSAP000703", new Object[] { szType } );
			}
		}
		catch ( Exception e )
		{
			// Every failure inside the conversion, including number format and cast errors, is
			// rethrown as rtSAP000703 carrying the type, with the cause attached.
			throw new GNVSAPException ( "rtSAP000703", new Object[] { szType }, e );
		}
	}

	public Object convertObjectToString ( Object o )
	{
		Object arg0 = null;

		// Nodes are turned into their string value through getNodeStringValue instead of toString,
		// which would not give the text content.
		if ( o instanceof org.w3c.dom.Node )
		{
			// do NOT call toString on the node. Instead use the getNodeStringValue service.
			// if the type is a table or structure import, let the wrapper
			// build the XML string

			if ( getType().equals ( SAP_TABLE ) || getType().equals ( SAP_STRUCT_IMPORT ) )
			{
				try
				{
					arg0 = mWrapper.getXMLString ( (org.w3c.dom.Node)o );
				}
				catch ( Exception e )
				{
					// A failure here is only logged; arg0 stays null, so validateAndSet stores
					// nothing.
					GNVMsgDebug.printError ( "Error converting " + getType() + " Node to string" );
				}
			}
			else
			{
				arg0 = GNVXMLDocument.getNodeStringValue ( (org.w3c.dom.Node)o );
			}
		}
		else if ( o instanceof org.w3c.dom.NodeList )
		{
			org.w3c.dom.NodeList nl = (org.w3c.dom.NodeList)o;

			// Only the first item of a list is used; an empty list yields null. Elements and
			// attributes give their string value, other nodes their node value.
			if ( nl.getLength() >= 1 )
			{
				org.w3c.dom.Node n = nl.item ( 0 );

				if ( n instanceof org.w3c.dom.Element || n instanceof org.w3c.dom.Attr )
					arg0 = GNVXMLDocument.getNodeStringValue ( n );
				else
					arg0 = n.getNodeValue();
			}
		}
		else
		{
			// Without a wrapper every plain value becomes a string, so the stateless checks in
			// validateAndSet always see text.
			if ( mWrapper == null )
				arg0 = o.toString();
			else if ( mWrapper.isFieldSetAsString() )
				arg0 = o.toString();
			else if ( mWrapper.isFieldSetAsString() == false )
				arg0 = o;
		}
		return arg0;
	}

	

	/**
	 * Returns the length of this parameter.
	 * @return	int Length - The length of this parameter.
	 */
	public int getLength ()
	{
		return ( miLength );
	}

	/**
	 * Assigns the length of this parameter.
	 * @param	int Length - The length of this parameter.
	 */
	private void setLength ( int i )
	{
		miLength = i;
	}

	public String getLengthString ()
	{
		String sz = null;

		try
		{
			// Converting an int to a string cannot fail, so this always returns the digits, e.g.
			// "0" for a new parameter.
			sz = (new Integer ( getLength() )).toString ();
		}
		catch ( NumberFormatException e )
		{}
		return sz;
	}

	/**
	 * Returns -1 for text that is not an integer, e.g. "abc"; a null argument also ends in -1.
	 */
	public static int getLengthInt ( String sz )
	{
		int iLen = -1;

		try
		{
			iLen = (new Integer ( sz )).intValue();
		}
		catch ( NumberFormatException e )
		{}
		return iLen;
	}

	/**
	 * Returns a boolean (true - optional, false - mandatory) value that indicates whether
	 * or not this parameter is optional or not.
	 * @return	boolean Optional - true if parameter is optional, false if parameter is mandatory.
	 */
	public boolean getOptional ()
	{
		return ( mbOptional );
	}

	/**
	 * Assigns a boolean (true - optional, false - mandatory) value that indicates whether
	 * or not this parameter is optional or not.
	 * @param	boolean Optional - true if parameter is optional, false if parameter is mandatory.
	 */
	private void setOptional ( boolean b )
	{
		mbOptional = b;
	}

	public String getOptionalString ()
	{
		String sz = null;
		// Gives "true" or "false".
		sz = (new Boolean ( getOptional() )).toString();
		return sz;
	}

	/**
	 * Only "true", in any case, gives true; any other text or null gives false.
	 */
	public static boolean getOptional ( String szOptional )
	{
		boolean bOptional = false;
		bOptional = (new Boolean ( szOptional )).booleanValue();
		return bOptional;
	}

	/**
	 * Returns the default value for this parameter.
	 * @return	String Default - The default value for this parameter.
	 */
	public String getDefault ()
	{
		return ( msDefault );
	}

	/**
	 * Assigns the default value for this parameter.
	 * @param	String Default - The default value for this parameter.
	 */
	private void setDefault ( String s )
	{
		msDefault = s;
	}

	/**
	 * Returns the access for this parameter.
	 * @return	int Access - The access for this parameter. One of NONE, RO, RW or WO.
	 */
	public int getAccess ()
	{
		return ( miAccess );
	}

	/**
	 * Assigns the access for this parameter.
	 * @param	int Access - The access for this parameter. One of NONE, RO, RW or WO.
	 */
	private void setAccess ( int i )
	{
		miAccess = i;
	}

	/**
	 * Returns null for an access value outside RW, RO, WO and NONE.
	 */
	public String getAccessString ()
	{
		String sz = null;

		if ( miAccess == RW )
			sz = READWRITE;
		else if ( miAccess == RO )
			sz = READONLY;
		else if ( miAccess == WO )
			sz = WRITEONLY;
		else if ( miAccess == NONE )
			sz = NOACCESS;

		return sz;
	}

	/**
	 * Matching is exact and case-sensitive; unknown text gives -1 and a null argument throws
	 * NullPointerException.
	 */
	public static int getAccessInt ( String szAccess )
	{
		int iAccess = -1;

		if ( szAccess.equals ( READWRITE ) )
			iAccess = RW;
		else if ( szAccess.equals ( READONLY ) )
			iAccess = RO;
		else if ( szAccess.equals ( WRITEONLY ) )
			iAccess = WO;
		else if ( szAccess.equals ( NOACCESS ) )
			iAccess = NONE;

		return iAccess;
	}
}
