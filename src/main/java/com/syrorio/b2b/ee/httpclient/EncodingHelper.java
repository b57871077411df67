package com.syrorio.b2b.ee.httpclient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>
 * EncodingHelper contains helper methods to assist in the determination of the encoding of XML Data and also provides a method to get an XML String from within a jar file.
 * </p>
 */
public class EncodingHelper
{
	  /**
	   * Public and mutable: it is both the fallback every getXMLEncoding overload returns and the
	   * charset the String overload encodes with, so changing it changes both.
	   */
	  public static String DefaultEncoding = "UTF-8";

	  /**
	   * Reads the first 255 bytes from an InputStream which should contain an XML Prolog
	   * and returns the value of the encoding attribute from that.  If the encoding attribute does not exist
	   * then the encoding is derived from the bytes in the prolog.  If this processing fails, then the 
	   * default encoding is returned.
	   * @param in InputStream containing byte data of an XML document
	   * @return the String containing the name of the encoding as returned by getXMLEncoding(byte[]) methods
	   */
	  public static String getXMLEncoding(InputStream in) {
	    try {
	      // Without mark support the bytes read below are consumed from the caller's stream and
	      // not pushed back.
	      if (in.markSupported())
	        in.mark(255);

	      byte[] b = new byte[255];
	      BufferedInputStream bin = new BufferedInputStream(in);
	      // The count is not checked; a short stream leaves the tail of b as zero bytes, which
	      // match none of the patterns below.
	      bin.read(b);
	      if (in.markSupported())
	        in.reset();

	      return getXMLEncoding(b);
	    }
	    catch (IOException ex) {
	    	// no action
	    }
	    return DefaultEncoding;
	  }

	  /**
	   * Converts the string to bytes in the default encoding and returns the value 
	   * of the encoding attribute from XML Prolog.  If the encoding attribute does not exist
	   * then the encoding is derived from the bytes in the prolog.  If this processing fails, then the 
	   * default encoding is returned.
	   * @param str an XML Document in String form whose encoding determination is desired
	   * @return the String containing the name of the encoding as returned by getXMLEncoding(byte[]) methods
	   */
	  public static String getXMLEncoding(String str) {
	    try {
	      // The prolog bytes are those of DefaultEncoding, not of the document's declared form;
	      // with UTF-8 a leading "<?xm" is seen as ASCII, and only a declared attribute can change
	      // the result.
	      return getXMLEncoding(str.getBytes(DefaultEncoding));
	    }
	    catch (UnsupportedEncodingException ex) {
	    	// no action
	    }
	    return DefaultEncoding;
	  }

