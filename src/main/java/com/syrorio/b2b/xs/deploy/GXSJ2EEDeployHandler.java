/*
 * Builds an enterprise application archive out of expanded EAR, WAR and EJB directories for a
 * deployment. initExtras creates the three directory shells and their descriptors, which it stores
 * through the setters. The create*Defs methods read deploy templates by category from the deploy
 * manager and hand each one to hooks such as addEJBDef or addServletDef, which fill the stored
 * descriptors. finalizeExtras saves those descriptors and writes a manifest into each built
 * module. It then jars each module into the EAR directory and finally jars the EAR directory
 * itself. Subclasses supply the EJB template jar paths and may replace the descriptor factories
 * and the JNDI hook.
 */
package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver;
import com.syrorio.b2b.rt.deploy.GNVBasicDeployManager;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.util.Manifest;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

abstract public class GXSJ2EEDeployHandler extends GXSDeployHandler {
	
	/**
	 * The object store resource and its JNDI binding, under the fixed name GXSEJBResource, are
	 * added even when there are no EJB templates. Any Throwable is logged as message xs008018 with
	 * the category "EJB", its class name and its message, then rethrown as a GXSException.
	 */
	protected void createEJBDefs() throws GXSException {
		try {
			GXSEjbDescriptor lDescrip = getEjbDescriptor();
			GXSMessage lLogMsg = null;
			String lsEJBName = null;
			String lsJndiName = null;
			
			// First add our ejb object store resource.
			if(this.isEJBResourceNeeded()) {
				lLogMsg = new GXSMessage("xs008026");
				this.addDeploymentMessage(lLogMsg.getText());
				this.addEJBResDef(lDescrip);
				
				lsEJBName = "GXSEJBResource";
				// The resource JNDI name is derived from the deploy context, so it is the same for
				// every deployment that shares that context.
				lsJndiName = GNVXObjectStoreEJBDriver.buildJndiName(this.getDeployDescriptor().getDeployContext());
				this.addEJBJndiDef(lsEJBName, lsJndiName);				
			}

			// Now add the user ones...
			GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
			// Hashtable enumeration order is unspecified, so the EJB definitions and their JNDI
			// bindings are added in no fixed order.
			Hashtable lEjbs = lDepMgr.getTemplates("EJB");
			if (lEjbs == null)
				// Nothing to do...
				return;
				
			lLogMsg = new GXSMessage("xs008014");
			this.addDeploymentMessage(lLogMsg.getText());
			Enumeration lEnum = lEjbs.elements();
			GNVDeployTemplate lTemplate = null;
			while (lEnum.hasMoreElements()) {
				lTemplate = (GNVDeployTemplate)lEnum.nextElement();
				this.addEJBDef(lDescrip, lTemplate);
				// The names are read after addEJBDef, and whatever values the template returns are
				// passed to the JNDI hook as they are.
				lsEJBName = lTemplate.getParamValue("EJB name");
				lsJndiName =  lTemplate.getParamValue("JNDI name");
				this.addEJBJndiDef(lsEJBName, lsJndiName);
			}
		} catch(Throwable th) {
			GXSException lEx = new GXSException("xs008018", new Object[] {"EJB", th.getClass().getName(), th.getMessage()});
			this.addDeploymentMessage(lEx.getMessage());
			throw lEx;
		}
	}
	
	/**
	 * Hook called once per EJB with its JNDI name; it ignores the call at this level, so a
	 * subclass must override it to record bindings.
	 */
	protected void addEJBJndiDef(String asEJBName, String asJNDIName) throws GXSException {
		// DO nothing at this level...
	}
	
