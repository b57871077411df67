/*
 * Builds a resource adapter descriptor with root connector against the connector 1.0 DTD.
 * Construction sets vendor name, spec version and EIS type on the root, then creates a
 * resourceadapter element held in mRAElem, which all the RA methods write into. Root-level setters
 * replace their single child, while license, authentication mechanism, config property and
 * security permission calls each add a new element.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

public class GNVRar10Writer extends GNVDTDDescriptorWriter
{
    public static final String AUTH_MECH_BASICPASSWORD = "BasicPassword";
    public static final String AUTH_MECH_KERBV5 = "Kerbv5";
    
    /**
     * Created afresh by every constructor, even when the loaded file already has one; with DTD
     * placement, the new element is then inserted after the existing one.
     */
    protected Element mRAElem;

    public GNVRar10Writer(File pDescriptorFile, File pDTDRoot) throws com.syrorio.b2b.rt.GNVException
    {
        // Empty strings are passed rather than null, so the three root children are created or
        // overwritten with empty text.
        this(pDescriptorFile, pDTDRoot, "", "", "");
    }
    
    public GNVRar10Writer(File pDescriptorFile, File pDTDRoot, String pVendorName, String pSpecVersion, String pEISType) throws GNVException
    {
        super(pDescriptorFile, pDTDRoot);
        setVendorName(pVendorName);
        setSpecVersion(pSpecVersion);
        setEISType(pEISType);
        
        // Created after the root setters, but where it lands depends on the DTD placement rather
        // than on call order.
        mRAElem = createElement(getDocument().getDocumentElement(), "resourceadapter");
    }
        
    public void setDisplayName(String pDisplayName)
    {
        setChildValue(getDocument().getDocumentElement(), "display-name", pDisplayName);
    }
    
    public void setDescription(String pDescription)
    {
        setChildValue(getDocument().getDocumentElement(), "description", pDescription);
    }
    
    public void setVendorName(String pVendorName)
    {
        setChildValue(getDocument().getDocumentElement(), "vendor-name", pVendorName);
    }
    
    public void setSpecVersion(String pSpecVersion)
    {
        setChildValue(getDocument().getDocumentElement(), "spec-version", pSpecVersion);
    }
    
    public void setEISType(String pEISType)
    {
        setChildValue(getDocument().getDocumentElement(), "eis-type", pEISType);
    }
    
    public void setVersion(String pVersion)
    {
        setChildValue(getDocument().getDocumentElement(), "version", pVersion);
    }
    
    public void setLicense(String pDescription, boolean pRequired)
    {
        Element aElem = createElement(getDocument().getDocumentElement(), "license");
        setChildValue(aElem, "description", pDescription);
        // String.valueOf writes true or false.
        setChildValue(aElem, "license-required", String.valueOf(pRequired));        
    }
    
    /**
     * Each value replaces the matching child of mRAElem, and a null argument leaves that child as
     * it was.
     */
    public void setResourceAdapter(String pManagedConnectionFactoryClass, String pConnectionFactoryInterface, String pConnectionFactoryImpl, 
        String pConnectionInterface, String pConnectionImpl, String pTransactionSupport, boolean pAuthSupport)
    {
        setChildValue(mRAElem, "managedconnectionfactory-class", pManagedConnectionFactoryClass);
        setChildValue(mRAElem, "connectionfactory-interface", pConnectionFactoryInterface);
        setChildValue(mRAElem, "connectionfactory-impl-class", pConnectionFactoryImpl);
        setChildValue(mRAElem, "connection-interface", pConnectionInterface);
        setChildValue(mRAElem, "connection-impl-class", pConnectionImpl);
        setChildValue(mRAElem, "transaction-support", pTransactionSupport);
        setChildValue(mRAElem, "reauthentication-support", String.valueOf(pAuthSupport));
    }
        
    public void addRAAuthMechanism(String pDescription, String pType, String pInterface)
    {
        Element aElem = createElement(mRAElem, "authentication-mechanism");
        setChildValue(aElem, "description", pDescription);
        setChildValue(aElem, "authentication-mechanism-type", pType);
        setChildValue(aElem, "credential-interface", pInterface);
    }
    
    public void addRAConfigProperty(String pDescription, String pName, String pType, String pValue)
    {
        Element aElem = createElement(mRAElem, "config-property");
        setChildValue(aElem, "description", pDescription);
        setChildValue(aElem, "config-property-name", pName);
        setChildValue(aElem, "config-property-type", pType);
        setChildValue(aElem, "config-property-value", pValue);
    }
    
    public void addRASecurityPermission(String pDescription, String pPermissionSpec)
    {
        Element aElem = createElement(mRAElem, "security-permission");
        setChildValue(aElem, "description", pDescription);
        setChildValue(aElem, "security-permission-spec", pPermissionSpec);
    }
    
    protected String getDTDName()
    {
        return "connector_1_0.dtd";
    }
    
    /**
     * Kept separate so a subclass can change only the public identifier. It is called from
     * getDocType during base construction, so overrides must return constants.
     */
    protected String getDocTypeLabel()
    {
        return "-//Sun Microsystems, Inc.//DTD Connector 1.0//EN";
    }
    
    protected String[] getDocType()
    {
        return new String[] { 
        	getRootElementName(),
			getDocTypeLabel(), 
			"http://java.sun.com/dtd/connector_1_0.dtd" };
    }
    
    protected String getRootElementName()
    {
        return "connector";
    }
    
    public String getWriterType()
    {
        return "RAR10WRITER";
    }
}
