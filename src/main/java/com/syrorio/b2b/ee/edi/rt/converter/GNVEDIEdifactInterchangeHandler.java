package com.syrorio.b2b.ee.edi.rt.converter;

import java.io.CharArrayWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class GNVEDIEdifactInterchangeHandler implements IGNVEDIInterchangeHandler
{
  //data members
  protected Delimiter mDelimiter = new Delimiter((char)0x3a, (char)0x2b, (char)0x27, (char)0x3f);
  protected GNVEDIContentsLocator mLocator = null;
  protected String msInterchange = null;
  protected String msContent = null;
  protected int miMark = 0;
  protected int miPreviousMark = 0;
  protected int miFirstDocumentOffset = 0;
  protected String msSenderID = null;
  protected String msSenderIDQualifier = null;
  protected String msUsageIndicator = null;

  /**
   * Constructs a complete EDI Interchange object from the interchange header and
   * trailer and the given content.  The UNZ count is recalculated from the content.
   * @param interchange   A well-formed string comprising the UNA/UNB and UNZ segments.
   * @param content       Well-formed data representing the contents of the Interchange.
   * @return  The complete interchange as a String.
   */
  public String createInterchange(String interchange, String content)
  {  
    // recognize separators
    if ( interchange.substring(0, 3).equals("UNA") )
    {
      // UNA layout is tag then six fixed characters, so offsets 3, 4, 6 and 8 give the component,
      // data element, release and segment separators; offset 5 and 7 are not read.
      char degSep = interchange.charAt(3);
      char deSep = interchange.charAt(4);
      char segSep = interchange.charAt(8);
      char escSep = interchange.charAt(6);
      mDelimiter = new Delimiter(degSep, deSep, segSep, escSep);
    }

    // count the groups (or messages, if there are no groups) for the UNZ
    int documentCount = 0;
    GNVEDIContentsLocator locator = new GNVEDIContentsLocator(content, 0, mDelimiter);
    int pos = 0;
    int prev;
    String value = null;
    // The first content segment decides the count: if it starts with UNG only groups are counted,
    // otherwise only UNH messages, so mixed content counts just one kind.
    boolean isUng = content.substring(0, 3).equals("UNG");

    // Walks segment by segment; each step needs at least three characters at pos, so content
    // ending in a partial tag throws StringIndexOutOfBoundsException.
    while ( pos < content.length() )
    {
      prev = pos;
      String segmentTag = content.substring(prev, prev+3);
      if ( isUng && segmentTag.equals("UNG") ||  
        !isUng && segmentTag.equals("UNH") )
      {
        ++documentCount;
      }
      pos = locator.locateNextSegment(pos);
    }
    // find the UNZ tag
    GNVEDIContentsLocator ilocator = new GNVEDIContentsLocator(interchange, 0, mDelimiter);
    pos = 0;
    // No exit other than finding UNZ; the interchange argument must contain a UNZ segment or this
    // loops until substring runs past the end and throws.
    for(;;)
    {
      if ( interchange.substring(pos,pos+3).equals("UNZ") )
      {
        break;
      }
      pos = ilocator.locateNextSegment(pos);
    }
    
    CharArrayWriter writer = new CharArrayWriter(256);
    // Everything before UNZ (UNA/UNB headers) is copied first, then the new content, so the
    // content lands between header and trailer.
    writer.write(interchange, 0, pos);
    writer.write(content, 0, content.length());

    // write the UNZ
    writer.write(interchange, pos, 4);
    String iea01_val = String.valueOf(documentCount);
    writer.write(iea01_val, 0, iea01_val.length());

    // write the rest of the UNZ, starting at the next component separator
    int i = pos+4;
    while (interchange.charAt(i) != mDelimiter.deg) i++;
    writer.write(interchange, i, interchange.length()-i);
    return writer.toString();
  }

  /**
   * Parses the next Interchange from the given bulk data set.  Returns true
   * if an Interchange is found, false if there are no more.
   * @param unxData   The text data.
   * @param mark  Marks the point to begin parsing.
   * @exception GNVEDIFormatIdentificationException if the format of data cannot be identified.
   */
  public boolean handleNextInterchange(String unxData, int mark) throws GNVEDIFormatIdentificationException
  {
    try
    {
      // A mark that is not at UNA or UNB means no further interchange; fewer than three characters
      // left throws, which the catch turns into a format exception.
      if ( !unxData.substring(mark, mark+3).equals("UNA") && 
        !unxData.substring(mark, mark+3).equals("UNB") )
      {
        return false;
      }
    
      //find the interchangeControlHeader up to the first documentHeader and documentBody up to the beginning of the trailerHeader
      CharArrayWriter writer = new CharArrayWriter();
      CharArrayWriter dbWriter = new CharArrayWriter();

      if( unxData.substring(mark, mark+3).equals("UNA") )
      {
        char degSep = unxData.charAt(mark+3);
        char deSep = unxData.charAt(mark+4);
        char segSep = unxData.charAt(mark+8);
        char escSep = unxData.charAt(mark+6);
        // Separators from this UNA stay in mDelimiter for later calls and for the content handler,
        // until another UNA replaces them.
        mDelimiter = new Delimiter(degSep, deSep, segSep, escSep);
        // The nine-character UNA is kept in the header text and skipped before UNB is located.
        writer.write(unxData, mark, 9);
        mark += 9;
      }
  
      mLocator = new GNVEDIContentsLocator(unxData, mark, mDelimiter);
      msSenderID = mLocator.getValue("UNB", 2, 0);
      msSenderIDQualifier = mLocator.getValue("UNB", 2, 1);
      msUsageIndicator = mLocator.getValue("UNB", 3, 0);
      // The UNB segment ends here; this offset is where the first group or message starts.
      int ihMark = mLocator.locateNextSegment(mark);
      miFirstDocumentOffset = ihMark;
      writer.write(unxData, mark, ihMark - mark);
  
      // Every segment up to UNZ is body content; the header string keeps only UNA/UNB and UNZ.
      while ( !unxData.substring(ihMark, ihMark+3).equals("UNZ") )
      {
        int dbMark = ihMark;
        ihMark = mLocator.locateNextSegment(dbMark);
        dbWriter.write(unxData, dbMark, ihMark - dbMark);
      }

      int tbMark = ihMark;
      int reMark = mLocator.locateNextSegment(tbMark);
      writer.write(unxData, tbMark, reMark - tbMark);

      // Previous mark takes the prior end of interchange before the new end is stored, so callers
      // can recover the range just parsed.
      miPreviousMark = miMark;
      miMark = reMark;
      msInterchange = writer.toString();
      msContent = dbWriter.toString();
    }
    catch (Exception ex)
    {
      // On any parse failure both marks jump to the end of the data so a caller looping on getMark
      // stops instead of retrying the same offset.
      miPreviousMark = unxData.length();
      miMark = unxData.length();
      throw new GNVEDIFormatIdentificationException("rtEDI001101", new Object[] { String.valueOf(miPreviousMark) });
    }    
    return true;
  }
  
  /**
   * Returns a name identifying the EDI standard handled by this implementation.
   * For example, "X12", "EDIFACT", or "TRADACOMS".
   * @return The human-readable name of this standard.
   */
  public String getStandard()
  {
    return "EDIFACT";
  }

  /**
   * Returns a name identifying the standard used in the given document type. For
   * example, "MISMO", "FIX", "SWIFT" or "IATA". If this EDI implementation handles
   * only one standard, it can return the same as getStandard().
   * @param docType String containing the document type.
   * @return The human-readable name of this standard.
   */
  public String getStandard(String docType) 
  {
    String value = null;
    // Only a UNH message type maps to EDIFACT; any other docType, including UNG, yields null.
    if ( docType.equals("UNH") )
    {
      value = getStandard();
    }
    return value;
  }

  /**
   * Returns the delimiter information for this contents.
   * @return A Delimiter object.
   */
  public Delimiter getDelimiter()
  {
    return mDelimiter;
  }

  /**
   * Updates the given Hashtable with the delimiter information from this
   * contents. Useful after the delimiters have been read from the data.
   * You should ensure the Hashtable contains the "keys" used for this
   * standard.
   * @param map Hashtable to be updated with the delimiter Strings for this
   *   contents.
   * @return The original hashtable, updated as described.
   */
  public Hashtable updateDelimiterReference(Hashtable map)
  {   
    // A null map is returned as null rather than creating a new table.
    if (map == null)
    {
      return null;
    }

    Enumeration eum = map.keys();

    while ( eum.hasMoreElements() )
    {
      String key = (String)eum.nextElement();
      String delim_val = null;
      // Keys are matched by substring and in this order; "DEG_SEP" is tested before "DE_SEP"
      // because a key containing DEG_SEP would not otherwise match it, and keys matching none are
      // left unchanged.
      if ( key.indexOf("SEG_SEP") != -1 )
      {
        delim_val = String.valueOf(mDelimiter.seg);
      }
      else if ( key.indexOf("DEG_SEP") != -1 )
      {
        delim_val = String.valueOf(mDelimiter.deg);
      }
      else if ( key.indexOf("DE_SEP") != -1 )
      {
        delim_val = String.valueOf(mDelimiter.de);
      }
      else if ( key.indexOf("ESC") != -1 )
      {
        delim_val = String.valueOf(mDelimiter.esc);
      }

      if ( delim_val != null )
      {
        map.put(key, delim_val);
      }
   }
  
    return map;
  }

  /**
   * Returns the contents of the interchange header
   * and trailer data elements, as a text string.
   * @return The String representation of the interchange contents.
   */
  public String getInterchangeInterchange()
  {
    return msInterchange;
  }

  /**
   * Returns the contents of the data body text of the interchange.
   * @return The String representation of the interchange contents.
   */
  public String getInterchangeContent()
  {
    return msContent;
  }

  /**
   * Returns the offset indicator of the current interchange record.
   * @return An integer representing the end of the current interchange.
   */
  public int getMark()
  {
    return miMark;
  }

  /**
   * Returns the offset indicator of the previous interchange record.
   * @return An integer representing the end of the previous interchange.
   */
  public int getPreviousMark()
  {
    return miPreviousMark;
  }

  /**
    * EDI Version.
    * @return The Version of the Document.
    */
  public String getVersion()
  {
    //for Edifact, the version is reported per document by the content handler
    return null;
  }

  /**
     * Returns the sender identification.  Value will depend up on the standard,
     * as follows.
     * <ul>
     * <li>EDIFACT: UNB.2.1
     * <li>ANSI X12: ISA.06
     * </ul>
     * @return The identification of the sender.
     */
  public String getSenderID()
  {
    return msSenderID;
  }

  /**
     * Returns the sender identification qualifier.  Value will depend up on the standard,
     * as follows.
     * <ul>
     * <li>EDIFACT: UNB.2.2
     * <li>ANSI X12: ISA.0502
     * </ul>
     * @return The sender identification qualifier.
     */
  public String getSenderIDQualifier()
  {
    return msSenderIDQualifier;
  }


  /**
     * Returns the usage indicator.  Value will depend up on the standard and interchange,
     * as follows.
     * <ul>
     * <li>EDIFACT: UNB.3.0
     * <li>ANSI X12: ISA.15
     * </ul>
     * @return The usage indicator.
     */
  public String getUsageIndicator()
  {
    return msUsageIndicator;
  }

  /**
   * Returns an instance of the appropriate IGNVEDIContentHandler.
   * @return An IGNVEDIContentHandler appropriate for this interchange
   */
  public IGNVEDIContentHandler getContentHandler()
  {
    return new GNVEDIEdifactContentHandler();
  }

  /**
   * Returns the offset indicator of the first document within the interchange.
   * @return The offset to the beginning of the first document within  the text.
   */
  public int getFirstDocumentOffset()
  {
    return miFirstDocumentOffset;
  }

  /**
   * Returns true only if the contents consist of a Functional Group containing documents.
   */
  public boolean isMultiGroup()
  {
    return false;
  }

  /** 
   * Handles the contents for EDIFACT.
   */
  public class GNVEDIEdifactContentHandler implements IGNVEDIContentHandler
  {
    //data members
    private String msDocType = null;
    private String msDocControlID = null;
    private String msVersion = null;
    private String msDocument = null;
    private int miMark = 0;

    /**
    * Extracts the next group (UNG...UNE) or message (UNH...UNT) within the
    * given text, starting at the given offset. The result can be retrieved
    * by getDocument.
    */
    public void handleNextDocument(String text, int mark)
    {
      String segTag;
      CharArrayWriter writer = new CharArrayWriter();

      mLocator = new GNVEDIContentsLocator(text, mark, mDelimiter);
      // Tags are matched with the following component separator so a tag like "UNHX" is not taken
      // for UNH.
      String sUNG = "UNG" + mDelimiter.deg;
      String sUNH = "UNH" + mDelimiter.deg;
      int i = mark;
      int segTagLen = 4;

      // Stops four characters short of the end so the four-character substring never overruns.
      while ( i < text.length() - segTagLen )
      {
        segTag = text.substring(i, i+segTagLen);

        if ( segTag.equals(sUNG) )
        {
          mLocator = new GNVEDIContentsLocator(text, i, mDelimiter);
          msDocType = mLocator.getValue("UNG", 1, 0);
          msDocControlID = mLocator.getValue("UNG", 5, 0);
          // Version is the two UNG version components joined with no separator.
          msVersion =  mLocator.getValue("UNG", 7, 0) + mLocator.getValue("UNG", 7, 1);

          // The group runs from UNG through the end of its UNE segment; the returned mark points
          // just past it for the next call.
          int UNEMark = mLocator.locateSegment("UNE");
          int reMark = mLocator.locateNextSegment(UNEMark);
          writer.write(text, i, reMark-i);
          msDocument = writer.toString();
          miMark = reMark;

          return;
        }
        else if ( segTag.equals(sUNH) )
        {
          mLocator = new GNVEDIContentsLocator(text, i, mDelimiter);
          msDocControlID = mLocator.getValue("UNH", 1, 0);
          msDocType = mLocator.getValue("UNH", 2, 0);
          // Version is message version plus release, joined with no separator.
          msVersion =  mLocator.getValue("UNH", 2, 1) + mLocator.getValue("UNH", 2, 2);

          int UNTMark = mLocator.locateSegment("UNT");
          int reMark = mLocator.locateNextSegment(UNTMark);
          writer.write(text, i, reMark-i);
          msDocument = writer.toString();
          miMark = reMark;

          return;
        }
        else 
        {
          // Segments other than UNG or UNH before the next document are skipped.
          i = mLocator.locateNextSegment(i);
        }
      }

      // No group or message found: the document is empty and the mark moves to the end of the text
      // so callers stop.
      msDocument = writer.toString();
      miMark = text.length();
    }

    /**
    * Updates the XML tree with standards-specific information.
    * @param documentTree Document tree to be updated.
    * @return The revised version of the original document tree, updated
    * with any terms specific to this document type.
    */
    public Element updateTree(Element documentTree)
    {
      // EDIFACT requires NO post-XML updating.
      return documentTree;
    }

    /**
    * Returns the offset indicator of the current document record.
    * @return An integer representing the end of the document.
    */
    public int getDocMark()
    {
      return miMark;
    }

    /**
    * Returns the document being processed.
    * @return A String representing the document.
    * @exception GNVEDIFormatIdentificationException
    *    if the format cannot be identified.
    */
    public String getDocument() throws GNVEDIFormatIdentificationException
    {
       return msDocument;
    }

    /**
    * Returns a name identifying the standard used in the given document.
    * For example, "MISMO", "FIX", "SWIFT" or "IATA".
    * If this Document object implementation handles
    * only one standard, it can return the same as getStandard().
    * @return The human-readable name of this standard.
    */
    public String getStandard()
    {
      return GNVEDIEdifactInterchangeHandler.this.getStandard();
    }

    /**
    * Returns the version of the current document.
    * @return The version of the document.
    */
    public String getVersion()
    {
      return msVersion;
    }

    /**
    * EDI Document Type (UNG or UNH)
    * @return The Document Type for this Document.
    */
    public String getDocType()
    {
      return msDocType;
    }

    /**
    * EDI Document Control Identification (UNG or UNH)
    * @return The Document Control ID for this Document.
    */
    public String getControlID()
    {
      return msDocControlID;
    }

    /**
    * Sender Identification (UNB.2.1 for EDIFACT)
    * @return The identification of the sender.
    */
    public String getSenderID()
    {
      return GNVEDIEdifactInterchangeHandler.this.getSenderID();
    }

    /**
    * Returns the sender identification qualifier.  Value will depend up on the standard,
    * as follows.
    * <ul>
    * <li>EDIFACT: UNB.2.2
    * <li>ANSI X12: ISA.0502
    * </ul>
    * @return The sender identification qualifier.
    */
    public String getSenderIDQualifier() 
    {
      return GNVEDIEdifactInterchangeHandler.this.getSenderIDQualifier();
    }

    /**
    * Returns the interchange handler associated with this content handler.
    * @return The IGNVEDIInterchangeHandler.
    */
  
    public IGNVEDIInterchangeHandler getInterchangeHandler()
    {
      return GNVEDIEdifactInterchangeHandler.this;
    }
  }
}
