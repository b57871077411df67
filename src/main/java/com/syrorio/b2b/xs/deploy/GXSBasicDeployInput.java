package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.xs.GXSMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 This implements a basic input form for deployment.
 Subclasses can extend this class to add their own fields to the
 form in which users input deployment information.
@see com.syrorio.b2b.xs.deploy.GXSFlowSvcDeployInput
@see com.syrorio.b2b.xs.deploy.GXSXMLSvcDeployInput
@see com.syrorio.b2b.xs.hub.composer.INSDeployFactory
@see com.syrorio.b2b.xs.hub.composer.INSDeployLoader
@see com.syrorio.b2b.xs.hub.composer.INSHubDeployInfoBean
  */
public class GXSBasicDeployInput extends HttpServlet
{
	/** The servlet init parameter name holding the URL of the Deployment Handler ("xcs_deploy_handler"). */
	public static final String DEPLOY_HANDLER_PARAM = "xcs_deploy_handler";
	/** The HTTP parameter name retrieving the Jar file name entered by the user ("jarname"). */
	public static final String JARNAME_PARAM = "jarname";

	/**
	 * Stays null until init runs. After a successful init it is never null, because init throws
	 * when the parameter is missing.
	 */
	private String mHandlerURL = null;

	/** Empty constructor. */
	public GXSBasicDeployInput() {}

	/** Initializes the servlet using the information provided in the deployment.
	  @param aConfig the servlet initialization configuration.
	*/
	public void init(ServletConfig aConfig) throws ServletException
	{
		super.init(aConfig);
		// The handler URL is required. Without it the form produced by buildForm would have no
		// handler URL to pass to the message text, so the servlet refuses to start.
		mHandlerURL = aConfig.getInitParameter(DEPLOY_HANDLER_PARAM);
		if (mHandlerURL == null)
		{
			GXSMessage lmsg = new GXSMessage("xs003101", new Object[] {DEPLOY_HANDLER_PARAM});
			throw new ServletException(lmsg.getText());
		}
	}

