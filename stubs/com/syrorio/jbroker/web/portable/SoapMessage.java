// Part of the jBroker Web toolkit stand-in (see ServletSkeleton): one SOAP 1.1 message, read from
// or written to HTTP, as header and body elements plus attachments; as a call it is read with
// InputStream and answered through ResponseHandler, as a reply it is written with OutputStream.
package com.syrorio.jbroker.web.portable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SoapMessage implements ServerRequest, ServerResponse, InputStream, OutputStream, ResponseHandler
{
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    List<Element> mHeaders = new ArrayList<Element>();
    List<Element> mBody = new ArrayList<Element>();
    Map mAttachments = new HashMap();
    private boolean mbFault;
    private String msFaultCode, msFaultString;
    private Element mFaultDetail;
    private int miRead;
    private Document mDoc;

    SoapMessage()
    {
        try
        {
            mDoc = factory().newDocumentBuilder().newDocument();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static DocumentBuilderFactory factory()
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setNamespaceAware(true);
        return f;
    }

    static SoapMessage read(String contentType, java.io.InputStream in) throws Exception
    {
        SoapMessage m = new SoapMessage();
        java.io.InputStream envelope = in;
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/related"))
        {
            MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(in, contentType));
            envelope = parts.getBodyPart(0).getInputStream();
            for (int i = 1; i < parts.getCount(); i++)
            {
                MimeBodyPart part = (MimeBodyPart) parts.getBodyPart(i);
                String id = part.getContentID() == null ? "part" + i : part.getContentID().replaceAll("^<|>$", "");
                m.mAttachments.put(id, new DataHandler(new ByteArrayDataSource(part.getInputStream(), part.getContentType())));
            }
        }
        Element env = factory().newDocumentBuilder().parse(envelope).getDocumentElement();
        if (!"Envelope".equals(env.getLocalName()))
            throw new IOException("the root element is " + env.getNodeName());
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element)
                        ("Header".equals(n.getLocalName()) ? m.mHeaders : m.mBody).add((Element) c);
        return m;
    }

    public Object readObject(Class type) throws IOException
    {
        if (miRead >= mBody.size() || !type.isInstance(mBody.get(miRead)))
            throw new IOException("The call has no parameter " + (miRead + 1) + " of type " + type.getName());
        return mBody.get(miRead++);
    }

    public ServerResponse createReply()
    {
        return new SoapMessage();
    }

    public ServerResponse createExceptionReply()
    {
        SoapMessage m = new SoapMessage();
        m.mbFault = true;
        return m;
    }

    public void writeObject(Object value, String name)
    {
        if (value instanceof Element)
        {
            mBody.add((Element) value);
        }
        else
        {
            Element e = mDoc.createElement(name);
            e.appendChild(mDoc.createTextNode(String.valueOf(value)));
            mBody.add(e);
        }
    }

    public void writeException(Throwable exception, String name)
    {
        Element detail = mDoc.createElement("detail");
        detail.appendChild(mDoc.createElement(name)).appendChild(mDoc.createTextNode(exception.getClass().getName()));
        fault(null, String.valueOf(exception), detail);
    }

    void fault(String code, String string, Element detail)
    {
        mbFault = true;
        msFaultCode = (code == null) ? "SOAP-ENV:Server" : code;
        msFaultString = string;
        mFaultDetail = detail;
    }

    void add(Element[] elements, List<Element> to)
    {
        for (int i = 0; elements != null && i < elements.length; i++)
            if (elements[i] != null)
                to.add(elements[i]);
    }

    void write(HttpServletResponse resp) throws IOException, MessagingException
    {
        Document doc;
        try
        {
            doc = factory().newDocumentBuilder().newDocument();
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
        Element env = (Element) doc.appendChild(doc.createElementNS(SOAP_ENV, "SOAP-ENV:Envelope"));
        if (!mHeaders.isEmpty())
        {
            Element header = (Element) env.appendChild(doc.createElementNS(SOAP_ENV, "SOAP-ENV:Header"));
            for (Element h : mHeaders)
                header.appendChild(doc.importNode(h, true));
        }
        Element body = (Element) env.appendChild(doc.createElementNS(SOAP_ENV, "SOAP-ENV:Body"));
        if (mbFault)
        {
            Element fault = (Element) body.appendChild(doc.createElementNS(SOAP_ENV, "SOAP-ENV:Fault"));
            fault.appendChild(doc.createElement("faultcode")).appendChild(doc.createTextNode(msFaultCode));
            fault.appendChild(doc.createElement("faultstring")).appendChild(doc.createTextNode(String.valueOf(msFaultString)));
            if (mFaultDetail != null)
            {
                Node detail = doc.importNode(mFaultDetail, true);
                if (!"detail".equals(mFaultDetail.getLocalName() == null ? mFaultDetail.getNodeName() : mFaultDetail.getLocalName()))
                    detail = doc.createElement("detail").appendChild(detail).getParentNode();
                fault.appendChild(detail);
            }
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        else
        {
            for (Element b : mBody)
                body.appendChild(doc.importNode(b, true));
        }
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try
        {
            TransformerFactory.newDefaultInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
        if (mAttachments.isEmpty())
        {
            resp.setContentType("text/xml; charset=utf-8");
            resp.getOutputStream().write(xml.toByteArray());
            return;
        }
        MimeMultipart related = new MimeMultipart("related");
        MimeBodyPart root = new MimeBodyPart();
        root.setDataHandler(new DataHandler(new ByteArrayDataSource(xml.toByteArray(), "text/xml; charset=utf-8")));
        related.addBodyPart(root);
        for (Iterator it = mAttachments.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler((DataHandler) e.getValue());
            part.setHeader("Content-Type", ((DataHandler) e.getValue()).getContentType());
            part.setContentID("<" + e.getKey() + ">");
            related.addBodyPart(part);
        }
        resp.setContentType(related.getContentType().replaceAll("\\s+", " "));
        related.writeTo(resp.getOutputStream());
    }
}
