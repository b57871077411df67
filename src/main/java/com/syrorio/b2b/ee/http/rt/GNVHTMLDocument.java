/*
 * XML document that keeps the HTTP component it belongs to and an optionally attached HTTP result.
 * Replacing the DOM through setDocument also clears the properties of the JS HTML document held by
 * the result's script processor, so that script-side state starts fresh for the new content. When
 * the result, the processor or the JS document is absent, the clearing is skipped.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Document;

public class GNVHTMLDocument extends GNVXMLDocument
{
    public GNVHTMLDocument(GNVXObjectFactory factory, GNVHttpComponent component)
    {
        super(factory);
        mComponent = component;
    }

    public GNVHTMLDocument(GNVXObjectFactory factory, String docName, String docid, GNVHttpComponent component)
    {
        super(factory, docName, docid);
        mComponent = component;
    }

    public GNVHttpComponent getComponent()
    {
        return mComponent;
    }

    public GNVHttpResult getHttpResult()
    {
        return mHttpResult;
    }

    public void setHttpResult(GNVHttpResult value)
    {
        mHttpResult = value;
    }

    public void setDocument(Document value)
    {
        // The base document is replaced before the script-side properties are cleared.
        super.setDocument(value);
        if(getHttpResult() != null && getHttpResult().getScriptProcessor() != null && getHttpResult().getScriptProcessor().getJSHTMLDocument() != null)
            getHttpResult().getScriptProcessor().getJSHTMLDocument().clearProperties();
    }

    private GNVHttpComponent mComponent;
    /**
     * Stays null until setHttpResult is called, and while it is null setDocument does no clearing.
     */
    private GNVHttpResult mHttpResult;
}