	/**
	 Process a HTTP GET request.
	 Delegate to the processRequest method so that both the GET and POST do
	 the same thing.
	 @param aReq The request received by the servlet.
	 @param aRes The response returned to the client.
	 */
	protected void doGet(HttpServletRequest aReq,
				HttpServletResponse aRes)
				throws IOException, ServletException
	{
		// Every failure, including RuntimeException and Error, is turned into a 500 response
		// rather than propagating to the container. A failure after the response is committed can
		// make sendError itself throw IllegalStateException.
		try
		{
			processRequest(aReq, aRes);
		}
		catch( Throwable lE )
		{
			GXSMessage lmsg = new GXSMessage("xs003102", new Object[] {lE});
			aRes.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, lmsg.getText());
		}
	}

	/**
	 Process HTTP POST request.
	 Delegate to the processRequest method so that both the GET and POST do
	 the same thing.
	 @param aReq The request received by the servlet.
	 @param aRes The response returned to the client.
	 */
	protected void doPost(HttpServletRequest aReq,
				HttpServletResponse aRes)
				throws IOException, ServletException
	{
		// Same handling as doGet, so GET and POST produce identical pages and identical error
		// responses.
		try
		{
			processRequest(aReq, aRes);
		}
		catch( Throwable lE )
		{
			GXSMessage lmsg = new GXSMessage("xs003102", new Object[] {lE});
			aRes.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, lmsg.getText());
		}
	}

	/**
	 This builds an HTML page that displays the contents of the input form.
	 It uses the servlet parameters: <code>JARNAME_PARAM</code> to setup
	 the default value for the jarname field & builds a form with hidden
	 field <code>DEPLOY_HANDLER_PARAM</code> to build the hidden form field
	 associated with this servlet.
	 <p>Calls the <code>addExtrafields</code> so that the servlet can add its
	 extra form fields to the form.
	 @param aReq The request received by the servlet.
	 @param aOut The output stream for the response being generated.
	@see #JARNAME_PARAM
	@see #DEPLOY_HANDLER_PARAM
	@see #addExtraFields
	  */
	protected final void buildForm(HttpServletRequest aReq,
										PrintWriter aOut)
			throws ServletException
	{
		GXSMessage lmsg = null;
		try
		{
			String ljarName = aReq.getParameter(JARNAME_PARAM);
			// A missing jarname parameter becomes an empty default value, so escapeHtml never
			// receives null.
			if (ljarName == null) { ljarName = ""; }
			// The jar name comes from the request and is escaped before it is placed in the page.
			// The handler URL comes from servlet configuration and is passed as given.
			lmsg = new GXSMessage("xs003103", new Object[]{this.getClass().getName(), mHandlerURL, escapeHtml(ljarName), JARNAME_PARAM});
			aOut.println(lmsg.getText());

			// Add the possible extra fields.
			addExtraFields(aReq, aOut);

			// These three messages close what xs003103 opened, so subclass fields written by
			// addExtraFields fall inside the form. Their order must stay the same.
			lmsg = new GXSMessage("xs003104");
			aOut.println(lmsg.getText());
			lmsg = new GXSMessage("xs003105");
			aOut.println(lmsg.getText());
			lmsg = new GXSMessage("xs003106");
			aOut.println(lmsg.getText());
		}
		catch( Throwable lE )
		{
			// The cause is passed only as a message argument and is not attached to the
			// ServletException.
			lmsg = new GXSMessage("xs003107", new Object[] {lE});
			throw new ServletException(lmsg.getText());
		}
	}

	/**
	 Escapes the HTML special characters of a request value before it is
	 written into the generated page.
	 @param asValue The value to escape.
	 @return The escaped value.
	 */
	private static String escapeHtml(String asValue)
	{
		// Initial capacity equals the input length. Each escaped character grows the output, for
		// example "a<b" becomes "a&lt;b", which is 3 characters in and 6 out.
		StringBuffer lBuffer = new StringBuffer(asValue.length());
		for (int i = 0; i < asValue.length(); i++)
		{
			char lc = asValue.charAt(i);
			switch (lc)
			{
				// The ampersand is one case of the switch, which handles each input character
				// once, so entities produced for other characters are never escaped again.
				case '&': lBuffer.append("&amp;"); break;
				case '<': lBuffer.append("&lt;"); break;
				case '>': lBuffer.append("&gt;"); break;
				case '"': lBuffer.append("&quot;"); break;
				// The single quote is escaped as well, so the value also stays intact inside
				// single-quoted attributes.
				case '\'': lBuffer.append("&#39;"); break;
				default: lBuffer.append(lc);
			}
		}
		return lBuffer.toString();
	}

	/**
	 This method can be overridden by sub-classes to add additional form elements.
	 This method is called by <code>buildForm</code> to add additional HTML
	 form elements which could be comboboxes, radio buttons, etc. The additional
	 form elements are written after the start of the form and before
	 the closing parts of the form are written.
	 @param aReq The request received by the servlet.
	 @param aOut The output stream for the response being generated.
	@see #buildForm
	  */
	protected void addExtraFields(HttpServletRequest aReq,
										PrintWriter aOut)
			throws ServletException
	{
	}

	/**
	 This processes the request from process part of the servlet.
	 This looks for the following URL request parameters for default values
	 1:  jarname(optional) - This is the default jar name if present.
	 It delegates to the <code>buildForm</code> which creates the form that
	 displays the fields
	 @param aReq The request received by the servlet.
	 @param aRes The response returned to the client.
	 @see #buildForm
	  */
	protected void processRequest(HttpServletRequest aReq,
										HttpServletResponse aRes)
			throws ServletException
	{
		// Kept outside the try so the finally block can close the writer even when buildForm
		// fails.
		PrintWriter lout = null;
		try
		{
			lout = aRes.getWriter();
			buildForm(aReq, lout);
		}
		catch( Throwable lE )
		{
			// This wraps anything from buildForm, which may already be a ServletException carrying
			// the xs003107 text.
			GXSMessage lmsg = new GXSMessage("xs003108", new Object[] {lE});
			throw new ServletException(lmsg.getText());
		}
		finally
		{
			if (lout != null)
			{
				// Closing the writer ends the response, so nothing can be written after
				// processRequest returns. Errors on close are ignored so they cannot hide an
				// earlier exception.
				try{ lout.close(); }catch( Throwable lE ) {}
			}
		}
	}

	/**
	 This returns a list of string value options that is used to build
	 a &lt;select&gt; HTML tag in a form.  The options returned by this method
	 are used as follows:
	 <p><code>&lt;select name="NAME"&gt;OPTIONS&lt;/select&gt;</code>
	 <p>This enables a user to select from a list of values associated
	 with a specific name.
	 @param aIterator The iterator containing the list string values to be
	 used to build the 'options' string list.
	 @return The string containing the &lt;OPTIONS&gt; list for use in HTML form.
	 */
	protected String getOptionList(Iterator aIterator)
	{
		// A null iterator yields an empty string. A non-String element throws ClassCastException.
		StringBuffer lBuffer = new StringBuffer();
		while (aIterator != null && aIterator.hasNext())
		{
			String lsValue = (String)aIterator.next();
			// Option values are appended without HTML escaping.
			lBuffer.append("<OPTION>").append(lsValue).append("</OPTION>");
		}
		return lBuffer.toString();
	}

	/**
	 This will output an internationalized message (GXSMessage) surrounded by
	 start and end messages.
	 @param aMsg    The GXSMessage object.
	 @param aWriter the PrintWriter to write to when the message is rendered.
	  */
	protected void outputMsg(GXSMessage aMsg,
									PrintWriter aWriter)
	{
		// The start and end messages both receive the wrapped message ID, so the rendered text can
		// be matched to its message.
		GXSMessage lStart = new GXSMessage("xs003109", new Object[] {aMsg.getID()});
		GXSMessage lEnd = new GXSMessage("xs003110", new Object[] {aMsg.getID()});
		aWriter.println(lStart.getText());
		aWriter.println(aMsg.getText());
		aWriter.println(lEnd.getText());
	}
}
