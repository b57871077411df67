package com.syrorio.b2b.rt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.syrorio.b2b.rt.util.StreamHelper;

/**
 * Holds the namespace prefix, URI and schema XObject information
 * of a schema reference.
 */
public class GNVSchemaInfo {
    /**
     * Value holder for one namespace prefix and URI pair plus the schema XObject it refers to.
     */
    private String msXMLNSPrefix = null;
    private String msURI = null;
    private String msXSDXObjectName = null;
    private boolean mbWSDLXObject = false;
    private String msFullElementName;
    private boolean mbSchemaViaImport;
    private String msNameSpaceForImport;
    private String msURIForImport;
    //If true then the URI value is the XSDXObject name...else it is not (URI value is equal to it's name)
    private boolean mbURIIsXObject = true;

    /**
     * Marker value meaning that no schema XObject is set. This value is not translated
     */
    public static final String SCHEMA_NONE = "--None--";

    /**
     * Constructor for the GNVSchemaInfo object
     * @param aPrefix  The namespace prefix
     * @param aURI     The namespace URI
     */
    public GNVSchemaInfo(String aPrefix, String aURI) {
        // With no schema name given, the XObject name is SCHEMA_NONE, so isSchemaResourceXObject
        // and hasSchemaXObject both return false.
        this(aPrefix, aURI, SCHEMA_NONE);
    }

    /**
     * Constructor for the GNVSchemaInfo object
     * @param aPrefix    The namespace prefix
     * @param aURI       The namespace URI
     * @param aXSDXName  The schema XObject name
     */
    public GNVSchemaInfo(String aPrefix, String aURI, String aXSDXName) {
        msXMLNSPrefix = aPrefix;
        msURI = aURI;
        // A null aXSDXName makes hasSchemaXObject and isSchemaResourceXObject throw a
        // NullPointerException.
        msXSDXObjectName = aXSDXName;
    }

    /**
     * Copy constructor for the GNVSchemaInfo object
     * @param info  The object to copy
     */
    public GNVSchemaInfo(GNVSchemaInfo info) {
        // Copies every field, so the copy does not depend on the source's later setter calls; the
        // fields are Strings and booleans.
        msXMLNSPrefix = info.msXMLNSPrefix;
        msURI = info.msURI;
        msXSDXObjectName = info.msXSDXObjectName;
        mbWSDLXObject = info.mbWSDLXObject;
        msFullElementName = info.msFullElementName;
        mbSchemaViaImport = info.mbSchemaViaImport;
        msNameSpaceForImport = info.msNameSpaceForImport;
        msURIForImport = info.msURIForImport;
        mbURIIsXObject = info.mbURIIsXObject;
    }

    /**
     * Gets the XMLNSPrefix attribute of the GNVSchemaInfo object
     * @return   The XMLNSPrefix value
     */
    public String getXMLNSPrefix() {
        return msXMLNSPrefix;
    }

    /**
     * Sets the XMLNSPrefix attribute of the GNVSchemaInfo object
     * @param anewValue  The new XMLNSPrefix value
     */
    public void setXMLNSPrefix(String anewValue) {
        msXMLNSPrefix = anewValue;
    }

    /**
     * Gets the URIValue attribute of the GNVSchemaInfo object
     * @return   The URIValue value
     */
    public String getURIValue() {
        return msURI;
    }

    /**
     * Sets the URIValue attribute of the GNVSchemaInfo object
     * @param anewValue  The new URIValue value
     */
    public void setURIValue(String anewValue) {
        msURI = anewValue;
    }

    /**
     * Gets the XSDXObjectName attribute of the GNVSchemaInfo object
     * @return   The XSDXObjectName value
     */
    public String getXSDXObjectName() {
        return msXSDXObjectName;
    }

    /**
     * Sets the XSDXObjectName attribute of the GNVSchemaInfo object
     * @param anewValue  The new XSDXObjectName value
     */
    public void setXSDXObjectName(String anewValue) {
        msXSDXObjectName = anewValue;
    }

