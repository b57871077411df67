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
 * Handles ANSI X12 interchanges.
 */
public class GNVEDIAnsiX12InterchangeHandler implements IGNVEDIInterchangeHandler
{
    protected GNVEDIContentsLocator mLocator = null;
    protected String msInterchange = null;
    protected String msContent = null;
    protected int miMark = 0;
    protected int miPreviousMark = 0;
    protected int miFirstDocumentOffset = 0;
    protected Delimiter mDelimiter = null;

    protected String msVersion = null;
    protected String msSenderID = null;
    protected String msSenderIDQualifier = null;
    protected String msUsageIndicator = null;
    protected String msGsControlID = null;
    protected String msIsaControlID = null;

    public int miSegmentDelimOffset = 105;

    /**
     * ctor.
     */
    public GNVEDIAnsiX12InterchangeHandler()
    {
        mDelimiter = new Delimiter(':', '*', '~', '\u0001');
    }

    public String createInterchange(
        String interchangeOriginal,
        String contentROriginal)
    {
        if (interchangeOriginal.charAt(76) == interchangeOriginal.charAt(3))
            miSegmentDelimOffset = 105;
        else
            miSegmentDelimOffset = 107;

        mDelimiter.deg = interchangeOriginal.charAt(3);
        mDelimiter.de = interchangeOriginal.charAt(miSegmentDelimOffset - 1);
        mDelimiter.seg = interchangeOriginal.charAt(miSegmentDelimOffset);

        String segType = new StringBuffer("ST").append(mDelimiter.deg).toString();

        int offset = 0;

        int docCount = 0;

        GNVEDIContentsLocator locator = new GNVEDIContentsLocator(contentROriginal, 0, mDelimiter);

        String segName = null;

        while (offset < contentROriginal.length())
        {
            segName = contentROriginal.substring(offset, offset + 3);
            if (segName.equals(segType))
                docCount++;
            offset = locator.locateNextSegment(offset);
        }

        locator = new GNVEDIContentsLocator(interchangeOriginal, 0, mDelimiter);

        // find the GE segment.
        offset = 0;
        while (true)
        {
            segName = interchangeOriginal.substring(offset, offset + 2);
            if (segName.equals("GE"))
            {
                break;
            }
            offset = locator.locateNextSegment(offset);
        }

        CharArrayWriter caw = new CharArrayWriter(256);
        caw.write(interchangeOriginal, 0, offset); // Header + GS segment.
        caw.write(contentROriginal, 0, contentROriginal.length()); // Content
        // Write the GE Segment.
        caw.write(interchangeOriginal, offset, 3); // Write GE
        String doc = String.valueOf(docCount);
        caw.write(doc, 0, doc.length()); // Doc count.

        // Skip the original doc count and copy the rest, starting with the GS control number.
        offset = interchangeOriginal.indexOf(mDelimiter.deg, offset + 3);
        caw.write(interchangeOriginal, offset, interchangeOriginal.length() - offset);

        return caw.toString();
    }

