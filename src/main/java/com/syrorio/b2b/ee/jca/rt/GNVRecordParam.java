/*
 * Holds one named, typed parameter with a length, an optional flag, a default and an access mode.
 * setValue keeps the raw input, turns it into a Java object of the declared type through
 * validateAndSet, and then passes the raw input on to the bound adapter wrapper. DOM nodes and
 * node lists are reduced to text by convertObjectToString before conversion. Static helpers turn
 * attribute strings into a length, an optional flag or an access code.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;

public class GNVRecordParam {

   //Attribute Constants
   public static final String EISNAME_ATTRIB = "EISNAME";
   public static final String TYPE_ATTRIB = "TYPE";
   public static final String LENGTH_ATTRIB = "LENGTH";
   public static final String OPTIONAL_ATTRIB = "OPTIONAL";
   public static final String DEFAULT_ATTRIB = "DEFAULT";
   public static final String ACCESS_ATTRIB = "ACCESS";
   public static final String DESC_ATTRIB = "DESC";
   public static final String DECIMAL_ATTRIB = "DECIMALS";
   public static final String XMLNAME_ATTRIB = "XMLNAME";
   public static final String CLASS_NAME_ATTRIB = "CLASSNAME";

   public static final String INT_LENGTH_ATTRIB = "INTLENGTH";

   // legal types of a parameter
   public static final String BOOLEAN_TYPE     = "BOOLEAN";
   public static final String BYTE_TYPE        = "BYTE";
   public static final String BYTES_TYPE       = "BYTES";
   public static final String CHAR_TYPE        = "CHAR";
   public static final String DATE_TYPE        = "DATE";
   public static final String DOUBLE_TYPE      = "DOUBLE";
   public static final String FLOAT_TYPE       = "FLOAT";
   public static final String INTEGER_TYPE     = "INTEGER";
   public static final String LONG_TYPE        = "LONG";
   public static final String SHORT_TYPE       = "SHORT";
   public static final String STRING_TYPE      = "STRING";
   public static final String RECORD_TYPE      = "RECORD";
   public static final String COMMENT_TYPE     = "COMMENT";
   public static final String UNKNOWN_TYPE     = "Unknown";
   
   /**
    * DATE, TIME, INVALID and XML, like DATE above, are declared here, but setType rejects them and
    * isValidType reports them as not valid.
    */
   public static final String TIME_TYPE        = "TIME";
   public static final String INVALID_TYPE     = "INVALID"; 

   public static final String XML_TYPE         = "XML";

   //Class constants
   public static final int RW = 0;
   public static final int RO = 1;
   public static final int WO = 2;
   public static final int NONE = 3;

   public static String READWRITE = "READWRITE";
   public static String READONLY = "READONLY";
   public static String WRITEONLY = "WRITEONLY";
   public static String NOACCESS = "NOACCESS";


   /**
    * Receives every value passed to setValue; only the wrapper constructor and setAdapterWrapper
    * assign it, so one of them must run before setValue.
    */
   private IGNVAdapterWrapper mWrapper = null;

   private String msName = null;
   /**
    * With this default, validateAndSet stores any value unchanged until setType picks a real type.
    */
   private String msType = UNKNOWN_TYPE;
   private int miLength = 0;
   private boolean mbOptional = false;
   private String msDefault = null;
   /**
    * Holds the value after conversion to the declared type, while mInputValue keeps exactly what
    * setValue was given.
    */
   private Object mValue = null;
   private Object mInputValue = null;
   private int miAccess = RW;

   /**
    * Creates a parameter bound to the given adapter wrapper.
    */
   public GNVRecordParam( IGNVAdapterWrapper wrapper ) {
       mWrapper = wrapper;
   }

   /**
    * Access is a code from RW to NONE; the type defaults to STRING through the one-argument
    * constructor.
    */
   public GNVRecordParam( String sName,
                          int iAccess) throws GNVException {
      this( sName );
      setAccess( iAccess );
   }

   /**
    * A parameter built with a name alone is typed STRING, so values are stored as their text.
    */
   public GNVRecordParam( String sName ) throws GNVException {
      setName( sName );
      setType( STRING_TYPE );
   }

   public GNVRecordParam( String sName, String sType, int iAccess ) throws GNVException {

      this( sName, sType );
      setAccess( iAccess );
   }

   public GNVRecordParam( String sName, String sType ) throws GNVException {
      setName( sName );
      setType( sType );
   }

   /**
    * Converts the value through validateAndSet only, so no wrapper is involved and mInputValue
    * stays null.
    */
   public GNVRecordParam( String sName, String sType, String sValue ) throws GNVException {
      setName( sName );
      setType( sType );
      validateAndSet( sValue );
   }

   /**
    * The length is only stored; validateAndSet does not compare the value against it.
    */
   public GNVRecordParam( String sName, String sType, int iLength, String sValue ) throws GNVException {
      setName( sName );
      setType( sType );
      setLength( iLength );
      validateAndSet( sValue );
   }

   public String getName() {
      return msName;
   }

   public String getType() {
      return msType;
   }

   public Object getValue() {
      return mValue;
   }

   public Object getInputValue() {
       return mInputValue;
   }

   public void setName( String sName ) {
      msName = sName;
   }

   public void setAdapterWrapper( IGNVAdapterWrapper wrapper ) {
       mWrapper = wrapper;
   }

   public void setType( String sType ) throws GNVException {
      // Matching ignores case and the upper-case form is stored, so "integer" becomes "INTEGER".
      String sLocType = sType.toUpperCase();

      if ( sLocType.equals( BOOLEAN_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( BYTE_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( BYTES_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( CHAR_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( DOUBLE_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( FLOAT_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( INTEGER_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( LONG_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( SHORT_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals( STRING_TYPE ) ) {
         msType = sLocType;
      }
      else if ( sLocType.equals(RECORD_TYPE)) {
          msType = sLocType;
      }
      else if (sLocType.equals("")) {
         msType = UNKNOWN_TYPE;
      }
      else {
         // Any other name, including DATE, TIME and XML, is rejected with the caller's original
         // spelling in the message.
         throw new GNVAdapterException("rtJCA000501",new Object[]{sType});
      }
   }

   //Is a string representing a param type a valid one?
   public static boolean isValidType(String sType) {
       // Accepts the same names as setType, except that an empty string gives false here while
       // setType maps it to UNKNOWN_TYPE.
       String sLocType = sType.toUpperCase();
       boolean valid = false;

       if ( sLocType.equals( BOOLEAN_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( BYTE_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( BYTES_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( CHAR_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( DOUBLE_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( FLOAT_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( INTEGER_TYPE ) ) {
          valid= true;
       }
       else if ( sLocType.equals( LONG_TYPE ) ) {
          valid = true;
       }
       else if ( sLocType.equals( SHORT_TYPE ) ) {
          valid = true;
       }
       else if ( sLocType.equals( STRING_TYPE ) ) {
          valid = true;
       }
       else if (sLocType.equals(RECORD_TYPE)) {
           valid = true;
       }


       return valid;
   }

   public void setValue( Object value ) throws GNVException {
       try {
           // mValue is cleared first, so if conversion yields no text, for example from an empty
           // node list, the parameter ends up with a null value.
           mValue = null;
           mInputValue = value;

           validateAndSet(value);
           // The wrapper is given the original input, not the converted mValue.
           mWrapper.setValue(value);
       }
       catch (GNVException gexp) {
           // Any failure from conversion or from the wrapper is rethrown as rtJCA000502 carrying
           // the offending value's text.
           throw new GNVAdapterException("rtJCA000502", new Object[]{value.toString()},gexp);
       }
   }

   /**
    * Each different type of parameter should be able to validate that they
    * are being governed correctly.
    * @throws GNVAdapterException if the value does not fit the parameter type
    */
   public void validateAndSet(Object value) throws GNVException {
      String sType = getType();

      try {
         String value_as_string = convertObjectToString(value);
         // A null string, which only an empty NodeList produces, leaves mValue untouched.
         if(value_as_string != null) {
             if ( sType.equals(BOOLEAN_TYPE) ) {
                 // Boolean parsing never fails: "TRUE" gives true, and "yes" or "1" give false.
                 mValue = new Boolean(value_as_string);
             }
             else if ( sType.equals( BYTE_TYPE ) ) {
                mValue = new Byte(value_as_string);
             }
             else if ( sType.equals( BYTES_TYPE ) ) {
                // BYTES may arrive as raw bytes or as a base64 string
                if (value instanceof byte []) {
                    mValue = value;
                }
                else {
                    // A non-byte-array value is taken as base64 text and decoded by the JDBC
                    // statement action helper.
                    mValue = GNVJDBCStatementAction.base64Decode(value_as_string);
                }
             }
             else if ( sType.equals( CHAR_TYPE ) ) {
                // Only the first character is kept, so "abc" becomes 'a'.
                mValue = new Character(value_as_string.charAt(0));
             }
             else if ( sType.equals( DOUBLE_TYPE ) ) {
                mValue = new Double(value_as_string);
             }
             else if ( sType.equals( FLOAT_TYPE ) ) {
                mValue = new Float(value_as_string);
             }
             else if ( sType.equals( INTEGER_TYPE ) ) {
                // "42" becomes Integer 42, while "4x" throws NumberFormatException, caught below.
                mValue = new Integer(value_as_string);

             }
             else if ( sType.equals( LONG_TYPE ) ) {
                mValue = new Long(value_as_string);
             }
             else if ( sType.equals( SHORT_TYPE ) ) {
                mValue = new Short(value_as_string);
             }
             else if ( sType.equals( STRING_TYPE ) ) {
                mValue = new String(value_as_string);
             }
             else if (sType.equals(COMMENT_TYPE)) {
                  mValue = value;
             }
             else if (sType.equals(RECORD_TYPE)) {
                 mValue = value;
             }
             else if (sType.equals(UNKNOWN_TYPE)) {
                 mValue = value;
             }
             else {
                throw new GNVAdapterException("rtJCA000503",new Object[] {sType});
             }
         }
      }
      catch (NumberFormatException error) {
         throw new GNVAdapterException("rtJCA000503",new Object[]{sType},error);
      }
   }

   public String convertObjectToString(Object value) {
       String value_as_string = null;
       // A single node is rendered by GNVXMLDocument, which covers elements and attributes alike.
       if(value instanceof org.w3c.dom.Node) {
           value_as_string = GNVXMLDocument.getNodeStringValue(
                   (org.w3c.dom.Node)value);
       }
       else if(value instanceof org.w3c.dom.NodeList) {
           org.w3c.dom.NodeList list = (org.w3c.dom.NodeList)value;
           // An empty list yields null; otherwise only the first item is read, and the rest are
           // ignored.
           if(list.getLength()>=1) {
               org.w3c.dom.Node node = list.item(0);
               if(node instanceof org.w3c.dom.Element
                       || node instanceof org.w3c.dom.Attr) {
                   value_as_string = GNVXMLDocument.getNodeStringValue(node);
               }
               else {
                   // Nodes other than elements and attributes, such as text nodes, give their raw
                   // node value.
                   value_as_string = node.getNodeValue();
               }
           }
       }
       else {
           value_as_string = value.toString();
       }

       return value_as_string;
   }

   public int getLength() {
      return miLength;
   }

   private void setLength( int iLength ) {
      miLength = iLength;
   }

   public String getLengthString() {
      String sTemp = null;
      try {
         // The length is an int, so the result is its decimal text, for example "0" for a
         // parameter whose length was never set.
         sTemp = (new Integer(this.getLength())).toString();
      }
      catch (NumberFormatException e) {
      }

      return sTemp;
   }

   // Returns -1 when the string is not a number
   public static int getLengthInt( String sLen ) {
      int iTemp = -1;

      try {
         // Integer rejects a null or non-numeric string with NumberFormatException, so "12" gives
         // 12 and both null and "abc" give -1.
         iTemp = (new Integer(sLen)).intValue();
      }
      catch (NumberFormatException e) {
      }

      return iTemp;
   }

   public boolean getOptional() {
      return mbOptional;
   }

   private void setOptional( boolean bOptional ) {
      mbOptional = bOptional;
   }

   public String getOptionalString() {
      Boolean sTemp = null;
      sTemp = new Boolean(this.getOptional());
      return (sTemp.toString());
   }

   public static boolean getOptional( String sValue ) {
      boolean iTemp = false;
      Boolean sTemp = null;
      // Only "true", in any case, gives true; null, "yes" and "1" all give false.
      sTemp = new Boolean(sValue);
      return (sTemp.booleanValue());
   }

   public String getDefault() {
      return msDefault;
   }

   private void setDefault( String sDefault ) {
      msDefault = sDefault;
   }

   public int getAccess() {
      return miAccess;
   }

   private void setAccess( int iAccess ) {
      miAccess = iAccess;
   }

   public String getAccessString() {
      String sTemp = null;
      // Codes outside RW to NONE match no branch and give null.
      if (miAccess == RW) {
            sTemp = READWRITE;
      }
      else if (miAccess == RO) {
            sTemp = READONLY;
      }
      else if (miAccess == WO) {
            sTemp = WRITEONLY;
      }
      else if (miAccess == NONE) {
            sTemp = NOACCESS;
      }

      return sTemp;
   }

   public static int getAccessInt( String sId ) {
      int iTemp = -1;
      // Matching is exact and case-sensitive, so "readwrite" is not recognised and gives -1.
      if (sId.equals(READWRITE)) iTemp = RW;
      else if (sId.equals(READONLY)) iTemp = RO;
      else if (sId.equals(WRITEONLY)) iTemp = WO;
      else if (sId.equals(NOACCESS)) iTemp = NONE;

      return iTemp;

   }

}
