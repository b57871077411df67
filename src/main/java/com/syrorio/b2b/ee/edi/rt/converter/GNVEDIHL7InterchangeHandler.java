/*
 * Splits HL7 text into interchanges, each an MSH segment plus the segments up to the next MSH, and
 * converts between bytes and text using the character set named in MSH-18. handleNextInterchange
 * reads the separators and key header fields from the MSH segment at a given offset, stores the
 * following segments as the content, and moves miMark to where the next MSH begins or to the end
 * of the data. The getters return what the latest successful call stored and are null or zero
 * before it. The object acts as its own content handler, and a static map loaded from
 * configuration translates HL7 charset names for both byte conversions.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.rt.GNVConfig;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVEDIHL7InterchangeHandler
  implements IGNVEDIInterchangeHandler, IGNVEDIContentHandler, IGNVEDIEncoding
{
  /**
   * Maps an HL7 charset name to a Java charset name; filled once by the static block.
   */
  protected static HashMap sEncodingMap;
  protected Delimiter mDelimiter;
  protected String msInterchange;
  protected String msContent;
  /**
   * Absolute index where the last parsed interchange ends; miPreviousMark holds the value it had
   * before.
   */
  protected int miMark;
  protected int miPreviousMark;
  protected int miFirstDocumentOffset;
  protected int miDocMark;
  /**
   * Overwritten from MSH-1 and MSH-2 by each successful handleNextInterchange, except the segment
   * separator, which is never changed from CR.
   */
  protected char mSEG_SEP;
  protected char mDEG_SEP;
  protected char mDE_SEP;
  protected char mDSE_SEP;
  protected char mREP_SEP;
  protected char mESC;
  protected String msDocType;
  protected String msVersion;
  protected String msSenderID;
  protected String msSenderIDQualifier;
  protected String msUsageIndicator;
  protected String msDocControlID;

  public GNVEDIHL7InterchangeHandler()
  {
    this.mDelimiter = new Delimiter('^', '|', '\r', '\\');

    this.msInterchange = null;
    this.msContent = null;
    this.miMark = 0;
    this.miPreviousMark = 0;
    this.miFirstDocumentOffset = 0;
    this.miDocMark = 0;

    this.mSEG_SEP = '\r';
    this.mDEG_SEP = '|';
    this.mDE_SEP = '^';
    this.mDSE_SEP = '&';
    this.mREP_SEP = '~';
    this.mESC = '\\';

    this.msDocType = null;
    this.msVersion = null;
    this.msSenderID = null;
    this.msSenderIDQualifier = null;
    this.msUsageIndicator = null;
    this.msDocControlID = null;
  }

  /**
   * Takes the charset from MSH-18: the bytes between the 17th and 18th occurrence of the field
   * separator data[3], scanning only up to the first CR. For a field "8859/1~UNICODE", splitting
   * on the repetition character data[5] gives "8859/1", rewritten to "8859_1". Fewer than 17
   * separators, an empty field or a field starting with the repetition character leaves "ASCII".
   * Data not starting with MSH is decoded with the platform default charset.
   */
  public String bytes2string(byte[] data)
    throws GNVEDIException
  {
    String encoding = "ASCII";
    try {
      if (new String(data, 0, 3).equals("MSH")) {
        // Field 18 of the MSH segment names the character set
        int charsetStart = 0;
        int pos = 0;
        int separatorCount = 0;
        while ((pos < data.length) && (data[pos] != 13)) {
          if (data[pos] == data[3]) {
            separatorCount++;
            if (separatorCount == 17)
              charsetStart = pos + 1;
            else if (separatorCount == 18)
              break;

          }

          pos++;
        }

        // charsetStart != pos rejects an empty MSH-18; with exactly 17 separators the field runs
        // to the CR or the end of the data.
        if ((separatorCount > 16) && (charsetStart != pos)) {
          String field = new String(data, charsetStart, pos - charsetStart);
          int repeatIndex = field.indexOf(data[5]);
          if (repeatIndex == -1)
            encoding = field;
          else if (repeatIndex > 0)
            encoding = field.substring(0, repeatIndex);

        }

        if (encoding.startsWith("8859"))
          encoding = encoding.replace('/', '_');
        else if (encoding.equals("ASCII")) {
          StringBuffer buffer = new StringBuffer(data.length);
          for (int n = 0; n < data.length; n++) {
            // ASCII is decoded byte by byte, so each accepted byte becomes the char of the same
            // value; any byte with the high bit set fails with rtEDI001401.
            if ((data[n] & 0x80) != 0) {
              throw new GNVEDIException("rtEDI001401");
            }
            buffer.append((char)data[n]);
          }

          return buffer.toString();
        } else {
          // Any other name needs a configured mapping; unknown names fail with rtEDI001403
          // carrying the HL7 name.
          String mapped = (String)sEncodingMap.get(encoding);
          if (mapped == null) {
            throw new GNVEDIException("rtEDI001403", new Object[] { encoding });
          }
          encoding = mapped;
        }

        return new String(data, encoding);
      }
      return new String(data);
    }
    catch (UnsupportedEncodingException e) {
      throw new GNVEDIException("rtEDI001403", new Object[] { encoding });
    }
  }

  /**
   * Mirrors bytes2string for output, finding MSH-18 with text.charAt(3) as the field separator and
   * text.charAt(5) as the repetition character. The ASCII check masks with 0xFF80, so any char
   * above 127 fails with rtEDI001401. Text not starting with MSH is encoded with the platform
   * default charset.
   */
  public byte[] string2bytes(String text, String extra)
    throws GNVEDIException
  {
    byte[] bytes = null;
    String encoding = "ASCII";
    try {
      if (text.startsWith("MSH")) {
        // Field 18 of the MSH segment names the character set
        int charsetStart = 0;
        int pos = 0;
        int separatorCount = 0;
        while ((pos < text.length()) && (text.charAt(pos) != '\r')) {
          if (text.charAt(pos) == text.charAt(3)) {
            separatorCount++;
            if (separatorCount == 17)
              charsetStart = pos + 1;
            else if (separatorCount == 18)
              break;

          }

          pos++;
        }

        if ((separatorCount > 16) && (charsetStart != pos)) {
          String field = text.substring(charsetStart, pos);
          int repeatIndex = field.indexOf(text.charAt(5));
          if (repeatIndex == -1)
            encoding = field;
          else if (repeatIndex > 0)
            encoding = field.substring(0, repeatIndex);

        }

        if (encoding.startsWith("8859"))
          encoding = encoding.replace('/', '_');
        else if (encoding.equals("ASCII")) {
          for (int n = 0; n < text.length(); n++) {
            if ((text.charAt(n) & 0xFF80) != 0) {
              throw new GNVEDIException("rtEDI001401");
            }
          }

          bytes = text.getBytes();
        } else {
          String mapped = (String)sEncodingMap.get(encoding);
          if (mapped == null) {
            throw new GNVEDIException("rtEDI001403", new Object[] { encoding });
          }
          encoding = mapped;
        }

        // Runs after each of the three branches, so the ASCII case also ends with bytes encoded by
        // the resolved name.
        bytes = text.getBytes(encoding);
      } else {
        bytes = text.getBytes();
      }
      return bytes;
    } catch (UnsupportedEncodingException e) {
      throw new GNVEDIException("rtEDI001403", new Object[] { encoding });
    }
  }

  /**
   * No separator is inserted, so any segment terminator between header and content must already
   * end the header.
   */
  public String createInterchange(String header, String content)
  {
    StringBuffer buffer = 
      new StringBuffer(header.length() + content.length()).append(header).append(content);
    return buffer.toString();
  }

  public boolean handleNextInterchange(String data, int offset)
    throws GNVEDIFormatIdentificationException
  {
    try
    {
      // Returns false with all state untouched when no MSH starts at offset; fewer than three
      // remaining characters throw and end up in the catch.
      if (data.substring(offset, offset + 3).equals("MSH")) {
        // MSH-1 and MSH-2 give the field, component, repetition, escape and subcomponent
        // characters in that order; the check below requires MSH-2 to be exactly four characters.
        this.mDEG_SEP = data.charAt(offset + 3);
        this.mDE_SEP = data.charAt(offset + 4);
        this.mREP_SEP = data.charAt(offset + 5);
        this.mESC = data.charAt(offset + 6);
        this.mDSE_SEP = data.charAt(offset + 7);
        if (data.charAt(offset + 8) != this.mDEG_SEP) {
          throw new Exception();
        }
        // Absolute index just past the CR that ends the MSH segment; a missing CR makes indexOf
        // return -1, giving 0.
        this.miFirstDocumentOffset = (data.indexOf("\r", offset + 9) + 1);
        if (this.miFirstDocumentOffset == 0) {
          throw new Exception();
        }
        this.msInterchange = data.substring(offset, this.miFirstDocumentOffset);

        // Offsets from here are relative to msInterchange; 9 is the first character of MSH-3.
        int fieldStart = 9;

        int fieldEnd = this.msInterchange.indexOf(this.mDEG_SEP, fieldStart);
        if (fieldEnd == -1) {
          throw new Exception();
        }
        // MSH-3 is stored as the sender qualifier and MSH-4 as the sender ID.
        this.msSenderIDQualifier = this.msInterchange.substring(fieldStart, fieldEnd);
        fieldStart = fieldEnd + 1;

        fieldEnd = this.msInterchange.indexOf(this.mDEG_SEP, fieldStart);
        if (fieldEnd == -1) {
          throw new Exception();
        }
        this.msSenderID = this.msInterchange.substring(fieldStart, fieldEnd);

        // Skip the four fields between the sender and the message type
        for (int skip = 0; skip < 4; skip++) {
          // Steps over MSH-5 to MSH-8 so the next field read is MSH-9.
          fieldEnd = this.msInterchange.indexOf(this.mDEG_SEP, fieldEnd + 1);
          if (fieldEnd == -1) {
            throw new Exception();
          }
        }
        fieldStart = fieldEnd + 1;

        fieldEnd = this.msInterchange.indexOf(this.mDEG_SEP, fieldStart);
        if (fieldEnd == -1) {
          throw new Exception();
        }
        // MSH-9, MSH-10 and MSH-11 follow in turn, and each must end with a field separator inside
        // the segment.
        this.msDocType = this.msInterchange.substring(fieldStart, fieldEnd);
        fieldStart = fieldEnd + 1;

        fieldEnd = this.msInterchange.indexOf(this.mDEG_SEP, fieldStart);
        if (fieldEnd == -1) {
          throw new Exception();
        }
        this.msDocControlID = this.msInterchange.substring(fieldStart, fieldEnd);
        fieldStart = fieldEnd + 1;

        fieldEnd = this.msInterchange.indexOf(this.mDEG_SEP, fieldStart);
        if (fieldEnd == -1) {
          throw new Exception();
        }
        this.msUsageIndicator = this.msInterchange.substring(fieldStart, fieldEnd);
        fieldStart = fieldEnd + 1;

        // MSH-12 may be the last field, so it ends at the next field separator or the CR; the loop
        // stops because msInterchange always ends with the CR found above.
        while (this.msInterchange.charAt(++fieldEnd) != this.mDEG_SEP)
          if (this.msInterchange.charAt(fieldEnd) == this.mSEG_SEP)
            break;
        this.msVersion = this.msInterchange.substring(fieldStart, fieldEnd);

        // Collect segments up to the next MSH header or the end of the data
        int segmentEnd = this.miFirstDocumentOffset;
        int segmentStart;
        do {
          segmentStart = segmentEnd;
          int separator = data.indexOf(this.mSEG_SEP, segmentStart);
          segmentEnd = (separator == -1) ? data.length() : separator + 1;
        } while ((segmentEnd < data.length()) && (!data.substring(segmentStart, segmentEnd).startsWith("MSH")));

        // A segment starting with MSH is left for the next call. For "MSH|..\rPID|..\rMSH|..\r"
        // the content is "PID|..\r" and miMark points at the second MSH; with only an MSH segment
        // the content is empty and miMark equals data.length().
        if (data.substring(segmentStart, segmentEnd).startsWith("MSH")) {
          segmentEnd = segmentStart;
        }

        this.msContent = data.substring(this.miFirstDocumentOffset, segmentEnd);

        this.miPreviousMark = this.miMark;
        this.miMark = segmentEnd;

        return true;
      }
      return false;
    }
    catch (Exception e) {
      this.miPreviousMark = this.miMark;
      this.miMark = data.length();
      throw new GNVEDIFormatIdentificationException("rtEDI001101", 
        new Object[] { String.valueOf(this.miPreviousMark) });
    }
  }

  public String getStandard()
  {
    return "HL7";
  }

  public String getStandard(String segmentName)
  {
    // Gives HL7 only for MSH; any other segment name yields null.
    String standard = null;
    if (segmentName.equals("MSH")) {
      standard = getStandard();
    }

    return standard;
  }

  public Delimiter getDelimiter()
  {
    // Holds the defaults set at construction; separators read by handleNextInterchange are not
    // written into it.
    return this.mDelimiter;
  }

  public Hashtable updateDelimiterReference(Hashtable table)
  {
    // Rewrites in place each key whose name contains a separator tag, storing the current
    // separator as a one-character string. Tags are tested by substring in the listed order, so a
    // key like "X_DEG_SEP" matches as well, and keys matching none keep their value. Only existing
    // keys are replaced, so putting while iterating the keys adds no entries.
    if (table == null) {
      return null;
    }
    Enumeration e = table.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String newValue = null;
      if (key.indexOf("SEG_SEP") != -1)
        newValue = String.valueOf(this.mSEG_SEP);
      else if (key.indexOf("DEG_SEP") != -1)
        newValue = String.valueOf(this.mDEG_SEP);
      else if (key.indexOf("DE_SEP") != -1)
        newValue = String.valueOf(this.mDE_SEP);
      else if (key.indexOf("DSE_SEP") != -1)
        newValue = String.valueOf(this.mDSE_SEP);
      else if (key.indexOf("REP_SEP") != -1)
        newValue = String.valueOf(this.mREP_SEP);
      else if (key.indexOf("ESC") != -1)
      {
        newValue = String.valueOf(this.mESC);
      }

      if (newValue != null) {
        table.put(key, newValue);
      }
    }
    return table;
  }

  public Element updateTree(Element element)
  {
    return element;
  }

  public String getInterchangeInterchange()
  {
    // The MSH segment including its CR, or null before any successful parse.
    return this.msInterchange;
  }

  public String getInterchangeContent()
  {
    return this.msContent;
  }

  public String getDocument()
  {
    return getInterchangeContent();
  }

  public int getMark()
  {
    // Index of the next MSH, or the data length once no interchange remains or parsing failed.
    return this.miMark;
  }

  public int getPreviousMark()
  {
    return this.miPreviousMark;
  }

  public String getVersion()
  {
    return this.msVersion;
  }

  public String getSenderID()
  {
    return this.msSenderID;
  }

  public String getSenderIDQualifier()
  {
    return this.msSenderIDQualifier;
  }

  public String getDocType()
  {
    return this.msDocType;
  }

  public String getControlID()
  {
    return this.msDocControlID;
  }

  public String getUsageIndicator()
  {
    return this.msUsageIndicator;
  }

  public IGNVEDIContentHandler getContentHandler() {
    return this;
  }

  public int getFirstDocumentOffset() {
    return this.miFirstDocumentOffset;
  }

  public IGNVEDIInterchangeHandler getInterchangeHandler() {
    return this;
  }

  public void handleNextDocument(String data, int offset)
  {
    // Treats all remaining data as one document: the mark goes to data.length() whatever the
    // offset.
    this.miDocMark = data.length();
  }

  public int getDocMark() {
    return this.miDocMark;
  }

  public boolean isMultiGroup()
  {
    return false;
  }

  /**
   * Loads every HL7_ENCODING_MAP element from configuration when the class loads; a repeated Key
   * keeps the last Value, and by DOM rules a missing attribute reads as an empty string.
   */
  static
  {
    sEncodingMap = new HashMap();

    GNVConfig config = new GNVConfig();

    Document doc = config.getDocument();

    NodeList maps = doc.getElementsByTagName("HL7_ENCODING_MAP");

    for (int i = 0; i < maps.getLength(); i++) {
      Element map = (Element)maps.item(i);
      sEncodingMap.put(map.getAttribute("Key"), map.getAttribute("Value"));
    }
  }
}
