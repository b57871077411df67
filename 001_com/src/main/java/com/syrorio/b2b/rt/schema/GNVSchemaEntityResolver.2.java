package com.syrorio.b2b.rt.schema;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.xml.sax.EntityResolver;
import com.syrorio.b2b.xml.sax.InputSource;
import com.syrorio.b2b.xml.sax.SAXException;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Resolves schema entities from the catalog, supplied schema documents,
 * URLs, the repository and the class path.
 */
public class GNVSchemaEntityResolver implements EntityResolver {

    private Hashtable mSchemaValues = null;
    private GNVXObjectFactory mFactory;

    /**
     *
     * @param aFactory GNVXObjectFactory cannot be null in order to resolve
     *                 schema from the repository
     */
    public GNVSchemaEntityResolver(GNVXObjectFactory aFactory,
                                   Hashtable aSchemaValues) {
        mSchemaValues = aSchemaValues;
        mFactory = aFactory;
    }

    /**
     *
     * @param publicId String
     * @param systemId String
     * @return InputSource
     * @throws SAXException
     * @throws IOException
     */
    public InputSource resolveEntity( String publicId, String systemId)
        throws SAXException, IOException {

        InputSource is = null;
        //first check the catalog
        is = checkCache(systemId);
        if (is != null) {
            is.setSystemId(systemId);
        }

        //now check the list of schema values
        if (is == null) {
            Document schemaDoc = null;
            if (mSchemaValues != null) {
                schemaDoc = (Document) mSchemaValues.get(systemId);
                if (schemaDoc != null) {
                    //use the schema document supplied for this system id
                    try {
                        String schemastr = GNVRhinoNode.getXMLString(schemaDoc);
                        CharArrayReader sr = new CharArrayReader(schemastr.toCharArray());
                        is = new InputSource(sr);
                        is.setSystemId(systemId);
                    } catch (Exception e) {
                        throw new IOException("error resolving entity " +
                                              systemId);
                    }
                }
            }
        }
        //still nothing, check if it is available via URL
        if (is == null) {
            try {
                InputStream in = (new URL(systemId)).openStream();
                is = new InputSource(in);
                is.setSystemId(systemId);
            } catch (Exception ex) {
                // Not a URL
            }
        }
        InputStream in = null;
        //if we are in the context of GV we can search for .xsd or .wsdl
        //regardless of whether we were called by a project
        //check to see if the schema is in the xobject repository

        if (is == null && mFactory != null) {
            try {
                String name = null;
                String schemaDir = null;
                if (systemId.endsWith(".xsd")) {
                    name = systemId;
                    schemaDir = mFactory.getXObjectFactoryByType("schema").getXObjectPath(mFactory.
                            getXObjectStoreDriver());
                    in = mFactory.getXObjectStoreDriver().getStreamObject(
                            schemaDir, name);
                } else if (systemId.endsWith(".wsdl")) {
                    name = systemId;
                    schemaDir = mFactory.getXObjectFactoryByType(
                            "wsdl").getXObjectPath(
                            mFactory.getXObjectStoreDriver());
                    in = mFactory.getXObjectStoreDriver().getStreamObject(
                            schemaDir, name);
                }
                if (in != null) {
                    is = new InputSource(in);
                    is.setSystemId(systemId);
                    return is;
                }
            } catch (Exception e) {
                //not in the repository
            }
        }

        if (is == null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(systemId);
        }

        if (in != null) {
            is = new InputSource(in);
            is.setSystemId(systemId);
        }

        //last check in the catalog based on public id
        if (is == null) {
            is = checkCache(publicId);
            if (is != null) {
                is.setSystemId(systemId);
            }
        }

        return is;
    }

    /**
     *
     * @param name String
     * @return InputSource
     */
    private InputSource checkCache(String name) {
        InputSource is = null;
        try {
            InputStream in = null;
            if (mFactory != null) {
                in = GNVXObjectFactory.getCatalogResource(name,
                        mFactory.getXObjectStoreDriver());
            } else {
                in = GNVXObjectFactory.getCatalogResource(name, null);
            }
            if (in != null) {
               is = new InputSource(in);
            }
        } catch (GNVException ex) {
            is = null;
        }
        return is;
    }

}
