/*
 * Maps a multi-dimensional fixed-length array field onto a record in column-major order, where the
 * first index varies fastest. Element (i0, i1, i2...) therefore sits baseSize * (i0 + i1*d0 +
 * i2*d0*d1 ...) bytes from the field start. Each public read, write, check or initialise method
 * handles dimension 0 itself with stride baseSize. It then recurses through a private overload
 * that carries the current dimension and derives that dimension's stride from the product of the
 * lower dimensions. At the last dimension each element is passed to the inherited baseType_ at its
 * byte offset, and the two static Class caches are shared by every instance.
 */
package com.ibm.record;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Keeps dimensions_ and baseType_ from RowMajorArrayType and supplies column-major offset
 * arithmetic for each element access it defines here.
 */
public class ColumnMajorArrayType extends RowMajorArrayType implements Serializable {

// /Description of the copyright for the class.
  private static String copyright =
    "(c) Copyright Example Vendor 1998, 1999.";
  /**
   * Explicit serial version, so deserialization does not rely on a hash computed from the class
   * shape.
   */
  static final long serialVersionUID = 2581190547907247196L;
// /Cached reference to a Class object.
  static Class objectClass = null;
// /Cached reference to a Class object.
  static Class stringClass = null;


  protected ColumnMajorArrayType() {}


  public ColumnMajorArrayType(int[] dimensions)
  {
    super(dimensions);
  }


  public ColumnMajorArrayType(int[] dimensions, int packingHint)
  {
    super(dimensions, packingHint);
  }

  /**
   * Any rejection of the base type comes from the superclass constructor as
   * RecordArrayBaseTypeNotValidException; no extra checks are added here.
   */
  public ColumnMajorArrayType(int[] dimensions, int packingHint,
                              IFixedLengthType baseType)
                              throws RecordArrayBaseTypeNotValidException
  {
    super(dimensions, packingHint, baseType);
  }

  public ColumnMajorArrayType(int[] dimensions, IFixedLengthType baseType)
                              throws RecordArrayBaseTypeNotValidException
  {
    super(dimensions, baseType);
  }

   /**
    * Returns true only if every supplied element passes baseType_.checkConstantValue at its
    * column-major offset. The constant may be smaller than the field: it fails the size test only
    * with more dimensions or a longer extent in some dimension. For dimensions {3,4}, a 2x2
    * constant passes, and only its four elements are checked.
    */
   public boolean checkConstantValue( IRecord record, int fieldOffset ,
                                      Object constantValue )
   {
      final int dim = 0 ;
      int baseSize = baseType_.getSize() ;
      int constValDims [] = calculateArrayDimensions( constantValue );
      // The constant must be an Object[] at the top level, otherwise this cast throws
      // ClassCastException.
      Object objArray[] = (Object[])constantValue ;
      // Iteration follows the constant's own extent, not the declared one, so a shorter constant
      // covers only a leading slice of the field.
      int arraySize = constValDims[dim];
      // Both shape tests run before any element is checked, so an oversized constant is rejected
      // without touching baseType_.
      if( constValDims.length > dimensions_.length )
         return false ;
      for( int i = 0; i < constValDims.length; i++ )
         if( constValDims[i] > dimensions_[i] )
            return false ;
      for( int i = 0; i < arraySize; i++ )
      {
         if( dim + 1 < dimensions_.length )
         {
            // At dimension 0 no lower dimensions exist, so the stride is just baseSize and outer
            // element i starts i*baseSize bytes in.
            if( checkConstantValue(record, fieldOffset + i * baseSize, objArray[i],
                                   dim + 1, baseSize, constValDims ) == false )
               return false ;
         }
         else
         {
          int offset = fieldOffset + i * baseSize ;
          if( baseType_.checkConstantValue( record, offset, objArray[i] ) == false )
             return false ;
         }
      }
      return true ;
   }

