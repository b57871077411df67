/*
 * Base for one-operand XPath expressions: setRight stores the operand, and execute evaluates it in
 * the given context and hands the result to the subclass's operate. fixupVariables and execute use
 * the operand without a null check, so it must be set first.
 */
package com.syrorio.b2b.xpath.operations;

import com.syrorio.b2b.xml.transform.TransformerException;
import com.syrorio.b2b.xpath.Expression;
import com.syrorio.b2b.xpath.XPathContext;
import com.syrorio.b2b.xpath.objects.XObject;

import java.util.Vector;

public abstract class UnaryOperation extends Expression {
    protected Expression m_right;
    
    public void fixupVariables(final Vector vars, final int globalsSize) {
        this.m_right.fixupVariables(vars, globalsSize);
    }
    
    /**
     * Reports false when no operand is set.
     */
    public boolean canTraverseOutsideSubtree() {
        return this.m_right != null && this.m_right.canTraverseOutsideSubtree();
    }
    
    public void setRight(final Expression r) {
        this.m_right = r;
    }
    
    public XObject execute(final XPathContext xctxt) throws TransformerException {
        return this.operate(this.m_right.execute(xctxt));
    }
    
    public abstract XObject operate(final XObject p0) throws TransformerException;
}
