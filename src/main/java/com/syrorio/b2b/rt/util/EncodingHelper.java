package com.syrorio.b2b.rt.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for processing encoding values.  Currently only supports XML
 * encodings.
 */
public class EncodingHelper {

    /** Default encoding */
    public static String DefaultEncoding = "UTF-8";

    /**
     * Returns the <CODE>java.lang.String</CODE> encoding name from the
     * XML stream.
     *
     * @param aStream the input stream to scan for the encoding
     * @return the String encoding value
     */
    public static String getXMLEncoding(InputStream aStream) {
        // Reads up to 255 bytes to find the declaration; an IOException yields the empty string
        // rather than the default encoding.
        try {
            if (aStream.markSupported())
                aStream.mark(255);
            byte[] bytes = new byte[255];
            // The wrapper may read ahead past 255 bytes; reset only restores the position when the
            // stream supports mark.
            BufferedInputStream lBuffer = new BufferedInputStream(aStream);
            // A single read may return fewer bytes, so a declaration can be missed on short reads.
            lBuffer.read(bytes);
            if (aStream.markSupported())
                aStream.reset();
            return getXMLEncoding(bytes);
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * Returns the <CODE>java.lang.String</CODE> encoding name from an XML
     * String.
     *
     * @param aString the XML string to scan for the encoding
     * @return the String encoding value
     */
    public static String getXMLEncoding(String aString) {
        // Uses the platform default charset to get the bytes.
        return getXMLEncoding(aString.getBytes());
    }

    /**
     * Returns the <CODE>java.lang.String</CODE> encoding name from an XML
     * string represented in a byte array.
     *
     * @param bytes the array of bytes to scan for the encoding
     * @return the String encoding value
     */
    public static String getXMLEncoding(byte[] bytes) {
        String lsLine = "";
        String lsEncoding = DefaultEncoding;

        // search for "<?xml" and store its position in liDeclStart
        String lsState = "";
        int liDeclStart = 0;
        int liDeclLength = 0;
        // Stops 3 bytes short so the bytes[i + 3] lookahead stays in bounds. It needs "xml"
        // followed by a space.
        for (int i = 0; i < bytes.length - 3; i++) {
            if (lsState.equals("") && (bytes[i] == '<') && (bytes[i + 1] == '?')) {
                lsState = "<?";
            } else if (lsState.equals("<?") && (bytes[i] == 'x') && (bytes[i + 1] == 'm')
                    && (bytes[i + 2] == 'l') && (bytes[i + 3] == ' ')) {
                liDeclStart = i;
                lsState = "xml";
            } else if (lsState.equals("xml") && (bytes[i] == '?') && (bytes[i + 1] == '>')) {
                // The length runs from the "x" of xml up to, but not including, "?>".
                liDeclLength = i - liDeclStart;
                break;
            }
        }

        // read what we found
        lsLine = new String(bytes, liDeclStart, liDeclLength);

        // look for encoding=" or encoding='
        int liPos = lsLine.indexOf("encoding");
        int liEncEnd = -1;
        // Requires liPos > 0; since the line starts with "xml", the word encoding can never be at
        // position 0.
        if (liPos > 0) {
            lsLine = lsLine.substring(liPos + 8);
            int liEncStart = lsLine.indexOf('\"');
            liEncEnd = lsLine.indexOf('\"', liEncStart + 1);

            // Single quotes are tried only when no double quote appears at all after the word.
            if (liEncStart < 0 && liEncEnd < 0) {
                liEncStart = lsLine.indexOf("'");
                liEncEnd = lsLine.indexOf("'", liEncStart + 1);
            }
            if (liEncStart >= 0 && liEncEnd >= 0) {
                lsEncoding = lsLine.substring(liEncStart + 1, liEncEnd);
            }
        }

        return lsEncoding;
    }

    /**
     * Returns the <CODE>java.io.Reader|Writer</CODE> encoding name
     *
     * @param aXMLEncoding the XML encoding that must be converted to
     * a compatible Java reader/writer encoding
     * @return the java.io.Reader/Writer encoding name
     */
    public static String getStreamEncodingValue(String aXMLEncoding) {
        String retString = "";

        // Only UTF-8 is mapped, to the Java name UTF8; every other name passes through unchanged.
        if (aXMLEncoding.equalsIgnoreCase("UTF-8")) {
            retString = "UTF8";
        } else {
            retString = aXMLEncoding;
        }

        return retString;
    }

    public static String getEncodedXMLStringFromClassloader(
        String asClasspath) {
        String lsReturn = null;

        InputStream lStream = null;
        // This is String's class loader, which is normally null, so the system class loader
        // usually does the lookup.
        ClassLoader cl = asClasspath.getClass().getClassLoader();
        if (cl != null) {
            lStream = cl.getResourceAsStream(asClasspath);
        } else {
            lStream = ClassLoader.getSystemResourceAsStream(asClasspath);
        }

        if (lStream != null) {
            ByteArrayOutputStream lw = new ByteArrayOutputStream();

            try {
                byte[] lb = new byte[1000];
                int liRead = 0;

                // Reads until read returns 0 or -1. The stream is not closed here.
                while ((liRead = lStream.read(lb, 0, 1000)) > 0) {
                    lw.write(lb, 0, liRead);
                }

                byte[] lbaOutput = lw.toByteArray();
                // Decodes using the encoding declared in the XML itself; an unknown name makes the
                // result null.
                lsReturn = new String(lbaOutput, 0,
                        lbaOutput.length, EncodingHelper.getXMLEncoding(lbaOutput));
            } catch (Exception eei) {
                lsReturn = null;
            }
        }

        return lsReturn;
    }

}
