package com.garvilia.util;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

////////////////////
//Compresses single strings.
//A compressed string may be prefixed with the Mark of the Compressor,
//which records whether the payload is compressed and, for long
//strings, the original length.
///////////////////

public final class COMPRESS
{
  private static final String CLASS = "COMPRESS";

  private static final boolean DEBUG = false;
  private static final boolean DEBUG_SUMMARIZE = false;
  private static final boolean DEBUG_BYTE_TRACE = false;

  /**
   * The mark is eight chars: this char, a format char, a length-flag char, four packed length
   * chars, then this char again.
   */
  public static final char MARK_OF_THE_COMPRESSOR = '\u00ab',
                           FORMAT_COMPRESSED = '\u00ac',
                           FORMAT_NO_COMPRESSION = '\u00ad',
                           USE_LENGTH = '\u00ae',  //Length is packed into the mark.
                           DONT_USE_LENGTH = '\u00af';  //Don't bother encoding the length.

  /**
   * PackInt keeps only the low 32 bits across four chars, so any int fits but nothing is range
   * checked against the string length.
   */
  public static final int PACK_LENGTH = 4,  //NO checking is done for oversize embedded values.
                          MARK_LENGTH = 8;

  /**
   * Used as the inflate buffer size when no mark or no packed length is present; longer output is
   * cut off at this many bytes.
   */
  public static final int DEFAULT_LENGTH = 2000;  //Actual string MIGHT be longer, but you MUST give me a length.

  private MCTRACE MC;
  private Compressor Comp;
  private Decompressor Decomp;

  //Def		Deflater handling.
  /////
  private class Compressor
  {
    final String SUBCLASS = "COMPRESS.Compressor";

    private MCTRACE MC;

    protected Compressor(MCTRACE MC)
    {
      this.MC = MC;
    }

    private Deflater Def = new Deflater();

    public String Compress(String InData)
    {
      final String METHOD = SUBCLASS + ".Compress";

      String Return = null;

      try
      {
        if (InData != null)
        {
          int InLength = InData.length();
          byte[] Bytes = CONVERT.StrToBytes(InData);

          // StrToBytes keeps only the low byte of each char, so a round trip preserves text only
          // for chars 0 to 255.
          Def.setInput(Bytes);
          Def.finish();
      
          //This is cheesy, but I really don't like the
          //saturation/finished state of the compressor.
          //How many method calls does it take to test
          //the damn thing?  All this pre-allocation could
          //get costly.
      
          byte[] OutBytes = new byte[InLength + 60];
      
          Def.deflate(OutBytes);
      
          int TotalIn = Def.getTotalIn(),
              TotalOut = Def.getTotalOut();
      
          // With the mark on, an input shorter than CompressionThreshold that grew under deflate
          // is stored as is behind a mark saying no compression.
          if (UseCompressorMark)
          {
            Mark Mark = new Mark(TotalIn, TotalOut);
      
            Return = CONVERT.BytesToStr(OutBytes, TotalOut);
      
            //If the length of the encoded compressed String is more than the length of the original
            //bury the orignal String, not something that almost achieved compression success.
            if (!Mark.IsCompressed())
              Return = InData;
      
            // The mark always goes first, even for uncompressed text, so Decompress can tell the
            // two apart.
            Return = "" + Mark.GetMark() + Return;
          }
          else Return = CONVERT.BytesToStr(OutBytes, TotalOut);
        }
        else
          MC.TraceError(METHOD + ": Given string was null.");
      }
      catch(Exception Any)
      {
        MC.Trace("Error compressing string:", Any);
      }

      // Reset on every path, including after an exception, so the shared Deflater starts clean for
      // the next call.
      Def.reset();

      return Return;
    }
  }

  //Inf		Inflater handling.
  /////
  private class Decompressor
  {
    final String SUBCLASS = "COMPRESS.Decompressor";

    private MCTRACE MC;
    private Inflater Inf;

    protected Decompressor(MCTRACE MC)
    {
      this.MC = MC;
      Inf = new Inflater();
    }

