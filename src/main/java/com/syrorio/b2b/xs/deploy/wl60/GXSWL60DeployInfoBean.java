/*
 * Holds the settings for connecting to a WebLogic 6.0 admin server and builds a deploy helper from
 * them. The constructor seeds host, port and helper class name from the WEBLOGIC_600 section of
 * the configuration document. Setters can then change the user, password, host and port. getHelper
 * builds one helper and keeps it in mHelper. connect discards that cached helper, builds a fresh
 * one from the current settings and opens its connection; isValid and getAvailableTargets both go
 * through connect. Failures are logged and show up as false or null returns, not as exceptions.
 */
package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSBaseDeployInfoBean;
import com.syrorio.shr.codec.Base64Encoder;

import java.io.Serializable;

import org.w3c.dom.Element;

public class GXSWL60DeployInfoBean extends GXSBaseDeployInfoBean implements Serializable
{
    /**
     * Defaults used when neither the configuration nor a setter supplies a value; the port stays
     * "" until set, and getHelper cannot parse that.
     */
    private String msSystemUser = "system";
    private String msSystemPswd = "";
    private String msAdminHost 	= "";
    private String msAdminPort	= "";
    /**
     * Starts as a one-element array, so getDeployTargets( 0 ) works before any targets are set.
     */
    private String[] msTargets	= { "" };
    private String msHelperName = null;

    private String[] testTargets;
    /**
     * Cached helper built by getHelper; resetConnection clears it so that the next getHelper
     * rebuilds it from the current fields.
     */
    private GXSWLBaseDeployHelper mHelper = null;

    //___________________________________________________
    public GXSWL60DeployInfoBean(  )
    {
        // Any failure while reading the configuration is swallowed, leaving every field at its
        // default.
        try
        {
            GNVConfig lConfig = new GNVConfig( false );
            Element lRootElement = lConfig.getDocument( ).getDocumentElement( );
            Element lWebLogic = GNVBase.getSubElement( lRootElement, "WEBLOGIC_600" );
            String lsHost = GNVBase.getSubElementString( lWebLogic, "ADMIN_HOST" );
            String lsPort = GNVBase.getSubElementString( lWebLogic, "ADMIN_PORT" );
            String lsHelper = GNVBase.getSubElementString( lWebLogic, "HELPER_CLASS" );
            // Only non-empty values replace the defaults, so a missing or blank element keeps the
            // prior value.
            if( GNVStringUtil.hasContent( lsHost ) )
            {
                msAdminHost = lsHost;
            }
            
            if( GNVStringUtil.hasContent( lsPort ) )
            {
                msAdminPort = lsPort;
            }
            
            if( GNVStringUtil.hasContent( lsHelper ) )
            {
                msHelperName = lsHelper;
            }
        }
        catch( Throwable e )
        { }        
    }

    //___________________________________________________
    public String getSystem_user( )
    {
        return msSystemUser;
    }

    //___________________________________________________
    public void setSystem_user( String asSystemUser )
    {
        msSystemUser = asSystemUser;
    }

    //___________________________________________________
    public String getSystem_pswd( )
    {
        return msSystemPswd;
    }

    //_______________________________________________________________________________
    public String getEncodedSystemPswd( )
    {
        // Returns the Base64 form of the password as currently set; with the default empty
        // password the input is "".
        Base64Encoder lBase64 = new Base64Encoder( msSystemPswd );
        return lBase64.processString( );
    }
    
    //___________________________________________________
    public void setSystem_pswd( String asSystemPswd )
    {
        msSystemPswd = asSystemPswd;
    }

    //___________________________________________________
    public String getAdmin_host( )
    {
        return msAdminHost;
    }

    //___________________________________________________
    public void setAdmin_host( String asAdminHost )
    {
        msAdminHost = asAdminHost;
    }

    //___________________________________________________
    public String getAdmin_port( )
    {
        return msAdminPort;
    }

    //___________________________________________________
    public void setAdmin_port( String asAdminPort )
    {
        msAdminPort = asAdminPort;
    }

    //_______________________________________________________________________
    public boolean isValid( )
    {
        boolean lbRetInd = false;
        try
        {
            // This first getHelper call only checks that a helper can be built; connect then
            // discards it and builds another.
            GXSWLBaseDeployHelper lHelper = this.getHelper( );
            if( lHelper != null )
            {
            	lbRetInd = this.connect( );	//Connect insures parameters are OK.
            }
        }
        catch( Throwable th )
        {
            GNVMsgDebug.printError( new GXSMessage( "xs008801" ) );
            GNVMsgDebug.printError( th );        	
        }
        return lbRetInd;
    }

