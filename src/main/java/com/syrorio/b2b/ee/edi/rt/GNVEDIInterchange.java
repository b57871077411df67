/*
 * Holds one EDI interchange, either being read or being built. A read instance keeps the
 * interchange text and a handler. Callers iterate it with hasMoreGroups and getNextGroup when the
 * standard has several groups, or with hasMoreDocuments and getNextDocument otherwise, and both
 * loops share the miMark cursor. A built instance appends the EDI text of each added group or
 * document to msDocumentSet. getValue then renders the envelope from the XML interchange info and
 * lets the handler wrap that text. The delimiter, standard and sender getters return null while no
 * handler is set.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.converter.Delimiter;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIContentHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIGroupHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIMultiGroupInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.ee.edi.rt.converter.xmledi.GNVEDIXMLEDIConverter;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVEDIInterchange extends GNVEDIObject {

	private GNVEDIComponent mComponent = null;
	private IGNVEDIInterchangeHandler mHandler = null;
	private String msMetadataName = null;
	private Element mInterchangeInfo = null;
	/**
	 * Selects the multi-group handler map and the interchange part of the metadata in getValue;
	 * visible to the package.
	 */
	boolean mbMultiGroup = false;
	/**
	 * Interchange body text: the query result when read, or the appended groups or documents when
	 * built.
	 */
	private String msDocumentSet = "";
	private int miMark = 0;
	
	/**
	 * Read path: handler and text arrive ready, and multi-group stays false.
	 */
	public GNVEDIInterchange(String sName, GNVEDIComponent comp, Element interInfo, IGNVEDIInterchangeHandler handler, String queryResult, String metadata){
		super(sName);
		mComponent = comp;
		mHandler = handler;
		mInterchangeInfo = interInfo;
		msDocumentSet = queryResult;
		msMetadataName = metadata;
	}
	
	/**
	 * Build path: getValue creates the handler lazily from the metadata's standard.
	 */
	public GNVEDIInterchange(String sName, GNVEDIComponent comp, Element interInfo, String metadata, boolean multi){
		super(sName);
		mComponent = comp;
		mInterchangeInfo = interInfo;
		msMetadataName = metadata;
		mbMultiGroup = multi;
	}
	
	public GNVEDIComponent getEDIComponent(){
		return mComponent;
	}

	public String getInterchangeContent(){
		return msDocumentSet;
	}

	public Element getInterchangeInfo(){
		return mInterchangeInfo;
	}
	
	public boolean hasMoreGroups(){
		// Groups and documents share one text and one cursor, so both loops end at the same point.
		return hasMoreDocuments();
	}
	
	public boolean hasMoreDocuments(){
		if(msDocumentSet.length() <= miMark){
			return false;
		}else{
			return true;
		}
	}
	
	public void addGroup(GNVEDIGroup group) throws GNVEDIException{
		// The offset is set before rendering, so it equals the current text length: 0 for the
		// first group, and the first group's rendered length for the second.
		group.setOffset(msDocumentSet.length());
		String tdoc = group.getValue(this);
        StringBuffer sbConcat = new StringBuffer(msDocumentSet.length()+tdoc.length());
        sbConcat.append(msDocumentSet);
        sbConcat.append(tdoc);
        msDocumentSet = sbConcat.toString();
	}
	
	public GNVEDIGroup getNextGroup(String name) throws GNVEDIException{
		// The offset is taken before the cursor advances: the current mark plus the handler's
		// first-document offset.
		int off = miMark + getInterchangeHandler().getFirstDocumentOffset();
		// Requires a multi-group interchange handler, since only that kind supplies a group
		// handler.
		IGNVEDIGroupHandler  groupHandler = 
			((IGNVEDIMultiGroupInterchangeHandler)getInterchangeHandler()).getGroupHandler();
        GNVEDIGroup ediGroup = null;
        GNVEDIResource interRsc = null;
        try
        {
            try
            {
				groupHandler.handleNextGroup(msDocumentSet,miMark);
            }
            finally{
            	// Set in finally so the cursor reflects what the group handler consumed, even if
            	// it throws.
            	miMark = groupHandler.getGroupMark();
            }  
            // gr is converted to XML with the group metadata to become the new group's info
            // element, and result is the text the new group walks for its documents.
            String gr = groupHandler.getInterchangeGroup();
            String result = groupHandler.getGroupContent();
            interRsc = (GNVEDIInterchangeResource)mComponent.getGNVXObjectFactory().createXObjectByName("ediinterchangeresource", msMetadataName);
		    Document retDoc = interRsc.getMetadata();
		    Element ediRootEl = (Element)retDoc.getElementsByTagName("Message").item(0);


            Element edixmlConfig = null;

            edixmlConfig = groupHandler.getGroupMetadata(ediRootEl);
		    GNVEDIXMLConverter edi2xmlConverter = new GNVEDIXMLConverter(this.getEDIComponent());
            Document groupDoc = edi2xmlConverter.start(gr, edixmlConfig, this.getInterchangeInfo(), mHandler, null, false);

            ediGroup = new GNVEDIGroup(name, this, groupDoc.getDocumentElement(), groupHandler, result);
            ediGroup.setOffset(off);

        }
        catch(GNVEDIException ex){
        	// EDI exceptions pass through unchanged; any other failure is wrapped as rtEDI000401.
        	throw ex;
        }
        catch(Exception ex){
        	throw new GNVEDIException("rtEDI000401", ex);
        }
        finally{
        	// Only a resource that was actually created goes back to the cache.
        	if(GNVXObjectFactory.isRuntime() && interRsc != null){
				GNVXObjectFactory.addToXObjectCache(interRsc);
			}
        }
        return ediGroup;

	}
	
	public GNVEDIDocument getNextDocument(String name) throws GNVEDIException{
		// Single-group path: documents are read straight from the interchange text by the
		// handler's content handler.
		int off = miMark + getInterchangeHandler().getFirstDocumentOffset();		
		IGNVEDIContentHandler docHand = getInterchangeHandler().getContentHandler();
		try{	
			docHand.handleNextDocument(msDocumentSet, miMark);
		}finally{
			miMark = docHand.getDocMark();
		}
		String segs = docHand.getDocument();

		GNVEDIDocument doc = new GNVEDIDocument(name, this, docHand, segs);
		doc.setOffset(off);
		
		return doc;
	}
    
	public void addDocument(GNVEDIDocument doc){
		// The document's offset equals the text length before it is appended.
		doc.setOffset(msDocumentSet.length());
		StringBuffer sbConcat = new StringBuffer(msDocumentSet.length()+doc.msDocument.length());
		sbConcat.append(msDocumentSet);
		sbConcat.append(doc.msDocument);
		msDocumentSet = sbConcat.toString();
	}
	
	public Delimiter getDelimiter(){
		Delimiter delim = null;
		// Returns null with no handler, as in a built interchange before getValue runs.
		if(getInterchangeHandler() != null){
			delim = getInterchangeHandler().getDelimiter();
		}
		return delim;
	}
	
	public String getStandard(){
		String stand = null;
		if(getInterchangeHandler() != null){
			stand = getInterchangeHandler().getStandard();
		}
		return stand;
	}
	
	public String getSenderID(){
		String stand = null;
		if(getInterchangeHandler() != null){
			stand = getInterchangeHandler().getSenderID();
		}
		return stand;
	}

	public String getSenderIDQualifier(){
		String stand = null;
		if(getInterchangeHandler() != null){
			stand = getInterchangeHandler().getSenderIDQualifier();
		}
		return stand;
	}

	public String getUsageIndicator(){
		String stand = null;
		if(getInterchangeHandler() != null){
			stand = getInterchangeHandler().getUsageIndicator();
		}
		return stand;
	}
	
	public IGNVEDIInterchangeHandler getInterchangeHandler(){
		return mHandler;
	}

	void setInterchangeHandler(IGNVEDIInterchangeHandler interchangeHandler){
		mHandler = interchangeHandler;
	}
	
	public String getMetadataName()
	{
		return msMetadataName;
	}	
	
	public String getValue() throws GNVEDIException{
		
		String resDoc = null;
		GNVEDIResource rsc = null;;
		try{			
			rsc = (GNVEDIInterchangeResource)mComponent.getGNVXObjectFactory().createXObjectByName("ediinterchangeresource", getMetadataName());
			Document retDoc = rsc.getMetadata();
			Element ediRootEl = (Element)retDoc.getElementsByTagName("Message").item(0);
			Element segGroup = null;
			// The handler is created once, from the class registered under the metadata's standard
			// attribute in the multi-group or single-group map; a missing entry raises
			// rtEDI000209.
			if(mHandler == null){
				String sStandard = ediRootEl.getAttribute("standard");
			    Class interchClass;
			    if(mbMultiGroup){
			    	interchClass = (Class)mMultiGroupInterchangeHandlers.get(sStandard);
			    }else{
			    	interchClass = (Class)mInterchangeHandlers.get(sStandard);
			    }
			    if(interchClass == null){
			        throw new GNVEDINewInstanceException("rtEDI000209", new Object[] { sStandard });
			    }
			    
			    mHandler = (IGNVEDIInterchangeHandler)GNVEDIObject.instantiateJavaClass(interchClass);
			}

			// A multi-group interchange uses the interchange section of the metadata, and a
			// single-group one uses the whole Message element.
			if(mbMultiGroup){
				segGroup = ((IGNVEDIMultiGroupInterchangeHandler)mHandler).getInterchangeMetadata(ediRootEl);
			}else{
				segGroup = ediRootEl;
			}
			GNVEDIXMLEDIConverter xmlEdiConverter = null;
			GNVEDIComponent comp = getEDIComponent();
			if(GNVXObject.evaluateViaRhino()){
				xmlEdiConverter = new GNVEDIXMLEDIConverter(getEDIComponent(), getEDIComponent().getGNVXObjectFactory().getConfigDoc());
			}
			else{
				xmlEdiConverter = new GNVEDIXMLEDIConverter(getEDIComponent().getEvaluator().getEvaluator(), getEDIComponent().getGNVXObjectFactory().getConfigDoc());
			}
			
			
			// The interchange info and segment metadata serve as both the data and the envelope
			// arguments, and the result is the rendered envelope text.
			resDoc = xmlEdiConverter.start(this.getInterchangeInfo(), segGroup, this.getInterchangeInfo(), segGroup, mHandler, null, false, true, true, true);
      // The handler merges the envelope with the appended body text.
      return mHandler.createInterchange(resDoc, getInterchangeContent());
		}catch(GNVEDIException ge){
			throw ge;
		}catch(Exception e){
			throw new GNVEDIException("rtEDI000601", e);
		}finally{
			// At run time the resource returns to the cache after success or failure.
			if(GNVXObjectFactory.isRuntime()){
				GNVXObjectFactory.addToXObjectCache(rsc);
			}
		}
	}		
	
	public boolean isMultiGroup(){
		return mbMultiGroup;
	}

}
