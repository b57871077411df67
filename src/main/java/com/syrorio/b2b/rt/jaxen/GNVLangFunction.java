package com.syrorio.b2b.rt.jaxen;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;
import org.jaxen.function.ext.LocaleFunctionSupport;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * a registered xpath extension function
 */
public class GNVLangFunction extends LocaleFunctionSupport
{
	
	/**
	 * @see org.jaxen.Function#call(Context,List)
	 */
    public Object call( Context context, List args )
            throws FunctionCallException
    {
		String reqLang = null;
		String nodeLang = null;
		// The result is false unless a lang attribute is found and matches.
		Boolean langOK = Boolean.FALSE;		// default value
		
		// get language requested
		if (args != null && args.size() > 0) {
			reqLang = args.get(0).toString();
		}

		if (reqLang != null) {
			// get selected node from context
			List nodes = context.getNodeSet();
			if (nodes != null && nodes.size() > 0) {
				Object node = nodes.get(0);
				if (node instanceof Node) {
					// get the language the node is written in from the dom
					Node nodeElement = (Node) node;
					// Walks up from the context node to the nearest ancestor element with a
					// non-empty lang attribute; attributes named xml:lang are not read here.
					while (nodeElement != null) {
						if (nodeElement instanceof Element) {
							String lang = ((Element) nodeElement).getAttribute("lang");
							if (lang != null && lang.length() > 0) {
								nodeLang = lang;
								break;
							}
						}
						nodeElement = nodeElement.getParentNode();
					}
				}
			}
		}

		// check language of node against requested language
		if (reqLang != null && nodeLang != null &&
			nodeLang.toLowerCase().startsWith(reqLang.toLowerCase())) {
			langOK = Boolean.TRUE;
		}

        return langOK;
    }

}
