package com.syrorio.b2b.ee.http.rt.tidy;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.dom.DocumentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The HTML parser of the HTTP component, over JTidy. It cleans a page up into a DOM and copies it
 * into a document of the product's XML factory, so scripts, XPath and the XML document classes
 * work on it like on any other document.
 */
public class Tidy
{
    /** Java names of the character encodings by the numbers Tidy's configuration gives them. */
    private static final String[] ENCODINGS = {"ISO-8859-1", "US-ASCII", "ISO-8859-1", "UTF-8", "ISO-2022-JP",
        "MacRoman", "UTF-16LE", "UTF-16BE", "UTF-16", "windows-1252", "Big5", "Shift_JIS"};

    private final org.w3c.tidy.Tidy mTidy = new org.w3c.tidy.Tidy();
    private String msEncoding = "ISO-8859-1";
    private boolean mbCreateIDAttr;
    private boolean mbExpectFrameset;

    public Tidy()
    {
        // The Tidy mark is switched off so Tidy does not add its own generator meta element to the
        // page.
        mTidy.setTidyMark(false);
        // Tidy's messages go to a writer nobody reads, so they are discarded instead of reaching
        // standard error.
        mTidy.setErrout(new PrintWriter(new StringWriter()));
    }

    public void setQuiet(boolean b) { mTidy.setQuiet(b); }

    public void setOnlyErrors(boolean b) { mTidy.setOnlyErrors(b); }

    public void setShowWarnings(boolean b) { mTidy.setShowWarnings(b); }

    public void setDocType(String s) { mTidy.setDocType(s); }

    public void setLiteralAttribs(boolean b) { mTidy.setLiteralAttribs(b); }

    public void setXmlTags(boolean b) { mTidy.setXmlTags(b); }

    /** Encoding of the page bytes, by Tidy's encoding number (3 is UTF-8). */
    public void setCharEncoding(int encoding)
    {
        // Numbers outside 0 to 11 throw ArrayIndexOutOfBoundsException; 0 and 2 both give
        // ISO-8859-1. The name is kept to decode the bytes again on the frameset pass.
        msEncoding = ENCODINGS[encoding];
        mTidy.setInputEncoding(msEncoding);
    }

    /** When set, the id attributes of the page are the IDs of the document (getElementById). */
    public void setCreateIDAttr(boolean b) { mbCreateIDAttr = b; }

    /**
     * When set, the page is a frameset page: Tidy drops a frameset that follows body content, so
     * the page is then parsed again without the content in front of its frameset.
     */
    public void setExpectFrameset(boolean b) { mbExpectFrameset = b; }

    /**
     * Parses the page; null when it cannot be read or holds no element.
     */
    public Document parseDOM(InputStream in, OutputStream out)
    {
        // The whole page is buffered because the frameset pass needs the bytes a second time.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try
        {
            for (int n; (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
        }
        catch (IOException e)
        {
            return null;
        }
        Document tidyDoc = mTidy.parseDOM(new ByteArrayInputStream(bytes.toByteArray()), out);
        if (mbExpectFrameset && tidyDoc != null && tidyDoc.getElementsByTagName("frameset").getLength() == 0)
        {
            // Decoding and re-encoding with the charset Tidy reads with keeps the shortened page
            // in the page's own encoding.
            String page = new String(bytes.toByteArray(), Charset.forName(msEncoding));
            String lower = page.toLowerCase();
            int frameset = lower.indexOf("<frameset");
            int headEnd = lower.indexOf("</head>");
            // Keep everything up to the end of the head, 7 being the length of "</head>": for
            // "<html><head></head>..." from is 19. Without a head only the first tag is kept; no
            // '>' at all gives 0.
            int from = headEnd >= 0 ? headEnd + 7 : lower.indexOf('>') + 1;
            // Only cuts when there is text between the kept prefix and the frameset, e.g. from 19
            // and frameset 40 drops characters 19 to 39.
            if (frameset > 0 && from > 0 && from < frameset)
            {
                page = page.substring(0, from) + page.substring(frameset);
                tidyDoc = mTidy.parseDOM(new ByteArrayInputStream(page.getBytes(Charset.forName(msEncoding))), out);
            }
        }
        if (tidyDoc == null || tidyDoc.getDocumentElement() == null)
            return null;
        // Tidy's nodes belong to Tidy's document and cannot be appended to another document, so
        // the tree is copied node by node.
        Document doc = GNVXMLFactory.createDocument();
        doc.appendChild(copy(doc, tidyDoc.getDocumentElement()));
        return doc;
    }

    private Node copy(Document doc, Node node)
    {
        switch (node.getNodeType())
        {
            case Node.ELEMENT_NODE:
                Element from = (Element) node;
                Element to = doc.createElement(from.getTagName());
                for (int i = 0; i < from.getAttributes().getLength(); i++)
                {
                    Node att = from.getAttributes().item(i);
                    to.setAttribute(att.getNodeName(), att.getNodeValue());
                }
                // Only a Xerces DocumentImpl can register IDs this way; empty id attributes are
                // skipped.
                if (mbCreateIDAttr && to.getAttribute("id").length() > 0 && doc instanceof DocumentImpl)
                    ((DocumentImpl) doc).putIdentifier(to.getAttribute("id"), to);
                NodeList children = from.getChildNodes();
                for (int i = 0; i < children.getLength(); i++)
                {
                    Node child = copy(doc, children.item(i));
                    if (child != null)
                        to.appendChild(child);
                }
                return to;
            case Node.TEXT_NODE:
                return doc.createTextNode(node.getNodeValue());
            case Node.CDATA_SECTION_NODE:
                return doc.createCDATASection(node.getNodeValue());
            case Node.COMMENT_NODE:
                return doc.createComment(node.getNodeValue());
            // Other node types, such as processing instructions and entity references, give null
            // and are left out by the caller.
            default:
                return null;
        }
    }
}
