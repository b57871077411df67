package com.garvilia.util;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The CONVERT class is used to convert values of various types to and from
 * strings.
 **/
public class CONVERT
{
  public static final String TRUE = "true";
  public static final String FALSE = "false";

  /**
   * @return A String representation of the contents of the given array separated
   *  by commas.
   **/
  public static String ArrayToCommaList(String[] Items)
  {
    return ArrayToList(Items, ",");
  }

  /**
   * @return A String representation of the contents of the given array separated
   *  by the given separator.
   **/
  public static String ArrayToList(String[] Items, String Separator)
  {
    if (Separator == null)
      throw new NullPointerException("Item seperator may not be null");

    StringBuffer Return = new StringBuffer();
    int Length = Items.length;

    if (Length > 0)
    {
      Return.append(Items[0]);

      for (int X = 1; X < Length; X++)
      {
        Return.append(Separator);
        Return.append(Items[X]);
      }
    }

    return (Return.toString());
  }

  /**
   * @return A String representation of the given value (CONVERT.TRUE when
   *  the value is true and CONVERT.FALSE otherwise).
   **/
  public static String BoolToString(boolean Bool)
  {
    if (Bool)
      return (TRUE);
    return (FALSE);
  }

  /**
   * Converts a byte into a char.  This is helpful if a value was stored in a byte to save space
   * but needs to go into a String.  Value will always be between 0 and 255 and will preserve it's
   * ascii meaning for less than 128 (even for values less than 0, see CONVERT.ByteToInt).
   **/
  public static char ByteToChar(byte InByte)
  {
    return ((char) ByteToInt(InByte));
  }

  /**
   * Make any byte into a value 0 to 255.
   **/
  public static int ByteToInt(byte InByte)
  {
    int Return = InByte;

    if (Return < 0)
      Return += 256;

    return (Return);
  }

  /**
   * Create a String all the bytes of whose characters map to the given array.
   **/
  public static String BytesToStr(byte[] Bytes)
  {
    return (BytesToStr(Bytes, 0, Bytes.length));
  }

  /**
   * Create a String all the bytes of whose characters map to the given array.
   **/
  public static String BytesToStr(byte[] Bytes, int Length)
  {
    return (BytesToStr(Bytes, 0, Length));
  }
  /**
   * Create a String all the bytes of whose characters map to the given array.
   **/
  public static String BytesToStr(byte[] Bytes, int Start, int Length)
  {
    // Uses the deprecated String(byte[], hibyte, offset, count) constructor with a high byte of 0,
    // so each byte becomes char 0 to 255 with no charset decoding. This is the inverse of
    // StrToBytes.
    return (new String(Bytes, 0, Start, Length));
  }

  /**
   * Converts a char into an int.  This is helpful if a value was stored in a byte to save space
   * but needs to go into a String.  Value will always be between 0 and 255 and will preserve it's
   * ascii meaning for less than 128 (even for values less than 0, see CONVERT.ByteToInt).
   **/
  public static int CharToInt(char InChar)
  {
    int Return = InChar;

    // A char is never negative, so this branch never runs.
    if (Return < 0)
      Return += 256;

    return (Return);
  }

  /**
   * Create an 6 char hex string starting with r, then g, then b.
   **/
  public static String ColorToHexString(Color ColorOfTheJungle)
  {
    if (ColorOfTheJungle != null)
    {
      int Red = ColorOfTheJungle.getRed();
      int Green = ColorOfTheJungle.getGreen();
      int Blue = ColorOfTheJungle.getBlue();

      StringBuffer ColorHex = new StringBuffer();

      ColorHex.append(BASUTIL.ToHex(Red));
      ColorHex.append(BASUTIL.ToHex(Green));
      ColorHex.append(BASUTIL.ToHex(Blue));

      return (ColorHex.toString());
    }

    return (null);
  }

  public static int ColorToInt(Color C)
  {
    if (C != null)
    {
      int R = C.getRed();
      int G = C.getGreen();
      int B = C.getBlue();

      // Packs the colour as 0xRRGGBB; for example, red 255, green 128, blue 0 gives 16744448. A
      // null colour gives -1.
      return (R << 16) + (G << 8) + B;
    }
    else
      return (-1);
  }

  /**
   * @return An array of String each element of which consists of the comma
   *  delimited elements of the given list.  This routine trims each element.
   *  You should use the full function call if you want to preserve whitespace
   *  around items.
   **/
  public static String[] CommaListToArray(String CommaSeperatedElements)
  {
    return (ListToArray(CommaSeperatedElements, ",", true));
  }

  /**
   * @return A String array consisting of each line of the given text - based
   *  on CR/LF, lone CR or lone LF.  Each element of the String is trimmed.
   *  You should use the full function call if you want to preserve whitespace
   *  around each line.
   **/
  public static String[] GetLines(String MultiLineStr)
  {
    return (GetLines(MultiLineStr, true));
  }

