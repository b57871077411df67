/*
 * Models one EDI document inside an interchange and converts it between EDI text and XML. One
 * constructor wraps EDI text and a content handler, which supplies the header fields and drives
 * transform to XML. The other takes an XML Element and a document resource name and renders the
 * Element to EDI text right away through getValue. msDocument is the shared state: the EDI text
 * that transform reads and getValue writes. In runtime mode, resources fetched from the factory
 * are handed back to its cache in finally blocks.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFormatIdentificationException;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIContentHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIMultiGroupInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.ee.edi.rt.converter.xmledi.GNVEDIXMLEDIConverter;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVEDIDocument extends GNVEDIObject
{
    private GNVEDIInterchange mInterchange = null;
    private IGNVEDIContentHandler mHandler = null;
	String msDocument = "";
	
	/**
	 * These fields serve the XML-to-EDI direction; only the Element constructor sets them, and
	 * getValue passes them to the converter.
	 */
	private Element mDoc;
	private String msMetadataName;
	private boolean mbPadAlphanumeric;
	private boolean mbPadNumeric;
	private boolean mbApplyNumericFormat;


    public GNVEDIDocument(String name, GNVEDIInterchange interchange,
			  IGNVEDIContentHandler handler, String document)
    {
	super(name);

	mInterchange = interchange;
	// get the version and documentID from the handler
	mHandler = handler;
	msDocument = document;
    }
    
    public GNVEDIDocument(String name, GNVEDIInterchange interchange, Element e, String metadataName, boolean padAlphanumeric, boolean padNumeric, boolean applyNumericFormat) throws GNVEDIException {
		super(name);

		mInterchange = interchange;
		mDoc = e;
		msMetadataName = metadataName;
		mbPadAlphanumeric = padAlphanumeric;
		mbPadNumeric = padNumeric;
		mbApplyNumericFormat = applyNumericFormat;
		// Conversion runs during construction whenever an interchange is given. A failure
		// therefore surfaces here as GNVEDIException, and on success msDocument is filled before
		// the object is returned.
		if (mInterchange != null) getValue(mInterchange);
	}

	
	public String getValue(GNVEDIInterchange interchange) throws GNVEDIException {
		GNVEDIDocumentResource dRes = null;
		GNVEDIInterchangeResource iRes = null;	
		try {
			dRes = (GNVEDIDocumentResource)interchange.getEDIComponent().
			getGNVXObjectFactory().createXObjectByName(GNVEDIDocumentResourceXObjectFactory.XOBJECT_TYPE_NAME, msMetadataName);
			Element dResMetadata = dRes.getMetadata().getDocumentElement();
			
			iRes = (GNVEDIInterchangeResource)interchange.getEDIComponent().
			getGNVXObjectFactory().createXObjectByName("ediinterchangeresource", interchange.getMetadataName());
		
			if (iRes == null) {
				throw new GNVEDIException("rtEDI000403", new Object[]{interchange.getMetadataName()});
			}

			// Handler classes are looked up by the interchange resource's standard attribute. The
			// multi-group map is used when the interchange is multi-group.
			HashMap interchangeHandlers =
				interchange.mbMultiGroup ? mMultiGroupInterchangeHandlers : mInterchangeHandlers;
					
			Element iResMetadata = iRes.getMetadata().getDocumentElement();
			String standard = (iResMetadata).getAttribute("standard");
			
			Class interchangeHandlerClass = (Class)interchangeHandlers.get(standard);
						
			if (interchangeHandlerClass == null)
				throw new GNVEDINewInstanceException("rtEDI000209",
											new Object[] { standard });
			
			// The new handler is installed on the interchange. For multi-group interchanges, it
			// also rewrites the interchange metadata before conversion.
			IGNVEDIInterchangeHandler interchangeHandler =
				 instantiateJavaClass(interchangeHandlerClass);
			interchange.setInterchangeHandler(interchangeHandler);
			
			if (interchange.mbMultiGroup)
				iResMetadata = ((IGNVEDIMultiGroupInterchangeHandler)interchangeHandler).getInterchangeMetadata(iResMetadata);
			// make the interchange transform document
			
			Element interchangeInfo = interchange.getInterchangeInfo();
			interchange.getEDIComponent();
			GNVEDIXMLEDIConverter converter;
			// When Rhino is selected, the converter evaluates expressions through the component
			// itself; otherwise it uses the evaluator object obtained from the component.
			if(GNVXObject.evaluateViaRhino()){
				converter = new GNVEDIXMLEDIConverter(interchange.getEDIComponent(), interchange.
										getEDIComponent().getGNVXObjectFactory().getConfigDoc());	
			}else{
			 converter = new GNVEDIXMLEDIConverter(interchange.
						getEDIComponent().getEvaluator().getEvaluator(),interchange.
						getEDIComponent().getGNVXObjectFactory().getConfigDoc());
			}
			
			msDocument = converter.start(mDoc, dResMetadata,
						interchangeInfo,
						iResMetadata,
						interchangeHandler,
						null, false, mbPadAlphanumeric, mbPadNumeric, mbApplyNumericFormat);		
 
		} catch (Exception e) {
			// Every failure in the try block is wrapped here, including the rtEDI000403 and
			// rtEDI000209 errors thrown above, so callers only see rtEDI000402 with the cause
			// attached.
			throw new GNVEDIException("rtEDI000402", e);

		} finally {
			if (GNVXObjectFactory.isRuntime()) {
				GNVXObjectFactory.addToXObjectCache(dRes);
				GNVXObjectFactory.addToXObjectCache(iRes);
			}
		}
		return msDocument;
	}

	/**
	 * Resolves the document resource by name and rejects an unknown name with rtEDI000403. After
	 * delegating, it returns the resource to the cache.
	 */
	public Element transform(String name, boolean padAlphanumeric) throws GNVException {
		GNVEDIDocumentResource dRes = (GNVEDIDocumentResource)mInterchange.getEDIComponent().
			getGNVXObjectFactory().createXObjectByName(GNVEDIDocumentResourceXObjectFactory.XOBJECT_TYPE_NAME, name);
		
		if (dRes == null) {
			throw new GNVEDIException("rtEDI000403", new Object[]{name});
		}
		try {
			return transform(dRes, padAlphanumeric);
		} finally {
			if (GNVXObjectFactory.isRuntime()) {
				GNVXObjectFactory.addToXObjectCache(dRes);
			}
		}
	}
	
	public Element transform(GNVEDIDocumentResource dRes, boolean padAlphanumeric) throws GNVEDIException {
		if (dRes == null) {
			throw new GNVEDIException("rtEDI000403", new Object[]{"<null>"});
		}
		Document doc;
		try {
			Document dResMetadata = dRes.getMetadata();
			GNVEDIXMLConverter converter = new GNVEDIXMLConverter(mInterchange.getEDIComponent());	
			// Parses the stored EDI text against the document metadata using the content handler's
			// interchange handler; any failure becomes rtEDI000401.
			doc = converter.start(msDocument,
										dResMetadata.getDocumentElement(),
			   			                mInterchange.getInterchangeInfo(),						
			                            mHandler.getInterchangeHandler(), null, padAlphanumeric);			
		} catch (Exception e) {
			throw new GNVEDIException("rtEDI000401", e);
		}
        return doc.getDocumentElement();		
	}	

    public int getAbsoluteOffset()
    {
	// Adds the interchange's offset to the document's own, e.g. 120 + 4000 gives 4120.
	return(getOffset() + mInterchange.getOffset());
    }


    /**
     * This getter and the header getters below delegate to mHandler. Only the first constructor
     * sets mHandler, so they need an instance built with a content handler.
     */
    public String getStandard()
    {
	return(mHandler.getStandard());
    }


    public String getVersion() throws GNVEDIException
    {
	return(mHandler.getVersion());
    }


    public String getDocType() throws GNVEDIException
    {
	return(mHandler.getDocType());
    }


    public String getControlID() throws GNVEDIException
    {
	return(mHandler.getControlID());
    }


    public String getSenderID() throws GNVEDIFormatIdentificationException
    {
	return(mHandler.getSenderID());
    }


    public String getSenderIDQualifier()
	throws GNVEDIFormatIdentificationException
    {
	return(mHandler.getSenderIDQualifier());
    }


	/**
	 * Always returns null; this class exposes no attributes.
	 */
	public String getAttribute(String attrName) {
		return null;
	}

	public String getValue() {
		return msDocument;
	}
}