   /**
    * Same walk for a dimension dim of 1 or more, with extents taken from constValDims so only
    * supplied elements are visited. It stops and returns false at the first failing element.
    */
   private boolean checkConstantValue( IRecord record, int fieldOffset ,
                                       Object constantValue, int dim, int baseSize,
                                       int[] constValDims )
   {
      int arraySize = constValDims  [dim];
      Object objArray[] = (Object[])constantValue ;
      // stride of this dimension is the product of all lower dimensions
      int totalSize = 1;
      // With dimensions {2,3,4} and dim 2, totalSize is 2*3 = 6, so step i moves 6*i*baseSize
      // bytes.
      for (int i = 0; i < dim; i++)
        totalSize *= dimensions_[i];
      for( int i = 0; i < arraySize; i++ )
      {
        if( dim + 1 < dimensions_.length )
        {
          if ( checkConstantValue (record, fieldOffset +
                                  i * totalSize * baseSize, objArray[i],
                                  dim + 1, baseSize, constValDims ) == false )
            return false;
        }
        else
        {
          int offset = fieldOffset + i * totalSize * baseSize ;
          if( baseType_.checkConstantValue( record, offset, objArray[ i ] ) == false )
            return false ;
        }
      }
      return true ;
   }


  /**
   * The copy comes entirely from the superclass clone; every field declared here is static, so
   * there is nothing more to copy and only the cast is added.
   */
  public Object clone()
  {
    ColumnMajorArrayType newType =
      (ColumnMajorArrayType) super.clone();





    return (newType);
  }


  /**
   * The other object must also be a ColumnMajorArrayType, so a row-major type with the same
   * dimensions is not equal from this side. The rest of the comparison is delegated to
   * super.equals.
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return(false);
    }
    if (this == obj)
    {
      return(true);
    }

    if (!(obj instanceof ColumnMajorArrayType))
    {
      return(false);
    }


    if (!super.equals(obj))
    {
      return(false);
    }


    return(true);
  }



   // componentFlag: 0 object, 1 boolean, 2 byte, 3 char, 4 double,
   // 5 float, 6 int, 7 long, 8 short, 9 String
   private Object getArray( IRecord record, int fieldOffset, int dim,
                            int baseSize, Class componentType,
                            int componentFlag )
                          throws RecordConversionUnsupportedException,
                                 RecordConversionFailureException

   {
      // Builds the Java array for dimension dim and below. dimParm has one entry per remaining
      // dimension, so Array.newInstance creates an array with that many levels, and the caller
      // stores the result in its own slot i.
      int[] dimParm = new int[ dimensions_.length - dim ];
      for( int k = dim; k < dimensions_.length; k++ )
         dimParm[ k - dim ] = dimensions_[dim];
      Object objArray = Array.newInstance( componentType, dimParm );
      int arraySize = dimensions_[dim];
      // Trace for dimensions {2,3} and baseSize 4, element (1,2): the public caller adds 1*4, and
      // here dim 1 gives totalSize 2, adding 2*2*4 = 16. The total of 20 bytes matches
      // getElementOffset.
      int totalSize = 1;
      for (int i = 0; i < dim; i++)
        totalSize *= dimensions_[i];
      for( int i = 0; i < arraySize; i++ )
      {
         if( dim + 1 < dimensions_.length )
         {
            Array.set( objArray, i, getArray (record, fieldOffset +
                                            i * totalSize * baseSize ,
                                             dim + 1 , baseSize, componentType,
                                             componentFlag ) );
         }
         else
         {
            int offset = fieldOffset + i * totalSize* baseSize ;
            // Primitive flags pair a typed Array setter with a typed base-type getter, so values
            // are not boxed. Flag 0 reads through getObject, and a flag outside 0 to 9 writes
            // nothing.
            switch( componentFlag )
            {
               case 1 :
                  Array.setBoolean( objArray, i,
                          baseType_.getBoolean( record, offset ) );
               break ;
               case 2 :
                  Array.setByte( objArray, i,
                          baseType_.getByte( record, offset ) );
               break ;
               case 3 :
                  Array.setChar( objArray, i,
                          baseType_.getChar( record, offset ) );
               break ;
               case 4 :
                  Array.setDouble( objArray, i,
                          baseType_.getDouble( record, offset ) );
               break ;
               case 5 :
                  Array.setFloat( objArray, i,
                          baseType_.getFloat( record, offset ) );
               break ;
               case 6 :
                  Array.setInt( objArray, i,
                          baseType_.getInt( record, offset ) );
               break ;
               case 7 :
                  Array.setLong( objArray, i,
                          baseType_.getLong( record, offset ) );
               break ;
               case 8 :
                  Array.setShort( objArray, i,
                          baseType_.getShort( record, offset ) );
               break ;
               case 9 :
                  Array.set( objArray, i,
                          baseType_.getString( record, offset) );
               break ;
               case 0 :
                  Array.set( objArray, i,
                          baseType_.getObject( record, offset) );
               break ;
            }
         }
      }
      return objArray ;
   }

 /**
  * Reads the whole field into a new array of componentType shaped like dimensions_. The outer
  * level is filled at stride baseSize. Each inner slot is replaced by a freshly built sub-array
  * from the private overload rather than filled in place.
  */
 public Object getArray( IRecord record, int fieldOffset,
                                 Class componentType )
             throws RecordConversionUnsupportedException,
                    RecordConversionFailureException
   {
      final int dim = 0;
      int baseSize = baseType_.getSize();
      Object objArray = Array.newInstance( componentType, dimensions_);
      int arrayType ;
      // Zero is the default for any componentType not matched below, including wrapper and other
      // classes, which are then read through getObject.
      arrayType = 0 ;
      if(  componentType == Boolean.TYPE )
         arrayType = 1 ;
      else
         if(  componentType == Byte.TYPE )
            arrayType = 2 ;
         else
            if(  componentType == Character.TYPE )
               arrayType = 3 ;
            else
               if(  componentType == Double.TYPE )
                  arrayType = 4 ;
               else
                  if(  componentType == Float.TYPE )
                     arrayType = 5 ;
                  else
                     if(  componentType == Integer.TYPE )
                        arrayType = 6 ;
                     else
                        if(  componentType == Long.TYPE )
                           arrayType = 7 ;
                        else
                           if(  componentType == Short.TYPE )
                              arrayType = 8 ;
                           else
                              if( componentType ==
                               (stringClass == null
                               ? (stringClass = java.lang.String.class)
                               : stringClass) )
                              arrayType = 9 ;
      // For a one-dimensional field this loop fills the leaves directly; otherwise each i receives
      // a whole sub-array.
      for( int i = 0; i < dimensions_[dim]; i++ )
      {
         if( dim + 1 < dimensions_.length )
         {
            Array.set( objArray, i, getArray( record, fieldOffset + i *
                         baseSize, dim + 1, baseSize, componentType,
                         arrayType ) );
         }
         else
         {
            int offset = fieldOffset + i * baseSize ;
            switch( arrayType )
            {
               case 1 :
                  Array.setBoolean( objArray, i,
                          baseType_.getBoolean( record, offset ) );
               break ;
               case 2 :
                  Array.setByte( objArray, i,
                          baseType_.getByte( record, offset ) );
               break ;
               case 3 :
                  Array.setChar( objArray, i,
                          baseType_.getChar( record, offset ) );
               break ;
               case 4 :
                  Array.setDouble( objArray, i,
                          baseType_.getDouble( record, offset ) );
               break ;
               case 5 :
                  Array.setFloat( objArray, i,
                          baseType_.getFloat( record, offset ) );
               break ;
               case 6 :
                  Array.setInt( objArray, i,
                          baseType_.getInt( record, offset ) );
               break ;
               case 7 :
                  Array.setLong( objArray, i,
                          baseType_.getLong( record, offset ) );
               break ;
               case 8 :
                  Array.setShort( objArray, i,
                          baseType_.getShort( record, offset ) );
               break ;
               case 9 :
                  Array.set( objArray, i,
                          baseType_.getString( record, offset) );
               break ;
               case 0 :
                  Array.set( objArray, i,
                          baseType_.getObject( record, offset) );
               break ;
            }
         }
      }
      return objArray ;
   }


