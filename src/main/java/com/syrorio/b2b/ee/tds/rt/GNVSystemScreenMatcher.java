package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps track of patterns that match screens that should be ignored by the
 * Navigators. The screens searched relate to the specific Navigator that has
 * this component.
 */
public class GNVSystemScreenMatcher {

   /** Maps match expressions to the AID key sent for a matching screen. */
   private Hashtable mExpression_AIDKeyMap;

   /** The number of sequential ignored screens. */
   private int miIgnoredScreenCount = 0;

   /** This holds all the listeners that are attached to this class. */
   private Vector mListeners = new Vector();

   /** Creates new instance of an GNVSystemScreenMatcher */
   public GNVSystemScreenMatcher() {
      mExpression_AIDKeyMap = new Hashtable(20);
   }

   /**
    * Determines if the current screen is a System screen based on the
    * stored expressions. Returns the AID key of the matching expression, or
    * null if no expression matches.
    */
   public String isSystemScreen(GNVActionComponent acomp)
         throws GNVTdsException {
      String expr = null;
      // Hashtable key order is not defined, so when several expressions match, which AID is
      // returned is not predictable.
      Enumeration patternlst = mExpression_AIDKeyMap.keys();
      try {
         for (; patternlst.hasMoreElements();) {
            expr = (String) patternlst.nextElement();
            if (acomp.evaluateBooleanExpression(expr)) {
               // The count grows for each system screen in a row and is reset to 0 by the first
               // screen that matches nothing; listeners get the new count as the command string.
               ++miIgnoredScreenCount;
               screenIgnored(new ActionEvent(this,
                     ActionEvent.ACTION_PERFORMED, Integer
                           .toString(miIgnoredScreenCount)));
               return (String) mExpression_AIDKeyMap.get(expr);
            }
         }
         miIgnoredScreenCount = 0;
         return null;
      } catch (GNVException e) {
         // Expression evaluation errors are wrapped as rtTds_001001.
         throw new GNVTdsException("rtTds_001001", e);
      }
   }

   /**
    * Adds a match expression and the AID key to send when it matches.
    * Null arguments are ignored.
    */
   public void addSystemScreenMatchExpr(String patternExpr, String aidKey) {
      if (patternExpr == null || aidKey == null)
         return;
      // A repeated expression replaces its earlier AID key.
      mExpression_AIDKeyMap.put(patternExpr, aidKey);
   }

   /**
    * Returns the number of sequential system screens that have been ignored.
    */
   public int getIgnoredScreenCount() {
      return miIgnoredScreenCount;
   }

   /**
    * This is fired each time a system screen is ignored.
    */
   protected void screenIgnored(ActionEvent aActEvt) {
      IGNVScreenMatcherListener listener = null;
      // Listeners are notified newest first.
      for (int i = mListeners.size() - 1; i >= 0; i--) {
         listener = (IGNVScreenMatcherListener) mListeners.elementAt(i);
         listener.screenIgnored(aActEvt);
      }
   }

   /**
    * Adds a listener that is notified of ignored screens, unless it is
    * already registered.
    */
   public void addScreenMatcherListener(IGNVScreenMatcherListener listener) {
      if (!this.mListeners.contains(listener))
         this.mListeners.addElement(listener);
   }
}
