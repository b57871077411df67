package com.syrorio.b2b.xs;

/**
 * Interface for a service runner. It allows a generic service to be called from other services.
 */
public interface IGXSServiceRunner
{
    /** The service name. */
	public final static String SERVICE_NAME = "servicename";

	/** The root name. */
	public final static String ROOT_NAME = "rootname";

	/** The jndi name. */
	public final static String JNDI_NAME = "jndiname";


    //-------------If the input does not conform to the service parameter list
    //-------------then an converter class needs to be used to map input to the parameter list
	/** The converter class name. */
	public final static String CONVERTER_CLASS_NAME = "converterclassname";

	/** The single parameter name. */
	public final static String PARAM_NAME = "xcs_paramname";
    // end----------------------------------------------------------------------

    // ------------Services can be one of two types, normal or EJB.
	/** The service type property. */
	public final static String SERVICE_TYPE = "xcs_servicetype";

	/** A type of normal. */
	public final static String SERVICE_TYPE_NORMAL = "NORMAL";

	/** A type of EJB. */
	public final static String SERVICE_TYPE_EJB = "EJB";

	/** The provider URL parameter. */
	public final static String PROVIDER_PARAM = "providerurl";

	/** The context factory. */
	public final static String CONTEXT_FACTORY = "contextfactory";
    // end------------------------------------------------------------------------

    //
    // Properties having to do with XSL-based output.

    /** The HTML indicator. */
	public static final String HTML_INDICATOR = "transform_into_html";

	/** The XSL resource. */
	public static final String XSL_RESOURCE = "xsl_resource_name";
	/** The language option. */
	public static final String LANGUAGE_OPTION = "language_option_code";

	/** The output type. */
	public static final String OUTPUT_TYPE = "output_type";

	/** The output XSL.  */
	public static final String OUTPUT_XSL = "output_xsl_url";

	/** The resource set context name for this serviceRunner.  */
    public static final String RESOURCE_SET_CONTEXT_NAME = "resource_set_context_name";

	// Exposed as JWeb properties.

	/** The WSDL resource file. */
    public static final String WSDL_RESOURCE_FILE = "wsdl_file";

    /** The WSDL target namespace. */
    public static final String WSDL_TARGET_NS = "wsdl_ns";

    /** The SOAP bind type. */
    public static final String SOAP_BIND_TYPE = "soap_bind_type";

    /** The port type for JWeb. */
    public static final String JWEB_PORT_TYPE = "portTypeQName";

    /** The WSDL operation. */
    public static final String JWEB_OPERATION = "operation";

    /** Whether the bind is of document type */
    public static final String JWEB_DOC_BIND_IND = "isDocument";

    /** Whether to override the server's name and port */
    public static final String JWEB_OVERRIDE_SERVER_PORT = "overrideServerNameAndPort";

    /** The WSDL encoding type */
    public static final String JWEB_ENCODING_TYPE = "encodingURI";

    /** The client certificate used */
    public static final String JWEB_CLIENT_CERT = "clientcert";

    /** The client private key used */
    public static final String JWEB_PRIVATE_KEY = "clientprivkey";

    /** The client private key password used */
    public static final String JWEB_PRIVATE_KEY_PWD = "clientprivkeyPWD";

    /** Whether to validate the http request's certificate */
    public static final String JWEB_VALIDATE_REQ = "requestsigvalidate";

    /** The resource names used include WSDL, XSD's and XSL's.  */
    public static final String RESOURCE_NAMES = "resource_names";

	/** The certificate names used by a createRequest service.  */
    public static final String JWEB_CERTIFICATE_RESOURCE_NAME = "certificateresourcename";

    /** The values for the DEFAULT_OUTPUT_TYPE. */
    public final static String OUTPUTTYPE_XML = "XML";

	/** The HTML PI constant. */
    public final static String OUTPUTTYPE_HTML_PI = "HTML via PI";

	/** The XHTML formatted constant. */
    public final static String OUTPUTTYPE_XHTML = "XHTML";

     /** The HTML generated constant. */
    public final static String OUTPUTTYPE_HTML = "HTML";

	 /** The XHTML-server side constant. */
    public final static String OUTPUTTYPE_XHTML_SERVER = "XHTML SERVER";

    /** The XHTML-client indicator constant. */
    public final static String OUTPUTTYPE_XHTML_CLIENT_IF_CAPABLE = "XHTML CLIENT IF CAPABLE";

	/**
	 * Returns the value of a property. This method takes a single argument, the name
	 * of the property. The names are the class constants declared above.
	 */
	public String getServiceProperty(String propertyName);

	/** This method returns the classloader used to load this service */
	public ClassLoader getClassLoader();
}
