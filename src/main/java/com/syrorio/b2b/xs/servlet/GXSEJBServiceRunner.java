package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;
import com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent;
import com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class GXSEJBServiceRunner extends HttpServlet
{
    protected IGXSFrameworkFactory mFrameFactory = null;
    private IGXSEJBServiceHome mServiceHome = null;
    private String mServiceName = null;
    
/**
 * destroy method
 */
public void destroy() 
{
    super.destroy();
}
  /**
   * Handles a GET request by passing it to doPost().
   *
   * @param request A ServletRequest object that contains the client's request.
   */
  public final void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    doPost(request, response);
  }
  
  /**
   * This method performs all the work set up by doGet() and doPost.
   *
   * @param request A ServletRequest object that contains the client's request.
   */
  public final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
  {
    // Holds the backend EJB component, despite its name.
    IGXSEJBServiceComponent servlet = null;

    // Get the backend component from the home that is specialized based upon
    // the mServiceHome variable which has already been initialized.
    try
    {
      // A failure to get the component is reported through processError and the request stops
      // there.
      servlet = getService();
      if (servlet == null )
      {
        throw new GXSException( "xs000404" );
      }
    }
    catch (Throwable e)
    {
      processError(request, response, e);
      return;
    }
    // First process the request and convert it to a string
    // which will be passed to the backend business logic

    try
    {
      // A null result from the subclass, or from the component, is sent on as an empty string.
      String inputString = processRequest(request);
      if (inputString == null)
      {
        inputString = "";
      }
      
      // Process it via our business component and trap the return
      String returnXMLString = servlet.execute(inputString);
      if (returnXMLString == null)
      {
        returnXMLString = "";
      }
      processResponse(returnXMLString, response);
    }
    catch (Throwable e)
    {
      processError(request, response, e);
      return;
    }
  }
  
/**
 * This method is used to get the backend business class.
 * @return IGXSEJBServiceComponent
 */
protected IGXSEJBServiceComponent getService() throws GXSException 
{
    IGXSEJBServiceComponent retService = null;
    try
    {
        // A new component is created from the home on every request; nothing is cached between
        // calls.
        retService = (IGXSEJBServiceComponent) mServiceHome.create();
        if (retService == null)
        {
        	throw new GXSException( "xs000401" );
        }
    }
    catch (Exception ex)
    {
        throw new GXSException( "xs000402", ex );
    }
    return retService;
}

/**
 * getJndiServiceName method, to be implemented by extented classes to return a string
 * containing the name of the service home so it can be located by the
 * runner.
 * @return String jndiServiceIdentifier
 */
protected abstract String getJndiServiceName();

/**
 * init method. Looks up the service home and gets the framework factory.
 */
public void init(ServletConfig config) throws ServletException {
	// set the config and all that other good stuff...
	super.init(config);
	
	// Subclasses must return a non-empty JNDI name or init fails.
	String jndiServiceIdentifier = getJndiServiceName();
	
	// check to see if the fully qualified ejb name has been set
	if ( jndiServiceIdentifier == null || jndiServiceIdentifier.length() == 0)
	{
		throw new ServletException( new GXSMessage( "xs000405" ).getText() );
	}
	
	try
	{
	    Object homeObject = getInitialContext().lookup(jndiServiceIdentifier);
	    
	    // Now narrow the object to the home token
	    mServiceHome = (IGXSEJBServiceHome)PortableRemoteObject.narrow(homeObject,IGXSEJBServiceHome.class);
	}
	catch (NamingException ex)
	{
		throw new ServletException( new GXSMessage( "xs000406", new Object[]{jndiServiceIdentifier, ex} ).getText() );
	}
	
	try
	{
		// Must be set before processError runs, since processError logs through it.
		mFrameFactory = GXSBaseFactory.getFrameworkFactory();
	}
	catch (GXSException exc)
	{
		throw new ServletException( new GXSMessage( "xs000507", new Object[]{exc} ).getText() );
	}
}

