package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.Comparator;

import org.w3c.dom.Element;

/**
 * Encapsulate a case within a switch
 *
 */
public class GNVCaseElement implements Comparator
{
   /**
    * Switch value expression; checkIfConstant decides whether it must be evaluated.
    */
   String msValueExpr;
   int miCaseNumber;
   GNVActionList mActionList;
   GNVActionComponent mComponent;
   GNVSwitchAction mSwitchAction;

   /** Optimized implementation. */
   protected String msValue = null;
   /** Optimized implementation. */
   protected boolean mbConstant = false;

   /** returns the value expression or a switch case
    * @return the value expression
    */
   public String getValueExpression()
   {
      return msValueExpr;
   }

   public void setExpression(String expression)
   {
      msValueExpr = expression;
      checkIfConstant();
   }

   /** returns the uniquenumber of the case
    * @return uniquenumber of the case
    */
   public int getCaseNumber()
   {
      return miCaseNumber;
   }

   /**
    * Sets the case number.
    * The case number is just a unique order number for each case in a switch.
    * @param caseNumber
    */
   public void setCaseNumber(int caseNumber)
   {
      miCaseNumber = caseNumber;
   }

   /**
    * Construct a Case element
    */
   public GNVCaseElement(GNVSwitchAction switchAction)
   {
      super();
      mSwitchAction = switchAction;
      mComponent = mSwitchAction.getComponent();
      msValueExpr = "";

      // Case lists cannot be deleted on their own, and editing them goes to the owning switch.
      mActionList = new GNVActionList(mComponent)
                    {
         public boolean isDeletableAction()
         {
            return false;
         }

         public IGNVGemAction getEditableAction()
         {
            return mSwitchAction;
         }
      };
   }

   public GNVCaseElement(Element caseElement, GNVSwitchAction switchAction)
   {
      super();
      mSwitchAction = switchAction;
      mComponent = mSwitchAction.getComponent();
      miCaseNumber = GNVBase.getSubElementInt(caseElement, "XORDER");
      msValueExpr = GNVBase.getSubElementString(caseElement, "XCASEVALUEEXPR");

      checkIfConstant();

      Element actionListElem = GNVBase.getSubElement(caseElement, "XCASEACTIONLIST");
      // If the XCASEACTIONLIST element is missing, mActionList stays null and apply throws
      // NullPointerException.
      if (actionListElem != null)
      {
         mActionList = new GNVActionList(mComponent, actionListElem)
                       {
            public boolean isDeletableAction()
            {
               return false;
            }

            public IGNVGemAction getEditableAction()
            {
               return mSwitchAction;
            }
         };
      }
   }

   /** Optimized implementation: detects quoted or numeric constant values
    * @exclude*/
   protected void checkIfConstant()
   {
      // Reset first, so a non-constant expression never keeps a stale constant flag.
      mbConstant = false;
      if (msValueExpr == null || msValueExpr.length() == 0)
         return;

      if (msValueExpr.startsWith("'") && msValueExpr.endsWith("'"))
      {
         // Only a single quoted literal with no inner quote counts, e.g. 'ab' gives ab. In 'a'+'b'
         // the second quote is not the last character, so it is evaluated instead.
         if (msValueExpr.indexOf('\'', 1) == msValueExpr.length() - 1)
         {
            msValue = msValueExpr.substring(1, msValueExpr.length() - 1);
            mbConstant = true;
         }
      }
      else if (msValueExpr.startsWith("\"") && msValueExpr.endsWith("\""))
      {
         if (msValueExpr.indexOf('"', 1) == msValueExpr.length() - 1)
         {
            msValue = msValueExpr.substring(1, msValueExpr.length() - 1);
            mbConstant = true;
         }
      }
      else if (Character.isDigit(msValueExpr.charAt(0)))
      {
         // Digits only, e.g. 42. A sign, a decimal point or an expression like 1+2 makes it
         // non-constant.
         mbConstant = true;
         msValue = msValueExpr;
         for (int i = 1; i < msValueExpr.length(); i++)
         {
            if (!Character.isDigit(msValueExpr.charAt(i)))
            {
               mbConstant = false;
               break;
            }
         }
      }
   }

   /**
    *  Writes the Case element to the DOM tree.  Returns the newly added node.
    */
   public Element writeObjectToDOM(Element parentElem)
   {
      Element caseElem = GNVBase.createSubElement(parentElem, "XCASE");
      GNVBase.createSubElement(caseElem, "XORDER", Integer.toString(miCaseNumber));

      // CDATA keeps quotes and operators in the expression intact.
      GNVBase.createCDataSection(caseElem, "XCASEVALUEEXPR", getValueExpression());

      Element actionListElem = GNVBase.createSubElement(caseElem, "XCASEACTIONLIST");
      if (mActionList != null)
      {
         mActionList.writeObjectToDOM(actionListElem);
      }

      return caseElem;

   } // end of writeObjectToDOM()

   public void apply() throws GNVException
   {
      mActionList.apply();
   }

   /**
    *  Calculate Value for this case.
    */
   public String getCalculatedValue() throws GNVException
   {

      if (mbConstant)
         return msValue;

      return mComponent.evaluateExpression( getValueExpression());

   }

   public int compare(Object objA, Object objB)
   {
      GNVCaseElement elementA = (GNVCaseElement) objA;
      GNVCaseElement elementB = (GNVCaseElement) objB;
      // Orders cases by ascending case number; equal numbers compare as 0.
      int retVal = -1;

      if (elementA.getCaseNumber() == elementB.getCaseNumber())
      {
         retVal = 0;
      }
      else if (elementA.getCaseNumber() > elementB.getCaseNumber())
      {
         retVal = 1;
      }

      return retVal;

   }

   /**
    * Returns the action list associated with this case
    * @return the action list associated with this case
    */
   public GNVActionList getActionList()
   {
      return mActionList;
   }

}
