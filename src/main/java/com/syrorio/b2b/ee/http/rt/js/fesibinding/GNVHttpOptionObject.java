/*
 * Provides the script-level "Option" constructor for FESI, creating option elements from one to
 * four arguments. The arguments are text, value, then two booleans, and any that are missing
 * default to an empty string or false. makeOptionObject creates the constructor and installs it as
 * a hidden property of the global object.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.Evaluator;

public class GNVHttpOptionObject extends BuiltinFunctionObject
{
   private GNVHttpOptionObject(ESObject funcPrototype, Evaluator evaluator)
   {
      super(funcPrototype, evaluator, "Option", 1);
   }

   public String toString()
   {
      return "<Option>";
   }

   public ESObject doConstruct(ESObject thisObject, ESValue[] args) throws EcmaScriptException 
   {
      // Fewer than one or more than four arguments are rejected. For example, new Option("A", "1",
      // true) has three arguments, so the text is "A", the value is "1", the first flag is true
      // and the last flag is false.
      if ( args.length<1 || args.length>4 )
      {
          throw new EcmaScriptException("incorrect number of parameters to Option construtor");
      }
      else if ( args.length==1 )
      {
          return new GNVESOptionElement( getEvaluator(), args[0].toString(), "", false, false );
      }
      else if ( args.length==2 )
      {
          return new GNVESOptionElement( getEvaluator(), args[0].toString(), args[1].toString(), false, false );
      }
      else if ( args.length==3 )
      {
          return new GNVESOptionElement( getEvaluator(), args[0].toString(), args[1].toString(), args[2].booleanValue(), false );
      }
      else
      {
          return new GNVESOptionElement( getEvaluator(), args[0].toString(), args[1].toString(), args[2].booleanValue(), args[3].booleanValue() );
      }
   }

   public static GNVHttpOptionObject makeOptionObject(Evaluator evaluator, ObjectPrototype objectProto, FunctionPrototype funcProto) 
   {
      GNVHttpOptionObject optionObj = new GNVHttpOptionObject(funcProto, evaluator);

      try 
      {
         // If installing the global property fails, the stack trace is printed and the script
         // error is rethrown as a ProgrammingError.
         evaluator.getGlobalObject().putHiddenProperty("Option", optionObj);
         return optionObj;
      }
      catch (EcmaScriptException e) 
      {
         e.printStackTrace();
         throw new ProgrammingError(e.getMessage());
      }
   }

}
