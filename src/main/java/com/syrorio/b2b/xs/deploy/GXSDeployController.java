package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 This dispatches deployment requests to the configured deploy
 servlets.  There are two URL mappings handled by this servlet:
 <DL>
  <DT>DeployController</DT>
       <DD>GET requests whose servlet path ends with <code>/DeployController</code>
           are forwarded to the deploy input form.</DD>
  <DT>DeployHandler</DT>
       <DD>POST requests whose servlet path ends with <code>/DeployHandler</code>
           are forwarded to the deploy handler servlet.</DD>
</DL>*/
public class GXSDeployController extends HttpServlet
{
	/**
	 * Set only by init. It is null when the configuration cannot be read, and "Composer.NoDeploy"
	 * when the DEPLOY_HANDLER lookup throws.
	 */
	private String msDeployHandler = null;
	/**
	 * Set only by init. It is null or empty when DEPLOY_INPUT is not configured, and doGet then
	 * forwards to Composer.NoDeploy.
	 */
	private String msDeployInput = null;

	/**
	 This handles GET requests for this servlet.
	 It passes on the requestDispatching of the
	 request to the <code>msDeployInput</code> or
	 the <code>Composer.NoDeploy</code>servlet.
	 @param aReq The incoming HTTP request object.
	 @param aRes The HTTP response object to return to the caller.
	 @exception IOException is thrown if an error occurs.
	 @exception ServletException is thrown if an error occurs.
	*/
	public void doGet(HttpServletRequest aReq, HttpServletResponse aRes)
			throws IOException, ServletException
	{
		try
		{
			String lsPath = aReq.getServletPath();
			// The path is checked with endsWith, so any prefix before "/DeployController" is
			// accepted.
			if (!lsPath.endsWith("/DeployController"))
			{
				// The wrong-path exception is caught below and rethrown as a ServletException
				// carrying xs008701, with this exception as its cause.
				throw new UnsupportedOperationException( new GXSMessage("xs008702", new Object[] {lsPath}).getText());
			}

			// Use Composer.NoDeploy when no deploy input is configured.
			RequestDispatcher lDispatch = null;
			// A null or empty DEPLOY_INPUT both select the fallback servlet.
			if (GNVStringUtil.isEmpty(msDeployInput))
		 	{
		 		lDispatch = getServletContext().getNamedDispatcher("Composer.NoDeploy");
		 	}
		 	else
		 	{
	 			// Here the value is treated as a path relative to the request, not as a servlet
	 			// name.
	 			lDispatch = aReq.getRequestDispatcher(msDeployInput);
		 	}
	 		// If getNamedDispatcher finds no servlet of that name it returns null, and this call
	 		// then fails with a NullPointerException that the catch wraps.
	 		lDispatch.forward(aReq, aRes);
		}
		catch(Throwable lE)
		{
			GXSMessage lMsg = new GXSMessage("xs008701");
			throw new ServletException(lMsg.getText(), lE);
		}
	}

	/**
	 This handles post requests for this servlet.
	 It passes on the requestDispatching of the
	 request to the <code>msDeployHandler</code> servlet.
	 @param aReq The incoming HTTP request object.
	 @param aRes The HTTP response object to return to the caller.
	 @exception IOException is thrown if an error occurs.
	 @exception ServletException is thrown if an error occurs.
	*/
	public void doPost(HttpServletRequest aReq, HttpServletResponse aRes)
			throws IOException, ServletException
	{
		try
		{
			String lsPath = aReq.getServletPath();
			// If the servlet path does not end with /DeployHandler
			if (!lsPath.endsWith("/DeployHandler"))
			{
				throw new UnsupportedOperationException( new GXSMessage("xs008702", new Object[] {lsPath}).getText());
			}

 		 	RequestDispatcher lDispatch = null;
 		 	// Unlike msDeployInput, this value is looked up as a servlet name. If the
 		 	// configuration could not be loaded it is null, and the dispatch fails with an
 		 	// exception that the catch wraps.
 		 	lDispatch = getServletContext().getNamedDispatcher(msDeployHandler);
	 		lDispatch.forward(aReq, aRes);
		}
		catch(Throwable lE)
		{
			GXSMessage lMsg = new GXSMessage("xs008701");
			throw new ServletException(lMsg.getText(), lE);
		}
	}

	/**
	 This does configuration of this servlet by doing a find of
	 the "DEPLOY_INPUT" and "DEPLOY_HANDLER" servlet config elements.
	 If the "DEPLOY_HANDLER" config element is not found, the default is
	 "Composer.NoDeploy"; if the "DEPLOY_INPUT" config element is not
	 found, GET requests are forwarded to "Composer.NoDeploy".
	 @param aConfig holds the configuration information for this servlet
	*/
	public void init(ServletConfig aConfig)
			throws ServletException
	{
		super.init(aConfig);
		GNVConfig lConf = null;
		String lsSrvlt = null;
		try
		{
			// A GNVException here leaves lConf null, and the DEPLOY_HANDLER lookup below is then
			// skipped.
			lConf = GXSBaseFactory.getConfig();
			lsSrvlt = lConf.findConfigElement("DEPLOY_INPUT");
			msDeployInput = lsSrvlt;
		}
		catch (GNVException lEx) {} // Do nothing (returns null).

		//
		// Look for the deploy handler servlet for this app.
		// if not found use the default
		//
		try
		{
			// Without a configuration object msDeployHandler stays null instead of taking the
			// default.
			if (lConf != null)
			{
				lsSrvlt = lConf.findConfigElement("DEPLOY_HANDLER");
				msDeployHandler = lsSrvlt;
			}
		}
		catch (GNVException lEx)
		{
			// The default applies only when the lookup throws. A lookup that returns null without
			// throwing leaves msDeployHandler null.
			msDeployHandler = "Composer.NoDeploy";
		}
	}
}
