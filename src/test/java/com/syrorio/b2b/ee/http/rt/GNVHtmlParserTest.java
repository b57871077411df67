/*
 * Builds each HTML page inline, passes it to GNVHtmlFormHelper.getFormsInfo with a page URL and a
 * null third argument, and reads the resulting GNVHtmlFormInfo objects. param indexes a form's
 * getParams vector, which includes fields that are not submitted. tidy sets up a Tidy instance the
 * same way for both pages, changing only the frameset flag, and parses UTF-8 bytes into a DOM.
 */
package com.syrorio.b2b.ee.http.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.http.rt.tidy.Tidy;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The forms and fields the HTML parser finds in a page (GNVHtmlFormHelper.getFormsInfo): what
 * the form attributes default to, which fields are submitted, and how fields of the same name are
 * told apart; and the document the Tidy parser makes of a page.
 */
public class GNVHtmlParserTest {

    static GNVHtmlFormParam param(GNVHtmlFormInfo form, int i) {
        return (GNVHtmlFormParam) form.getParams().elementAt(i);
    }

    @Test
    public void formsTakeDefaultsFromPageAndBase() throws Exception {
        // The page mixes several cases: an input outside any form, a form before base, form tags
        // inside a script string and inside a comment, upper-case tags with single-quoted
        // attributes, and a form after base.
        GNVHtmlFormInfo[] forms = GNVHtmlFormHelper.getFormsInfo(
                "<HTML><body><input name=outside>"
                + "<form name=\"a\"><input name=q></form>"
                + "<base href=\"http://127.0.0.1/shop/\" target=\"main\">"
                + "<script>var s = '<form name=\"fake\">';</script><!-- <form name=\"hidden\"> -->"
                + "<FORM NAME='b' ACTION='cart?x=1&amp;y=2' METHOD=post ENCTYPE=\"multipart/form-data\" TARGET=_blank>"
                + "<input type=text name=t value=\"a &lt;b&gt; &#65;\"></FORM>"
                + "<form action=\"/find\" method=\"put\"></form></body></HTML>",
                "http://127.0.0.1/app/page.html?id=3", null);
        // Only three forms are found: the tags inside the script string and the comment are not
        // counted.
        assertEquals(3, forms.length);
        // getName is positional ("form[1]"), while getFormName keeps the name attribute.
        assertEquals("form[1]", forms[0].getName());
        assertEquals("a", forms[0].getFormName());
        // With no action, the page URL without its "?id=3" query becomes the action. Method,
        // target and encoding fall back to GET, _self and url-encoded.
        assertEquals("http://127.0.0.1/app/page.html", forms[0].getAction());
        assertEquals("GET", forms[0].getMethod());
        assertEquals("_self", forms[0].getTarget());
        assertEquals("application/x-www-form-urlencoded", forms[0].getEncoding());
        assertEquals(1, forms[0].getParams().size());

        assertEquals("b", forms[1].getFormName());
        // The relative action resolves against the base href, and &amp; in it is decoded to &.
        assertEquals("http://127.0.0.1/shop/cart?x=1&y=2", forms[1].getAction());
        assertEquals("POST", forms[1].getMethod());
        assertEquals("_blank", forms[1].getTarget());
        assertEquals("multipart/form-data", forms[1].getEncoding());
        // Entities in the value are decoded: &lt; and &gt; become angle brackets and &#65; becomes
        // A.
        assertEquals("a <b> A", param(forms[1], 0).msHtmlValue);

        // The absolute path /find keeps only the base's host. Method put is not kept, and GET is
        // used instead. The missing target takes the base's "main".
        assertEquals("http://127.0.0.1/find", forms[2].getAction());
        assertEquals("GET", forms[2].getMethod());
        assertEquals("main", forms[2].getTarget());
    }

