/*
 * Wraps a COBOL byte record whose layout comes from a dynamic record type and whose conversion
 * settings (machine, floating point format, endianness, code page) come from connection variables.
 * The constructor builds the inner record, which reads those variables, packs the type from offset
 * 0, allocates a byte buffer of the record's size and applies initial values. Callers then read or
 * replace the raw bytes, or use the record directly.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType;
import com.ibm.ivj.eab.record.cobol.CobolRecord;
import com.ibm.ivj.eab.record.cobol.CobolRecordAttributes;
import com.ibm.ivj.eab.record.cobol.CodePageConversionException;
import com.ibm.record.RecordException;
import com.ibm.record.RecordFieldNotFoundException;
import com.syrorio.b2b.rt.GNVException;

import java.io.Serializable;

/**
 * 
 * <p>Skeleton gcopybook class</p>
 * <br>
 */
public class GNVCOBOLHelperRecord {

  /**
   * Built once in the constructor; the byte and record accessors all delegate to it.
   */
  private GNVSkeletonRecord mRec;
  
  /**
   * A GNVCobolException is rethrown unchanged so its own message key survives; any other failure,
   * including RecordException, is wrapped under rtCobol000704.
   */
  public GNVCOBOLHelperRecord (CobolDynamicRecordType aRecType,GNVECIConnection aConnInfo) throws GNVException {
    try {
	    mRec = new GNVSkeletonRecord(aRecType,aConnInfo);
	  } catch (GNVCobolException ert) {
	    throw ert;
    } catch (Exception ex) {
      throw new GNVCobolException("rtCobol000704",ex);
    }
  }
  
	public byte[] getByteArray()	{	return mRec.getBytes(); }
	public void setByteArray(byte[] bytes)	{	mRec.setBytes(bytes);	}
	public CobolRecord getRecord()	{	return mRec; }
	
	class GNVSkeletonRecord extends CobolRecord implements Serializable {
		public GNVSkeletonRecord(CobolDynamicRecordType dynRecType, GNVECIConnection aConnInfo)
			throws GNVCobolException,RecordException {	
      
      // Failures below surface as RecordException carrying only the original message, except
      // GNVCobolException and RecordFieldNotFoundException.
      try {
  		  int liMachine = 0;				// Set implicit defaults
  		  // MVS maps to 0, OS2 to 1, NT to 2, AIX to 3; any other value keeps the default 0.
  		  if (aConnInfo.getVar("Machine").equals("MVS"))
  		    liMachine = 0;
  		  else if (aConnInfo.getVar("Machine").equals("OS2"))
          liMachine = 1;
  		  else if (aConnInfo.getVar("Machine").equals("NT"))
  		    liMachine = 2;
  		  else if (aConnInfo.getVar("Machine").equals("AIX"))
  		    liMachine = 3;
        int liFloatFormat = 0;
  		  // Only "IBM" gives 0; any other value gives 1.
  		  if (aConnInfo.getVar("Floating Point Format").equals("IBM")) 
  		    liFloatFormat = 0;
  		  else 
          liFloatFormat = 1;
        int liEndian;
        int liRemoteIntEndian;
  		  // BIG sets both local and remote integer endian to 0 and anything else sets both to 1,
  		  // so the two always match.
  		  if (aConnInfo.getVar("Endian").equals("BIG")) {
  		    liEndian = 0;
  		    liRemoteIntEndian = 0;
  		  } else {
  		    liEndian = 1;
  		    liRemoteIntEndian = 1;
        }
  	    CobolRecordAttributes attrs = new CobolRecordAttributes();
        attrs.setMachine(liMachine);
        attrs.setFloatingPointFormat(liFloatFormat);
    		attrs.setEndian(liEndian);
        attrs.setRemoteIntEndian(liRemoteIntEndian);
        String codePage = aConnInfo.getVar("Code Page");
        // A null or empty code page is reported with an empty argument, while one the library
        // rejects is reported with its own name.
        if (codePage == null || codePage.equals("")) { 
          throw new GNVCobolException("rtCobol001001",new Object[] {""});
        }
        try {
    		  attrs.setCodePage(aConnInfo.getVar("Code Page"));	
        } catch (CodePageConversionException e) {
          throw new GNVCobolException("rtCobol001001",new Object[] {codePage});
        }
        dynRecType.pack(0);
  		  setRecordType(dynRecType);
        // Both offsets are set before getSize is read, and the buffer is sized from that result.
        setStartingOffset(0);
        setAlignmentOffset(0);
        int size = getSize();
        setRawBytes(new byte[size]);
        setRecordAttributes(attrs);
  		  setInitialValues();
      } catch (RecordFieldNotFoundException exc) {
        throw new RecordFieldNotFoundException(exc.getMessage());
      } catch (ClassCastException exc) {
        throw new RecordException(exc.getMessage());
      } catch (IllegalArgumentException exc) {
          throw new RecordException(exc.getMessage());
      } catch (GNVCobolException ert) {
          throw ert;
      } catch (Exception exc) {
  		  throw new RecordException(exc.getMessage());
  	  }
		}	
	     /**
	      * Used by setByteArray; the array goes straight to the base record.
	      */
	     public void setBytes(byte[] contents) {
		   	   super.setBytes(contents);
	     }

	}
	
}
