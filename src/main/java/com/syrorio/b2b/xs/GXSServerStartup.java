/*
 * Prints a startup banner built from configuration and version data, then creates an instance of
 * each class named by an XC_STARTUP_CLASS element in the configuration document. A class is
 * skipped when the first ENABLER_LICENSE element under that element's parent has enabled="false".
 * Startup failures are reported but never stop the normal servlet initialization that follows.
 */
package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVBuildNumber;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.xs.service.GXSServiceRunner;
import com.syrorio.jbroker.web.Version;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class is used to manage the startup of the server side.
*/
public class GXSServerStartup extends GXSServiceRunner {
	/**
	 * Startup errors go to the framework log, then to standard output; a failure while logging is
	 * ignored, and super.init always runs, with anything it throws discarded.
	 */
	public void init(ServletConfig config) throws ServletException {
		try {
			String message1 = initXcsServer();
			System.out.println(message1);
		} catch (GXSException xe) {
			try {
				GXSBaseFactory.getFrameworkFactory().log(xe.getMessage());
			} catch (Throwable temp) {}
			System.out.println(xe.getMessage());
		}
		try {
			super.init(config);
		} catch (Throwable t) {
		}
	}

	private Class getClassForName(String className) throws ClassNotFoundException {
		Class retclass = null;
		// A null loader means this class came from the bootstrap loader, so Class.forName is used
		// instead.
		ClassLoader loader = getClass().getClassLoader();
		if (loader != null) {
			retclass = loader.loadClass(className);
		} else {
			retclass = Class.forName(className);
		}
		return retclass;
	}

	public String initXcsServer() throws GXSException {
		GNVBaseMessage message = null;
		try {
			String buildString = "Undetermined";
			try {
				buildString = Version.getVersion() + " - " + Version.getBuild();
			} catch (Throwable bs) {
				// If version lookup fails, the banner shows e.g. "Undetermined - <message>".
				buildString = buildString + " - " + bs.getMessage();		
			}
			GNVConfig config = GXSBaseFactory.getConfig();
			Object[] args = {
				config.getSuiteTypeString(),
				config.getCoreVersion(),
				GNVBuildNumber.getBuildNumberAndPatchVersion(),
				buildString};
			message = new GXSMessage("xs002601",args);
			Element root = config.getDocument().getDocumentElement();
			NodeList onlemEx = root.getElementsByTagName("XC_STARTUP_CLASS");
			int i = 0;
			for (i = 0; i < onlemEx.getLength(); i++) {
				boolean enabled = true;
				Node node = onlemEx.item(i);
				// Any error while reading the license element leaves the class enabled.
				try {
					Element pelem = (Element)node.getParentNode();
					NodeList alelem = pelem.getElementsByTagName("ENABLER_LICENSE");
					if (alelem.getLength() > 0) {
						Element el = (Element)alelem.item(0);
						if ("false".equalsIgnoreCase(el.getAttribute("enabled"))) {
							enabled = false;
						}
					}
				} catch (Exception e) {}
				// Type 1 is the DOM element node; the new instance is not kept.
				if (((node.getNodeType() == 1)) && (enabled==true)) {
					getClassForName(GNVBase.getElementString((Element)node)).newInstance();
				} 
			}
		} catch (GNVLicenseException e) {
			throw new GXSException("xs002602",new Object[]{e},e);
		} catch (Throwable e) {
			throw new GXSException("xs002603",new Object[]{e},e);
		}
		return message.getText();
	}
}
