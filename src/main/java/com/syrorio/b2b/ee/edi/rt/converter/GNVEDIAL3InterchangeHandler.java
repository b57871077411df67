package com.syrorio.b2b.ee.edi.rt.converter;

import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Provides service to handle a standards dependent Interchange.
 */
public class GNVEDIAL3InterchangeHandler implements IGNVEDIInterchangeHandler, IGNVEDIContentHandler {
  /* ----- Data Members ----- */
  protected String  msInterchange = null;
  protected String  msContent = null;
  protected int     miMark = 0;
  protected int     miPreviousMark = 0;
  protected int     miFirstDocumentOffset = 0;
  protected int     miDocMark = 0;
  /**
   * AL3 records are separated by newlines, so only the segment delimiter is set.
   */
  protected Delimiter  mDelimiter = new Delimiter((char)0x0A);

  protected String  msDocType = null;
  protected String  msVersion = null;
  protected String  msSenderID = null;
  protected String  msSenderIDQualifier = null;
  protected String  msUsageIndicator = null;
  protected String  msDocControlID = null;

  /**
   * Creates an interchange holding the specified content with a new ID.
   *
   */
  public String createInterchange(String sample, String content) {
    int mark = 0;

    // does not currently handle multigroup or repeat in header-trailer
    // returns null if header missing newline character
    mark = sample.indexOf("\n");
    if (mark == -1) {
      return null;
    }
    StringBuffer interchange = new StringBuffer(sample.length() + content.length());

    // Step past the newline so the header keeps its line ending. For example, "H\nT" with content
    // "C\n" gives "H\nC\nT".
    mark++;
    interchange.append(sample.substring(0, mark));
    interchange.append(content);
    interchange.append(sample.substring(mark));
    return interchange.toString();
  }

  /**
   * Reads interchange header (containing version information) and document
   * header (containing document type).
   * @param data the input buffer - may contain multiple interchanges
   * @param begin starting point within the buffer
   * @return true if interchange found; false otherwise
   */
  public boolean handleNextInterchange(String data, int begin) throws GNVEDIFormatIdentificationException {
    int last, end  = 0;
    try {
    	// An input shorter than begin+4 throws here, and the catch below turns that into a format
    	// identification error rather than returning false.
    	if (data.substring(begin, begin+4).equals("1MHG")) {
          CharArrayWriter wInterchange = new CharArrayWriter();
          CharArrayWriter wContent = new CharArrayWriter();

          last = begin;
          end = data.indexOf("\n", last);
          if (end == -1) { throw new Exception(); }
          end++;
          wInterchange.write(data, begin, end - begin);

          // Document content starts on the line after the 1MHG header; this offset is reused below
          // as the start of msContent.
          miFirstDocumentOffset = end;
          // Lines up to the 3MTG trailer are content. If the data ends inside this loop, substring
          // throws and the catch reports a format error.
          while (!data.substring(end,end+4).equals("3MTG")) {
            end = data.indexOf("\n", end);
            if (end == -1) {
                throw new Exception();
            }
            end++;
          }

          // Content runs from the first line after the header up to, but not including, the
          // trailer line.
          msContent = data.substring(miFirstDocumentOffset, end);

          last = end;
          miPreviousMark = miMark;
          miMark = data.indexOf("\n", last);
          // The next line ends the interchange; if it has no trailing newline, the mark moves to
          // the end of the input.
          miMark = (miMark==-1) ? data.length() : miMark+1;
          // The interchange string holds the header line and the trailing line only, not the
          // content lines in between.
          wInterchange.write(data, last, miMark-last);
          msInterchange = wInterchange.toString();
          return true;
      }
      else {
          return false;
      }
    }
    catch (Exception e) {
      // On failure the mark jumps to the end of the input so the caller does not rescan the same
      // bytes, and the reported offset is where this attempt began.
      miPreviousMark = miMark;
      miMark = data.length();
      throw new GNVEDIFormatIdentificationException("rtEDI001101", new Object[] {Integer.valueOf(miPreviousMark).toString()});
    }
  }

  /**
   * Get type of standard supported: AL3.
   * @return A constant String representing the name of the Standard supported.
   */
  public String getStandard() {
    return "AL3";
  }

