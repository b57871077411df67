/*
 * A BSF script engine that runs code through a single GNVScriptComponent for each engine instance.
 * The language names registered by GNVXSLProcessor map to this engine. eval runs a script body.
 * call turns a function call with Java arguments into a script expression and binds each argument
 * under a generated name, through FESI or through Rhino depending on
 * GNVXObject.evaluateViaRhino().
 */
package com.syrorio.b2b.rt.xslt;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Interpreter.Evaluator;

import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;
import org.apache.bsf.util.BSFEngineImpl;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVScriptComponent;
import com.syrorio.b2b.rt.GNVXObject;

import java.util.Vector;

public class GNVXSLScriptEngine extends BSFEngineImpl
{
   GNVScriptComponent   mScriptComponent = null;
   boolean              mbScriptExecuted = false;

   public GNVXSLScriptEngine()
   {
      mScriptComponent = new GNVScriptComponent(null, null);
   }

   public void initialize(BSFManager manager, String language, Vector vecDeclaredVarialbes) throws BSFException {
     super.initialize(manager, language, vecDeclaredVarialbes);
   }

   public Object eval(String source, int lineNo, int columnNo, Object oScript) throws  BSFException {
      try
      {
         // Only the script text is used. The source name and positions are ignored, and the result
         // is dropped, so eval returns null.
         mScriptComponent.evaluateExpression(oScript.toString());
      }
      catch(Exception e)
      {
         throw new BSFException(e.getMessage());
      }

      return null;
   }

   public Object call (Object object, String methodName, Object args[]) throws BSFException
   {
      Object      oResult = null;

      try
      {
         // Example: methodName "fmt" with two args builds "fmt(__v0, __v1)", where each __vN is
         // bound to args[N] below. args must be non-null, and an empty array builds "fmt()".
         String      szScriptCall = methodName + "(";

         if (!GNVXObject.evaluateViaRhino())
         {
            ESObject oGlobal =  mScriptComponent.getEvaluator().getEvaluator().getGlobalObject();

            for (int i = 0; i < args.length; i++)
            {
               String szArg = "__v" + Integer.toString(i);
               // In the FESI path the wrapper exposes the Java value to the script and converts it
               // to a number or boolean by parsing its string form.
               ESObject oObject = new GNVESXSLWrapper(args[i], (Evaluator)mScriptComponent.getEvaluator().getEvaluator());
 
               szScriptCall += szArg;
               if (i < args.length - 1)
                  szScriptCall += ", ";

               // Adds the hidden var to the global object
               oGlobal.putHiddenProperty(szArg, oObject);
            }
         }
         else
         {
            Scriptable parentScope = mScriptComponent.getScriptScope();
 
            for (int i = 0; i < args.length; i++)
            {
               String szArg = "__v" + Integer.toString(i);
 
               // In the Rhino path, args[i].getClass() requires every argument to be non-null.
               NativeJavaObject arg = new NativeJavaObject((Scriptable)parentScope, args[i], args[i].getClass());
 
               szScriptCall += szArg;
               if (i < args.length - 1)
                  szScriptCall += ", ";
 
               mScriptComponent.registerObject(szArg, arg);
            }
         }

         szScriptCall += ")";

         oResult = mScriptComponent.evaluateExpression(szScriptCall);
      } catch (Exception e)
      {
         // Any failure becomes a BSFException that carries only the original message.
         throw new BSFException(e.getMessage());
      }

      return oResult;
   }

   protected class GNVESXSLWrapper extends ESWrapper
   {
      public GNVESXSLWrapper(Object javaObject, Evaluator evaluator)
      {
         super(javaObject, evaluator);
      }
 
      /**
       * Example: a wrapped "3.5" gives 3.5, and non-numeric text throws NumberFormatException.
       */
      public double doubleValue()
      {
         return Double.parseDouble(getJavaObject().toString());
      }
 
      public boolean booleanValue()
      {
         // True only for the text "true" in any letter case, so "1" or "yes" give false.
         return Boolean.valueOf(getJavaObject().toString()).booleanValue();
      }
  }
}
