/*
 * Each test builds a fresh RtProject in the JUnit temporary folder and declares one service whose
 * action list does one kind of document work. It then runs that service on an input document and
 * searches the output text for the expected markup. Most tests feed ORDER, and where the output
 * may be indented they pass it through flat first.
 */
package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Actions that transform or shape documents: XSL, XForms, XPath through Jaxen and Xalan, namespaces, code tables. */
public class GNVDocumentActionsTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three items with quantities 2, 3 and 4, two of them in category a. The expected numbers
     * below come from this: the sum is 9, and the second category-a item has quantity 4.
     */
    static final String ORDER = "<order><name>Ann</name><state>UT</state><item><cat>a</cat><q>2</q></item><item><cat>b</cat><q>3</q></item>"
        + "<item><cat>a</cat><q>4</q></item></order>";

    /**
     * Removes whitespace between adjacent tags, so an indented "<a>\n  <b>" compares equal to the
     * compact "<a><b>" used in assertions. Whitespace inside text content is kept.
     */
    static String flat(String xml) { return xml.replaceAll(">\\s+<", "><"); }

    @Test public void transformsWithAStyleSheetResource() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // The template turns the order root into a summary element. Its who attribute takes the
        // name through an attribute value template, and its text is the sum of all item
        // quantities.
        p.write("xsl/Summary.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/order\"><summary who=\"{name}\"><xsl:value-of select=\"sum(item/q)\"/></summary></xsl:template></xsl:stylesheet>");
        p.service("Xsl", "", list(action("xslprocessaction", "<XSLACTION><XINPUTDOCNAME>Input</XINPUTDOCNAME><XSLURLType>Resource</XSLURLType>"
            + "<XSLResName>Summary</XSLResName><XOUTPUTDOCNAME>Output</XOUTPUTDOCNAME></XSLACTION>")));
        // Ann comes from the name element, and 2 + 3 + 4 gives 9.
        assertTrue(p.run("Xsl", ORDER).contains("<summary who=\"Ann\">9</summary>"));
    }

    @Test public void rendersAnXFormFromItsInstance() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // The source context is Input at its root and the target is a page element in Output. The
        // form passed below carries its own instance data.
        p.service("Form", "", list(action("xformprocessaction", "<XFORM><XFORMSOURCE><XFORMTYPE>0</XFORMTYPE><XFORMCONTEXT>Input</XFORMCONTEXT>"
            + "<XFORMEXPR>.</XFORMEXPR></XFORMSOURCE><XFORMTARGET><XFORMTYPE>0</XFORMTYPE><XFORMCONTEXT>Output</XFORMCONTEXT>"
            + "<XFORMEXPR>page</XFORMEXPR></XFORMTARGET></XFORM>")));
        String form = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:xf=\"http://www.w3.org/2002/xforms\"><head><xf:model><xf:instance>"
            + "<order xmlns=\"\"><name>Ann</name></order></xf:instance></xf:model></head><body><xf:input ref=\"/order/name\"><xf:label>Name</xf:label></xf:input></body></html>";
        String out = p.run("Form", form);
        // The input bound to /order/name must show its label and take Ann from the instance, while
        // the instance itself must not be copied into the output.
        assertTrue(out, out.contains("<label>Name</label>") && out.contains("value=\"Ann\""));
        assertFalse(out, out.contains("instance"));
    }

    @Test public void evaluatesXPathWithJaxenAndXalan() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // Picks the second category-a item (quantities 2 and 4, so 4) and the sum of all
        // quantities (9), joined by a slash.
        String expr = "Input.XPath('/order/item[cat=\"a\"][2]/q') + '/' + Input.XPath('sum(/order/item/q)')";
        // The same expression is mapped before and after Input is switched to the xalan processor,
        // so both processors must give 4/9.
        p.service("XPath", "", list(map(expr, "r/jaxen") + function("Input.setXPathProcessor('xalan')") + map(expr, "r/xalan")));
        String out = flat(p.run("XPath", ORDER));
        assertTrue(out, out.contains("<jaxen>4/9</jaxen><xalan>4/9</xalan>"));
    }

    @Test public void mapsANodeIntoAnAttributeAsItsText() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // Mapping an element onto an @value step is expected to write the element's text, not its
        // markup, into the attribute.
        p.service("Attr", "", list(map("Input.XPath('/order/name')", "page/input/@value")));
        String out = p.run("Attr", ORDER);
        assertTrue(out, out.contains("<input value=\"Ann\""));
    }

    @Test public void formatsPercentsAndDecimalPlaces() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // Expected: 0.5 under the percent pattern gives 50.00%, and 5.1 padded to two places gives
        // 5.10.
        p.service("Fmt", "", list(map("Input.formatNumber('0.5', '0.00%') + ' ' + Input.formatNumber('5.1', '0.00')", "r/n")));
        String out = p.run("Fmt", ORDER);
        assertTrue(out, out.contains("<n>50.00% 5.10</n>"));
    }

    @Test public void formatsAWholeNumberWhenTheFormatHasNoDecimalPoint() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // With no decimal point in the pattern the fraction is rounded away, so 1234.567 becomes
        // 1,235, grouped by thousands.
        p.service("Fmt", "", list(map("Input.formatNumber('1234.567', '#,##0')", "r/n")));
        String out = p.run("Fmt", ORDER);
        assertTrue(out, out.contains("<n>1,235</n>"));
    }

    @Test public void formatsTensOfMillionsWithoutAnExponent() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // Eight integer digits must print in full, with grouping and two zero decimals, rather
        // than in exponent form such as 1.2345678E7.
        p.service("Fmt", "", list(map("Input.formatNumber('12345678', '#,##0.00')", "r/n")));
        String out = p.run("Fmt", ORDER);
        assertTrue(out, out.contains("<n>12,345,678.00</n>"));
    }

    @Test public void setsADocumentFromANodeList() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // The node list of all three items becomes Output's value. The first item must appear as
        // its own element with its children intact.
        p.service("Set", "", list(function("Output.setValue(Input.XPath('/order/item'))")));
        String out = flat(p.run("Set", ORDER));
        assertTrue(out, out.contains("<item><cat>a</cat><q>2</q></item>"));
    }

    @Test public void declaresNamespacesAndMapsThroughCodeTables() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // A code table map resource that sends UT to Utah and has unknown as its default value.
        p.write("codetablemap/States.xml", "<XOBJECT><TYPE>codetablemap</TYPE><NAME>States</NAME><XRESOURCE><RESOURCE_PATH>codetablemap/States.xml</RESOURCE_PATH>"
            + "<INFOCODETABLEMAP><CODETABLEIN>Abbrev</CODETABLEIN><CODETABLEOUT>Names</CODETABLEOUT><CODEDEFAULTTYPE>1</CODEDEFAULTTYPE>"
            + "<CODEDEFAULTVALUE>unknown</CODEDEFAULTVALUE><CODEMAP><CODEIN>UT</CODEIN><CODEOUT>Utah</CODEOUT></CODEMAP></INFOCODETABLEMAP></XRESOURCE></XOBJECT>");
        String codeMap = "<XCODEMAP><XPUBLICMAP>States</XPUBLICMAP></XCODEMAP>";
        // The namespace action comes first in the list, so prefix p, bound to urn:p, is declared
        // on Output's p:order root before the two maps create paths with it. Both maps look their
        // input up in the States table.
        p.service("Ns", "", list(action("createNSDecl", "<XML_SCHEMA_NS><XMLNS_CREATE_OUTPUT_NS>true</XMLNS_CREATE_OUTPUT_NS>"
                + "<XMLNS_ROOT_ELEM>p:order</XMLNS_ROOT_ELEM><XMLNS_DOC_NAME>Output</XMLNS_DOC_NAME><XMLNS_ELEM>p</XMLNS_ELEM><XMLNS_URI>urn:p</XMLNS_URI></XML_SCHEMA_NS>")
            + action("mapaction", "<XMAP><XMAPINPUT>Input.XPath('/order/state')</XMAPINPUT><XMAPOUTPUT>Output.createXPath('p:order/p:state')</XMAPOUTPUT>" + codeMap + "</XMAP>")
            + action("mapaction", "<XMAP><XMAPINPUT>'ZZ'</XMAPINPUT><XMAPOUTPUT>Output.createXPath('p:order/p:other')</XMAPOUTPUT>" + codeMap + "</XMAP>")));
        String out = flat(p.run("Ns", ORDER));
        // UT is in the table and becomes Utah. ZZ is not, so the default unknown is written. Both
        // values land under the one declared root.
        assertTrue(out, out.contains("<p:order xmlns:p=\"urn:p\"><p:state>Utah</p:state><p:other>unknown</p:other></p:order>"));
    }
}
