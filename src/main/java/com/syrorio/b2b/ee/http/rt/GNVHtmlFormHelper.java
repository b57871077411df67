/*
 * Static helpers for HTML forms: resolving URLs against a base, collecting DOM nodes by name,
 * parsing page source into form descriptions and building XPath expression strings. getFormsInfo
 * drives the HTML parser with a form-parser callback and copies the collected forms into an array.
 * setupFormsInfo stores that array on an HTTP result and then repeats for each of its frames.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.ee.http.rt.webwindow.parser.HTMLParser;
import com.syrorio.b2b.ee.http.rt.webwindow.parser.HTMLTags;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVHtmlFormHelper
{

    /**
     * Resolves url against baseURL when a non-empty base is given, and otherwise parses url on its
     * own; for example, a relative "c.html" replaces the last path segment of the base. On any
     * failure the input url is returned unchanged.
     */
    public static String getAbsoluteURL(String baseURL, String url)
    {
        URL absoluteUrl = null;
        String ret = url;
        try
        {
            if(baseURL != null && baseURL.length() > 0)
            {
                URL baseUrl = new URL(baseURL);
                absoluteUrl = new URL(baseUrl, url);
            } else
            {
                absoluteUrl = new URL(url);
            }
            ret = absoluteUrl.toString();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
        catch(Throwable x) { }
        return ret;
    }

    /**
     * Appends every direct child whose name equals elementName, with a case-sensitive comparison.
     * Only when none match does it recurse into each child. Matches therefore come from the
     * shallowest matching level on each branch, and nodes below a matching level are not searched.
     */
    public static void getChildNodes(Node node, String elementName, Vector nodes)
    {
        NodeList children = node.getChildNodes();
        int nLen = children.getLength();
        if(nLen > 0)
        {
            boolean found = false;
            for(int i = 0; i < nLen; i++)
            {
                Node tmpNode = children.item(i);
                if(tmpNode.getNodeName() == null || !tmpNode.getNodeName().equals(elementName))
                    continue;
                nodes.addElement(tmpNode);
                found = true;
            }

            // descend only when no direct child matched
            if(!found)
            {
                for(int i = 0; i < nLen; i++)
                    getChildNodes(children.item(i), elementName, nodes);

            }
        }
    }

    /**
     * Parses HTMLSource with a new parser whose callback collects forms with URLs relative to
     * baseUrl. An IOException from parsing gives an empty array.
     */
    public static GNVHtmlFormInfo[] getFormsInfo(String HTMLSource, String baseUrl, GNVHttpComponent httpComponent)
    {
        HTMLParser hparser = new HTMLParser();
        GNVHtmlFormParser formParser = new GNVHtmlFormParser(baseUrl, httpComponent, hparser);
        hparser.setCallback(formParser);
        hparser.setTagGenerator(new HTMLTags());
        try
        {
            hparser.parse(new StringReader(HTMLSource));
            hparser.setCallback(null);
            Vector formsInfo = formParser.getForms();
            GNVHtmlFormInfo ret[] = new GNVHtmlFormInfo[formsInfo.size()];
            for(int i = 0; i < formsInfo.size(); i++)
                ret[i] = (GNVHtmlFormInfo)formsInfo.elementAt(i);

            return ret;
        }
        catch(IOException e)
        {
            return new GNVHtmlFormInfo[0];
        }
    }

    /**
     * Each result is parsed with its own data and base URL, then its frames are handled
     * recursively, depth-first.
     */
    public static void setupFormsInfo(GNVHttpResult httpResult)
    {
        httpResult.setFormInfo(getFormsInfo(httpResult.getDataString(), httpResult.getBaseURL(), httpResult.getHttpComponent()));
        for(int i = 0; i < httpResult.getFrames().length; i++)
            setupFormsInfo(httpResult.getFrames()[i]);

    }

    /**
     * Returns an escaped double quote when sXPath contains an apostrophe and an apostrophe
     * otherwise, so the chosen quote never clashes with the text it wraps.
     */
    public static String getQuoteForLiteral(String sXPath)
    {
        if(sXPath.indexOf("'") >= 0)
            return "\\\"";
        else
            return "'";
    }

    public static String getXPathForAction(String sFormIndex)
    {
        StringBuffer xpath = new StringBuffer();
        xpath.append("HTMLScreenDoc");
        xpath.append(".XPath(\"/descendant::");
        xpath.append(sFormIndex);
        xpath.append("/@action\")");
        return xpath.toString();
    }
}
