/*
 * Unwraps a SOAP request. The parent reads the raw body as one string, which is parsed into a DOM
 * and checked to be an Envelope whose first child element is a Body. Services with an rpc binding
 * first get hrefs substituted and namespaces normalized. Namespace prefixes declared on the Body
 * or Envelope are then stripped from the body's elements, and each element directly inside the
 * Body is serialized to its own string. Checked failures keep their own message keys, and any
 * other exception is wrapped as xs005601.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.rt.wsdl.GNVWSDLSoapHrefResolver;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GXSInputFromSoapContent extends GXSInputFromHttpContent{

  private IGXSServiceRunner mRunner;

  public GXSInputFromSoapContent(IGXSServiceRunner runner) {
    mRunner = runner;
  }

	public String[] processMultipleRequests(HttpServletRequest request)
		throws GXSConversionException {
        try {
		    String[] tmp = super.processMultipleRequests(request);

    		// At log level 3 or below, each raw request string is echoed to standard output.
    		if ((GXSBaseFactory.getConfig().getLogLevel() <= 3)) {
                for (int i = 0; i < tmp.length; i++) {
		    		System.out.println("Soap Request (" + i + "): " + tmp[i]);
                }
            }

    		org.w3c.dom.Document doc = GXSServiceFactory.convertStringToDOM(tmp[0]);
    		Node root = doc.getDocumentElement();
            if (root == null) throw new GXSConversionException(new GXSMessage("xs005602"));
    		String rootName = root.getNodeName();     		
            Element rootEl;
			// Only the end of the name is checked, ignoring case, so both Envelope and
			// soapenv:Envelope pass.
			if (!rootName.toLowerCase().endsWith("envelope")) {
				throw new GXSConversionException(new GXSMessage("xs005603", new Object []{rootName}));
			} 
    		// Only the first element child is taken, so a Header placed before the Body fails the
    		// body check below with xs005605.
    		rootEl = getChildElement(root);
			if (rootEl == null) {
				throw new GXSConversionException(new GXSMessage("xs005604"));
			} 
    		rootName = rootEl.getNodeName();
			if (!rootName.toLowerCase().endsWith("body")) {
				throw new GXSConversionException(new GXSMessage("xs005605", new Object []{rootName}));
			} 
    		NodeList childNodes = rootEl.getChildNodes();
    		java.util.Vector realBodyNodes = new java.util.Vector();
    		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			    realBodyNodes.addElement(childNodes.item(i));
    		}

            for (int i = 0; i < realBodyNodes.size(); i++) {
                Element el = (Element)realBodyNodes.elementAt(i);
				NodeList nl = el.getChildNodes();
				java.util.Vector v = new java.util.Vector();
				for (int q = 0; q < nl.getLength(); q++) {
					if (nl.item(q).getNodeType() == Node.ELEMENT_NODE)
		    			v.addElement(nl.item(q));
				}
				if ("rpc".equals(mRunner.getServiceProperty("soap_bind_type"))) {                
					// If the SOAP service is of type 'rpc', then we need 
                    // to substitute all href's and remove any non-standard 
                    // namespaces
                    for (int x = 0; x < v.size(); x++) {
						// Hrefs in each child element are resolved against the Body. el is
						// converted to the default namespace once for every child, and is not
						// converted at all when it has no child elements.
						GNVWSDLSoapHrefResolver.substituteHrefs(rootEl, (Element)v.elementAt(x));
						el = GNVWSDLSoapHrefResolver.convertToDefaultNS(el);
					}
				}
            }

            // The Body's child elements are read again after the rpc processing; if there are
            // none, the result is xs005606.
            Element [] finalelis = getChildElements(rootEl);

            if (finalelis == null) {
		  throw new GXSConversionException(new GXSMessage("xs005606"));
		}

            removeOrphanedNSRefs(finalelis);

            String [] finaltmp = new String[finalelis.length];
            for (int i = 0; i < finalelis.length; i++) {
                finaltmp[i] = GXSServiceFactory.convertNodeToString(finalelis[i]);
            }

			return finaltmp;
		} catch (GXSConversionException e) {
    		throw e;
    	} catch (Exception e) {
	  GXSMessage msg = new GXSMessage("xs005601", new Object []{e});
	  throw new GXSConversionException(msg);
    	}
	}

    /**
     * Returns the first element child, skipping text and comments, or null when there is none.
     */
    private static Element getChildElement(Node node) {
        Element needed = null;
        NodeList tmplist = node.getChildNodes();
        for (int i = 0; tmplist != null && i < tmplist.getLength(); i++) {
            Node tmpnode = tmplist.item(i);
            if (Node.ELEMENT_NODE == tmpnode.getNodeType()) {
                needed = (Element)tmpnode;
                break;
            }
        }
        return needed;
    }

    /**
     * Returns null rather than an empty array when the node has no element children.
     */
    private static Element [] getChildElements(Node node) {
        List alis = new java.util.Vector();
        NodeList tmplist = node.getChildNodes();
        for (int i = 0; tmplist != null && i < tmplist.getLength(); i++) {
            Node tmpnode = tmplist.item(i);
            if (Node.ELEMENT_NODE == tmpnode.getNodeType()) {
                alis.add(tmpnode);
            }
        }
        Element [] retarr = null;
        if (alis.size() > 0) {
            retarr = (Element [])alis.toArray(new Element [alis.size()]);
        }
        return retarr;
    }

    /**
     * Each collected prefix is removed, in turn, from the subtree of every body element.
     */
    private void removeOrphanedNSRefs(Element [] parents) {
        if (parents == null) return;
        Enumeration nsEnum = getNSList(parents);
        while (nsEnum != null && nsEnum.hasMoreElements()) {
            String node = (String)nsEnum.nextElement();
            for (int i = 0; i < parents.length; i++) {
                removeOrphanedNSRefs(parents[i], node);
            }
        }
    }

    /**
     * Strips uses of one namespace prefix from a subtree. An element whose name carries the prefix
     * is detached from its parent. Otherwise, attributes with the prefix are removed before the
     * method recurses into the children. An element that redeclares the prefix through
     * xmlns:prefix stops the descent, because inside it the prefix may name a different namespace.
     */
    private void removeOrphanedNSRefs(Node node, String nsname) {
        if (node == null || nsname == null) return;
        String nsname2 = nsname + ":";
          //also check if node has 'xmlns:' before
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            String atrval =
                ((Element)node).getAttribute("xmlns:" + nsname);
            if (atrval != null && atrval.length() > 0) {
                // we don't change anything of children since the overridden
                // namespace is used inside
                return;
            }
        }

        if (node.getNodeName().startsWith(nsname2)) {

            //simply delete the whole node
            Node parent = node.getParentNode();
            if (parent != null) {
                parent.removeChild(node);
            }
        } else {
            //remove it from attributes too
            NamedNodeMap attrs =  node.getAttributes();
            for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
                String atrname = attrs.item(i).getNodeName();
                if (atrname.startsWith(nsname2)) {
                    attrs.removeNamedItem(atrname);
                    // removeNamedItem shifts the later attributes down by one, so the index steps
                    // back to avoid skipping an attribute.
                    i--;
                }
            }

            //now check every child
            NodeList list = node.getChildNodes();
            // Children are walked from last to first, so that detaching one does not shift the
            // ones still to be visited.
            for (int i = (list == null) ? -1 : list.getLength() - 1; i >= 0; i--) {
                removeOrphanedNSRefs(list.item(i), nsname);
            }
        }
    }

    /**
     * Collects the prefixes declared by xmlns: attributes on the parent of the first body element
     * and on every element ancestor above it; for xmlns:soapenv, the entry is soapenv. A prefix
     * declared at several levels appears more than once.
     */
    private Enumeration getNSList(Element [] elis) {
        Vector retlis = new Vector();
        if (elis.length > 0) {
            Node parent = elis[0].getParentNode();

            while (parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {
                if (parent.getAttributes().getLength() > 0) {
                    NamedNodeMap nnmap = parent.getAttributes();
                    for (int i = 0; nnmap != null && i < nnmap.getLength(); i++) {
                        Node tmpnode = nnmap.item(i);
                        String nodename = tmpnode.getNodeName();
                        if (nodename.startsWith("xmlns:")) {
                            retlis.addElement(tmpnode.getNodeName().substring(
                                6));
                        }
                    }
                }
                parent = parent.getParentNode();
            }

        }
        return retlis.elements();
    }
}