    //_______________________________________________________________________
    /**
     * Resets the connection to the WebLogic Server.
     */
    public void resetConnection(  )
    {
    	mHelper = null;
    }
    
    //_______________________________________________________________________
    public boolean connect(  )
    {
        boolean lbRetInd = false;
        try
        {
        	// Dropping the cached helper first makes any setter changes since the last call take
        	// effect on this connection.
        	this.resetConnection(  );
        	
            GXSWLBaseDeployHelper lHelper = this.getHelper( );
            // getHelper has just stored its result in mHelper, so this tests the same helper as
            // lHelper; a null helper returns false without logging.
            if( mHelper != null )
            {
            	lHelper.initConnection(  );
            	lbRetInd = true;
            }	//No error if mHelper is null - need connection parameters to continue.
        }
        catch( Throwable th )
        {
            GNVMsgDebug.printError( new GXSMessage( "xs008802" ) );
            GNVMsgDebug.printError( th );        	
        }
        return lbRetInd;
    }
    //_______________________________________________________________________
    public String[] getAvailableTargets(  )
    {
        String[] lsRetList = null;
        try
        {
            // If connect returns false without throwing, the method returns null; only a thrown
            // error yields an empty array.
            if( this.connect( ) )
            {
            	GXSWLBaseDeployHelper lHelper = this.getHelper( );
            	lsRetList = lHelper.getTargets( "exteNdComposer" );
            }
        }
        catch( Throwable th )
        {
        	lsRetList = new String[ 0 ];
            GNVMsgDebug.printError( new GXSMessage( "xs008803" ) );
            GNVMsgDebug.printError( th );        	
        }
        return lsRetList;
    }

    //_______________________________________________________________________
    public GXSWLBaseDeployHelper getHelper( )
    {
    	GXSWLBaseDeployHelper lHelper = null;
        try
        {
        	// A helper is built only when none is cached; later calls return the same instance
        	// until resetConnection.
        	if( mHelper == null )
        	{
	        	String lsHelperName = msHelperName;
	        	// When no helper class name was set, the configuration is read again for it.
	        	if( GNVStringUtil.isEmpty( lsHelperName ) )
	        	{
	            	GNVConfig lConfig = new GNVConfig( false );
	            	Element lRootElement = lConfig.getDocument( ).getDocumentElement( );
	            	Element lWebLogic = GNVBase.getSubElement( lRootElement, "WEBLOGIC_600" );
	            	lsHelperName = GNVBase.getSubElementString( lWebLogic, "HELPER_CLASS" );
	        	}
	        	
	        	if( GNVStringUtil.hasContent( lsHelperName ) )
	        	{
	            	//Create One And ConfigureIt.
	            	lHelper = GXSWLBaseDeployHelper.createDeployHelper( lsHelperName );
	            	lHelper.setHostName( msAdminHost );
	           		// The port must be numeric. With the default "" parseInt throws, the error is
	           		// logged, null is returned and mHelper stays null because the assignment below
	           		// is skipped.
	           		lHelper.setListenPort( Integer.parseInt( msAdminPort ) );
	            	lHelper.setUsername( msSystemUser );
	            	lHelper.setPassword( msSystemPswd );
	        	}
	        	// When no helper class name is found, this stores null, so the next call tries
	        	// again.
	        	mHelper = lHelper;        		
        	}
        	else
        	{
        		lHelper = mHelper;
        	}
        }
        catch( Throwable th )
        {
            GNVMsgDebug.printError( new GXSMessage( "xs008804" ) );
            GNVMsgDebug.printError( th );        	
        }
        
        return lHelper;
    }

    //_______________________________________________________________________
    public String[] getDeployTargets( )
    {
        // Returns the stored array itself, so changes made by the caller also change this bean's
        // targets.
        return msTargets;
    }
    //_______________________________________________________________________
    /**
     * @throws ArrayIndexOutOfBoundsException if aIndex is out of bounds.
     */
    public String getDeployTargets( final int aIndex ) throws ArrayIndexOutOfBoundsException
    {
        return msTargets[ aIndex ];
    }

    //_______________________________________________________________________
    public void setDeployTargets( final String[] asNew )
    {
        // Keeps the caller's array reference, not a copy; a later setDeployTargets( index, value )
        // writes into that array.
        msTargets = asNew;
    }
    public void setDeployTargets( final int aIndex, final String asVal ) throws ArrayIndexOutOfBoundsException
    {
        // Only replaces an existing slot; an index at or past the array length throws and never
        // grows the array.
        msTargets[ aIndex ] = asVal;
    }

    //_______________________________________________________________________
}
