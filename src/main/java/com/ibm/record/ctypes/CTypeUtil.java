package com.ibm.record.ctypes;

/**
* CType Utilities support class.  This class is shared between
* CTypes for conversion utilities between primitive values and
* their byte array representations.
* <p>
* <h3>Big/Little Endian</h3>
*      <p>These methods are implemented with Big Endian in mind.
*/
     class CTypeUtil
   {
      private static String copyright =
         "(c) Copyright IBM Corporation 1998.";

/**
  * Decode a char as represented by a CType char, within b.
  *
  * @param b - The byte array containing the representation
  * @return - The character of a CType char
  */
      public static char convertFromByteToChar ( byte[] b )
      {
        // The 16 bits are kept unchanged: {0xFF, 0xFF} decodes to short -1 and then to char
        // 0xFFFF.
        short i = CTypeUtil.convertFromByteToShort( b );
        return (char)i;
      }

/**
  * Decode a double as represented by a CType double, within b.
  *
  * @param b - The byte array containing the representation
  * @return - The double of a CType double
  */
      public static double convertFromByteToDouble ( byte[] b )
      {
        long longValue = CTypeUtil.convertFromByteToLong( b );
        // Raw IEEE 754 bits. b must hold at least eight bytes, high byte first.
        return Double.longBitsToDouble( longValue );
      }

/**
  * Decode a float as represented by a CType float, within b.
  *
  * @param b - The byte array containing the representation
  * @return - The float of a CType float
  */
      public static float convertFromByteToFloat ( byte[] b )
      {
        int intValue = CTypeUtil.convertFromByteToInt( b );
        return Float.intBitsToFloat( intValue );
      }

/**
  * Decode a int as represented by a CType int, within b.
  *
  * @param b - The byte array containing the representation
  * @return - The int of a CType int
  */
      public static int convertFromByteToInt ( byte[] b )
      {
         // This code assumes int is 4 bytes wide.
         int i =
           ( b[0] << 24 ) >>> 0  |
           ( b[1] << 24 ) >>> 8  |
           ( b[2] << 24 ) >>> 16 |
           ( b[3] << 24 ) >>> 24;
         // Moving each byte to the top before the unsigned shift drops its sign extension. Only
         // b[0] to b[3] are read, big-endian.
         return i;
      }

/**
  * Decode a long as represented by a CType long, within b.
  *
  * @param b - The byte array containing the representation
  * @return - The long of a CType long
  */
      public static long convertFromByteToLong ( byte[] b )
      {
         // This code assumes long is 8 bytes wide.
        long l =
                  ((long)b[0]  <<  56 ) & 0xFF00000000000000L |
                  ((long)b[1]  <<  48 ) & 0x00FF000000000000L |
                  ((long)b[2]  <<  40 ) & 0x0000FF0000000000L |
                  ((long)b[3]  <<  32 ) & 0x000000FF00000000L |
                  ((long)b[4]  <<  24 ) & 0x00000000FF000000L |
                  ((long)b[5]  <<  16 ) & 0x0000000000FF0000L |
                  ((long)b[6]  <<  8 )  & 0x000000000000FF00L |
                  ((long)b[7]) & 0x00000000000000FFL;
        // The masks strip the sign extension that the (long) cast gives each negative byte;
        // without them a negative b[7] would set every higher bit.
        return (long)l;
      }

/**
  * Decode a short as represented by a CType short, within b.
  *
  * @param b - The byte array containing the representation
  * @return - The short of a CType short
  */
      public static short convertFromByteToShort( byte[] b )
      {
        // This code assumes short is 2 bytes wide.
        int i = ( b[0] << 24 ) >>> 16 | ( b[1] << 24 ) >>> 24;
        // Same shift method: {0xFF, 0x80} gives 0xFF00 | 0x80 = 0xFF80, and the cast turns this
        // into -128.
        return (short)i;
      }

/**
  * Encode a CType char to a byte array.
  *
  * @param c - value of the character to encode
  * @return byte array representation.
  */
      public static byte[] convertToByte( char c )
      {
          byte[] b = new byte[2];
          short s = (short)c;
          // The char's 16 bits are split high byte first, so 'A' (0x0041) gives {0x00, 0x41}.
          b[0] = (byte)( (s & 0xff00) >>> 8 );
          b[1] = (byte)(  s & 0x00ff );
          return b;
      }

/**
  * Encode a CType double to a byte array.
  *
  * @param d - value of the double to encode
  * @return byte array representation.
  */
      public static byte[] convertToByte( double d )
      {
          Double doubleValue = new Double(d);
          // doubleToLongBits maps every NaN to one canonical bit pattern.
          long longValue = Double.doubleToLongBits(d);
          byte[] b = convertToByte( longValue);
          return b;
      }

/**
  * Encode a CType float to a byte array.
  *
  * @param f - value of the float to encode
  * @return byte array representation.
  */
      public static byte[] convertToByte( float f )
      {
          Float floatValue = new Float(f);
          // floatToIntBits likewise maps every NaN to one canonical bit pattern.
          int intValue = Float.floatToIntBits(f);
          byte[] b = convertToByte( intValue);
          return b;
      }

/**
  * Encode a CType int to a byte array.
  *
  * @param i - value of the int to encode
  * @return byte array representation.
  */
      public static byte[] convertToByte( int i )
      {
          byte[] b = new byte[4];
          b[0] = (byte)(( i & 0xFF000000 ) >>> 24);
          b[1] = (byte)(( i & 0x00FF0000 ) >>> 16);
          b[2] = (byte)(( i & 0x0000FF00 ) >>> 8);
          b[3] = (byte)( i  & 0x000000FF );
          return b;
      }

/**
  * Encode a CType long to a byte array.
  *
  * @param i - value of the long to encode
  * @return byte array representation.
  */
      public static byte[] convertToByte( long i )
      {
          byte[] b = new byte[8];
          b[0] = (byte)((( i & 0xFF00000000000000L ) >>> 56));
          b[1] = (byte)((( i & 0x00FF000000000000L ) >>> 48));
          b[2] = (byte)((( i & 0x0000FF0000000000L ) >>> 40));
          b[3] = (byte)((( i & 0x000000FF00000000L ) >>> 32));
          b[4] = (byte)((( i & 0x00000000FF000000L ) >>> 24));
          b[5] = (byte)((( i & 0x0000000000FF0000L ) >>> 16));
          b[6] = (byte)((( i & 0x000000000000FF00L ) >>> 8));
          b[7] = (byte)(( i & 0x00000000000000FFL ));
          return b;
      }

/**
  * Encode a CType short to a byte array.
  *
  * @param s - value of the short to encode
  * @return byte array representation.
  */
      public static byte[] convertToByte( short s )
      {
          byte[] b = new byte[2];
          // s is sign-extended to int before masking, but the mask keeps only bits 8 to 15, so -2
          // (0xFFFE) encodes as {0xFF, 0xFE}.
          b[0] = (byte)(( s & 0xFF00 ) >>> 8);
          b[1] = (byte)( s & 0x00FF );
          return b;
      }

/**
  * Endian swap a byte array in place.
  *
  * @param b  The array to be endian swaped
  */
      public static void   endianSwap( byte[] b )
      {
        int bindex = 0;
        int eindex = b.length - 1;

        // Reverses the whole array in place: {1, 2, 3} becomes {3, 2, 1}. The middle byte of an
        // odd-length array stays put, and empty or one-byte arrays are unchanged.
        while (bindex < eindex)
        {
          byte hold = b[bindex];
          b[bindex] = b[eindex];
          b[eindex] = hold;
          bindex++;
          eindex--;
        }
        return;
      }
   }
