package com.syrorio.b2b.xs;

import org.w3c.dom.Document;

/**
 * Transforms a document with an XSL stylesheet into text.
 */
public interface IGXSXSLProcessor
{
    /**
     * Transforms input with the stylesheet.
     */
    public String process(Document input, Document stylesheet) throws GXSException;
}
