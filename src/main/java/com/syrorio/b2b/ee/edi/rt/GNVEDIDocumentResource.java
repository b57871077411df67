package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import org.apache.xpath.objects.XObject;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDIDocumentResource extends GNVEDIResource {
	private File mSampleEDIFile = null;
	private File mSampleXMLFile = null;
	private File mXMLEDIResultsFile = null;
	private File mEDIXMLResultsFile = null;
	private String msInterchangeResourceName = null;
	private boolean mbSplit=false;
	private String msSplitPath=null;
	/**
	 * Kept as a string because it is copied straight to and from XML attributes.
	 */
	private String msSplitNodeCount="1";
	private String msSplitHandlerType=null;
	private String msSplitHandlerName=null;
	private Element mSplitNode=null;

	public GNVEDIDocumentResource(GNVXObjectFactory parent, String xobjectType) {
		super(parent, xobjectType, "Untitled");
	}

	public GNVEDIDocumentResource(GNVXObjectFactory parent, String xobjectType, String title) {
		super(parent, xobjectType, title);
	}

	public boolean isSplitEnabled(){
		return mbSplit;
	}
	
	public void setSplitEnabled(boolean b){
		mbSplit=b;
	}
		
	public String getSplitPath() {
		return msSplitPath;
	}

	public void setSplitPath(String path){
		msSplitPath=path;
	}
	
	public String getSplitHandlerType(){
		return msSplitHandlerType;
	}
	
	public void setSplitHandlerType(String type){
		msSplitHandlerType=type;
	}
	
	public String getSplitHandlerName(){
		return msSplitHandlerName;
	}
	
	public void setSplitHandlerName(String name){
		msSplitHandlerName=name;
	}

	public String getSplitNodeCount(){
		return msSplitNodeCount;
	}
	
	public void setSplitNodeCount(String count){
		msSplitNodeCount=count;
	}
	
	public void updateSplitInfo() {
		// Runs only when splitting is on and path, handler type and name are all set.
		if (mbSplit && (msSplitPath!=null)
			&& (msSplitHandlerType!=null)
			&& (msSplitHandlerName!=null)) {
			try {
				Document metadata = getXMLDocument().getDocument();
				// The split path is evaluated as XPath against this resource's own metadata.
				XObject result = GNVRhinoNode.evalXPath(metadata, msSplitPath);
				// type 4: node-set result
				if (result.getType() == 4) {				
					NodeList nl = result.nodelist();
					// More than one matching node is an error; no match leaves the metadata
					// untouched.
					if (nl.getLength() > 1) {
						throw new GNVEDIException("rtEDI001901");
					} else if (nl.getLength()==1) {
						Node n = nl.item(0);
						// Non-element matches are ignored.
						if (n.getNodeType()==Node.ELEMENT_NODE) {
							mSplitNode = (Element)n;
							mSplitNode.setAttribute("splitnode","true");
							mSplitNode.setAttribute("splithandlertype",msSplitHandlerType);
							mSplitNode.setAttribute("splithandlername",msSplitHandlerName);
							mSplitNode.setAttribute("splitnodecount",msSplitNodeCount);
							metadata.getDocumentElement().setAttribute("split","true");
						}
					}
				} 
			} catch (Exception e) {
				// Errors, including the multiple-match one, are only printed, so getMetadata still
				// returns.
				e.printStackTrace();
			}
		}
	}
	
	public Document getMetadata(){
		// Every metadata read refreshes the split markers first.
		updateSplitInfo();
		return super.getMetadata();
	}	
	
	/**
	 * Sets the sample EDI file for this document resource.
	 *
	 * @param sampleFile The sample EDI data file.
	 */
	public void setSampleEDIFile(File sampleFile) {
		mSampleEDIFile = sampleFile;
	}

	/**
	 * Gets the sample EDI file for this document resource.
	 *
	 * @return The sample EDI data file or <code>null</code> if one has not
	 *         been assigned.
	 */
	public File getSampleEDIFile() {
		return mSampleEDIFile;
	}

	/**
	 * Sets the sample XML file for this document resource.
	 *
	 * @param sampleFile The sample XML data file.
	 */
	public void setSampleXMLFile(File sampleFile) {
		mSampleXMLFile = sampleFile;
	}

	/**
	 * Gets the sample XML file for this document resource.
	 *
	 * @return The sample XML data file or <code>null</code> if one has not been assigned.
	 */
	public File getSampleXMLFile() {
		return mSampleXMLFile;
	}

	/**
	 * Sets the file to be used for persisting the results of the last XML to EDI
	 * conversion test.
	 *
	 * @param resultsFile The results data file.
	 */
	public void setXMLEDIResultsFile(File resultsFile) {
		mXMLEDIResultsFile = resultsFile;
	}

	/**
	 * Gets the file used for persisting the results of the last XML to EDI
	 * conversion test.
	 *
	 * @return The results data file.
	 */
	public File getXMLEDIResultsFile() {
		return mXMLEDIResultsFile;
	}

	/**
	 * Sets the file to be used for persisting the results of the last EDI to XML
	 * conversion test.
	 *
	 * @param resultsFile The results data file.
	 */
	public void setEDIXMLResultsFile(File resultsFile) {
		mEDIXMLResultsFile = resultsFile;
	}

	/**
	 * Gets the file used for persisting the results of the last EDI to XML
	 * conversion test.
	 *
	 * @return The results data file.
	 */
	public File getEDIXMLResultsFile() {
		return mEDIXMLResultsFile;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns an XPath epxression that identifies all of the ISA, GS, GE, and
	 * IEA segment elements in the EDI document.
	 *
	 * @return An XPath expression that selects segment elements
	 *         with <code>@name='ISA', '@name='GS', @name='GE' or @name='IEA'.
	 */
	protected String getXPathFilterExpr(String nsPrefix) {
		String nsDecl = "";
		// The prefix argument is not used; the expression has no namespace prefix.
		return(nsDecl + "//*[local-name()='Segment'][@name='ISA' or @name='GS' or @name='GE' or @name='IEA']");
	}

	/**
	 * Gets the name of the EDI Interchange resource to use when processing
	 * EDI documents.
	 *
	 * @return The EDI Interchange resource name.
	 */
	public String getInterchangeResourceName() {
		// Never returns null; an unset name reads as an empty string.
		if (msInterchangeResourceName==null) msInterchangeResourceName=new String();
		return msInterchangeResourceName;
	}

	/**
	 * Sets the name of the EDI Interchange resource to use when processing
	 * EDI documents.
	 *
	 * @param name The EDI Interchange resource name.
	 */
	public void setInterchangeResourceName(String name) {
		msInterchangeResourceName = name;
	}


	public Element readFromDOM(Element src) {
		Element child = super.readFromDOM(src);

		String filenameStr = GNVBase.getSubElementString(child, "EDISAMPLEFILE");
		// Empty values mean not set and leave the file fields null.
		if (filenameStr.length() > 0) setSampleEDIFile(new File(filenameStr));

		filenameStr = GNVBase.getSubElementString(child, "XMLSAMPLEFILE");
		if (filenameStr.length() > 0) setSampleXMLFile(new File(filenameStr));

		filenameStr = GNVBase.getSubElementString(child, "EDIXMLRESULTSFILE");
		if (filenameStr.length() > 0) setEDIXMLResultsFile(new File(filenameStr));

		filenameStr = GNVBase.getSubElementString(child, "XMLEDIRESULTSFILE");
		if (filenameStr.length() > 0) setXMLEDIResultsFile(new File(filenameStr));

		setInterchangeResourceName(GNVBase.getSubElementString(child, "INTERCHANGERESOURCE"));
		
		Element split=GNVBase.getSubElement(child,"SPLITDOCUMENT");
		if (split!=null) {
			// The presence of the element alone turns splitting on.
			mbSplit=true;
			msSplitPath=split.getAttribute("break");
			msSplitHandlerType=split.getAttribute("component-type");
			msSplitHandlerName=split.getAttribute("component-name");
			// A missing attribute yields an empty string, not null, so the write-time null checks
			// still pass.
			msSplitNodeCount=split.getAttribute("count");
		}

		return child;
	}

	public Element writeToDOM(Element dest) {
		Element metadata = getXMLDocument().getDocument().getDocumentElement();
		
		// Strip the split markers while the resource is written, restore them afterwards.
		if (mSplitNode!=null) {
			// Markers are removed so they are not saved into the persisted metadata;
			// splitnodecount is left in place.
			mSplitNode.removeAttribute("splitnode");
			mSplitNode.removeAttribute("splithandlertype");
			mSplitNode.removeAttribute("splithandlername");
			metadata.removeAttribute("split");
		}
		
		Element child = super.writeToDOM(dest);

		if (getSampleEDIFile() != null) {
			GNVBase.createSubElement(child, "EDISAMPLEFILE", getSampleEDIFile().getPath());
		}

		if (getSampleXMLFile() != null) {
			GNVBase.createSubElement(child, "XMLSAMPLEFILE", getSampleXMLFile().getPath());
		}

		if (getEDIXMLResultsFile() != null) {
			GNVBase.createSubElement(child, "EDIXMLRESULTSFILE", getEDIXMLResultsFile().getPath());
		}

		if (getXMLEDIResultsFile() != null) {
			GNVBase.createSubElement(child, "XMLEDIRESULTSFILE", getXMLEDIResultsFile().getPath());
		}

		// Always written, as an empty string when unset.
		GNVBase.createSubElement(child, "INTERCHANGERESOURCE", getInterchangeResourceName());
	
		if (mbSplit && (msSplitPath!=null)
				&& (msSplitHandlerType!=null)
				&& (msSplitHandlerName!=null)) {
				Element subElement=GNVBase.createSubElement(child,"SPLITDOCUMENT");
				subElement.setAttribute("break",msSplitPath);
				subElement.setAttribute("component-type",msSplitHandlerType);
				subElement.setAttribute("component-name",msSplitHandlerName);
				subElement.setAttribute("count",msSplitNodeCount);
			}
		
		// The markers are restored so in-memory metadata keeps the split information after saving;
		// splitnodecount was never removed.
		if (mSplitNode!=null) {
			mSplitNode.setAttribute("splitnode","true");
			mSplitNode.setAttribute("splithandlertype",msSplitHandlerType);
			mSplitNode.setAttribute("splithandlername",msSplitHandlerName);
			metadata.setAttribute("split","true");
		}		
		return child;
	}

	/**
	 * Returns the EDI Interchange resource associated with this Document resource.
	 *
	 * @return  The EDI Interchange resource.
	 * @throws  GNVException on error.
	 */
	public GNVEDIInterchangeResource getInterchangeResource()
			throws GNVException {

		// An empty name is passed as is to the factory.
		return((GNVEDIInterchangeResource) getGNVXObjectFactory().
					createXObjectByName("ediinterchangeresource",
									    getInterchangeResourceName()));
	}
}
