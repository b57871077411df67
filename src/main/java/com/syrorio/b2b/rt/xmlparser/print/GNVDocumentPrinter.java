/*
 * Writes a DOM node and its subtree to a Writer. The constructors only store the writer, the start
 * node and the declaration values. print then builds a FormatPrintVisitor from the writer, the
 * encoding and an indent of DefaultPrintIndent. It runs a NonRecursivePreorderTreeTraversal from
 * the stored node, passing this printer along so visit methods can read its settings. Any
 * exception raised while printing is wrapped in GNVException rt003901 with the original message
 * and cause.
 */
package com.syrorio.b2b.rt.xmlparser.print;

import com.syrorio.b2b.rt.GNVException;

import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 Prints the specified XML Document to a Writer.
 Each line is indented to bring out sub elements and make reading easier.
*/
public class GNVDocumentPrinter
{
	private Node  mDoc;
	private Writer  mOut;
	private String  msDocEncoding;
	private String  msDocVersion;
	private String  msStandAlone;
    private boolean mbConvertSpacesToNBSP;

  /**
   * Null unless set through setCheckParentNodesFromElem; the printer only holds it for code that
   * receives this printer during traversal.
   */
  private Element mCheckParentNodesFromElem = null;

    /**
     * Prints the specified Document to the specified Writer.
     */
    
    public GNVDocumentPrinter(Writer pWriter, Node pDoc, String pDocEncoding, String pDocVersion)  
    {
        // The space-to-NBSP conversion flag defaults to false.
        this (pWriter, pDoc, pDocEncoding, pDocVersion, false);
    }
    
    public GNVDocumentPrinter(Writer pWriter, Node pDoc, String pDocEncoding, String pDocVersion, boolean pConvertSpacesToNBSP)
    {
        mOut = pWriter ;
        mDoc = pDoc ;
        msDocEncoding = pDocEncoding ;
        msDocVersion = pDocVersion ;
        // Both constructors leave the standalone value null, and no method here changes it.
        msStandAlone = null ;
        mbConvertSpacesToNBSP = pConvertSpacesToNBSP;
    }
        
    String getEncoding() 
    {
        return msDocEncoding;
    }
    
    public Element getCheckParentNodesFromElem()
    {
        return mCheckParentNodesFromElem;
    }
    
    public void setCheckParentNodesFromElem(Element pCheckParentNodesFromElem)
    {
        mCheckParentNodesFromElem = pCheckParentNodesFromElem;
    }
    
    
    
    String getVersion() 
    {
        return msDocVersion ;
    }
    
    boolean getConvertSpacesToNBSP()
    {
        return mbConvertSpacesToNBSP;
    }
    
    String getStandAlone() 
    {
        return msStandAlone;
    }
    public static final int DefaultPrintIndent = 2;


    /**
     * Methods that cause the tree traversal on the object we created inside
     */
    public void print() throws GNVException
    {
         try {
            FormatPrintVisitor lPrintVisitor = new FormatPrintVisitor (mOut, this.getEncoding (), DefaultPrintIndent);
            NonRecursivePreorderTreeTraversal lTT = new NonRecursivePreorderTreeTraversal(lPrintVisitor);
            // The walk starts at mDoc, which may be any node, so a single element subtree can be
            // printed as well as a whole document.
            lTT.traverse(mDoc, this);
        }
        catch (Exception e) {
            throw new GNVException
            ("rt003901", new Object[] {e.getMessage()}, e);
        }
    }
  }
