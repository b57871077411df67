/*
 * Serializable holder of string settings for a service runner, each with a plain getter and setter
 * and a null default. GXSServiceComponentBase.setConfigBean accepts it, and getConfigProperty
 * finds its getters by reflection: the getter name without "get" must equal the property key with
 * underscores removed, ignoring case. Thus getXcsServiceType answers "xcs_servicetype" and
 * getTransformIntoHTML answers "transform_into_html". The provider URL, context factory, WSDL
 * namespace and SOAP bind type getters match none of the keys that lookup is called with.
 */
package com.syrorio.b2b.xs.bean;

import java.io.Serializable;

public class GXSServiceRunnerConfig implements Serializable {

    /**
     * A field left null makes the matching GXSServiceComponentBase getter fall back to its own
     * value.
     */
    private String msServiceName           = null;
    private String msRootName              = null;
    private String msJndiName              = null;
    private String msConverterClassName    = null;
    private String msXcsParamName          = null;
    private String msXcsServiceType        = null;
    private String msProviderUrl           = null;
    private String msContextFactory        = null;
    private String msTransformIntoHtml     = null;
    private String msOutputXslUrl          = null;
    private String msWsdlNS                = null;
    private String msSoapBindType          = null;

	public GXSServiceRunnerConfig() {}

    public String getServiceName() {
        return this.msServiceName;
    }

    public void setServiceName(String value) {
        this.msServiceName = value;
    }

    public String getContextFactory() {
        return this.msContextFactory;
    }

    public void setContextFactory(String value) {
        this.msContextFactory = value;
    }

    public String getConverterClassName() {
        return this.msConverterClassName;
    }

    public void setConverterClassName(String value) {
        this.msConverterClassName = value;
    }

    public String getJndiName() {
        return this.msJndiName;
    }

    public void setJndiName(String value) {
        this.msJndiName = value;
    }

    public String getOutputXslUrl() {
        return this.msOutputXslUrl;
    }

    public void setOutputXslUrl(String value) {
        this.msOutputXslUrl = value;
    }

    public String getProviderUrl() {
        return this.msProviderUrl;
    }

    public void setProviderUrl(String value) {
        this.msProviderUrl = value;
    }

    public String getRootName() {
        return this.msRootName;
    }

    public void setRootName(String value) {
        this.msRootName = value;
    }

    public String getSoapBindType() {
        return this.msSoapBindType;
    }

    public void setSoapBindType(String value) {
        this.msSoapBindType = value;
    }

    /**
     * Matches the key "transform_into_html" because the lookup compares "TransformIntoHTML" to
     * "transformintohtml" ignoring case.
     */
    public String getTransformIntoHTML() {
        return this.msTransformIntoHtml;
    }

    public void setTransformIntoHTML(String value) {
        this.msTransformIntoHtml = value;
    }

    public String getWsdlNS() {
        return this.msWsdlNS;
    }

    public void setWsdlNS(String value) {
        this.msWsdlNS = value;
    }

    public String getXcsParamName() {
        return this.msXcsParamName;
    }

    public void setXcsParamName(String value) {
        this.msXcsParamName = value;
    }

    /**
     * Answers the key "xcs_servicetype", which GXSServiceComponentBase.getServiceType queries.
     */
    public String getXcsServiceType() {
        return this.msXcsServiceType;
    }

    public void setXcsServiceType(String value) {
        this.msXcsServiceType = value;
    }

}
