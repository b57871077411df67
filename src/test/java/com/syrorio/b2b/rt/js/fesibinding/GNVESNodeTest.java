/*
 * Calls formatNumber directly on a FESI node wrapper with the same patterns the document-action
 * tests pass through scripts. It checks rounding to a whole number and printing of a large value.
 */
package com.syrorio.b2b.rt.js.fesibinding;

import static org.junit.Assert.*;

import FESI.Interpreter.Evaluator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** formatNumber of a node as FESI scripts call it. */
public class GNVESNodeTest
{
    /**
     * Wraps attribute a of a detached element in a GNVESAttribute with a new FESI Evaluator, so
     * formatNumber has a node to be called on.
     */
    static GNVESNode node() throws Exception
    {
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("n");
        e.setAttribute("a", "1");
        return new GNVESAttribute(new Evaluator(), e.getAttributeNode("a"));
    }

    @Test public void formatsAWholeNumberWhenTheFormatHasNoDecimalPoint() throws Exception
    {
        // 1234.567 under a pattern with no decimal point rounds to 1235, which is grouped as
        // 1,235.
        assertEquals("1,235", node().formatNumber("1234.567", "#,##0"));
    }

    @Test public void formatsTensOfMillionsWithoutAnExponent() throws Exception
    {
        // All eight digits are printed with grouping and two zero decimals, not in exponent
        // notation.
        assertEquals("12,345,678.00", node().formatNumber("12345678", "#,##0.00"));
    }
}