    public String Decompress(String InData)
    {
      final String METHOD = SUBCLASS + ".Decompress";

      String Return = null;

      if (InData != null)
      {
        try
        {
          // Without a mark there is no recorded length, so the output is capped at
          // NonMarkedBufferSize.
          int OutBufferSize = NonMarkedBufferSize;

          //If the method of the compressor says no comp,
          //don't use real compressor stream to decompress.
          if (UseCompressorMark)
          {
            Mark Mark = null;

            boolean UseAsUncompressed = true;

            //Dump any exceptions thrown as this
            //may be an old, unmarked, or mangled mark.
            try
            {
              // Throws when the string carries no valid mark; that leaves Mark null.
              Mark = new Mark(InData);
            }
            catch (Exception IGNORE)
            {
            }

            //A decoded mark gives the buffer size.
            if (Mark != null)
            {
              OutBufferSize = Mark.Length;

              //Uncompress String we are being
              //told to use by the mark.
              UseAsUncompressed = !Mark.IsCompressed();
            }

            // Only a decoded mark is stripped; unmarked input is kept whole and returned as is.
            if (Mark != null) InData = InData.substring(MARK_LENGTH);

            //If we are told to use the String as is,
            //just use it.
            if (UseAsUncompressed)
            {
              // No inflate is run; the text after the mark is returned as it stands.
              Return = InData;
              OutBufferSize = Return.length();
            }
          }

          if (Return == null)
          {
            byte[] InBytes = CONVERT.StrToBytes(InData);

            Inf.setInput(InBytes);

            byte[] OutBytes = new byte[OutBufferSize];

            // Inflates in one call into a buffer of the recorded length, so a wrong length
            // truncates the result.
            int Decompressed = Inf.inflate(OutBytes);

            Return = CONVERT.BytesToStr(OutBytes, Decompressed);
          }
        }
        catch(Exception Any)
        {
          MC.Trace("Error decompressing string:", Any);
        }
      }
      else
        MC.TraceError(METHOD + ": Given string was null.");

      // Reset on every path so the shared Inflater accepts fresh input next time.
      Inf.reset();

      return Return;
    }
  }

  //Mark		The mark of the Compressor.
  /////
  //Length
  //Format.
  /////
  private class Mark
  {
    public char Format = FORMAT_COMPRESSED;
    public int Length = NonMarkedBufferSize;  //Only valid if Use Length is set.

    private char UseLen;

    public Mark(char Format, char UseLen, int Len)
    {
      this.Format = Format;
      Length = Len;
      this.UseLen = UseLen;
    }

    /**
     * Only inputs under CompressionThreshold that grew are left uncompressed; longer inputs keep
     * the deflated form even when it is bigger. Length is always the input length.
     */
    public Mark(int InLen, int OutLen)
    {
	    Format = FORMAT_COMPRESSED;

	    if (OutLen > InLen
	        && InLen < CompressionThreshold)
	    {
	      Format = FORMAT_NO_COMPRESSION;
	      Length = InLen;
	    }
      else Length = InLen;

      // A length is packed only at or above the threshold; below it, the reader falls back to
      // DEFAULT_LENGTH, which covers the input as long as the threshold is no more than
      // DEFAULT_LENGTH.
      if (Length < CompressionThreshold)
        UseLen = DONT_USE_LENGTH;
      else UseLen = USE_LENGTH;
	  }

	  //This will decode the Mark from a String.
	  //It will throw an exception if we can't handle
	  //the mark.
    public Mark(String MarkedString)
    {
      DecodeMark(MarkedString);
    }

    //Read the format and length from the mark at the
    //start of the String; throws if there is no mark.
    private void DecodeMark(String MarkedString)
    {
      boolean Dead = true;

      if (AppearsCompressed(MarkedString))
      {
       	Format = MarkedString.charAt(1);
       	UseLen = MarkedString.charAt(2);

       	int LenEnd = MARK_LENGTH - 1;

       	// The packed length sits at chars 3 to 6: LenEnd is 7 and PACK_LENGTH is 4.
       	String PackedLength = MarkedString.substring(LenEnd - PACK_LENGTH, LenEnd);

       	if (UseLength())
       	  Length = CONVERT.UnpackInt(PackedLength);
       	else Length = DEFAULT_LENGTH;

        Dead = false;
      }
      else MC.Trace("  String does not appear compressed.");

      if (Dead)
      {
      	String Message = "Length could not be decoded.  Trying as unmarked.";

      	MC.TraceError(Message);

        throw new RuntimeException(Message);
      }
    }

    public String GetMark()
    {
      // Four spaces keep the mark at MARK_LENGTH when no length is packed.
      String PackedLength = "    ";

      if (UseLength())
        PackedLength = CONVERT.PackInt(Length, PACK_LENGTH);

      return "" + MARK_OF_THE_COMPRESSOR +
             Format + UseLen +
             PackedLength +
             MARK_OF_THE_COMPRESSOR;
    }

    public boolean IsCompressed()
    {
      return Format == FORMAT_COMPRESSED;
    }

    public boolean UseLength()
    {
      return UseLen == USE_LENGTH;
    }

    public String toString()
    {
      return "Length: " + Length + " Compressed: " +
             IsCompressed() + " Use length: " + UseLength();
    }

  }

