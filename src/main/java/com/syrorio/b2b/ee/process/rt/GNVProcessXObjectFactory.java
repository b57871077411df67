package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVPersistentEngine;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

/**
 * Process xobject's xobjectfactory implementation.
 *
 */

public final class GNVProcessXObjectFactory extends GNVBaseXObjectFactory 
                                          implements IGNVInstallableXObjectFactory
{
   //The xobject name.
   public static final String PROCESS_XOBJECT_TYPE_NAME    = "process";

   //The default context name.
   public static final String PROCESS_SUBCONTEXT_PATH      = "process";

   // *** instance variables ***
   private static GNVProcessConfig sProcessConfig = new GNVProcessConfig();

   /**
    * The constructor.  It defines the xobject type name.
    * Also set the default context name to "process".
    */
   public GNVProcessXObjectFactory ( )
   {
      // The type name is also returned by getXObjectTypeName, which both createXObject methods and
      // the deployment notification use, so changing it changes which deployed components are
      // recognized.
      super( PROCESS_XOBJECT_TYPE_NAME );
      setXObjectCategoryName( "COMPONENT" );
      setXObjectPath( new String[] { PROCESS_SUBCONTEXT_PATH } );
      // Keeps this factory out of a suite install; the flag is inherited from the base factory.
      mbExcludeInSuiteInstall = true;
   }   

   /**
    * Initialize the factory's context: sets the root factory, adds the xobject actions
    * under the context and loads the system templates.
    */
   public void init( final GNVXObjectFactory xofRoot )
      throws GNVException
   {
      // The root factory is set before the actions are registered and the templates loaded, so
      // those steps run against the root passed in here.
      super.setXObjectFactory( xofRoot );
      // Each action name is paired with the class name of the factory that builds it; the reassign
      // name matches ACTION_REASSIGN_ADDRESSEE_NAME in GNVReassignAddresseeActionFactory, so the
      // two strings must stay equal.
      addXObjectAction( "processActivityLookupAction", 
                     "com.syrorio.b2b.ee.process.rt.GNVActivityLookupActionFactory" );
      addXObjectAction( "processActivityReturnAction",
                     "com.syrorio.b2b.ee.process.rt.GNVActivityReturnActionFactory" );
      addXObjectAction( "processExecuteAction",
                     "com.syrorio.b2b.ee.process.rt.GNVProcessExecuteActionFactory" );
      addXObjectAction( "browseActivityQueueAction", 
      		     "com.syrorio.b2b.ee.process.rt.GNVBrowseActivityQueueActionFactory" );
      addXObjectAction( "reassignAddresseeAction", 
      		     "com.syrorio.b2b.ee.process.rt.GNVReassignAddresseeActionFactory" );
	  addXObjectAction( "LockUnlockActivityAction", 
      		     "com.syrorio.b2b.ee.process.rt.GNVLockUnlockActivityActionFactory" );
      // Templates are loaded last, after every action has been registered.
      loadSystemTemplates();
   }


   /**
    * Here is the place to implement the method that create a new blank process component
    * @param GNVXObjectFactory
    * @returns GNVXObject ProcessComponent
    */
   public GNVXObject createXObject( final GNVXObjectFactory factory )
   throws GNVException
   {

      final String processName = getXObjectTypeName();
      GNVXObject    process    = new GNVProcessComponent( factory, processName );
      
      return process;
   }

   /**
    * Here is the place to implement the method that create a new blank process component with specific DOM object passed in
    * @param GNVXObjectFactory
    * @param DOM object
    * @returns GNVXObject ProcessComponent
    */
   public GNVXObject createXObject( final GNVXObjectFactory factory, final Element element )
   throws GNVException
   {

      final String processName = getXObjectTypeName();
      GNVProcessComponent process    = new GNVProcessComponent( factory, processName );
      // The component is built blank first and then filled from the DOM element, so any value
      // missing from the element keeps the blank default.
      process.readFromDOM(element);

      return process;
   }


   /**
    * Gets the resource bundle
    *
    * @return ResourceBundle, localization resources
    */
   protected GNVResourceBundle getBundle()
   {
      return GNVResourceBundle.getBundle( "com.syrorio.b2b.ee.process.rt.RTMessages" );
   }
   
   public static Integer getBuildNumber()
   {
      return new Integer( GNVProcessBuildNumber.getBuildNumber() );
   }

   /**
    * Gets the config object
    *
    * @return GNVProcessConfig
    */
   public static GNVProcessConfig getProcessConfig()
   {
      // One config object is shared by every factory instance because the field is static and
      // created once when the class loads.
      return sProcessConfig;
   }

   /**
    * @return the process product type
    */
   protected int getProductType()
   {
      return 9;
   }

   /**
    * Returns the version number of the process software
    *
    * @return String version number
    */
   public String getVersion()
   {
      return GNVProcessBuildNumber.getVersionNumber();
   }


   /**
    * Returns the display version number of the process software
    *
    * @return String display version number
    */
   public static String getDisplayVersion()
   {
      return GNVProcessBuildNumber.getDisplayVersionNumber();
   }
   
   
   /**
    * This method indicates whether this xobjectfactory is executable.
    *
    * @return boolean - always false, the process factory is not executable
    */
   public boolean isExecutable()
   {
      return false;
   } 
 
   /**
    * This method is called to notify the subsystem that a new project has been deployed.
    * @param Element the DOM object for the deployed project
    */
    public void deployedProjectNotification(Element deployedProject)
    {
       try
       {
    	   // Only Component entries whose Type equals this factory's type name are acted on, and
    	   // only if Context, Type and Name are all present; other entries are skipped without a
    	   // message.
    	   for (Element component : GNVBase.getSubElements(deployedProject, "Component")) 
		   {
    		   String context = GNVBase.getSubElementString(component, "Context");
    		   String type = GNVBase.getSubElementString(component, "Type");
    		   String name = GNVBase.getSubElementString(component, "Name");
    		   if (context !=null && name !=null && type !=null)
    		   {
    			   if (type.equals(getXObjectTypeName()))
    			   {
    		   		IGNVEngine engine = GNVEngineFactory.getEngine();
    		   		// Components are created only when the engine is a GNVPersistentEngine; with
    		   		// any other engine the notification does nothing.
    		   		if (engine instanceof GNVPersistentEngine)
    		   		{
    		   		 GNVPersistentEngine pe = (GNVPersistentEngine)engine;
		    		 GNVXObjectFactory  xof = pe.getXObjectFactory(context);
		    		 // A context with no factory is skipped, and the loop moves on to the next
		    		 // component.
		    		 if (xof != null)
		    		 {
			    		xof.createXObjectByName(getXObjectTypeName(), name);
			    	 }
    		   		}
    			   }
    		   }
    	   }
        }
	catch(Exception e)
        {
           // Any failure is printed and swallowed, so the caller never sees it, and components
           // after the failing one are not processed.
           e.printStackTrace();
        }
    }
}