    /**
     * Gets the fullElementName attribute of the GNVSchemaInfo object
     *
     * @return   The fullElementName value
     */
    public String getFullElementName() {
        return msFullElementName;
    }

    /**
     * Sets the fullElementName attribute of the GNVSchemaInfo object
     *
     * @param aFullElementName  The new fullElementName value
     */
    public void setFullElementName(String aFullElementName) {
        msFullElementName = aFullElementName;
    }

    /**
     * Gets the WSDLXObject attribute of the GNVSchemaInfo object
     * @return   The WSDLXObject value
     */
    public boolean isWSDLXObject() {
        return mbWSDLXObject;
    }

    /**
     * Sets the WSDLXObject attribute of the GNVSchemaInfo object
     * @param a  The new WSDLXObject value
     */
    public void setWSDLXObject(boolean a) {
        mbWSDLXObject = a;
    }


    public void setURIIsXObject(boolean a) {
        mbURIIsXObject = a;
    }

    public boolean getURIIsXObject() {
        return mbURIIsXObject;
    }

    /**
     * Gets the schemaViaImport attribute of the GNVSchemaInfo object
     *
     * @return   The schemaViaImport value
     */
    public boolean isSchemaViaImport() {
        return mbSchemaViaImport;
    }

    /**
     * Sets the schemaViaImport attribute of the GNVSchemaInfo object
     *
     * @param aSchemaViaImport  The new schemaViaImport value
     */
    public void setSchemaViaImport(boolean aSchemaViaImport) {
        mbSchemaViaImport = aSchemaViaImport;
    }

    /**
     * Gets the nameSpaceForImport attribute of the GNVSchemaInfo object
     *
     * @return   The nameSpaceForImport value
     */
    public String getNameSpaceForImport() {
        return msNameSpaceForImport;
    }

    /**
     * Sets the nameSpaceForImport attribute of the GNVSchemaInfo object
     *
     * @param aNameSpaceForImport  The new nameSpaceForImport value
     */
    public void setNameSpaceForImport(String aNameSpaceForImport) {
        msNameSpaceForImport = aNameSpaceForImport;
    }

    /**
     * Gets the uRIForImport attribute of the GNVSchemaInfo object
     *
     * @return   The uRIForImport value
     */
    public String getURIForImport() {
        return msURIForImport;
    }

    /**
     * Sets the uRIForImport attribute of the GNVSchemaInfo object
     *
     * @param aURIForImport  The new uRIForImport value
     */
    public void setURIForImport(String aURIForImport) {
        msURIForImport = aURIForImport;
    }

    /**
     * Determines if this schema info container has a schema resource as well
     * This is done by checking if the XSDXObjectName itds the URI are equal. If they are not then there
     * is a schema associated with this object.
     */
    public boolean hasSchemaXObject() {
        // A schema name equal to the URI means the URI is standing in for the name, so no separate
        // schema XObject exists.
        if (msXSDXObjectName.equals(msURI) || SCHEMA_NONE.equals(msXSDXObjectName)) {
            return false;
        }
        return true;
    }

    /**
     * Reads the whole content at the given URL into an in-memory stream.
     * @param fullUrl
     * @throws Exception
     * @return InputStream
     */
    public static InputStream buildDOMStreamFromURL(String fullUrl) throws Exception {

        InputStream createdin = null;

        ByteArrayOutputStream filedata = new ByteArrayOutputStream();
        //Get input stream from url
        URL url = new URL(fullUrl);
        URLConnection conn = url.openConnection();
        InputStream  in = conn.getInputStream();

        // Copies until read returns -1. The raw bytes are kept as they are, without decoding.
        StreamHelper.copyOut(in, filedata);
        // The stream is closed only on success; if read throws, it stays open.
        in.close();

        // The bytes are exactly what the server sent.
        createdin = new ByteArrayInputStream(filedata.toByteArray());
        return createdin;
    }

    public boolean isSchemaResourceXObject() {
        // Unlike hasSchemaXObject, this returns true even when the schema name equals the URI.
        return !msXSDXObjectName.equals(SCHEMA_NONE);
    }

}
