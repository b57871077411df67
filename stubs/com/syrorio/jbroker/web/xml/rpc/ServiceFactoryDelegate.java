// Stand-in for the JAX-RPC service factory of the jBroker Web toolkit
// (com.syrorio.jbroker.web.xml.rpc.ServiceFactoryDelegate). Its dynamic calls send the DOM element
// parameters in a SOAP 1.1 envelope by HTTP POST and return the elements of the response body;
// DataHandler parameters (Stub.ATTACHMENTS gives their MIME types) travel as MIME parts of a
// multipart/related message, referred to from the body by their Content-ID;
// a SOAP fault comes back as a RemoteException whose detail is an ApplicationException.
package com.syrorio.jbroker.web.xml.rpc;

import com.syrorio.jbroker.web.portable.ApplicationException;
import com.syrorio.jbroker.web.portable.Stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.rpc.handler.HandlerRegistry;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceFactoryDelegate extends ServiceFactory
{
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Both createService forms ignore the WSDL location. As a result, getWSDLDocumentLocation
     * gives null, and getPorts and getCalls give nothing. A JAX-RPC service built from a WSDL
     * document instead describes its ports and preconfigured calls from that document.
     */
    public Service createService(URL wsdl, QName serviceName) { return new DynamicService(serviceName); }
    public Service createService(QName serviceName) { return new DynamicService(serviceName); }
    /**
     * Loading a service by its interface always throws a ServiceException in this stub. JAX-RPC's
     * ServiceFactory instead returns an instance of the generated service implementation for that
     * interface.
     */
    public Service loadService(Class serviceInterface) throws ServiceException { throw new ServiceException("Only dynamic calls are supported"); }
    public Service loadService(URL wsdl, Class serviceInterface, Properties props) throws ServiceException { throw new ServiceException("Only dynamic calls are supported"); }
    public Service loadService(URL wsdl, QName serviceName, Properties props) { return new DynamicService(serviceName); }

    static class DynamicService implements Service
    {
        private QName mName;
        DynamicService(QName name) { mName = name; }
        /**
         * Both getPort forms always throw a ServiceException in this stub. A JAX-RPC Service
         * instead returns a stub or dynamic proxy for the service endpoint interface.
         */
        public java.rmi.Remote getPort(QName port, Class c) throws ServiceException { throw new ServiceException("Only dynamic calls are supported"); }
        public java.rmi.Remote getPort(Class c) throws ServiceException { throw new ServiceException("Only dynamic calls are supported"); }
        public Call[] getCalls(QName port) { return new Call[0]; }
        public Call createCall(QName port) { DynamicCall c = new DynamicCall(); c.setPortTypeName(port); return c; }
        public Call createCall(QName port, QName op) { Call c = createCall(port); c.setOperationName(op); return c; }
        public Call createCall(QName port, String op) { return createCall(port, new QName(op)); }
        public Call createCall() { return new DynamicCall(); }
        public QName getServiceName() { return mName; }
        public Iterator getPorts() { return new ArrayList().iterator(); }
        public URL getWSDLDocumentLocation() { return null; }
        public TypeMappingRegistry getTypeMappingRegistry() { throw new UnsupportedOperationException(); }
        public HandlerRegistry getHandlerRegistry() { throw new UnsupportedOperationException(); }
    }

    static class DynamicCall implements Call
    {
        private QName mOperation, mPortType, mReturnType;
        private String msEndpoint;
        private List mNames = new ArrayList(), mModes = new ArrayList(), mTypes = new ArrayList();
        private Map mProperties = new HashMap();
        private List mOutValues = new ArrayList();

        public boolean isParameterAndReturnSpecRequired(QName op) { return true; }
        public void addParameter(String name, QName xmlType, ParameterMode mode) { addParameter(name, xmlType, Object.class, mode); }
        public void addParameter(String name, QName xmlType, Class javaType, ParameterMode mode) { mNames.add(name); mTypes.add(xmlType); mModes.add(mode); }
        public QName getParameterTypeByName(String name) { int i = mNames.indexOf(name); return i < 0 ? null : (QName) mTypes.get(i); }
        public void setReturnType(QName type) { mReturnType = type; }
        public void setReturnType(QName type, Class javaType) { mReturnType = type; }
        public QName getReturnType() { return mReturnType; }
        public void removeAllParameters() { mNames.clear(); mTypes.clear(); mModes.clear(); }
        public QName getOperationName() { return mOperation; }
        public void setOperationName(QName op) { mOperation = op; }
        public QName getPortTypeName() { return mPortType; }
        public void setPortTypeName(QName port) { mPortType = port; }
        public void setTargetEndpointAddress(String address) { msEndpoint = address; }
        public String getTargetEndpointAddress() { return msEndpoint; }
        public void setProperty(String name, Object value) { mProperties.put(name, value); }
        public Object getProperty(String name) { return mProperties.get(name); }
        public void removeProperty(String name) { mProperties.remove(name); }
        public Iterator getPropertyNames() { return mProperties.keySet().iterator(); }
        public Map getOutputParams() { Map m = new HashMap(); for (int i = 0; i < mOutValues.size(); i++) m.put("out" + i, mOutValues.get(i)); return m; }
        public List getOutputValues() { return mOutValues; }
        public Object invoke(QName op, Object[] params) throws RemoteException { setOperationName(op); return invoke(params); }
        public void invokeOneWay(Object[] params) { try { invoke(params); } catch (RemoteException ex) { } }

        public Object invoke(Object[] params) throws RemoteException
        {
            try
            {
                Document lEnv = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
                lEnv.appendChild(lEnv.createElementNS(SOAP_ENV, "soapenv:Envelope"));
                Element lHeader = lEnv.createElementNS(SOAP_ENV, "soapenv:Header");
                Element lBody = lEnv.createElementNS(SOAP_ENV, "soapenv:Body");
                lEnv.getDocumentElement().appendChild(lHeader);
                lEnv.getDocumentElement().appendChild(lBody);
                boolean lbRPC = "rpc".equals(mProperties.get("javax.xml.rpc.soap.operation.style"));
                Element lBodyParent = lBody;
                if (lbRPC)
                {
                    lBodyParent = lEnv.createElementNS(mOperation.getNamespaceURI(), "op:" + mOperation.getLocalPart());
                    Object lEncStyle = mProperties.get("javax.xml.rpc.encodingstyle.namespace.uri");
                    if (lEncStyle != null)
                        lBodyParent.setAttributeNS(SOAP_ENV, "soapenv:encodingStyle", lEncStyle.toString());
                    lBody.appendChild(lBodyParent);
                }
                boolean[] lHeaders = (boolean[]) mProperties.get(Stub.HEADERS);
                String[] lMimeTypes = (String[]) mProperties.get(Stub.ATTACHMENTS);
                MimeMultipart lParts = null;
                int liParam = 0;
                for (int i = 0; i < mNames.size() && liParam < params.length; i++)
                {
                    if (mModes.get(i) == ParameterMode.OUT)
                        continue;
                    Object lValue = params[liParam++];
                    Node lNode;
                    if (lValue instanceof DataHandler)
                    {
                        DataHandler lData = (DataHandler) lValue;
                        String lsName = (lData.getName() != null) ? lData.getName() : (String) mNames.get(i);
                        String lsType = (lMimeTypes != null && i < lMimeTypes.length && lMimeTypes[i] != null) ? lMimeTypes[i] : lData.getContentType();
                        if (lParts == null)
                            lParts = new MimeMultipart("related");
                        lParts.addBodyPart(mimePart(lData, lsType, lsName));
                        lNode = lEnv.createElementNS(null, lsName);
                        ((Element) lNode).setAttribute("href", "cid:" + lsName);
                    }
                    else
                        lNode = (lValue instanceof Element) ? lEnv.importNode((Element) lValue, true)
                                                             : lEnv.createTextNode(String.valueOf(lValue));
                    if (lHeaders != null && i < lHeaders.length && lHeaders[i])
                        lHeader.appendChild(lNode);
                    else if (lbRPC && !(lNode instanceof Element && mNames.get(i).equals(lNode.getLocalName())))
                        lBodyParent.appendChild(lEnv.createElement((String) mNames.get(i))).appendChild(lNode);
                    else
                        lBodyParent.appendChild(lNode);
                }
                return readResponse(post(lEnv, lParts), lbRPC);
            }
            catch (RemoteException ex)
            {
                throw ex;
            }
            catch (Exception ex)
            {
                throw new RemoteException("SOAP call to " + msEndpoint + " failed", ex);
            }
        }

        // A MIME part sent as it is (binary), named by its Content-ID.
        private static MimeBodyPart mimePart(DataHandler aData, String asType, String asId) throws Exception
        {
            MimeBodyPart lPart = new MimeBodyPart();
            lPart.setDataHandler(aData);
            lPart.setHeader("Content-Type", asType);
            lPart.setHeader("Content-Transfer-Encoding", "binary");
            lPart.setContentID("<" + asId + ">");
            return lPart;
        }

        // Posts the envelope, as the root part of a multipart/related message when there are attachments.
        private InputStream post(Document aEnv, MimeMultipart aParts) throws Exception
        {
            Transformer lT = TransformerFactory.newDefaultInstance().newTransformer();
            lT.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream lBody = new ByteArrayOutputStream();
            lT.transform(new DOMSource(aEnv), new StreamResult(lBody));
            String lsType = "text/xml; charset=utf-8";
            if (aParts != null)
            {
                aParts.addBodyPart(mimePart(new DataHandler(new ByteArrayDataSource(lBody.toByteArray(), lsType)), lsType, "soap-envelope"), 0);
                ContentType lType = new ContentType(aParts.getContentType());
                lType.setParameter("type", "text/xml");
                lType.setParameter("start", "<soap-envelope>");
                lsType = MimeUtility.unfold(lType.toString());
                lBody = new ByteArrayOutputStream();
                aParts.writeTo(lBody);
            }
            HttpURLConnection lConn = (HttpURLConnection) new URL(msEndpoint).openConnection();
            lConn.setDoOutput(true);
            lConn.setRequestMethod("POST");
            lConn.setRequestProperty("Content-Type", lsType);
            Object lAction = mProperties.get("javax.xml.rpc.soap.http.soapaction.uri");
            lConn.setRequestProperty("SOAPAction", "\"" + (lAction == null ? "" : lAction) + "\"");
            Object lUser = mProperties.get("javax.xml.rpc.security.auth.username");
            if (lUser != null)
            {
                String lsCred = lUser + ":" + mProperties.get("javax.xml.rpc.security.auth.password");
                lConn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(lsCred.getBytes("UTF-8")));
            }
            Map lHttpHeaders = (mProperties.get("wssdk.http.headers") instanceof Map) ? (Map) mProperties.get("wssdk.http.headers") : null;
            if (lHttpHeaders != null)
                for (Iterator it = lHttpHeaders.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry e = (Map.Entry) it.next();
                    lConn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            OutputStream lOut = lConn.getOutputStream();
            lBody.writeTo(lOut);
            lOut.close();
            int liStatus = lConn.getResponseCode();
            InputStream lIn = (liStatus >= 400) ? lConn.getErrorStream() : lConn.getInputStream();
            if (lIn == null)
                throw new RemoteException("HTTP " + liStatus + " from " + msEndpoint);
            ByteArrayOutputStream lBuf = new ByteArrayOutputStream();
            lIn.transferTo(lBuf);
            lIn.close();
            return new java.io.ByteArrayInputStream(lBuf.toByteArray());
        }

        private Object readResponse(InputStream aIn, boolean abRPC) throws Exception
        {
            DocumentBuilderFactory lDBF = DocumentBuilderFactory.newDefaultInstance();
            lDBF.setNamespaceAware(true);
            Document lDoc = lDBF.newDocumentBuilder().parse(aIn);
            Element lBody = firstChild(lDoc.getDocumentElement(), "Body");
            if (lBody == null)
                throw new RemoteException("No SOAP body in the response of " + msEndpoint);
            Element lFault = firstChild(lBody, "Fault");
            if (lFault != null)
            {
                Element lCode = firstChild(lFault, "faultcode"), lString = firstChild(lFault, "faultstring");
                throw new RemoteException("SOAP fault", new ApplicationException(
                    lCode == null ? null : lCode.getTextContent(), lString == null ? null : lString.getTextContent(),
                    firstChild(lFault, "detail")));
            }
            mOutValues = new ArrayList();
            Element lParent = abRPC ? firstChild(lBody, null) : lBody;
            for (Node n = (lParent == null) ? null : lParent.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    mOutValues.add(n);
            return mOutValues.isEmpty() ? null : mOutValues.get(0);
        }

        // The first child element with the local name, or the first child element at all.
        private static Element firstChild(Element aParent, String asLocalName)
        {
            NodeList lList = aParent.getChildNodes();
            for (int i = 0; i < lList.getLength(); i++)
                if (lList.item(i) instanceof Element && (asLocalName == null || asLocalName.equals(lList.item(i).getLocalName())))
                    return (Element) lList.item(i);
            return null;
        }
    }
}
