package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.io.CharArrayWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides service to handle a standards dependent Interchange.
 */
public class GNVEDIAnsiX12InterchangeHandler implements IGNVEDIInterchangeHandler {
  /* ----- Data Members ----- */
  protected GNVEDIContentsLocator mLocator = null;
  protected String  msInterchange = null;
  protected String  msContent = null;
  protected int     miMark = 0;
  protected int     miPreviousMark = 0;
  protected int     miFirstDocumentOffset = 0;
  protected Delimiter  mDelimiter = new Delimiter(':', '*', '~', '\u0001');

  protected String  msVersion = null;
  protected String  msSenderID = null;
  protected String  msSenderIDQualifier = null;
  protected String  msUsageIndicator = null;
  protected String  msGsControlID = null;
  protected String  msIsaControlID = null;
  public int miSegmentDelimOffset = 105;
  private String  msCurrentISA = null;
  private int     miGroupCount = 0;

  /**
   * Creates an interchange holding the specified content with a new ID.
   *
   */
  public String createInterchange(String sample, String content) {
    int mark = 0;
    String prefix;

    if (sample.charAt(76) == sample.charAt(3)) {
      miSegmentDelimOffset = 105;
    }
    else
        {
      miSegmentDelimOffset = 107;
    }
    mDelimiter.deg = sample.charAt(3);
    mDelimiter.de = sample.charAt(miSegmentDelimOffset - 1);
    mDelimiter.seg = sample.charAt(miSegmentDelimOffset);
    prefix = "ST" + mDelimiter.deg;

    int docCount = 0;
    GNVEDIContentsLocator locator = new GNVEDIContentsLocator(content, 0, mDelimiter);
    Object ref = null;

    for (int x = 0; x < content.length(); x = locator.locateNextSegment(x)){
      if (content.substring(x, x+3).equals(prefix)) {
        docCount++;
      }
    }
    // seek to trailer
    {
      mark = 0;
      locator = new GNVEDIContentsLocator(sample, 0, mDelimiter);
      while (!sample.substring(mark,mark+2).equals("GE")) {mark = locator.locateNextSegment(mark);}
    }
    int begin, end = 0;
    begin = end = mark;
    CharArrayWriter c = new CharArrayWriter(256);
    c.write(sample, 0, begin);
    c.write(content, 0, content.length());
    c.write(sample, begin, 3);
    String ts = String.valueOf(docCount);
    c.write(ts, 0, ts.length());
    end = sample.indexOf(mDelimiter.deg, begin+3);
    c.write(sample, end, sample.length()-end);
    return c.toString();
  }

