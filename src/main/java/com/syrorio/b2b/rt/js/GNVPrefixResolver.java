/*
 * Resolves namespace prefixes for XPath, serving Xalan's PrefixResolver and Jaxen's
 * NamespaceContext. The prefix "userfunc" always maps to itself so extension functions resolve; a
 * document with skip-namespaces set maps every other prefix to "*"; a document carrying schema
 * namespace info answers from that; otherwise the prefix is looked up from the context node, and
 * "*" stands for any prefix left unresolved. With no document only the context node and the ignore
 * flag decide.
 */
package com.syrorio.b2b.rt.js;

import org.jaxen.NamespaceContext;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import org.apache.xml.utils.PrefixResolverDefault;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVPrefixResolver extends PrefixResolverDefault implements NamespaceContext
{
    private Node mContextNode;
    private boolean  mbIgnoreNameSpace;
    private GNVXMLDocument mXMLDoc;

    public GNVPrefixResolver(Node contextNode,GNVXMLDocument xmlDoc)
    {
        super(contextNode);
        mbIgnoreNameSpace = false;
        mContextNode = contextNode;
        mXMLDoc = xmlDoc;
    }

    public GNVPrefixResolver(Node contextNode,boolean bIgnoreNS)
    {
        super(contextNode);
        mbIgnoreNameSpace = bIgnoreNS;
        mContextNode = contextNode;
        mXMLDoc = null;
    }
    
    /**
     * Changes the node used by the one-argument lookup and by translateNamespacePrefixToUri.
     */
    public void setContextNode(Node n)
    {
        mContextNode = n;
    }   

    public String getNamespaceForPrefix(String prefix)
    {
        return getNamespaceForPrefix(prefix, mContextNode);
    }

    public String getNamespaceForPrefix(String s, Node node)
    {
        if(s==null)
           return null; 

        if(s.equals("userfunc"))
            return "userfunc";

        if(mXMLDoc!=null && mXMLDoc.getSkipNameSpaces())
           return "*";

        if(mXMLDoc!=null && mXMLDoc.hasSchemaInfoNameSpace()) {
            return mXMLDoc.getSchemaInfoNameSpace(s);
        } else {
            // A prefix not declared in scope of the node returns null here and becomes "*".
            String ns = super.getNamespaceForPrefix(s, node);
            if(ns==null)
               ns = "*";
            return ns;
        }
    }
    
    public String getDefaultNameSpaceURI(Node node)
    {    	
        if(mXMLDoc == null)
        {	
        	// Without a document, the ignore flag gives "*"; otherwise the namespace bound to the
        	// empty prefix is returned.
        	if(mbIgnoreNameSpace)
                return "*";
        	else
        		return getNamespaceForPrefix("",node);
        }	
        if(mXMLDoc.getSkipNameSpaces())
            return "*";
        else
            return mXMLDoc.getDefaultSchemaNameSpace();
    }    

    public String translateNamespacePrefixToUri(String s)
    {
        if(s==null)
           return null;

        if(s.equals("userfunc"))
            return "userfunc";

        if(mXMLDoc!=null && mXMLDoc.getSkipNameSpaces())
           return "*";

        String ns = null;
        
        if(mXMLDoc!=null && mXMLDoc.hasSchemaInfoNameSpace()) {
            ns = mXMLDoc.getSchemaInfoNameSpace(s);
        } else {        
            // Only element context nodes are searched; for a document or attribute context node ns
            // stays null and becomes "*".
            if(mContextNode.getNodeType()==Node.ELEMENT_NODE){
                ns = GNVWSDLSchemaHelper.getURIForPrefix((Element)mContextNode,s);
            }
            if(ns==null)
               ns = "*";
        }
                
        return ns;
    }
}
