package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

/**
 * This class writes J2EE deployment descriptors for Servlets.
 */
public class GNVWebApp22Writer extends GNVDTDDescriptorWriter
{
    /**
     * Creates a GNVWebApp22Writer object with the given Document and
     * root directory.
     * @param doc The Application Document to decorate.
     * @param root The directory containing the .class files.
     * @throws GNVException Unable to write the Application descriptor.
     */
    public GNVWebApp22Writer( File doc, File root ) throws GNVException
    {
        super( doc, root );
    }

    /**
     * Modifies the Servlet description in the deployment descriptor.
     * @param name The Servlet's name/alias.
     * @param dname The Servlet's display name.
     * @param description The descriptor  description.
     * @param file The .class file containing the Servlet.
     * @param loadOrder The loading order for this servlet.
     * @param isJSP If true, indicates a JSP, not a Servlet.
     */
    public Element setServletProperties( String name,
                                         String dname,
                                         String description,
                                         String file,
                                         int loadOrder,
                                         boolean isJSP )
    {
        // A servlet with this servlet-name is updated in place. A new one is created only when
        // none is found.
        Element servlet = (Element)
          getNodeWithChildValue( getDocument().getDocumentElement(),
                                 "servlet", "servlet-name", name );

        if( servlet == null )
        {
            servlet = createElement( getDocument().getDocumentElement(), "servlet" );
            setChildValue( servlet, "servlet-name", name );
        }

        setChildValue( servlet, "display-name", dname );
        setChildValue( servlet, "description", description );
        // Exactly one of jsp-file or servlet-class is written per call, depending on isJSP.
        if( isJSP )
        {
            setChildValue( servlet, "jsp-file", file );
        } else {
            setChildValue( servlet, "servlet-class", file );
        }
        // A load order of zero or below writes no load-on-startup element.
        if( loadOrder > 0 )
        {
            setChildValue( servlet, "load-on-startup", loadOrder + "" );
        }

        return( servlet );
    }

    /**
     * Sets an init-param of an existing Servlet in the deployment descriptor.
     * @param name The Servlet's name/alias.
     * @param param The parameter name.
     * @param value The parameter value.
     * @param desc The parameter description.
     */
    public Element setServletInitParam( String name, String param, String value, String desc)
    {
        // A null value makes this a no-op that returns null. A servlet-name with no servlet also
        // returns null, and no servlet is created.
        if( value != null )
        {
            Element servlet = (Element)
            getNodeWithChildValue( getDocument().getDocumentElement(),
                                   "servlet",
                                   "servlet-name",
                                   name );

            if( servlet != null )
            {
                // An init-param with the same param-name is reused, so a second call changes its
                // value rather than adding a duplicate.
                Element elem = (Element)
                  getNodeWithChildValue( servlet,
                                         "init-param",
                                         "param-name",
                                         param );

                if( elem == null )
                {
                    elem = createElement( servlet, "init-param" );
                    setChildValue( elem, "param-name", param );
                }

                setChildValue( elem, "param-value", value );
                // A null desc writes no description element.
                if( desc != null )
                    setChildValue( elem, "description", desc );

                return( elem );
            }
        }
        return( null );
    }

    /**
     * Sets the Servlet's URL mapping in the deployment descriptor.
     * @param name The Servlet's name/alias.
     * @param mapping The Servlet's mapping--
     */
    public Element setServletMapping( String name, String mapping )
    {
        // There is at most one servlet-mapping per servlet-name from this method. An existing
        // mapping gets its url-pattern set again.
        Element elem = (Element)
          getNodeWithChildValue( getDocument().getDocumentElement(),
                                 "servlet-mapping",
                                 "servlet-name",
                                 name );

        if( elem == null )
        {
            elem = createElement( getDocument().getDocumentElement(), "servlet-mapping" );
            setChildValue( elem, "servlet-name", name );
        }

        String file = mapping.startsWith( "/" ) ? mapping : "/" + mapping;

        setChildValue( elem, "url-pattern", file );

        return( elem );
    }