  /**
   * Reads interchange header (containing version information) and document
   * header (containing document type).
   * @param data the input buffer - may contain multiple interchanges
   * @param begin starting point within the buffer
   * @return true if interchange found; false otherwise
   */
  public boolean handleNextInterchange(String data, int begin) throws GNVEDIFormatIdentificationException {
    int control, seg, last, end  = 0;
    try {
      CharArrayWriter wInterchange = new CharArrayWriter();
      CharArrayWriter wContent = new CharArrayWriter();

      if (data.substring(begin, begin+3).equals("ISA")) {
        if (data.charAt(begin+76) == data.charAt(begin+3)) {
          miSegmentDelimOffset = 105;
        }
        else {
          miSegmentDelimOffset = 107;
        }
        if (msCurrentISA != null) {
            throw new Exception();
        }

        mDelimiter.deg = data.charAt(begin + 3);
        mDelimiter.de = data.charAt(begin + miSegmentDelimOffset - 1);
        mDelimiter.seg = data.charAt(begin + miSegmentDelimOffset + 0);

        /* -- Record Header Information -- */
        msSenderIDQualifier = data.substring(begin + 32, begin + 34);
        validateField(msSenderIDQualifier);
        msSenderID = data.substring(begin + 35, begin + 50);
        validateField(msSenderID);
        msUsageIndicator = data.substring(begin + miSegmentDelimOffset - 3,
                                          begin + miSegmentDelimOffset - 2);
        validateField(msUsageIndicator);
        msIsaControlID = data.substring(begin + miSegmentDelimOffset - 15,
                                        begin + miSegmentDelimOffset - 6);

        mLocator = new GNVEDIContentsLocator(data, begin, mDelimiter);

        last = begin;
        end = mLocator.locateNextSegment(last);
        msCurrentISA = data.substring(last, end);

        begin = end;
      }

      if (msCurrentISA != null) {
          if (!data.substring(begin, begin+2).equals("GS")) {
              throw new Exception();
          }

          /* -- Record Header Information -- */
          last = begin;
          control = mLocator.locateElement(last+3, mDelimiter.deg, 5);
          end = mLocator.findElementEnd(control);
          msGsControlID = data.substring(control, end);
          validateField(msGsControlID);

          seg = mLocator.locateElement(begin + 3, mDelimiter.deg, 7);
          end = mLocator.findElementEnd(seg);
          msVersion = data.substring(seg, end);
          validateField(msVersion);

          last = end;
          miFirstDocumentOffset = mLocator.locateNextSegment(last);

          wInterchange.write(msCurrentISA);
          wInterchange.write(data, begin, miFirstDocumentOffset - begin);

          // read children of element //
          int docCount = 0;
          String prefix = "ST" + mDelimiter.deg;
          String suffix = "GE" + mDelimiter.deg;
          begin = last = miFirstDocumentOffset;
          while (!data.substring(last,last+3).equals(suffix)) {
            if (data.substring(last,last+3).equals(prefix)) {
                docCount++;
            }
            begin = last;
            last = mLocator.locateNextSegment(begin);
            wContent.write(data, begin, last - begin);
          }
          miGroupCount++;

          // read trailer for interchange //
          begin = last;
          last += 3;
          end = mLocator.findElementEnd(last);
          String syntaxElement = data.substring(last, end);

          control = mLocator.locateElement(last, mDelimiter.deg, 1);
          end = mLocator.findElementEnd(control);
          String isaControlInGE = data.substring(control, end);

          // skip over optional trailer //
          end = mLocator.locateNextSegment(begin);
          String isaControlInIEA = null;
          int isaCounter = 0;
          if (data.substring(end,end+4).equals("IEA" + mDelimiter.deg)) {
            msCurrentISA = null;

            last = end +4;
            isaCounter = Integer.parseInt(data.substring(last, mLocator.findElementEnd(last)));

            end = mLocator.locateNextSegment(end);
            isaControlInIEA = data.substring(end-10, end-1);
          }
          wInterchange.write(data, begin, end-begin);

          // marks: first two are wInterchange //
          miPreviousMark = miMark;
          miMark = end;
          if (msCurrentISA != null) {
            wInterchange.write("IEA");
            wInterchange.write(mDelimiter.deg);
            wInterchange.write("1");
            wInterchange.write(mDelimiter.deg);
            wInterchange.write(this.msIsaControlID);
            wInterchange.write(mDelimiter.seg);
          }
          else {
            if (isaCounter != miGroupCount) {
              throw new GNVEDIFormatIdentificationException("rtEDI001506", new Object[] {String.valueOf(isaCounter),
                                                                                      String.valueOf(miGroupCount), msIsaControlID});
            }
            if ((isaControlInIEA!=null) && !isaControlInIEA.equals(msIsaControlID)) {
              throw new GNVEDIFormatIdentificationException("rtEDI001505", new Object[] {isaControlInIEA, msIsaControlID});
            }
            miGroupCount = 0;
          }

          msInterchange = wInterchange.toString();
          msContent = wContent.toString();
          if (!isaControlInGE.equals(msGsControlID)) {
            throw new GNVEDIFormatIdentificationException("rtEDI001503", new Object[] {isaControlInGE, msGsControlID});
          }
          if (Integer.parseInt(syntaxElement) != docCount) {
            throw new GNVEDIFormatIdentificationException("rtEDI001504", new Object[] {syntaxElement, Integer.toString(docCount), msGsControlID});
          }

          return true;
      }
      else {
          return false;
      }
    }
    catch (GNVEDIFormatIdentificationException gegie) {
      throw gegie;
    }
    catch (Exception e) {
      miPreviousMark = miMark;
      miMark = data.length();
      throw new GNVEDIFormatIdentificationException("rtEDI001101", new Object[] {Integer.valueOf(miPreviousMark).toString()});
    }
  }

  private void validateField(String data) throws Exception {
    if ((data.indexOf(String.valueOf(mDelimiter.seg)) != -1) ||
        (data.indexOf(String.valueOf(mDelimiter.deg)) != -1) ||
        (data.indexOf(String.valueOf(mDelimiter.de)) != -1)) {
      throw new Exception();
    }
  }

