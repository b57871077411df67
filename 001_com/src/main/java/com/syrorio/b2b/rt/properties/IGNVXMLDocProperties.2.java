package com.syrorio.b2b.rt.properties;

import com.syrorio.b2b.rt.GNVXMLDocument;

import java.util.Enumeration;

/**
 * Interface that describes the XML Document properties.
 */
public interface IGNVXMLDocProperties {

	public Enumeration getXMLDocuments();

	/**
		Set Methods
	*/
	public void setXMLDocuments(GNVXMLDocument[] aXMLDocuments);

	public boolean isTempDocumentsAllowed();

	public int getInputDocCount();

	public GNVXMLDocument getInputDocument(int aIndex);

	public int getOutputDocCount();

	public GNVXMLDocument getOutputDocument(int aIndex);

	public int getTempDocCount();

	public GNVXMLDocument getTempDocument(int aIndex);

	/**
	  * Given the Document name, finds the document and returns it
	*/
	public GNVXMLDocument getDocument(String aDocumentName);
}