	  /**
	   * This method determines the encoding of the passed in byte array.  If it determines that 
	   * one of the unicode byte order marks or prolog patterns is at byte 0, then that is taken as the encoding.
	   * It then looks to see if an encoding attribute appears in the prolog, and if it does it returns that,
	   * if it does not it returns the encoding found so far, by default utf-8.
	   * @param b byte array holding first 255 bytes of an XML document
	   * @return the String containing the name of the encoding
	   */
	  public static String getXMLEncoding(byte[] b) {
	    // b needs at least four bytes; a shorter array can throw ArrayIndexOutOfBoundsException
	    // from the checks below.
	    String str = "";
	    String encoding = DefaultEncoding;

	    // These names are Java charset aliases. The name found here only decodes the prolog; a
	    // declared encoding attribute overrides it.
	    if (b[0] == (byte)0xfe && b[1] == (byte)0xff)
	      encoding = "UnicodeBig";
	    else if (b[0] == (byte)0xff && b[1] == (byte)0xfe)
	      encoding = "UnicodeLittle";
	    else if (b[0] == (byte)0xef && b[1] == (byte)0xbb && b[2] == (byte)0xbf)
	      encoding = "UTF8";
	    else if (b[0] == 0x00 && b[1] == 0x3c && b[2] == 0x00 && b[3] == 0x3f)
	      encoding = "UnicodeBigUnmarked";
	    else if (b[0] == 0x3c && b[1] == 0x00 && b[2] == 0x3f && b[3] == 0x00)
	      encoding = "UnicodeLittleUnmarked";
	    else if (b[0] == 0x3c && b[1] == 0x3f && b[2] == 0x78 && b[3] == 0x6d)
	      encoding = "ASCII";

	    // locate the xml prolog: from "xml " up to the closing "?>"
	    int begin = 0, end = 0;
	    String state = "";
	    // Stops three short of the end so b[i + 3] stays in range. Markers are matched as single
	    // bytes, so in the two-byte layouts above they normally never match and the BOM-derived
	    // name is returned. "xml" must be followed by a space; a tab or newline is not matched.
	    for (int i = 0; i < b.length - 3; i++) {
	      if (state.equals("") && b[i] == 0x3c && b[i + 1] == 0x3f) { // <?
	        state = "<?";
	      }
	      else if (state.equals("<?") && b[i] == 0x78 && b[i + 1] == 0x6d && b[i + 2] == 0x6c && b[i + 3] == 0x20) { // xml followed by white space
	        begin = i;
	        state = "xml";
	      }
	      else if (state.equals("xml") && b[i] == 0x3f && b[i + 1] == 0x3e) { // ?>
	        // end is a length from begin, not an index. For <?xml version="1.0"?> begin is 2 and
	        // "?>" is at 19, so end is 17 and str becomes xml version="1.0". If "?>" is not found,
	        // end stays 0 and str is empty.
	        end = i - begin;
	        break;
	      }
	    }

	    try {
	    	// On an unsupported name str stays empty and the name found so far is returned.
	    	str = new String(b, begin, end, encoding);
	    } catch (UnsupportedEncodingException e) {
	    	System.out.println(e.getMessage());
	    }

	    // get the encoding="ISO-8859-1" or encoding='ISO-8859-1' value from the string
	    int begin2 = str.indexOf("encoding");
	    // A found prolog starts with "xml ", so a match is never at index 0; -1 means no
	    // attribute.
	    if (begin2 > 0) {
	      // 8 skips the word "encoding".
	      String sub2 = str.substring(begin2 + 8);
	      int letter1 = sub2.indexOf('"');
	      int letter2 = sub2.indexOf('"', letter1 + 1);
	      // Single quotes are tried only when no double quote appears at all. For
	      // encoding='ISO-8859-1' sub2 is ='ISO-8859-1', the quotes are at 1 and 12, and the value
	      // is ISO-8859-1.
	      if (letter1 < 0 && letter2 < 0) {
	        letter1 = sub2.indexOf("'");
	        letter2 = sub2.indexOf("'", letter1 + 1);
	      }

	      if (letter1 >= 0 && letter2 >= 0) {
	        // Returned as declared, e.g. "UTF-8"; getStreamEncodingValue is not applied.
	        encoding = sub2.substring(letter1 + 1, letter2);
	      }
	    }
	    
	    return encoding;
	  }

	  /**
		 * This method takes an encoding name and converts it into one readable by the underlying system
		 * @param sXMLEncoding  The xml encoding name usually found in the xml prolog 
		 * @return The streamencoding equivalent of the passed in xml encoding
		 */
		public static String getStreamEncodingValue(String sXMLEncoding)
		{
			String streamencoding = "";
			// Only UTF-8, in any letter case, is mapped. A null argument throws
			// NullPointerException.
			if (sXMLEncoding.equalsIgnoreCase("UTF-8"))
			{
				streamencoding = "UTF8";
			}
			else
			{
				// other names are passed through unchanged
				streamencoding = sXMLEncoding;
			}
				
			return streamencoding;
		}

		/**
		 * This method gets an XML string from within a jar~~zip~~exploded directory.
		 * @param xmlfilename The path and file name of the xml file to be loaded from within a jar or zip hierarchy.
		 * @return The string contents of the xml file.
		 */
		public static String getEncodedXMLStringFromClassloader(String xmlfilename)
		{
			String str = null;

			// The loader of this class; should getClassLoader return null, the system class
			// loader branch is the one taken.
			ClassLoader cl = EncodingHelper.class.getClassLoader();

			InputStream in;
			
			if (cl != null)
			{
				// Make sure we do not use the "/" at the beginning of our path name for the "getResourceAsStream" call
				// as this means we want to load the file from the root of the jar possibly causing it to fail as it 
				// should be retrieved from the root in the directory hierarchy from the executable.
				in = cl.getResourceAsStream(xmlfilename);
			}
			else
			{
				in = ClassLoader.getSystemResourceAsStream(xmlfilename);
			}

		    if (in != null)
		    {
		    	try
		    	{
		    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                        		
		    		byte[] buf = new byte[1000];
		    		int len;
		    		while ((len = in.read(buf,0,1000)) > 0)
		    		{
		    			baos.write(buf,0,len);
		    		}
		    		byte[] abybytes = baos.toByteArray();
		    		// The whole content is scanned for the prolog. Content under four bytes or a
		    		// declared name the runtime does not support can throw here, which turns into
		    		// null below.
		    		str = new String(abybytes, 0, abybytes.length,  getXMLEncoding(abybytes));		                        		
		    	}		                    	
		    	catch (Exception ex)
		    	{
		    		str = null;
		    	}
		    }

		    // null when the resource is missing or reading or decoding fails.
		    return str;
		}
}