  /**
   * Identify standard associated with packet.
   */
  public String getStandard(String packet) {
    String std = null;

    if (packet.startsWith("1MHG")) {
      std = getStandard();
    }
    return std;
  }

  /**
   * @return Delimiter
   */
  public Delimiter getDelimiter() {
    return mDelimiter;
  }

  /**
   * Override Interchange Handler delimiter names to match EDI standard's.
   */
  public Hashtable updateDelimiterReference(Hashtable allRefs) {
    return allRefs;
  }

  /**
   * Update tree model.
   */
  public Element updateTree(Element docTree) {
    return docTree;
  }


  /**
   * If a doInterchange() refuses the current Interchange() and the GNVEDIParser
   * decides to scan for and handle a concatenated file containing multiple
   * Interchanges, this method call will return the current Interchange's String
   * that is valid.
   */
  public String getInterchangeInterchange() {
    return msInterchange;
  }

  /**
   * If a handleNextInterchange() refuses the current Interchange() and the GNVEDIParser
   * decides to handle a concatenated file containing multiple Interchanges, this method
   * call will return the current Interchange Interchange's remaining String that is not
   * part of the current Interchange Interchange.
   */
  public String getInterchangeContent() {
    return msContent;
  }

  /**
   * The document is the interchange content.
   */
  public String getDocument() {
    return getInterchangeContent();
  }

  /**
   * Because the input may have Interchange Interchanges, better to know where the Handler had stopped
   * the parsing.  If called after handleNextInterchange() has been called, return the end of the currently
   * processed chunk.
   */
  public int getMark() {
    return miMark;
  }

  /**
   * If the Parser fails to parse an Interchange, then it can try to parse a different standard type.  In
   * this case, GNVEDIParser must move backwards in the source String, resetting the data pointer to the
   * appropriate location.
   * @return int
   */
  public int getPreviousMark() {
    return miPreviousMark;
  }

  /**
   * If an Interchange is valid, we should be able to query it for the version number.
   * This will let the user know what version of the standard was used by the sender.
   */
  public String getVersion() {
    return msVersion;
  }

  /**
   * Sender ID of the interchange.
   */
  public String getSenderID() {
    return msSenderID;
  }

  /**
   * Qualifier of the sender ID.
   */
  public String getSenderIDQualifier() {
    return msSenderIDQualifier;
  }

  /**
   * Usage indicator of the interchange.
   */
  public String getUsageIndicator() {
    return msUsageIndicator;
  }

  /**
   * Document control ID.
   */
  public String getControlID() {
    return msDocControlID;
  }

  /**
   * If an Interchange is forms a valid Interchange, the parser may want to use a more
   * specialized handler for the contents of the Interchange data segment.  This method
   * will allow the parser to set the appropriate Content Handler.
   */
  public IGNVEDIContentHandler getContentHandler() {
    return this;
  }

  /**
   * This handler is its own Interchange Handler.
   */
  public IGNVEDIInterchangeHandler getInterchangeHandler() {
    return this;
  }

  /**
   * If an Interchange is forms a valid Interchange and we are reporting Data Format
   * Identification errors, we had better know where the header ends and the document
   * begins.  The value should be reported as if scan(...) were passed this->msInterchange.
   * @return the local offset in msInterchange where a Document begins.
   */
  public int getFirstDocumentOffset() {
    return miFirstDocumentOffset;
  }

  /**
   * If the Interchange has multiple Groups, return a call to that effect.
   */
  public boolean isMultiGroup() {
    return false;
  }

  /* ----- Document Content Handling ---------------------------------------- */

  /**
   * If a Document begins within the contents we provide as a GNVEDIContentHandler,
   * then we need to scan from that marker and provide the service that scan(...)
   * usually provides.
   * @param data String
   * @param begin int
   */
  public void handleNextDocument(String data, int begin) {
    // AL3 treats all of the remaining data as one document, so the document mark is always the
    // input length.
    miDocMark = data.length();
  }

  /**
   * Returns the point just after the Document processed.
   */
  public int getDocMark() {
    return miDocMark; //returns length of Document + Header
  }

  /**
   * Get type of document.
   * @return A String representing the type of the Document.
   */
  public String getDocType() {
    return msDocType;
  }
}
