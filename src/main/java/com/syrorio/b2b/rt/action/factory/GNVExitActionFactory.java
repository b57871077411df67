package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVBreakAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Factory for the "exitaction" type: the action ends the run of its component, past any repeat
 * or try around it (GNVActionModel.apply catches the Exit it throws).
 */
public class GNVExitActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
  {
    public GNVExitActionFactory ()
      {
        super ();
        setActionTypeName ("exitaction");
      }   // end GNVExitActionFactory()
    
    /** Thrown by an exit action; an Error, so that the catch blocks of try actions let it pass. */
    public static class Exit extends Error { }

    /** A break that ends the run of the whole component. */
    static class ExitAction extends GNVBreakAction
      {
        ExitAction (String type, GNVActionComponent c) { super (type, c); }
        ExitAction (String type, GNVActionComponent c, Element e) { super (type, c, e); }
        ExitAction (ExitAction a) { super (a); }
        public void apply () { throw new Exit (); }
        public Object clone () { return new ExitAction (this); }
      }

    public IGNVGemAction createAction (GNVActionComponent componentManager)
      {
        return new ExitAction (getActionTypeName (), componentManager);
      }   // end createAction (GNVActionComponent)
      
    public IGNVGemAction createAction (GNVActionComponent componentManager, Element elem)
      {
        return new ExitAction (getActionTypeName (), componentManager, elem);
      }   // end createAction (GNVActionComponent, Element)
  }   // end class GNVExitActionFactory