	/**
	 * Each template in the "Servlet" category is added to the web app descriptor one by one; a
	 * null category returns before anything is logged.
	 */
	protected void createServletDefs() throws GXSException {
		try {
			GXSWebAppDescriptor lDescriptor = this.getWarDescriptor();
			GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
			Hashtable lServlets = lDepMgr.getTemplates("Servlet");
			if (lServlets == null)
				return;
			GXSMessage lLogMsg = new GXSMessage("xs008019");
			this.addDeploymentMessage(lLogMsg.getText());
			Enumeration lEnum = lServlets.elements();
			GNVDeployTemplate lTemplate = null;
			while (lEnum != null && lEnum.hasMoreElements()) {
				lTemplate = (GNVDeployTemplate)lEnum.nextElement();
				this.addServletDef(lDescriptor, lTemplate);
			}
		} catch(Throwable th) {
			GXSException lEx = new GXSException("xs008018", new Object[] {"Servlet", th.getClass().getName(), th.getMessage()});
			this.addDeploymentMessage(lEx.getMessage());
			throw lEx;
		}
	}
	
	/**
	 * Same flow as createServletDefs, but reads the "EJB-Servlet" category and logs message
	 * xs007427; both use addServletDef.
	 */
	protected void createEJBServletDefs() throws GXSException {
		try {
			GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
			Hashtable lServlets = lDepMgr.getTemplates("EJB-Servlet");
			if (lServlets == null)
				return;
			GXSWebAppDescriptor lDescr = this.getWarDescriptor();
			GXSMessage lLogMsg = new GXSMessage("xs007427");
			this.addDeploymentMessage(lLogMsg.getText());
			Enumeration lEnum = lServlets.elements();
			GNVDeployTemplate lTemplate = null;
			while (lEnum != null && lEnum.hasMoreElements()) {
				lTemplate = (GNVDeployTemplate)lEnum.nextElement();
				this.addServletDef(lDescr, lTemplate);				
			}
		} catch(Throwable th) {
			GXSException lEx = new GXSException("xs008018", new Object[] {"EJB-Servlet", th.getClass().getName(), th.getMessage()});
			this.addDeploymentMessage(lEx.getMessage());
			throw lEx;
		}
	}
	
	/**
	 * Templates in the "SoapServlet" category go to addSoapServletDef rather than addServletDef.
	 */
	protected void createSoapServletDefs() throws GXSException {
		try {
			GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
			Hashtable lServlets = lDepMgr.getTemplates("SoapServlet");
			if (lServlets == null)
				return;
				
			GXSWebAppDescriptor lDescr = this.getWarDescriptor();
			GXSMessage lLogMsg = new GXSMessage("xs007428");
			this.addDeploymentMessage(lLogMsg.getText());
			Enumeration lEnum = lServlets.elements();
			GNVDeployTemplate lTemplate = null;
			while (lEnum != null && lEnum.hasMoreElements()) {
				lTemplate = (GNVDeployTemplate)lEnum.nextElement();
				this.addSoapServletDef(lDescr, lTemplate);				
			}
		} catch(Throwable th) {
			GXSException lEx = new GXSException("xs008018", new Object[] {"Soap servlet", th.getClass().getName(), th.getMessage()});
			this.addDeploymentMessage(lEx.getMessage());
			throw lEx;
		}
	}
	
	/**
	 * Unlike the other categories, all resource templates are gathered and passed to
	 * addResourceServletDef in one call.
	 */
	protected void createResourceServletDefs() throws GXSException {
		try {
			GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
			Hashtable lServlets = lDepMgr.getTemplates("Resource");
			if (lServlets == null)
				return;
			
			GXSMessage lLogMsg = new GXSMessage("xs008022");
			this.addDeploymentMessage(lLogMsg.getText());
			
			GXSWebAppDescriptor lDescr = this.getWarDescriptor();
			Enumeration lEnum = lServlets.elements();
			// The array is sized from size(), and elements() yields exactly that many values, so
			// every slot ends up filled.
			GNVDeployTemplate[] lTemplates = new GNVDeployTemplate[lServlets.size()];
			int iCnt = 0;
			while (lEnum != null && lEnum.hasMoreElements())
				lTemplates[iCnt++] = (GNVDeployTemplate)lEnum.nextElement();
			this.addResourceServletDef(lDescr, lTemplates);
		} catch(Throwable th) {
			GXSException lEx = new GXSException("xs008018", new Object[] {"Resource servlet", th.getClass().getName(), th.getMessage()});
			this.addDeploymentMessage(lEx.getMessage());
			throw lEx;
		}
	}
	