/**
 * This method is used to process request before calling the component<br>
 * It processes the request based upon the exact data it has in it supplied by 
 * the requestor.  As a result it returns a String for further processing by the component runner.
 * This is to be implemented by the user.
 *
 * @param request A ServletRequest object that contains the client's request.
 */
public abstract String processRequest(HttpServletRequest request) throws ServletException;
/**
 * processResponse method
 * @param responseString String the response to send
 * @param response HttpServletResponse
 */
public void processResponse(String responseString, HttpServletResponse response) throws GXSException {
    // Set up the output stream to return information back to the requestor and
    // return the return string that is returned from the underlying xs component.
    String responseCharset = EncodingHelper.getXMLEncoding(responseString);
	// The content type charset is taken from the XML declaration of the response, so the header
	// and the body encoding agree.
	response.setContentType( "text/xml; charset=" + responseCharset.toLowerCase() );

    OutputStreamWriter osw = null;
    try
    {
        // The writer encoding comes from the same charset, which keeps the written bytes in line
        // with the Content-Type header.
        osw = new OutputStreamWriter(response.getOutputStream(),
                                        EncodingHelper.getStreamEncodingValue(responseCharset));
        //Output return stream back to the browser
        osw.write(responseString);
        osw.flush();
    }
    catch (IOException exl)
    {
        throw new GXSException( "xs000403", exl );
    }
    finally
    {
		// If getOutputStream or the writer constructor threw, osw is null, and the empty catch
		// absorbs the resulting NullPointerException.
		try { osw.close(); }
        catch (Exception exc) {}
    }
}

/**
 * processResponse method
 * @param responseString String the response to send
 * @param request HttpServletRequest
 * @param response HttpServletResponse
 */
public void processResponse(String responseString,
                            HttpServletRequest request,
                            HttpServletResponse response) throws GXSException 
{
    processResponse(responseString, response);
}

/**
 * This method is used to get a naming context to locate the EJBHome.
 * @return javax.naming.InitialContext initialContext
 */
