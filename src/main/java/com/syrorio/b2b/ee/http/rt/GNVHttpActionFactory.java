package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVDocIOActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This class creates HTTP actions.
 *
 */
public class GNVHttpActionFactory extends GNVDocIOActionFactory implements IGNVInstallableActionFactory
{
   /**
    * Create the new factory
    */
   public GNVHttpActionFactory()
   {
      super();

      // The type name "httpaction" is passed to every action this factory creates, and copies keep
      // it through getActionTypeName.
      setActionTypeName("httpaction");
   }

   /**
    * Create a new action based on this factory.
    *
    * @return IGNVGemAction
    * @param context The component
    */
   public IGNVGemAction createAction(GNVActionComponent context)
   {
      // This yields a blank action seeded from the component; the overload below reads everything
      // from the given element instead.
      return new GNVHttpAction(getActionTypeName(),context);
   }

   /**
    * Create a new action based on this factory with some initial data.
    *
    * @return IGNVGemAction
    * @param context The component
    * @param adapter Initial data to set the working object with
    */
   public IGNVGemAction createAction(GNVActionComponent context,Element adapter)
   {
      return new GNVHttpAction(getActionTypeName(),context,adapter);
   }
}