  /**
   * @return A String array consisting of each line of the given text - based
   *  on CR/LF, lone CR or lone LF.
   **/
  public static String[] GetLines(String MultiLineStr, boolean Trim)
  {
  	// StringTokenizer drops empty tokens, so blank lines are not returned.
  	return (ListToArray(MultiLineStr, "\r\n", Trim));
  }

  /**
   * Converts a hex String to a color.  The String must be six characters.
   **/
  public static Color HexStringToColor(String HexValue)
  {
    int Red = 0;
    int Green = 0;
    int Blue = 0;

    if (HexValue.length() == 6)
    {
      Red = HexStringToInt(HexValue.substring(0, 2));
      Green = HexStringToInt(HexValue.substring(2, 4));
      Blue = HexStringToInt(HexValue.substring(4, 6));
    }

    return (new Color(Red, Green, Blue));
  }

  /**
   * Parse a hex String into an int.
   **/
  public static int HexStringToInt(String InStr)
  {
    int X = 0;
    int Return = 0;

    // There is no validation here; each char adds whatever BASUTIL.HexValue gives it.
    for (X = 0; X < InStr.length(); X++)
      Return = (Return << 4) + BASUTIL.HexValue(InStr.charAt(X));

    return (Return);
  }

  /**
   * Convert an IP address stored in 4 bytes to a readable String.
   **/
  public static String IPBytesToStr(byte[] IPBytes)
  {
  	return IPBytesToStr(IPBytes, 0);
  }
  
  public static String IPBytesToStr(byte[] IPBytes, int Start)
  {
    String Return = null;

    // Only Start is checked, so fewer than four bytes after Start throws
    // ArrayIndexOutOfBoundsException.
    if (Start < IPBytes.length)
    {
    	StringBuffer IPAddy = new StringBuffer(15);
      
      for (int X = Start; X < Start + 4; X++)
      {
        if (X > Start)
          IPAddy.append('.');
          
        IPAddy.append(ByteToInt(IPBytes[X]));
      }
      
      Return = IPAddy.toString();
    }

    return (Return);
  }

  /**
   * Convert an IP address stored in a readable String to a 4 byte sequence.
   **/
  public static byte[] IPStrToBytes(String IPStr)
  {
    byte[] Return = null;

    StringTokenizer ValByVal = new StringTokenizer(IPStr, ".");

    // Exactly four dot-separated parts, each 0 to 255, are required; anything else gives null.
    if (ValByVal.countTokens() == 4)
    {
      Return = new byte[4];

      for (int X = 0; X < 4 && Return != null; X++)
      {
        int V = StrToNum(ValByVal.nextToken().trim(), -1);

        if (V > -1 && V < 256)
          Return[X] = (byte) V;
        else Return = null;
      }
    }

    return (Return);
  }

  /**
   * @return The given int in the base 32 form produced by NumTo32.
   **/
  public static String IntTo32(int Num)
  {
    return (NumTo32(Num));
  }

  public static String[] ListToArray(String DelimitedElements, String SepareatorsBetweenLines)
  {
    return (ListToArray(DelimitedElements, SepareatorsBetweenLines, true));
  }

  /**
   * @return The elements of the list split on any of the given separator characters.
   **/
  public static String[] ListToArray(String DelimitedElements, String SepareatorsBetweenLines, boolean Trim)
  {
    return (StrTokensToArray(new StringTokenizer(DelimitedElements, SepareatorsBetweenLines), Trim));
  }

  /**
   * If a string has any ascii characters less than 32, return a new string where all those characters
   * are converted to space.
   **/
  public static String LowAscToSpace(String In)
  {
    StringBuffer Out = new StringBuffer(In);

    for (int X = 0; X < Out.length(); X++)
      if (Out.charAt(X) < 32)
        Out.setCharAt(X, ' ');

    return (Out.toString());
  }

  /**
   * Translate a long to a 32 number for print only - does NOT need to be strictly unique.
   **/
  public static String NumTo32(long NumToConvert)
  {
    String Return = "";

    do
    {
      // Each five-bit group maps to the chars '@' through '_'. For example, 33 is 0b100001, which
      // gives "AA".
      long MaskedBitsMinus64 = (NumToConvert & 0x1f) + 64;  //Mask off 5 bits.

      Return = "" + ((char) MaskedBitsMinus64) + Return;

      //Strip off the 5 bits just taken.
      NumToConvert = NumToConvert >>> 5;
    }
    while (NumToConvert != 0);

    return (Return);
  }

  public static String PackInt(int Int, int Bytes)
  {
  	StringBuffer Bufferization = new StringBuffer(Bytes);
  	
  	// Big-endian: the most significant byte comes first. PackInt(300, 4) gives chars 0, 0, 1, 44.
  	for (int X = Bytes - 1; X >= 0; X--)
  		Bufferization.append((char) (0xff & (Int >>> (X * 8))));
  	
  	return Bufferization.toString();
  }
  
