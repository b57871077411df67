/*
 * Serializes a DOM tree as indented XML text while the document printer walks it, with pre calls
 * on entering nodes and post calls when documents and elements are left. The depth counter rises
 * in visitElementPre and falls in visitElementPost, and it sets the indentation newLine writes;
 * mbStarted keeps newLine from writing a newline before the first output. Indentation applies only
 * where isElementOnly finds that the parent holds elements and whitespace alone. Text in such
 * parents is dropped, and text elsewhere is escaped for the target encoding. DOCTYPE and entity
 * references throw ToNextSiblingTraversalException once written.
 */
package com.syrorio.b2b.rt.xmlparser.print;

import java.io.Writer;
import java.nio.charset.CharsetEncoder;

import org.apache.xerces.dom.EntityReferenceImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Writes the visited nodes as XML text. Elements whose content is only elements are indented,
 * one level per nesting; the whitespace between them is replaced by that indentation. Mixed
 * content is written as it is. Characters the encoding cannot hold are written as character
 * references.
 */
public class FormatPrintVisitor extends NOOPVisitor
{
    private Writer mOut;
    private String msEncoding;
    private int miIndent;
    /**
     * The nesting level of open elements that have children; newLine writes miDepth * miIndent
     * spaces.
     */
    private int miDepth = 0;
    private boolean mbStarted = false;
    /**
     * Refreshed from the printer on each document and element, so escape uses the latest setting.
     */
    private boolean mbConvertSpaces = false;
    /**
     * Built once from the encoding name, using UTF-8 when the name is empty or unknown; escape
     * asks it which characters need character references.
     */
    private CharsetEncoder mEncoder;

    public FormatPrintVisitor(Writer aOut, String asEncoding, int aiIndent)
    {
        mOut = aOut;
        msEncoding = asEncoding;
        miIndent = aiIndent;
        mEncoder = Util.getEncoder(asEncoding);
    }

    public void visitDocumentPre(GNVDocumentPrinter aDP) throws Exception
    {
        mbConvertSpaces = aDP.getConvertSpacesToNBSP();
        String lsVersion = aDP.getVersion();
        // A missing or empty version falls back to "1.0"; encoding and standalone are written only
        // when they are set.
        mOut.write("<?xml version=\"" + ((lsVersion == null || lsVersion.length() == 0) ? "1.0" : lsVersion) + "\"");
        if (msEncoding != null && msEncoding.length() > 0)
            mOut.write(" encoding=\"" + msEncoding + "\"");
        if (aDP.getStandAlone() != null)
            mOut.write(" standalone=\"" + aDP.getStandAlone() + "\"");
        mOut.write("?>");
        mbStarted = true;
    }

    public void visitDocumentPost(GNVDocumentPrinter aDP) throws Exception
    {
        mOut.write("\n");
        mOut.flush();
    }

    public void visitDTDPre(DocumentType aDT) throws Exception
    {
        newLine();
        mOut.write("<!DOCTYPE " + aDT.getName());
        if (aDT.getPublicId() != null)
            mOut.write(" PUBLIC \"" + aDT.getPublicId() + "\" \"" + aDT.getSystemId() + "\"");
        else if (aDT.getSystemId() != null)
            mOut.write(" SYSTEM \"" + aDT.getSystemId() + "\"");
        if (aDT.getInternalSubset() != null && aDT.getInternalSubset().length() > 0)
            mOut.write(" [" + aDT.getInternalSubset() + "]");
        mOut.write(">");
        throw new ToNextSiblingTraversalException();
    }

    public void visitElementPre(Element aElem, GNVDocumentPrinter aDP) throws Exception
    {
        mbConvertSpaces = aDP.getConvertSpacesToNBSP();
        if (isIndented(aElem))
            newLine();
        mOut.write("<" + aElem.getNodeName());
        NamedNodeMap lAttrs = aElem.getAttributes();
        for (int i = 0; i < lAttrs.getLength(); i++)
        {
            Attr lAttr = (Attr) lAttrs.item(i);
            mOut.write(" " + lAttr.getNodeName() + "=\"" + escape(lAttr.getNodeValue(), true) + "\"");
        }
        // Only elements with children raise the depth. Empty ones close at once as "<x/>", and
        // visitElementPost returns early for them, so the depth stays balanced.
        if (aElem.hasChildNodes())
        {
            mOut.write(">");
            miDepth++;
        }
        else
        {
            mOut.write("/>");
        }
        mbStarted = true;
    }