    @Test
    public void fieldsAreSubmittedByNameAndRepeatedNamesGetIndexes() throws Exception {
        GNVHtmlFormInfo[] forms = GNVHtmlFormHelper.getFormsInfo(
                "<form><input type=radio name=c value=1><input type=radio name=c value=2 checked><input type=radio name=c value=3>"
                + "<input type=image name=go><input type=reset name=r><input type=button name=b><input value=unnamed>"
                + "<select name=s multiple><option>x</select><textarea name=note></textarea><input type=checkbox name=k /></form>"
                + "<form><input name=c></form>",
                "http://127.0.0.1/", null);
        GNVHtmlFormInfo f = forms[0];
        Vector submit = f.getParamsForSubmit();
        String names = "";
        for (int i = 0; i < submit.size(); i++)
            names += ((GNVHtmlFormParam) submit.elementAt(i)).getName() + " ";
        // The radio group c is submitted once, and the image go as go.x and go.y. The reset, the
        // button and the unnamed input are left out.
        assertEquals("c go.x go.y s note k ", names);
        // The nine params are c, go.x, go.y, r, b, the unnamed input, s, note and k.
        assertEquals(9, f.getParams().size());

        // Looking up "C" finds field c, so lookup ignores case. The length of 3 counts its three
        // radios.
        GNVHtmlFormParam radio = f.getParam("C");
        assertEquals(3, radio.getLength());
        // the name comes back in the second form: the first field switches to indexes
        assertTrue(radio.getUseIndexes());
        assertEquals("HTMLScreenDoc.XPath(\"/descendant::input[@name='c' and @checked][position() >= 1 and position() <= 3]/@value\")",
                radio.getValue());
        GNVHtmlFormParam second = forms[1].getParam("c");
        // This is the fourth input named c on the page, so its position is [4]. With no type it is
        // text, and its default is the empty literal ''.
        assertEquals("[4]", second.getPositionExpression());
        assertEquals("text", second.getType());
        assertEquals("''", second.getDefaultValue());

        assertEquals("HTMLScreenDoc.XPath(\"//input[@name='go' and @checked]/@x\")", f.getParam("go.x").getValue());
        assertEquals("<select>", f.getParam("s").getType());
        // Index 5 is the unnamed input, after c, go.x, go.y, r and b. It is matched by having no
        // name and type text.
        assertEquals("descendant::input[not(@name) and @type='text']", param(f, 5).getXPathExpression());
        // The checkbox default evaluates to 'on' when k is checked and to null otherwise, so an
        // unchecked box sends nothing.
        assertEquals("HTMLScreenDoc.XPath(\"boolean(//input[@name='k' and @checked])\") ? 'on' : null", f.getParam("k").getDefaultValue());
    }

    static Document tidy(String page, boolean frameset) throws Exception {
        Tidy tidy = new Tidy();
        tidy.setCharEncoding(3);
        tidy.setCreateIDAttr(true);
        tidy.setExpectFrameset(frameset);
        // The page is encoded as UTF-8 bytes here and read back through the encoding chosen by
        // setCharEncoding.
        return tidy.parseDOM(new ByteArrayInputStream(page.getBytes("UTF-8")), null);
    }

    @Test
    public void tidyKeepsFramesetAfterContentAndFindsElementsById() throws Exception {
        Document doc = tidy("<html><head><title>T</title></head><p>Loading</p>"
                + "<frameset cols=\"50%,50%\"><frame src=a.html name=left><frame src=b.html name=right></frameset></html>", true);
        // When a frameset is expected, the frameset keeps both frames and the p content before it
        // is dropped.
        assertEquals(2, doc.getElementsByTagName("frame").getLength());
        assertEquals(0, doc.getElementsByTagName("p").getLength());

        // This page has no html or head element and leaves its second p unclosed. The document
        // element is still html, and x is found by id.
        doc = tidy("<body><p id=\"x\">a &amp; b<p>c</body>", false);
        assertEquals("a & b", doc.getElementById("x").getFirstChild().getNodeValue());
        assertEquals("html", doc.getDocumentElement().getTagName());
    }
}
