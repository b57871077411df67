/*
 * Keeps a table of named script values for one evaluator and installs two hidden global script
 * functions that convert between byte arrays and base64 text by delegating to the JDBC statement
 * action helpers. initializeExtension must run before addProperty or getProperty, since the table
 * is only created there, and running it again empties the table.
 */
package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESArrayWrapper;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Extensions.Extension;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.util.Hashtable;

/**
 * Some custom functions for JavaScript
 */
public class GNVESXPathExtension extends Extension
{
	Hashtable mProperties = null;
	
	public void initializeExtension(Evaluator evaluator)
	{
		if (mProperties == null)
			mProperties = new Hashtable();
		else 
			mProperties.clear();
		
		ESObject global = evaluator.getGlobalObject();
		FunctionPrototype funcPrototype = (FunctionPrototype) evaluator.getFunctionPrototype();
		try {
			global.putHiddenProperty("base64Decode", new base64Decode("base64Decode", evaluator, funcPrototype));
			global.putHiddenProperty("base64Encode", new base64Encode("base64Encode", evaluator, funcPrototype));
		} catch (FESI.Exceptions.EcmaScriptException ee) {
			// A registration failure is only printed, so the evaluator then runs without these
			// functions.
			System.out.println(ee);
		}
	}
	
	public void addProperty(String aName, ESValue aProperty)
	{
		mProperties.put(aName, aProperty);
	}

	public java.util.Enumeration getProperties()
	{
		return mProperties.elements();
	}

	/**
	 * Returns null for an unknown name, which the XPath context takes as the cue to evaluate the
	 * name as script instead.
	 */
	public ESValue getProperty(String aName)
	{
		return (ESValue)mProperties.get(aName);
	}

	class base64Encode extends BuiltinFunctionObject {

		base64Encode(String name, Evaluator evaluator,
		             FunctionPrototype fp) {
		     super(fp, evaluator, name, 1);
		}

		public ESValue callFunction(ESObject thisObj, ESValue[] arguments) throws EcmaScriptException
		{
			try {
				// The first argument must unwrap to a byte array; a helper failure is rethrown as
				// a script exception that keeps the original cause.
				String result = GNVJDBCStatementAction.base64Encode((byte[])arguments[0].toJavaObject());
				return new ESString(result);
			} catch (com.syrorio.b2b.ee.jdbc.rt.GNVJDBCException ge) {			
				throw new EcmaScriptException(ge.getMessage(), ge);
			} 
		}
	}

	class base64Decode extends BuiltinFunctionObject {

		base64Decode(String name, Evaluator evaluator,
		             FunctionPrototype fp) {
		     super(fp, evaluator, name, 1);
		}

		public ESValue callFunction(ESObject thisObj, ESValue[] arguments) throws EcmaScriptException
		{
			try {
				// The argument is read as text through toString, and the decoded bytes come back
				// wrapped as a script array.
				byte[] result = GNVJDBCStatementAction.base64Decode(arguments[0].toString());
				return new ESArrayWrapper(result, evaluator);
			} catch (com.syrorio.b2b.ee.jdbc.rt.GNVJDBCException ge) {			
				throw new EcmaScriptException(ge.getMessage(), ge);
			} 
		}
	}

}