  /**
   * Get type of standard supported: ANSIX12.
   * @return A constant String representing the name of the Standard supported.
   */
  public String getStandard() {
    return "ANSIX12";
  }

  /**
   * Identify standard associated with packet.
   */
  public String getStandard(String packet) {
    String std = null;

    if (packet.equals("ST")) {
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
    if (allRefs == null) {
      return null;
    }
    Enumeration e = allRefs.keys();

    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String value = null;
      if (key.indexOf("SEG_SEP") != -1) {
        value = String.valueOf(mDelimiter.seg);
      }
      else if (key.indexOf("DEG_SEP") != -1) {
        value = String.valueOf(mDelimiter.deg);
      }
      else if (key.indexOf("DE_SEP") != -1) {
        value = String.valueOf(mDelimiter.de);
      }
      else if (key.indexOf("ESC") != -1)	{
        value = String.valueOf(mDelimiter.esc);
      }

      if (value != null) {
        allRefs.put(key, value);
      }
    }
    return allRefs;
  }

  /**
   * If a doInterchange() refuses the current Interchange() and the GNVEDIParser
   * decides to scan for and handle a concatenated file containing multiple
   * Interchanges, this method call will return the current Interchange's String
   * that is valid.
   * @return String
   */
  public String getInterchangeInterchange() {
    return msInterchange;
  }

  /**
   * If a handleNextInterchange() refuses the current Interchange() and the GNVEDIParser
   * decides to handle a concatenated file containing multiple Interchanges, this method
   * call will return the current Interchange Interchange's remaining String that is not
   * part of the current Interchange Interchange.
   * @return String
   */
  public String getInterchangeContent() {
    return msContent;
  }

  /**
   * Because the input may have Interchange Interchanges, better to know where the Handler had stopped
   * the parsing.  If called after handleNextInterchange() has been called, return the end of the currently
   * processed chunk.
   * @return int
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
   * @return String
   */
  public String getVersion() {
    return msVersion;
  }

  /**
   * Sender ID read from the interchange header.
   * @return String
   */
  public String getSenderID() {
    return msSenderID;
  }

  /**
   * Qualifier of the sender ID read from the interchange header.
   * @return String
   */
  public String getSenderIDQualifier() {
    return msSenderIDQualifier;
  }

  /**
   * Usage indicator read from the interchange header.
   * @return String
   */
  public String getUsageIndicator() {
    return msUsageIndicator;
  }

