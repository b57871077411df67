/*
 * XPath type whose BaseXPath is always built with the shared DocumentNavigator instance; callers
 * give only the expression text.
 */
package com.syrorio.b2b.jaxen.jdom;

import com.syrorio.b2b.jaxen.BaseXPath;
import com.syrorio.b2b.jaxen.JaxenException;

public class JDOMXPath extends BaseXPath
{
    public JDOMXPath(String xpathExpr) throws JaxenException
    {
        super(xpathExpr, DocumentNavigator.getInstance());
    }
}
