package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/** This class is the factory used to create SAPRFC Action objects.
*/
public class GNVSAPRFCActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
   /** Contains the ActionTypeName for GNVSAPRFCAction */
   public static final String ACTION_SAP_RFC_NAME = "SAPRFCAction";

   /**
   * Creates the Action Factory for GNVSAPRFCAction
   */
   public GNVSAPRFCActionFactory()
   {
     super();
     setActionTypeName(ACTION_SAP_RFC_NAME);
   }

   /**
   * Creates an action object.
   */
   public IGNVGemAction createAction( GNVActionComponent component ) 
   {
     // Only components whose type name is exactly "sap" may hold this action; any other type
     // throws rtSAP001301 at creation.
     if( !component.getTypeName().equals("sap")) {
         throw new GNVSAPRuntimeException("rtSAP001301");
       }
     return new GNVSAPRFCAction(getActionTypeName(), component);
   }

   /**
   * Creates an action object.
   */
   public IGNVGemAction createAction( GNVActionComponent component,Element element )
   {
     // Same component-type check as the no-element overload, applied before loading from XML.
     if( !component.getTypeName().equals("sap")) {
         throw new GNVSAPRuntimeException("rtSAP001301");
     }
     return new GNVSAPRFCAction(getActionTypeName(), component, element);
   }
}