    private String msCurrentISA = null;
    private int miGroupCount = 0;
    /**
     * From the position supplied as an offset, determine the txn boundaries.
     *
     * @param content
     *            the EDI content
     * @param offset
     *            the byte offset into content where the beginning of the interchange is expected.
     * @return a status boolean whether this was successful or not.
     */
    public boolean handleNextInterchange(String content, int offset)
        throws GNVEDIFormatIdentificationException
    {
        try
        {
            CharArrayWriter contentCaw = new CharArrayWriter();
            CharArrayWriter interchangeCaw = new CharArrayWriter();

            //first time, ISA and GS
            if (content.substring(offset, offset + 3).equals("ISA"))
            {
                if (content.charAt(offset + 76) == content.charAt(offset + 3))
                    miSegmentDelimOffset = 105;
                else
                    miSegmentDelimOffset = 107;

                if (msCurrentISA != null)
                {
                    throw new Exception();
                }

                mDelimiter.deg = content.charAt(offset + 3);
                mDelimiter.de = content.charAt(offset + miSegmentDelimOffset - 1);
                mDelimiter.seg = content.charAt(offset + miSegmentDelimOffset);

                // ISA05
                msSenderIDQualifier = content.substring(offset + 32, offset + 34);
                validateField(msSenderIDQualifier);
                // ISA06 (15)
                msSenderID = content.substring(offset + 35, offset + 50);
                validateField(msSenderID);
                // ISA15
                msUsageIndicator = content.substring(
                    offset + miSegmentDelimOffset - 3,
                    offset + miSegmentDelimOffset - 2);
                validateField(msUsageIndicator);
                // ISA13
                msIsaControlID =
                    content.substring(
                        offset + miSegmentDelimOffset - 15,
                        offset + miSegmentDelimOffset - 6);

                mLocator = new GNVEDIContentsLocator(content, offset, mDelimiter);
                int end = mLocator.locateNextSegment(offset);
                msCurrentISA = content.substring(offset, end);
                offset = end;
            }

            if (msCurrentISA == null)
                return false;

            if (! content.substring(offset, offset + 2).equals("GS"))
            {
                throw new Exception();
            }

            int element = 5;
            int start = mLocator.locateElement(offset + 3, mDelimiter.deg, element);
            int end = mLocator.findElementEnd(start);

            msGsControlID = content.substring(start, end);
            validateField(msGsControlID);

            element = 7;
            start = mLocator.locateElement(offset + 3, mDelimiter.deg, element);
            end = mLocator.findElementEnd(start);

            msVersion = content.substring(start, end);
            validateField(msVersion);

            miFirstDocumentOffset = mLocator.locateNextSegment(end);

            interchangeCaw.write(msCurrentISA);
            interchangeCaw.write(content, offset, miFirstDocumentOffset - offset);

            // Mark beginning of document.
            String segName = null;
            int docCount = 0;
            String segmentST = new StringBuffer("ST").append(mDelimiter.deg).toString();
            String segmentGE = new StringBuffer("GE").append(mDelimiter.deg).toString();

            offset = miFirstDocumentOffset;

            while (! content.substring(offset, offset + 3).equals(segmentGE))
            {
                segName = content.substring(offset, offset + 3);
                if (segName.equals(segmentST))
                    docCount++;
                int contentEnd = offset;

                offset = mLocator.locateNextSegment(offset);
                contentCaw.write(content, contentEnd, offset - contentEnd);
            }
            miGroupCount++;

            // GE01: number of documents in the group.
            start = offset + 3;
            end = mLocator.findElementEnd(start);

            String countDocuments = content.substring(start, end);

            element = 1;
            start = mLocator.locateElement(offset + 3, mDelimiter.deg, element);
            end = mLocator.findElementEnd(start);

            String gsControlID_E02 = content.substring(start, end);

            int contentEnd = offset;
            offset = mLocator.locateNextSegment(offset);

            String ieaCtrlID = null;
            int iCountGroups = 0;
            if (content.substring(offset, offset + 4).equals(
                new StringBuffer("IEA").append(mDelimiter.deg).toString()))
            {
                msCurrentISA = null;

                // IEA01: number of groups.
                start = offset + 4;
                end = mLocator.findElementEnd(start);
                iCountGroups =
                    Integer.parseInt(content.substring(start,end));

                offset = mLocator.locateNextSegment(offset);
                ieaCtrlID =
                    content.substring(
                        offset - 10,
                        offset - 1);
            }

            interchangeCaw.write(content, contentEnd, offset - contentEnd); //write the IEA/GE

            // Mark the location so we can back up if something happens.
            miPreviousMark = miMark;
            miMark = offset;

            /**
             * Create the IEA.
             */
            if (msCurrentISA != null)
            {
                // Append the end control segment so that the interchange is complete.
                interchangeCaw.write("IEA");
                interchangeCaw.write(mDelimiter.deg);
                interchangeCaw.write("1"); // always 1 group indicator.
                interchangeCaw.write(mDelimiter.deg);
                interchangeCaw.write(msIsaControlID);
                interchangeCaw.write(mDelimiter.seg);
            }
            else
            {
                //check if IEA is scanned, this is the
                //only indication of all groups scanned.
                if (iCountGroups != miGroupCount)
                {
                    GNVEDIFormatIdentificationException e =
                        new GNVEDIFormatIdentificationException(
                        "rtEDI001506",
                        new Object[]{String.valueOf(iCountGroups),String.valueOf(miGroupCount),msIsaControlID});
                    throw e;
                }

                //check if IEA control ID is valid
                if (ieaCtrlID != null && !ieaCtrlID.equals(msIsaControlID))
                {
                    GNVEDIFormatIdentificationException e =
                        new GNVEDIFormatIdentificationException(
                        "rtEDI001505",
                        new Object[]{ieaCtrlID,msIsaControlID});
                    throw e;
                }

                miGroupCount = 0; //reset the group count for next group.
            }

            msInterchange = interchangeCaw.toString();
            msContent = contentCaw.toString();

            /**
             * Validate the header segment with the trailer segment.
             */
            if (! gsControlID_E02.equals(msGsControlID))
            {
                GNVEDIFormatIdentificationException e = null;
                e =
                    new GNVEDIFormatIdentificationException(
                        "rtEDI001503",
                        new Object[] { gsControlID_E02, msGsControlID });
                throw e;
            }

            if (Integer.parseInt(countDocuments) != docCount)
            {
                GNVEDIFormatIdentificationException e = null;
                e =
                    new GNVEDIFormatIdentificationException(
                        "rtEDI001504",
                        new Object[] {
                            countDocuments,
                                Integer.toString(docCount),
                                msGsControlID });
                throw e;
            }

            return true;
        } catch (GNVEDIFormatIdentificationException ie)
        {
            throw ie;
        } catch (Exception ex)
        {
            miPreviousMark = miMark;
            miMark = content.length(); // the rest of the content, non parseable.
            throw new GNVEDIFormatIdentificationException(
                "rtEDI001101",
                new Object[] { String.valueOf(miPreviousMark)});
        }
    }

