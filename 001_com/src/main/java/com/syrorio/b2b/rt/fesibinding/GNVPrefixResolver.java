/*
 * Resolves namespace prefixes for XPath under Xalan, through PrefixResolverDefault, and under
 * Jaxen, through NamespaceContext. When built with a GNVXMLDocument, its skip-namespaces flag maps
 * every prefix to the wildcard "*", and its schema namespace table overrides the context node's
 * declarations. Prefixes that resolve to nothing become "*" rather than null, and the prefix
 * userfunc always maps to itself.
 */
package com.syrorio.b2b.rt.fesibinding;

import org.jaxen.NamespaceContext;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import org.apache.xml.utils.PrefixResolverDefault;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVPrefixResolver extends PrefixResolverDefault implements NamespaceContext {

	/**
	 * Kept alongside the superclass's context so translateNamespacePrefixToUri can search its
	 * declarations; setContextNode updates both.
	 */
	private Node mContextNode;
        
        private GNVXMLDocument mXMLDoc;
	
	private boolean mbIgnoreNameSpace = false;
	 
    public GNVPrefixResolver(Node xpathExpressionContext, GNVXMLDocument aXMLDoc){
        super(xpathExpressionContext);
        mContextNode = xpathExpressionContext;
		mXMLDoc = aXMLDoc;
	}

   /**
    * Without a document, this flag only affects the default namespace.
    */
   public GNVPrefixResolver(Node xpathExpressionContext, boolean abIgnoreNameSpace) {
	   super(xpathExpressionContext);
	   mContextNode = xpathExpressionContext;
	   mbIgnoreNameSpace = abIgnoreNameSpace;
	   mXMLDoc = null;
    }

    public void setContextNode(Node aNode) {
    	super.setContextNode(aNode);
    	mContextNode = aNode;
    }
    
    public String getNamespaceForPrefix(String prefix, Node namespaceContext) {
        if ((null == prefix))
            return null;
        if (prefix.equals("userfunc"))
	        return "userfunc";
	    if(mXMLDoc != null && mXMLDoc.getSkipNameSpaces())
		    return "*";
	    if(mXMLDoc != null && mXMLDoc.hasSchemaInfoNameSpace()) {
		    return mXMLDoc.getSchemaInfoNameSpace(prefix);
	    } else {
		    String lsURI = super.getNamespaceForPrefix(prefix, namespaceContext);
			if(lsURI == null)
				lsURI = "*";
			return lsURI;
	    }
    }

    /**
     * With a document, its default schema namespace is used; otherwise the empty prefix is looked
     * up on the context.
     */
    public String getDefaultNameSpaceURI(Node context) {
	    if(mXMLDoc == null) {
		    if(mbIgnoreNameSpace)
			    return "*";
		    return getNamespaceForPrefix("", context);	    
	    } else {
		    if(mXMLDoc.getSkipNameSpaces())
			    return "*";
		    return mXMLDoc.getDefaultSchemaNameSpace();
	    }
    }
    
    public String translateNamespacePrefixToUri(String prefix) {
	    String lsURI = null;
	    if ((null == prefix))
		    return null;
	    if (prefix.equals("userfunc"))
	        return "userfunc";
	    if(mXMLDoc != null && mXMLDoc.getSkipNameSpaces())
		    return "*";
	    if(mXMLDoc != null && mXMLDoc.hasSchemaInfoNameSpace()) {
		    lsURI = mXMLDoc.getSchemaInfoNameSpace(prefix);
	    } else {
		    // Only element context nodes are searched for declarations; for any other node the
		    // prefix falls through to "*".
		    if(mContextNode.getNodeType() == Node.ELEMENT_NODE) {
				lsURI = GNVWSDLSchemaHelper.getURIForPrefix((Element)mContextNode,prefix);
			}
			if (lsURI == null) {
				lsURI = "*";
			}
	    }
	    return lsURI;
    }    
}