  /**
   * Takes the dimensions and element size from inherited accessors, so the result is a byte offset
   * from the field start.
   */
  public int getElementOffset(int[] index) throws ArrayIndexOutOfBoundsException
  {
    return getElementOffset(index, getDimensions(), getElementSize());
  }


  // Column-major: the first index varies fastest.
  public static int getElementOffset(int[] index, int[] arrayDimensions, int elementSize)
    throws ArrayIndexOutOfBoundsException
  {

    // An index with the wrong number of subscripts is rejected before any arithmetic.
    if (arrayDimensions.length != index.length)
    {
      throw new ArrayIndexOutOfBoundsException();
    }

    int offset = 0;

    for (int i = 0; i < arrayDimensions.length; i++)
    {
      // Each subscript must lie in 0 to its extent minus 1; the exception carries the offending
      // subscript value.
      if ((index[i] < 0) || (index[i] >= arrayDimensions[i]))
      {
        throw new ArrayIndexOutOfBoundsException(index[i]);
      }
      // allocationValue counts the elements skipped by one step in dimension i, which is the
      // product of the extents before i. For dimensions {2,3} and index {1,2}, the sum is 1*1 +
      // 2*2 = 5 elements.
      int allocationValue = 1;

      for (int j = 0; j < i; j++)
      {
        allocationValue *= arrayDimensions[j];
      }

      offset += (index[i] * allocationValue);
    }

    // The loop sums element counts, and this final multiply turns them into bytes: 5 elements of
    // size 4 give 20.
    return(offset * elementSize);
  }



