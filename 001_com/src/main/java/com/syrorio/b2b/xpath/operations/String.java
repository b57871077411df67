/*
 * A unary XPath operation whose result is the operand's value converted through its own xstr
 * method, cast to XString.
 */
package com.syrorio.b2b.xpath.operations;

import com.syrorio.b2b.xml.transform.TransformerException;
import com.syrorio.b2b.xpath.objects.XObject;
import com.syrorio.b2b.xpath.objects.XString;

public class String extends UnaryOperation {
    public XObject operate(final XObject right) throws TransformerException {
        return (XString) right.xstr();
    }
}
