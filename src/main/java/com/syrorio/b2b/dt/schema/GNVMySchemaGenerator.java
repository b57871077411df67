/*
 * Builds a schema DOM from the first XML document in a collection, reusing the inherited
 * schema-building steps with fixed option flags; callers read the result through getSchemaDoc
 * after generateSchema.
 */
package com.syrorio.b2b.dt.schema;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsdl.GNVSchemaGenerator;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class GNVMySchemaGenerator extends GNVSchemaGenerator{
	private Document mSchemaDoc = null;
	public GNVMySchemaGenerator(GNVXObjectFactory aFactory, String asSchemaName){
		super(aFactory, asSchemaName, 1);
	}	
	public void generateSchema(Collection aInElements, Element aOutElement) throws GNVException{
		Iterator lIter = null;
		GNVXMLDocument lSrcDoc = null;
		Element lSchema;

		lIter = aInElements.iterator();

		// Only the first element is used; with an empty collection mSchemaDoc keeps its earlier
		// value, which is null before any run.
		if (lIter != null && lIter.hasNext()) {
			lSrcDoc = (GNVXMLDocument)lIter.next();

			// Each run starts a fresh document, so an earlier result is replaced.
			mSchemaDoc = GNVXMLFactory.createDocument();
			lSchema = this.findOrCreateDefaultSchemaElem(lSrcDoc, mSchemaDoc, null);
			this.addDefinition(lSrcDoc, lSchema);
		}
	}
	
	public boolean getCanCreateDocumentation(){
		return false;
	}
	protected boolean getAddQualifiedAttr(){
		return true;
	}
	protected boolean isSetAttrFormDefaultQualified(){
		return false;
	}

	protected boolean getUseSchemaLocationAttr(){
		return false;
	}
	Document getSchemaDoc(){
		return mSchemaDoc;
	}
}