  /**
   * Translate from a base32 string to an int - does NOT need to be strictly unique.
   **/
  public static int StrFrom32(String NumToConvert)
  {
    return ((int) StrFrom32Long(NumToConvert));
  }

  /**
   * Translate from a base32 string.  The value is accumulated in an int.
   *
   * @return The string read as a decimal int (0 if it isn't one) when it holds
   *  a character below '@'.
   **/
  public static long StrFrom32Long(String NumToConvert)
  {
    // Accumulates in an int, so more than six chars overflow.
    int Return = 0;

    if (NumToConvert != null)
    {
      int Length = NumToConvert.length();

      for (int X = 0; X < Length; X++)
      {
        int NumVal = NumToConvert.charAt(X) - 64;

        // Any char below '@' means the whole string is parsed as a decimal instead.
        if (NumVal < 0)
          return (StrToInt(NumToConvert, 0));
        else
          Return = (Return << 5) + NumVal;
      }
    }

    return (Return);
  }

  /**
   * Determines if a string represents a true or false.  First character is convereted
   * to upper case and deemed true when it is the beginning of YEP, YES,
   * true, TRUE, or something all in caps, false otherwise.
   **/
  public static boolean StrToBool(String In)
  {
    if (In != null && In.length() != 0)
    {
      char Init = BASUTIL.UpCase(In.charAt(0));

      // Only the first char counts, so "Yikes" is true and "1" is false.
      return (Init == 'T' || Init == 'Y');
    }
    else
      return (false);
  }

  /**
   * Create an array all the bytes of whose characters map to the given String.
   **/
  public static byte[] StrToBytes(String InStr)
  {
  	if (InStr == null)
  		return null;
  		
    int Length = InStr.length();
    byte[] Return = new byte[Length];
    
    for (int X = 0; X < Length; X++)
      Return[X] = (byte) InStr.charAt(X);

    return (Return);
  }

  /**
   * @return The int value equivalent to the given String or ReturnOne if the
   *  string is not set to a valid integer.
   **/
  public static int StrToInt(String A, int ReturnOne)
  {
    int Return = ReturnOne;

    if (A != null)
    {
      try
      {
        Return = Integer.parseInt(A.trim());
      }
      catch(Exception ThisIsJustToAvoidAnUglyWarning)
      {
      }
    }

    return (Return);
  }

  /**
   * Same as StrToInt.
   **/
  public static int StrToNum(String A, int ReturnOne)
  {
    return (StrToInt(A, ReturnOne));
  }

  /**
   * @return A String array consisting of all the elements of the given
   *  StringTokenizer after removing preceding and trailing whitespace
   *  around each element.
   **/
  public static String[] StrTokensToArray(StringTokenizer Tokens)
  {
    return (StrTokensToArray(Tokens, true));
  }

  /**
   * @return A String array consisting of all the elements of the given
   *  StringTokenizer after possibly removing whitespace around each
   *  element.
   **/
  public static String[] StrTokensToArray(StringTokenizer Tokens, boolean Trim)
  {
    int NT = Tokens.countTokens();
    String[] Return = new String[NT];

    for (int X = 0; X < NT; X++)
    {
      Return[X] = Tokens.nextToken();

      if (Trim)
        Return[X] = Return[X].trim();
    }

    return (Return);
  }

  /**
   * Returns the time in M/D/YYYY H:M AM/PM format
   **/
  public static String TimeToString(long LTime)
  {
    Date D = new Date(LTime);
    Calendar C = Calendar.getInstance();

    C.setTime(D);

    int C_Month = 1 + C.get(Calendar.MONTH);
    int C_Day = C.get(Calendar.DAY_OF_MONTH);
    int C_Year = C.get(Calendar.YEAR);
    // Calendar.HOUR is 0 to 11, so noon and midnight print as 0. Minutes are not zero-padded.
    int C_Hour = C.get(Calendar.HOUR);
    int C_Minute = C.get(Calendar.MINUTE);
    int C_Am_Pm = C.get(Calendar.AM_PM);
    String C_Am_Pm_Txt = "PM";

    if (C_Am_Pm == Calendar.AM)
      C_Am_Pm_Txt = "AM";

    return (C_Month + "/" + C_Day + "/" + C_Year + " " +
            C_Hour + ":" + C_Minute + " " +
            C_Am_Pm_Txt);
  }

  public static int UnpackInt(String Packed)
  {
  	int Prespective = 0;
  	int Size = Packed.length();
  	
  	for (int X = 0; X < Size; X++)
  		Prespective = (Prespective << 8) + Packed.charAt(X);
  	
  	return Prespective;
  }

}
