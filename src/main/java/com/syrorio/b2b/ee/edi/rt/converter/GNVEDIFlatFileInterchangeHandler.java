package com.syrorio.b2b.ee.edi.rt.converter;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * One object serves as both interchange and content handler, since a flat file has a single
 * document with no envelope.
 */
public class GNVEDIFlatFileInterchangeHandler implements IGNVEDIInterchangeHandler, IGNVEDIContentHandler
{
  //data members
  protected String msInterchange = "";
  protected String msContent = null;
  protected int miMark = 0;
  protected int miPreviousMark = 0;
  protected int miFirstDocumentOffset = 0;
  protected int miDocMark = 0;
  /**
   * Flat files only have a record separator, the newline.
   */
  protected Delimiter mDelimiter = new Delimiter('\n');

  /**
   * Constructs the complete Interchange object.  For Flat File, this is
   * simply the content.
   * @param interchange   The header line for the Interchange.
   * @param content       Well-formed data representing the contents of the Interchange.
   * @return  The content as a String.
   */
  public String createInterchange(String interchange, String content)
  {
    return new StringBuffer(content).toString();
  }

  /**
   * Parses the next Interchange from the given bulk data set.  Returns true
   * if an Interchange is found, false if there are no more.
   * @param flatData  The text data.
   * @param mark      Marks the point to begin parsing.
   * @exception GNVEDIFormatIdentificationException if the format of data cannot be identified.
   */
  public boolean handleNextInterchange(String flatData, int mark) throws GNVEDIFormatIdentificationException
  {
    // All data from mark to the end is one interchange; the mark moves to the end, so a second
    // call finds no remaining data and returns false.
    if (mark >= flatData.length())
      return false;
    msContent = flatData.substring(mark, flatData.length());
    miFirstDocumentOffset = mark;
    // Save the previous end before replacing it so getPreviousMark reports the prior interchange.
    miPreviousMark = miMark;
    miMark = flatData.length();
    return true;
  }

  /**
   * Returns a name identifying the EDI standard handled by this implementation.
   * For example, "X12", "EDIFACT", or "TRADACOMS".  For Flat File, this is
   * not applicable.
   * @return The human-readable name of this standard.
   */
  public String getStandard()
  {
    return "FlatFile";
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
    return null;
  }

  /**
   * Returns the delimiter information for this contents.  For FlatFile format,
   * this is a newline delimiter.
   * @return A Delimiter object.
   */
  public Delimiter getDelimiter() 
  {
    return mDelimiter;
  }

  /**
   * Returns the given Hashtable unchanged; FlatFile format has no delimiter
   * references to update.
   * @param map Hashtable of delimiter Strings.
   * @return The original hashtable.
   */
  public Hashtable updateDelimiterReference(Hashtable map)
  {
    return map;
  }

  /**
   * Returns the given XML tree.  Used as
   * a "hook" to enable updating for standard-specific data.  If no such data
   * is need, the method should simply return the original contents.
   * @param contents
   * @return The original contents.
   */
  public Element updateTree(Element contents)
  {
    return contents;
  }

  /**
   * Returns the contents of the interchange header
   * and trailer data elements, as a text string.
   * For Flat File format, there is no header, so this is empty.
   * @return The String representation of the interchange contents.
   */
  public String getInterchangeInterchange()
  {
    return msInterchange;
  }

  /**
   * Returns the contents of the data body text of the interchange.
   * For Flat File format, the contents consist of all of the data.
   * @return The String representation of the interchange contents.
   */
  public String getInterchangeContent()
  {
    return msContent;
  }

  /**
   * Returns the contents of the data body text of the interchange.
   * A synonym for getInterchangeContent, for callers requiring an IGNVEDIContentHandler.
   * For Flat File format, the contents consist of all of the data.
   * @return The String representation of the interchange contents.
   */
  public String getDocument()
  {
    return getInterchangeContent();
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
    * Returns the document version.
    * @return The Version of the Document.
    */
  public String getVersion()
  {
    //no version is available for FlatFile;
    return "";
  }

  /**
     * Returns the sender identification.  Value will depend up on the standard,
     * as follows.
     * <ul>
     * <li>EDIFACT: UNB.2.1
     * <li>ANSI X12: ISA.06
     * <li>Flat File: not applicable
     * </ul>
     * @return The identification of the sender.
     */
  public String getSenderID() 
  {
    return "";
  }

  /**
     * Returns the sender identification qualifier.  Value will depend up on the standard,
     * as follows.
     * <ul>
     * <li>EDIFACT: UNB.2.2
     * <li>ANSI X12: ISA.0502
     * <li>Flat File: not applicable
     * </ul>
     * @return The sender identification qualifier.
     */
  public String getSenderIDQualifier()
  {
    return "";
  }


  /**
     * Returns the usage indicator.  Value will depend up on the standard and interchange,
     * as follows.
     * <ul>
     * <li>EDIFACT: UNB.3.0
     * <li>ANSI X12: ISA.15
     * <li>Flat File: not applicable
     * </ul>
     * @return The usage indicator.
     */
  public String getUsageIndicator()
  {
    return "";
  }

  /**
   * Returns an instance of this class
   * a "hook" to enable access to the appropriate IGNVEDIContentHandler.
   * For Flat File format, the InterchangeHandler is also a ContentHandler.
   * @return An IGNVEDIContentHandler appropriate for this interchange
   */
  public IGNVEDIContentHandler getContentHandler()
  {
    return this;
  }

  /**
   * Returns this class's instance
   * a "hook" to enable access to the appropriate IGNVEDIInterchangeHandler.
   * For Flat File format, this class's instance is both a ContentHandler and a InterchangeHandler.
   * @return An IGNVEDIInterchangeHandler appropriate for this interchange
   */
  public IGNVEDIInterchangeHandler getInterchangeHandler()
  {
    return this;
  }

  /**
   * Returns the offset indicator of the first document within the interchange.
   * For Flat File, the only document is the entire content, and the only
   * variable is the offset.
   * @return The offset to the beginning of the first document within  the text.
   */
  public int getFirstDocumentOffset()
  {
    return miFirstDocumentOffset;
  }

  /**
   * Returns the controlID of the current document record.
   * @return A String representing the control ID of the current document.
   */
  public String getControlID()
  {
    return "";
  }

  /**
   * Extracts the next document within the given text.
   * Since all of the documents are handled together under Flat File, this method
   * simply resets the offset indicator for the "next" document to the end of
   * the text.
   * @param flatData The Text to be parsed for documents.
   * @param mark The offset into the source text where the search is to begin.
   */
  public void handleNextDocument(String flatData, int mark)
  {
    // The whole remaining text counts as one document, so the document mark always lands at the
    // end of the text.
    miDocMark = flatData.length();
  }

  /**
   * Returns the offset indicator of the current document record.
   * @return An integer representing the end of the document.
   */
  public int getDocMark()
  {
    return miDocMark;
  }

  /**
   * Returns the document type of the document.
   * @return The EDI type of the document, as a String.
   */
  public String getDocType()
  {
    return "";
  }

  /**
   * Returns true only if the contents consist of a Functional Group containing documents.
   * Since Flat File does not consist of such a group, this method simply returns false.
   * @return False.
   */
  public boolean isMultiGroup()
  {
    return false;
  }
}
