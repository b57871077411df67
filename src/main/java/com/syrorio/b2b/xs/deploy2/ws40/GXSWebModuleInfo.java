package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;

import org.w3c.dom.Element;

public class GXSWebModuleInfo extends GXSBaseModuleInfo
{
	public String msContextRoot = null;
	public String msVirtualHost = null;

	/**
	 * CONSTRUCTOR.
	 *
	 * @param moduleName the name of the module
	 * @param moduleFile a handle to the module archive
	 * @param contextRoot the web context root
	 * @param uri the module uri
	 * @param virtualHost the virtual host name to deploy to
	 */
	public GXSWebModuleInfo(String moduleName, File moduleFile, String contextRoot, String uri, String virtualHost)
	{
		super(moduleName, moduleFile, uri);
		msContextRoot = contextRoot;
		msVirtualHost = virtualHost;
	}

	/**
	 * Adds the module element based on the new module description
	 *
	 * @param baseDom the base dom to add the xml fragment to
	 * @return the newly add module node
	 */
	public Element addModuleDef(Element baseDom) throws GXSException
	{
		Element retNode = null;
		try
		{
			if (isValid() == false)
			{
				GNVBaseMessage gMessage = new GXSMessage("006602");
				throw new IllegalStateException(gMessage.getText());
			}

			// Clean up any current orphaned application references/modules
			GXSBaseModuleInfo.removeExistingDefs(baseDom, msName, "web-module"); //NON-NLS-1

			retNode = GXSWSConfigHelper.createWebModuleElement(baseDom, msName, mArchiveFile.getName(), msContextRoot, msVirtualHost);
			updateModuleDef(retNode);
		}
		catch (GXSException gE) // rethrow GXSExceptions
		{
			// GXSExceptions pass through unchanged. Everything else, including the invalid-state
			// exception above, becomes xs006601.
			throw gE;
		}
		catch (Throwable theThrowable)
		{
			throw new GXSException("xs006601", new Object[] { theThrowable.getClass().getName(), theThrowable.getMessage()});
		}

		return retNode;
	}

	/**
	 * Indicates whether the current save state is valid for adding the module dom node
	 *
	 * @return true, if it is valid to add the node to the repository; false, otherwise
	 */
	public boolean isValid()
	{
		boolean isValid = false;

		// A web module needs a context root in addition to passing the base module checks.
		if (msContextRoot != null && super.isValid() == true)
		{
			isValid = true;
		}

		return isValid;
	}
}
