/*
 * Forwards every IGNVXObjectStoreDriver call to the driver that GXSClearCacheServlet returns for
 * the stored context key, and adds no logic of its own. The delegate is looked up again on each
 * call and never kept, so a call always reaches whatever driver the servlet holds for that key at
 * that moment. The key is null until setInitialContext stores one. Every getter, including
 * getInitialContext, reports the delegate's values rather than the key kept here.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.xs.servlet.GXSClearCacheServlet;

import java.io.InputStream;
import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * <p>Title: GNVXObjectStoreServletDriver</p>
 * <p>Description: Driver that delegates every call to the object store driver
 * that GXSClearCacheServlet holds for this driver's initial context.</p>
 * 
 */
public class GNVXObjectStoreServletDriver implements IGNVXObjectStoreDriver 
{
	/**
	 * Lookup key for GXSClearCacheServlet; only setInitialContext writes it, and no getter reads
	 * it back.
	 */
	private String msContext=null;

  //DELEGATE LOOKUP
	public IGNVXObjectStoreDriver getDriver()
	{
		// The driver is resolved on every call rather than cached, so if the servlet replaces the
		// driver for this key, the next method call picks up the new one.
		IGNVXObjectStoreDriver driver= GXSClearCacheServlet.getObjectStoreDriver(msContext);
    return driver;
	}

  //INTERFACE METHODS
  public String getDriverName()
  {
  	return getDriver().getDriverName();
	}

	public String getProjectName()
	{
		return getDriver().getProjectName();
	}

	public void setProjectName(String psProjectName)
	{
		getDriver().setProjectName(psProjectName);
	}

	public String getInitialContext()
	{
		return getDriver().getInitialContext();
	}

	public void setInitialContext(String psInitContext) throws GNVException
	{
		// The key must be stored before getDriver runs so that the lookup on the next line uses
		// the new context. For example, switching from "A" to "B" sends setInitialContext("B") to
		// the driver held under "B", not the one under "A".
		msContext=psInitContext;
		getDriver().setInitialContext(psInitContext);
	}

	public Enumeration getXObjectList(String psContext)
	{
		return getDriver().getXObjectList(psContext);
	}

	public Enumeration getXObjectList(String psContext, String[] psAcceptExts,
		boolean pbRecursive)
	{
		return getDriver().getXObjectList(psContext, psAcceptExts, pbRecursive);
	}

	public Element getXObject(String psContext, String psName) throws GNVException
	{
		return getDriver().getXObject(psContext, psName);
	}

	public InputStream getStreamObject(String psContext, String psName)
		 throws GNVException
	{
		return getDriver().getStreamObject(psContext, psName);
	}

	public InputStream getExtStreamObject(String psName) throws GNVException
	{
		return getDriver().getExtStreamObject(psName);
	}

	public void putXObject(String psContext, String psName, Element pXObject)
		 throws GNVException
	{
		getDriver().putXObject(psContext, psName, pXObject);
	}

	public void putStreamObject(String psContext, String psName,
		InputStream stream) throws GNVException
	{
		getDriver().putStreamObject(psContext, psName, stream);
	}


	public void putStreamObject(String psContext, String psName,
		InputStream stream, boolean bGet) throws GNVException
	{
		// The fourth argument is passed on unchanged; the interface documents this flag as
		// ownership of the stream.
		getDriver().putStreamObject(psContext, psName, stream, bGet);
	}

	public void putExtStreamObject(String sName, InputStream sByte)
		 throws GNVException
	{
		getDriver().putExtStreamObject(sName, sByte);
	}

	public void deleteXObject(String psContext, String psName) throws GNVException
	{
		getDriver().deleteXObject(psContext, psName);
	}

	public void deleteXObject(String psContext, String psName, String psType)
		 throws GNVException
	{
		getDriver().deleteXObject(psContext, psName, psType);
	}

	public void deleteExtObject(String psName) throws GNVException
	{
		getDriver().deleteExtObject(psName);
	}

	public void renameXObject(String psContext, String psOldName, String psNewName)
		 throws GNVException
	{
		getDriver().renameXObject(psContext, psOldName, psNewName);
	}

	public void renameExtObject(String psName, String psNewName)
		 throws GNVException
	{
		getDriver().renameExtObject(psName, psNewName);
	}

	public void createContext(String psContext, String psName) throws GNVException
	{
		getDriver().createContext(psContext, psName);
	}

	public void deleteContext(String psContext, String psName) throws GNVException
	{
		getDriver().deleteContext(psContext, psName);
	}

	public boolean isContext(String psContext, String psName) throws GNVException
	{
		return getDriver().isContext(psContext, psName);
	}

	public InputStream getResourceAsStream(String sName)
	{  				
		return getDriver().getResourceAsStream(sName);
	}

	public String getSeparator()
	{
		return getDriver().getSeparator();	
	}


	public String getExtSeparator()
	{
		return getDriver().getExtSeparator();	
	}

	public String getProjectLabel()
	{
		return getDriver().getProjectLabel();
	
	}

	public boolean hasAccessToContext(String sContext)
	{
		return getDriver().hasAccessToContext(sContext);
	}

	public IGNVXObjectStoreDriver copyDriver(String sInitialContext)
		 throws GNVException
	{
		// The delegate's copy is returned as it is, not wrapped in a new servlet driver, so calls
		// on it do not go through this class's per-call lookup.
		return getDriver().copyDriver(sInitialContext);
	}

	public boolean exists(String sContext, String sName) throws GNVException
	{

		return getDriver().exists(sContext, sName);

	}

    public String buildContext(String sContext)
 	{
		return getDriver().buildContext(sContext);
	}

    public String buildXObjectLocation(String sContext,
                                       String sName, 
                                       boolean bIncludeSeparator)
    {
		return getDriver().buildXObjectLocation(sContext, sName, bIncludeSeparator);
	}

	public boolean allowCaching() {
		// Whether caching is allowed comes from the delegate, so the answer can change whenever
		// the servlet holds a different driver for this key.
		return getDriver().allowCaching();
	}
};