  /**
   * If an Interchange is forms a valid Interchange, the parser may want to use a more
   * specialized handler for the contents of the Interchange data segment.  This method
   * will allow the parser to set the appropriate Content Handler.
   * @return IGNVEDIContentHandler
   */
  public IGNVEDIContentHandler getContentHandler() {
    return new GNVEDIAnsiX12ContentHandler();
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

  public class GNVEDIAnsiX12ContentHandler implements IGNVEDIContentHandler {
    /* ----- Data Members ----- */
    private String msDocType = null;
    private String msDocControlID = null;
    private String msDocument = null;
    private int miMark;
    private GNVEDIContentsLocator mLocator = null;

    /**
     * Process a document.
     * @throws GNVEDIException
     */
    public void handleNextDocument(String data, int begin) throws GNVEDIException {
      miMark = data.length();
      CharArrayWriter wDocument = new CharArrayWriter();
      mLocator = new GNVEDIContentsLocator(data, begin, GNVEDIAnsiX12InterchangeHandler.this.mDelimiter);
      // header for FG //
      msDocType = mLocator.getValue("ST", 1, 0);
      msDocControlID = mLocator.getValue("ST", 2, 0);

      // control numbers //
      int trailer = mLocator.locateSegment("SE");
      miMark = trailer;
       if (trailer != -1) {
         int docCount;
         int mark;
         int end  = 0;
         docCount = 1;
         boolean escaped = false;
         char seg = getDelimiter().seg;
         char esc = getDelimiter().esc;
         char deg = getDelimiter().deg;
         for (int x = begin; x < trailer; x++) {
           if (data.charAt(x) == esc) {
             escaped = true;
           }
           else if ((data.charAt(x) == seg) && !escaped) {
             docCount++;
             escaped = false;
           }
           else {
             escaped = false;
           }
         }
         // read trailer for document //
         mark = trailer;
         end = mLocator.findElementEnd(mark);
         String syntaxElement  = data.substring(mark, end);
         int isaCounter = Integer.parseInt(syntaxElement);
         mark = mLocator.locateElement(mark, deg, 1); // get control id of the transaction set
         end = mLocator.findElementEnd(mark);
         String isaControlInSE = data.substring(mark, end);
         miMark = mLocator.locateNextSegment(mark);
         if (isaCounter != docCount) {
           throw new GNVEDIException("rtEDI001501", new Object[] {syntaxElement, Integer.toString(docCount), msDocControlID});
         }
         if (!isaControlInSE.equals(msDocControlID)) {
           throw new GNVEDIException("rtEDI001502", new Object[] {isaControlInSE, msDocControlID});
         }
       }
       else {
         miMark = data.length();
       }

      wDocument.write(data, begin, miMark - begin);
      msDocument = wDocument.toString();
    }

    /**
     * If the Content Handler has some final chores, have it do them here.  Certain
     * EDI standards have counts in the Transaction Set Sytnax.  While the Parser parses
     * these verbatim, you may want to have the Content Handler provide some type of
     * obvious Warning when they are wrong.  This would be the place to get them both.
     * @param DOMTree Element
     * @return Element
     */
    public Element updateTree(Element DOMTree) {
      //ANSIX12 specific
      int total = 0;
      NodeList nl = DOMTree.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        Node curNode = nl.item(i);
        if (curNode.getNodeType() == Node.ELEMENT_NODE) {
          //This is a FG node.  Count its children.
          total += GNVEDIComponent.countSegments((Element)curNode);
        }
        //Set our N96 count to the number of childern we counted.
        String number = String.valueOf(total);
        Node n96 = GNVXMLDocument.findDescendentNode(curNode, "D96");
        if (n96 != null) {
          GNVXMLDocument.setNodeStringValue(n96, number);
          total = 0;
        }
      }

      if (total > 0) {
        String number = String.valueOf(total);
        Node n96 = GNVXMLDocument.findDescendentNode(DOMTree, "D96");
        if (n96 != null) {
          GNVXMLDocument.setNodeStringValue(n96, number);
        }
      }
      return DOMTree;
    }

    /**
     * If a multi-document Interchange has a handleNextDcoument() refuse a Document, then
     * we need to know how much we went into that String containing documents.  Once the GNVEDIParser
     * start method must handle the Document String by other handlers, it must know which is
     * the last valid handled character.  This method should return the point just after the
     * Document processed.
     * @return int
     */
    public int getDocMark() {
      return miMark; //returns length of Document + Header
    }

    /**
     * Get a properly delimited string containing the document we analyzed.
     * @return the properly delimited document that was handled
     * @throws GNVEDIFormatIdentificationException
     */
    public String getDocument() throws GNVEDIFormatIdentificationException {
      return msDocument;
    }

    /**
     * Get type of standard supported: ANSIX12.
     * @return A constant String representing the name of the Standard supported.
     */
    public String getStandard() {
      return GNVEDIAnsiX12InterchangeHandler.this.getStandard();
    }

    /**
     * Get the version of the ANSIX12 sub-set used to validate this document.
     * @return A String representing the version of this document.
     */
    public String getVersion() {
      return GNVEDIAnsiX12InterchangeHandler.this.getVersion();
    }

    /**
     * Get type of the document read from the ST segment.
     * @return A String representing the type of the Document.
     */
    public String getDocType() {
      return msDocType;
    }

    /**
     * If we implement interchange level acknowledgement reporting, this is a Key Piece
     * of information:  the Document Control ID.
     * @return String
     */
    public String getControlID() {
      return msDocControlID;
    }

    /**
     * If we implement interchange level acknowledgement reporting, we will need the Sender ID.
     * @return String
     */
    public String getSenderID() {
      return GNVEDIAnsiX12InterchangeHandler.this.getSenderID();
    }

    /**
     * If we implement interchange level acknowledgement reporting, we will need the Sender ID's
     * qualifier.
     * @return String
     */
    public String getSenderIDQualifier() {
      return GNVEDIAnsiX12InterchangeHandler.this.getSenderIDQualifier();
    }

    /**
     * Return an instance of the Interchange Handler for a doDocument() handler that
     * can process multiple Interchanges.
     * @return IGNVEDIInterchangeHandler
     */
    public IGNVEDIInterchangeHandler getInterchangeHandler() {
      return GNVEDIAnsiX12InterchangeHandler.this;
    }

  }
}
