/*
 * Declares callbacks for walking a DOM tree and printing it. Each node kind has a Pre method and,
 * except entity references, a Post method. Generic visitPre and visitPost accept any Object. Only
 * some callbacks receive the GNVDocumentPrinter, and every method may throw Exception.
 */
package com.syrorio.b2b.rt.xmlparser.print;

import org.apache.xerces.dom.ElementDefinitionImpl;
import org.apache.xerces.dom.EntityReferenceImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public interface Visitor {

    /**
     * The node arrives as an Object, so implementations must check its runtime type before making
     * DOM-specific calls.
     */
    public void visitPre(Object o,GNVDocumentPrinter dp) throws Exception;
    public void visitPost(Object o,GNVDocumentPrinter dp) throws Exception;
    
    public void visitDocumentFragmentPre(DocumentFragment docFrag) throws Exception;
    public void visitDocumentFragmentPost(DocumentFragment docFrag) throws Exception;

    /**
     * Document callbacks receive only the printer, not a Document node.
     */
    public void visitDocumentPre(GNVDocumentPrinter dp) throws Exception;
    public void visitDocumentPost(GNVDocumentPrinter dp) throws Exception;

    /**
     * Only the Pre element callback gets the printer; the Post one gets just the element.
     */
    public void visitElementPre(Element element, GNVDocumentPrinter documentPrinter) throws Exception;
    public void visitElementPost(Element element) throws Exception;

    public void visitAttributePre(Attr attribute) throws Exception;
    public void visitAttributePost(Attr attribute) throws Exception;

    public void visitPIPre(ProcessingInstruction pi) throws Exception;
    public void visitPIPost(ProcessingInstruction pi) throws Exception;

    public void visitCommentPre(Comment comment) throws Exception;
    public void visitCommentPost(Comment comment) throws Exception;

    public void visitTextPre(Text text, GNVDocumentPrinter dp) throws Exception;
    public void visitTextPost(Text text, GNVDocumentPrinter dp) throws Exception;
    
    public void visitDTDPre(DocumentType docType) throws Exception;
    public void visitDTDPost(DocumentType docType) throws Exception;

    /**
     * Element declarations arrive as the Xerces ElementDefinitionImpl class, not a standard
     * org.w3c.dom interface, so implementors depend on Xerces.
     */
    public void visitElementDeclPre(ElementDefinitionImpl elementDef) throws Exception;    
    public void visitElementDeclPost(ElementDefinitionImpl elementDef) throws Exception;    
    
    /**
     * Entity references have a Pre callback but no matching Post.
     */
    public void visitEntityRefPre(EntityReferenceImpl entityRef) throws Exception;

	/**
	 * Attribute lists arrive as a NamedNodeMap plus a separate name string rather than as a single
	 * node.
	 */
	public void visitAttlistPre(NamedNodeMap atts, String name) throws Exception;	
	public void visitAttlistPost(NamedNodeMap atts, String name) throws Exception;

	/**
	 * Entity declaration callbacks take EntityReferenceImpl, the same type as the entity reference
	 * and general reference callbacks.
	 */
	public void visitEntityDeclPre(EntityReferenceImpl entityRef) throws Exception;
	public void visitEntityDeclPost(EntityReferenceImpl entityRef) throws Exception;

	public void visitNotationPre(Notation notation) throws Exception;
	public void visitNotationPost(Notation notation) throws Exception;

	public void visitGeneralReferencePre(EntityReferenceImpl entityRef) throws Exception;
	public void visitGeneralReferencePost(EntityReferenceImpl entityRef) throws Exception;

}
