// Stand-in for the servlet base of the jBroker Web toolkit's SOAP skeletons
// (com.syrorio.jbroker.web.portable.ServletSkeleton). A POST carries a SOAP 1.1 envelope, alone
// or as the root part of a multipart/related message with attachments; the skeleton hands it to
// _invoke and writes the reply (with its attachments) or the SOAP fault. A GET answers the WSDL
// kept in the property "xmlrpc.wsdl".
package com.syrorio.jbroker.web.portable;

import com.syrorio.jbroker.web.QName;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ServletSkeleton extends HttpServlet
{
    private QName mPortType;
    private Map mProperties = new HashMap();

    protected ServletSkeleton()
    {
    }

    protected ServletSkeleton(QName portType)
    {
        mPortType = portType;
    }

    public void _setProperty(String name, Object value)
    {
        mProperties.put(name, value);
    }

    Map properties()
    {
        return mProperties;
    }

    public abstract ServerResponse _invoke(ServerRequest in) throws IOException;

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        Object wsdl = mProperties.get("xmlrpc.wsdl");
        if (wsdl == null)
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No WSDL for " + mPortType);
            return;
        }
        resp.setContentType("text/xml; charset=utf-8");
        resp.getOutputStream().write(wsdl.toString().getBytes("UTF-8"));
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        SoapMessage call;
        try
        {
            call = SoapMessage.read(req.getContentType(), req.getInputStream());
        }
        catch (Exception e)
        {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not a SOAP message: " + e.getMessage());
            return;
        }
        try
        {
            ((SoapMessage) _invoke(call)).write(resp);
        }
        catch (MessagingException e)
        {
            throw new ServletException(e);
        }
    }
}
