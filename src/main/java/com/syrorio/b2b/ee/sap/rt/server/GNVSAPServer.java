/*
 * Runs as a JCo server at an SAP gateway and forwards each incoming RFC or BAPI call to a service
 * component. createSrvProps builds the gateway properties from a service connection component, and
 * the constructor passes them with a repository to JCO.Server. handleRequest hands the function to
 * the component, rethrows any ABAP exception left on the component's wrapper, and turns every
 * other failure into a JCO.AbapException. The transaction callbacks accept every id and do nothing
 * else.
 */
package com.syrorio.b2b.ee.sap.rt.server;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceConnectionComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceMessage;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Properties;

/**
 * This SAP server class is used to call a SAP service component during the execution
 * of a BAPI or RFC function call.
 */
public class GNVSAPServer extends JCO.Server {

	/*
	* JCo parameter constants.	
	*/
	public static final String SAPSERVER_GWHOST = "jco.server.gwhost";
	public static final String SAPSERVER_GWSERV = "jco.server.gwserv";
	public static final String SAPSERVER_PROGID = "jco.server.progid";
	public static final String SAPSERVER_TRACE = "jco.server.trace";
	public static final String SAPSERVER_PARAMS = "jco.server.params";
	public static final String SAPSERVER_SNCNAME = "jco.server.snc_myname";
	public static final String SAPSERVER_SNCLEVEL = "jco.server.snc_qop";
	public static final String SAPSERVER_SNCLIB = "jco.server.snc_lib";
	public static final String SAPSERVER_UNICODE = "jco.server.unicode";	
	public static final String SAPSERVER_MAXSTARTDELAY = "jco.server.max_startup_delay";

	//I18N: Messages.
	public static final String STOPPED = GNVSAPServiceMessage.getMsg( "STOPPED" );
	/**
	 * Like STOPPED, these texts are looked up once, when the class is initialized.
	 */
	public static final String STARTED = GNVSAPServiceMessage.getMsg( "STARTED" );
	public static final String LISTENING = GNVSAPServiceMessage.getMsg( "LISTENING" );
	public static final String TRANSACTION = GNVSAPServiceMessage.getMsg( "TRANSACTION" );
	public static final String BUSY = GNVSAPServiceMessage.getMsg( "BUSY" );

	protected GNVSAPServiceComponent mSAPComp;
	/**
	 * Holds -1 until the constructor stores the given server number.
	 */
	protected int miServerNumber = -1;


	/**
	 * Constructor which sets the JCO paramenters required for this server class.
	 * @param props java.util.Properties
	 * @param repos com.sap.mw.jco.IRepository
	 *
	 */
  public GNVSAPServer( GNVSAPServiceComponent comp, Properties props, 
                                      IRepository repos, int serverNo ) 
  {
     super( props, repos );
     setSAPComponent( comp );
     setServerNumber( serverNo ); 
     // The trace switch follows the same factory setting that createSrvProps writes into the
     // properties.
     if ( GNVSAPServiceXObjectFactory.isServerTrace() )
        setTrace( true );
     else
        setTrace( false );
  }

  /**
	 * Method to set the runtime JCO parameters for the connection to the SAP Gateway.
	 * @param connComp GNVSAPServiceConnectionComponent
	 */
  public static Properties createSrvProps( GNVSAPServiceConnectionComponent connComp ) 
  {
     Properties props = new Properties();     
     props.put( SAPSERVER_GWHOST, connComp.getSAPGatewayHost() );
     props.put( SAPSERVER_GWSERV, connComp.getSAPGatewayServiceNumber() );
     props.put( SAPSERVER_PROGID, connComp.getSAPProgramID() );
     // JCo takes the trace flag as the string 1 or 0.
     String trace = "0"; // false
     if ( GNVSAPServiceXObjectFactory.isServerTrace() )
        trace = "1"; // true
     props.put( SAPSERVER_TRACE, trace );
     props.put( SAPSERVER_UNICODE, connComp.getUnicodeMode() );
     return props;
  }

