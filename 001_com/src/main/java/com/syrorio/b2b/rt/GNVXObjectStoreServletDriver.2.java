package com.syrorio.b2b.rt;

import com.syrorio.b2b.xs.servlet.GXSClearCacheServlet;

import java.io.InputStream;
import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * GNVXObjectStoreServletDriver provides an object store for XML Documents
 * and XSL stylesheets. This is is specific to the Server and it's runtime
 * classes.
 *
 */
public class GNVXObjectStoreServletDriver implements IGNVXObjectStoreDriver {

  /**
   * Context key handed to the servlet's lookup on every call. It stays null until
   * setInitialContext runs, so earlier calls look up the driver under a null key.
   */
  private String msContext = null;

  public GNVXObjectStoreServletDriver() {
  }

  /**
   * Resolves the real driver on every call instead of caching it. Each method below therefore acts
   * on whatever driver the servlet holds for msContext at that moment.
   */
  public IGNVXObjectStoreDriver getDriver() {
     return(GXSClearCacheServlet.getObjectStoreDriver(msContext));
  }
  
  public String getDriverName() {
    return(getDriver().getDriverName());
  }

  public String getProjectName() {
    return(getDriver().getProjectName());
  }

  public void setProjectName(String aProjectName) {
    getDriver().setProjectName(aProjectName);
  }

  public String getInitialContext() {
    return(getDriver().getInitialContext());
  }

  /**
   * The field is stored before delegating so that the getDriver call on the next line already
   * looks up the driver for the new context.
   */
  public void setInitialContext(String aContext) throws GNVException {
     this.msContext = aContext;
     getDriver().setInitialContext(aContext);
  }

  public Enumeration getXObjectList(String aContext) {
    return(getDriver().getXObjectList(aContext));
  }

  public Enumeration getXObjectList(String aParent, String[] allowedFiles, boolean recursive) {
    return(getDriver().getXObjectList(aParent, allowedFiles, recursive));
  }

  public Element getXObject(String aContext, String anObjectName) throws GNVException {
    return(getDriver().getXObject(aContext, anObjectName));
  }

  public InputStream getStreamObject(String aContext, String anObjectName) throws GNVException {
    return(getDriver().getStreamObject(aContext, anObjectName));
  }

  public InputStream getExtStreamObject(String anObjectName) throws GNVException {
     return(getDriver().getExtStreamObject(anObjectName));
  }

  public void putXObject(String aContext, String anObjectName, Element anObject) throws GNVException {
    getDriver().putXObject(aContext, anObjectName, anObject);
  }

  public void putStreamObject(String aContext, String anObjectName, InputStream anObject) throws GNVException {
    getDriver().putStreamObject(aContext, anObjectName, anObject);
  }

  public void putStreamObject(String aContext, String anObjectLocaton, InputStream anInputStream, boolean fIsBase64) throws GNVException {
    getDriver().putStreamObject(aContext, anObjectLocaton, anInputStream,fIsBase64);
  }

  public void putExtStreamObject(String anObjectName, InputStream anObject) throws GNVException {
    getDriver().putExtStreamObject(anObjectName, anObject);
  }

  public void deleteXObject(String aContext, String anObjectName) throws GNVException {
    getDriver().deleteXObject(aContext, anObjectName);
  }

  public void deleteXObject(String aContext, String anObjectName, String anObjectType) throws GNVException {
    getDriver().deleteXObject(aContext, anObjectName, anObjectType);
  }

  public void deleteExtObject(String anObjectName) throws GNVException {
    getDriver().deleteExtObject(anObjectName);
  }

  public void renameXObject(String aContext, String anObjectName, String aNewName) throws GNVException {
    getDriver().renameXObject(aContext, anObjectName, aNewName);
  }

  public void renameExtObject(String anObjectName, String aNewName) throws GNVException {
    getDriver().renameExtObject(anObjectName, aNewName);
  }

  public void createContext(String aDestination, String aNameOfNewContext) throws GNVException {
    getDriver().createContext(aDestination, aNameOfNewContext);
  }

  public void deleteContext(String aSourceContext, String aNameOfContext) throws GNVException {
    getDriver().deleteContext(aSourceContext, aNameOfContext);
  }

  public boolean isContext(String aContext, String aString) throws GNVException {
    return(getDriver().isContext(aContext, aString));
  }

  public InputStream getResourceAsStream(String aLocation) {
    return(getDriver().getResourceAsStream(aLocation));
  }

  public String getSeparator() {
    return(getDriver().getSeparator());
  }

  public String getExtSeparator() {
     return(getDriver().getExtSeparator());
  }

  public String getProjectLabel() {
    return(getDriver().getProjectLabel());
  }

  public boolean hasAccessToContext(String aFilePath) {
    return(getDriver().hasAccessToContext(aFilePath));
  }

  public IGNVXObjectStoreDriver copyDriver(String aContextString) throws GNVException {
    return(getDriver().copyDriver(aContextString));
  }

  public boolean exists(String aContext, String anObjectLocation) throws GNVException {
    return(getDriver().exists(aContext, anObjectLocation));
  }

  public String buildContext(String aContext) {
    return(getDriver().buildContext(aContext));
  }

  public String buildXObjectLocation(String aContext, String anObjectName, boolean fBuildFileLocation) {
    return(getDriver().buildXObjectLocation(aContext, anObjectName, fBuildFileLocation));
  }

  public boolean allowCaching() {
     return(getDriver().allowCaching());
  }

}
