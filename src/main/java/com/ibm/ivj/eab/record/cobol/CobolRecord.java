/*
 * Holds a fixed-length record whose bytes are read and written according to a set of attributes:
 * code page, compiler, floating-point format, machine, endian and remote int endian. Each public
 * setter checks the new value and, once the record is initialized and conversion is enabled,
 * re-encodes the stored data before storing the new attribute. Re-encoding walks the record type's
 * fields, going down into nested records and arrays, and hands each simple value to convertValue
 * or convertArrayValues. Those methods read a value under the current attribute, switch the
 * attribute to the new value, write it back, then restore the old one. The shared
 * recordAttributes_ object is therefore both the source format and, briefly, the target format.
 */
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.AnyDynamicRecordType;
import com.ibm.record.DynamicRecord;
import com.ibm.record.IAnyField;
import com.ibm.record.IAnyFixedLengthRecordType;
import com.ibm.record.IAnyType;
import com.ibm.record.IArrayField;
import com.ibm.record.IFieldEnumeration;
import com.ibm.record.IFixedLengthComposedType;
import com.ibm.record.IFixedLengthType;
import com.ibm.record.IRecordAttributes;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class CobolRecord extends DynamicRecord implements Serializable {

    private static String copyrights =
        "Licensed Material - Property of Zentek "+
        "Zentek(R)" +
        " VisualAge(TM)" +
        " for Java(TM)" +
        " Version 3.0 "+ 
        "(C) " +
        "Copyright Zentek Ltd. 1998, 1999"+
        " - All Rights Reserved. US Government Users Restricted Rights - "+
        "Use, duplication or disclosure restricted by GSA ADP Schedule "+
        "Contract with Zentek Ltd.";

    /**
     * Fixed serialization id, so that serialized instances stay readable while the class keeps
     * this value.
     */
    static final long serialVersionUID = -1330623749560112598L;
    /**
     * Set only by initialized(), which setInitialValues calls. While it is false the setters store
     * new attributes without touching the data, because there are no values yet to re-encode.
     */
    protected boolean initialized_ = false;

    /**
     * Switched by enableConversion and disableConversion. When false, the setters only record the
     * new attribute and leave the bytes as they are, so existing values will then be read under
     * the new format.
     */
    protected boolean doConversion_ = true;

    /**
     * Selectors passed to the convert methods to pick which attribute is being changed. Each value
     * from 0 to 5 has its own case in the switches, and any other value falls through and converts
     * nothing.
     */
    protected final static short CODEPAGE_TYPE = 0;
    protected final static short COMPILER_TYPE = 1;
    protected final static short FLOATINGPOINT_TYPE = 2;
    protected final static short MACHINE_TYPE = 3;
    protected final static short REMOTEENDIAN_TYPE = 4;
    protected final static short REMOTEINTENDIAN_TYPE = 5;

/**
 * The first three constructors install default attributes with code page 8859_1 and fixed numeric
 * settings. They do this after super returns, so any attributes the superclass set up are
 * replaced.
 */
protected CobolRecord() {
    super();
    setRecordAttributes(new CobolRecordAttributes("8859_1", 1, 1, 1, 2, 0)); }
public CobolRecord(IAnyFixedLengthRecordType rt) {
    super(rt);
    setRecordAttributes(new CobolRecordAttributes("8859_1", 1, 1, 1, 2, 0)); }

/**
 * The byte array becomes the record's data through the superclass, while the attributes are still
 * the defaults. initialized_ stays false, so changing an attribute here relabels the bytes rather
 * than converting them.
 */
public CobolRecord(IAnyFixedLengthRecordType rt, byte[] b) {
    super(rt, b);
    setRecordAttributes(new CobolRecordAttributes("8859_1", 1, 1, 1, 2, 0)); }
/**
 * Unlike the simpler constructors, these two keep the supplied attributes. The casts to
 * CobolRecordAttributes used throughout the class require ra to be of that type.
 */
public CobolRecord(IAnyFixedLengthRecordType rt, byte[] b, IRecordAttributes ra, int offset, int aFloat)
    throws IllegalArgumentException, RecordException {
    super(rt, b, ra, offset, aFloat);
}

public CobolRecord(IAnyFixedLengthRecordType rt, IRecordAttributes ra, int offset, int aFloat) 
    throws IllegalArgumentException, RecordException {
    super(rt, ra, offset, aFloat);
}

/**
 * The cast only succeeds if the superclass clone produces an object of this runtime class. The
 * flags initialized_ and doConversion_ get no extra handling here.
 */
public Object clone() {
    CobolRecord arecord = (CobolRecord) super.clone();
    return arecord;
}

/**
* convertArrayValues - converts each of the first j elements of an array of simple values:
* every element is read with the current attribute and written back with the new one.
*/
private void convertArrayValues(IArrayField cobArray, IAnyType baseType, int offset, int j, short conversionType, String value, int intValue)
    throws RecordException {

    // Every case first asks the base type whether it takes part in that attribute, so base types
    // that don't are skipped whole. For numeric cases the Java equivalent type code picks the
    // typed getter and setter, and codes with no branch leave the bytes untouched.
    switch (conversionType) {
        case CODEPAGE_TYPE:
            if (((CobolType)baseType).convertCodePage()) {
                String oValue = null ;
                // The old code page is captured once before the loop, and the attribute is
                // restored after each element. The next element is therefore always read in the
                // old code page and written in the new one.
                String cpValue = ((CobolRecordAttributes)recordAttributes_).getCodePage();
                for (int k=0; k<j; k++) {
                    oValue = (String) cobArray.getObject(this, offset, k);
                    ((CobolRecordAttributes)recordAttributes_).setCodePage(value);
                    cobArray.setObject(this, offset, k, oValue);
                    ((CobolRecordAttributes)recordAttributes_).setCodePage(cpValue);
                }
            }
            break;
        case COMPILER_TYPE:
            if (((CobolType)baseType).convertCompiler()) {
                 // Per element, the value is read under the old compiler setting, written under
                 // intValue, then the setting is restored. With j = 3, three read/write pairs run
                 // and the attribute ends where it started.
                 int oldVal = ((CobolRecordAttributes)recordAttributes_).getCompiler();
                 switch (((CobolType)baseType).getJavaEquivalentCobolType()) {
                 case 3:    // short
                     for (int k=0; k<j; k++) {
                         short sValue = cobArray.getShort(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                         cobArray.setShort(this, offset, k, sValue);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(oldVal);
                     }
                     break;
                 case 4:    // int
                     for (int k=0; k<j; k++) {
                         int iValue = cobArray.getInt(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                         cobArray.setInt(this, offset, k, iValue);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(oldVal);
                     }
                     break;
                 case 5:    // long
                     for (int k=0; k<j; k++) {
                         long lValue = cobArray.getLong(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                         cobArray.setLong(this, offset, k, lValue);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(oldVal);
                     }
                     break;
                 case 7:    // double
                     for (int k=0; k<j; k++) {
                         double dValue = cobArray.getDouble(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                         cobArray.setDouble(this, offset, k, dValue);
                         ((CobolRecordAttributes)recordAttributes_).setCompiler(oldVal);
                     }
                     break;
                 }
             }
            break;
        // Only float and double elements carry a floating-point format. Other type codes fall out
        // of the inner switch without changes.
        case FLOATINGPOINT_TYPE:
            if (((CobolType)baseType).convertFloatingPoint()) {
                 int oldVal = ((CobolRecordAttributes)recordAttributes_).getFloatingPointFormat();
                 switch (((CobolType)baseType).getJavaEquivalentCobolType()) {
                 case 6:    // float
                     for (int k=0; k<j; k++) {
                         float sValue = cobArray.getFloat(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(intValue);
                         cobArray.setFloat(this, offset, k, sValue);
                         ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(oldVal);
                     }
                     break;
                 case 7:    // double
                     for (int k=0; k<j; k++) {
                          double dValue = cobArray.getDouble(this, offset, k);
                          ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(intValue);
                          cobArray.setDouble(this, offset, k, dValue);
                          ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(oldVal);
                     }
                     break;
                 }
            }
            break;
        // Handles short, int, long and double elements. Float elements are not re-encoded for a
        // machine change.
        case MACHINE_TYPE:
            if (((CobolType)baseType).convertMachine()) {
                 int oldVal = ((CobolRecordAttributes)recordAttributes_).getMachine();
                 switch (((CobolType)baseType).getJavaEquivalentCobolType()) {
                 case 3:    // short
                     for (int k=0; k<j; k++) {
                         short sValue = cobArray.getShort(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                         cobArray.setShort(this, offset, k, sValue);
                         ((CobolRecordAttributes)recordAttributes_).setMachine(oldVal);
                     }
                     break;
                 case 4:    // int
                     for (int k=0; k<j; k++) {
                         int iValue = cobArray.getInt(this, offset, k );
                         ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                         cobArray.setInt(this, offset, k, iValue);
                         ((CobolRecordAttributes)recordAttributes_).setMachine(oldVal);
                     }
                     break;
                 case 5:    // long
                     for (int k=0; k<j; k++) {
                         long lValue = cobArray.getLong(this, offset, k );
                         ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                         cobArray.setLong(this, offset, k, lValue);
                         ((CobolRecordAttributes)recordAttributes_).setMachine(oldVal);
                     }
                     break;
                 case 7:    // double
                     for (int k=0; k<j; k++) {
                         double dValue = cobArray.getDouble(this, offset, k );
                         ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                         cobArray.setDouble(this, offset, k, dValue);
                         ((CobolRecordAttributes)recordAttributes_).setMachine(oldVal);
                     }
                     break;
                 }
             }
            break;
        // The endian case covers all five numeric codes, including float. The restore casts the
        // saved int to short to match the setter used for restoring.
        case REMOTEENDIAN_TYPE:
            if (((CobolType)baseType).convertEndian()) {
                 int oldVal = ((CobolRecordAttributes)recordAttributes_).getEndian();
                 switch (((CobolType)baseType).getJavaEquivalentCobolType()) {
                 case 3:    // short
                     for (int k=0; k<j; k++) {
                         short sValue = cobArray.getShort(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                         cobArray.setShort(this, offset, k, sValue);
                         ((CobolRecordAttributes)recordAttributes_).setEndian((short)oldVal);
                     }
                     break;
                 case 4:    // int
                     for (int k=0; k<j; k++) {
                         int iValue = cobArray.getInt(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                         cobArray.setInt(this, offset, k, iValue);
                         ((CobolRecordAttributes)recordAttributes_).setEndian((short)oldVal);
                     }
                     break;
                 case 5:    // long
                     for (int k=0; k<j; k++) {
                         long lValue = cobArray.getLong(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                         cobArray.setLong(this, offset, k, lValue);
                         ((CobolRecordAttributes)recordAttributes_).setEndian((short)oldVal);
                     }
                     break;
                 case 6:    // float
                     for (int k=0; k<j; k++) {
                         float sValue = cobArray.getFloat(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                         cobArray.setFloat(this, offset, k, sValue);
                         ((CobolRecordAttributes)recordAttributes_).setEndian((short)oldVal);
                     }
                     break;
                 case 7:    // double
                     for (int k=0; k<j; k++) {
                         double dValue = cobArray.getDouble(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                         cobArray.setDouble(this, offset, k, dValue);
                         ((CobolRecordAttributes)recordAttributes_).setEndian((short)oldVal);
                     }
                     break;
                 }
             }
             break;
        // Only short and int elements are re-encoded for a remote int endian change. Long, float
        // and double values keep their bytes.
        case REMOTEINTENDIAN_TYPE:
            if (((CobolType)baseType).convertIntEndian()) {
                 int oldVal = ((CobolRecordAttributes)recordAttributes_).getRemoteIntEndian();
                 switch (((CobolType)baseType).getJavaEquivalentCobolType()) {
                 case 3:    // short
                     for (int k=0; k<j; k++) {
                         short sValue = cobArray.getShort(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(intValue);
                         cobArray.setShort(this, offset, k, sValue);
                         ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(oldVal); 
                     } 
                     break;
                 case 4:    // int
                     for (int k=0; k<j; k++) {
                         int iValue = cobArray.getInt(this, offset, k);
                         ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(intValue);
                         cobArray.setInt(this, offset, k, iValue);
                         ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(oldVal); 
                     }
                     break;
                 }
             }
             break;
        default:
            break;
    }
}

/**
* convertRecord - walks the fields of a nested record starting at the given offset and
* converts every managed value for the given attribute change.
*/
private void convertRecord(CobolDynamicRecordType rt, int offset, short conversionType, String value, int intValue) 
    throws RecordException {
    int i = 0;

    // Walks the nested record type's fields in enumeration order. The offset parameter is where
    // this nested record begins within the outer data.
    for (IFieldEnumeration enTemp = ((AnyDynamicRecordType) rt).fields(); enTemp.hasMoreFields();) {
        IAnyField tempField = (IAnyField) enTemp.nextField();
        IAnyType tempFieldType = tempField.getType();
        // Offsets build up through nesting. For example, a nested record at offset 8 whose own
        // group field has relative offset 4 recurses with 12.
        int relOffset = offset+tempField.getRelativeOffset();

        // Composed types are handled by kind: nested records recurse, arrays are split by base
        // type, and overlays are skipped. Anything that is not composed is treated as a simple
        // value.
        if (tempFieldType instanceof IFixedLengthComposedType) {
            /*
            *  Determine if the current field contains a record type object
            *  If true recursively process the record
            */
            if (tempFieldType instanceof CobolDynamicRecordType) {
                convertRecord((CobolDynamicRecordType) tempFieldType, relOffset, conversionType, value, intValue);
            }
            else {
                /*
                *  Determine if the current field contains an ArrayType object
                *  If true determine how many the array has and that are non-Group
                *  fields.  Next, recursively go through the non-Group fields.
                */
                if (tempFieldType instanceof CobolArrayType) {
                    /*
                    *  Array must be examined to determine if an array of records
                    *  (non-Group or Group fields)
                    */
                    int[] a1dim = ((CobolArrayType) tempFieldType).getDimensions();
                    // The base type decides the path. A CobolType base is converted element by
                    // element through convertArrayValues, while a record base is walked one record
                    // at a time.
                    IFixedLengthType arrayBaseType = ((CobolArrayType) tempFieldType).getBaseType();
    
                    /* if baseType is non-Group, 1 dimensional, and managed loop through array
                     * otherwise get out
                     */
                    if (arrayBaseType instanceof CobolType) {
                        // All dimensions are used for the element count. For example, an
                        // array with dimensions {5, 3} converts 15 elements.
                        convertArrayValues((IArrayField) tempField, arrayBaseType, offset, elementCount(a1dim), conversionType, value, intValue);
                    }
                    else {
                        /*
                        *  Determine if the base type for the array contains a record type
                        *  object.
                        *  If true recursively process the array
                        */
                        if (arrayBaseType instanceof CobolDynamicRecordType) {
                            /*
                            *  Determine the size of the base type object record, so that the
                            *  next field can be processed.
                            */
                            int bTypeSize = ((CobolDynamicRecordType)arrayBaseType).getSize();
    
                            /*
                            *  Walk the array of the record type
                            */
                            for (int m = 0; m < a1dim[0]; m++) {
                                // Records of the array sit back to back, so record m starts at
                                // relOffset + size*m. With size 10 and dimension 3 the calls use
                                // relOffset, +10 and +20. Only the first dimension sets the loop
                                // count.
                                convertRecord((CobolDynamicRecordType)arrayBaseType, relOffset+bTypeSize*m, conversionType, value, intValue);
                            }
                        }
                    }
                }
                else {
                    /*
                    *  Determine if the current field contains a OverlayType object.
                    *  If true we have no way of knowing which of the fields may be relavent, so
                    *  get out
                    */
                    if (tempFieldType instanceof CobolOverlayType) {
                        /*
                        *  Do nothing !!!!
                        *  Overlays may be of various types
                        *  Such as, transformers, Unions, or any other class that extends
                        *  OverlayType
                        */
                    }
                }
            }
        }
        else {
            // Simple fields reach convertValue, which casts their type to CobolType. Every
            // non-composed field in a walked record must therefore be a CobolType.
            convertValue(tempField, tempFieldType, offset, conversionType, value, intValue);
        }
    }
}

/**
* convertRecord - walks all fields of this record and converts every managed value
* for the given attribute change.
*/
private void convertRecord(short conversionType, String value, int intValue) 
    throws RecordException {
    int ik = 0;
    // This top-level walk mirrors the nested one but starts from this record's own type. ik stays
    // 0 and is passed as the base offset for top-level simple fields and arrays, while nested
    // records get their field's relative offset.
    for (IFieldEnumeration enTemp = super.recordType_.fields(); enTemp.hasMoreFields();) {
        IAnyField tempField = (IAnyField) enTemp.nextField();
        IAnyType tempFieldType = tempField.getType();
        int relOffset = tempField.getRelativeOffset();

        if (tempFieldType instanceof IFixedLengthComposedType) {
            /*
            *  Determine if the current field contains a record type object
            *  If true recursively process the record
            */
            if (tempFieldType instanceof CobolDynamicRecordType) {
                // Nested group fields recurse with their relative offset as the base. Their inner
                // fields then add their own relative offsets to it.
                convertRecord((CobolDynamicRecordType) tempFieldType, relOffset, conversionType, value, intValue);
            }
            else {
                /*
                *  Determine if the current field contains an ArrayType object
                *  If true determine how many the array has and that are non-Group
                *  fields.  Next, recursively go through the non-Group fields.
                */
                if (tempFieldType instanceof CobolArrayType) {
                    /*
                    *  Array must be examined to determine if an array of records
                    *  (non-Group or Group fields)
                    */
                    int[] a1dim = ((CobolArrayType) tempFieldType).getDimensions();
                    IFixedLengthType arrayBaseType = ((CobolArrayType) tempFieldType).getBaseType();
    
                    /* if baseType is non-Group, 1 dimensional, and managed loop through array
                     * otherwise get out
                     */
                    if (arrayBaseType instanceof CobolType) {
                        // For simple element arrays, the element count is the product of all
                        // dimensions. For example, {4, 2} converts 8 elements, and an empty
                        // dimension array converts 1.
                        convertArrayValues((IArrayField) tempField, arrayBaseType, ik, elementCount(a1dim), conversionType, value, intValue);
                    }
                    else {
                        /*
                        *  Determine if the base type for the array contains a record type
                        *  object.
                        *  If true recursively process the array
                        */
                        if (arrayBaseType instanceof CobolDynamicRecordType) {
                            /*
                            *  Determine the size of the base type object record, so that the
                            *  next field can be processed.
                            */
                            int bTypeSize = ((CobolDynamicRecordType)arrayBaseType).getSize();
    
                            /*
                            *  Walk the array of the record type
                            */
                            for (int m = 0; m < a1dim[0]; m++) {
                                // Arrays of records step through the first dimension only, with
                                // the record size as the stride.
                                convertRecord((CobolDynamicRecordType)arrayBaseType, relOffset+bTypeSize*m, conversionType, value, intValue);
                            }
                        }
                    }
                }
                else {
                    /*
                    *  Determine if the current field contains a OverlayType object.
                    *  If true we have no way of knowing which of the fields may be relavent, so
                    *  get out
                    */
                    if (tempFieldType instanceof CobolOverlayType) {
                        /*
                        *  Do nothing !!!!
                        *  Overlays may be of various types
                        *  Such as, transformers, Unions, or any other class that extends
                        *  OverlayType
                        */
                    }
                }
            }
        }
        else {
            convertValue(tempField, tempFieldType, ik, conversionType, value, intValue);
        }
    }
}

/**
* elementCount - returns the total number of elements over all dimensions of an array.
*/
private static int elementCount(int[] dims) {
    // Starting from 1 means an empty dims array gives 1. A zero dimension gives 0, so no elements
    // are converted.
    int n = 1;
    for (int d = 0; d < dims.length; d++)
        n *= dims[d];
    return n;
}

/**
* convertValue - converts a single managed value: it is read with the current attribute,
* written back with the new one, and the current attribute is restored afterwards.
*/
private void convertValue(IAnyField tempField, IAnyType tempFieldType, int offset, short conversionType, String value, int intValue) 
    throws RecordException {
    // The old attribute is saved before the value is read and is restored once after the inner
    // switch. This runs even when the type code matched no branch, so the record's current setting
    // is unchanged when the method returns.
    switch (conversionType) {
    case CODEPAGE_TYPE:
        if (((CobolType)tempFieldType).convertCodePage()) {
            Object oValue = null ;
            // The value is decoded in the current code page before the attribute is switched. The
            // write then encodes the same text in the new code page.
            oValue = (String) tempField.getObject(this, offset);
            String oldVal = ((CobolRecordAttributes)recordAttributes_).getCodePage();
            ((CobolRecordAttributes)recordAttributes_).setCodePage(value);
            tempField.setObject(this, offset, oValue);
            ((CobolRecordAttributes)recordAttributes_).setCodePage(oldVal);
        }
        break;
    case COMPILER_TYPE:
        if (((CobolType)tempFieldType).convertCompiler()) {
            // Compiler conversion covers short, int, long and double. The type code selects which
            // typed accessor pair reads and rewrites the field.
            int oldVal = ((CobolRecordAttributes)recordAttributes_).getCompiler();
            switch (((CobolType)tempFieldType).getJavaEquivalentCobolType()) {    
            case 3:    // short
                short sValue = tempField.getShort(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                tempField.setShort(this, offset, sValue);
                break;
            case 4:    // int
                int iValue = tempField.getInt(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                tempField.setInt(this, offset, iValue);
                break;
            case 5:    // long
                long lValue = tempField.getLong(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                tempField.setLong(this, offset, lValue);
                break;
            case 7:    // double
                double dValue = tempField.getDouble(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setCompiler(intValue);
                tempField.setDouble(this, offset, dValue);
                break;
            }
            ((CobolRecordAttributes)recordAttributes_).setCompiler(oldVal);
        }
        break;
    case FLOATINGPOINT_TYPE:
        if (((CobolType)tempFieldType).convertFloatingPoint()) {
            int oldVal = ((CobolRecordAttributes)recordAttributes_).getFloatingPointFormat();
            switch (((CobolType)tempFieldType).getJavaEquivalentCobolType()) {    
            case 6:    // float
                 float sValue = tempField.getFloat(this, offset);
                 ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(intValue);
                 tempField.setFloat(this, offset, sValue);
                 break;
            case 7:    // double
                double dValue = tempField.getDouble(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(intValue);
                tempField.setDouble(this, offset, dValue);
                break;
            }
            ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(oldVal);
        }
        break;
    case MACHINE_TYPE:
        if (((CobolType)tempFieldType).convertMachine()) {
            int oldVal = ((CobolRecordAttributes)recordAttributes_).getMachine();
            switch (((CobolType)tempFieldType).getJavaEquivalentCobolType()) {     
            case 3:    // short
                short sValue = tempField.getShort(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                tempField.setShort(this, offset, sValue);
                break;
            case 4:    // int
                int iValue = tempField.getInt(this, offset );
                ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                tempField.setInt(this, offset, iValue);
                break;
            case 5:    // long
                long lValue = tempField.getLong(this, offset );
                ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                tempField.setLong(this, offset, lValue);
                break;
            case 7:    // double
                double dValue = tempField.getDouble(this, offset );
                ((CobolRecordAttributes)recordAttributes_).setMachine(intValue);
                tempField.setDouble(this, offset, dValue);
                break;
            }
            ((CobolRecordAttributes)recordAttributes_).setMachine(oldVal);
        }
        break;
    // Endian conversion is the only case here that covers all five numeric codes. The restore
    // narrows the saved value to short.
    case REMOTEENDIAN_TYPE:
        if (((CobolType)tempFieldType).convertEndian()) {
            int oldVal = ((CobolRecordAttributes)recordAttributes_).getEndian();
            switch (((CobolType)tempFieldType).getJavaEquivalentCobolType()) {    
            case 3:    // short
                short sValue = tempField.getShort(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                tempField.setShort(this, offset, sValue);
                break;
            case 4:    // int
                int iValue = tempField.getInt(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                tempField.setInt(this, offset, iValue);
                break;
            case 5:    // long
                long lValue = tempField.getLong(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                tempField.setLong(this, offset, lValue);
                break;
            case 6:    // float
                float sValue1 = tempField.getFloat(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                tempField.setFloat(this, offset, sValue1);
                break;
            case 7:    // double
                double dValue = tempField.getDouble(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setEndian(intValue);
                tempField.setDouble(this, offset, dValue);
                break;
            }
            ((CobolRecordAttributes)recordAttributes_).setEndian((short)oldVal);
        }
        break;
    // Only short and int fields are affected by a remote int endian change.
    case REMOTEINTENDIAN_TYPE:
        if (((CobolType)tempFieldType).convertIntEndian()) {
            int oldVal = ((CobolRecordAttributes)recordAttributes_).getRemoteIntEndian();
            switch (((CobolType)tempFieldType).getJavaEquivalentCobolType()) {
            case 3:    // short
                short sValue = tempField.getShort(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(intValue);
                tempField.setShort(this, offset, sValue);
                break;
            case 4:    // int
                int iValue = tempField.getInt(this, offset);
                ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(intValue);
                tempField.setInt(this, offset, iValue);
                break;
            }
            ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(oldVal);
        }
        break;
    }
}

/**
 * Turning conversion off makes later attribute setters only record the new value, without
 * rewriting data. enableConversion restores the default behaviour.
 */
public void disableConversion() {doConversion_ = false;}

public void enableConversion() {doConversion_ = true;}

/**
 * Equality needs the superclass check, the same class family and the same initialized_ state.
 * doConversion_ does not take part.
 */
public boolean equals(Object o) {
    if (!super.equals(o))
        return false;
        
    if (!(o instanceof CobolRecord))
        return false;
        
    if(this.initialized_ != ((CobolRecord)o).initialized_)  
        return false;

    return true;
}

/**
 * These getters read the shared attributes object. The convert methods change it temporarily
 * during a conversion and put the saved value back afterwards.
 */
public String getCodePage() { return ((CobolRecordAttributes)recordAttributes_).getCodePage(); }

public int getCompiler() { return ((CobolRecordAttributes)recordAttributes_).getCompiler(); }

public int getEndian() { return ((CobolRecordAttributes)recordAttributes_).getEndian(); }

public int getFloatingPointFormat() { return ((CobolRecordAttributes)recordAttributes_).getFloatingPointFormat(); }

public int getMachine() { return ((CobolRecordAttributes)recordAttributes_).getMachine(); }

public int getRemoteIntEndian() { return ((CobolRecordAttributes)recordAttributes_).getRemoteIntEndian(); }

/**
 * Called by setInitialValues. From then on, attribute setters re-encode existing data when
 * conversion is enabled.
 */
protected void initialized() { initialized_ = true;}

/**
 * Order matters in this setter. The data is converted first, while the attributes still name the
 * old code page as the source, and only then is the new code page stored.
 */
public void setCodePage(String codePage) throws RecordException, IllegalArgumentException {
    // decoding a couple of bytes verifies that the code page is supported
    try {
        byte[] checkCP = {12, 34} ;
        new String(checkCP, codePage) ;
    }
    catch (UnsupportedEncodingException e) {
        // An unknown encoding name is rejected before any data or attribute changes, so the record
        // keeps its old code page.
        throw new IllegalArgumentException(CobolRecordResource.instance().getString("IVJC0224E", codePage));
    }
    if (initialized_) {
        if (doConversion_) {
            // Conversion runs only when the name actually differs from the current code page.
            // Setting the same code page again rewrites nothing.
            if (!codePage.equals(getCodePage())) {
                try {
                    convertRecord(CODEPAGE_TYPE, codePage, 0);
                }
                catch (RecordException re) {
                    // Any RecordException raised during the walk is replaced by a
                    // CodePageConversionException. Fields converted before the failure keep their
                    // new bytes.
                    throw new CodePageConversionException(CobolRecordResource.instance().getString("IVJC0218E"));
                }
            }
        }
    }

    if (recordAttributes_ != null)
        ((CobolRecordAttributes)recordAttributes_).setCodePage(codePage);
}

/**
 * Accepted compiler values are 0 to 2. Anything else throws RecordConversionUnsupportedException,
 * with the rejected value in the message, before any change is made.
 */
public void setCompiler(int cType) throws RecordException {
    if (cType >= 0 && cType <= 2) {
        if (initialized_) {
            if(doConversion_) {
                // The old compiler value is still stored while convertRecord runs, so each field
                // is read in the old layout and written in cType.
                if (cType != getCompiler()) {
                    convertRecord(COMPILER_TYPE, "", cType);
                }
            }
        }

        if(recordAttributes_ != null)
            ((CobolRecordAttributes)recordAttributes_).setCompiler(cType);
    }
    else
        throw new RecordConversionUnsupportedException(CobolRecordResource.instance().getString("IVJC0220E", new Integer(cType).toString()));
}

/**
 * Endian accepts 0 or 1 only. It converts before storing, like the other setters.
 */
public void setEndian(int Endian) throws RecordException {
    if (Endian >= 0 && Endian <= 1) {
        if (initialized_) {
            if (doConversion_) {
                if (Endian != getEndian()) {
                    convertRecord(REMOTEENDIAN_TYPE, "", Endian);
                }
            }
        }

        if(recordAttributes_ != null)
            ((CobolRecordAttributes)recordAttributes_).setEndian(Endian);
    }
    else
        throw new RecordConversionUnsupportedException(CobolRecordResource.instance().getString("IVJC0222E", new Integer(Endian).toString()));
}

/**
 * The floating-point format accepts 0 or 1. Only float and double fields are rewritten when it
 * changes.
 */
public void setFloatingPointFormat(int FP) 
    throws RecordException {

    if (FP >= 0 && FP <= 1) {
        if (initialized_) {
            if (doConversion_) {
                if (FP != getFloatingPointFormat()) { 
                    convertRecord(FLOATINGPOINT_TYPE, "", FP);
                }
            }
        }

        if(recordAttributes_ != null)
            ((CobolRecordAttributes)recordAttributes_).setFloatingPointFormat(FP);
    }
    else
        throw new RecordConversionUnsupportedException(CobolRecordResource.instance().getString("IVJC0244E", new Integer(FP).toString()));
}

/**
 * The superclass fills in the initial field values first. Only after that does the record count as
 * initialized, so those initial values are never run through an attribute conversion.
 */
public void setInitialValues() throws RecordConversionFailureException, RecordConversionUnsupportedException {

    super.setInitialValues();
    initialized();  
}

public void setMachine(int machine) throws RecordException {

    // Machine accepts 0 to 3.
    if (machine >= 0 && machine <= 3) {
        if (initialized_) {
            if(doConversion_) {
                if (machine != getMachine()) {
                    // data is only converted when switching to or from machine type 0
                    if ((machine == 0) || (getMachine() == 0)) {
                        // For example, 1 to 2 stores the new value without rewriting data, while 1
                        // to 0 or 0 to 3 converts every managed field.
                        convertRecord(MACHINE_TYPE, "", machine);
                    }
                }
            }
        }

        if(recordAttributes_ != null)
            ((CobolRecordAttributes)recordAttributes_).setMachine(machine);
    }
    else
        throw new RecordConversionUnsupportedException(CobolRecordResource.instance().getString("IVJC0221E", new Integer(machine).toString()));
}

/**
 * Remote int endian accepts 0 or 1. A change affects only short and int fields.
 */
public void setRemoteIntEndian(int rIEndian) throws RecordException {
    if (rIEndian >= 0 && rIEndian <= 1) {
        if (initialized_) {
            if (doConversion_) {
                if (rIEndian != getRemoteIntEndian()) {
                    convertRecord(REMOTEINTENDIAN_TYPE, "", rIEndian);
                }
            }
        }

        if (recordAttributes_ != null)
            ((CobolRecordAttributes)recordAttributes_).setRemoteIntEndian(rIEndian);
    }
    else
        throw new RecordConversionUnsupportedException(CobolRecordResource.instance().getString("IVJC0223E", new Integer(rIEndian).toString()));
}

}
