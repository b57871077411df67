/*
 * Creates set-frame actions under the type name "setframeaction". An action is either blank or
 * loaded from a repository XML element. The constructor fixes the type name, and both create
 * methods pass it on to each new action.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVSetFrameActionFactory extends GNVBaseActionFactory 
  implements IGNVInstallableActionFactory 
{
  public static final String ACTION_SETFRAME_NAME = "setframeaction";

  public GNVSetFrameActionFactory() 
  {
    super();
    // The type name must be set here, before any createAction call, because both create methods
    // read it back through getActionTypeName().
    setActionTypeName(ACTION_SETFRAME_NAME);
  }
  /***************************************************************************
  * Creates an instance of the action based on this class type.
  ***************************************************************************/
  public IGNVGemAction createAction(GNVActionComponent oActionComponent) 
  {
    return new GNVSetFrameAction(getActionTypeName(), oActionComponent);
  }
  /***************************************************************************
  * see IGNVInstallableActionFactory.
  ***************************************************************************/
  public IGNVGemAction createAction(GNVActionComponent oActionComponent, 
                                    Element oDOM) 
  {
    // The DOM constructor of GNVSetFrameAction reads the URL, frame name and display name from the
    // SETFRAMEACTION child element, each defaulting to an empty string.
    return new GNVSetFrameAction(getActionTypeName(), oActionComponent, oDOM);
  }

}