	/**
	 * The shells are created in this order: EAR, WAR, EJB. Failures are wrapped as xs008010
	 * without being added to the deployment messages.
	 */
	protected void initExtras() throws GXSException {
		try {
			this.createEntAppShell();
			this.createWebAppShell();
			this.createEjbShell();
		} catch(Throwable th) {
			throw new GXSException("xs008010", new Object[] {th.getClass().getName(), th.getMessage()});
		}
	}
	
	/**
	 * Create the Enterprise App shell for our EJB and/or servlet modules.
	 * @throws IOException if couldn't create the meta-inf directory.
	 */
	protected void createEntAppShell() throws IOException {
		// mkdir returns false when the directory already exists or its parent is missing, so both
		// cases end in an IOException.
		File lEntAppDir = this.getExpandedEarDir();
		
		GXSMessage lErr = null;
		
		File lMetaDir = new File(lEntAppDir, Manifest.DIR_NAME);
		if (!lMetaDir.mkdir()) {
			lErr = new GXSMessage("xs008011", new Object[] {lMetaDir.getPath()});
			throw new IOException(lErr.getText());
		}
		
		String lsName = ServerUtils.getFileNameWithNoExt(getJarFileName());
		// The EAR name is the base name from getFileNameWithNoExt with ".ear" appended.
		setEarName(lsName + ".ear");
		
		GXSEnterpriseAppDescriptor lDesc = this.createEARDescriptor(lsName, new GXSMessage("xs008012").getText());
		this.setEntDescriptor(lDesc);
	}
	
	/**
	 * Creates a default Enterprise App Descriptor.
	 */
	
	protected GXSEnterpriseAppDescriptor createEARDescriptor(String asDisplayName, String asDescription) {
		// Factory for the EAR descriptor; a subclass can override it to return another descriptor
		// type.
		return new GXSEnterpriseAppDescriptor12(asDisplayName, asDescription);
	}

	/**
	 * Creates the shell for our servlet...
	 */
	protected void createWebAppShell() throws IOException {
		// META-INF and WEB-INF must both be newly created here. The WAR name and descriptor are
		// set even when no WAR will be built.
		GXSMessage lErr = null;
		
		// Always create the web app directories.
		File lWarAppDir = this.getExpandedWarDir();
		
		File lDir = new File(lWarAppDir, Manifest.DIR_NAME);
		if (!lDir.mkdir()) {
			lErr = new GXSMessage("xs008011", new Object[] {lDir.getPath()});
			throw new IOException(lErr.getText());
		}

		lDir = new File(lWarAppDir, "WEB-INF");
		if (!lDir.mkdir()) {
			lErr = new GXSMessage("xs008011", new Object[] {lDir.getPath()});
			throw new IOException(lErr.getText());
		}
		
		String lsName = ServerUtils.getFileNameWithNoExt(this.getJarFileName());
		this.setWarName(lsName + ".war");
		
		GXSWebAppDescriptor lDesc = this.createWarDescriptor();
		this.setWarDescriptor(lDesc);
		
		// The client stub is copied only when a WAR is built, a deploy manager exists and reports
		// EJB servlets, and GNVStringUtil.hasContent accepts the stub path.
		if (this.willBuildWar()) {
			// Check to see if we have EJB servlets.  If so, then we need to add the ejb client stub file
			GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
			String lsEjbStubName = this.getEJBBaseStubFile();
			
			if (lDepMgr != null && lDepMgr.willBuildEJBServlets() && GNVStringUtil.hasContent(lsEjbStubName)) {
				// The stub is loaded as a resource through the handler's class loader.
				InputStream lIn = this.getClassLoader().getResourceAsStream(lsEjbStubName);
				// lDir still points at WEB-INF here, so the stub goes into WEB-INF/lib.
				File lLibDir = new File(lDir, "lib");
				if (!lLibDir.mkdir()) {
					lErr = new GXSMessage("xs008011", new Object[] {lLibDir.getPath()});
					throw new IOException(lErr.getText());				
				}
				
				// The stub is stored under a fixed file name, whatever the source resource is
				// called.
				File lEjbStubFile = new File(lLibDir, "xcs-ejb-stub.jar");
				ServerUtils.copyTo(lIn, lEjbStubFile);
			}			
		}
	}
	