   /**
    * Reads every element as an object into nested Object arrays of the declared shape. Leaves come
    * from baseType_.getObject at their column-major offsets, and inner levels are replaced by
    * arrays built in the private overload.
    */
   public Object getObject( IRecord record, int fieldOffset )
            throws RecordConversionUnsupportedException,
                   RecordConversionFailureException
   {
      final int dim = 0 ;
      // The Object class reference is cached in the shared static on first use and reused
      // afterwards.
      Object objArray[] = (Object[]) java.lang.reflect.Array.newInstance
      (objectClass == null
      ? (objectClass = java.lang.Object.class)
      : objectClass ,
      dimensions_);
      int baseSize = baseType_.getSize() ;

      for( int i = 0; i < dimensions_[dim]; i++ )
      {
         if( dim + 1 < dimensions_.length )
         {
             objArray[i] = getObject( record, fieldOffset +
                                                i * baseSize, dim + 1, baseSize );
         }
         else
         {
            int offset = fieldOffset + i * baseSize ;
            objArray[i] = baseType_.getObject( record, offset );
         }
      }
      return objArray;
   }

   /**
    * Returns an Object array for dimension dim and below, stepping totalSize*baseSize bytes per
    * element of this dimension.
    */
   private Object getObject( IRecord record, int fieldOffset, int dim,
                             int baseSize )
                          throws RecordConversionUnsupportedException,
                                 RecordConversionFailureException
   {
      int[] dimParm = new int[ dimensions_.length - dim ];
      for( int k = dim; k < dimensions_.length; k++ )
          dimParm[ k - dim ] = dimensions_[dim];

      Object objArray[] = (Object[]) java.lang.reflect.Array.newInstance
      (objectClass == null
      ? (objectClass = java.lang.Object.class)
      : objectClass ,
      dimParm);

      // The extent comes from the declared dimensions, so every element of the field is read,
      // unlike the initial-value walk.
      int arraySize = dimensions_[dim];
      int totalSize = 1;
      for (int i = 0; i < dim; i++)
        totalSize *= dimensions_[i];

      for( int i = 0; i < arraySize; i++ )
      {
         if( dim + 1 < dimensions_.length )
         {
            objArray[i] = getObject( record, fieldOffset + i * totalSize * baseSize ,
                                     dim + 1, baseSize );
         }
         else
         {
           int offset = fieldOffset + i * totalSize * baseSize ;
           objArray[i] = baseType_.getObject( record, offset);
         }
      }
      return objArray ;
   }





   /**
    * Writes the sub-array value for dimension dim. Its length must equal the declared extent,
    * otherwise RecordConversionUnsupportedException is thrown, and elements already written by
    * earlier calls stay in the record.
    */
   private void setArray( IRecord record, int fieldOffset, Object value,
                         int dim, int baseSize, int arrayType )
                         throws RecordConversionFailureException,
                         RecordConversionUnsupportedException
   {
      int arraySize = dimensions_[dim];
      if ( arraySize != Array.getLength( value ) )
        throw (new RecordConversionUnsupportedException());
      int totalSize = 1;
      for (int i = 0; i < dim; i++)
        totalSize *= dimensions_[i];
      for( int i = 0; i < arraySize; i++ )
      {

         if( dim + 1 < dimensions_.length )
            setArray( record, fieldOffset + i * totalSize * baseSize, Array.get( value, i ),
                     dim + 1 , baseSize, arrayType );
         else
         {
            int offset = fieldOffset + i * totalSize * baseSize ;
            // arrayType chooses the typed reflective getter. The value's component type must suit
            // it, otherwise the Array getter throws IllegalArgumentException.
            switch( arrayType )
            {
               case 1 :
                  baseType_.setBoolean( record, offset,
                                       Array.getBoolean( value, i ) );
               break ;
               case 2 :
                  baseType_.setByte( record, offset,
                                       Array.getByte( value, i ) );
               break ;
               case 3 :
                  baseType_.setChar( record, offset,
                                       Array.getChar( value, i ) );
               break ;
               case 4 :
                  baseType_.setDouble( record, offset,
                                       Array.getDouble( value, i ) );
               break ;
               case 5 :
                  baseType_.setFloat( record, offset,
                                       Array.getFloat( value, i ) );
               break ;
               case 6 :
                  baseType_.setInt( record, offset,
                                       Array.getInt( value, i ) );
               break ;
               case 7 :
                  baseType_.setLong( record, offset,
                                       Array.getLong( value, i ) );
               break ;
               case 8 :
                  baseType_.setShort( record, offset,
                                       Array.getShort( value, i ) );
               break ;
               case 9 :
                  baseType_.setString( record, offset,
                                       (String) Array.get( value, i ) );
               break ;
               case 0 :
                  baseType_.setObject( record, offset,
                                       Array.get( value, i ) );
               break ;
            }
         }
      }
   }