    /**
     * Creates a <security-constraint> entry in the descriptor.
     * @param resourceName The [web-resource-collection/web-resource-name]
     *                     description.
     * @param urlPattern the [url-pattern] to protect.
     * @param role The role allowed access.
     */
    public Element setSecurityConstraint( String resourceName,
                                          String urlPattern,
                                          String role )
    {
        Element constraint, auth, collection;

        // A new security-constraint is added on every call, with no check for an existing one for
        // the same resource.
        constraint = createElement( getDocument().getDocumentElement(),
                                    "security-constraint" );

        collection = createElement( constraint, "web-resource-collection" );

        setChildValue( collection, "web-resource-name", resourceName );
        // The url-pattern is normalized the same way as in setServletMapping.
        setChildValue( collection, "url-pattern",
                       urlPattern.startsWith( "/" ) ? urlPattern : "/" + urlPattern );
        // The constraint always lists both GET and POST.
        setChildValue( collection, "http-method", "GET", false );
        setChildValue( collection, "http-method", "POST", false );

        auth = createElement( constraint, "auth-constraint" );

        setChildValue( auth, "role-name", role );

        // The auth variable is reused here for user-data-constraint. This element sits beside
        // auth-constraint, not inside it.
        auth = createElement( constraint, "user-data-constraint" );

        setChildValue( auth, "transport-guarantee", "NONE" );

        return( constraint );
    }

    /**
     * Adds a security-role to the descriptor, if not already present.
     * @param role The role to add.
     */
    public Element setSecurityRole( String role )
    {
        // A role that already exists is returned as found, so calling this repeatedly adds the
        // role only once.
        Element elem = (Element)
          getNodeWithChildValue( getDocument().getDocumentElement(),
                                 "security-role",
                                 "role-name",
                                 role );

        if( elem == null )
        {
            elem = createElement( getDocument().getDocumentElement(), "security-role" );
            setChildValue( elem, "role-name", role );
        }

        return( elem );
    }

    /**
     * Adds an auth-method and realm-name entry to the descriptor.
     * @param method The authentication method.
     * @param realm The authorization realm (no default).
     */
    public Element setLoginConfig( String method, String realm )
    {
        Element root = getDocument().getDocumentElement();
        // There is a single login-config element. Both auth-method and realm-name are overwritten
        // on each call.
        Element config = (Element) getChildNode( root, "login-config" );

        if( config == null )
            config = createElement( root, "login-config" );

        Element child = (Element) getChildNode( config, "auth-method" );
        if( child == null )
            child = createElement( config, "auth-method" );
        setNodeValue( child, method );

        child = (Element) getChildNode( config, "realm-name" );
        if( child == null )
            child = createElement( config, "realm-name" );
        setNodeValue( child, realm );

        return( config );
    }
    /**
     * Adds a taglib definition to the descriptor.
     * @param uri The [taglib-uri] value.
     * @param file The [taglib-location] value.
     */
    public Element setTagLib( String uri, String file )
    {
      Element root = getDocument().getDocumentElement();
      Element lib = (Element) getNodeWithChildValue( root,
                                                     "taglib",
                                                     "taglib-uri",
                                                     uri );

      // A taglib already registered for this uri is returned unchanged, and file is ignored in
      // that case.
      if( lib == null )
      {
          lib = createElement( root, "taglib");

          setNodeValue( createElement( lib, "taglib-uri" ), uri );
          setNodeValue( createElement( lib, "taglib-location" ), file );
      }

      return( lib );
    }
    /**
     * Returns the name of the root element.
     * @return The root element name.
     */
    public String getRootElementName()
    {
        return( "web-app" );
    }

    /**
     * Returns the name of the DTD file.
     * @return The DTD file name.
     */
    protected String getDTDName()
    {
        return( "web-app_2_2.dtd" );
    }

    /**
     * Returns String array [0] = root,
     *                      [1] = label (often "PUBLIC"),
     *                      [2] = name, if not null.
     *
     * @return An array containing the components of the DOCTYPE.
     */
    protected String[] getDocType()
    {
        // The root, public identifier and system identifier of the Servlet 2.2 DTD.
        return( new String[] { "web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd" } );
    }

    /**
     * Returns the writer's type.
     * @return This writer's type.
     */
    public String getWriterType()
    {
        return( "WEB22WRITER" );

    }
}