  /**
   * Accepting every transaction id means handleRequest runs for each transactional call, repeats
   * included.
   */
  protected boolean onCheckTID( String id ) 
  {
     return true;
  }
  
  /**
   * Confirm, commit and rollback take no action.
   */
  protected void onConfirmTID( String id ) 
  {
  }

  protected void onCommit( String id ) 
  {
  }

  protected void onRollback( String id ) 
  {
  }

 
	/**
	 * This is the main entry point; it passes the incoming function call to the
	 * service component.
	 * @param func com.sap.mw.jco.JCO.Function
	 */
  protected  void handleRequest( JCO.Function func ) 
  {
     try 
     {
        // With no component set, the call returns normally without doing anything.
        if ( mSAPComp != null ) 
        {
            mSAPComp.setSAPServerFunctionName( func.getName() );
            mSAPComp.handleRequest( func );
            // An ABAP exception left on the component's wrapper is thrown here, so JCo returns it
            // to the SAP caller.
            if ( mSAPComp.getSAPWrapper().getRaisedABAPException() != null )
               throw( (JCO.AbapException)(mSAPComp.getSAPWrapper().getRaisedABAPException()) );
        }
     } 
     catch( JCO.AbapException ae ) 
     {
        GNVMsgDebug.printInfo( GNVSAPServiceMessage.getMsg( "throwing_user_raised_JCO_ABAPException" ) );
        // This is caught before Throwable, so it passes through unchanged instead of being
        // wrapped.
        throw( ae );
     }
     catch( Throwable e ) 
     {
         GNVMsgDebug.printError( GNVSAPServiceMessage.getMsg( "Unhandled_exception_caught" ) );
         GNVMsgDebug.printError( GNVSAPServiceMessage.getMsg( "Throwing_JCO_ABAPException" ) );
         // Stack detail is printed only when error output is active; a GNVBaseException prints all
         // its stack traces, and a JCo exception also shows its group and key.
         if ( GNVMsgDebug.isErrorsActive() ) 
         {
             if( e instanceof GNVBaseException ) 
             {
                ( (GNVBaseException)e).printAllStackTraces();
             } 
             else if( e instanceof JCO.Exception ) 
             {
                 JCO.Exception je = (JCO.Exception)e;
                 System.err.println( "JCo Group: " + je.getGroup() );
                 System.err.println( "JCo Key: " + je.getKey() );
                 je.printStackTrace();
             } 
             else 
             {
                 System.out.println( e.toString() );
             }
         }
         String excSt = new GNVSAPServiceMessage( "rtSAPSERVICE000901" ).getText();
         String excEn = new GNVSAPServiceMessage( "rtSAPSERVICE000903" ).getText();
         // The default detail text is replaced by the exception's own message when that message is
         // non-empty, so a message of timeout becomes excEn.
         if( e.getMessage() != null && e.getMessage().length() > 0 ) 
         {
             excEn = e.getMessage(); // use the exception's own message
         }
         Object msgArgs[] = new Object[] { func.getName(), excEn };
         GNVBaseMessage msg = new GNVSAPServiceMessage( "rtSAPSERVICE000902", null, msgArgs );
         // The rtSAPSERVICE000901 text becomes the exception key, and the message built from the
         // function name and the detail becomes its text.
         throw new JCO.AbapException( excSt, msg.getText() );
     }
  }

  public GNVSAPServiceComponent getSAPComponent()
  {
     return mSAPComp;
  }
  
  protected void setSAPComponent( GNVSAPServiceComponent comp )
  {
     mSAPComp = comp;
  }

  public int getServerNumber() 
  {
     return miServerNumber;
  }
  
  protected void setServerNumber( int iServer )
  {
     miServerNumber = iServer;
  }
  
	
}