protected InitialContext getInitialContext() throws NamingException
{
    // Get the init parameters that were configured in the web.xml file
    InitialContext retContext = null;
    Hashtable hashtable = null;
    String providerUrl = getServletConfig().getInitParameter("providerurl");
    String contextFactory = getServletConfig().getInitParameter("contextfactory");
	
    // The framework factory's own context is used only when both providerurl and contextfactory
    // are missing or empty; if either one is set, a plain JNDI context is built.
    if ((providerUrl == null || providerUrl.length() == 0) &&
        (contextFactory == null || contextFactory.length() == 0))
    {
		try
		{
			String frameFactoryClass = GXSBaseFactory.getConfig().getFrameworkFactory();
		    // A new framework factory is loaded by class name here, because mFrameFactory is
		    // assigned only after this lookup in init.
		    IGXSFrameworkFactory frameFactory = (IGXSFrameworkFactory)Class.forName(frameFactoryClass).newInstance();
		    retContext = frameFactory.getInitialContext();
		}
		catch (Exception exc)
		{
		    throw new NamingException( new GXSMessage( "xs000407", new Object[]{exc} ).getText() );
		}
    }
    else
    {
        // Obtain the initial context
        hashtable = new Hashtable(2); 
        if (providerUrl != null && providerUrl.length() > 0)
        {
            hashtable.put (Context.PROVIDER_URL, providerUrl);
        }
        if (contextFactory != null && contextFactory.length() > 0)
        {
            hashtable.put (Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        }
        retContext = new InitialContext(hashtable);
    }

    return retContext;
}

/**
 * An exception has occurred.  Show the client that the error occurred and output a Stack Trace
 *
 * @param request A ServletRequest object that contains the client's request.
 * @param response A ServletResponse object for this error, used to notify the client of error.
 * @param _e The object thrown for this error object.
 */
protected void processError(HttpServletRequest request ,
                         HttpServletResponse response,
                         Throwable _e)
{
    PrintWriter errOut = null;
    // Status and content type are set before the writer is obtained, so they apply even if the
    // body fails partway through.
    response.setContentType("text/html");
    response.setStatus(500);
    try
    {
        GXSMessage logMessage = new GXSMessage( "xs002331" );
        // If mFrameFactory is null, the exception is swallowed by the outer catch and the client
        // gets a 500 with an empty body.
        mFrameFactory.log( logMessage.getText() + _e );
        errOut = response.getWriter(); 
		
        GXSMessage ErrorMessage = new GXSMessage( "xs002327" );
        errOut.println("<HTML><HEAD><TITLE>"+ ErrorMessage.getText() +"</TITLE></HEAD>");
		
        GXSMessage ErrorMessage1 = new GXSMessage( "xs002328" );
        errOut.println("<BODY BGCOLOR=\"#F5DEB3\"><H1>"+ ErrorMessage1.getText() +"</H1>");
		
        GXSMessage ErrorMessage2 = new GXSMessage( "xs002329" );
        errOut.println("<TABLE BORDER=0 WIDTH=\"70%\"><TR><TD WIDTH=\"100%\">"+ ErrorMessage2.getText() +"</TR></TD></TABLE><HR>");
		
        GXSMessage ErrorMessage3 = new GXSMessage( "xs002330" );
        errOut.print("<H2>" + ErrorMessage3.getText() + "</H2><TABLE BORDER=1 WIDTH=\"70%\"><TR>");
        errOut.print("<TD WIDTH=\"100%\"><CODE>");
        // Every request-derived value goes through escapeHtml, so parameters and headers cannot
        // inject markup into the page.
        errOut.print(escapeHtml(_e));
        errOut.print("</CODE></TD></TR></TABLE>");
		
		GXSMessage ErrorMessage4 = new GXSMessage( "xs002325" );
        errOut.println("<H2>" + ErrorMessage4.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");
		
        String name = null;
        String[] values = null;
        Enumeration paramNames = request.getParameterNames();
        while ((paramNames != null) && (paramNames.hasMoreElements()))
        {
            name = (String)paramNames.nextElement();
            values = request.getParameterValues(name);
            boolean first = true;
            errOut.print("<TR><TD WIDTH=\"40%\"><B>" + escapeHtml(name) + ": </B></TD>");
            errOut.print("<TD WIDTH=\"60%\">");
            // Several values of one parameter are listed together; for a=1&a=2 the cell reads '1',
            // '2'.
            for (int i=0;i<values.length;i++)
            {
                if (!first)
                {
                    errOut.print(", ");
                }
                first = false;
                errOut.print("'" + escapeHtml(values[i]) + "'");
            }
            errOut.print("</TD></TR>");
        }
        
        errOut.println("</TABLE><HR>");
		GXSMessage ErrorMessage5 = new GXSMessage( "xs002326" );
        errOut.println("<H2>" + ErrorMessage5.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");
        
        String reqHeaderVal = null;
        String reqHeaderName = null;
        Enumeration reqHeaderEnum = request.getHeaderNames();
        while ((reqHeaderEnum != null) && (reqHeaderEnum.hasMoreElements()))
        {
            reqHeaderName = (String)reqHeaderEnum.nextElement();
            reqHeaderVal = request.getHeader(reqHeaderName);
            errOut.print("<TR><TD WIDTH=\"40%\"><B>" + escapeHtml(reqHeaderName) + ": </B></TD>");
            errOut.print("<TD WIDTH=\"60%\">'" + escapeHtml(reqHeaderVal) + "'</TD></TR>");
        }
        
        errOut.println("</TABLE>");
        errOut.println("</BODY></HTML>");
        errOut.flush();
        errOut.close();
    }
    catch (Throwable e)
    {

    }
}

/**
 * Escapes the HTML special characters of a value written into the error page.
 * A null value is written as "null".
 */
private static String escapeHtml(Object value)
{
    // String.valueOf turns null into "null" and calls toString on a Throwable, which gives its
    // class and message.
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
        char c = text.charAt(i);
        switch (c)
        {
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '&': escaped.append("&amp;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
        }
    }
    return escaped.toString();
}
}