  /**
   * Inflate buffer size used when no mark supplies a length.
   */
  private int NonMarkedBufferSize = DEFAULT_LENGTH;

  private boolean UseCompressorMark = true;  //Look for the Mark.
  /**
   * With this at 0, every marked string records its length and is compressed.
   */
  private int CompressionThreshold = DEFAULT_LENGTH;


  //Tester modularized.
  //User may supply an array of tests.
  private class Tester
  {
    private final String[] Strs = {"this                      is                   " +
                                   "string                1",
                                   "",
                                   "     ",
                                   null,
                                   17 + "" + 597 + 0 + " Pat rocks!" +
                                   1 + 2 + 3 + " That's right he does",
                                  "1"};

    private String AllTheChars = "";
    private String ReallyBigString = "";
    private String[] ExternalTestStrings = null;

    public boolean Pass = false;

    private MCTRACE MC;

    protected Tester(String[] Tests, MCTRACE MC)
    {
      ExternalTestStrings = Tests;
      this.MC = MC;

      try
      {
        BuildStrings();

        boolean AllTestsPass = true;

        // Runs the suite without the mark, then with it on this instance, then through the static
        // entry points.
        SetUseCompressorMark(false);
        long TimeDone = Test(false);
        AllTestsPass &= (TimeDone > 0);

        SetUseCompressorMark(true);
        long TestConstTimeDone = Test(false);
        AllTestsPass &= (TestConstTimeDone > 0);

        long TestStaticTimeDone = Test(true);
        // A single & is used so every sub-test runs and traces even after one has failed.
        AllTestsPass = AllTestsPass & (TestStaticTimeDone > 0) &
                                      TestLies() &
                                      TestAppearsCompressed() &
                                      TestForceCompression();

        MC.Trace("All Tests passed: " + AllTestsPass +
                     "\nTime W/O  Mark: " + TimeDone + "" +
                     "\nTime With Mark: " + TestConstTimeDone +
                     "\nTime    Static: " + TestStaticTimeDone);

        Pass = AllTestsPass;
      }
      catch(Exception NotSoBad)
      {
        MC.Trace("Error while testing.", NotSoBad);
        Pass = false;
      }
    }

    private void BuildStrings()
    {
      for (int X = 0; X < 256; X++)
        AllTheChars += "" + (char) X;

      // Cycles through Strs, so the null entry becomes the text "null" when concatenated.
      for (int X = 0; X < 1000; X++)
        ReallyBigString += (Strs[X % Strs.length]);
    }

    public boolean Test(String StrKey, String InData, boolean UseStaticMethods)
    {
      boolean TestPass = false;

      try
      {
        MC.Trace("Running Test( " + StrKey + " )");

        if (InData == null)
        {
          String Compressed = null;
          String Decompressed = null;

          if (UseStaticMethods)
          {
             Compressed = Compress(InData, MC);
             Decompressed = Decompress(InData, MC);
          }
          else
          {
            Compressed = Compress(InData);
            Decompressed = Decompress(InData);
          }

          // For null input, both calls must return null.
          TestPass = Compressed == Decompressed && Compressed == null;
        }
        else
          if (UseStaticMethods)
            TestPass = InData.equals(Decompress(Compress(InData, MC), MC));
          else TestPass = InData.equals(Decompress(Compress(InData)));
      }
      catch(Exception Whatever)
      {
        MC.Trace("Error running test for string: ( " + StrKey + " )", Whatever);
      }

      TestMessage(StrKey, TestPass);

      return TestPass;
    }

    //Loop through and test our bad-self's.
    private long Test(boolean UseStaticMethods)
    {
      long TestStart = 0, TestEnd = 0;

      //Meaning of success here is none of the tests failed.
      //Failures only count when the compressor mark is in use.
      boolean AllSuccess = true;

      try
      {
        TestStart = BASUTIL.GetCurTimeMS();

        for (int X = 0; X < Strs.length; X++)
        {
          String TestMsg = "";

          if (Strs[X] == null)
            TestMsg += "(Expect Null Errors)";

          AllSuccess &= Test("S" + X + TestMsg, Strs[X], UseStaticMethods);
        }

        AllSuccess &= Test("AllTheChars", AllTheChars, UseStaticMethods);

        if (!UseCompressorMark)
          MC.Trace("Expect Really Big String to fail.");

        AllSuccess &= Test("ReallyBigStr", ReallyBigString, UseStaticMethods);

        if (ExternalTestStrings != null)
          for (int X = 0; X < ExternalTestStrings.length; X++)
            AllSuccess &= Test("ExternalTestStrings" + X, ExternalTestStrings[X], UseStaticMethods);

        TestEnd = BASUTIL.GetCurTimeMS();
      }
      catch (Exception Whatever)
      {
        MC.Trace("Error running test:", Whatever);
        AllSuccess = false;
      }

      // Failures without the mark are expected, so only a failure with the mark on returns -1.
      if (!AllSuccess && UseCompressorMark)
      {
        MC.Trace("#Test set failed.");

        return -1;
      }

      return TestEnd - TestStart;
    }