   /**
    * Writes a complete array into the field and, unlike setInitialValue, requires the exact
    * declared extent at every level. componentType maps to arrayType in the same way as in
    * getArray.
    */
   public void setArray( IRecord record, int fieldOffset, Object value,
                         Class componentType )
                         throws RecordConversionFailureException,
                         RecordConversionUnsupportedException
   {
      // A null value fails here with NullPointerException from getClass, before the array test.
      if ( value.getClass().isArray() == false )
        throw (new RecordConversionUnsupportedException());
      final int dim = 0 ;
      int baseSize = baseType_.getSize() ;
      int arraySize = dimensions_[dim];
      // Only the outer length is checked here; each inner level is checked by the private overload
      // when it is reached.
      if ( arraySize != Array.getLength( value ) )
        throw (new RecordConversionUnsupportedException());
   int arrayType ;
   arrayType = 0 ;
   if(  componentType == Boolean.TYPE )
    arrayType = 1 ;
   else
    if(  componentType == Byte.TYPE )
    arrayType = 2 ;
   else
    if(  componentType == Character.TYPE )
    arrayType = 3 ;
   else
    if(  componentType == Double.TYPE )
    arrayType = 4 ;
   else
    if(  componentType == Float.TYPE )
    arrayType = 5 ;
   else
    if(  componentType == Integer.TYPE )
    arrayType = 6 ;
   else
    if(  componentType == Long.TYPE )
    arrayType = 7 ;
   else
    if(  componentType == Short.TYPE )
    arrayType = 8 ;
   else
    if( componentType ==
    (stringClass == null
     ? (stringClass = java.lang.String.class)
     : stringClass) )
    arrayType = 9 ;
      for( int i = 0; i < arraySize; i++ )
      {
         // Outer elements are spaced baseSize apart because no dimension precedes dimension 0.
         if( dim + 1 < dimensions_.length )
            setArray( record, fieldOffset + i * baseSize, Array.get( value, i ),
                     dim + 1, baseSize, arrayType );
         else
         {
            int offset = fieldOffset + i * baseSize ;
            switch( arrayType )
            {
               case 1 :
                  baseType_.setBoolean( record, offset,
                                       Array.getBoolean( value, i) );
               break ;
               case 2 :
                  baseType_.setByte( record, offset,
                                       Array.getByte( value, i ) );
               break ;
               case 3 :
                  baseType_.setChar( record, offset,
                                       Array.getChar( value, i) );
               break ;
               case 4 :
                  baseType_.setDouble( record, offset,
                                       Array.getDouble( value, i) );
               break ;
               case 5 :
                  baseType_.setFloat( record, offset,
                                       Array.getFloat( value, i) );
               break ;
               case 6 :
                  baseType_.setInt( record, offset,
                                       Array.getInt( value, i ) );
               break ;
               case 7 :
                  baseType_.setLong( record, offset,
                                       Array.getLong( value, i ) );
               break ;
               case 8 :
                  baseType_.setShort( record, offset,
                                       Array.getShort( value, i ) );
               break ;
               case 9 :
                  baseType_.setString( record, offset,
                                       (String) Array.get( value, i) );
               break ;
               case 0 :
                  baseType_.setObject( record, offset,
                                       Array.get( value, i) );
               break ;
            }
         }
      }
   }





  /**
   * Writes an initial value that may be smaller than the field. Like checkConstantValue, it
   * rejects extra dimensions or larger extents, but by throwing
   * RecordConversionUnsupportedException. It writes only the supplied elements, each through
   * baseType_.setInitialValue, and leaves the rest of the field unchanged.
   */
  public void setInitialValue(IRecord record, int fieldOffset,
                              Object initialValue)
                              throws RecordConversionFailureException,
                              RecordConversionUnsupportedException

