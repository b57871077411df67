package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;

import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MalformedObjectNameException;

import weblogic.management.WebLogicObjectName;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ApplicationManagerMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.configuration.WebAppComponentMBean;

/**
 * GXSWL60DeployHelper installs and deploys WAR and EAR archives
 * on WebLogic 6.X.
 *  
 */
public class GXSWL60DeployHelper extends GXSWLBaseDeployHelper 
{
	//_________________________________________________________________
	/**
	 * Default Constructor
	 */
	public GXSWL60DeployHelper(  )
	{
		super(  );
	}

	//__________________________________________________________________________
	/**
	 * Constructor
	 * @param asHostName - Webserver Hostname
	 * @throws GXSException
	 */
	public GXSWL60DeployHelper( final String asHostName ) throws GXSException
	{
		super( asHostName );
	}
	
	//_______________________________________________________________________
	/**
	 * Installs the archive file into a repository
	 */
	public void install( String asSource
					   , String asAppName
					   , String[] asTargets )
				throws GXSException
	{
		// This public install does not stop after copying: it runs the full deploy, including
		// setting targets and saving the domain. The private install below takes a String, not a
		// String[], as its third argument, so the two overloads stay apart.
		this.deploy( asSource, asAppName, asTargets );
	}
	
	//_______________________________________________________________________
	/**
	 * Copies the archive file into the domain's applications directory
	 * and deploys it to the given targets.
	 * @param asSource - Fully qualified path to the archive file
	 * @param asAppName - Application Name to be used 	
	 */
	public void deploy( String asSource
					  , String asAppName
					  , String[] asTargets )
				throws GXSException
	{
		// Example: "/tmp/shop.war" gives the archive name "shop.war" and the source directory
		// "/tmp".
		File lSrcFile = new File( asSource );
		String lsArchiveName = lSrcFile.getName( );
		String lsSourceDir = lSrcFile.getParent( );
		// With msWebLogicHome "/bea" and active domain "mydomain", the archive is copied into
		// "/bea/config/mydomain/applications".
		String lsDomain = getActiveDomain( );
		String lsInstallDir = null;
		
		// Directory where to install the Archive
		File lInstallDir = new File( String.valueOf(
							 new StringBuffer( String.valueOf( msWebLogicHome ) )	
							 .append( File.separator )
							 .append( "config" )			// Admin Config Directory
							 .append( File.separator ) 
							 .append( lsDomain )
							 .append( File.separator ) 
							 .append( "applications" )	) );	
		
		// Install Archive in the Domain
		this.install( lsSourceDir, lInstallDir.getAbsolutePath( ), lsArchiveName );
		
		// Deploy based on Archive Type
		if( lsArchiveName.endsWith( ".war" ) )
		{
			this.deployWarFile( asAppName, asTargets );
		}
		else
		{	
			// Any name not ending in the lower-case ".war" suffix takes the EAR path, whether it
			// ends in ".ear" or not.
			this.deployEarFile( asAppName, asTargets );
		}
			
		return;
	}

	//_______________________________________________________________________
	/**
	 * Copies the archive file from the source to the destination directory
	 */
    private void install( final String asSource
						, final String asDestination
						, final String asArchiveName )
				throws GXSException
	{
		// Source and target keep the same file name; only the directory changes. Example: "/tmp"
		// and "/bea/config/mydomain/applications" with "shop.war" copy "/tmp/shop.war" to
		// ".../applications/shop.war".
		File lWarSource = null;
		File lWarTarget = null;

		// Copy the Web Archive Source to the Application directory		
		lWarSource = new File( String.valueOf(
							new StringBuffer( String.valueOf( asSource  ) )
							.append( File.separator )
							.append( asArchiveName ) ) );
							
		
		lWarTarget = new File( String.valueOf(
							new StringBuffer( String.valueOf( asDestination  ) )
							.append( File.separator )
							.append( asArchiveName ) ) );

		// Copy Source to Target 
		ServerUtils.copyFile( lWarSource, lWarTarget );
	}
	
