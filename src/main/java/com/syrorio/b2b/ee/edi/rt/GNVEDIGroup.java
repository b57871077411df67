/*
 * Holds one EDI functional group and works in two directions. A group read from an interchange
 * keeps its raw document text and a handler, and callers loop over hasMoreDocuments and
 * getNextDocument, which share the miMark cursor into that text. A group being built queues
 * documents with addDocument. getValue then concatenates them, renders the group envelope from the
 * XML group info through the XML-to-EDI converter, and has the group handler wrap the documents.
 * Offsets set on the group and on its documents record where each piece sits in the enclosing
 * text.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFormatIdentificationException;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIContentHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIGroupHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIMultiGroupInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.xmledi.GNVEDIXMLEDIConverter;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;

/** Class representing an UN/EDIFACT group or an ANSI X12 Functional Group.<BR>
 */

public class GNVEDIGroup extends GNVEDIObject {

	/**
	 * Character position in msEdiContents where the next document starts; it is only ever set from
	 * the content handler's doc mark.
	 */
	private int miMark =0;
	private GNVEDIComponent mComponent = null;
	private GNVEDIInterchange mInterchange = null;
	private IGNVEDIGroupHandler mHandler = null;
	private Element mGroupInfo = null;
	/**
	 * Raw text of the group's documents; getValue replaces it with the concatenation when
	 * documents were queued.
	 */
	private String msEdiContents = "";
	private ArrayList mDocList = null;
	
	/**
	 * Read path: slogic is the group's document text that getNextDocument walks.
	 */
	public GNVEDIGroup(String sName, GNVEDIInterchange inter, Element groupInfo, IGNVEDIGroupHandler handler, String slogic){
		super(sName);
		mInterchange = inter;
		mGroupInfo = groupInfo;
		mHandler = handler;
		msEdiContents = slogic;
	}
	
	/**
	 * Build path: no interchange or handler is set here; getValue(inter) supplies the interchange
	 * and fills in the handler.
	 */
	public GNVEDIGroup(String sName, GNVEDIComponent comp, Element groupInfo) throws GNVEDIException{
		super(sName);
		this.mComponent = comp;
		mGroupInfo = groupInfo;
	} 
	
	public int getAbsoluteOffset(){
		return getOffset() + mInterchange.getOffset();
	}
	
	public String getStandard(){
		return mHandler.getStandard();
	}

	public String getVersion() throws GNVEDIException{
		return mHandler.getVersion();
	}

	public String getControlID() throws GNVEDIException{
		return mHandler.getControlID();
	}
	
	public String getSenderCode() throws GNVEDIFormatIdentificationException{
		return mHandler.getSenderCode();
	}
	
	/**
	 * Always null; a group exposes no named attributes.
	 */
	public String getAttribute(String sAttribName){
		return null;
	}
 
	public Element getGroupInfo(){
		return mGroupInfo;
	}
	


	public void addDocument(GNVEDIDocument doc){
		if(mDocList == null){
			mDocList = new ArrayList();
		}
		mDocList.add(doc);
	}
	
	public boolean hasMoreDocuments(){
		// No documents remain once the cursor reaches the end of the text; empty text yields false
		// at once.
		if(msEdiContents.length() <= miMark){
			return false;
		}else{
			return true;
		}
	}
	
	public GNVEDIDocument getNextDocument(String sName) throws GNVEDIException{
		// The offset is taken before the cursor moves: with miMark 0 and first-document offsets of
		// 100 and 40, the document is placed at 140.
		int off = miMark + mHandler.getInterchangeHandler().getFirstDocumentOffset() + mHandler.getFirstDocumentOffset();
		IGNVEDIContentHandler docHand = mHandler.getContentHandler();
		try{
			docHand.handleNextDocument(msEdiContents, miMark);
		}finally{
			// Set in finally so the cursor matches what the handler consumed, even when handling
			// throws.
			miMark = docHand.getDocMark();
		}

		String sDocContents = docHand.getDocument();
		GNVEDIDocument doc = new GNVEDIDocument(sName, mInterchange, docHand, sDocContents);
		doc.setOffset(off);
		return doc;
	}

	public String getValue() throws GNVEDIException{
		return getValue(mInterchange);
	}
	
