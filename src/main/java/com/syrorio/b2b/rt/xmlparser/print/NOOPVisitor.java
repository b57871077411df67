package com.syrorio.b2b.rt.xmlparser.print;

import org.apache.xerces.dom.ElementDefinitionImpl;
import org.apache.xerces.dom.EntityReferenceImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * The NOOP visitor. It is largely to serve as an aide to create
 * visitors. The visitor method implementation doesn't do anything. However, 
 * some visitPre methods handle type conversion and call the general 
 * visitXXX method. If the translation is not needed, please don't
 * override the visitPre method. visitXXX method will be invoked automatically.
 * That should leave the description of how the traversal goes to the TreeTraversal classes.
 */


public class NOOPVisitor
    implements Visitor
{

	/**
	 * Method that handles the visit of any node type
	 * 
	 * @param pNode the tree node
	 * @param pDP the GNVDocumentPrinter
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the object.visitPre method
	 */
	public void visitPre(Object pNode, GNVDocumentPrinter pDP)
			throws Exception
	{
		// The checks run in order and the first match wins. A node that matches no branch is
		// reported on standard output and otherwise skipped. Document fragments, entities and
		// entity declarations fall into that skipped case.
		if (pNode instanceof Document) 
		{
			// The Document node itself is not passed on; only the printer is.
			visitDocumentPre(pDP);
		} 
		else if (pNode instanceof Element) 
		{
			visitElementPre( (Element) pNode, pDP);
		} 
		else if (pNode instanceof Attr) 
		{
			visitAttributePre( (Attr) pNode);
		} 
		else if (pNode instanceof ProcessingInstruction) 
		{
			visitPIPre( (ProcessingInstruction) pNode);
		} 
		else if (pNode instanceof Text) 
		{
			visitTextPre( (Text) pNode, pDP);
		} 
		else if (pNode instanceof Comment) 
		{
			visitCommentPre( (Comment) pNode);
		} 
		else if (pNode instanceof DocumentType) 
		{
			visitDTDPre( (DocumentType) pNode);
		} 
		else if (pNode instanceof ElementDefinitionImpl) 
		{
			// The element declaration and entity reference types are Xerces implementation
			// classes, so nodes from other DOM implementations never reach these branches.
			visitElementDeclPre( (ElementDefinitionImpl) pNode);
		} 
		else if (pNode instanceof EntityReferenceImpl) 
		{
			visitEntityRefPre( (EntityReferenceImpl) pNode);
		} 
		else if (pNode instanceof Notation) 
		{
			visitNotationPre( (Notation) pNode);
		} 
		else 
		{
			System.out.println(
					"*** Unknown type node in the tree " + pNode.toString());
		}
	}
	
	/**
	 * Method that handles the visit of any node type
	 * 
	 * @param pNode the tree node
	 * @param pDP the GNVDocumentPrinter
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the object.visitPost method
	 */
	public void visitPost(Object pNode, GNVDocumentPrinter pDP)
			throws Exception
	{
		// Dispatch mirrors visitPre. Only the element post-visit drops the printer argument.
		if (pNode instanceof Document) 
		{
			visitDocumentPost(pDP);
		} 
		else if (pNode instanceof Element) 
		{
			visitElementPost( (Element) pNode);
		} 
		else if (pNode instanceof Attr) 
		{
			visitAttributePost( (Attr) pNode);
		} 
		else if (pNode instanceof ProcessingInstruction) 
		{
			visitPIPost( (ProcessingInstruction) pNode);
		} 
		else if (pNode instanceof Text) 
		{
			visitTextPost( (Text) pNode, pDP);
		} 
		else if (pNode instanceof Comment) 
		{
			visitCommentPost( (Comment) pNode);
		} 
		else if (pNode instanceof DocumentType) 
		{
			visitDTDPost( (DocumentType) pNode);
		} 
		else if (pNode instanceof ElementDefinitionImpl) 
		{
			visitElementDeclPost( (ElementDefinitionImpl) pNode);
		} 
		else if (pNode instanceof EntityReferenceImpl) 
		{
			visitEntityRefPost( (EntityReferenceImpl) pNode);
		} 
		else if (pNode instanceof Notation) 
		{
			visitNotationPost( (Notation) pNode);
		} 
		else 
		{
			System.out.println(
					"*** Unknown type node in the tree " + pNode.toString());
		}
	}

	/**
	 * Called when the real visit of the DocumentFragment should be done
	 * @param pDF the document fragment
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
	public void visitDocumentFragmentPre(DocumentFragment pDF)
			throws Exception
    {
    }

	/**
	 * Called when the real visit of the document fragment should be done
	 * @param pDF the document fragment
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitDocumentFragmentPost(DocumentFragment pDF)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the document should be done
	 * @param pDP the document printer
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitDocumentPre(GNVDocumentPrinter pDP)
        throws Exception
    {
    }
	/**
	 * Called when the real visit of the document should be done
	 * @param pDP the GNVDocumentPrinter
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitDocumentPost(GNVDocumentPrinter pDP)
        throws Exception
    {
    }
	/**
	 * Called when the real visit of the element should be done
	 * @param pElem the element
	 * @param pDP the document printer
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitElementPre(Element pElem, GNVDocumentPrinter pDP)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the element should be done
	 * @param pElem the element
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitElementPost(Element pElem)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the attribute should be done
	 * @param pAttr the attribute
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitAttributePre(Attr pAttr)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the attribute should be done
	 * @param pAttr the attribute
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitAttributePost(Attr pAttr)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the processing instruction should be done
	 * @param pPI the processing instruction
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitPIPre(ProcessingInstruction pPI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the processing instruction should be done
	 * @param pPI the processing instruction
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitPIPost(ProcessingInstruction pPI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the comment should be done
	 * @param pComm the comment
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */

    public void visitCommentPre(Comment pComm)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the comment should be done
	 * @param pComm the comment
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitCommentPost(Comment pComm)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the text should be done
	 * @param pText the text node
	 * @param pDP the document printer
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitTextPre(Text pText, GNVDocumentPrinter pDP)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the text should be done
	 * @param pText the text node
	 * @param pDP the document printer
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitTextPost(Text pText, GNVDocumentPrinter pDP)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the document type should be done
	 * @param pDT the document type
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitDTDPre(DocumentType pDT)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the document type should be done
	 * @param pDT the document type
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitDTDPost(DocumentType pDT)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the element declaration should be done
	 * @param pEDI the element definition
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitElementDeclPre(ElementDefinitionImpl pEDI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the element declaration should be done
	 * @param pEDI the element definition
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitElementDeclPost(ElementDefinitionImpl pEDI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the entity reference should be done
	 * @param pERI the entity reference
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitEntityRefPre(EntityReferenceImpl pERI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the entity reference should be done
	 * @param pERI the entity reference
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitEntityRefPost(EntityReferenceImpl pERI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the attribute list should be done
	 * @param pAttrs the attributes
	 * @param pElementName the element name
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
	
    public void visitAttlistPre(NamedNodeMap pAttrs, 
                                String pElementName)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the attribute list should be done
	 * @param pAttrs the attributes
	 * @param pElementName the element name
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitAttlistPost(NamedNodeMap pAttrs, 
                                 String pElementName)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the entity declaration should be done
	 * @param pERI the entity reference
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitEntityDeclPre(EntityReferenceImpl pERI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the entity declaration should be done
	 * @param pERI the entity reference
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitEntityDeclPost(EntityReferenceImpl pERI)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the notation should be done
	 * @param pNot the notation
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitNotationPre(Notation pNot)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the notation should be done
	 * @param pNot the notation
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */

    public void visitNotationPost(Notation pNot)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the general entity reference should be done
	 * @param pEREF the entity reference
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */

    public void visitGeneralReferencePre(EntityReferenceImpl pEREF)
        throws Exception
    {
    }

	/**
	 * Called when the real visit of the general entity reference should be done
	 * @param pEREF the entity reference
	 * @throws TreeTraversalException if anything needs to be changed in the way the tree is traversed
	 * @throws Exception if anything happens during the visit
	 */
    public void visitGeneralReferencePost(EntityReferenceImpl pEREF)
        throws Exception
    {
    }
}
