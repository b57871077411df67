package com.ibm.record;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base for records backed by one byte array plus offsets and attributes; for some record kinds the
 * array is rebuilt from, or spread across, the fields.
 */
public abstract class Record implements IRecord, Serializable {

  private static String copyright = "(c) Copyright Acme Widgets 1998, 1999.";

  /**
   * Fixed so that serialized Records stay readable while the serialized fields keep their form.
   */
  static final long serialVersionUID = 5674807977125621194L;

  /**
   * Never negative; both setters reject values below zero.
   */
  protected int startingOffset_ = 0;
  protected int alignmentOffset_ = 0;
  // the length of the actual bytes array could be different to the size
  // of the Record.  Class definition wins over data representation
  protected byte[] bytes_ = null;
  protected IRecordAttributes recordAttributes_ = null;
  /**
   * Transient, so it is null after deserialization. It is only created once a listener is added.
   */
  protected transient PropertyChangeSupport changes_ = null;

  /**
   * In this class it only controls the "bytes" event fired by setBytes.
   */
  protected boolean notificationOn_ = true;

  public Record() {}

  public Record(byte[] bytes, IRecordAttributes recordAttributes, int startingOffset, int alignmentOffset) throws IllegalArgumentException, RecordException {

    // Offsets and attributes go first because setBytes reads startingOffset_ and the record kind
    // to place the bytes.
    setStartingOffset(startingOffset);
    setAlignmentOffset(alignmentOffset);
    setRecordAttributes(recordAttributes);

    setBytes(bytes);
    // Runs after setBytes, so subclasses see the bytes that were passed in.
    setInitialValues();

  }


  /**
   * Leaves the record without bytes; the dumps then print only the header lines.
   */
  public Record(IRecordAttributes recordAttributes, int startingOffset, int alignmentOffset) throws IllegalArgumentException {

    setStartingOffset(startingOffset);
    setAlignmentOffset(alignmentOffset);
    setRecordAttributes(recordAttributes);

    bytes_ = null;

  }





