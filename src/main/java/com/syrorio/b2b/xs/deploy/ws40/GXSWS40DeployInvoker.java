package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSDeployHandler;
import com.syrorio.b2b.xs.util.CommandLineUtil;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Utility class to invoke functions of the b2bxs web services management 
 * operations in WebSphere. For use in standalone mode, batch processes.
 *
 * @see GXSWSConfigHelper
 */
public class GXSWS40DeployInvoker extends GXSWS40DeployHandler
{	
	public static void main(String[] asArgs)
	{
		GXSWS40DeployInvoker lMgr = new GXSWS40DeployInvoker();

		GXSMessage lMsg = null;
		
		// Fewer than four arguments prints usage and exits with status 1.
		if( asArgs.length < 4 )
		{
			lMsg = new GXSMessage("xs000719", new Object[] { (Integer.toString( asArgs.length )) } );
			
			System.out.println( lMsg.getText() );
			
			((GXSWS40DeployHandler) lMgr).usage();
			
			System.exit(1);    	
		}
		else
		{
			try
			{
				// Initialize the print stream to where the messages will go
				lMgr.mOut = new PrintWriter( System.out, true );
				
				Hashtable lParams = CommandLineUtil.collectArgs( asArgs );
				
				((GXSWS40DeployHandler) lMgr).processArguments( lParams );
				
				((GXSWS40DeployHandler) lMgr).initAccessor();
			}
			catch( Throwable ex )
			{
				lMsg = new GXSMessage( "xs000720", new Object[] { ex } );
				
				System.err.println( lMsg.getText() );
				
				System.exit(1);    
			}
			
			try
			{
				((GXSDeployHandler) lMgr).deploy();
			}
			catch( Throwable th )
			{			
				lMsg = new GXSMessage("xs000721", new Object[] { th } );
				
				System.err.println( lMsg.getText() );
				
				System.exit(1);
			}
		}    
		System.exit(0);
	}
}