  {

    if (initialValue.getClass().isArray() == false)
      throw (new RecordConversionUnsupportedException());

    final int dim = 0;
    int baseSize = baseType_.getSize();
    // The shape tests below run before the write loop, so an oversized value leaves the record
    // unchanged.
    int initValDims[] = calculateArrayDimensions( initialValue );
    Object objArray[] = (Object[])initialValue;
    int arraySize = initValDims[dim];

    if ( initValDims.length > dimensions_.length )
         throw( new RecordConversionUnsupportedException() );
    for( int i = 0; i < initValDims.length; i++ )
         if( initValDims[i] > dimensions_[i] )
            throw( new RecordConversionUnsupportedException() );

    for( int i = 0; i < arraySize; i++ )
    {
      if( dim + 1 < dimensions_.length )
      {
        setInitialValue(record, fieldOffset + i * baseSize, objArray[i], dim + 1,
                        baseSize, initValDims);
      }
      else
      {
        int offset = fieldOffset + i * baseSize;
        baseType_.setInitialValue(record, offset, objArray[i]);
      }
    }

  }

  /**
   * Recursive part of the initial-value write for dimension dim. It visits only the extent
   * recorded in initValDims, at stride totalSize*baseSize.
   */
  private void setInitialValue(IRecord record, int fieldOffset,
                               Object initialValue, int dim, int baseSize,
                               int[] initValDims)
                               throws RecordConversionFailureException,
                               RecordConversionUnsupportedException
  {

    int arraySize = initValDims[dim];
    Object objArray[] = (Object[])initialValue;
    int totalSize = 1;
    for (int i = 0; i < dim; i++) totalSize *= dimensions_[i];

    for( int i = 0; i < arraySize; i++ )
    {
      if (dim + 1 < dimensions_.length)
      {
        setInitialValue(record, fieldOffset + i * totalSize * baseSize,
                        objArray[i], dim + 1, baseSize, initValDims);
      }
      else
      {
        int offset = fieldOffset + i * totalSize * baseSize;
        baseType_.setInitialValue(record, offset, objArray[i]);
      }
    }

  }


  /**
   * Writes an Object array tree with exactly the declared shape. Each level is cast to Object[],
   * so a primitive array throws ClassCastException. A length mismatch at any level throws
   * RecordConversionUnsupportedException after earlier elements have already been written.
   */
  public void setObject( IRecord record, int fieldOffset, Object value )
                          throws RecordConversionFailureException,
                          RecordConversionUnsupportedException
   {
      if ( value.getClass().isArray() == false )
        throw (new RecordConversionUnsupportedException());
      final int dim = 0 ;
      int baseSize = baseType_.getSize() ;
      int arraySize = dimensions_[dim];
      Object objArray[] = (Object[])value ;
      if ( arraySize != objArray.length )
        throw (new RecordConversionUnsupportedException());

      for( int i = 0; i < arraySize; i++ )
      {
         if( dim + 1 < dimensions_.length )
            setObject( record, fieldOffset + i * baseSize, objArray[i],
                      dim + 1 , baseSize );
         else
         {
            int offset = fieldOffset + i * baseSize ;
            baseType_.setObject( record, offset, objArray[i] );
         }
      }
   }

   /**
    * Object write for dimension dim. It checks this level's length against the declared extent,
    * then writes at stride totalSize*baseSize.
    */
   private void setObject( IRecord record, int fieldOffset, Object value,
                           int dim, int baseSize )
                           throws RecordConversionFailureException,
                           RecordConversionUnsupportedException
   {
      int arraySize = dimensions_[dim];
      Object objArray[] = (Object[])value ;
      if (arraySize != objArray.length)
        throw (new RecordConversionUnsupportedException());
      // For dimensions {2,3} at dim 1, totalSize is 2, so with baseSize 4 slot i starts 8*i bytes
      // after the inner field offset.
      int totalSize = 1;
      for (int i = 0; i < dim; i++)
        totalSize *= dimensions_[i];
      for( int i = 0; i < arraySize; i++ )
      {
         if( dim + 1 < dimensions_.length )
         {
            setObject( record, fieldOffset + i * totalSize * baseSize , objArray[i],
                      dim + 1, baseSize );
         }
         else
         {
            int offset = fieldOffset + i * totalSize * baseSize ;
            baseType_.setObject( record, offset, objArray[i] );
         }
      }
   }





}
