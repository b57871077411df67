/*
 * Collects input documents and service properties, builds a service component through
 * GXSServiceFactory with itself as the IGXSServiceRunner, runs it, and keeps the output and header
 * document pairs it returns. A caller sets a service name, either directly or through a config
 * bean, and supplies input as strings, as DOM Elements, or by converting an HttpServletRequest
 * through GXSInputConverterBean, then calls execute(). Each property getter first asks the
 * optional config bean by reflection and falls back to the value set on this object only when
 * there is no bean or the bean yields null. Output getters give null or empty arrays until
 * execute() has stored a response.
 */
package com.syrorio.b2b.xs.bean;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSExResponse;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceComponent;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GXSServiceComponentBase 
    implements IGXSServiceRunner, Serializable {
    private String msServiceName = null;
    /**
     * Input bodies in submission order; getInputXMLDoc reads only index 0, while execute passes
     * the whole list.
     */
    private List   mInputXMLDocs = new Vector();
    /**
     * Header documents, passed to the service alongside the bodies; convertInputRequest never
     * fills this list.
     */
    private List   mInputHdrDocs = new Vector();

    //
    // Service properties; values from the config bean take precedence.
    //
    private String msServiceType;
    private String msJndiServiceName;
    private String msRootName;
    private String msConverterClassName;
    private String msOutputHTMLIndicator;
    private String msOutputXSL;
    private String msResourceSetContextName;
    private String msXcsParamName;

    private HttpServletRequest mServletRequest = null;

    /**
     * Any Serializable object; it is read only through getConfigProperty, and its String getters
     * override the ms* fields above.
     */
    private Serializable mConfigBean = null;

    /**
     * Replaced on every execute(); the getters cast each entry's value to Document, and the
     * subclass matches keys as part names.
     */
    protected Map.Entry[] mOutputPartDocPairs = null;
    protected Map.Entry[] mOutputHdrDocPairs  = null;
    protected GNVFault               mFaultInfo          = null;

    public GXSServiceComponentBase() {}

    public void setServiceName(String serviceName) {
        this.msServiceName = serviceName;
    }

    /**
     * "servicename" matches a no-argument getServiceName() on the config bean, such as the one on
     * GXSServiceRunnerConfig.
     */
    public String getServiceName() {
        if (this.mConfigBean != null) {
            String sServiceNameProp = "servicename";
            String sServiceName = getConfigProperty(sServiceNameProp);
            if (sServiceName != null) {
                return sServiceName;
            }
        }
        return this.msServiceName;
    }

    public void setInputXMLDoc(String inputXMLDoc) {
        // Clearing first makes a single document replace any earlier list instead of appending to
        // it.
        this.mInputXMLDocs.clear(); // only need one doc
        this.mInputXMLDocs.add(inputXMLDoc);
    }

    public void setInputXMLDoc(String[] inputXMLDocs) {
        this.mInputXMLDocs.clear();
        if (inputXMLDocs != null) {
            for (int nn = 0; nn < inputXMLDocs.length; nn++) {
                this.mInputXMLDocs.add(inputXMLDocs[nn]);
            }
        }
    }

    public void setInputHdrDocs(String[] inputXMLDocs) {
        this.mInputHdrDocs.clear();
        if (inputXMLDocs != null) {
            for (int nn = 0; nn < inputXMLDocs.length; nn++) {
                this.mInputHdrDocs.add(inputXMLDocs[nn]);
            }
        }
    }

    /**
     * Accepts input data in the form of an array of Element objects. Each
     * element is converted to a string and stored as an input document;
     * elements that cannot be converted are logged and skipped.
     * 
     * @param instanceData
     *            an array containing zero or more XML instances.
     */
    public void setInputXMLDoc(final Element[] instanceData) {
        // A null array leaves the list empty; an element that fails to convert is skipped, so list
        // positions may not line up with array positions.
        this.mInputXMLDocs.clear();
        if (instanceData != null) {
            String sDoc = null;
            for (int ii = 0; ii < instanceData.length; ii++) {
                try {
                    sDoc = GXSServiceFactory
                            .convertNodeToString(instanceData[ii]);
                    this.mInputXMLDocs.add(sDoc);
                } catch (GXSException gxc) {
                    GNVMsgDebug.printError((Throwable) gxc);
                }
            }
        }
    }

    public String getInputXMLDoc() {
        String xmlDoc = null;
        if (this.mInputXMLDocs.size() > 0)
            xmlDoc = (String) this.mInputXMLDocs.get(0); // only need one doc
        return xmlDoc;
    }

    public String[] getAllInputXMLDocs() {
        // Returns an empty array, never null, when there are no documents, so execute always hands
        // the service a non-null array.
        String[] xmlDocs = new String[(this.mInputXMLDocs != null) ? this.mInputXMLDocs
                .size()
                : 0];
        if (this.mInputXMLDocs.size() > 0)
            xmlDocs = (String[]) this.mInputXMLDocs
                    .toArray(new String[this.mInputXMLDocs.size()]);
        return xmlDocs;
    }

    public String[] getAllInputHdrDocs() {
        String[] xmlDocs = new String[(this.mInputHdrDocs != null) ? this.mInputHdrDocs
                .size()
                : 0];
        if (this.mInputHdrDocs.size() > 0)
            xmlDocs = (String[]) this.mInputHdrDocs
                    .toArray(new String[this.mInputHdrDocs.size()]);
        return xmlDocs;
    }

    //
    // these retrieve the results of the service component (the xml document)
    //
    public String getOutputXMLDoc() {
        String xmlDoc = null;
        // Only the first output part is serialized; a conversion failure is logged and yields
        // null, the same as having no output.
        Document bdom = this.getDefaultOutpuDoc();
        if (bdom != null) {
            try {
                xmlDoc = GXSServiceFactory.convertDOMToString(bdom);
            } catch (Throwable t) {
                GNVMsgDebug.printError(t);
            }
        }
        return xmlDoc;
    }

    public Document[] getOutputAsDocs() {
        // Values are copied in response order; with no response yet this returns an empty array.
        int docCnt = this.mOutputPartDocPairs != null ? this.mOutputPartDocPairs.length
                : 0;
        Document[] result = new Document[docCnt];
        if (docCnt > 0) {
            for (int nn = 0; nn < docCnt; nn++) {
                result[nn] = (Document) this.mOutputPartDocPairs[nn]
                        .getValue();
            }
        }
        return result;
    }

    public Document[] getOutputHdrAsDocs() {
        int docCnt = this.mOutputHdrDocPairs != null ? this.mOutputHdrDocPairs.length
                : 0;
        Document[] result = new Document[docCnt];
        if (docCnt > 0) {
            for (int nn = 0; nn < docCnt; nn++) {
                result[nn] = (Document) this.mOutputHdrDocPairs[nn]
                        .getValue();
            }
        }
        return result;
    }

    public Document getDefaultOutpuDoc() {
        Document doc = null;
        if (this.mOutputPartDocPairs != null
                && this.mOutputPartDocPairs.length > 0) {
            doc = (Document) this.mOutputPartDocPairs[0].getValue();
        }
        return doc;
    }

    /**
     * Validates the name, creates the service with this object as its runner, and wraps any
     * creation failure, including a null result, in GXSException xs000303 with the cause.
     */
    protected final IGXSServiceComponent init() throws IllegalArgumentException,
            GXSException {
        // throws exceptions if the initialization fails
        IGXSServiceComponent service = null;
        GNVBaseMessage gst = null;
        String sName = this.getServiceName();

        // Thrown outside the try, so an empty or missing name is not wrapped in GXSException.
        if (GNVStringUtil.isEmpty(sName)) {
            gst = new GXSMessage("xs000304"); // The service name is null or
            // invalid
            throw new IllegalArgumentException(gst.getText());
        }

        try {
            service = GXSServiceFactory.createService(this);
            if (service == null) {
                // The NullPointerException is raised inside the try so the catch below turns it
                // into the GXSException.
                gst = new GXSMessage("xs000305",
                        new Object[] { sName }); // Cannot create service name
                // = ""
                throw new NullPointerException(gst.getText());
            }
        } catch (Throwable t) {
            throw new GXSException("xs000303", new Object[] { sName },
                    t); // Unable to instantiate service component.
        }

        // When the servlet request is available and the implementation class is
        //  GXSServiceComponent - this is where the servlet request will get set
        //  within the FrameworkFactory object for the service.
        if (service instanceof GXSServiceComponent) {
            GXSServiceComponent ssc = (GXSServiceComponent) service;
            // The request reaches the framework factory only if setHttpServletRequest was called
            // before execute() and the service is a GXSServiceComponent whose factory is non-null.
            if (ssc.getFrameworkFactory() != null && this.mServletRequest != null) {
                ((GXSServiceComponent) service).getFrameworkFactory().setHttpServletRequest(
                        this.mServletRequest);
            }
        }
        return service;
    }

    /**
     * Any init failure becomes an IllegalStateException carrying only the xs000306 message text; a
     * GXSException from executeEx itself propagates unchanged. Fault info is not touched here.
     */
    public void execute() throws IllegalStateException, GXSException {
        IGXSServiceComponent service = null;
        try {
            service = this.init();
        } catch (Exception ex) {
            // the service could not be initialized; report it as an illegal state
            GNVBaseMessage gst = new GXSMessage("xs000306",
                    new Object[] { ex });
            throw new IllegalStateException(gst.getText());
        }

        GXSExResponse xResponse = service.executeEx(this.getAllInputXMLDocs(),
                this.getAllInputHdrDocs());
        // Output and header pairs from an earlier run are overwritten, not merged.
        this.mOutputPartDocPairs = xResponse.getDocumentPairs();
        this.mOutputHdrDocPairs  = xResponse.getHeaderPairs();
    }

    public void setFaultInfo(GNVFault faultInfo) {
        this.mFaultInfo = faultInfo;
    }

    public GNVFault getFaultInfo() {
        return this.mFaultInfo;
    }

    public void setConfigBean(Serializable configBean) {
        this.mConfigBean = configBean;
    }

	/**
	 * Lazily cached Class for java.lang.String, filled on first use by getConfigProperty.
	 */
	static Class stringClass;

	/**
	 * Looks up a String getter on the config bean whose name, without the
	 * "get" prefix, matches the property name with underscores removed
	 * (case-insensitive). Returns null if none is found or the call fails.
	 */
	private String getConfigProperty(final String name) {
        String retVal = null;
        try {
            if (name != null) {
                // Underscores are dropped, so "output_xsl_url" becomes "outputxslurl", which then
                // matches getOutputXslUrl on GXSServiceRunnerConfig ignoring case.
                StringBuffer sb = new StringBuffer();
                for (int ii=0; ii<name.length(); ii++) {
                    if (name.charAt(ii) != '_') 
                        sb.append(name.charAt(ii));
                }
                // Only methods declared on the bean's own class are searched, not inherited
                // getters; the first match in the returned order wins.
                Method[] ms = 
                    this.mConfigBean.getClass().getDeclaredMethods();
                for (int ii=0; ii<ms.length; ii++) {
                    // The return type is compared by class name, and only no-argument methods
                    // qualify, so setters and overloaded getters are skipped.
                    if ( (stringClass == null ? stringClass = GXSServiceComponentBase.loadClass("java.lang.String") : stringClass).getName().equals(
                            ms[ii].getReturnType().getName()) 
                         && ms[ii].getParameterTypes().length == 0 ) {
                        String methName = ms[ii].getName();
                        if (methName.startsWith("get") 
                                && sb.toString().equalsIgnoreCase(
                                        methName.substring(3))) {
                            return (String)ms[ii].invoke(this.mConfigBean);
                        }
                    }
                }
            }
        } catch (Throwable t) {}
        return retVal;
    }

	/**
	 * The name must not be null, since equals is called on it; keys match exactly and
	 * case-sensitively, and an unknown key returns null. GXSInputConverterBean's runner
	 * constructor reads "converterclassname" through here.
	 */
	public String getServiceProperty(final String name) {
        String retVal = null;
        if (name.equals("servicename")) {
            return this.getServiceName();
        } else if (name.equals("jndiname")) {
            return this.getJndiServiceName();
        } else if (name.equals("rootname")) {
            return this.getRootName();
        } else if (name.equals("converterclassname")) {
            return this.getConverterClassName();
        } else if (name.equals("xcs_paramname")) {
            return this.getXcsParamName();
        } else if (name.equals("xcs_servicetype")) {
            return this.getServiceType();
        } else if (name.equals("transform_into_html")) {
            return this.getOutputHTMLIndicator();
        } else if (name.equals("output_xsl_url")) {
            return this.getOutputXSL();
        } else if (name.equals("resource_set_context_name")) {
            return this.getResourceSetContextName();
        }
        return retVal;
    }

    /**
     * Uses the current thread's context class loader rather than the loader that loaded this
     * class.
     */
    public ClassLoader getClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    public void setServiceType(String serviceType) {
        this.msServiceType = serviceType;
    }

    public void setRootName(String rootName) {
        this.msRootName = rootName;
    }

    public void setConverterClassName(String converterClassName) {
        this.msConverterClassName = converterClassName;
    }

    public void setOutputHTMLIndicator(String htmlIndicator) {
        this.msOutputHTMLIndicator = htmlIndicator;
    }

    public void setOutputXSL(String outputXSL) {
        this.msOutputXSL = outputXSL;
    }

    public void setResourceSetContextName(String resourceSetContextName) {
        this.msResourceSetContextName = resourceSetContextName;
    }

    /**
     * "xcs_servicetype" reduces to "xcsservicetype", which matches getXcsServiceType on
     * GXSServiceRunnerConfig.
     */
    public String getServiceType() {
        if (this.mConfigBean != null) {
            String sPropertyName = "xcs_servicetype";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msServiceType;
    }

    public String getJndiServiceName() {
        if (this.mConfigBean != null) {
            String sPropertyName = "jndiname";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msJndiServiceName;
    }

    public String getConverterClassName() {
        if (this.mConfigBean != null) {
            String sPropertyName = "converterclassname";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msConverterClassName;
    }

    /**
     * "transform_into_html" reduces to "transformintohtml", which matches getTransformIntoHTML
     * because the comparison ignores case.
     */
    public String getOutputHTMLIndicator() {
        if (this.mConfigBean != null) {
            String sPropertyName = "transform_into_html";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msOutputHTMLIndicator;
    }

    public String getOutputXSL() {
        if (this.mConfigBean != null) {
            String sPropertyName = "output_xsl_url";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msOutputXSL;
    }

    /**
     * "resourcesetcontextname" has no matching getter on GXSServiceRunnerConfig, so with that bean
     * the local field is always returned.
     */
    public String getResourceSetContextName() {
        if (this.mConfigBean != null) {
            String sPropertyName = "resource_set_context_name";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msResourceSetContextName;
    }

    /**
     * Passing this object as runner makes the converter class come from getConverterClassName; a
     * missing name makes the converter constructor throw. The converted documents replace all
     * input bodies, and a null result from getAllXMLDocs leaves the list empty.
     */
    public void convertInputRequest(HttpServletRequest httpRequest)
            throws GXSException {
        try {
            // This will iterate through and set all the input documents
            // submitted with the request.
            GXSInputConverterBean converter = new GXSInputConverterBean(this);
            converter.processRequestEx(httpRequest);
            this.setInputXMLDoc(converter.getAllXMLDocs());
        } catch (GXSException gxc) {
            throw gxc;
        }
    }

    public void setJndiServiceName(String jndiName) {
        this.msJndiServiceName = jndiName;
    }

    public String getRootName() {
        if (this.mConfigBean != null) {
            String sPropertyName = "rootname";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msRootName;
    }

    public void setXcsParamName(String xcsParamName) {
        this.msXcsParamName = xcsParamName;
    }

    public String getXcsParamName() {
        if (this.mConfigBean != null) {
            String sPropertyName = "xcs_paramname";
            String sProperty = getConfigProperty(sPropertyName);
            if (sProperty != null) {
                return sProperty;
            }
        }
        return this.msXcsParamName;
    }

    /**
     * Stored only; it is consumed in init() when execute() runs, so it must be set before that
     * call.
     */
    public void setHttpServletRequest(HttpServletRequest servletRequest) {
        mServletRequest = servletRequest;
    }

    /**
     * True only after setFaultInfo received a non-null fault; execute() does not set it.
     */
    public boolean isFaultDocExisted() {
        return (this.mFaultInfo != null) ? true : false;
    }

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the same message, an unchecked
	 * error.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
       }
    }

}
