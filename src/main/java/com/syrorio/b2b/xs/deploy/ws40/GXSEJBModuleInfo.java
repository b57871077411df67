package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Class that represents an EJB module, and provides utility for 
 * adding it into the overall application definition file.
 *
 * @see GXSWSConfigHelper
 */
public class GXSEJBModuleInfo extends GXSBaseModuleInfo
{
	private Hashtable mBeanEntries = new Hashtable();
	
	
	/**
	 * @param asName The module name for this component.
	 * @param aEJBJarFile The absolute file path of the jar (not just name).
	 * @param asAppServerName The fully qualified app server name.
	 */
	public GXSEJBModuleInfo(String asName, File aEJBJarFile, String asAppServerName)
	{
		super(asName, aEJBJarFile, asAppServerName);
	}
	
	
	/**
	 * Rejects an incomplete module, clears any older definition of the same name, and then appends
	 * the new one.
	 */
	public Element addModuleDef(Element aEnterpriseAppElem)
	throws GXSException
	{
		Element lRetElem = null;
		try
		{
			if (!isValid())
			{
				// The state exception falls into the Throwable catch below and is reported as
				// xs007702 with its class and text.
				GXSMessage lErrMsg = new GXSMessage("007701");
				throw( new IllegalStateException( lErrMsg.getText() ) );
			}
			removeExistingDefs(aEnterpriseAppElem, msName, "ejb-module");
			lRetElem = GXSWSConfigHelper.createEjbModuleElement(
				aEnterpriseAppElem, msName, mArchiveFile.getName());
			updateModuleDef(lRetElem);
		}
		catch (GXSException lGxEx)
		{
			throw lGxEx;
		}
		catch (Throwable th)
		{
			throw (new GXSException( "xs007702",
				new Object[] {th.getClass().getName(), th.getMessage()} ) );
		}
		return lRetElem;
	}
	

	/**
	 * Besides the base fields, at least one bean entry is required.
	 */
	public boolean isValid()
	{
		boolean lbRetInd = false;
		if ((mBeanEntries != null) && (mBeanEntries.size() > 0) &&
			(super.isValid()))
		{
			lbRetInd = true;
		}
		return lbRetInd;
	}	
	
	
	public void addEntry(String asBeanName, String asJndiName)
	{
		// Bean names are keys, so adding the same bean again replaces its JNDI name.
		mBeanEntries.put(asBeanName, asJndiName);
	}
	
	
	protected void updateModuleDef(Element aModuleElem)
	{
		super.updateModuleDef(aModuleElem);
		
	}	
	
	
}
