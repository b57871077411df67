package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVBaseRecord implements IGNVRecord{

    private Document mDoc                       = null;
    private String msRecordName                 = null;
    private String msDescription                = null;
	

    /**
     * Constructor.
     * 
     * 
     */
    public GNVBaseRecord() {
        // Starts with an empty document and no record name or description.
        mDoc = GNVXMLFactory.createDocument();
    }

    /**
     * Constructor.
     * 
     * @param doc - record document
     * 
     */
    public GNVBaseRecord(org.w3c.dom.Document doc) {
        mDoc = doc;
    }
	
    /**
     * Constructor.
     * 
     * @param sRecord - record name
     * @param doc - record document
     * 
     */
    public GNVBaseRecord(String sRecord, org.w3c.dom.Document doc) {
        msRecordName = sRecord;
        mDoc = doc;
    }

    /**
     * Constructor.
     * @param sRecord - record name
     * 
     */
    public GNVBaseRecord(String sRecord) {
        msRecordName = sRecord;
        mDoc = GNVXMLFactory.createDocument();
    }

    /**
     * getDocument.
     * @return document 
     * @exception GNVException
     */
    public org.w3c.dom.Document getDocument() throws GNVException {
        return mDoc;
    }
    
    /**
     * setDocument.
     * @param doc - Document
     * @exception GNVException
     */
    public void setDocument(Document doc) throws GNVException {
      mDoc = doc;
    }

  
    /**
     * getRootXML.
     * @return String
     * @exception GNVException
     */
    public String getRootXML() throws GNVException {
        //Get the record document and run through translator
        return GNVRhinoNode.getXMLString(getDocument());
    }
    
    /**
     * setRootXML.
     * 
     * @String - xml string containig root of document
     * @exception GNVException
     */
    public void setRootXML(String sCDATA) throws GNVException {

        try {
            // The declared encoding is read from the XML text itself and used to turn it into
            // bytes, so the parser sees bytes that match the declaration.
            IGNVParser parser = GNVXMLFactory.createParser(null);

            String s = EncodingHelper.getXMLEncoding(sCDATA);
            org.w3c.dom.Document doc = parser.parseXML(new ByteArrayInputStream(sCDATA.getBytes(s)), null);
            setDocument(doc);
            
        } catch (UnsupportedEncodingException ex) {
          // Only an unsupported encoding is wrapped. Parser GNVExceptions propagate unchanged.
          throw new GNVAdapterException("rtJCA001201", ex);
        }
    }
    
    /**
     * getRootTree.
     * @return Element
     * @exception GNVException
     */
    public org.w3c.dom.Element getRootTree() throws GNVException {
        return mDoc.getDocumentElement();
    }
    
    /**
     * setRootTree.
     * 
     * @Element - element containig updated root of document
     * @exception GNVException
     */
    public void setRootTree(Element rootElem) throws GNVException {
      try {
        NodeList logicNode = getDocument().getChildNodes();
        Vector vNodeList = new Vector();
        // The children are copied to a Vector first, because the live NodeList shifts as nodes are
        // removed.
        for (int i = 0; i < logicNode.getLength(); i++) {
          vNodeList.addElement(logicNode.item(i));
        }
        for (int i = 0; i < vNodeList.size(); i++) {
          getDocument().removeChild( (Node) vNodeList.elementAt(i));
          }
        // The element is deep-imported so that it belongs to this document before it becomes the
        // sole child.
        Node n = GNVXMLFactory.importNode(getDocument(), rootElem, true);
        getDocument().appendChild((Element)n);
        
      }catch (GNVException ex) {
          throw new GNVAdapterException("rtJCA001202", ex);
      }
      
    }

    
    //Record name
    /**
     * getRecordName
     * @String 
     */
    public String getRecordName() {
        return msRecordName;
    }
    
    /**
     * setRecordName
     * @param String
     */
    public void setRecordName(String sRecordName) {
        msRecordName = sRecordName;
    }
      
    //Record Description
    /**
     * getRecordShortDescription
     * @String 
     */
    public String getRecordShortDescription() {
		return msDescription;
	}
  
    /**
     * setRecordShortDescription
     * @param String
     */
    public void setRecordShortDescription(String sDescription) {
		msDescription = sDescription;
	}
  
    /**
      * clone
      * @return replica of this record
      */
    public Object clone() {
        // The copy gets its own deep copy of the Document and carries over the name and description.
        GNVBaseRecord rec = new GNVBaseRecord(msRecordName, mDoc == null ? null : (Document) mDoc.cloneNode(true));
        rec.setRecordShortDescription(msDescription);
        return rec;
    }
}