  /** ADD a property change listener.
  *
  * @param listener The listener that is notified when a property changes.
  *
  */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // resourceLock_ is static, so every Record shares this one lock for listener changes.
    synchronized(resourceLock_) {
      if (changes_ == null) changes_ = new PropertyChangeSupport(this);
      changes_.addPropertyChangeListener(listener);
    }
  }


  /** Verify whether the argument bytes could represent this Record.
  *
  * @param bytes The bytes.
  *
  * @return True if the bytes could represent this record.
  */
  public abstract boolean checkBytes(byte[] bytes);


  /** Clone this Record.
  *
  * @return The clone.
  */
  public Object clone() {

    try  {

      Record newType = (Record)super.clone();
      // The clone starts with no listeners, so events on it never reach the original's listeners.
      newType.changes_ = null;

      // The array is copied, so writing to the clone's bytes leaves the original unchanged.
      if(bytes_ != null) {
        newType.bytes_ = new byte[bytes_.length];
        System.arraycopy(bytes_, 0, newType.bytes_, 0, bytes_.length);
      }

      if (recordAttributes_ != null) newType.recordAttributes_ = (IRecordAttributes)this.recordAttributes_.clone();
      return newType;

    } catch (CloneNotSupportedException ex) {

      // An unchecked error is thrown so that clone declares no checked exception.
      throw new InternalError(ex.getMessage());

    }

  }



  protected void disableNotification() {
    this.notificationOn_ = false;
  }


  /**
   * A null stream falls back to System.out.
   */
  public static void dumpBytes(PrintStream stream, IRecord rec) {
  	StringBuffer strBuf = new StringBuffer();
    dumpBytes(strBuf, rec);
    (stream != null ? stream : System.out).println(strBuf.toString());
  }



  /**
   * Layout: two hex digits per byte, a space after every 4 bytes, and the 16 characters between
   * bars after every 16 bytes. A 20-byte buffer is padded to 32, so 12 bytes print as "00".
   */
  public static void dumpBytes(StringBuffer stream, IRecord rec) {
    int bufSize = 0;
    byte[] theBytes = rec.getBytes();
    if (theBytes != null) bufSize = theBytes.length;

  	// Number of bytes to dump, padded with zeros to fill the last line.
    int size = bufSize;

    // Will hold the string representation of the bytes.
    char[] buf = new char[16];

    // Round up to a full line of 16 bytes.
  	while (size%16!=0) size++;

  	stream.append("Record Size: " + rec.getSize() + " bytes");
    stream.append("\n");
    stream.append("Buffer Size: " + bufSize + " bytes");
    stream.append("\n");
    stream.append("Starting Offset: " + rec.getStartingOffset());
    stream.append("\n");
    stream.append("Alignment Offset: " + rec.getAlignmentOffset());
    stream.append("\n");
    dumpRecordAttributes(stream, rec.getRecordAttributes());
    stream.append("\n");

    // With no bytes, only the header lines are written.
    if (theBytes == null) return;
    int bufIndex = 0;
  	for(int i=1;i<=size;i++) {
  		int value;
      if (i>bufSize) {
        stream.append(Integer.toHexString(0));
        stream.append(Integer.toHexString(0));
        // Zero is identifier-ignorable, so padding bytes show as dots in the text column.
        buf[bufIndex] = 0;
      } else {
        // Get high and low nibble of byte.
        value=(theBytes[i-1]&0xf0)>>4;
        int lowValue = theBytes[i-1]&0xf;
        // Format the bytes.
        stream.append(Integer.toHexString(value));
        stream.append(Integer.toHexString(lowValue));
        buf[bufIndex] = (char)theBytes[i-1];
      }
  		// Format the bytes.
      if ((i % 4)==0) {
        stream.append(" ");
      }
      if ((i % 16)==0) {
        stream.append(" |");
        // Only characters that Character.isIdentifierIgnorable reports are replaced; all other
        // characters are printed as they are.
        for(int index = 0;index < 16; index++){
          // Replace ignorable characters with a dot.
          if (Character.isIdentifierIgnorable(buf[index])) {
            stream.append(".");
          } else {
            stream.append(buf[index]);
          }
        }
        stream.append("|");
        stream.append("\n");
        bufIndex = 0;
      } else {
        bufIndex++;
      }
  	}
    stream.append("\n");
  }


  public static void dumpRecordAttributes(PrintStream stream, IRecordAttributes ra) {
    StringBuffer strBuf = new StringBuffer();
    dumpRecordAttributes(strBuf, ra);
    (stream != null ? stream : System.out).println(strBuf.toString());
  }


  /**
   * Prints each bean property of the attributes as "Name: value". Null attributes, or an
   * introspection failure, print nothing.
   */
  public static void dumpRecordAttributes(StringBuffer stream, IRecordAttributes ra) {
    if(ra == null) return;
    BeanInfo beanInfo;
    try {
      beanInfo = Introspector.getBeanInfo(ra.getClass());
    }
    catch (IntrospectionException e) {
      return;
    }
    PropertyDescriptor[] desciptors = beanInfo.getPropertyDescriptors();
    if(desciptors == null) return;
    for (int i=0; i<desciptors.length; i++) {
      Method method = desciptors[i].getReadMethod();
      String name = method.getName();
      // Introspector reports the "class" property for every object; it is skipped.
      if (name.equals("getClass"))
        continue;
      // Strips a three-letter accessor prefix, so getKey prints as "Key".
      name = name.substring(3);
      stream.append(name + ": ");
      // If a getter throws, its line ends with no value and the dump goes on.
      try {
        stream.append("" + method.invoke(ra, (Object[])null));
        stream.append("\n");
      } catch(Exception e) {
        stream.append("\n");
      }
    }
  }

  protected void enableNotification() {
    this.notificationOn_ = true;
  }
  

  /** Compares two objects.  Declared equal if the two Records have the same
  * offsets, bytes and record attributes.
  *
  * @param obj The object to compare this object against.
  *
  * @return True if this object is considered equal, false if it is not.
  *
  * <br>
  *
  */
  public boolean equals(Object obj) {

    // Compares the stored bytes_ directly, without the rebuild that getBytes does, so the bytes
    // must be current before comparing.
    if (obj == null)
      return false;

    if (this == obj)
      return true;

    if(!(obj instanceof Record))
      return false;

    Record tmpRec = (Record)obj;

    if(startingOffset_ != tmpRec.startingOffset_) return false;
    if(alignmentOffset_ != tmpRec.alignmentOffset_) return false;

    if((bytes_ == null) ^ (tmpRec.bytes_ == null)) return false;
    if(bytes_ != null) {
      if(bytes_.length != tmpRec.bytes_.length) return false;
      for(int i=0; i<bytes_.length; i++)
        if(bytes_[i] != tmpRec.bytes_[i]) return false;
    }

    if((recordAttributes_ == null) ^ (tmpRec.recordAttributes_ == null)) return false;
    // Both attributes are null, and everything else matched.
    if (recordAttributes_ == null) return true;
    if(!recordAttributes_.equals(tmpRec.recordAttributes_)) return false;

    return true;

  }



  /**
   * Walks nested records and copies their bytes back into bytes_. Offsets add up along the path:
   * nested at 8 inside nested at 4 is written at 12.
   */
  private void flushByteCache(INestedRecordField nestedField, int parentOffset) {

    IAnyDynamicRecordType type = (IAnyDynamicRecordType)nestedField.getType();

    // A variable-length nested record is copied as a whole; any other nested type is searched for
    // deeper nested fields.
    if(type instanceof IVariableLengthRecordType) {

      byte[] fieldBytes = nestedField.getBytes(this);
      System.arraycopy(fieldBytes, 0, bytes_, parentOffset, fieldBytes.length);

    } else {

      IFieldEnumeration cursor = type.fields();
      while(cursor.hasMoreFields()) {

        IAnyField field = cursor.nextField();

        if(field instanceof INestedRecordField) flushByteCache((INestedRecordField)field, parentOffset + field.getRelativeOffset());

      }

    }

  }




  /** The byte alignment offset that places the Record at its proper boundary.  Use this value to ensure that the Record has its first byte on the right boundary.
  *
  * @return The offset within the byte array of the first byte of the Record.  This may be zero.
  *
  * <br>
  *
  */
  public int getAlignmentOffset() {

    return alignmentOffset_;

  }





  /** The bytes associated with this Record.  These bytes include the starting offset and padding bytes.
  *
  * @return The bytes associated with this Record.
  */

  public byte[] getBytes() {

    // Kind 2 rebuilds the array from the fields, kind 3 refreshes the nested records in place, and
    // other kinds return bytes_ as it is.
    switch(this.getRecordKind()) {
      case 2:

        // Rebuild the byte array from the bytes of every field.
        Vector bufferVec = new Vector();
        IFieldEnumeration cursor = ((IAnyDynamicRecordType)getRecordType()).fields();
        while(cursor.hasMoreFields()) {

          IAnyField field = cursor.nextField();
          bufferVec.addElement(field.getBytes(this));

        }

        // Example: startingOffset_ 4 and fields of 2 and 6 bytes give a 12-byte array, with the
        // fields at 4 and 6.
        int size = startingOffset_;
        Enumeration cursor1 = bufferVec.elements();
        while(cursor1.hasMoreElements()) {

          byte[] buf = (byte[])cursor1.nextElement();
          size += buf.length;

        }

        int offset = startingOffset_;
        // An array of the same size is reused, which keeps the prefix before startingOffset_. A
        // new array has a zero prefix.
        if(bytes_ == null || bytes_.length != size) bytes_ = new byte[size];
        Enumeration cursor2 = bufferVec.elements();
        while(cursor2.hasMoreElements()) {

          byte[] buf = (byte[])cursor2.nextElement();
          System.arraycopy(buf, 0, bytes_, offset, buf.length);
          offset += buf.length;

        }

        // The record type may replace the array, so bytes_ is reassigned from its result.
        bytes_ = ((IAnyDynamicRecordType)getRecordType()).packageBytes(this, bytes_);
        break;

      case 3:

        // Copy the bytes of nested records back into the byte array.
        int startingOffset = startingOffset_;
        cursor = ((IAnyDynamicRecordType)getRecordType()).fields();
        while(cursor.hasMoreFields()) {

          IAnyField field = cursor.nextField();
          if(field instanceof INestedRecordField) flushByteCache((INestedRecordField)field, field.getRelativeOffset());

        }

        break;

    }

    return bytes_;

  }


  /** IRecord implementations store bytes so as to implement lazy retrieval.
  * Some strategies will access the bytes of subfields to ensure that those
  * subfields have retrieved their values and to update the overall byte
  * array with the updated values.
  *
  * This will get the raw bytes of the underlying byte array without such
  * "byte travelling".
  */
  public byte[] getRawBytes() {

    // Returns the stored array without rebuilding it. For kinds 2 and 3 it can be out of date.
    return bytes_;

  }


  /** The application-level attributes for thsi Record.
  *
  * @return The IRecordAttributes instance.  This must be able to be typed-cast to the derived IRecordAttributes class.  This is where applcation-level keyed and other data is stored.
  *
  * <br>
  *
  */
  public IRecordAttributes getRecordAttributes() {

    return recordAttributes_;

  }


  /** Access to the structural description and capabilities of the Record.
  *
  * @return The IRecordType instance.
  *
  * <br>
  *
  */
  public abstract IRecordType getRecordType();


  /** Get the current size of this Record without regard to the possible variable value.
  *
  * @return The size.
  */
  public abstract int getSize();


  /** The offset of the Record within the containing bytes.  Use this value to retrieve the record from the byte array containing the recore.  The value is the byte offset from beginning.  It is not adjusted to straddle specific byte boundaries.  Use alignment offset for that purose.
  *
  * @return The offset within the program call document of the first byte of the Record.
  *
  * <br>
  *
  */
  public int getStartingOffset() {

    return startingOffset_;

  }



  /** REMOVE a property change listener.
  *
  * @param listener The listener that is notified when a property changes.
  *
  */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    synchronized(resourceLock_) {
      if (changes_ != null){
        changes_.removePropertyChangeListener(listener);
      }
    }
  }


  /** The byte alignment offset that places the Record at its proper boundary.  Use this value to ensure that the Record has its first byte on the right boundary.
  *
  * @param offset The offset within the byte array of the first byte of the Record.  This may be zero.
  *
  * <br>
  *
  */
  public void setAlignmentOffset(int offset) throws IllegalArgumentException {

    if(offset < 0 ) throw new IllegalArgumentException(Integer.toString(offset));
    alignmentOffset_ = offset;

  }





  /** The bytes associated with this Record.  These bytes include the starting offset and padding bytes.
  *
  * @param theBytes The bytes associated with this Record.
  */
  public void setBytes(byte[] theBytes) {

    byte[] oldBytes = bytes_;
    // Stored before the fields are filled, because the field setters below read from this record.
    bytes_ = theBytes;

    switch(getRecordKind()) {
      // Each field setter returns the number of bytes it used, so the fields are read one after
      // another from offset 0 of the retrieved bytes.
      case 2:

        // Get the one byte array for distribution among the fields.
        TypeData data = ((IAnyDynamicRecordType)getRecordType()).retrieveBytes(this, theBytes, startingOffset_);

        byte[] theBytes1 = data.bytes_;

        // Distribute the bytes among the fields.
        int currentOffset = 0;
        IFieldEnumeration cursor = ((IAnyDynamicRecordType)getRecordType()).fields();
        while(cursor.hasMoreFields()) {
          IAnyField field = cursor.nextField();
          currentOffset += field.setBytes(this, theBytes1, currentOffset);
        }
        break;

      case 3:

        cursor = ((IAnyDynamicRecordType)getRecordType()).fields();
        while(cursor.hasMoreFields()) {
          IAnyField field = cursor.nextField();
          if(field instanceof INestedRecordField) field.setBytes(this, theBytes, field.getRelativeOffset());
        }

        break;


      // Kinds 4 and 5 first read the dimension fields and resize the arrays that depend on them.
      // Kind 5 then also fills the nested records.
      case 4:

      String[] fieldNames = new String[0];
        // Initialize the dimensions of all variable length arrays.
        setVarSizeArrayDimensions((IAnyDynamicRecordType)getRecordType(), fieldNames);
        break;


      case 5:

        fieldNames = new String[0];
        // Initialize the dimensions of all variable length arrays.
        setVarSizeArrayDimensions((IAnyDynamicRecordType)getRecordType(), fieldNames);

        cursor = ((IAnyDynamicRecordType)getRecordType()).fields();
        while(cursor.hasMoreFields()) {
          IAnyField field = cursor.nextField();
          if(field instanceof INestedRecordField) field.setBytes(this, theBytes, field.getRelativeOffset());
        }

        break;

    }

    // PropertyChangeSupport does not fire when old and new are the same non-null array, so passing
    // the same array again sends no event.
    if(changes_!=null && notificationOn_) changes_.firePropertyChange("bytes", oldBytes, bytes_);

  }

  public abstract void setInitialValues()
    throws RecordConversionFailureException, RecordConversionUnsupportedException;


  /** IRecord implementations store bytes so as to implement lazy retrieval.
  * This method sets the underlying byte array without "byte travelling" so this is primarily intended for internal functions.
  */
  public void setRawBytes(byte[] bytes) {

    // No distribution to the fields and no property change event.
    bytes_ = bytes;

  }


  /** The application-level attributes for this Record.
  *
  * @param recordAttributes The IRecordAttributes instance.  This must be able to be typed-cast to the derived IRecordAttributes class.  This is where application-level keyed and other data is stored.
  *
  * <br>
  *
  */
  public void setRecordAttributes(IRecordAttributes recordAttributes) throws IllegalArgumentException {

    // Null is always rejected. When the record type is not set yet, any non-null attributes are
    // accepted.
    if(recordAttributes == null) throw new IllegalArgumentException();
    if(this instanceof IDynamicRecord && getRecordType() != null) {

      IAnyDynamicRecordType recType = (IAnyDynamicRecordType)getRecordType();
      if(! recType.getRecordAttributesClass().isInstance(recordAttributes))
        throw new IllegalArgumentException();

    }

    recordAttributes_ = recordAttributes;

  }


   /** The structural description of this Record.
   *
   * @param recordType   The structural description of the Record.
   *
   * <br>
   *
   */
  public abstract void setRecordType(IRecordType recordType) throws IllegalArgumentException;

  public abstract int getRecordKind();


  /** The starting offset of the Record within the byte array of the container program call document in which it resides.  Use this value to retrieve the Record from the byte array.
  *
  * @param offset The offset within the program call document of the first byte of the Record.  This may be zero if the document is ignored.
  *
  * <br>
  *
  */
  public void setStartingOffset(int offset) {

    if(offset < 0) throw new IllegalArgumentException(Integer.toString(offset));
    startingOffset_ = offset;

  }




  /**
   * Visits every field recursively, keeping the full name path from the root. For example, "count"
   * inside "hdr" becomes {"hdr","count"}.
   */
  private void setVarSizeArrayDimensions(IAnyDynamicRecordType recType, String[] fieldNames) {

    IFieldEnumeration cursor = recType.fields();
    while(cursor.hasMoreFields()) {

      IAnyField field = cursor.nextField();

      int size = fieldNames.length;
      // A new array for each field, so sibling fields never share a path.
      String[] newFieldNames = new String[size + 1];
      System.arraycopy(fieldNames, 0, newFieldNames, 0, size);
      newFieldNames[size] = field.getName();

      if (field instanceof INestedRecordField || field instanceof IOverlayField) {

        setVarSizeArrayDimensions((IAnyDynamicRecordType)field.getType(), newFieldNames);

      } else if(field instanceof IVariableSizeArrayDimensionField) {

        IVariableSizeArrayDimensionField varField = (IVariableSizeArrayDimensionField)field;
        IDynamicRecord record = (IDynamicRecord)this;
        // Read before any reset below, so the arrays take the value that is currently in the
        // bytes.
        int dims = record.getInt(newFieldNames);
        // The stored initial value is removed around the call and then put back, so it stays
        // unchanged afterwards.
        if(varField.getMaximumArraySize() == 0) {
          Object initialValue = varField.getInitialValue();
          if(initialValue != null) varField.setInitialValue(null);
          varField.setInitialValue(this, 0);
          if(initialValue != null) varField.setInitialValue(initialValue);
        }

        // Each dependent array becomes one-dimensional with length dims. The type is packed again
        // after every dimension field.
        Vector arrayNames = varField.getArrayFieldNames();
        int[] dimensions = new int[1];
        dimensions[0] = dims;
        for(Enumeration e=arrayNames.elements(); e.hasMoreElements();) {

          String[] arrayFieldName = (String[])e.nextElement();
          IArrayField arrayField = (IArrayField)record.getField(arrayFieldName);
          ((IArrayType)arrayField.getType()).setDimensions(dimensions);

        }

        ((IAnyDynamicRecordType)getRecordType()).pack(getAlignmentOffset());

      }

    }

  }


  /**
   * Static fields are not serialized, so this lock is still there after deserialization, unlike
   * changes_.
   */
  private static byte[] resourceLock_ = {0};
}