    public void visitElementPost(Element aElem) throws Exception
    {
        if (!aElem.hasChildNodes())
            return;
        miDepth--;
        // The closing tag goes on its own line only when the children were indented; in mixed
        // content it follows the last text directly.
        if (isElementOnly(aElem))
            newLine();
        mOut.write("</" + aElem.getNodeName() + ">");
    }

    public void visitTextPre(Text aText, GNVDocumentPrinter aDP) throws Exception
    {
        if (aText instanceof CDATASection)
        {
            // CDATA is written raw, whatever kind of parent it has.
            mOut.write("<![CDATA[" + aText.getNodeValue() + "]]>");
        }
        else if (!isElementOnly(aText.getParentNode()))
        {
            mOut.write(escape(aText.getNodeValue(), false));
        }
        mbStarted = true;
    }

    public void visitCommentPre(Comment aComment) throws Exception
    {
        if (isIndented(aComment))
            newLine();
        mOut.write("<!--" + aComment.getNodeValue() + "-->");
        mbStarted = true;
    }

    public void visitPIPre(ProcessingInstruction aPI) throws Exception
    {
        if (isIndented(aPI))
            newLine();
        mOut.write("<?" + aPI.getTarget() + (aPI.getData() == null || aPI.getData().length() == 0 ? "" : " " + aPI.getData()) + "?>");
        mbStarted = true;
    }

    public void visitEntityRefPre(EntityReferenceImpl aRef) throws Exception
    {
        mOut.write("&" + aRef.getNodeName() + ";");
        throw new ToNextSiblingTraversalException();
    }

    private boolean isIndented(Node aNode)
    {
        // A node with no parent, or whose parent holds only elements, starts on a new line.
        return aNode.getParentNode() == null || isElementOnly(aNode.getParentNode());
    }

    // Content of elements and whitespace only; a document always counts as such.
    private boolean isElementOnly(Node aParent)
    {
        if (aParent == null || aParent instanceof Document)
            return true;
        NodeList lChildren = aParent.getChildNodes();
        boolean lbElements = false;
        for (int i = 0; i < lChildren.getLength(); i++)
        {
            Node lChild = lChildren.item(i);
            // CDATA or an entity reference makes content mixed. For example, <a> <b/> </a> is
            // element-only, <a>x<b/></a> is not, and <a> </a> is not either, since at least one
            // non-text child is needed.
            if (lChild instanceof CDATASection || lChild.getNodeType() == Node.ENTITY_REFERENCE_NODE)
                return false;
            if (lChild instanceof Text)
            {
                if (lChild.getNodeValue().trim().length() > 0)
                    return false;
            }
            else
            {
                lbElements = true;
            }
        }
        return lbElements;
    }

    private void newLine() throws Exception
    {
        // No newline goes before the very first output, so the text does not start with an empty
        // line.
        if (mbStarted)
            mOut.write("\n");
        for (int i = 0; i < miDepth * miIndent; i++)
            mOut.write(' ');
    }

    private String escape(String asValue, boolean abAttribute)
    {
        if (asValue == null)
            return "";
        StringBuffer lBuf = new StringBuffer(asValue.length());
        for (int i = 0; i < asValue.length(); i++)
        {
            char c = asValue.charAt(i);
            switch (c)
            {
                case '&': lBuf.append("&amp;"); break;
                case '<': lBuf.append("&lt;"); break;
                case '>': lBuf.append("&gt;"); break;
                // Double quotes are escaped only in attribute values, which are written inside
                // double quotes.
                case '"': lBuf.append(abAttribute ? "&quot;" : "\""); break;
                case ' ':
                    // With space conversion on, a space right after another space becomes &#160;,
                    // so "a   b" gives "a &#160;&#160;b".
                    lBuf.append(mbConvertSpaces && i > 0 && asValue.charAt(i - 1) == ' ' ? "&#160;" : " ");
                    break;
                default:
                    // A surrogate pair is tested and written as one code point, e.g. U+1F600
                    // becomes "&#128512;" when the encoding cannot hold it.
                    if (Character.isHighSurrogate(c) && i + 1 < asValue.length())
                    {
                        String lsPair = asValue.substring(i, i + 2);
                        lBuf.append(mEncoder.canEncode(lsPair) ? lsPair : "&#" + lsPair.codePointAt(0) + ";");
                        i++;
                    }
                    else if ((abAttribute && (c == '\n' || c == '\r' || c == '\t')) || (c == '\r') || !mEncoder.canEncode(c))
                        lBuf.append("&#" + (int) c + ";");
                    else
                        lBuf.append(c);
            }
        }
        return lBuf.toString();
    }
}
