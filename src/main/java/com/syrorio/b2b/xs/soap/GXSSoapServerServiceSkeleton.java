/*
 * Receives a SOAP request, reads its body as a DOM element, runs a named service on it and writes
 * the resulting element back as the reply. _invoke decodes the request and calls execute, which
 * serializes the element to a string, hands it to a GXSServiceComponentBean of type NORMAL under
 * the name from the subclass's getServiceName, and parses the output string back into a DOM. Any
 * failure becomes an exception reply.
 */
package com.syrorio.b2b.xs.soap;

import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;

import java.io.IOException;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Servlet skeleton to be used by the actual servlet GXSSoapServer.
 *
 */
public abstract class GXSSoapServerServiceSkeleton extends com.syrorio.jbroker.web.portable.ServletSkeleton
	implements com.syrorio.b2b.xs.soap.IGXSSoapServer
{
	private static final com.syrorio.jbroker.web.QName _portType =
	new com.syrorio.jbroker.web.QName("http://www.soap.xs.b2b.syrorio.com", "IGXSSoapServer");

	public GXSSoapServerServiceSkeleton()
	{
		super(GXSSoapServerServiceSkeleton._portType);
		_setProperty("xmlrpc.schema.uri", "http://www.w3.org/1999/XMLSchema");
	}

	public com.syrorio.jbroker.web.portable.ServerResponse _invoke(com.syrorio.jbroker.web.portable.ServerRequest in) throws IOException
	{
		com.syrorio.jbroker.web.portable.ServerResponse out = null;
		try
		{
			// The Element class is resolved on first use and kept in elementClass, so later
			// requests skip the reflective lookup.
			Object lobj = ((com.syrorio.jbroker.web.portable.InputStream) in).readObject(elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass);
			org.w3c.dom.Element lInput = (org.w3c.dom.Element) lobj;
			org.w3c.dom.Element result = this.execute(lInput);
			// The reply is created only after execute returns, so on failure the catch below
			// builds an exception reply instead.
			out = ((com.syrorio.jbroker.web.portable.ResponseHandler) in).createReply();
			((com.syrorio.jbroker.web.portable.OutputStream) out).writeObject(result, "result");
		}
		catch (Throwable ex)
		{
			System.out.println("@@@ Exception: " + ex + " @@@");
			ex.printStackTrace();
			out = ((com.syrorio.jbroker.web.portable.ResponseHandler) in).createExceptionReply();
			out.writeException(ex, "exception");
		}
		return out;
	}

	/**
	 * GXSSoapServer returns the value read from its init parameter.
	 */
	public abstract String getServiceName();

	public org.w3c.dom.Element execute(org.w3c.dom.Element aInputDoc) throws RemoteException
	{
        org.w3c.dom.Element lRetElem = null;
        try{
            GXSServiceComponentBean lService = new GXSServiceComponentBean();
            lService.setServiceName(getServiceName());
            lService.setServiceType("NORMAL");

            String lsInputDoc = GXSServiceFactory.convertNodeToString(aInputDoc);
            lService.setInputXMLDoc(lsInputDoc);

            lService.execute();

            String lsOut = lService.getOutputXMLDoc();

            // A service output that is not well-formed XML fails here and is reported through the
            // RemoteException below.
            Document lDoc = GXSServiceFactory.convertStringToDOM(lsOut);
            lRetElem = lDoc.getDocumentElement();
            return lRetElem;
        }catch(Throwable th){
            System.out.println("### Exception: "+ th + " ###");
            throw new RemoteException("Unable to execute component: " + th, th);
        }
    }
    
	/* cached class lookup of org.w3c.dom.Element */
	static Class elementClass;
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The checked exception becomes an Error, which _invoke's Throwable catch still turns
			// into an exception reply.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
