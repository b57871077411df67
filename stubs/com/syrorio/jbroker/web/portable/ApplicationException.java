// Stand-in for the SOAP fault exception of the jBroker Web toolkit
// (com.syrorio.jbroker.web.portable.ApplicationException): the fault code, string and detail.
package com.syrorio.jbroker.web.portable;

import org.w3c.dom.Element;

public class ApplicationException extends Exception
{
    private String msFaultCode;
    private String msFaultString;
    private Element mDetail;

    public ApplicationException(String asFaultCode, String asFaultString, Element aDetail)
    {
        super(asFaultCode + ": " + asFaultString);
        msFaultCode = asFaultCode;
        msFaultString = asFaultString;
        mDetail = aDetail;
    }

    /** A fault with the detail element and fault string; the code is the server's when none is given. */
    public ApplicationException(Element aDetail, String asFaultString, String asFaultCode)
    {
        this(asFaultCode, asFaultString, aDetail);
    }

    public String getFaultCode() { return msFaultCode; }

    public String getFaultString() { return msFaultString; }

    public Element getDetail() { return mDetail; }
}
