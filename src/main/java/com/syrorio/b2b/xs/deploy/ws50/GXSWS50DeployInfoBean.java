package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;
import com.ibm.ws.exception.WsException;
import com.ibm.ws.security.core.SecurityContext;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSEnterpriseAppDescriptor;
import com.syrorio.b2b.xs.deploy.ws40.GXSWS40DeployInfoBean;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.login.LoginContext;

import org.w3c.dom.Element;

/**
 * Encapsulates all needed information to successfully connect to a WebSphere
 * 5.0 admin server and perform all admin functions via Java APIs rather than
 * a script. This class can be accessed in one of two ways:
 * <ul>
 * <li>As a Java bean, called from a JSP page.</li>
 * <li>As a standard Java class.</li>
 * </ul>
 */
public class GXSWS50DeployInfoBean
      extends GXSWS40DeployInfoBean
      implements Serializable, IGXSWS50AuthInfo
{

   /**
    * Transient connection state is lost on serialization, so a deserialized bean must log on
    * again.
    */
   private transient AdminClient mAdminClient = null;
   private transient ConfigService mConfigService = null;
   private transient Session mSession = null;
   private transient GXSWS50AppManagerProxy mAppMgr = null;
   /**
    * Passed as the connector "type" property to AdminClientFactory; defaults to RMI.
    */
   private String msConnectType = "RMI"; // connect type such as SOAP, RMI
   private Vector mErrors = new Vector(); // contains exceptions
   private LoginContext mLoginCtx = null;

   /**
    * Stores the given credentials and logs on to the admin server.
    * @param asUserName  WebSphere admin name with which to login.
    * @param asPassword  Admin name's password.
    * @return     true if login succeeded, false otherwise. If login fails,
    *             getErrors() returns the encapsulated errors which occurred.
    * @see        #getErrors()
    */
   public boolean logon( String asUserName, String asPassword )
   {
      setUserName( asUserName );
      setPassword( asPassword );

      return logon();
   }


   /**
    * Logs on to the admin server with the current settings.
    * @return     true if login succeeded, false otherwise.
    */
   public boolean logon()
   {

      boolean lbRetInd = false;
      boolean lbErrorInd = false;

      // Security - prep the PropertiesObject with the given WSAS information:
      //
      Properties lProps = new Properties();
      lProps.put( "type", getConnectType() );
      lProps.put( "host", getAdminHost() );
      lProps.put( "port", getAdminPort()
           .toString() );

      // A non-empty user name turns on connector security, whether or not global security is on;
      // JAAS login runs only when isSecurityEnabled() is also true.
      if ( GNVStringUtil.hasContent( getUserName() ) )
      {
         lProps.put( "securityEnabled", "true" );
         lProps.put( "username", getUserName() );
         lProps.put( "password", getPassword() );
         if ( isSecurityEnabled() )
         {
            LoginContext lLoginCtx = null;
            try
            {
               // Setup JNDI 'check' lookup before validating username
               // and password with a login.
               String lsFactoryAttrib =
                    Context.INITIAL_CONTEXT_FACTORY;
               String lsLipAddress =
                    Context.PROVIDER_URL;
               String lsFactoryName = "com.ibm.websphere.naming.WsnInitialContextFactory";
               Hashtable lSecEnv = new Hashtable();

               // With host "h" and port 2809 the provider URL becomes "corbaloc:iiop:h:2809".
               StringBuffer lsbProvURL =
                    new StringBuffer( "corbaloc:iiop:" );
               lsbProvURL.append( getAdminHost() ).append( ':' )
                    .append( getAdminPort().toString() );

               // Add factory to list
               lSecEnv.put( lsFactoryAttrib, lsFactoryName );
               // Add provider URL
               lSecEnv.put( lsLipAddress, lsbProvURL.toString() );
               Context initialContext = new InitialContext( lSecEnv );
               // The empty-name lookup checks that the naming service at the admin host and port
               // is reachable before credentials are tried.
               initialContext.lookup( "" ); // test lookup
               lLoginCtx =
                    new LoginContext( "WSLogin",
                         new WSCallbackHandlerImpl( getUserName(),
                              getPassword() ) );
               lLoginCtx.login();
               setLoginContext( lLoginCtx );
            }
            catch ( Throwable th )
            {
               // A failed JNDI check or login skips the admin client creation below, so the method
               // returns false.
               lbErrorInd = true;
               mErrors.add( new GXSException( "xs009001", th ) );
               GNVMsgDebug.printError( th );
            }
         }
      }
      else
      // default to no user name if user name is empty.
      {
         lProps.put( "securityEnabled", "false" );
      }

      if ( !lbErrorInd )
      {
         try
         {
            // throws com.ibm.websphere.management.exception.ConnectorException
            // if the connection fails
            mAdminClient = AdminClientFactory.createAdminClient( lProps );

            // The app manager proxy is built only after mAdminClient is assigned, since it
            // receives this bean.
            setAppMgr( new GXSWS50AppManagerProxy( this ) );

            mConfigService = ConfigServiceFactory.getConfigService();
            String lsUser = getUserName();
            // The config session needs a non-empty user, so a fixed name is used when no user name
            // is set.
            if (GNVStringUtil.isEmpty( lsUser )){
               lsUser = "Composer-User";
            }
            Session lSession = new Session(lsUser, true);
            setSession( lSession );
            lbRetInd = true;
         }
         catch ( Throwable th )
         {
            mErrors.add( new GXSException( "xs009001", th ) );
            GNVMsgDebug.printError( th );
         }
      }

      return lbRetInd;
   }

   /**
   * Attempts to logout from the disclosed WebSphere 5.0 server. Discards data
   * such that no data is cached locally. Discards the admin client.
   *
   * @return Always true.
   */
   public boolean logout()
   {
       boolean lbRetInd = true;

       // mConfigService.discard throws NullPointerException if logon never succeeded; that lands
       // in the catch, and the finally still clears all state.
       try
       {
           // discard the configuration session
           mConfigService.discard( getSession() );

           if( isSecurityEnabled() )
           {
               LoginContext lLoginCtx = getLoginContext();
               if( lLoginCtx != null )
               {
                   lLoginCtx.logout();
               }
           }
       }
       catch (Exception lEx)
       {
          GNVMsgDebug.printError( lEx );
          // Errors during logout are only printed, so the method returns true on every path.
          lbRetInd = true;
       }
       finally
       {
           mAdminClient = null;
           mConfigService = null;
           setSession( null );
           setLoginContext( null );
           setAppMgr( null );

       }

       return lbRetInd;
   }

   /**
    * Gets a boolean that reflects current connectivity status of the admin host.
    * @return     boolean indicating if session is alive or not.
    */
   public boolean isConnected()
   {
      boolean lbRetInd = false;
      if ( mAdminClient != null )
      {
         try
         {
            // A null Session from isAlive() counts as not connected; connector failures are
            // printed and also give false.
            Session lSess = mAdminClient.isAlive();
            if ( lSess != null )
            {
               lbRetInd = true;
            }
         }
         catch ( ConnectorException lConEx )
         {
             ((WsException)lConEx).printStackTrace();
         }
      }

      return lbRetInd;
   }


   /**
    * Gets the current node associated with the admin connection.
    * @return     The node name associated with the admin connection or null if
    *             none.
    */
   public String getNodeName()
   {
      String lsNodeName = null;

      try
      {
         // The node and cell names come from the server MBean's ObjectName keys, so they are null
         // whenever there is no live connection.
         if ( isConnected() )
         {
            // ---We were logged on, so node name is currently known---
            javax.management.ObjectName lSrvName =
                 getAdminClient().getServerMBean();
            lsNodeName = lSrvName.getKeyProperty( "node" );
         }
      }
      catch ( ConnectorException lConnEx )
      {
         mErrors.add( new GXSException( "xs009002", lConnEx ) );
      }

      return lsNodeName;
   }


   /**
    * Gets the current cell associated with the admin connection.
    * @return     The cell name associated with the admin connection or null if
    *             none.
    */
   public String getCellName()
   {
      String lsCellName = null;

      try
      {
         if ( isConnected() )
         {
            // ---We were logged on, so cell name is currently known---
            javax.management.ObjectName lSrvName =
                 getAdminClient().getServerMBean();
            lsCellName = lSrvName.getKeyProperty( "cell" );
         }
      }
      catch ( ConnectorException lConnEx )
      {
         mErrors.add( new GXSException( "xs009017", lConnEx ) );
      }

      return lsCellName;
   }


   /**
    * Gets an array containing the names of all available servers on the WebSphere
    * 5.0 node.
    * @return     Server instance names available on this WebSphere 5.0 admin host.
    */
   public String[] getServerNames()
   {
      Vector lRet = new Vector();

      try
      {
         // "type=Server,node=myNode"
         javax.management.ObjectName[] lNameCol =
              this.getObjectNames( "type=Server", false, true );
         for ( int i = 0; i < lNameCol.length; i++ )
         {
            lRet.add( lNameCol[i].getKeyProperty( "name" ) );
         }
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         mErrors.add( new GXSException( "xs009005", th ) );
      }

      return (String[]) lRet.toArray( new String[lRet.size()] );
   }


   /**
    * Gets the names of all deployed enterprise applications.
    * @return     The names of all installed enterprise applications.
    */
   public String[] getApplicationNames()
   {
      Vector lRetCol = null;

      try
      {
         GXSWS50AppManagerProxy lAppMgr = getAppMgr();
         // A null listing or any failure returns an empty array, never null; a missing session or
         // proxy surfaces here as an xs009023 error.
         lRetCol = lAppMgr.listApplications( new Hashtable(), getSession().getSessionId() );
      }
      catch ( Throwable th )
      {
         mErrors.add( new GXSException( "xs009023", th ) );
      }
      finally
      {
         if ( lRetCol == null )
         {
            lRetCol = new Vector();
         }
      }

      return (String[]) lRetCol.toArray( new String[lRetCol.size()] );
   }


   /**
    * Whether this WS server already has the application.
    * @return     true if the application is already installed.
    */
   public boolean doesApplicationExist( String asAppName )
   {
      boolean lbRetInd = false;

      try
      {
         GXSWS50AppManagerProxy lAppMgr = getAppMgr();
         lbRetInd =
              lAppMgr.checkIfAppExists( asAppName,
                   new Hashtable(), getSession().getSessionId() );
      }
      catch ( Throwable th )
      {
         // Any failure, including a missing session, reads as "does not exist", which makes
         // installApp choose a fresh install.
         GNVMsgDebug.printError( th );
      }

      return lbRetInd;
   }


   /**
    * Installs the given .ear file onto the WebSphere server. Calls WS
    * <i>installApplication</i> API with default values for other
    * arguments, allowing WS to figure out how to deploy variables contained in
    * the EJB deployment descriptors.
    * @param aEarFile        .ear file to deploy.
    * @return     Whether success or failure. If failure, getErrors() should be
    *             called to get failure details.
    * @see        #getErrors()
    */
   public boolean installApp( java.io.File aEarFile )
   {
      return installApp( aEarFile, getCellName(), getNodeName(),
           getServerName() );
   }


   /**
    * Installs the given .ear file onto the WebSphere server. Calls WS
    * <i>installApplication</i> API with default values for other
    * arguments, allowing WS to figure out how to deploy variables contained in
    * the EJB deployment descriptors.
    * @param aEarFile        .ear file to deploy.
    * @param asCellName      Cell on which to install the .ear file.
    * @param asNodeName      Node on which to install the .ear file.
    * @param asServerName    Server on which to install the .ear file.
    * @return     Whether successful or failure occurred. If failure occured,
    *             getErrors() should be called to retrieve details of the
    *             failure.
    * @see     #getErrors()
    */
   public boolean installApp( java.io.File aEarFile,
        String asCellName, String asNodeName,
        String asServerName )
   {
      boolean lbRetInd = false;

      try
      {
         // Each argument check throws inside the try, so a bad argument is recorded in getErrors()
         // as xs009010 and the method returns false instead of throwing.
         if ( aEarFile == null || !aEarFile.exists() )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009007" ).getText() );
         }
         if ( GNVStringUtil.isEmpty( asNodeName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009008" ).getText() );
         }
         if ( GNVStringUtil.isEmpty( asServerName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009009" ).getText() );
         }
         if ( GNVStringUtil.isEmpty( asCellName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009019" ).getText() );
         }

         NotificationFilterSupport lFilter = new NotificationFilterSupport();
         lFilter.enableType( "websphere.admin.appmgmt" );

         javax.management.ObjectName lAppMgrs[] =
              this.getObjectNames( "type=AppManagement", false, true );
         // Only the first AppManagement MBean on this node is used; none found is reported as a
         // NullPointerException carrying the xs009012 message.
         if ( lAppMgrs.length == 0 )
         {
            GXSMessage lMsg = new GXSMessage( "xs009012",
                    new Object[] {getNodeName()} );
            throw new NullPointerException( lMsg.getText() );
         }
         GXSAppInstallNotificationListener lListener =
              new GXSAppInstallNotificationListener( lAppMgrs[0] );
         AdminClient lClient = this.getAdminClient();
         // The listener is registered before the install starts so that an early completion event
         // is not missed.
         lClient.addNotificationListener( lAppMgrs[0], lListener, lFilter, null );

         // Start the application installation process
         Hashtable lModToSrvTab = getModToServerTable( aEarFile,
              asCellName, asNodeName, asServerName );
         Hashtable lProps = new Hashtable();
         lProps.put( "app.client.locale",
              Locale.getDefault() );
         lProps.put( "moduleToServer",
              lModToSrvTab );
         GXSWS50AppManagerProxy lAppMgr = this.getAppMgr();
         // The target name is the new enterprise application name when the new-application flag is
         // set, otherwise the existing one.
         String lsAppName = this.getNewEntAppInd()
              ? this.getNewEntAppName() : this.getEntAppName();
         // An existing application of the same name is redeployed rather than installed, so this
         // call works for both first and later deployments.
         if ( doesApplicationExist( lsAppName ) )
         {
            lAppMgr.redeployApplication( aEarFile, lsAppName, lProps, null );
         }
         else
         {
            lAppMgr.installApplication( aEarFile, lsAppName, lProps, null );
         }

         try
         {
            // Polls every 2000 ms with no upper bound; if no "Completed" or "Failed" event
            // arrives, this call never returns.
            do
            {
               Thread.sleep( 2000 );
            }
            while ( ! lListener.isActionCompleted() );
         }
         catch (InterruptedException e)
         { }

         lbRetInd = lListener.isSuccess();
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         mErrors.add( new GXSException( "xs009010",
              new Object[] {aEarFile, asNodeName, asServerName}, th ) );
      }

      return lbRetInd;
   }

   /**
    * Uninstalls the named application if present on the WebSphere server. Calls
    * the WS <i>uninstallApplication</i> API with default values.
    * @param asAppName       ear name to uninstall.
    * @param asServerName    Server from which to uninstall the application.
    * @return     Whether success or failure. If failure, getErrors() should be
    *             called to get failure details.
    * @see        #getErrors()
    */
   public boolean uninstallApp( String asAppName, String asServerName )
   {
      return uninstallApp( asAppName, getCellName(), getNodeName(), asServerName );
   }

   /**
    * Uninstalls the named application from the specified server on the WebSphere
    * server. Calls the WS <i>uninstallApplication</i> API with default values.
    * @param asAppName       ear name to uninstall installed on the given server.
    * @param asCellName      Cell on which to uninstall the application from.
    * @param asNodeName      Node on which to uninstall the application from.
    * @param asServerName    Server from which to uninstall the application.
    * @return     Whether success or failure. If failure, getErrors() should be
    *             called to get failure details.
    * @see        #getErrors()
    */
   public boolean uninstallApp( String asAppName, String asCellName,
                                String asNodeName, String asServerName )
   {
      boolean lbRetInd = false;

      try
      {
         if ( GNVStringUtil.isEmpty( asAppName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009018" ).getText() );
         }
         if ( GNVStringUtil.isEmpty( asCellName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009019" ).getText() );
         }
         if ( GNVStringUtil.isEmpty( asNodeName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009008" ).getText() );
         }
         if ( GNVStringUtil.isEmpty( asServerName ) )
         {
            throw new IllegalArgumentException(
                 new GXSMessage( "xs009009" ).getText() );
         }

         NotificationFilterSupport lFilter = new NotificationFilterSupport();
         lFilter.enableType( "websphere.admin.appmgmt" );

         javax.management.ObjectName lAppMgrs[] =
              this.getObjectNames( "type=AppManagement", false, true );
         if ( lAppMgrs.length == 0 )
         {
            GXSMessage lMsg = new GXSMessage( "xs009012",
                    new Object[] {getNodeName()} );
            throw new NullPointerException( lMsg.getText() );
         }
         GXSAppInstallNotificationListener lListener =
              new GXSAppInstallNotificationListener( lAppMgrs[0] );
         AdminClient lClient = this.getAdminClient();
         lClient.addNotificationListener( lAppMgrs[0], lListener, lFilter, null );

         // Start the application uninstallation process
         Hashtable lProps = new Hashtable();
         lProps.put( "app.client.locale",
              Locale.getDefault() );
         GXSWS50AppManagerProxy lAppMgr = this.getAppMgr();
         lAppMgr.uninstallApplication( asAppName, lProps, null );

         try
         {
            do
            {
               Thread.sleep( 2000 );
            }
            while ( ! lListener.isActionCompleted() );
         }
         catch (InterruptedException e)
         { }

         lbRetInd = lListener.isSuccess();
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         mErrors.add( new GXSException( "xs009020",
                 new Object[] {asAppName, asNodeName, asServerName}, th ) );
      }

      return lbRetInd;
   }

   /**
    * Listener for install and uninstall events.
    */
   private class GXSAppInstallNotificationListener
         implements NotificationListener
   {
      /**
       * Written by the notification thread and read by the polling thread; the fields are not
       * volatile and no lock is taken.
       */
      boolean mbActionCompleted = false;
      boolean mbSuccess = false;
      ObjectName mObjName = null;

      GXSAppInstallNotificationListener( ObjectName aObjectName )
      {
         this.setObjName( aObjectName );
      }


      public void handleNotification( Notification aNotf, Object aHandback )
      {
         // The user data is cast to AppNotification without a check, so any notification passing
         // the filter must carry one or this throws ClassCastException.
         AppNotification lEvt = (AppNotification) aNotf.getUserData();

         // Only install and uninstall tasks end the wait; redeployApplication is awaited by the
         // same loop, so its events must also arrive under one of these task names or the wait
         // never ends.
         if ( lEvt.taskName.equals( "InstallApplication" )
              || lEvt.taskName.equals( "UninstallApplication" ) )
         {
            // Statuses other than "Completed" and "Failed" are progress events and leave the
            // listener waiting.
            if ( lEvt.taskStatus.equals( "Completed" ) )
            {
               // The listener is removed before the completion flag is set, so the polling thread
               // never sees completion while the listener is still registered.
               removeListener();
               this.setActionCompleted( true );
               this.setSuccess( true );
            }
            else if ( lEvt.taskStatus.equals( "Failed" ) )
            {
               removeListener();
               this.setActionCompleted( true );
               this.setSuccess( false );
            }
         }
      }


      private void removeListener()
      {
         try
         {
            GXSWS50DeployInfoBean.this.getAdminClient()
                 .removeNotificationListener( this.getObjName(), this );
         }
         catch ( Throwable th )
         {
             GNVMsgDebug.printError(th);
         }
      }


      public boolean isActionCompleted()
      {
         return mbActionCompleted;
      }


      public boolean isSuccess()
      {
         return mbSuccess;
      }


      public ObjectName getObjName()
      {
         return mObjName;
      }


      public void setActionCompleted( boolean actionCompleted )
      {
         mbActionCompleted = actionCompleted;
      }


      public void setSuccess( boolean success )
      {
         mbSuccess = success;
      }


      public void setObjName( ObjectName objName )
      {
         mObjName = objName;
      }

   }


   /**
    * Generates a Hashtable object of app module/server name pairs.
    *
    * @param aEarFile         .ear file to deploy.
    * @param asCellName       Cell on which to install the .ear file.
    * @param asNodeName       Node on which to install the .ear file.
    * @param asServerName     Server on which to install the .ear file.
    * @return Hashtable
    */
   protected Hashtable getModToServerTable( File aEarFile,
        String asCellName, String asNodeName,
        String asServerName ) throws GXSException
   {
      // Keys are module descriptions from xs009014 (EJB) or xs009016 (web URI); every value is the
      // same xs009015 cell/node/server target text.
      Hashtable lRetTable = new Hashtable( 2 );
      try
      {
         GXSEnterpriseAppDescriptor lEntDesc =
              GXSEnterpriseAppDescriptor.createFromEar(
                   aEarFile, null, false );
         Element[] lModules = lEntDesc.getModules();
         GXSMessage lModMsg = null;
         GXSMessage lSrvMsg = new GXSMessage( "xs009015",
              new Object[] { asCellName, asNodeName, asServerName });
         for ( int i = 0; i < lModules.length; i++ )
         {
            String lsEjb = GNVBase.getSubElementString( lModules[i], "ejb" );
            Element lWeb = GNVBase.getSubElement( lModules[i], "web" );
            // A module with non-empty ejb text is treated as EJB even if it also has a web
            // element; a web module without web-uri content is skipped.
            if ( GNVStringUtil.hasContent( lsEjb ) )
            { // is ejb module
               lModMsg = new GXSMessage( "xs009014",
                    new Object[] { lsEjb });
            }
            else if ( lWeb != null )
            { // is web module
               String lsWeb = GNVBase.getSubElementString( lWeb, "web-uri" );
               if ( GNVStringUtil.hasContent( lsWeb ) )
               {
                  lModMsg = new GXSMessage( "xs009016",
                       new Object[] { lsWeb });
               }
            }
            if ( lModMsg != null )
            {
               lRetTable.put( lModMsg.getText(), lSrvMsg.getText() );
               // Resetting the message keeps one module's description from carrying over to a
               // later skipped module.
               lModMsg = null;
            }
         }
         // other kinds of modules are ignored.
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         throw new GXSException( "xs009013", new Object[] { aEarFile,
                                 asNodeName, asServerName }, th );
      }

      return lRetTable;
   }

   /**
    * Gets the AdminClient MBean names for the given call name. Also attempts to
    * resolve the appropriate cell name and node name parameters. If no names
    * exist, simply returns an array of length zero.
    *
    * @param asType        The type of the MBean to retrieve instances for.
    * @param abUseCellName Indicates whether to force-on cell name resolution and
    *                      use of the cell name.
    * @param abUseNodeName Indicates whether to force-on node name resolution and
    *                      use of the node name.
    * @return ObjectName[] The available candidate MBeans or a zero length array.
    */
   protected ObjectName[] getObjectNames( String asType,
                                          boolean abUseCellName, boolean abUseNodeName ) throws GXSException
   {
      Collection lNameCol = null;
      try
      {
         // Throws when not connected; the caller gets a GXSException wrapping the
         // IllegalStateException.
         if ( !isConnected() )
         {
            throw new IllegalStateException(
                 new GXSMessage( "xs009003" ).getText() );
         }

         // pre-pend type name, such as "type=Server".
         StringBuffer lsbExtraInfo = new StringBuffer( asType );
         // With type "type=Server" and node "n1", the extra text is "type=Server,node=n1"; a null
         // name is appended as "null".
         if ( abUseCellName )
         {
            lsbExtraInfo.append( ",cell=" ).append( getCellName() );
         }
         if ( abUseNodeName )
         {
            lsbExtraInfo.append( ",node=" ).append( getNodeName() );
         }

         // The query pattern is formed from the xs009004 message text and must parse as a JMX
         // ObjectName.
         GXSMessage lQryMsg = new GXSMessage( "xs009004",
              new Object[] { lsbExtraInfo.toString()});
         javax.management.ObjectName lQryName =
              new javax.management.ObjectName( lQryMsg.getText() );
         AdminClient lClient = getAdminClient();

         lNameCol = lClient.queryNames( lQryName, null );
         if ( lNameCol == null )
         {
            lNameCol = new Vector();
         }
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         // Building the error calls getCellName() and getNodeName() again, which may record
         // further errors in mErrors.
         throw new GXSException( "xs009011",
              new Object[] { asType,
              Boolean.valueOf( abUseCellName ),
              getCellName(),
              Boolean.valueOf( abUseNodeName ),
              getNodeName() }, th );
      }

      return (ObjectName[]) lNameCol.toArray(
           new ObjectName[lNameCol.size()] );
   }


   /**
    * Gets the Config Service type of MBean names for the given call name. If no
    * names exist for the given key name, an array of length zero is returned
    * (not null).
    *
    * @param asQryName     The type of the MBean to retrieve instances for.
    * @return javax.management.ObjectName[] The available candidate MBeans or a
    *         zero length array.
    */
   protected ObjectName[] getConfigObjects( String asQryName )
        throws GXSException
   {
      ObjectName[] lRetObjects = null;

      try
      {
         ConfigService lConf = this.getConfigService();
         lRetObjects = lConf.resolve( getSession(), asQryName );
         // A null resolve result becomes an empty array, so callers can loop without a null check.
         if ( lRetObjects == null )
         {
            lRetObjects = new ObjectName[0];
         }
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         throw new GXSException( "xs009006", th );
      }

      return lRetObjects;
   }


   /**
    * Gets the variable map attributes currently in use on the node for which we
    * are currently connected.
    * @return     The current variable map in the WebSphere 5.0 admin node.
    * @exception  Exception
    */
   public String[] getVarMapAttribs() throws Exception
   {
      // For node "n1" the resolve query is "Node=n1:VariableMap".
      StringBuffer lsbVarName = new StringBuffer( "Node=" );
      lsbVarName.append( getNodeName() )
           .append( ':' ).append( "VariableMap" );

      Vector lRetCol = new Vector();
      try
      {
         ConfigService lConf = this.getConfigService();

         // Get the variable map
         ObjectName[] lMaps = getConfigObjects( lsbVarName.toString() );
         for ( int i = 0; i < lMaps.length; i++ )
         {
            // Each attribute is returned as "name=value", with the value's toString.
            AttributeList lList = lConf.getAttributes( getSession(), lMaps[i], null, false );
            Iterator lIt = lList.iterator();
            while ( lIt.hasNext() )
            {
               Attribute lAttr = (Attribute) lIt.next();
               lRetCol.add(
                    lAttr.getName() + "=" + lAttr.getValue() );
            }
         }
      }
      catch ( Throwable th )
      {
         th.printStackTrace();
         throw new Exception( "Unable to retrieve variable map attributes due to an exception:\n  "
              + th.getMessage() );
      }

      return (String[]) lRetCol.toArray( new String[lRetCol.size()] );
   }


   /**
    * Exports application ears to the given path.
    * @param asAppName  name of the application to export; required.
    * @param aPath  path to where to create the .ear file application; required.
    * @return   true, if success; false, otherwise.
    */
   public boolean exportApp( String asAppName, java.io.File aPath )
   {
      return exportApp(asAppName,getNodeName(), aPath);
   }

   /**
    * Exports application ears to the given path.
    * @param asAppName  name of the application to export; required.
    * @param asNodeName  Node on which to export from, if applicable.
    * @param aPath  path to where to create the .ear file application; required.
    * @return   true, if success; false, otherwise.
    */
   public boolean exportApp( String asAppName, String asNodeName,
                                      java.io.File aPath )
   {
      boolean lbRetInd = false;

      try
      {
         // define properties for the export "options"
         Hashtable lProps = new Hashtable();
         lProps.put( "app.client.locale",
                     Locale.getDefault() );

         // A new proxy is made here instead of the one kept by logon, so exporting does not
         // require getAppMgr() to be set.
         GXSWS50AppManagerProxy lProxy = new GXSWS50AppManagerProxy( this );
         lProxy.exportApplication( asAppName, aPath, lProps, getSession().getSessionId() );

         // Success means only that the target path exists afterward; an existing file from before
         // would also count.
         lbRetInd = aPath.exists();
      }
      catch ( Throwable th )
      {
         // A null aPath makes this error construction throw NullPointerException out of the
         // method.
         mErrors.add( new GXSException( "xs009024",
                 new Object[] {asAppName, asNodeName, aPath.getPath()}, th ) );
      }

      return lbRetInd;
   }

   public AdminClient getAdminClient()
   {
      return mAdminClient;
   }


   public ConfigService getConfigService()
   {
      return mConfigService;
   }


   /**
    * Gets type of connect to use such as "SOAP" or "RMI".
    * @return the connectType
    */
   public String getConnectType()
   {
      return msConnectType;
   }

   /**
    * Sets type of connect to use such as "SOAP" or "RMI".
    * @param connectType the connectType to set
    */
   public void setConnectType( String connectType )
   {
      msConnectType = connectType;
   }


   protected Session getSession()
   {
      return mSession;
   }

   protected void setSession( Session aSession )
   {
       mSession = aSession;
   }

   public GXSWS50AppManagerProxy getAppMgr()
   {
      return mAppMgr;
   }

   public void setAppMgr(GXSWS50AppManagerProxy mAppMgr)
   {
      this.mAppMgr = mAppMgr;
   }

   /**
    * Checks the connection and logs on again if it is not alive.
    * @return whether a connection is available.
    */
   public boolean isValid()
   {
      // Logs on again only when the connection is not alive; a failed logon adds its error to
      // getErrors().
      boolean lbRetInd = isConnected();

      if (!lbRetInd) {
          lbRetInd = logon();
      }

      return lbRetInd;
   }


   /**
    * Logs out and logs on again.
    */
   public void refresh()
   {
      try
      {
         // Logout always clears the client, session and login context first, so the following
         // logon starts fresh.
         this.logout();
         if ( !this.logon() )
         {
            throw new IllegalStateException(
                 "Logon failed during refresh." );
         }
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( new GXSMessage( "xs009021" ) );
         GNVMsgDebug.printError( th );
      }

   }


   /**
    * Get an array of all Virtual Host Names.
    * @return String[]
    */
   public String[] getVirtualHostNames()
   {
      Vector lRetNames = new Vector();

      try
      {
         ObjectName[] lNames;
         // For cell "c1" the query is "Cell=c1:VirtualHost"; each name is the config object's
         // display-name key and may be null.
         StringBuffer lsbQry = new StringBuffer( "Cell=" ).append( getCellName() );
         lsbQry.append( ":VirtualHost" );

         lNames = this.getConfigObjects( lsbQry.toString() );
         for ( int i = 0; i < lNames.length; i++ )
         {
            // display name key of the config object
            lRetNames.add( lNames[i].getKeyProperty( "_Websphere_Config_Data_Display_Name" ) );
         }
      }
      catch ( Throwable th )
      {
         GNVMsgDebug.printError( th );
         mErrors.add(
              new GXSException( "xs009022", new Object[] {getCellName()}, th ) );
      }

      return (String[]) lRetNames.toArray( new String[lRetNames.size()] );
   }

   /**
    * @return Any Throwables encountered while trying to perform any admin function.
    */

   public Throwable[] getErrors()
   {
      return (Throwable[]) mErrors.toArray( new Throwable[mErrors.size()] );
   }

   /**
    * @return Whether any errors have occurred while admining.
    */

   public boolean hasErrors()
   {
      return mErrors.size() > 0;
   }


   /**
    * @return  Server name - can be null if unknown.
    */
   public String getServerName()
   {
      return getAppserver();
   }

   /**
    * Set the server name for the admin.
    * @param serverName
    */
   public void setServerName( String serverName )
   {
      setAppserver(serverName);
   }

   /**
    *  Whether or not WSAS global security is enabled.
    * @return boolean
    */
   public boolean isSecurityEnabled()
   {
      // Reflects the security state of the JVM this runs in, not a setting of this bean.
      boolean lbIsSecurityEnabled = SecurityContext.isSecurityEnabled();
      return lbIsSecurityEnabled;
   }


   protected void setLoginContext( LoginContext aNewCtx )
   {
      mLoginCtx = aNewCtx;
   }


   public LoginContext getLoginContext()
   {
      return mLoginCtx;
   }


}