    private boolean TestAppearsCompressed()
    {
      boolean TestPass = true;

      String CompressedExample = Compress("...the blood drive is run by Dracula and his night slaves.", MC);
      String UnCompressedExample = "Time is an abstract concept invented by humans to monitor their ongoing decay.";

      TestPass &= AppearsCompressed(CompressedExample) && !AppearsCompressed(UnCompressedExample);

      TestMessage("Test Appears Compressed", TestPass);

      return TestPass;
    }

    private boolean TestForceCompression()
    {
      MC.Trace("Testing...  Forced Compression");

      boolean TestPassed = false;

      String Small = "This is too short usually";

		  // A fresh instance with threshold 0 forces a packed length and compression for this
		  // short string.
		  COMPRESS Comp = new COMPRESS(MC);
		  Comp.SetCompressionThreshold(0);
		  String Compressed = Comp.Compress(Small);
			MC.Trace("Compressed", Compressed);
    	String Decompressed = Decompress(Compressed, MC);
			MC.Trace("Decompressed", Decompressed);

    	TestPassed = Small.equals(Decompressed);

      TestMessage("Test Forced Compression", TestPassed);

      return TestPassed;
    }

    //Decompressing input that was never compressed
    //must not throw.
    private boolean TestLies()
    {
      // Turns the mark off for this test and turns it back on afterwards.
      SetUseCompressorMark(false);

      boolean LiesAllow = false;

      try
      {
        Decompress("This probably isn't a compressed String, will it blow up?");
        Decompress(null);
        Decompress("");
        Decompress("" + 0);
        Decompress(ReallyBigString);
        Decompress(AllTheChars);

        LiesAllow = true;
      }
      catch(Exception ThisISOhNoes)
      {
      }

      SetUseCompressorMark(true);

      TestMessage("Test the lies!", LiesAllow);

      return LiesAllow;
    }

    private void TestMessage(String TestName, boolean Pass)
    {
      MC.Trace("**Test ( " + TestName + " ) passed: " + Pass + "\n\n");
    }
  }

  //Externally referenced methods.
  /////
  //Check this string for the mark of the compressor.
  public static boolean AppearsCompressed(String Sup)
  {
    boolean Appears = false;

    // A mark with an empty payload, as Compress("") gives, is recognised too.
    if (Sup != null &&
        Sup.length() >= MARK_LENGTH &&
        Sup.charAt(0) == MARK_OF_THE_COMPRESSOR &&
        Sup.charAt(MARK_LENGTH - 1) == MARK_OF_THE_COMPRESSOR)
    {
      char Format = Sup.charAt(1),
           UseLength = Sup.charAt(2);

      if ((Format == FORMAT_COMPRESSED || Format == FORMAT_NO_COMPRESSION) &&
          (UseLength == USE_LENGTH || UseLength == DONT_USE_LENGTH))
        Appears = true;
    }

    return Appears;
  }

  public COMPRESS(MCTRACE MC)
  {
    this.MC = MC;

    Comp = new Compressor(MC);
    Decomp = new Decompressor(MC);
  }

  /**
   * Synchronized because each instance shares one Deflater and one Inflater across calls.
   */
  public synchronized String Compress(String InData)
  {
    return Comp.Compress(InData);
  }

  //StaticEntry point.  You should never need this.
  public static String Compress(String InData, MCTRACE MC)
  {
    return new COMPRESS(MC).Compress(InData);
  }

  public synchronized String Decompress(String InData)
  {
    return Decomp.Decompress(InData);
  }

  //StaticEntry point.  You should never need this.
  public static String Decompress(String InData, MCTRACE MC)
  {
    return new COMPRESS(MC).Decompress(InData);
  }

	public void SetCompressionThreshold(int Threshold)
	{
  	CompressionThreshold = Threshold;
	}

  public void SetUseCompressorMark(boolean UseCompressorGarbage)
  {
    UseCompressorMark = UseCompressorGarbage;
  }

  //Test routines.
  /////
  //Runs all the built-in test strings plus any given ones.
  private boolean Test(String[] Tests)
  {
    return new Tester(Tests, MC).Pass;
  }

  public static boolean Test(String[] Tests, MCTRACE MC)
  {
    return new COMPRESS(MC).Test(Tests);
  }
}
