/*
 * Builds a SOAP 1.1 request for one WSDL operation, posts it over HTTP and parses the reply into a
 * GNVSoapMessage. getSOAPEnvelope stores the caller's body entries, then getSOAPRequestMessage and
 * getSOAPBody wrap them in an envelope whose body shape depends on the binding style. For RPC
 * style, the first element in the Body is then rebuilt under an "m:" prefixed namespace through
 * the resolver. The WSDL resource and the resolver are created on first use and cached in fields,
 * so later changes to the resource or operation name do not reach them. postRequest sends the
 * finished string, can guard the body read with a timer watchdog, and checks content type, status
 * and parse result.
 */
package com.syrorio.b2b.rt.soap;

import com.syrorio.b2b.ee.httpclient.GNVHttpConnectionTimoutWatchdog;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSoapHrefResolver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.rt.util.ByteBufferInputStream;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVSoapRequest 
{
	private GNVActionComponent mComponent = null;
	private String msResourceName = null;
	private GNVWSDLResource mWSDLResource = null;
	private GNVWSDLSoapHrefResolver mResolver = null;
	private String msOperationName = null;
	/**
	 * Compared against RPC_STYLE_BINDING (0) and DOC_STYLE_BINDING (1), so the default is RPC; any
	 * other value gives a Body with no entries and skips the namespace rewrite.
	 */
	private int miBindingStyle = 0;
	private String msTargetNamespace = null;
	private String msInputNamespace = null;
	/**
	 * Written by getSOAPEnvelope and read by getSOAPBody while the same call builds the envelope.
	 */
	private String msBodyEntries = null;
	public  static final int RPC_STYLE_BINDING = 0;
	public  static final int DOC_STYLE_BINDING = 1;

	public GNVSoapRequest(GNVActionComponent aComponent, String asResourceName, String asOperationName, int aiBindingStyle, String asTargetNamespace, String asInputNamespace)
	{
		mComponent = aComponent;
		msResourceName = asResourceName;
		msOperationName = asOperationName;
		miBindingStyle = aiBindingStyle;
		msTargetNamespace = asTargetNamespace;
		msInputNamespace = asInputNamespace;
	}

	/**
	 * Posts to the path and query of lURL (URL.getFile) on an already open connection and returns
	 * the parsed reply; a SOAP fault that arrives with an error status is returned rather than
	 * thrown.
	 */
	public GNVSoapMessage postRequest(HTTPConnection lConnection, URL lURL, String lsSoapEnv) throws GNVException
	{
		GNVSoapMessage lSoapMessage = null;
		try
		{
			IGNVXObjectStoreDriver lDriver = ((GNVBase)getComponent()).getGNVXObjectFactory().getXObjectStoreDriver();

			IGNVParser parser = GNVXMLFactory.createParser(lDriver);
			HTTPResponse resp = lConnection.Post(lURL.getFile(), lsSoapEnv);
			int lHTTPStatus = resp.getStatusCode();
			String lsRetType = resp.getHeader("Content-Type");
			String lsContLength = resp.getHeader("Content-Length");

			byte[] buff = null;
			// A zero timeout means the body is read with no watchdog.
			if (lConnection.getTimeout() == 0)
			{
				buff = resp.getData();
			}
			else
			{
				// The watchdog gets the connection and is scheduled after the timeout in
				// milliseconds; the finally block cancels it whether the read succeeds or fails.
				Timer lTimer = HTTPConnection.getTimer();
				TimerTask lTask = new GNVHttpConnectionTimoutWatchdog(lConnection);

				lTimer.schedule(lTask, lConnection.getTimeout());

				boolean lbInterrupted = false;

				try
				{			
					buff = resp.getData();
				}
				catch (IOException e)                     
				{
					buff = null;
					if (e instanceof InterruptedIOException)
					{
						lbInterrupted = true;                            
					}
				}			
				finally
				{
					lTask.cancel();           
				}	
		
				// For example, Content-Length 500 with only 320 bytes read counts as a timeout;
				// with a 30000 ms timeout the error reports 30 seconds.
				if ((buff == null || lbInterrupted) || ( lsContLength != null && lsContLength.length() > 0 && Integer.parseInt(lsContLength) > buff.length))
				{
					// No data, an interrupted read or fewer bytes than the
					// content-length header announced: the read timed out.
					throw new GNVException("rt007013", new Object[] { resp.getEffectiveURI().toString(), new Integer(lConnection.getTimeout()/1000) } );
				}
			}
		 	// Decoded with the platform default charset; this string is only used for logging.
		 	String lResp = new String(buff);
      		// Fails when there is no Content-Type, or when the type is not text/xml and the status
      		// is outside 200–299; a 500 with text/xml passes so a fault can be parsed.
      		if (lsRetType==null || (!lsRetType.startsWith("text/xml") && (lHTTPStatus < 200 || lHTTPStatus >= 300)))
      		{
			    throw new GNVException("rt007001", new Object[]{lURL.getPath(), Integer.toString(lHTTPStatus), resp.getReasonLine()});
      		}
			
      		if(((GNVXObject)getComponent()).getConfigDoc().getLogLevel()<=3)
				System.out.println("Soap Response: " + lResp);
      		
       		// The raw bytes, not lResp, go to the parser, so the XML's own encoding declaration
       		// applies.
       		InputStream lStream = new ByteBufferInputStream(buff);
      		Document lRespDoc = parser.parseXML(lStream, null);
      		if (lRespDoc == null)
      		{
      			throw new GNVException("rt007001", new Object[]{lURL.getPath(), Integer.toString(lHTTPStatus), resp.getReasonLine()});
      		}
    
      		lSoapMessage = new GNVSoapMessage(lRespDoc);
    	  	// A non-fault reply with status 300 or above is an error; statuses below 200 are not
    	  	// rejected here.
    	  	if(!lSoapMessage.hasFault() && lHTTPStatus > 299 )
    	  	{
			    throw new GNVException("rt007001", new Object[]{lURL.getPath(), Integer.toString(lHTTPStatus), resp.getReasonLine()});
      		}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new GNVException("rt007005", e);
		}
		catch (ModuleException moduleException)
		{
			moduleException.printStackTrace();
			throw new GNVException("rt007005", moduleException);
		}
      	return(lSoapMessage);
	}
	
	/**
	 * For document style, the built envelope is returned as is; for RPC style, it is parsed,
	 * rewritten and serialized again.
	 */
	public String getSOAPEnvelope(String asBodyEntries) throws GNVException
	{
		msBodyEntries = asBodyEntries;

		String lsSoapEnv = "";

		IGNVXObjectStoreDriver lDriver = null;

		lDriver = ((GNVBase)getComponent()).getGNVXObjectFactory().getXObjectStoreDriver();
		IGNVParser parser = GNVXMLFactory.createParser(lDriver);
		lsSoapEnv = getSOAPRequestMessage();

		//Only do this for RPC bindings
		if (miBindingStyle == GNVSoapRequest.RPC_STYLE_BINDING)
		{
			//Change the soap message to add namespace definitions
			CharArrayReader lcr = new CharArrayReader(lsSoapEnv.toCharArray());
			Document lSoapReq = parser.parseXML(lcr);
	
			Element lBody = (Element)GNVXMLDocument.findLocalDescendentNode(lSoapReq.getDocumentElement(), "Body");
			NodeList lnList = lBody.getChildNodes();
			// Only the first element child of Body is rewritten because of the break; whitespace
			// and other non-element nodes are skipped.
			for (int i=0; i < lnList.getLength(); i++)
			{
				if (lnList.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				try
				{
					Element lChildElem = (Element)lnList.item(i);
					getResolver().createTypesForRPC(lChildElem, lChildElem, lBody, msTargetNamespace, 1, true);
					// Prefers the input namespace and falls back to the target namespace when it
					// is null or empty.
					String lsNamespace = msInputNamespace;
					if(lsNamespace == null || lsNamespace.equals("") )
						lsNamespace = msTargetNamespace;
					// For example, <getQuote xmlns='S'> becomes <m:getQuote xmlns:m='N'> with the
					// same content; removing xmlns drops the default namespace that getSOAPBody
					// put on the wrapper.
					Element lNewElement = GNVXMLFactory.createElement(lChildElem.getOwnerDocument(),lsNamespace,"m:"+GNVXMLFactory.getLocalName(lChildElem));
					lNewElement.setAttribute("xmlns:m",lsNamespace);
					getResolver().copyElement(lNewElement, lChildElem);
					lNewElement.removeAttribute("xmlns");
					lBody.replaceChild(lNewElement, lChildElem);
				}
				catch(GNVException eex)
				{
					eex.printStackTrace();
					throw eex;
				}
				break;
			}//for
			try
			{
				// Any serialization failure is wrapped as rt007005.
				lsSoapEnv = GXSServiceFactory.convertNodeToString(lSoapReq.getDocumentElement()); 
				if(((GNVXObject)getComponent()).getConfigDoc().getLogLevel()<=3)
					System.out.println("Soap Request: " + lsSoapEnv);
				return(lsSoapEnv);
			}
			catch (Exception ex)
			{
				throw new GNVException("rt007005", ex);
			}       
		}
		else if(((GNVXObject)getComponent()).getConfigDoc().getLogLevel()<=3)
			System.out.println("Soap Request: " + lsSoapEnv);
		return(lsSoapEnv);
	}
	
	/**
	 * Declares the fixed SOAP-ENC, SOAP-ENV, xsd and xsi prefixes, then the types and tns
	 * prefixes, around the body from getSOAPBody; values are concatenated into the markup without
	 * escaping.
	 */
	private String getSOAPRequestMessage() throws GNVException
	{
		StringBuffer lBuf = new StringBuffer();

		////////////////////////////////////////////////////////////////////
		// Set up the SOAP encoding namespace environment.
		////////////////////////////////////////////////////////////////////
		lBuf.append("<SOAP-ENV:Envelope");
		lBuf.append(" xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/'");
		lBuf.append(" xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'");
		lBuf.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema'");
		lBuf.append(" xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'");

		//The types namespace is only added for RPC bindings with a schema target namespace.
		if (miBindingStyle == GNVSoapRequest.RPC_STYLE_BINDING)
		{
			// The types prefix is declared only for RPC style and only when the resolver reports a
			// non-empty schema target namespace.
			String lsSchemaTargetNS = getResolver().getSchemaTargetNS();
			if (lsSchemaTargetNS!=null && !"".equals(lsSchemaTargetNS))
				lBuf.append(" xmlns:types='" + lsSchemaTargetNS + "'");
		}
		lBuf.append(" xmlns:tns='" + msTargetNamespace + "'");
		lBuf.append(">\n");

		lBuf.append(getSOAPBody());

		lBuf.append("</SOAP-ENV:Envelope>\n");

		return lBuf.toString();
	}

	private String getSOAPBody() throws GNVException
	{
		StringBuffer lBuf = new StringBuffer();

		String lsNamespace = msInputNamespace;
		if (lsNamespace == null || lsNamespace.equals(""))
			lsNamespace = msTargetNamespace;
	
		lBuf.append("   <SOAP-ENV:Body ");
		lBuf.append(" SOAP-ENV:encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'>\n");

		//Wrap the body entries according to the binding style
		if (miBindingStyle == GNVSoapRequest.DOC_STYLE_BINDING)
		{
			lBuf.append(msBodyEntries);
		}
		else if (miBindingStyle == GNVSoapRequest.RPC_STYLE_BINDING)
		{
			lBuf.append("        <" + msOperationName + " xmlns='" + getResolver().getSchemaTargetNS() + "'>\n");
			lBuf.append(msBodyEntries);
			lBuf.append( "        </" + msOperationName + ">\n");	
		}
		lBuf.append("   </SOAP-ENV:Body>\n");
		return lBuf.toString();
	}

	/**
	 * Built once from the WSDL document and the operation name current at the first call.
	 */
	private GNVWSDLSoapHrefResolver getResolver() throws GNVException
	{
		if(mResolver == null)
			mResolver = new GNVWSDLSoapHrefResolver(getComponent().getGNVXObjectFactory(), getWSDLDoc(), msOperationName,true);
		return(mResolver);
	}

	/**
	 * The WSDL resource is looked up by type "wsdl" and the resource name once, then cached; its
	 * document is fetched again on each call.
	 */
	private Document getWSDLDoc() throws GNVException
	{
		if (mWSDLResource == null)
		{
			GNVXObjectFactory gnvxObjectFactory = ((GNVBase)getComponent()).getGNVXObjectFactory();
			mWSDLResource = (GNVWSDLResource)gnvxObjectFactory.createXObjectByName("wsdl", msResourceName); //$NON-NLS-1$
		}
		return mWSDLResource.getXMLDocument().getDocument();
	}

	public GNVActionComponent getComponent()
	{
		return mComponent;
	}

	public String getResourceName()
	{
		return msResourceName;
	}

	public void setResourceName(String asResourceName)
	{
		msResourceName = asResourceName;
	}

	public String getOperationName()
	{
		return msOperationName;
	}

	public void setOperationName(String asOperationName)
	{
		msOperationName = asOperationName;
	}

	public int getBindingStyle()
	{
		return miBindingStyle;
	}

	public void setBindingStyle(int aiBindingStyle)
	{
		miBindingStyle = aiBindingStyle;
	}

	public String getTargetNamespace()
	{
		return msTargetNamespace;
	}

	public void setTargetNamespace(String asTargetNamespace)
	{
		msTargetNamespace = asTargetNamespace;
	}

	public String getInputNamespace()
	{
		return msInputNamespace;
	}

	public void setInputNamespace(String asNamespace)
	{
		msInputNamespace = asNamespace;
	}

}
