package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Base class for whole-component deployment.
 *
 * @see GXSWSConfigHelper
 */
public abstract class GXSBaseModuleInfo 
{
	/**
	 * The module name for this component, for ex "BankOfX.jar".
	 */ 
	public String msName = null;
	/**
	 * The archive file for this component, for ex "C:/B2B/BankOfX.jar".
	 */
	public File mArchiveFile = null;
	/**
	 * The fully qualified app server name for this component.
	 * Use constructFullServerName() to get a valid name.
	 */
	public String msAppServerName = null;
					
	/**
	 * @param asName The module name for this component.
	 * @param aArchiveFile The absolute file path of the archive (not just name).
	 * @param asAppServerName The fully qualified app server name.
	 */
	public GXSBaseModuleInfo(String asName, File aArchiveFile, 
		String asAppServerName)
	{
		msName = asName;
		mArchiveFile = aArchiveFile;
		msAppServerName = asAppServerName;
	}

	/**
	 * Subclass to implement logic that inserts module element into overall
	 * application xml document.
	 *
	 * @param aEnterpriseAppElem The "enterprise-application" element in the 
	 *	application xml doc file. Use helper from GXSWSConfigHelper to get.
	 * @return The newly created module element, includes the base module 
	 *	definition as well as any config for this module type.  
	 * @throws GXSException Credential problems, unsupported operation, etc.  
	 */
	public abstract Element addModuleDef(Element aEnterpriseAppElem) 
	throws GXSException;
	
	
	/**
	 * Adds install info only when both the server name and the element are present; otherwise the
	 * element is left unchanged.
	 */
	protected void updateModuleDef(Element aModuleElem)
	{
		if ((msAppServerName != null) && (aModuleElem != null))
		{
			//<module-install-info>
			//	<application-server-full-name>
			//		(fully qualified app server name)
			//	</application-server-full-name>
			//</module-install-info>
			Element lMod = GNVBase.createSubElement(aModuleElem, "module-install-info");
			GNVBase.createSubElement(lMod, "application-server-full-name", msAppServerName);
		}
	}
	
	
	/**
	 * Utility to help subclass determine if it's configuration is 
	 * sufficiently complete for adding a module definition to the 
	 * overall application xml document file.
	 *
	 * @return True if this module definition is sufficiently complete to 
	 *	add to the overall doc; false if not.
	 */
	public boolean isValid()
	{
		boolean lbRetInd = false;
		// All three fields must be non-null; empty strings still pass.
		if ((msName != null) && (mArchiveFile != null) && 
			(msAppServerName != null))
		{
			lbRetInd = true;
		}
		return lbRetInd;
	}	
	
	
	/**
	 * Utility to construct the fully qualified server name associated with an 
	 * application module.
	 *
	 * @param asAdminNodeName The name of the host that runs the administrative 
	 *	or "main" node; for example myMainServer for a server of name "server1".
	 *
	 * @param asAppServerName The child server on which this application is to 
	 *	run. For example: server1.
	 * 
	 * @return The string representing the complete, fully qualified name
	 *	by which the WebSphere cell structure (and in turn the xml doc collection)  
	 *  can resolve to the given app server host.
	 */
	public static String constructFullServerName(
		String asAdminNodeName, String asAppServerName)
	{
		GXSMessage lMsg = new GXSMessage("xs007601", 
			new Object[] {asAdminNodeName, asAppServerName});
		return lMsg.getText();
	}
	
	
	/**
	 * WebSphere utility helper methods are designed to append rather than replace 
	 * elements in a collection, thus risking duplicate module definitions.
	 */
	protected static void removeExistingDefs(Element aEntElement,
	String asName, String asModuleType)
	{
		// Matching is by module type and name; every match is removed before a new definition is
		// appended, so at most one remains.
		Vector lDups = GXSWSConfigHelper.getChildElements(aEntElement, 
			asModuleType, asName, false);
		// Removing the collected elements does not alter the list being iterated, so each index
		// stays valid.
		for (int i=0; i<lDups.size(); i++)
		{
			Element lDupe = (Element) lDups.get(i);
			aEntElement.removeChild(lDupe);
		}
	}
	

}
