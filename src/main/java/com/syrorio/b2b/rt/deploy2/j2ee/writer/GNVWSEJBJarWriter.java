package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class writes WebSphere EJB binding deployment descriptors.
 * The root element name is "ejbbnd:EJBJarBinding".
 */
public class GNVWSEJBJarWriter extends GNVBaseDescriptorWriter
{
    /**
     * The counter starts at 1 and counts only the bindings added by this instance.
     */
    private int miBeanCount = 1;

    /**
     * Creates a GNVWSEJBJarWriter instance.
     * @param document The previously existing Document
     *                 containing the deployment info.
     */
    public GNVWSEJBJarWriter( File document ) throws GNVException
    {
        super( document );
    }

    /**
     * Adds session bindings to the ibm descriptor.
     * @param name The ejb-jar.xml fragment id referenced by the
     *             "enterpriseBean" element.
     * @param jndiName The value of the "jndiName" attribute of the "ejbBindings"
     *             element.
     * @return The "ejbBindings" element added.
     */
    public Element addSessionBinding( String name, String jndiName )
    {
        Element ejb, sess = null;

        ejb = GNVBase.createSubElement( getDocument().getDocumentElement(),
                                        "ejbBindings" );

        // The post-increment gives the first binding "Session_1_Bnd" and the second
        // "Session_2_Bnd".
        ejb.setAttribute( "xmi:id", "Session_" + miBeanCount++ + "_Bnd" );
        ejb.setAttribute( "jndiName", jndiName );

        sess = GNVBase.createSubElement( ejb, "enterpriseBean" );

        sess.setAttribute("xsi:type", "ejb:Session" );
        // The fragment after '#' must match the id of the bean in ejb-jar.xml.
        sess.setAttribute("href", "META-INF/ejb-jar.xml#" + name );

        return( ejb );
    }

    /**
     * Returns the name of the root element.
     * @return The root element name.
     */
    public String getRootElementName()
    {
        return( "ejbbnd:EJBJarBinding" );
    }

    /**
     * Returns String array [0] = root,
     *                      [1] = label (often "PUBLIC"),
     *                      [2] = name, if not null.
     * This descriptor has no DOCTYPE, so the array is empty.
     *
     * @return An array containing the components of the DOCTYPE.
     */
    protected String[] getDocType()
    {
        // An empty array means no DOCTYPE is written for this XMI document.
        return( new String[] {} );
    }

    /**
     * Creates the root element with its XMI namespace declarations
     * and the "ejbJar" reference.
     */
    protected void createRootElement()
    {
        Document doc = getDocument();
        Element elem, ejb;

        // The prefixed name and the xmlns attributes are set as plain attributes on a
        // non-namespace-aware element.
        elem = doc.createElement( "ejbbnd:EJBJarBinding" );
        elem.setAttribute( "xmi:version", "2.0" );
        elem.setAttribute( "xmlns:xmi", "http://www.omg.org/XMI" );
        elem.setAttribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" );
        elem.setAttribute( "xmlns:ejbbnd", "ejbbnd.xmi" );
        elem.setAttribute( "xmlns:commonbnd", "commonbnd.xmi" );
        elem.setAttribute( "xmlns:ejb", "ejb.xmi" );
        elem.setAttribute( "xmlns:common", "common.xmi" );
        elem.setAttribute( "xmi:id", "ejb-jar_ID_Bnd" );
    
        doc.appendChild( elem );

        ejb = GNVBase.createSubElement(elem, "ejbJar" );

        // This must match the id of the ejb-jar root in ejb-jar.xml.
        ejb.setAttribute( "href", "META-INF/ejb-jar.xml#ejb-jar_ID" );
    }
    /**
     * Returns the writer type.
     * @return This writer's type.
     */
    public String getWriterType()
    {
        return( "WSEJBWRITER" );
    }
}
