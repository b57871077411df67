package com.syrorio.b2b.xs.deploy2;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.GXSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This abstract class makes it easy to create and use Deployment Descriptors
 */
public abstract class GXSDeployDescriptor extends GNVXMLDocument {

    /**
     * method: GXSDeployDescriptor<br>
     * param: none<br>
     * desc: This constructor will create a new Deployment Descriptor containing only
     * the doctype and an empty root element.
     */
    public GXSDeployDescriptor() {
        // The abstract getters below run before any subclass field is initialised, so overrides
        // must return constants and not read instance state.
        super((GNVXObjectFactory) null);
        Document doc = GNVXMLFactory.createDocument();
        // The new document holds only the doctype and an empty root element named by
        // getRootElementName().
        GNVXMLFactory.createDocumentType(doc, getRootElementName(), getDtdPublicID(), getDtdFilename());
        doc.appendChild(doc.createElement(getRootElementName()));
        setDocument(doc);
        setName(getDescriptorName());
    }

    /**
     * method: GXSDeployDescriptor<br>
     * param: file to read the DD values from<br>
     * desc: Reads the deployment descriptor from the given file.
     *
     * @param file deployment descriptor file
     */
    public GXSDeployDescriptor(File file)throws GXSException {
        this(file, null, true);
    }

    public GXSDeployDescriptor(File file, GNVSystemStreamProducer ssp, boolean validate)throws GXSException{
        super((GNVXObjectFactory) null);

        InputStream is = null;
        // Only a failure to open the file is reported as xs008402. Parse failures come from init
        // as xs008401.
        try {
            is = new FileInputStream(file);
        } catch (IOException ioe) {
            throw new GXSException("xs008402", ioe);
        }

        // parse the input file against the DTD specified and init the DD object
        init(is, ssp, validate);
    }
    
    public GXSDeployDescriptor(InputStream is)throws GXSException {
        this(is, null, true);
    }
    /**
     * Takes ownership of the stream: init closes it whether parsing succeeds or fails.
     */
    public GXSDeployDescriptor(InputStream is, GNVSystemStreamProducer ssp, boolean validate)throws GXSException {
        super((GNVXObjectFactory) null);
        // parse the input file against the DTD specified and init the DD object
        init(is, ssp, validate);
    }

    /**
     * Any failure, including a parser error, becomes xs008401 carrying the descriptor name,
     * exception class and message. The finally block always closes the stream.
     */
    protected void init(InputStream is, GNVSystemStreamProducer ssp, boolean validate)throws GXSException {
        try {
            IGNVParser p = GNVXMLFactory.createParser(null);
            // A null producer keeps the parser's own source reader. validate=false turns
            // validation off; true leaves the parser's default.
            if (ssp != null)
                p.setSourceReader(ssp);

            if (!validate)
                p.setSSValidation(false);
            
            setDocument(p.parseXML(is, getDescriptorName()));
            setName(getDescriptorName());
        }
        catch (Throwable t) {
            throw new GXSException("xs008401", new Object[] {getDescriptorName(),
                t.getClass().getName(), t.getMessage()});
        }
        finally {
            if (is != null) try { is.close(); } catch (Throwable t) {}
        }
    }
    

    /**
     * method: saveDocument<br>
     * param: outputstream to write doc to<br>
     * desc: This method overrides the GNVXMLDocument implementation to move certain elements
     * returned from the getElementNames() method to the bottom of the document tree.<br>
     * <br>
     * At a minimum, you may override the getElementNames() method to pair with
     * any of its parent methods available to ensure that a descriptor is saved
     * in a format that is valid with respect to the DD dtd.<br>
     * <br>
     * If none of the implemented getElementNames() methods work for you, then
     * you may override this method.
     *
     * @param os OutputStream
     * @exception GNVException
     */
    public void saveDocument(OutputStream os)throws GNVException {
        // in case you need to rewrite the doc w/ the correct order
        // before you pass it to the parent
        Element docElem = getRootElement();
        // Reorders before delegating. For each listed name in turn, its matches are detached and
        // then re-appended after the remaining children, in list order. With children a, m1, b,
        // m2, r and names {"r", "m"}, the saved order is a, b, r, m1, m2.
        String [] elementNames = getElementNames();
        // A null or empty array saves the document unchanged.
        if (elementNames != null && elementNames.length > 0) {
            int len = elementNames.length;
            Vector v = new Vector(len);

            // copy all subs into an array and delete them from the node
            Element [] subs = null;
            for (int i = 0; i < len; i++) {
                subs = GNVBase.getSubElements(docElem, elementNames[i]);
                // Matches for every name are removed before any are re-appended. A name listed
                // twice is harmless, because its second lookup finds nothing.
                if (subs.length > 0) {
                    // need to remove them all in order to catch invalid orders
                    for (int c = 0; c < subs.length; c++) {
                        docElem.removeChild(subs[c]);  
                    }      
                    v.add(subs);
                    subs = null;
                }
            }

            // append the subnodes in the default order
            subs = null;
            for (int i = 0; i < v.size(); i++) {
                subs = (Element [])v.get(i);
                for (int c = 0; c < subs.length; c++) {
                    docElem.appendChild(subs[c]);
                }
            }
            subs = null;
            v.clear();
            v = null;
        }
        docElem = null;
        super.saveDocument(os);
    }

    /**
     * method: getElementNames<br>
     * param: none<br>
     * desc: returns an array of tag names for elements that are unbounded
     * and/or unordered (or have a different order than the parent implementation)<br>
     * <br>
     * The tag names in the array will be the same as in the dtd
     * (e.g., "mapping", "security-role").
     */
    protected String [] getElementNames() {
        // The default null means no reordering on save.
        return null;
    }

    public Element getRootElement() {
        return getDocument().getDocumentElement();
    }

    /**
     * method: getRootElementName<br>
     * param: <br>
     * desc: Return the name of the document type in the dtd
     */
    protected abstract String getRootElementName();

    /**
     * method: getDescriptorName<br>
     * param: <br>
     * desc: Return the name of the descriptor type in the dtd
     */
    public abstract String getDescriptorName();
    
    /**
     * method: getDtdPublicID<br>
     * param: <br>
     * desc: Return the publicID of the dtd
     */
    protected abstract String getDtdPublicID();

    /**
     * method: getDtdFilename<br>
     * param: <br>
     * desc: Return the filename of the DTD to be used with this deploy descriptor
     */
    protected abstract String getDtdFilename();
    
}
