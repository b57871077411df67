package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.service.GXSServiceRunnerEx;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * This servlet registers the configured SAP services when it is initialized
 * and removes them when it is destroyed.
 */
public class GXSSAPServiceDeployer extends GXSServiceRunnerEx
{
	/**
	 * This is the name of the parameter that is used to pass the
	 * service description into the servlet.
	 */
	public static final String SERVICE_DESC = "servicedescription";

	/**
	 * The servlet parameter for the number of servers used for trigger service (SAP RFC service).
	 */
	public static final String SERVICE_GROUP_COUNT = "servicegroupcount";

	/**
	 * Initialize the servlet (for use in App Server)
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		// Get the configuration of the service
		try
		{
			ServletConfig myConfig = getServletConfig();

			// Sets how many services this servlet registers. If absent or empty it is 1, and a
			// non-numeric value makes init fail through the catch below.
			String sDeployeeCountStr = getInitParameter("novell_deployment_init_count");

			int iDeployeeCountInt = 1;
			if(sDeployeeCountStr != null && sDeployeeCountStr.length()>0)
			{
				iDeployeeCountInt = Integer.parseInt(sDeployeeCountStr);
			}

			for(int i=0; i < iDeployeeCountInt; i++)
			{
				String sPrefix = "";
				// The first service uses unprefixed parameter names. Service i>0 uses the prefix
				// "i:", for example "2:servicename".
				if( i > 0 )
				{
					sPrefix = new StringBuffer().append(Integer.toString(i)).append(":").toString();
				}

				// Get the name of the service
				String sServiceName = myConfig.getInitParameter(sPrefix + "servicename");
				String sServiceDesc = myConfig.getInitParameter(sPrefix + SERVICE_DESC);
				// Get the name of the jar if it is deployed within a jar
				String sJARName = "";

				String sGroupCount = myConfig.getInitParameter(sPrefix + SERVICE_GROUP_COUNT);

				ClassLoader pLoader = null;

				// Prefers the context class loader and falls back to this servlet's own loader
				// when none is set.
				pLoader = Thread.currentThread().getContextClassLoader();
				if( pLoader == null )
				{
						pLoader = this.getClass().getClassLoader();
				}

				// Add the service to the list
				GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAPSERVICE001303", new Object[]{sServiceName}).getText());
				boolean bResult = GXSSAPServiceList.add(sServiceName, sServiceDesc,
					sJARName, sGroupCount, pLoader);
				GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAPSERVICE001305", new Object[]{sServiceName, bResult + ""}).getText());
			}
		}
		// Log the failure and report it to the container
		catch(Throwable e)
		{
			GNVBaseMessage message = new GXSSAPServiceMessage("xsSAPSERVICE001301", new Object[]{e});
			System.err.println(message.getText());
			// Any failure aborts initialization, so services registered earlier in the loop stay
			// in the list.
			throw new ServletException(message.getText());
		}
	}

	/**
	 * Destroy the servlet (for use in App Server)
	 */
	public void destroy()
	{
		// Get the configuration of the service
		try
		{
			ServletConfig myConfig = this.getServletConfig();

			// Repeats init's counting and prefixing so it removes the same service names that init
			// added.
			String sDeployeeCountStr = getInitParameter("novell_deployment_init_count");

			int iDeployeeCountInt = 1;
			if(sDeployeeCountStr != null && sDeployeeCountStr.length()>0)
			{
				iDeployeeCountInt = Integer.parseInt(sDeployeeCountStr);
			}

			for(int i=0; i < iDeployeeCountInt; i++)
			{
				String sPrefix = "";
				if( i > 0 )
				{
					sPrefix = new StringBuffer().append(Integer.toString(i)).append(":").toString();
				}

				// Get the name of the service
				String sServiceName = myConfig.getInitParameter(sPrefix + "servicename");

				// Remove the service from the list
				GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAPSERVICE001304", new Object[]{sServiceName}).getText());
				boolean bResult = GXSSAPServiceList.delete(sServiceName);
				GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAPSERVICE001306", new Object[]{sServiceName, bResult + ""}).getText());
			}
		}
		// Log the failure
		catch(Throwable e)
		{
			// Errors are only logged, since destroy cannot report failure to the container.
			GNVBaseMessage message = new GXSSAPServiceMessage("xsSAPSERVICE001302", new Object[]{e});
			System.err.println(message.getText());
		}
	}
}
