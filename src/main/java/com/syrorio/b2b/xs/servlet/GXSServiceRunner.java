package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract class that implements base service servlet behavior.
 * Subclasses should overrides method to provide request and response processing.
 */
abstract public class GXSServiceRunner extends HttpServlet implements IGXSServiceRunner
{
	/* Initialize global variables */
	protected IGXSFrameworkFactory mFrameFactory = null;

	////////////////////////////////////
	//                                //
	//  Methods implementing servlet  //
	//                                //
	////////////////////////////////////

	/**
	* just call doPost() here
	*/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// GET requests go through exactly the same service path as POST, so query-string requests
		// reach the service too.
		doPost(request, response);
	}
	//--------------------------------------------------------------------------

	/**
	* main entry point for all jvm containers
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		IGXSServiceComponent service = null;
		String stringContent = null;

		// create the configured service
		try
		{
			// The service is created anew for every request; a failure here is reported as an
			// error page and the request goes no further.
			service = initService();
		}
		catch(Throwable t)
		{
			this.processError(request, response, t);
			return;  //abort if there was an error
		}

		// get the request's string content from the subclass
		stringContent = this.processRequest(request);
		// A null from the subclass is turned into an empty string, so the service always receives
		// a non-null input.
		if(stringContent == null)
		{
			stringContent = "";
		}

		// pass the request to the service
		try
		{
			stringContent = service.execute(stringContent);
			// A null service result is sent as an empty body instead of failing in the writer.
			if(stringContent == null)
			{
				stringContent = "";
			}

			// send the service's response to the browser
			this.processResponse(stringContent, response);
		}
		catch(Throwable t)
		{
			// Errors from the service and from writing the response both end in the same HTML
			// error page with status 500.
			this.processError(request, response, t);
		}
	}
	//--------------------------------------------------------------------------

	/**
	* helper method to create the configured service
	*/
	private IGXSServiceComponent initService() throws GXSException
	{
		String strService = this.getServiceName();
		if( (strService == null) || (strService.length() == 0) )
		{
			// A missing or empty service name is rejected before the factory is asked to build
			// anything.
			throw new GXSException("xs000501");
		}

		IGXSServiceComponent service = null;
		try
		{
			service = GXSServiceFactory.createService(this);
		}
		catch(GXSException e)
		{
			// The factory error is wrapped together with the service name so the log shows which
			// service failed.
			throw new GXSException("xs000502", new Object[]{strService}, e);
		}

		// The factory may return null without throwing, so that case gets its own error.
		if(service == null)
		{
			throw new GXSException("xs000503", new Object[]{strService});
		}

		return service;
	}
	//--------------------------------------------------------------------------

	/**
	* subclasses can override this method to do special connector response processing
	*/
	public void processResponse(String response, HttpServletResponse servletResponse)
		throws GXSException
	{
		// The charset declared in the XML content decides both the Content-Type header and the
		// writer's byte encoding, so the two always agree.
		String result = EncodingHelper.getXMLEncoding(response);

		servletResponse.setContentType("text/xml; charset=" + result.toLowerCase());
		OutputStreamWriter out = null;

		try
		{
			// The content type must be set before the output stream is obtained, or the container
			// may already have committed the header.
			out = new OutputStreamWriter(servletResponse.getOutputStream(),
							EncodingHelper.getStreamEncodingValue(result));

			
			out.write(response);
			out.flush();
		}
		catch (IOException e)
		{
			throw new GXSException("xs000504", e);
		}
		finally
		{
			try
			{
				// If the output stream could not be opened, out is still null here and the close
				// fails inside the empty catch.
				out.close();
			}
			catch(Exception e)
			{
			}
		}
	}
	//--------------------------------------------------------------------------

	/**
	* subclasses can override this method to do special connector response processing
	*/
	public void processResponse(String response, HttpServletRequest servletRequest,
										HttpServletResponse servletResponse)
		throws GXSException
	{
		this.processResponse(response, servletResponse);
	}
	//--------------------------------------------------------------------------

	/**
	* abstract method subclasses must override to do connector specific processing
	*/
	abstract public String processRequest(HttpServletRequest request)
		throws ServletException;
	//--------------------------------------------------------------------------

	////////////////////////////////////////////////
	//                                            //
	//   methods implementing IGXSServiceRunner   //
	//                                            //
	////////////////////////////////////////////////

	/**
	* subclasses can override for more specific values
	*/
	public String getServiceProperty(String propName)
	{
		// Only "servicename" is answered here; any other property name gives null unless a
		// subclass overrides this.
		if("servicename".equals(propName))
		{
			return this.getServiceName();
		}
		return null;
	}
	//--------------------------------------------------------------------------

	/**
	* return the servlet's classloader
	*/
	public ClassLoader getClassLoader()
	{
		// The loader of the concrete subclass is returned, so service classes are resolved from
		// the web application that deployed it.
		return this.getClass().getClassLoader();
	}
	//--------------------------------------------------------------------------

	/**
	* abstract method subclasses must override to initialize service instance
	*/
	abstract protected String getServiceName();
	//--------------------------------------------------------------------------

	/**
	* method called by subclass outputter if any error occurs
	*/
	protected void processError(HttpServletRequest request, HttpServletResponse response, Throwable t)
	{
		PrintWriter out = null;

		// Header and status are set before getWriter so they still take effect, unless the
		// response was already committed.
		response.setContentType("text/html");
		response.setStatus(500);		//HTTP Server Error
		try
		{
			GNVBaseMessage msg;
			msg = new GXSMessage("xs002331");
			// This relies on init having set mFrameFactory; if it is null, the exception is
			// swallowed below and no page is written.
			mFrameFactory.log(msg.getText() + t);

			out = response.getWriter();

			msg = new GXSMessage("xs002327");
			out.println("<HTML><HEAD><TITLE>" + msg.getText() + "</TITLE></HEAD>");

			msg = new GXSMessage("xs002328");
			out.println("<BODY BGCOLOR=\"#F5DEB3\"><H1>" + msg.getText() + "</H1>");

			msg = new GXSMessage("xs002329");
			out.println("<TABLE BORDER=0 WIDTH=\"70%\"><TR><TD WIDTH=\"100%\">" +
							msg.getText() + "</TR></TD></TABLE><HR>");

			msg = new GXSMessage("xs002330");
			out.print("<H2>" + msg.getText() + "</H2><TABLE BORDER=1 WIDTH=\"70%\"><TR>");
			out.print("<TD WIDTH=\"100%\"><CODE>");
			// The exception text, parameters and headers all come from the request or from
			// failures and are escaped before going into HTML.
			out.print(htmlEscape(t));
			out.print("</CODE></TD></TR></TABLE>");

			msg = new GXSMessage("xs002325");
			out.println("<H2>" + msg.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");

			Enumeration paramNames = request.getParameterNames();
			while(paramNames != null && paramNames.hasMoreElements())
			{
				String paramName = (String) paramNames.nextElement();
				String[] paramValues = request.getParameterValues(paramName);

				boolean first = true;
				out.print("<TR><TD WIDTH=\"40%\"><B>");
				out.print(htmlEscape(paramName) + ": ");
				out.print("</B></TD>");
				out.print("<TD WIDTH=\"60%\">");
				// Multiple values of one parameter are printed comma-separated, each in single
				// quotes, e.g. a=1&a=2 gives '1', '2'.
				for(int i = 0; i < paramValues.length; i++)
				{
					if(!first)
					{
						out.print(", ");
					}
					first = false;
					out.print("'" + htmlEscape(paramValues[i]) + "'");
				}
				out.print("</TD></TR>");
			}
			out.println("</TABLE><HR>");

			msg = new GXSMessage("xs002326");
			out.println("<H2>" + msg.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");

			Enumeration headerNames = request.getHeaderNames();
			while(headerNames != null && headerNames.hasMoreElements())
			{
				String headerName = (String) headerNames.nextElement();
				String headerValue = request.getHeader(headerName);
				out.print("<TR><TD WIDTH=\"40%\"><B>");
				out.print(htmlEscape(headerName) + ": ");
				out.print("</B></TD><TD WIDTH=\"60%\">");
				out.print("'" + htmlEscape(headerValue) + "'");
				out.print("</TD></TR>");
			}
			out.println("</TABLE>");

			out.println("</BODY></HTML>");
			out.flush();
			out.close();
		}
		catch(Throwable th)		//Make sure we abort quietly if there's a printing error
		{
		}
	}
	//--------------------------------------------------------------------------

	/**
	* escapes HTML special characters of a value written into the error page
	*/
	private static String htmlEscape(Object value)
	{
		// String.valueOf turns a null into the text "null", so a missing header value does not
		// throw.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '&':
					escaped.append("&amp;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}
	//--------------------------------------------------------------------------

	/**
	* Standard Servlet method initializes the factories
	*/
	public void init(ServletConfig config)
		throws ServletException
	{
		super.init(config);

		// Initialize the framework from the startup parameters
		try
		{
			// The framework factory is fetched once per servlet instance; if it fails, the servlet
			// does not start.
			mFrameFactory = GXSBaseFactory.getFrameworkFactory();
		}
		catch(GXSException e)
		{
			GNVBaseMessage msg = new GXSMessage("xs000507", new Object[]{e});
			throw new ServletException(msg.getText());
		}
	}
	//--------------------------------------------------------------------------

}