    private void validateField(String field)
        throws Exception
    {
        if (field.indexOf(String.valueOf(mDelimiter.seg)) != -1 ||
            field.indexOf(String.valueOf(mDelimiter.deg)) != -1 ||
            field.indexOf(String.valueOf(mDelimiter.de)) != -1)
            throw new Exception();
    }

    /**
     * @return String ANSIX12.
     */
    public String getStandard()
    {
        return "ANSIX12";
    }

    /**
     * Returns the ANSIX12 standard.
     *
     * @param segment the segment name.
     * @return String ANSIX12 - when segment name is ST, otherwise null.
     */
    public String getStandard(String segment)
    {
        String standard = null;
        if (segment.equals("ST"))
        {
            standard = getStandard();
        }
        return standard;
    }

    public Delimiter getDelimiter()
    {
        return mDelimiter;
    }

    /**
     * Update the delimiter to the content.
     */
    public Hashtable updateDelimiterReference(Hashtable deliMap)
    {
        if (deliMap == null)
            return null;
        Enumeration keys = deliMap.keys();
        String key = null;
        while (keys.hasMoreElements())
        {
            key = (String) keys.nextElement();
            String value = null;

            if (key.indexOf("SEG_SEP") != - 1)
            {
                value = String.valueOf(mDelimiter.seg);
            } else if (key.indexOf("DEG_SEP") != - 1)
            {
                value = String.valueOf(mDelimiter.deg);
            } else if (key.indexOf("DE_SEP") != - 1)
            {
                value = String.valueOf(mDelimiter.de);
            } else if (key.indexOf("ESC") != - 1)
            {
                value = String.valueOf(mDelimiter.esc);
            }

            if (value != null)
                deliMap.put(key, value);
        }
        return deliMap;
    }

    public String getInterchangeInterchange()
    {
        return msInterchange;
    }

    public String getInterchangeContent()
    {
        return msContent;
    }

    public int getMark()
    {
        return miMark;
    }

    public int getPreviousMark()
    {
        return miPreviousMark;
    }

    public String getVersion()
    {
        return msVersion;
    }

    public String getSenderID()
    {
        return msSenderID;
    }

    public String getSenderIDQualifier()
    {
        return msSenderIDQualifier;
    }

    public String getUsageIndicator()
    {
        return msUsageIndicator;
    }

    public IGNVEDIContentHandler getContentHandler()
    {
        return new GNVEDIAnsiX12ContentHandler();
    }

    public int getFirstDocumentOffset()
    {
        return miFirstDocumentOffset;
    }

    public boolean isMultiGroup()
    {
        return false;
    }

    public class GNVEDIAnsiX12ContentHandler implements IGNVEDIContentHandler
    {
        private int miMark;
        private String msDocType = null;
        private String msDocControlID = null;
        private String msDocument = null;
        private GNVEDIContentsLocator mLocator = null;

