/*
 * Looks up a remote EJB home on a SilverStream server through JNDI. Each overload first opens an
 * RMI session with AgRuntime.connectRMI, one with a user name and password and one without. It
 * then builds an sssw JNDI name from the host and port that the session reports and narrows the
 * looked-up reference to the named home class. Failures in these two stages become plain
 * Exceptions with message xs003801 or xs003802.
 */
package com.syrorio.b2b.xs.sssw;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.rt.util.AgRuntime;
import com.syrorio.rt.util.AgrServerSession;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * An EJB Access utility that wraps the core connectRMI method
 * in the AgRuntime SDK.
 */
public class GXSEJBAccessor {

  /**
   * Uses credentials for the RMI session; the result must still be cast by the caller to the home
   * interface named by className.
   */
  public static Object getHomeBean(String className,
                                   String lookupName,
                                   String host,
                                   int port,
                                   int heartBeat,
                                   String username,
                                   String password) throws Exception {

    AgrServerSession serverSession = null;
    String sscsHost = null;
    String fullLookupName="";
    try {
      serverSession = AgRuntime.connectRMI(host, port, heartBeat, username, password);
      // The lookup uses the host and port the session reports, which may differ from the host and
      // port passed in.
      sscsHost = serverSession.getServerHostName();
      int sscsPort = serverSession.getServerPort();
      // A port of -1 leaves the port out: host h with port 80 gives "h:80", while port -1 gives
      // just "h".
      if (sscsPort != -1) {
        sscsHost = sscsHost+":"+Integer.toString(sscsPort);
        }
    }
    catch (Exception ex) {
      // Connection failures report the requested host together with the cause.
      GNVBaseMessage msg = new GXSMessage("xs003801", new Object[] {host, ex});
      throw new Exception(msg.getText());
    }
          
    Object home = null;
    Object ref = null;
    fullLookupName = "";
    try {
      InitialContext inicontext = new InitialContext();
      fullLookupName = new StringBuffer().append("sssw://")
                                         .append(sscsHost)
                                         .append("/RMI/")
                                         .append(lookupName)
                                         .toString();
      ref = inicontext.lookup(fullLookupName);
      // The home class is loaded through the thread's context class loader so classes deployed
      // with the application can be found.
      Class homeCls = Class.forName(className,
                                    true,
                                    Thread.currentThread().getContextClassLoader());
      home = PortableRemoteObject.narrow(ref, homeCls);
    }
    catch (Exception e) {
      // The message carries the full JNDI name, or an empty string if the failure came before the
      // name was built.
      GNVBaseMessage msg = new GXSMessage("xs003802", new Object[] {fullLookupName, e});
      throw new Exception(msg.getText());
    }


    return home;
  }


  /**
   * Same steps as the overload above, but the RMI session is opened without a user name or
   * password.
   */
  public static Object getHomeBean(String className,
                                   String lookupName,
                                   String host,
                                   int port,
                                   int heartBeat) throws Exception {

    AgrServerSession serverSession = null;
    String sscsHost = null;
    String fullLookupName="";
    try {
      serverSession = AgRuntime.connectRMI(host, port, heartBeat);
      sscsHost = serverSession.getServerHostName();
      int sscsPort = serverSession.getServerPort();
      if (sscsPort != -1) {
        sscsHost = sscsHost+":"+Integer.toString(sscsPort);
        }
    }
    catch (Exception ex) {
      GNVBaseMessage msg = new GXSMessage("xs003801", new Object[] {host, ex});
      throw new Exception(msg.getText());
    }
          
    Object home = null;
    Object ref = null;
    fullLookupName = "";
    try {
      InitialContext inicontext = new InitialContext();
      fullLookupName = new StringBuffer().append("sssw://")
                                         .append(sscsHost)
                                         .append("/RMI/")
                                         .append(lookupName)
                                         .toString();
      ref = inicontext.lookup(fullLookupName);
      Class homeCls = Class.forName(className,
                                    true,
                                    Thread.currentThread().getContextClassLoader());
      home = PortableRemoteObject.narrow(ref, homeCls);
    }
    catch (Exception e) {
      GNVBaseMessage msg = new GXSMessage("xs003802", new Object[] {fullLookupName, e});
      throw new Exception(msg.getText());
    }


    return home;
  }


}