	public String getValue(GNVEDIInterchange inter) throws GNVEDIException{
	String sTemp = "";
	
		// Rebuilds the text from the queued documents, and each document's offset is the text
		// length before it is appended: documents of 120 and 80 characters get offsets 0 and 120.
		// Clearing the list afterwards makes a later call reuse the built text.
		if(mDocList != null){
			msEdiContents = "";
			ListIterator it = mDocList.listIterator();
			while(it.hasNext()){
				GNVEDIDocument tDoc = (GNVEDIDocument)it.next();
				// Called for its effect on the document before its msDocument is read; the return
				// value is not used.
				tDoc.getValue(inter);
				tDoc.setOffset(msEdiContents.length());
				sTemp = msEdiContents;
        		StringBuffer sbConcat = new StringBuffer(sTemp.length()+tDoc.msDocument.length());
        		sbConcat.append(sTemp);
        		sbConcat.append(tDoc.msDocument);
        		msEdiContents = sbConcat.toString();
			}
			// free up the memory we don't need anymore.
			mDocList = null;	
		}
		
		String resDoc = null;
		GNVEDIResource rsc = null;;
		try{
			// Metadata resource of the interchange; its first Message element holds the segment
			// definitions and the standard attribute.
			rsc = (GNVEDIInterchangeResource)inter.getEDIComponent().getGNVXObjectFactory().createXObjectByName("ediinterchangeresource", inter.getMetadataName());
			Element ediRootEl = (Element)rsc.getMetadata().getElementsByTagName("Message").item(0);
			IGNVEDIMultiGroupInterchangeHandler ediInterchangeHandler = (IGNVEDIMultiGroupInterchangeHandler)inter.getInterchangeHandler();
			// With no handler on the interchange, one is created from the multi-group handler
			// class registered for the standard; a standard with no entry raises rtEDI000209.
			if(ediInterchangeHandler == null){
			    	String sStandard = ediRootEl.getAttribute("standard");
			    	Class interchClass = (Class)mMultiGroupInterchangeHandlers.get(sStandard);
			    if(interchClass == null){
			        throw new GNVEDINewInstanceException("rtEDI000209", new Object[] { sStandard });
			    }

			    ediInterchangeHandler = (IGNVEDIMultiGroupInterchangeHandler)GNVEDIObject.instantiateJavaClass(interchClass);
	
			}
			
			// A built group takes its handler from the interchange handler.
			if(mHandler == null){
				mHandler = ediInterchangeHandler.getGroupHandler(); 
			}	
			
			
			
			Element segGroup = (Element)mHandler.getGroupMetadata(ediRootEl);
			Element interSegGroup = ediInterchangeHandler.getInterchangeMetadata(ediRootEl);
			GNVEDIXMLEDIConverter xmlEdiConverter = null;
			GNVEDIComponent comp = inter.getEDIComponent();
			GNVConfig config = comp.getGNVXObjectFactory().getConfigDoc();
			// The converter runs expressions with Rhino or with the component's FESI evaluator,
			// following the global script setting.
			if(GNVXObject.evaluateViaRhino()){
				xmlEdiConverter = new GNVEDIXMLEDIConverter(comp,config);
			}
			else{
				xmlEdiConverter = new GNVEDIXMLEDIConverter(comp.getEvaluator().getEvaluator(), config);
			}
			resDoc = xmlEdiConverter.start((Element)mGroupInfo, segGroup, inter.getInterchangeInfo(), interSegGroup, ediInterchangeHandler, null, false, true, true, true);
			
      		// The envelope text from the converter and the concatenated documents become the
      		// group's EDI text.
      		return mHandler.createGroup(resDoc, msEdiContents);
		}catch(GNVEDIException ge){

			throw ge;
		}catch(Exception e){
			throw new GNVEDIException("rtEDI000601", e);
		}finally{
			// At run time the resource goes back to the shared cache whether conversion succeeded
			// or failed.
			if(GNVXObjectFactory.isRuntime()){
				GNVXObjectFactory.addToXObjectCache(rsc);
			}
		}
	}	
	
	public IGNVEDIGroupHandler getGroupHandler(){
		return mHandler;
	}	
}