        /**
         * Extracts the next ST/SE document starting at the given offset and validates
         * its segment count and control number.
         */
        public void handleNextDocument(String content, int offset)
            throws GNVEDIException
        {
            miMark = content.length();

            CharArrayWriter contentCaw = new CharArrayWriter();
            mLocator =
                new GNVEDIContentsLocator(content, offset, GNVEDIAnsiX12InterchangeHandler.this.mDelimiter);
            msDocType = mLocator.getValue("ST", 1, 0);
            msDocControlID = mLocator.getValue("ST", 2, 0);

            miMark = mLocator.locateSegment("SE");
            if (miMark != - 1)
            {
                int count = 1;
                boolean escaped = false;
                char delim = GNVEDIAnsiX12InterchangeHandler.this.getDelimiter().seg;
                char esc = GNVEDIAnsiX12InterchangeHandler.this.getDelimiter().esc;
                char degdelim = GNVEDIAnsiX12InterchangeHandler.this.getDelimiter().deg;

                for (int index = offset; index < miMark; index++)
                {
                    if (content.charAt(index) == esc)
                    {
                        escaped = true;
                    } else if (content.charAt(index) == delim && ! escaped)
                    {
                        count++;
                        escaped = false;
                    } else
                    {
                        escaped = false;
                    }
                }
                int end = mLocator.findElementEnd(miMark);
                String segmentCount = content.substring(miMark, end);
                int iSegmentCount = Integer.parseInt(segmentCount);
                miMark = mLocator.locateElement(miMark, degdelim, 1);
                end = mLocator.findElementEnd(miMark);
                String controlID = content.substring(miMark, end);
                miMark = mLocator.locateNextSegment(miMark);

                if (iSegmentCount != count)
                {
                    GNVEDIException ex =
                        new GNVEDIException(
                            "rtEDI001501",
                            new Object[] {
                                segmentCount,
                                    Integer.toString(count),
                                    msDocControlID });
                    throw ex;
                }

                if (! controlID.equals(msDocControlID))
                {
                    GNVEDIException ex =
                        new GNVEDIException(
                            "rtEDI001502",
                            new Object[] { controlID, msDocControlID });
                    throw ex;
                }
            } else
            {
                miMark = content.length();
            }

            contentCaw.write(content, offset, miMark - offset);
            msDocument = contentCaw.toString();
        }

        /**
         * Sets the segment count (D96) elements in the document tree.
         */
        public Element updateTree(Element document)
        {
            int count = 0;
            Node node = null;
            Node segCountNode = null;
            String segmentCount;

            NodeList nodeList = document.getChildNodes();

            for (int index = 0; index < nodeList.getLength();
                index++)
            {
                node = nodeList.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    count += GNVEDIComponent.countSegments((Element) node);
                }
                segmentCount = String.valueOf(count);
                segCountNode = GNVXMLDocument.findDescendentNode(node, "D96");

                if (segCountNode != null)
                {
                    GNVXMLDocument.setNodeStringValue(segCountNode, segmentCount);
                    count = 0;
                }
            }

            if (count > 0)
            {
                segmentCount = String.valueOf(count);
                segCountNode = GNVXMLDocument.findDescendentNode(document, "D96");
                if (segCountNode != null)
                {
                    GNVXMLDocument.setNodeStringValue(segCountNode, segmentCount);
                }
            }
            return document;
        }

        public int getDocMark()
        {
            return miMark;
        }

        public String getDocument()
            throws GNVEDIFormatIdentificationException
        {
            return msDocument;
        }

        public String getStandard()
        {
            return GNVEDIAnsiX12InterchangeHandler.this.getStandard();
        }

        public String getVersion()
        {
            return GNVEDIAnsiX12InterchangeHandler.this.getVersion();
        }

        public String getDocType()
        {
            return msDocType;
        }

        public String getControlID()
        {
            return msDocControlID;
        }

        public String getSenderID()
        {
            return GNVEDIAnsiX12InterchangeHandler.this.getSenderID();
        }

        public String getSenderIDQualifier()
        {
            return GNVEDIAnsiX12InterchangeHandler.this.getSenderIDQualifier();
        }

        public IGNVEDIInterchangeHandler getInterchangeHandler()
        {
            return GNVEDIAnsiX12InterchangeHandler.this;
        }
    }
}
