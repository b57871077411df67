package com.syrorio.b2b.rt;

/**
 * Class to compare 2 version strings which are in the form:
 *
 *    <major>.<minor>
 *
 *    where minor may have letters, numbers, or a combination
 *
 * Each part is upper-cased, padded with the pad character up to a fixed
 * length, trimmed to that length, and then compared as strings.
 *
 * <pre>
 * int rv = GNVVersionUtil.compareVersions("5.6","5.6B1C");
 *
 * 5.6 is older than 5.6B1C, so rv is negative
 * </pre>
 */
public class GNVVersionUtil
{
  // assume <major>.<minor>
  private static int mMajorLength = 5;
  /**
   * Each part is compared as a 5-character string, left-padded with '0'. Because trimming is on, a
   * longer part keeps only its first 5 characters, so minors 123456 and 123457 compare equal.
   */
  private static int mMinorLength = 5;
  private static char mcPadChar = '0';
  private static boolean mbTrimPart = true;

  /**
   * Compare 2 version strings using '.' as the separation of the major and minor parts
   * @param v1 java.lang.String
   * @param v2 java.lang.String
   */
  static public int compareVersions( String v1, String v2  )
  {
    // Only the first '.' splits the string, so "1.2.3" gives major "1" and minor "2.3". Both
    // versions must contain a '.', or substring(0, -1) throws.
    char delimeter = '.';
    int x1 = v1.indexOf( delimeter );
    int len1 = v1.length();
    int x2 = v2.indexOf( delimeter );
    int len2 = v2.length();

    String v1maj = v1.substring( 0, x1 );
    String v1min = v1.substring( x1+1, v1.length() );

    String v2maj = v2.substring( 0, x2 );
    String v2min = v2.substring( x2+1, v2.length() );


    return compareVersions( v1maj, v1min, v2maj, v2min );
  }

  /**
   * Compare the major and then the minor to get a result
   * @param maj1 java.lang.String
   * @param min1 java.lang.String
   * @param maj2 java.lang.String
   * @param min2 java.lang.String
   */
  static public int compareVersions( String maj1, String min1, String maj2, String min2 )
  {
    int iReturnValue = 1;

    StringBuffer sb1 = new StringBuffer(padMajor( maj1.toUpperCase() ));
    StringBuffer sb2 = new StringBuffer(padMajor( maj2.toUpperCase()));

    // Callers should test the sign, since this is a String.compareTo difference. For "5.6" against
    // "5.6B1C", the majors "00005" tie and the minors "00006" and "06B1C" differ at the second
    // character, giving a negative value.
    iReturnValue = sb1.toString().compareTo( sb2.toString() );

    // Minors are appended only when the majors tie, so the combined compare is decided by the
    // minor.
    if( iReturnValue == 0 ){
      sb1.append( padMinor(min1.toUpperCase() ) );
      sb2.append( padMinor( min2.toUpperCase() ) );
      iReturnValue = sb1.toString().compareTo( sb2.toString() );
    }
    return iReturnValue;
  }


  static private String padMajor( String str )
  {
    return padString( str, mMajorLength );
  }
  static private String padMinor( String str )
  {
    return padString( str, mMinorLength );
  }

  static private String padString( String str, int len )
  {
    StringBuffer sb = new StringBuffer( str );
    while( sb.length() < len ){
      sb.insert( 0, mcPadChar );
    }
    if( mbTrimPart ){
      sb.setLength( len );
    }
    return sb.toString();
  }




} //-- END CLASS --
