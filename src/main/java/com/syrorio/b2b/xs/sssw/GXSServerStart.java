package com.syrorio.b2b.xs.sssw;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVBuildNumber;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.srv.busobj.AgiServerListener;
import com.syrorio.srv.busobj.AgoHttpErrorEvent;
import com.syrorio.srv.busobj.AgoServerDeactivatedEvent;
import com.syrorio.srv.busobj.AgoServerDeactivatingEvent;
import com.syrorio.srv.busobj.AgoServerErrorEvent;
import com.syrorio.srv.busobj.AgoServerStartEvent;
import com.syrorio.srv.busobj.AgoServerStopEvent;
import com.syrorio.srv.busobj.AgoUserLoginEvent;
import com.syrorio.srv.busobj.AgoUserLogoutEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Starts the XML Web Services layer.
 * Implements AgiServerListener to connect into server startup events. On
 * AgoServerStartEvent the version is printed and the configured startup
 * classes are instantiated.
 */
public class GXSServerStart implements AgiServerListener {

	/**
	 * Constructor of the GXSServerStart class.
	 */
	public GXSServerStart() {
		super();
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#serverStarted(AgoServerStartEvent)
	 */
	public void serverStarted( AgoServerStartEvent parmEvent ) {
		try {
			GNVConfig config = new GNVConfig();
			GNVBaseMessage message = new GXSMessage("xs002601",
				new Object[] { config.getCoreVersion(), GNVBuildNumber.getBuildNumberAndPatchVersion() });
			System.out.println(message.getText());
			Element root = config.getDocument().getDocumentElement();
			// find XC_STARTUP_CLASS elements
			NodeList xNL = root.getElementsByTagName( "XC_STARTUP_CLASS" );
			// Each XC_STARTUP_CLASS element anywhere under the config root is handled in document
			// order; with none the loop does nothing.
			int xS = xNL.getLength();
			// loop through an array of 
			// XC_STARTUP_CLASS elements (that contain a fully qualified class name).
			for (int i=0;i<xS;i++)
			{
				Node startUpNode = xNL.item(i);
				if( startUpNode.getNodeType() == Node.ELEMENT_NODE )
				{
					String className = GNVBase.getElementString((Element)startUpNode);	// class name to load
					// Classes load through the thread's context class loader, so they must be
					// visible to it and need a public no-argument constructor.
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					Class clazz = loader.loadClass( className );
					// Only construction is wanted here; the instance is not kept, so any startup
					// work has to happen in the class's constructor or static initializer.
					Object serverStartClass = clazz.newInstance();
				}
			}
			
		} catch (GNVLicenseException ex) {
			GNVBaseMessage message = new GXSMessage(
						"xs002602",
						new Object[] { ex });
			System.err.println(message.getText());
		} catch (Throwable t) {
			GNVBaseMessage message = new GXSMessage(
						"xs002603",
						new Object[] { t });
			System.err.println(message.getText());
		}
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#serverStopped(AgoServerStopEvent)
	 */
	public void serverStopped( AgoServerStopEvent parmEvent ) {
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#serverDeactivating(AgoServerDeactivatingEvent)
	 */
	public void serverDeactivating( AgoServerDeactivatingEvent parmEvent ) {
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#serverDeactivated(AgoServerDeactivatedEvent)
	 */
	public void serverDeactivated( AgoServerDeactivatedEvent parmEvent ) {
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#serverError(AgoServerErrorEvent)
	 */
	public void serverError( AgoServerErrorEvent parmEvent ) {
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#userLogin(AgoUserLoginEvent)
	 */
	public boolean userLogin( AgoUserLoginEvent parmEvent ) {
		// Login is never vetoed by this listener.
		return true;
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#userLogout(AgoUserLogoutEvent)
	 */
	public void userLogout( AgoUserLogoutEvent parmEvent ) {
	}

	/**
	 * @see com.syrorio.srv.busobj.AgiServerListener#httpError(AgoHttpErrorEvent)
	 */
	public boolean httpError( AgoHttpErrorEvent parmEvent ) {
		// False leaves HTTP error handling to the server.
		return false;
	}

}
