/*
 * Starts one file watcher per deployment when the servlet starts, and stops them all when it is
 * destroyed. init reads a deployment count and then, for each deployment, reads prefixed init
 * parameters and builds a watcher over the source and destination directories. It registers a
 * service caller for the named service as the watcher's observer, starts the watcher and keeps it
 * in a list that destroy walks.
 */
package com.syrorio.b2b.xs.service.trigger;

import com.syrorio.b2b.xs.util.GXSFileWatcher;
import com.syrorio.b2b.xs.util.GXSServiceCaller;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class GXSFileTrigger extends HttpServlet {

    static final String CONTENT_TYPE = "text/xml";
    GXSFileWatcher mWatcher;
    private final List mWatchers = new ArrayList();

    /**Initialize global variables*/
    public void init(ServletConfig config)  throws ServletException
    {
        super.init(config);
		
		// An absent or empty count means a single deployment; a non-numeric value makes parseInt
		// throw out of init.
		String lszMultiDeployPropVal = getInitParameter("novell_deployment_init_count");
		int liDeploymentCount = 1;
		if(lszMultiDeployPropVal != null && lszMultiDeployPropVal.length() > 0)
		{
           	liDeploymentCount = Integer.parseInt(lszMultiDeployPropVal);
		}

		for(int i=0; i < liDeploymentCount; i++)
		{	
			String lszPrefix = "";
		    // Deployment 0 uses bare parameter names, while deployment 2 reads names such as
		    // 2:Sourcedir.
		    if(i > 0)
			{
				lszPrefix = Integer.toString(i) +":";
			}
			GXSServiceCaller lServiceCaller = new GXSServiceCaller(getInitParameter(lszPrefix + "servicename"));

			try 
			{
				// The polling interval is given in seconds and converted to milliseconds, so 30
				// becomes 30000.
				mWatcher = new GXSFileWatcher(getInitParameter(lszPrefix + "Sourcedir"),
											   getInitParameter(lszPrefix + "Destinationdir"),
											   getInitParameter(lszPrefix + "Inputtype"),
											   getInitParameter(lszPrefix + "Encoding"),
											   getInitParameter(lszPrefix + "Rootnode"),
											   new Long(getInitParameter(lszPrefix + "Pollinginterval")).longValue() * 1000);
				mWatcher.addObserver(lServiceCaller);							
				mWatcher.start();
				mWatchers.add(mWatcher);
			}
			catch (IOException ioe)
			{
				throw new ServletException(ioe);
			}
		}			
    }

	public void destroy() 
	{
		super.destroy();
		// Every watcher started in init, one per deployment, is stopped here.
		for (int i = 0; i < mWatchers.size(); i++)
		{
			((GXSFileWatcher)mWatchers.get(i)).stop();
		}
		mWatchers.clear();
    }

	protected void printXmlDeclarations(PrintWriter out)
	{
		out.println("<?xml version=\"1.0\"?>");
	}
}