	protected GXSWebAppDescriptor createWarDescriptor() {
		return new GXSWebAppDescriptor();
	}
	
	/**
	 * Class-path resource path of the EJB client stub; subclasses may return another path.
	 */
	protected String getEJBBaseStubFile() {
		return "com/syrorio/b2b/rt/deploy/ejb/xcs-stub.jar";
	}
	
	/**
	 * Creates the shell for the EJB module by expanding the template jars.
	 */
	protected void createEjbShell() throws IOException {
		// The template jars are expanded first, then META-INF is ensured, then the EJB name and
		// descriptor are set.
		GXSMessage lErr = null;
		
		File lEjbDir = this.getExpandedEjbDir();
		
		GNVBasicDeployManager lDepMgr = this.getDeployDescriptor();
		// Two slots: the base template takes the first one when EJBs are built. The resource
		// template takes the next free slot, which is slot 0 when only the resource is needed.
		// Empty slots are skipped below.
		String[] lTemplates = new String[2];
		
		int i=0;
		if (lDepMgr.willBuildEJBs())
			lTemplates[i++] = this.getEJBBaseTemplateFile();

		if (this.isEJBResourceNeeded())
			lTemplates[i] = this.getEJBResourceTemplateFile();

		InputStream lIn = null;
		try {		
			for(i=0;i<lTemplates.length;i++) {
				if (lTemplates[i] != null) {
					// Each template stream is expanded straight into the EJB directory, so a later
					// template can overwrite files from an earlier one.
					lIn = this.getClassLoader().getResourceAsStream(lTemplates[i]);
					ServerUtils.expandJar(lIn, lEjbDir);
				}
			}
		} catch(Throwable th) {
			// Any failure is rethrown as an IOException carrying only the message; the original
			// class name is lost.
			throw new IOException(th.getMessage());
		}
		
		File lDir = new File(lEjbDir, Manifest.DIR_NAME);
		
		// Add the meta inf directory.
		if (!lDir.mkdir() && !lDir.exists()) {
			lErr = new GXSMessage("xs008011", new Object[] {lDir.getPath()});
			throw new IOException(lErr.getText());
		}
		
		String lsName = ServerUtils.getFileNameWithNoExt(this.getJarFileName());
		// The module name is "EJB-" plus the base name plus ".jar".
		this.setEjbName("EJB-" + lsName + ".jar");
		
		GXSEjbDescriptor lDesc = this.createEJBDescriptor(new GXSMessage("xs008013").getText(), lsName);
		this.setEjbDescriptor(lDesc);
	}
	
	protected GXSEjbDescriptor createEJBDescriptor(String asDisplayName, String asDescription) {
		// The constructor receives the description argument first and the display name second.
		return new GXSEjb11Descriptor(asDescription, asDisplayName);
	}
	
	protected abstract String getEJBBaseTemplateFile();
	protected abstract String getEJBResourceTemplateFile();
	