	//_______________________________________________________________________
	/**
	 * Deploys a WAR File on WebLogic 6.X after it has been copied to
	 * $WEBLOGIC_HOME/config/<domain>/applications.
	 * @param asAppName - Application Name
	 * @param aTargets - Array of Application Targets/
	 * @throws GXSException - If the WebApp in the WAR File cannot 
	 *                        be found due to an error.		          
	 */
	public void deployWarFile( final String asAppName
							 , final String[] aTargets ) 
				throws GXSException
	{
		ServerMBean lTarget = null;
		WebAppComponentMBean lApplication = null;
		WebLogicObjectName lObjName = null;
		String lsDomain = getActiveDomain( );

		// mHomeMBean must be set by an earlier connection, so a missing one is reported as
		// xs004819 instead of failing on a null reference. The wait below comes before the lookup
		// so the copied archive has had one autodeploy cycle in which to be registered. There is
		// no retry.
		if( mHomeMBean == null )
		{
			throw new GXSException( "xs004819" );		
		}

		// Wait for next autodeploy cycle to complete
		this.waitForAutoDeploy(  );

		// Example: domain "mydomain" and application "shop" give
		// "mydomain:Name=shop,Type=WebAppComponent,Application=shop". The web component is looked
		// up under the application's own name.
		String lsWebAppCompName = String.valueOf( 
									new StringBuffer( String.valueOf( lsDomain ) )
									.append( ":Name=" ).append( asAppName )
									.append( ",Type=WebAppComponent" )
									.append( ",Application=" ).append( asAppName ) );
			
		try 
		{ 
			lObjName = new WebLogicObjectName( lsWebAppCompName ); 	

			// Get this application from AppComponentList
			lApplication = ( WebAppComponentMBean ) mHomeMBean.getMBean( lObjName );
			// A null result and InstanceNotFoundException both mean the component is not
			// registered; they are reported as xs004804 and xs004805.
			if( lApplication == null )
			{
				throw new GXSException( "xs004804", new Object[] { lsWebAppCompName } );
			}

			// Targets are set before saveDomain so the saved domain configuration includes them.
			this.setTargets( lApplication, aTargets );
			
			// Save Domain
			this.saveDomain(  );
		}
		catch( MalformedObjectNameException ee )
		{
	 		throw new GXSException( "xs004812", new Object[] { lsWebAppCompName } );			 
	 	}
		catch( InstanceNotFoundException e )
		{
			throw new GXSException( "xs004805", new Object[] { lsWebAppCompName }, e );		
		}

		return;
	}

	//_______________________________________________________________________
	/**
	 * Deploys a EAR File on WebLogic 6.X after it has been copied to
	 * $WEBLOGIC_HOME/config/<domain>/applications.
	 * @param asAppName - Application Name
	 * @param aTargets - Array of Application Targets/
	 * @throws GXSException - If the Application in the EAR File cannot 
	 *                        be found due to an error.		          
	 */
	public void deployEarFile( final String asAppName
						     , final String[] aTargets ) 
			    throws GXSException
	{
		// Same precondition and wait as in deployWarFile.
		if( mHomeMBean == null )
		{
			throw new GXSException( "xs004819" );		
		}

		// Do Autodeploy
		this.waitForAutoDeploy(  );

		// For an EAR the MBean of type "Application" named asAppName is looked up, not a web
		// component.
		ApplicationMBean lAppBean = ( ApplicationMBean ) 
							findMBean( asAppName, "Application" );

		if( lAppBean == null )
		{
			throw new GXSException( "xs004813", new Object[] { "Application", asAppName } ); 			
		}

		this.setTargets( lAppBean, aTargets );

		// Save Domain
		this.saveDomain(  );
	}
	
	//_______________________________________________________________________
	/**
	 * Waits for a period of time based on the Application Manager for the 
	 * current domain.  It first tries to enable AutoDeploy if it isn't
	 * already enabled, then sleeps for the interval.
	 */
	protected void waitForAutoDeploy( ) throws GXSException
	{
		String lsDomain = getActiveDomain( );
		WebLogicObjectName lObjName = null;
		ApplicationManagerMBean lAppManager = null;
		int liUpdateInterval = 3000;	// 3 Seconds
		boolean lbAutoDeployEnabled = true;
		
		try
		{
			// The domain name serves both as the domain part and as the Name of the
			// ApplicationManager MBean.
			lObjName = new WebLogicObjectName( lsDomain, "ApplicationManager", lsDomain );
			lAppManager = ( ApplicationManagerMBean ) 
							mHomeMBean.getMBean( lObjName );
	
			// Enable autodeploy if it is disabled
			lbAutoDeployEnabled = lAppManager.isAutoDeployedEnabled( );
			if( !lbAutoDeployEnabled )
			{
				// Autodeploy stays enabled afterwards, and the earlier setting is not restored.
				lAppManager.setAutoDeployedEnabled( true );
			}
	
			// Get the auto update interval
			liUpdateInterval = lAppManager.getAutoUpdateInterval( );
		}
		catch( InstanceNotFoundException e1 )
		{
			throw new GXSException( "xs004805", new Object[] { lObjName.getName( ) }, e1 );
		}
		catch( MalformedObjectNameException e2 )
		{
			// lObjName is still null when its constructor threw, so the reference itself is passed
			// instead of calling getName().
			throw new GXSException( "xs004812", new Object[] { lObjName }, e2 );
		}
		catch( InvalidAttributeValueException e3 )
		{
	 		throw new GXSException( "xs004807", new Object[] { lObjName.getName( ) }, e3 );			 
	 	}
		
		// Sleep for one autodeploy period
		try
		{
			Thread.currentThread( );
			Thread.sleep( liUpdateInterval );
		}
		catch( InterruptedException e )
		{
			// An interrupted wait aborts the deployment with xs004814.
			throw new GXSException( "xs004814", e );
		}		
	}
}
