/*
 * Registers with a FESI evaluator as an extension that keeps a per-evaluator table of named script
 * values and installs the global functions base64Decode and base64Encode. XPath variable lookup
 * reads this table before evaluating a name as script, and validation reads the action component
 * stored in it under theComponent. The two functions delegate to the base64 helpers of
 * GNVJDBCStatementAction, converting between script strings and wrapped byte arrays.
 */
package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESArrayWrapper;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Extensions.Extension;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCException;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.util.Enumeration;
import java.util.Hashtable;

public class GNVESXPathExtension extends Extension {
	
	/**
	 * Created on the first initialization and cleared on later ones, so initializeExtension must
	 * run before addProperty.
	 */
	Hashtable mProperties;
	
	public GNVESXPathExtension() {
		super();
	}

	/**
	 * This method is called when the extension is attached to an
	 * Evaluator object. It resets the property table and adds the
	 * base64 functions to the global object.
	 */
	public void initializeExtension(Evaluator evaluator) {
		if(mProperties == null) {
			mProperties = new Hashtable();
		} else {
			mProperties.clear();
		}
		GlobalObject go = evaluator.getGlobalObject();
		FunctionPrototype fp = (FunctionPrototype)evaluator.getFunctionPrototype();
		try {
			// Hidden properties sit on the global object without being listed when its properties
			// are enumerated.
			go.putHiddenProperty("base64Decode", new base64Decode("base64Decode", evaluator, fp));
			go.putHiddenProperty("base64Encode", new base64Encode("base64Encode", evaluator, fp));
		} catch(EcmaScriptException ese) {
			// A failure to install the functions is printed, and initialization carries on.
			System.out.println(ese);
		}
	}
	
	public void addProperty(String asPropertyName, ESValue aValue) {
		mProperties.put(asPropertyName, aValue);
	}
	
	public Enumeration getProperties() {
		return mProperties.elements();
	}
   
	public ESValue getProperty(String asPropertyName) {
		return (ESValue)mProperties.get(asPropertyName);
	}
   

	class base64Decode extends BuiltinFunctionObject {
		base64Decode (String name, Evaluator evaluator, FunctionPrototype fp) {
			super(fp, evaluator, name, 1);
		}

		/**
		 * Decodes the first argument's string form and returns the bytes as a script array
		 * wrapper; decoding errors become script errors.
		 */
		public ESValue callFunction(ESObject thisObject, ESValue[]arguments) throws EcmaScriptException {
			try {
				String s = arguments[0].toString();
				byte[] lArray = GNVJDBCStatementAction.base64Decode(s); 
				return new ESArrayWrapper(lArray, evaluator);	
			} catch(GNVJDBCException ex) {
				throw new EcmaScriptException(ex.getMessage(), ex);
			}
		}
	}

	class base64Encode extends BuiltinFunctionObject {
		base64Encode (String name, Evaluator evaluator, FunctionPrototype fp) {
			super(fp, evaluator, name, 1);
		}

		public ESValue callFunction(ESObject thisObject, ESValue[]arguments) throws EcmaScriptException {
			try {
				// The argument must convert to a Java byte array; any other type fails the cast.
				byte[] lBytes = (byte[])arguments[0].toJavaObject();
				String lsData = GNVJDBCStatementAction.base64Encode(lBytes);
				return new ESString(lsData);
			} catch(GNVJDBCException ex) {
				throw new EcmaScriptException(ex.getMessage(), ex);
			}
		}
	}
}
