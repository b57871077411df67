package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreBaseDriver;
import com.syrorio.b2b.rt.deploy.GNVBasicDeployManager;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.util.MultipartRequest;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Abstract HttpServlet extension used as the deployment handling mechanism behind
 * remote deployment.
 */
public abstract class GXSDeployHandler extends HttpServlet
												implements Runnable,
													IGXSInstallableDeployManager,
													IGXSDeployConstants,
													SingleThreadModel{


	/** Error indicator */
	private boolean	mbErrorInd	= false;


	/** Name of the multipart file parameter holding the JAR file */
	public static final String JARNAME_PARAM	= "jarname";

	/** Storage for the JAR file name */
	private String	mJARFileName		= null;

	/** XDP Manager to handle the deployment duties */
	private GNVBasicDeployManager	mXDP					= null;

	/** Staging location for temporary XAR file handling */
	private	File		mStagingLocation	= null;

	/** Project location ( a sub directory of the staging location ) */
	private	File		mProjectLocation	= null;

	/** Multipart request helper for handling the received parameters */
	private MultipartRequest	mMultiHelper	= null;

	/** Context parameter storing the staging location for XARs */
	public	static	final	String	STAGING_LOC	= "xcs_staging_location";

	/** Console for writing back to the remote client */
	protected PrintWriter	mOut	= null;

	/** Time of last check (used to send a '*' message to the client) */
	private long	mTime	= System.currentTimeMillis();

	/** log writer  */
	public PrintStream mLog = System.out;

	/** flag to indicate we have an EJB that needs 'deployed' */
	private boolean	mbEJBResNeeded	= false;

	/**  "full" enterprise JAR file descriptor */
	private	GXSEnterpriseAppDescriptor	mEntDescriptor	= null;

	/** "full" WAR descriptor */
	private	GXSWebAppDescriptor		mWarDescriptor	= null;

	/** Full EJB-JAR file descriptor */
	private GXSEjbDescriptor			mEjbDescriptor	= null;

	/** Temporary deploy "ear" directory */
	private	File		mExpandEarDir	= null;

	/** Temporary deploy "ejb" directory */
	private	File		mExpandEjbDir	= null;

	/** Temporary deploy "war" directory */
	private	File		mExpandWarDir	= null;

	/** Temporary deploy WAR file name */
	private	String		msWarName		= null;

	/** Temporary deploy EJB JAR file name */
	private	String		msEjbName		= null;

	/** Temporary deploy EAR file name */
	private	String		msEarName		= null;


	/** deployment information bean taken from the request session */
	private GXSBaseDeployInfoBean mInfoBean = null;

	/** eXtend Composer home directory */
	private File mComposerHomeDir = null;

	/**
	 * init override
	 */
	public void init( ServletConfig	aConfig )
	                                                        throws ServletException
	{
		GXSMessage	lmsg	= null;
		super.init( aConfig );

		//	retrieve and cache the 'staging' location from the configuration
		//	file.
		try
		{
			GNVConfig	lConfig	= new GNVConfig( false );

			String	 lsVal	=
				lConfig.findConfigElement( "STAGING_LOCATION" );

			mStagingLocation	= new File( lsVal );

			lsVal = lConfig.findConfigElement("XC_DIR");
			mComposerHomeDir = new File( lsVal );

			// Until doPost swaps in the response writer, all deployment output goes to the
			// console.
			mOut	= new PrintWriter( System.out, true );
		}
		catch (Throwable th)
		{
			// Only the message text is passed on. The cause is not attached to the
			// ServletException.
			lmsg	=	new GXSMessage( "xs002332", new Object[]{ th } );
			throw new ServletException( lmsg.getText() );
		}

		try
		{
			// initServlet runs after the staging and home directories are known, and a failure
			// here also fails init.
			initServlet( aConfig );
		}
		catch (GXSException gxsEx)
		{
			lmsg	= new GXSMessage( "xs002333", new Object[]{ gxsEx } );
			throw new ServletException( lmsg.getText() );
		}
	}

	/**
	 * Override this to get a chance to initialize any specific information
	 * prior to handling remote requests.
	 */
	public void initServlet( ServletConfig	aConfig )
										throws GXSException
	{
	}

	/**
	 * post override - handles the http request and kicks off deployment
	 */
	public void doPost( HttpServletRequest	req, HttpServletResponse res )
	                                                 throws IOException, ServletException
	{
		GXSMessage	lerr	= null;
		HttpSession lReqSession = null;

		try
		{
			// Request state is kept in instance fields such as mMultiHelper, mInfoBean, mOut, the
			// jar name and the project location. The servlet relies on SingleThreadModel so that
			// one instance never serves two requests at a time.
			mMultiHelper = new MultipartRequest( req );
			// getSession() creates a session when none exists. The "Props" attribute may then be
			// absent, leaving mInfoBean null.
			lReqSession = req.getSession();
			mInfoBean = (GXSBaseDeployInfoBean) lReqSession.getAttribute( "Props" );
		}
		catch (Exception noEx)
		{
			lerr = new GXSMessage( "xs002334", new Object[]{ noEx } );
			throw new ServletException( lerr.getText() );
		}

		//	use the multipart helper to get a stream to the file received
		//	(the XAR file)
		FileOutputStream	fos	= null;

		try
		{
			byte[]	lcontents =
				mMultiHelper.getFileContent(JARNAME_PARAM);

			String    lfullJarName	=
				mMultiHelper.getFilesystemName(JARNAME_PARAM);

			// A missing file part or file name raises xs002322 inside this try. The catch below
			// then reports it through processError.
			if (lcontents == null	||
				 lfullJarName == null)
			{
				//	at the very least, we need a jar file with contents!
				lerr = new GXSMessage( "xs002322", new Object[] { JARNAME_PARAM } );
				throw new IllegalStateException( lerr.getText() );
			}

			//	the filesystem name may hold a "full" path.  Strip out the
			//	first part that is not needed
			int	lpos 	= Math.max( lfullJarName.lastIndexOf('/'), lfullJarName.lastIndexOf('\\') );
			if (lpos >= 0)
			{
				lfullJarName = new String( lfullJarName.substring( lpos + 1) );
			}

			//	create a staging location that will hold the file.  This
			//	will be a subdirectory of the staging location
			File	lprojLocation = createStagingLocation();

			File	ljarName = new File( lprojLocation, lfullJarName );

			fos = new FileOutputStream( ljarName );

			fos.write( lcontents );

			// Both are set before processRequest so that subclasses can read them while handling
			// the remaining parameters.
			setJarFileName( ljarName.getAbsolutePath() );
			setProjectLocation( lprojLocation );
		}
		catch (Throwable th)
		{
			lerr =
				new GXSMessage( "xs002320", new Object[]{ th } );
			// A failure up to this point ends the request with an error page, and no deployment
			// thread is started.
			processError( mMultiHelper, res, new ServletException(lerr.getText(), th) );

			return;
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Throwable t)
				{
				}
			}
		}

		//	now process any/all of the additional parameters
		try
		{
			processRequest( mMultiHelper );
		}
		catch (ServletException serEx)
		{
			//	we encountered a bad parameter... we should exit gracefully
			processError( mMultiHelper, res, serEx );
			return;
		}

		//	off to deploy!
		res.setContentType( "text/plain" );

		// mOut is switched from System.out to the response writer before the thread starts. run
		// and addDeploymentMessage write to whatever mOut holds at the time.
		mOut	= res.getWriter();

		mOut.println( new GXSMessage("xs002335").getText() );
		mOut.println( new GXSMessage("xs002336", new Object[]{ getProjectLocation() } ).getText() );
		mOut.flush();

		//	now we're going to kick off a thread to perform the deployment duties,
		//	while we send a 'heartbeat' character of '*' once a minute to
		//	keep the connection alive.
		Thread	lDeployThread	= new Thread( this );

		lDeployThread.start();

		try
		{
			// Polls once a second. run also resets mTime on each message, so a '*' is sent only
			// after more than 60,000 ms with no output.
			while ( lDeployThread.isAlive() )
			{
				try
				{
					Thread.sleep( 1000 );
				}
				catch (InterruptedException forgetIt)
				{
				}

				// Locks the same writer as run so that a heartbeat never splits one of its message
				// blocks.
				synchronized ( mOut )
				{
					if ( (System.currentTimeMillis() - mTime) > (60 * 1000) )
					{
						// write the "heartbeat" character
						mOut.println("*");
						mOut.flush();

						mTime = System.currentTimeMillis();
					}
				}
			}
		}
		finally
		{
			//	update the last update time
			GNVXObjectStoreBaseDriver.setLastUpdate( String.valueOf(System.currentTimeMillis()) );

			if (mOut != null)
			{
				try
				{
					mOut.close();
				}
				catch (Throwable t)
				{
				}
			}

			if (lReqSession != null)
			{
				// The session and its "Props" bean are dropped after every deployment, so the
				// client has to supply them again next time.
				lReqSession.invalidate();
			}
		}
	}


	/**
	 * This will create a new temporary "staging location" for the project
	 * inside the staging location.
	 *
	 * @return	a new temporary directory under <I>getStagingLocation()</I>
	 * @throws ServletException for any errors that may occur.
	 */
	protected File	createStagingLocation()
										throws ServletException
	{
		File	lRetDir	= null;

		try
		{
			lRetDir = ServerUtils.createTempDir( getStagingLocation() );
		}
		catch (GXSException	lGx)
		{
			throw new ServletException( lGx.getMessage() );
		}

		return lRetDir;
	}


	/**
	 * Process any/all incoming parameters from the remote client
	 */
	protected	void	processRequest( MultipartRequest	aReq )
										throws ServletException
	{
	}

	/**
	 * Thread 'run' method which will actually perform the work to
	 * perform the deployment.
	 */
	public void	run()
	{
		try
		{
			// Resetting mTime after each message postpones the next heartbeat by a full minute.
			synchronized( mOut )
			{
				mOut.println( new GXSMessage("xs002337").getText() );
				mOut.flush();

				mTime = System.currentTimeMillis();
			}

			//	initialize the deployment descriptor
			initializeDeployDescriptor();

			outputDeploymentInfo();

			synchronized( mOut )
			{
				mOut.println( new GXSMessage("xs002338").getText() );
				mOut.flush();

				mTime = System.currentTimeMillis();
			}

			//	all systems are go!
			deploy();

			synchronized( mOut )
			{
				mOut.println( new GXSMessage("xs002339").getText() );
				mOut.flush();

				mTime = System.currentTimeMillis();
			}
		}
		catch (Throwable th)
		{
			// Failures are not rethrown. They set the error indicator and are reported both on
			// System.err and to the client. The client writer may itself fail, hence the inner
			// catch.
			setErrorInd( true );

			String	lsErr	=
				new GXSMessage( "xs002340", new Object[]{ th.getMessage() } ).getText();

			System.err.println( lsErr );
			th.printStackTrace();

			synchronized ( mOut )
			{
				try
				{
					mOut.println( lsErr );
					th.printStackTrace( mOut );
					mOut.flush();
				}
				catch (Throwable updateProb)
				{
				}

				mTime = System.currentTimeMillis();
			}
		}
	}

	/*
	 * Print the usage for  command-line deployment
	 */
	public void usage()
	{
		System.out.println("Usage: GXSDeployManager -jar <JAR filename>" );
	}

	/**
	 * Process any arguments for deployment
	 */
	protected void processArguments( Hashtable params )
	                                                   throws GXSException
	{
		Enumeration	args	= params.keys();

		while ( args.hasMoreElements() )
		{
			// Keys and values must be Strings, or the casts throw. Only "jar" is read, and other
			// keys are ignored.
			String	arg	= (String)args.nextElement();
			String	argVal	= (String)params.get( arg );

			if ( "jar".equals( arg ) )
			{
				File	ltempFile	= new File( argVal );

				try
				{
					setJarFileName( ltempFile.getCanonicalPath() );
					// The project location becomes the directory that holds the jar, and
					// cleanupFiles deletes that whole directory.
					setProjectLocation( new File( ltempFile.getAbsoluteFile().getParent() ) );
				}
				catch (IOException ioEx)
				{
					throw new GXSException("xs002341", new Object[]{ ioEx.getMessage() });
				}
			}
		}

		// Runs even when no "jar" key was given. The jar name and project location then keep their
		// earlier values, which may be null.
		initializeDeployDescriptor();
	}

	/**
	 * Get the deployment descriptor ready for the deployment manager's
	 * duties
	 */
	protected void initializeDeployDescriptor()
	                                                   throws GXSException
	{
		//	create the deploy handler
		try
		{
			// Each call replaces any earlier manager. The project location and jar name must be
			// set first. A null project location throws here and surfaces as xs002342.
			mXDP	= new GNVBasicDeployManager();

			//	load the deployment descriptor from the .xar file
			//	in the project location
			mXDP.setDeployDir( getProjectLocation().getAbsolutePath() );
			mXDP.setJarname( getJarFileName() );

			mXDP.restoreState();
		}
		catch (Throwable th)
		{
			String	lerr	=
				new GXSMessage( "xs002343", new Object[]{ th } ).getText();

			// The cause is logged as xs002343 before it is rethrown as xs002342.
			mLog.println( lerr );

			throw new GXSException( "xs002342", new Object[]{ th } );
		}
	}

	/**
	 * get the filename of the JAR  for deployment
	 */
	public String getJarFileName()
	{
		return mJARFileName;
	}

	/**
	 * Set the filename of the JAR  for deployment
	 */
	public void setJarFileName( String aPath )
	{
		mJARFileName = aPath;
	}

	/**
	 * get an instance of the deploy manager for this deployment
	 */
	public GNVBasicDeployManager getDeployDescriptor()
	{
		return mXDP;
	}

	/**
	 * set the stream for logging deployment messages
	 */
	public void setLogWriter( PrintStream aWriter )
	{
		mLog	= aWriter;
	}

	/**
	 * get the root staging directory for the deployment
	 */
	public File	getStagingLocation()
	{
		return mStagingLocation;
	}

	/**
	 * set the root staging directory for the deployment
	 */
	public void setStagingLocation( File aLocation )
	{
		mStagingLocation	= aLocation;
	}

	/**
	 * Get the temporary project location (should be a sub directory of the
	 * staging location)
	 */
	protected File	getProjectLocation()
	{
		return mProjectLocation;
	}

	/**
	 * Set the temporary project location (should be a sub directory of the
	 * staging location)
	 */
	protected void setProjectLocation( File	aLocation )
	{
		mProjectLocation	= aLocation;
	}

	/**
	 * handle all the installable deployers that we may have.  This will execute 'deploy' on
	 * each IGXSInstallableDeployer we encounter!
	 */
	public void	deployThruInstallableDeployers()
	                                                        throws GXSException
	{
		GNVXObjectFactory	lXObjectFactory	= null;

		try
		{
			lXObjectFactory	= new GNVXObjectFactory( null, GXSBaseFactory.getConfig(),  null, null );
		}
		catch (GNVException	ex)
		{
			throw new GXSException( "xs000705", ex );
		}

		Enumeration	lFactories	=
			GNVXObjectFactory.getInstallableFactories();

		while ( lFactories.hasMoreElements() )
		{
			IGNVInstallableXObjectFactory	lFactory	=
				(IGNVInstallableXObjectFactory)lFactories.nextElement();

			// A null array of deployers is iterated as empty. Every element must implement
			// IGXSInstallableDeployer, or the cast throws.
			Object[]	laDeployers	= lFactory.getInstallableDeployers();
			Enumeration	lDeployers	= java.util.Collections.enumeration(
				java.util.Arrays.asList(laDeployers != null ? laDeployers : new Object[0]));

			while ( lDeployers.hasMoreElements() )
			{
				IGXSInstallableDeployer	lDeployer	=
					(IGXSInstallableDeployer)lDeployers.nextElement();

				lDeployer.deploy( this );
			}
		}
	}

	/**
	 * check all the installable deployers that we may have.  This will check to see if
	 * any IGXSInstallableDeployer needs us to create an ObjectStore EJB.
	 */
	public boolean	isEJBObjectStoreRequired()
	                                                        throws GXSException
	{
		boolean		lbRetInd	= false;

		GNVXObjectFactory	lXObjectFactory	= null;

		try
		{
			lXObjectFactory	= new GNVXObjectFactory( null, GXSBaseFactory.getConfig(),  null, null );
		}
		catch (GNVException	ex)
		{
			throw new GXSException( "xs000705", ex );
		}

		Enumeration	lFactories	=
			GNVXObjectFactory.getInstallableFactories();

		while ( lFactories.hasMoreElements() )
		{
			IGNVInstallableXObjectFactory	lFactory	=
				(IGNVInstallableXObjectFactory)lFactories.nextElement();

			Object[]	laDeployers	= lFactory.getInstallableDeployers();
			Enumeration	lDeployers	= java.util.Collections.enumeration(
				java.util.Arrays.asList(laDeployers != null ? laDeployers : new Object[0]));

			// Once any deployer answers true, no further deployer is asked, in this factory or in
			// the ones after it.
			while ( !lbRetInd && lDeployers.hasMoreElements() )
			{
				IGXSInstallableDeployer	lDeployer	=
					(IGXSInstallableDeployer)lDeployers.nextElement();

				lbRetInd = lDeployer.isEJBObjectStoreRequired( this );
			}
		}

		return lbRetInd;
	}

	/** callback method to write a deployment message to the user */
	public void	addDeploymentMessage( String aMessage )
	{
		// Writes to whatever mOut holds at the time and does not flush. The next locked block in
		// run, or a heartbeat, flushes it.
		mOut.println( aMessage );
	}


	/** get the 'root' element of the deployment information */
	public	Element	getDeployInfoDocumentRoot()
	{
		// initializeDeployDescriptor must have run first. Before that, getDeployDescriptor returns
		// null.
		return getDeployDescriptor().getDeployInfoDocumentRoot();
	}


	/////////////////////////////////////////////////////////////////////////////
	////////////	private implementation <i>OUTSIDE</i> of the interface
	////////////	IGXSInstallableDeployManager.  These should not be used in
	////////////	IGXSInstallableDeployer implementations.
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * dump out the deployment information
	 */
	private void	outputDeploymentInfo()
	{
		GNVBasicDeployManager		ldeploy	= getDeployDescriptor();

		GXSMessage	lmsg	= null;

		// Any failure while listing is swallowed, so the listing never stops deployment.
		try {
      Hashtable       ltemplates	= null;
      Enumeration     lelems		= null;
      GNVDeployTemplate	ltemplate	= null;

      lmsg	= new GXSMessage( "xs002344" );
      mOut.println( lmsg.getText() );

      if ( ldeploy.willBuildServlets() )
      {
        lmsg	= new GXSMessage( "xs002345" );
        mOut.println( lmsg.getText() );

        ltemplates	= ldeploy.getTemplates( "Servlet" );
        lelems	= ltemplates.elements();

        while ( lelems.hasMoreElements() )
        {
          ltemplate	= (GNVDeployTemplate)lelems.nextElement();
          mOut.println( "\t" + ltemplate.getName() + " [" + ltemplate.getType() + "]" );
        }
      }

      if ( ldeploy.willBuildSoapServlets() )
      {
        lmsg	= new GXSMessage( "xs002348" );
        mOut.println( lmsg.getText() );

        ltemplates	= ldeploy.getTemplates( "SoapServlet" );
        lelems	= ltemplates.elements();

        while ( lelems.hasMoreElements() )
        {
          ltemplate	= (GNVDeployTemplate)lelems.nextElement();
          mOut.println( "\t" + ltemplate.getName() + " [" + ltemplate.getType() + "]" );
        }
      }

      if ( ldeploy.willBuildResources() )
      {
        lmsg	= new GXSMessage( "xs002349" );
        mOut.println( lmsg.getText() );

        ltemplates	= ldeploy.getTemplates( "Resource" );
        lelems	= ltemplates.elements();

        while ( lelems.hasMoreElements() )
        {
          ltemplate	= (GNVDeployTemplate)lelems.nextElement();
          String	lsResName	= ltemplate.getParamValue( "Resource name" );
          String	lsResType	= ltemplate.getParamValue( "Resource type" );

          mOut.println( "\t" + lsResName + " [" + lsResType + "]" );
        }
      }

      if ( ldeploy.willBuildEJBs() )
      {
        lmsg	= new GXSMessage( "xs002346" );
        mOut.println( lmsg.getText() );

        ltemplates	= ldeploy.getTemplates( "EJB" );
        lelems	= ltemplates.elements();

        while ( lelems.hasMoreElements() )
        {
          ltemplate	= (GNVDeployTemplate)lelems.nextElement();
          mOut.println( "\t" + ltemplate.getName() + " [" + ltemplate.getType() + "]" );
        }

        // EJB-servlet templates are listed only when EJBs are also built. deploy checks
        // willBuildEJBServlets on its own.
        if ( ldeploy.willBuildEJBServlets() )
        {
          lmsg	= new GXSMessage( "xs002347" );
          mOut.println( lmsg.getText() );

          ltemplates	= ldeploy.getTemplates( "EJB-Servlet" );
          lelems	= ltemplates.elements();

          while ( lelems.hasMoreElements() )
          {
            ltemplate	= (GNVDeployTemplate)lelems.nextElement();
            mOut.println( "\t" + ltemplate.getName() + " [" + ltemplate.getType() + "]" );
          }
        }
      }

      mOut.print( "\n" );
    }
    catch (Throwable dont)
    {
    }
	}

	/**
	 * Process any/all errors that may occur for the remote deploy and properly respond.
	 */
	protected void processError( MultipartRequest	aReq,
								 HttpServletResponse	aRes,
								 	Throwable				aThrow )
	{
		GXSMessage	lmsg	= null;

		aRes.setContentType( "text/plain" );

		PrintWriter	lout	= null;

		// Failures while writing the error page are swallowed, and the caller returns either way.
		try {
      lout	= aRes.getWriter();

      lmsg	= new GXSMessage( "xs002323" );
      lout.println( "<HTML><HEAD><TITLE>" + lmsg.getText() + "</TITLE></HEAD>" );

      lmsg	= new GXSMessage( "xs002324" );
      lout.println( "<BODY BGCOLOR=\"#F5DEB3\"><H1>" + lmsg.getText() + "</H1>" );

      lmsg	= new GXSMessage( "xs002321" );
      lout.println( "<TABLE BORDER=0 WIDTH=\"70%\"><TR><TD WIDTH=\"100%\">" +
                 lmsg.getText() + "</TR></TD></TABLE><HR>" );

      lmsg	= new GXSMessage( "xs002325" );
      lout.println( "<H2>" + lmsg.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">" );

      // Parameter names and values come from the request, so they are escaped before going into
      // the page.
      Enumeration	lenum	= aReq.getParameterNames();

      while ( lenum != null && lenum.hasMoreElements() )
      {
        String	lparam	= (String)lenum.nextElement();
        String	lval[]	= aReq.getParameterValues( lparam );
        boolean	lfirst	= true;

        lout.print( "<TR><TD WIDTH=\"40%\"><B>" + escapeHtml( lparam ) + ": </B></TD>" );
        lout.print( "<TD WIDTH=\"60%\">" );

        for ( int	i = 0; i < lval.length; i++ )
        {
          if ( ! lfirst )
          {
            lout.print( ", " );
          }

          lout.print( "'" + escapeHtml( lval[i] ) + "'" );
          lfirst = false;
        }

        lout.print( "</TD></TR>" );
      }

      lout.println( "</TABLE><HR>" );

      lmsg	= new GXSMessage( "xs002330" );
      lout.print( "<H2>" + lmsg.getText() + "</H2>" +
                 "<TABLE BORDER=1 WIDTH=\"70%\"><TR>" );

      lout.print( "<TD WIDTH=\"100%\"><CODE>" );
      lout.print( escapeHtml( aThrow.getMessage() ) );
      lout.print( "</CODE></TD></TR></TABLE></BODY></HTML>" );
      lout.flush();
      lout.close();
    }
    catch (Throwable dont)
    {
    }
	}

	/**
	 * Encode a text value for inclusion in the HTML error page.
	 */
	private static String escapeHtml( String asText )
	{
		// Null stays null, and print then writes the text "null". For example, a<b&"c" becomes
		// a&lt;b&amp;&quot;c&quot;.
		if (asText == null)
		{
			return null;
		}

		StringBuffer	lsb	= new StringBuffer( asText.length() );

		for ( int i = 0; i < asText.length(); i++ )
		{
			char	c	= asText.charAt( i );

			switch ( c )
			{
				case '<':	lsb.append( "&lt;" );	break;
				case '>':	lsb.append( "&gt;" );	break;
				case '&':	lsb.append( "&amp;" );	break;
				case '"':	lsb.append( "&quot;" );	break;
				case '\'':	lsb.append( "&#39;" );	break;
				default:	lsb.append( c );
			}
		}

		return lsb.toString();
	}


	/**
	 * Helper method to aid tooling in creating a servlet node
	 * in the web.xml
	 */
	protected void addServletDef( GXSWebAppDescriptor	aDescriptor,
							 GNVDeployTemplate				aTemplate )
						throws GXSException
	{
		String	lsName	= null;

		try
		{
			GXSMessage	lLogMsg	= null;
			String	lsBaseClass	= "com.syrorio.b2b.xs.service.GXSServiceRunnerEx";
			StringBuffer	lsbName	= new StringBuffer();

			lsName	=	aTemplate.getName();

			String	lsType	= aTemplate.getType();

			String	lsPackageName	=
				aTemplate.getParamValue( "Package name" );

			String	lsServiceName	=
				aTemplate.getParamValue( "Service name" );

			String	lsJndiName	=
				aTemplate.getParamValue( "JNDI name" );

			String	lsURL			=
				aTemplate.getParamValue( "URL Alias" );

			String	lsRootName	=
				aTemplate.getParamValue( "Root Element name" );

			String	lsHTMLInd	=
				aTemplate.getParamValue( "transform_into_html" );

			String	lsRole	=
				aTemplate.getParamValue( "Security role" );

			String	lsServletType	= "Servlet";
			String	lsSrvltDesc				= MSG_SERVLET_DESC.getText();
			String	lsSrvcTrigType			= "NORMAL";
			String	lsParamValue			= lsServiceName;
			String	lsParamName				= "servicename";
			String	lsConvClass				= null;

			// The servlet name is the package plus the template name, so "p.q" and "Order" give
			// "p.q.Order". It keys the mapping and every init parameter below. A URL alias "order"
			// becomes "/order". A null alias throws and is reported as xs002364.
			lsbName.append(lsPackageName).append('.').append(lsName);

      // ensure URLAlias starts with "/"
      if (!lsURL.startsWith("/"))
        lsURL = "/" + lsURL;

      // see if this is a EJB style servlet or non-EJB servlet?
      if (!GNVStringUtil.isEmpty(lsJndiName))
      {
        // this is an EJB style servlet - so indicate so in our class name.
        lsServletType	= "EJB-Servlet";
        // A non-empty JNDI name makes this an EJB servlet. Service type "EJB" and a "jndiname"
        // parameter replace "NORMAL" and "servicename".
        lsSrvltDesc		= MSG_EJB_SERVLET_DESC.getText();

				// indicate that this servlet will execute 'in-container'
				lsSrvcTrigType	= "EJB";

				// jndi name of EJB and it's initialization parameter
				lsParamValue	= lsJndiName;
        lsParamName		= "jndiname";
      }

      // log the procedure...
      lLogMsg = new GXSMessage( "xs002365", new Object[]{lsServletType, lsbName.toString(), "URL", lsURL});
      addDeploymentMessage(lLogMsg.getText());

			// add servlet name to descriptor
			aDescriptor.addServlet(	lsbName.toString(), lsBaseClass, 0, lsName, lsSrvltDesc, null );

			// add URL
			aDescriptor.addServletMapping( lsbName.toString(), lsURL );

			// add initialization parameters:
			// 1) servicetype
			aDescriptor.addServletInitParam(lsbName.toString(), "xcs_servicetype", lsSrvcTrigType, null );

			// 2) servicename/jndiname
			aDescriptor.addServletInitParam(lsbName.toString(), lsParamName, lsParamValue, null );

			// 3) rootname (only needed for 'param' input)
			if ( lsRootName != null )
			{
				aDescriptor.addServletInitParam(lsbName.toString(), "rootname", lsRootName, null );
			}

			// 4) converter class name
			if ( "ServiceUsingParam".equals( lsType ) ||
				 "EJBServiceUsingParam".equals( lsType ) )
			{
				// HTTP Params (i.e. URL string)
				lsConvClass	= "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpParams";
			}
			else if (  "ServiceUsingContent".equals( lsType ) ||
				 "EJBServiceUsingContent".equals( lsType ) )
			{
				// HTTP POST content (without form) to content.xml
				lsConvClass	= "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpContent";
			}
			else if ( "ServiceUsingFile".equals( lsType )   ||
					 "EJBServiceUsingFile".equals( lsType )
					)
			{
				// Multi part form (with file)
				lsConvClass					= "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpMultiPartRequest";

				aDescriptor.addServletInitParam(lsbName.toString(), "xcs_paramname", "xmlfile", null );
			}
			else if ( "ServicePostContent".equals( lsType )   ||
					 "EJBServicePostContent".equals( lsType )
					)
			{
				// POST with content using named parameter 'xmlfile'
				lsConvClass					= "com.syrorio.b2b.xs.service.conversion.GXSInputFromHttpSpecificParam";

				aDescriptor.addServletInitParam(lsbName.toString(), "xcs_paramname", "xmlfile", null );
			}

			// Types other than the eight listed leave lsConvClass null, and that value is still
			// passed as the converter parameter.
			aDescriptor.addServletInitParam(lsbName.toString(), "converterclassname", lsConvClass, null );

			// HTML transformation yes/no ?
			if ( lsHTMLInd != null &&
			     lsHTMLInd.length() > 0 )
			{
				// add all valued HTML indicators
				aDescriptor.addServletInitParam(lsbName.toString(), "transform_into_html", lsHTMLInd, null );
			}

			// A role adds a GET/POST constraint on the URL and declares the role once per
			// descriptor. BASIC login is added only if no login config exists yet.
			if (!GNVStringUtil.isEmpty(lsRole))
			{
        // create a security constraint
        aDescriptor.addSecurityConstraint( lsbName.toString() + " resource",
                                new String[] { lsURL },	// url pattern
                                new String[] { "GET", "POST" },
                                "NONE",
                                new String[] { lsRole } );

        // does web.xml contain the security role reference?
				if (!aDescriptor.isRoleDefined(lsRole))
				{
					// can't find it, so add it to the web.xml
					aDescriptor.addSecurityRole(lsRole, null);
				}

				// now, if no "login-config" has been defined yet, define it
				if (!aDescriptor.isLoginDefined() )
				{
					// ok, add it!
  				aDescriptor.addLoginConfig( "BASIC", "eXtend Composer" );
				}
			}
		}
		catch (Throwable	th)
		{
			// Every failure, including a missing template parameter, is reported to the client and
			// rethrown as xs002364 naming the template.
			GXSException	lEx	=
					new GXSException( "xs002364", new Object[]{ lsName,
																th.getClass().getName(),
																th.getMessage() } );
			addDeploymentMessage( lEx.getMessage() );

			throw lEx;
		}
	}


	/**
	 * Helper method to aid tooling in creating a EJB node
	 * in the ejb-jar.xml
	 */
	protected void addEJBDef( 	GXSEjbDescriptor	aDescriptor,
							  	GNVDeployTemplate		aTemplate )
					throws GXSException
	{
		String	lsName	= null;

		try
		{
			GXSMessage	lLogMsg	= null;
			ServerUtils.getFileNameWithNoExt( getJarFileName() );

			lsName	=	aTemplate.getName();

			String	lsEJBName	=
				aTemplate.getParamValue( "EJB name" );

			String	lsJndiName	=
				aTemplate.getParamValue( "JNDI name" );

			String	lsServiceName	=
				aTemplate.getParamValue( "Service name" );

			String	lsSessionType	=
				aTemplate.getParamValue( "Session type" );

			String	lsTransAttr	=
				aTemplate.getParamValue( "Transaction attribute" );

			String	lsTransType	=
				aTemplate.getParamValue( "Transaction type" );

			// default to 'Stateless' session
			if (GNVStringUtil.isEmpty(lsSessionType))
				lsSessionType	= "Stateless";

	    // log the procedure...
	    lLogMsg = new GXSMessage( "xs002365", new Object[]{"EJB", lsName.toString(), "JNDI", lsJndiName});
	    // An empty session type defaults to "Stateless". The transaction type must be non-null.
	    // Only "Container" adds a container transaction, applying the attribute to every method
	    // ("*").
	    addDeploymentMessage(lLogMsg.getText());

	    // create the XML statements
			aDescriptor.addSessionBean(
					MSG_EJB_DESC.getText(),
																//	description
					lsName,																//  name for EJB to jndi
					lsEJBName,														//	EJB Name
                    "com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome",  //	Home Interface
                    "com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent",  //	Remote Interface
                    "com.syrorio.b2b.xs.ejb.GXSEJBServiceComponent",     //	EJB-CLASS
                    lsSessionType,													//	session type
                    lsTransType );													//	transaction type

				// add env-entry holding the service name
				aDescriptor.addEnvEntry( lsEJBName, (new GXSMessage("xs002351")).getText(),
											"servicename", "java.lang.String", lsServiceName );

			// if the transaction type is 'Container', then the provider of the servlet wants
			// to use a container-managed-transaction!
			if ( lsTransType.equals("Container") )
				aDescriptor.addContainerTran(lsEJBName, "*", lsTransAttr);
		}
		catch (Throwable	th)
		{
			GXSException	lEx	=
					new GXSException( "xs002364", new Object[]{ lsName,
																th.getClass().getName(),
																th.getMessage() } );
			addDeploymentMessage( lEx.getMessage() );

			throw lEx;
		}
	}


	/**
	 * Helper method to aid tooling in creating a XCS resource EJB node
	 * in the ejb-jar.xml
	 */
	protected void addEJBResDef( 	GXSEjbDescriptor	aDescriptor )
					throws GXSException
	{
		String	lsName	= null;

		try
		{
			GXSMessage	lLogMsg	= null;
			ServerUtils.getFileNameWithNoExt( getJarFileName() );

			lsName	= "eXtend Composer Project Resource Bean";

			String	lsEJBName	= "GXSEJBResource";

			// Dots become slashes in the JNDI name, so context "a.b" gives
			// "com/syrorio/b2b/xs/ostore/a/b/ResourceBean". getDeployDescriptor must not be null
			// here.
			String	lsContext	= getDeployDescriptor().getDeployContext().replace('.', '/');

			// the context in which the EJB Resource bean will appear for this JAR
			StringBuffer lsbJndiName	=
				new StringBuffer( "com/syrorio/b2b/xs/ostore/" ) // root
					.append(lsContext)
					.append("/ResourceBean" );                       // context

			String	lsSessionType	= "Stateless";

			// Fixed values: a stateless bean with a "NotSupported" container transaction on every
			// method.
			String	lsTransAttr	= "NotSupported";
			String	lsTransType	= "Container";

	    // log the procedure...
	    lLogMsg = new GXSMessage( "xs002365", new Object[]{"EJB", lsName, "JNDI", lsbJndiName.toString()});
	    addDeploymentMessage(lLogMsg.getText());

	    // create the XML statements
			aDescriptor.addSessionBean(
					MSG_EJB_RES_DESC.getText(),
										//	description
					lsName,								//  name for EJB to jndi
					lsEJBName,						//	EJB Name
                    "com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome",  //	Home Interface
                    "com.syrorio.b2b.xs.ostore.IGXSEJBResource",  //	Remote Interface
                    "com.syrorio.b2b.xs.ostore.GXSEJBResourceBean",//	EJB-CLASS
                    lsSessionType,							//	session type
                    lsTransType );							//	transaction type

			// if the transaction type is 'Container', then the provider of the servlet wants
			// to use a container-managed-transaction!
			if ( lsTransType.equals("Container") )
				aDescriptor.addContainerTran(lsEJBName, "*", lsTransAttr);
		}
		catch (Throwable	th)
		{
			GXSException	lEx	=
					new GXSException( "xs002364", new Object[]{ lsName,
																th.getClass().getName(),
																th.getMessage() } );
			addDeploymentMessage( lEx.getMessage() );

			throw lEx;
		}
	}

	/**
	 * Helper method to aid tooling in creating a SOAP servlet node
	 * in the web.xml
	 */
	protected void addSoapServletDef( GXSWebAppDescriptor		aDescriptor,
									  GNVDeployTemplate	aTemplate	)
										throws GXSException
	{
		String	lsName	= null;

		try
		{
			GXSMessage	lLogMsg	= null;
			String	lsBaseClass	= "com.syrorio.b2b.xs.soap.internal.GXSSoapServerSkeleton";
			StringBuffer	lsbName	= new StringBuffer();

			lsName	=	aTemplate.getName();

			aTemplate.getType();

			String	lsPackageName	=
				aTemplate.getParamValue( "Package name" );

			String	lsServiceName	=
				aTemplate.getParamValue( "Service name" );

			String	lsURL			=
				aTemplate.getParamValue( "URL Alias" );

			String	lsRootName	=
				aTemplate.getParamValue( "Root Element name" );

			String	lsRole	=
				aTemplate.getParamValue( "Security role" );

			String	lsConvClass			= "com.syrorio.b2b.xs.service.conversion.GXSInputFromSoapContent";

			// Soap servlets always use the SOAP content converter and service type "NORMAL". The
			// bind type parameter is added even when it is null.
			String	lsSoapBindType	= aTemplate.getParamValue( "Soap Bind Type" );

			String	lsTargetNS	=
				aTemplate.getParamValue( "WSDL Target NS" );

			String	lsWSDLFile	=
				aTemplate.getParamValue( "WSDL Resource Name" );

			lsbName.append(lsPackageName).append('.').append(lsName);

      // ensure URLAlias starts with "/"
      if (!lsURL.startsWith("/"))
        lsURL = "/" + lsURL;

      // log the procedure...
      lLogMsg = new GXSMessage( "xs002365", new Object[]{"Soap Servlet", lsbName.toString(), "URL", lsURL});
      addDeploymentMessage(lLogMsg.getText());

			// add servlet name to descriptor
			aDescriptor.addServlet(	lsbName.toString(), lsBaseClass, 0,
								   lsName,
								   MSG_SOAP_SERVLET_DESC.getText(), null );

			// add URL
			aDescriptor.addServletMapping( lsbName.toString(), lsURL );

			// add initialization parameters:
			// 1) servicetype
			aDescriptor.addServletInitParam(lsbName.toString(), "xcs_servicetype", "NORMAL", null );

			// 2) servicename
			aDescriptor.addServletInitParam(lsbName.toString(), "servicename", lsServiceName, null );

			// 3) rootname (only needed for 'param' input)
			if ( lsRootName != null )
			{
				aDescriptor.addServletInitParam(lsbName.toString(), "rootname", lsRootName, null );
			}

			// 4) soap bind type
			aDescriptor.addServletInitParam(lsbName.toString(), "soap_bind_type", lsSoapBindType, null );

			// 5) soap wsdl ns (optional)
			if ( !GNVStringUtil.isEmpty( lsTargetNS ) )
			{
				aDescriptor.addServletInitParam( lsbName.toString(),
												 "wsdl_ns", lsTargetNS, null );
			}

			// 6) soap wsdl resource name (optional)
			if ( !GNVStringUtil.isEmpty( lsWSDLFile ) )
			{
				aDescriptor.addServletInitParam( lsbName.toString(),
												 "wsdl_file", lsWSDLFile, null );
			}

			// 7) converter class name
			aDescriptor.addServletInitParam(lsbName.toString(), "converterclassname", lsConvClass, null );

			// The security steps match addServletDef: the role is declared if missing, a
			// constraint is put on the URL, and BASIC login is added once.
			if (!GNVStringUtil.isEmpty(lsRole))
			{
        // does web.xml contain the security role reference?
				if (!aDescriptor.isRoleDefined(lsRole))
				{
					// can't find it, so add it to the web.xml
					aDescriptor.addSecurityRole(lsRole, null);
				}

        // create a security constraint
        aDescriptor.addSecurityConstraint( lsbName.toString() + " resource",
                                new String[] { lsURL },	// url pattern
                                new String[] { "GET", "POST" },
                                "NONE",
                                new String[] { lsRole } );

				// now, if no "login-config" has been defined yet, define it
				if (!aDescriptor.isLoginDefined() )
				{
					// ok, add it!
  				aDescriptor.addLoginConfig( "BASIC", "eXtend Composer" );
				}
			}
		}
		catch (Throwable	th)
		{
			GXSException	lEx	=
					new GXSException( "xs002364", new Object[]{ lsName,
																th.getClass().getName(),
																th.getMessage() } );
			addDeploymentMessage( lEx.getMessage() );

			throw lEx;
		}
	}

	/**
	 * Helper method to aid the creation of a servlet that acts as a
	 * resource 'transport'.  This servlet will handle requests for
	 * XCS resources - thus providing a HTTP-retrieval mechanism for
	 * the project's resources.
	 */
	protected void addResourceServletDef( GXSWebAppDescriptor		aDescriptor,
										  GNVDeployTemplate[]	aTemplates	)
														throws GXSException
	{
		String	lsTemplateName			= "ResourceServiceRunner";

		try
		{
			GXSMessage	lLogMsg	= null;
			StringBuffer	lsbScript				= new StringBuffer();
			String			lsPkgName				= null;
			String			lsURL					= null;
			String			lsRole					= null;
			String			lsClassName	= "com.syrorio.b2b.xs.service.GXSServiceResource";

			// iterate through the template collection and define all parameters of the
			// resources
			for ( int i = 0; i < aTemplates.length; i++ )
			{
				String	lsResName	=
					aTemplates[i].getParamValue( "Resource name" );

				String	lsResType	=
					aTemplates[i].getParamValue( "Resource type" );

				// Package, URL alias and role come from the first template only. Later templates
				// contribute just their name and type.
				if ( i == 0 )
				{
					// use from the first template
					lsPkgName		= aTemplates[i].getParamValue( "Package name" );
					lsURL			= aTemplates[i].getParamValue( "URL Alias" );
					lsRole	= aTemplates[i].getParamValue("Security role");
				}

				if ( i > 0 )
				{
					// Entries and their fields share the "!@!" separator. For example, two
					// resources give "p.r1!@!t1!@!p.r2!@!t2".
					lsbScript.append( "!@!" );      // separator for next definition
				}

				// add the qualified resource name and its type to the list
				lsbScript.append(lsPkgName + "." + lsResName)
										.append("!@!").append(lsResType);
			}

			// create servlet name & URL
			StringBuffer	lsbServletName	=
				new StringBuffer( lsPkgName );

			// lsPkgName is null when aTemplates is empty. The StringBuffer constructor above then
			// throws, and the error is reported as xs002364.
			lsbServletName.append('.').append(lsTemplateName);

			// log the procedure...
			lLogMsg = new GXSMessage( "xs002365", new Object[]{"Resource Servlet", lsbServletName.toString(), "URL", lsURL});
			addDeploymentMessage(lLogMsg.getText());

			aDescriptor.addServlet( lsbServletName.toString(),
						 lsClassName, 0,
						 lsTemplateName,
						 MSG_RES_SERVLET_DESC.getText(), null );

			// URL represents a directory, so add wildcard '*' to the end
			StringBuffer lsbURLPath	= new StringBuffer();
      if (!lsURL.startsWith("/")) lsbURLPath.append('/');
      lsbURLPath.append(lsURL);

			if (!lsURL.endsWith("/")) lsbURLPath.append('/');
			lsbURLPath.append('*');

			aDescriptor.addServletMapping(lsbServletName.toString(), lsbURLPath.toString());

			// add initialization parameters:
			// 1) servicetype
			aDescriptor.addServletInitParam(lsbServletName.toString(),
											"xcs_servicetype", "NORMAL", null );

			// 2) resource names
			aDescriptor.addServletInitParam(lsbServletName.toString(), "resource_names", lsbScript.toString(), null );

			if (!GNVStringUtil.isEmpty(lsRole))
			{
        // does web.xml contain the security role reference?
				if (!aDescriptor.isRoleDefined(lsRole))
				{
					// can't find it, so add it to the web.xml
					aDescriptor.addSecurityRole(lsRole, null);
				}

        // create a security constraint
        aDescriptor.addSecurityConstraint( lsbServletName.toString() + " resource",
                                           new String[] { lsbURLPath.toString() },// url pattern
                                           new String[] { "GET", "POST" },
                                           "NONE",
                                           new String[] { lsRole } );

				// now, if no "login-config" has been defined yet, define it
				if (!aDescriptor.isLoginDefined() )
				{
					// ok, add it!
  				aDescriptor.addLoginConfig( "BASIC", "eXtend Composer" );
				}
			}
		}
		catch (Throwable	th)
		{
			GXSException	lEx	=
					new GXSException( "xs002364", new Object[]{ lsTemplateName,
																th.getClass().getName(),
																th.getMessage() } );
			addDeploymentMessage( lEx.getMessage() );

			throw lEx;
		}
	}


	/**
	 * error indicator for the deployment
	 */
	public boolean	isError()
	{
		return mbErrorInd;
	}

	/**
	 * set the error indicator for the deployment
	 */
	public void	setErrorInd( boolean	abInd )
	{
		mbErrorInd	= abInd;
	}

	/**
	 * flag to indicate whether deployment should generate the EJB code needed for
	 * resource EJBs
	 */
	public boolean	isEJBResourceNeeded()
	{
		return mbEJBResNeeded;
	}

	/**
	 * Indicator to tell us whether we need to create a resource EJB on deployment
	 */
	public void setEJBResourceFlag( boolean abIndicator )
	{
		mbEJBResNeeded	= abIndicator;
	}

	/** access to temporary deploy EAR name */
	protected	String	getEarName()
	{
		return msEarName;
	}

	/** access to temporary deploy EAR name */
	protected	void	setEarName( String	asName )
	{
		msEarName	= asName;
	}

	/** access to temporary deploy WAR name */
	protected	String	getWarName()
	{
		return msWarName;
	}

	/** access to temporary deploy WAR name */
	protected	void	setWarName( String	asName )
	{
		msWarName	= asName;
	}

	/** access to temporary deploy EJB name */
	protected	String	getEjbName()
	{
		return msEjbName;
	}

	/** access to temporary deploy EJB name */
	protected	void	setEjbName( String	asName )
	{
		msEjbName	= asName;
	}

	/**
	 * get reference to the temporary Enterprise JAR file
	 */
	protected	File	getEarFile()
	{
		// getEarName must be set first, or the File constructor throws. The file itself need not
		// exist.
		return new File( getProjectLocation(), getEarName() );
	}

	/** access to the temporary "ear" directory */
	protected	File	getExpandedEarDir()
	{
		return mExpandEarDir;
	}

	/** set the temporary "ear" directory */
	protected void	setExpandedEarDir( File	aLocation )
	{
		mExpandEarDir	= aLocation;
	}

	/** access to the temporary "war" directory */
	protected	File	getExpandedWarDir()
	{
		return mExpandWarDir;
	}

	/** set the temporary "war" directory */
	protected void	setExpandedWarDir( File	aLocation )
	{
		mExpandWarDir	= aLocation;
	}

	/** access to the temporary "ejb" directory */
	protected	File	getExpandedEjbDir()
	{
		return mExpandEjbDir;
	}

	/** set the temporary "ejb" directory */
	protected void	setExpandedEjbDir( File	aLocation )
	{
		mExpandEjbDir	= aLocation;
	}

	/** access to "full" EJB file descriptor */
	protected	GXSEjbDescriptor	getEjbDescriptor()
	{
		return mEjbDescriptor;
	}

	/** set the "full" EJB file descriptor */
	protected void	setEjbDescriptor( GXSEjbDescriptor	aDescriptor )
	{
		mEjbDescriptor	= aDescriptor;
	}

	/** access to "full" WAR file descriptor */
	protected	GXSWebAppDescriptor	getWarDescriptor()
	{
		return mWarDescriptor;
	}

	/** set the "full" WAR file descriptor */
	protected void	setWarDescriptor( GXSWebAppDescriptor	aDescriptor )
	{
		mWarDescriptor	= aDescriptor;
	}

	/** access to "full" enterprise JAR file descriptor */
	protected	GXSEnterpriseAppDescriptor	getEntDescriptor()
	{
		return mEntDescriptor;
	}

	/** set the "full" enterprise JAR file descriptor */
	protected void	setEntDescriptor( GXSEnterpriseAppDescriptor	aDescriptor )
	{
		mEntDescriptor	= aDescriptor;
	}

	/** obtain the ClassLoader to use for finding classes */
	public ClassLoader	getClassLoader()
	{
		ClassLoader	lRetLoader	= null;

		// prefer the class loader of the current thread
		lRetLoader	= Thread.currentThread().getContextClassLoader();

		// Falls back to this class's loader when the thread has no context loader.
		if ( lRetLoader == null )
			lRetLoader	= getClass().getClassLoader();

		return lRetLoader;
	}

	/**
	 * Indicate to the caller whether the installed XAR has EJB files that
	 * need to be written.
	 *
	 * @returns boolean <I>TRUE</I> if the installed XAR has EJB files to be
	 * written, <I>FALSE</I> otherwise.
	 */
	public boolean	willBuildEJB()
	{
		boolean	lbRetInd	= false;

		GNVBasicDeployManager	lDepMgr	= getDeployDescriptor();

		// The resource EJB flag alone is enough to build an EJB jar, even when the manager plans
		// no EJBs.
		lbRetInd = ((lDepMgr != null && lDepMgr.willBuildEJBs()) ||
					isEJBResourceNeeded() );

		return lbRetInd;
	}

	/**
	 * Indicate to the caller whether the installed XAR has a web
	 * archive that needs to be written.
	 *
	 * @returns boolean <I>TRUE</I> if the installed XAR has a web
	 * archive to be written, <I>FALSE</I> otherwise.
	 */
	public boolean	willBuildWar()
	{
		boolean	lbRetInd	= false;

		GNVBasicDeployManager	lDepMgr	= getDeployDescriptor();

		// Without a deploy manager, no web archive is built.
		if (lDepMgr != null)
			lbRetInd = lDepMgr.willBuildEJBServlets()	||
					   lDepMgr.willBuildResources()	||
					   lDepMgr.willBuildServlets()	||
					   lDepMgr.willBuildSoapServlets();

		return lbRetInd;
	}

	/**
	 * apply all/any deployment changes requested
	 */
	protected void applyChanges() throws GXSException
	{
	}

	/**
	 * Handle the actual deployment for the XDP contents
	 */
	public void deploy()
	                   throws GXSException
	{
		GXSMessage	lMsg	= null;

		try
		{
			// The object store check comes first because it may set the resource flag that the
			// willBuild tests below read.
			GNVBasicDeployManager		lDepMgr	= getDeployDescriptor();

			// is an object store EJB required?
			if ( isEJBObjectStoreRequired() )
			{
				lMsg = new GXSMessage( "xs002360" );
				addDeploymentMessage( lMsg.getText() );

				setEJBResourceFlag( true );
			}

			if ( lDepMgr.willBuild() || isEJBResourceNeeded()  )
			{
				// Temporary directories are created before any definitions are written.
				// finalizeExtras and applyChanges run after all of them.
				addDeploymentMessage( (new GXSMessage("xs002359")).getText() );

				// start by creating our temporary logic locations
				createTempDirs();

				// allow subclasses to initialize
				// misc. items before we actually write
				initExtras();

				if ( lDepMgr.willBuildEJBs() || isEJBResourceNeeded()  )
				{
					createEJBDefs();
				}

				if ( lDepMgr.willBuildServlets() )
				{
					createServletDefs();
				}

				if ( lDepMgr.willBuildEJBServlets() )
				{
					createEJBServletDefs();
				}

				if ( lDepMgr.willBuildSoapServlets() )
				{
					createSoapServletDefs();
				}

				if ( lDepMgr.willBuildResources() ) {

					createResourceServletDefs();
				}

				finalizeExtras();

				applyChanges();
			} // end if (lDepMgr.willBuild())

			// Reached whether or not anything was built, so installable deployers always run.
			lMsg = new GXSMessage( "xs002358" );
			addDeploymentMessage( lMsg.getText() );

			// now handle all installable deployers' deployment needs.
			deployThruInstallableDeployers();

			// clean up the temp dir
			cleanupFiles();
		}
		catch (Throwable th)
		{
			// Any failure, including one in cleanup, is reported as xs002357 with only the cause's
			// class and message. cleanupFiles is skipped when an earlier step fails.
			throw new GXSException( "xs002357", new Object[]{ th.getClass().getName(),
															  th.getMessage() } );
		}
	}

	/**
	 * create all temporary subdirectories
	 */
	protected void	createTempDirs() throws ServletException, IOException
	{
		File	lStagingDir	= getProjectLocation();

		// create a temporary 'ear' directory to generate in
		File	lExpEarDir		= new File(lStagingDir, "ear");
		setExpandedEarDir(lExpEarDir);

		// create a temporary 'war' directory to generate in
		File	lExpWarDir		= new File(lStagingDir, "war");
		setExpandedWarDir(lExpWarDir);

		// create a temporary 'ejb' directory to generate in
		File	lExpEjbDir		= new File(lStagingDir, "ejb");
		setExpandedEjbDir(lExpEjbDir);

		// create each sub directory; fails if it cannot be created
		File[] lDirs = { lExpEarDir, lExpWarDir, lExpEjbDir};

		for (int i=0; i < lDirs.length; i++)
		{
			// mkdir returns false if the directory already exists or its parent is missing, so a
			// second deploy on the same project location fails here. The setters above run first,
			// so the getters point at these paths even then.
			boolean	lbWorked	= lDirs[i].mkdir();

			if (!lbWorked)
			{
				GXSMessage lErrMsg	= new GXSMessage( "xs002356", new Object[]{lDirs[i].getPath()} );
				throw new IOException( lErrMsg.getText() );
			}
		}
	}

	/**
	 * remove the temporary project location
	 */
	protected void cleanupFiles()
							throws GXSException
	{
		try
		{
			if (getProjectLocation() != null )
			{
				// Deletes the whole project location, including the uploaded jar.
				ServerUtils.deleteDirectory(getProjectLocation());
			}
		}
		catch (Throwable th)
		{
			throw new GXSException( "xs007437", new Object[]{ th.getClass().getName(),
												 			  th.getMessage() } );
		}
	}

	/**
	 * Method to initialize misc. items before the definitions are created.
	 */
	protected void	initExtras()	throws GXSException
	{
		// empty!
	}

	/**
	 * Helper method to create all EJB definitions
	 */
	protected void createEJBDefs()
					throws GXSException
	{
		// empty!
	}

	/**
	 * Helper method to create all servlet definitions
	 */
	protected void createServletDefs()
					throws GXSException
	{
		// empty!
	}

	/**
	 * Helper method to create all EJB servlet definitions
	 */
	protected void createEJBServletDefs()
					throws GXSException
	{
		// empty!
	}

	/**
	 * Helper method to create all SOAP servlet definitions
	 */
	protected void createSoapServletDefs()
					throws GXSException
	{
		// empty!
	}

	/**
	 * Helper method to create all resource servlet definitions
	 */
	protected void createResourceServletDefs()
					throws GXSException
	{
		// empty!
	}


	/**
	 * Method to clean up and perform other chores after the definitions
	 * are created.
	 */
	protected void finalizeExtras()
							throws GXSException
	{
		// empty!
	}


	/** method to obtain the "context" for the deployment */
	public String	getDeployContext()
									throws GXSException
	{
		GXSMessage	lMsg	= null;
		String		lsRetVal	= null;

		try
		{
			GNVBasicDeployManager		lHdlr	= getDeployDescriptor();

			if (lHdlr == null)
			{
				lMsg = new GXSMessage( "xs002361" );
				throw new NullPointerException( lMsg.getText() );
			}

			lsRetVal = lHdlr.getDeployContext();

			if (GNVStringUtil.isEmpty(lsRetVal))
			{
				lMsg = new GXSMessage( "xs002362" );
				throw new NullPointerException( lMsg.getText() );
			}

			// For example, "a.b.c" becomes "a/b/c". A null manager or an empty context is raised
			// internally and surfaces as xs002363.
			lsRetVal	= lsRetVal.replace('.', '/');
		}
		catch (Throwable th)
		{
			throw new GXSException( "xs002363", new Object[]{ th.getClass().getName(),
												 			  th.getMessage() } );
		}

		return lsRetVal;
	}

	/** obtain the deployment information bean */
	protected 	GXSBaseDeployInfoBean getInfoBean()
	{
		return mInfoBean;
	}

	/** set the deployment information bean */
	protected 	void setInfoBean( GXSBaseDeployInfoBean aBean )
	{
		mInfoBean	= aBean;
	}

	/** obtain eXtend Composer home directory as a File object */
	protected File getComposerHome()
	{
		return mComposerHomeDir;
	}
}
