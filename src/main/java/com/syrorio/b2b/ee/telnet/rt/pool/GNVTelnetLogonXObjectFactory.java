/*
 * Builds telnet logon components for the "telnetlogon" type and registers, by class name, the
 * factories for their logon, logoff and keepalive actions. One createXObject gives a new component
 * with freshly made actions, and the other fills a component from a DOM element and then builds
 * its script context. The type depends on "telnet".
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.ee.telnet.rt.GNVTelnetXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * GNVTelnetLogonXObjectFactory
 *
 */
 
final public class GNVTelnetLogonXObjectFactory extends GNVTelnetXObjectFactory {
  /**
   * Serves as both the type name and the single-element object path.
   */
  public  static final String GL_TELNET_LOGON_TYPE_NAME = "telnetlogon";
  public  static final String ACTION_LOGON_NAME = "telnetlogonaction";
  public  static final String ACTION_LOGOFF_NAME = "telnetlogoffaction";
  public  static final String ACTION_KEEPALIVE_NAME = "telnetkeepaliveaction";
  public GNVTelnetLogonXObjectFactory() {
          super();
    setXObjectTypeName(GL_TELNET_LOGON_TYPE_NAME);
    setXObjectPath(new String[] {GL_TELNET_LOGON_TYPE_NAME});
    // Register the logon, logoff and keepalive actions of this xobject factory.
    addXObjectAction(ACTION_LOGON_NAME, "com.syrorio.b2b.ee.telnet.rt.pool.GNVLogOnActionFactory");
    addXObjectAction(ACTION_LOGOFF_NAME, "com.syrorio.b2b.ee.telnet.rt.pool.GNVLogOffActionFactory");
    addXObjectAction(ACTION_KEEPALIVE_NAME, "com.syrorio.b2b.ee.telnet.rt.pool.GNVKeepAliveActionFactory");
  }
  public GNVXObject createXObject(GNVXObjectFactory fact) throws GNVException {
    String type = getXObjectTypeName();
    // The caller's factory, not this one, is passed on as the component's object factory.
    GNVXObject xobject = new GNVTelnetLogonComponent(fact, type);
      return xobject;
  }
  public GNVXObject createXObject(GNVXObjectFactory fact, Element xelement) throws GNVException {
    String type = getXObjectTypeName();
    GNVTelnetLogonComponent tobject = new GNVTelnetLogonComponent(fact, type);
    // Rebinds the component's logon, logoff and keepalive fields to matching actions found after
    // reading the element.
    tobject.readFromDOM(xelement);
    // Initialize the script context right after reading the component.
    tobject.getJSContext();
    return tobject;
  }
  public String[] dependsOn() {
    String[] ret = {"telnet"};
    return ret;
  }
  public String[] hasDependents() {
    // Null reports that no types depend on this one.
    return null;
  }
}
