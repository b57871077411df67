/*
 * Edits an ejb-jar 1.1 descriptor. Bean settings, environment entries and security role references
 * go into session or entity entries under enterprise-beans, while security roles, method
 * permissions and container transactions go into assembly-descriptor. Beans are found by their id
 * attribute and are created on first use with id and ejb-name set to the same name. The two
 * container elements are located or created lazily and cached in fields, and element placement
 * follows the ejb-jar DTD through the inherited createElement.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVEJBJar11Writer extends GNVDTDDescriptorWriter
{
    /**
     * Filled on first use by getBeanRoot and getAssemblyRoot, so each writer finds or creates each
     * container only once.
     */
    private Element mBeanRoot;
    private Element mAssemblyRoot;
    
    public GNVEJBJar11Writer(File pDescriptorFile, File pDTDRoot) throws com.syrorio.b2b.rt.GNVException
    {
        super(pDescriptorFile, pDTDRoot);
    }
    
    public void setDescription(String pDesc)
    {
        setChildValue(getDocument().getDocumentElement(), "description", pDesc);
    }
    
    public void setSessionEJBProperty(String pEJBName, String pName, String pValue)
    {
        setEJBProperty(pEJBName, "session", pName, pValue);
    }
    
    public void setEntityEJBProperty(String pEJBName, String pName, String pValue)
    {
        setEJBProperty(pEJBName, "entity", pName, pValue);
    }
    
    private void setEJBProperty(String pEJBName, String pEJBType, String pName, String pValue)
    {
        // Null and empty values are ignored, so an existing child keeps its value.
        if (pValue==null || pValue.equals(""))
            return;
        
        // Matching uses the id attribute only, so an existing bean whose id differs is not found
        // even if its ejb-name matches, and a new entry is created.
        Element aEJBRoot = (Element) getNodeWithChildAttribute(getBeanRoot(), pEJBType, "id", pEJBName);
        if (aEJBRoot!=null)
        {
            setChildValue(aEJBRoot, pName, pValue);
        }
        else
        {
            Element aEJB = createBeanEntry(pEJBName, pEJBType);
            setChildValue(aEJB, pName, pValue);
        }
    }

    public void setSessionEJBEnvProperty(String pEJBName, String pName, String pDesc, String pValue, String pType)
    {
        setEJBEnvProperty(pEJBName, "session", pName, pDesc, pValue, pType);
    }
    
    public void setEntityEJBEnvProperty(String pEJBName, String pName, String pDesc, String pValue, String pType)
    {
        setEJBEnvProperty(pEJBName, "entity", pName, pDesc, pValue, pType);
    }
    
    private void setEJBEnvProperty(String pEJBName, String pEJBType, String pName, String pDesc, String pValue, String pType)
    {
        // Unlike setEJBProperty, only null is skipped here, so an empty string is written.
        if (pValue==null)
            return;
        
        Element aEJB = null;
        Element aEJBEnv = null;
        
        Element aEJBRoot = (Element) getNodeWithChildAttribute(getBeanRoot(), pEJBType, "id", pEJBName);
        if (aEJBRoot!=null)
        {
            aEJB = aEJBRoot;
            // Entries are matched by env-entry-name among the bean's descendants, and on a hit its
            // other fields are overwritten.
            aEJBEnv = (Element) getNodeWithChildValue(aEJB, "env-entry", "env-entry-name", pName);
        }
        else
        {
            aEJB = createBeanEntry(pEJBName, pEJBType);
        }

        if (aEJBEnv==null)
        {
            aEJBEnv = createElement(aEJB, "env-entry");
            setChildValue(aEJBEnv, "env-entry-name", pName);
        }
        
        // A null description or type leaves any existing child untouched, because setChildValue
        // ignores null values.
        setChildValue(aEJBEnv, "description", pDesc);
        setChildValue(aEJBEnv, "env-entry-type", pType);
        setChildValue(aEJBEnv, "env-entry-value", pValue);
    }
    
    public void setSessionEJBSecurityRole(String pEJBName, String pRoleName)
    {
        setEJBSecurityRole(pEJBName, "session", pRoleName);
    }

    private void setEJBSecurityRole(String pEJBName, String pEJBType, String pRoleName)
    {
        Element aEJB = (Element) getNodeWithChildAttribute(getBeanRoot(), pEJBType, "id", pEJBName);
        if (aEJB==null)
        {
            aEJB = createBeanEntry(pEJBName, pEJBType);
        }
        
        // A new security-role-ref, whose role-link names the same role, is added on every call, so
        // repeated calls repeat the reference.
        Element aRef = createElement(aEJB, "security-role-ref");
        setChildValue(aRef, "role-name", pRoleName);
        setChildValue(aRef, "role-link", pRoleName);

        // The assembly-level security-role is created only when no role with that name exists yet.
        Element aRoleElem = (Element) getNodeWithChildValue(getAssemblyRoot(), "security-role", "role-name", pRoleName);
        if (aRoleElem==null)
        {
            aRoleElem = createElement(getAssemblyRoot(), "security-role");
            setChildValue(aRoleElem, "role-name", pRoleName);
        }
        
        // Each call also adds an execute permission for the bean.
        setMethodPermission(pEJBName, pRoleName, "execute");
    }
    
    public void setMethodPermission(String pEJBName, String pRoleName, String pMethodName)
    {
        // Always appends a new method-permission holding one method; no existing permission is
        // reused.
        Element aPermission = createElement(getAssemblyRoot(), "method-permission");
        setChildValue(aPermission, "role-name", pRoleName);
        
        Element aMethod = createElement(aPermission, "method");
        setChildValue(aMethod, "ejb-name", pEJBName);
        setChildValue(aMethod, "method-name", pMethodName);
    }
    
    public void setContainerTransaction(String pEJBName, String pMethodName, String pAttribute)
    {
        Element aTrans = null;
        Element aMethod = null;
        
        // A null attribute adds nothing. pEJBName and pMethodName must be non-null whenever a
        // group with this attribute exists, since equals is called on them.
        if (pAttribute!=null)
        {
            NodeList aList = getAssemblyRoot().getElementsByTagName("container-transaction");
            // The loop does not stop at a match, so when several groups share one attribute the
            // last one is used.
            for (int i=0; i<aList.getLength(); i++)
            {
                Element aEntry = (Element) aList.item(i);
                if (pAttribute.equals(getChildValue(aEntry, "trans-attribute")))
                {
                    aTrans = aEntry;
                }
            }
            
            if (aTrans!=null)
            {
                NodeList aMethodList = aTrans.getElementsByTagName("method");
                for (int j=0; j<aMethodList.getLength(); j++)
                {
                    Element aMethodEntry = (Element) aMethodList.item(j);
                    if (pMethodName.equals(getChildValue(aMethodEntry, "method-name")) &&
                        pEJBName.equals(getChildValue(aMethodEntry, "ejb-name")))
                    {
                        aMethod = aMethodEntry;
                    }
                }
            }
            else
            {
                aTrans = createElement(getAssemblyRoot(), "container-transaction");
                setChildValue(aTrans, "trans-attribute", pAttribute);
            }
            
            // Example: calling with (A, m, Required) twice adds one method entry, and a later (B,
            // m, Required) adds a second method to the same Required group.
            if (aMethod==null)
            {
                aMethod = createElement(aTrans, "method");
                setChildValue(aMethod, "ejb-name", pEJBName);
                setChildValue(aMethod, "method-name", pMethodName);
            }
        }
    }
    
    private Element getBeanRoot()
    {
        // Takes the first enterprise-beans element anywhere under the root, otherwise creates one,
        // and caches the result in mBeanRoot.
        if (mBeanRoot==null)
        {
            NodeList aNodes = getDocument().getDocumentElement().getElementsByTagName("enterprise-beans");
            if (aNodes.getLength()>0)
            {
                mBeanRoot = (Element) aNodes.item(0);
            }
            else
            {
                mBeanRoot = createElement(getDocument().getDocumentElement(), "enterprise-beans");
            }
        }
        return mBeanRoot;
    }
    
    private Element createBeanEntry(String pEJBName, String pType)
    {
        Element aBean = createElement(getBeanRoot(), pType);
        // Both id and ejb-name hold the given name, and later id lookups match on that value.
        aBean.setAttribute("id", pEJBName);
        setChildValue(aBean, "ejb-name", pEJBName);
        return aBean;
    }
    
    private Element getAssemblyRoot()
    {
        if (mAssemblyRoot==null)
        {
            NodeList aNodes = getDocument().getDocumentElement().getElementsByTagName("assembly-descriptor");
            if (aNodes.getLength()>0)
            {
                mAssemblyRoot = (Element) aNodes.item(0);
            }
            else
            {
                mAssemblyRoot = createElement(getDocument().getDocumentElement(), "assembly-descriptor");
            }
        }
        return mAssemblyRoot;
    }
    
    protected String getDTDName()
    {
        return "ejb-jar_1_1.dtd";
    }
    
    public String getRootElementName()
    {
        return "ejb-jar";
    }

    protected String[] getDocType()
    {
        return new String[] { 
        	"ejb-jar",
			"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN", 
			"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd" };
    }

    public String getWriterType()
    {
        return "EJBWRITER";
    }

}