	/**
	 * The steps run in this order: register the modules, save the descriptors, copy the deploy
	 * jar, write the manifests, jar the modules, then jar the EAR. The modules are jarred into the
	 * EAR directory before the EAR is built, which is how they end up inside it.
	 */
	protected void finalizeExtras() throws GXSException {
		try {
			boolean lbBuildEJBInd = this.willBuildEJB();
			boolean lbBuildWarInd = this.willBuildWar();
			
			File lExpEntDir = this.getExpandedEarDir();
			
			File lDescripFile = null;
			GXSMessage lMsg = null;
			
			GXSEnterpriseAppDescriptor lEarDescrip = this.getEntDescriptor();
			
			if (lbBuildEJBInd) {
				// Add our ejb module
				lEarDescrip.addEjbModule(this.getEjbName());
			}
			
			if (lbBuildWarInd) {
				// The web context root is "/" followed by the WAR base name.
				lEarDescrip.addWebModule(this.getWarName(), "/" + ServerUtils.getFileNameWithNoExt(this.getWarName()));
			}
			
			// The EAR descriptor is saved even when neither module is built.
			lDescripFile = new File(lExpEntDir, "META-INF" + File.separator + lEarDescrip.getDescriptorName());
			lEarDescrip.saveDocument(lDescripFile.getPath());
			
			if (lbBuildEJBInd) {
				lDescripFile = new File(this.getExpandedEjbDir(), "META-INF" + File.separator + this.getEjbDescriptor().getDescriptorName());
				this.getEjbDescriptor().saveDocument(lDescripFile.getPath());
				
				lMsg = new GXSMessage("xs008023", new Object[] {"EJB", lDescripFile.getPath()});
				this.addDeploymentMessage(lMsg.getText());
			}
			
			if (lbBuildWarInd) {
				lDescripFile = new File(this.getExpandedWarDir(), "WEB-INF" + File.separator + this.getWarDescriptor().getDescriptorName());
				this.getWarDescriptor().saveDocument(lDescripFile.getPath());
				
				lMsg = new GXSMessage("xs008023", new Object[] {"War", lDescripFile.getPath()});
				this.addDeploymentMessage(lMsg.getText());
			}
			
			// Copy the deploy jar to the ear directory.
			File lTempDepJar = new File(this.getJarFileName());
			// The deploy jar keeps its file name. The manifest class path holds that bare name, so
			// it resolves beside each module inside the EAR.
			File lDepJar = new File(lExpEntDir, lTempDepJar.getName());
			ServerUtils.copyFile(lTempDepJar, lDepJar);

			// Add the jar to the manifest of each module
			Manifest lMf = new Manifest();
			lMf.addPath(lDepJar.getName());
			FileOutputStream lFos = null;

			int liCnt=0;			
			// Same two-slot packing as in createEjbShell: the WAR directory takes slot 0 when only
			// the WAR is built.
			File[] lManFileDirs = new File[2];
			if (lbBuildEJBInd) lManFileDirs[liCnt++] = this.getExpandedEjbDir();
			if (lbBuildWarInd) lManFileDirs[liCnt] = this.getExpandedWarDir();
				
			File lManFile = null;
			for(int i=0;i<lManFileDirs.length;i++) {
				if (lManFileDirs[i] != null) {
					lManFile = new File(lManFileDirs[i], Manifest.DIR_NAME + File.separator + Manifest.FILE_NAME);
					// The manifest replaces any file of that name from the template jars. It is
					// written before the modules are jarred so that it gets included.
					lFos = new FileOutputStream(lManFile);
					lMf.write(lFos);
					lFos.close();
					lFos = null;
				}
			}
			
			lMf = null;
			
			// Create the jar files
			File lEJBFile = null;
			if (lbBuildEJBInd) {
				lEJBFile = new File(this.getExpandedEarDir(), this.getEjbName());
				ServerUtils.createJarFile(this.getExpandedEjbDir(), lEJBFile);
				lMsg = new GXSMessage("xs008024", new Object[] {"EJB", lEJBFile.getPath()});
				this.addDeploymentMessage(lMsg.getText());
			}
			
			if (lbBuildWarInd) {
				File lWarFile = new File(this.getExpandedEarDir(), this.getWarName());
				ServerUtils.createJarFile(this.getExpandedWarDir(), lWarFile);
				lMsg = new GXSMessage("xs008024", new Object[] {"War", lWarFile.getPath()});
				this.addDeploymentMessage(lMsg.getText());
			}
		
			// Now create the ear file.
			File lEarFile = this.getEarFile();
			// This message is logged before the EAR is created, so it appears even if creation
			// fails.
			lMsg = new GXSMessage("xs008023", new Object[] {"Ear", lEarFile.getPath()});
			this.addDeploymentMessage(lMsg.getText());
			
			ServerUtils.createJarFile(this.getExpandedEarDir(), lEarFile);			
		} catch(Throwable th) {
			// Any failure in these steps is logged and rethrown as xs008025 with the cause's class
			// name and message.
			GXSException lEx = new GXSException("xs008025", new Object[] {th.getClass().getName(), th.getMessage()});
			this.addDeploymentMessage(lEx.getMessage());
			throw lEx;
		}
	}
}
