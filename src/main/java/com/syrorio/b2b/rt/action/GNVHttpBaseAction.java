/*
 * Base for actions that send HTTP requests through a named connection resource. The static
 * setupHTTPConnection overloads resolve that resource and configure the component's HTTPConnection
 * with NTLM or Digest credentials, a timeout, a client certificate and server certificate
 * validation. The instance overloads then apply the action's own timeout on top. getParameterPairs
 * turns configured parameter expressions into request headers, placing any Authorization header
 * first and a Content-type header last. fitsSearchCriteria also lets the action match a search on
 * its connection name.
 */
package com.syrorio.b2b.rt.action;

import HTTPClient.AuthorizationInfo;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;
import com.syrorio.b2b.ee.httpclient.SSLSetupParams;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVURLStreamLogin;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class GNVHttpBaseAction extends GNVDefaultAction {
  /**
   * Action-level timeout in seconds; values of 0 or below leave the timeout taken from the
   * connection resource.
   */
  private int miTimeout;

  public GNVHttpBaseAction(String sName, GNVActionComponent component) {
    super(sName, component);
  }

  public GNVHttpBaseAction(String sName, GNVDefaultAction rhs) {
    super(sName, rhs);
  }

  public GNVHttpBaseAction(String sName, GNVActionComponent component,
                           Element element) {
    super(sName, component, element);
  }

  public abstract String getConnectionName();
  public abstract void setConnectionName(String sName);


  public HTTPConnection setupHTTPConnection(URL url) throws MalformedURLException, ProtocolNotSuppException {
     HTTPConnection httpConn =
          setupHTTPConnection(url, getComponent(), getConnectionName());
     if (miTimeout > 0 && httpConn != null) {
        // Converts seconds to milliseconds; for example, 30 becomes 30000.
        httpConn.setTimeout(miTimeout * 1000); //need in millisec
     }
     return httpConn;
  }

  public HTTPConnection setupHTTPConnection(String urlString) throws MalformedURLException, ProtocolNotSuppException {
    return setupHTTPConnection(new URL(urlString));
  }

  /**
   * Returns null when the component is null or the named connection can't be created. A
   * GNVRuntimeException, including rt007603 for NTLM when SSLSetupParams disallows it, is
   * rethrown; any other exception is printed and null is returned. Callers therefore need to check
   * for null.
   */
  public static HTTPConnection setupHTTPConnection(URL url,
                                                   GNVActionComponent component,
                                                   String sConnectionName) throws
      MalformedURLException, ProtocolNotSuppException {

    GNVConnectionComponent connComponent = null;
    HTTPConnection sHttpConnection = null;
    try {
      if (component != null) {
        connComponent = (GNVConnectionComponent) component.
            getGNVXObjectFactory().createXObjectByName("connection",
            sConnectionName);
      }

      if (connComponent != null) {
        if("HTTP NTLM Authentication".equals(connComponent.getConnectionType()) && !SSLSetupParams.allowNTLM()) {
          throw new GNVRuntimeException("rt007603");
        }
        sHttpConnection =
            setupHTTPConnection(url, component, connComponent);
      }

    }
    catch(GNVRuntimeException t){
        throw t;    //re-throw runtime exceptions unchanged
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return sHttpConnection;
  }

  public static HTTPConnection setupHTTPConnection(URL url,
                                                   GNVActionComponent component,
                                                   GNVConnectionComponent connComponent) throws
      MalformedURLException, ProtocolNotSuppException {

    // The connection object comes from the component for this URL, and this method configures it
    // in place before returning it.
    HTTPConnection sHttpConnection = component.getHttpConnection(url);
    sHttpConnection.setAllowUserInteraction(false);

    String sConnectionType = "";

    try {
      if(connComponent != null){
        sConnectionType = connComponent.getConnectionType();
      }

      // A missing connection type is treated as plain HTTP, so neither authentication branch runs.
      if(sConnectionType == null){
        sConnectionType = "";
      }


      if (sConnectionType.equals("HTTP NTLM Authentication")) {
        String strUserid = connComponent.getVar("userid");
        String strPassword = connComponent.getVar("password");

        String host = sHttpConnection.getHost();

        String strDomain = connComponent.getVar("domain");

        // Registers NTLM credentials (host, user, password, domain) for this host and port in the
        // connection's context, with an empty realm.
        AuthorizationInfo.addAuthorization(
           sHttpConnection.getHost(), sHttpConnection.getPort(),
           "NTLM", "",
           null,
           new NVPair[] {
              new NVPair("host", host),
              new NVPair("user", strUserid),
              new NVPair("password", strPassword),
              new NVPair("domain", strDomain)
           },
           null,
           sHttpConnection.getContext());
      }
      else if (sConnectionType.equals("HTTP Digest Authentication")) {
        String strUserid = connComponent.getVar("userid");
        String strPassword = connComponent.getVar("password");

        AuthorizationInfo.addDigestAuthorization(
            sHttpConnection.getHost(),
            sHttpConnection.getPort(), "", strUserid, strPassword,
            sHttpConnection.getContext());
      }
      // The connection's "timeout" variable is in seconds; for example, "15" gives 15000 ms. A
      // missing or non-numeric value, or any earlier failure in this block, ends in the catch
      // below with a timeout of 0.
      sHttpConnection.setTimeout(Integer.parseInt(connComponent.getVar("timeout")) * 1000);
    }
    catch (Exception e) {
       sHttpConnection.setTimeout(0);
    }

    //SSL properties
    SSLSetupParams.loadClientCert(sHttpConnection, connComponent.getVar("certificate"),
                                  connComponent.getVar("privatekey"),
                                  connComponent.getVar("privatekeypwd"));
    sHttpConnection.setValidateServerCert(true);

    sHttpConnection.stop();
    return sHttpConnection;
  }

  /**
   * Resolves the connection resource by name and delegates to the overload below. It returns null
   * when the component or the connection is missing, and wraps any failure, including one the
   * overload already wrapped, as rt001803.
   */
  public static NVPair[] getParameterPairs(GNVActionComponent component,
                                           String sConnectionName,
                                           Vector vtParameters, String charset)throws GNVException {
    NVPair[] sHeaders = null;
    GNVConnectionComponent connComponent = null;
    try {
      if (component != null) {
        connComponent = (GNVConnectionComponent) component.
            getGNVXObjectFactory().createXObjectByName("connection",
            sConnectionName);
      }

      if (connComponent != null) {
        sHeaders = getParameterPairs(component, connComponent, vtParameters, charset);
      }
    }
    catch (Throwable e) {
      throw new GNVException("rt001803", new Object [] {e});
    }
    return sHeaders;
  }

  /**
   * Builds the header array. A non-empty Authorization value from the connection comes first,
   * followed by each parameter with its value evaluated as an expression, and Content-type always
   * comes last.
   */
  public static NVPair[] getParameterPairs(GNVActionComponent component,
                                           GNVConnectionComponent connComponent,
                                           Vector vtParameters, String charset)throws GNVException {

    Object objResult = null;
    int numParam = 0;
    int numHeader = 0;
    Vector headers = new Vector();

    String authInfo = null;
    String contentType = null;
    NVPair[] sHeaders = null;
    try {
      if (connComponent != null) {
         //authorization header from the connection settings
         authInfo = GNVURLStreamLogin.getAuthorization(connComponent);
      }

      if (authInfo != null && authInfo.length() > 0) {
         headers.addElement(new NVPair("Authorization", authInfo));
      }

      int numOfParameters = vtParameters.size();
      for (int i = 0; i < numOfParameters; i++) {
        NVPair property = (NVPair) vtParameters.elementAt(i);
        String name = property.getName();

        String sValue = null;
        try {
          // Each parameter value is an expression evaluated by the component; a failure names the
          // parameter in rt001804, which the outer catch then wraps as rt001803.
          sValue = component.evaluateExpression(property.getValue());
        }
        catch (GNVException e) {
          throw new GNVException("rt001804", new Object [] {name, e});
        }

        // The name is matched ignoring case, and Content-type is held back rather than added here,
        // so a later Content-type parameter overrides an earlier one. Other duplicate names are
        // all kept.
        if ("Content-type".equalsIgnoreCase(name)) {
           //set content-type
           contentType = sValue;
        }
        else {
           headers.addElement(new NVPair(name, sValue));
        }
      }

      String tmpCharset = "UTF-8";
      if(charset != null){
         tmpCharset = charset;
      }
      // The charset defaults to UTF-8. For example, no Content-type gives "text/xml;
      // charset=UTF-8", and "application/json" with charset "ISO-8859-1" gives "application/json;
      // charset=ISO-8859-1". A value that already contains "charset" (matched case-sensitively) is
      // left as it is.
      if(contentType == null){
         contentType = "text/xml" + "; charset="+tmpCharset;
      }
      else if (contentType.indexOf("charset") < 0){
         contentType += "; charset="+tmpCharset;
      }

      headers.addElement(new NVPair(
                          "Content-type",
                          contentType));

      numHeader = headers.size();
      sHeaders = new NVPair[numHeader];
      for (int i = 0; i < numHeader; i++) {
         sHeaders[i] = (NVPair)headers.elementAt(i);
      }

      headers.removeAllElements();
    }
    catch (Throwable e) {
      throw new GNVException("rt001803", new Object [] {e});
    }

    return sHeaders;
  }

  public void setTimeout(int miSeconds) {
    miTimeout = miSeconds;
  }

  public int getTimeout() {
    return miTimeout;
  }

  /**
   * Returns a new empty Vector on every call.
   */
  public Vector getHTTPHeaders() {
     Vector vtHeaders = new Vector();
    return vtHeaders;
  }
  /**
   * For searches on the "connection" resource type, a matching connection name marks the criteria
   * as fitting the resource and makes the result true whatever the superclass decided.
   */
  public boolean fitsSearchCriteria( GNVSearchCriteria sCriteria) {
    boolean matched = super.fitsSearchCriteria(sCriteria);
    if ("connection".equals(sCriteria.msResourceType)) {
      String connName = getConnectionName();
      if (connName != null &&
          getComponent().isResourceNameMatched(connName, sCriteria)
         ) {
        sCriteria.mbFitsResource = true;
        matched = true;
      }
    }
    return matched;
  }


}
