/*
 * Exposes the script global functions (URI coding, escape, eval, number parsing and tests) and the
 * NaN and Infinity constants as Java methods on a wrapper bound to one evaluator. Each forwarding
 * method turns its argument into script values, prints a deprecation warning naming the component
 * and the function, and calls the same-named function on the evaluator's global object. If that
 * object has no such function, the method returns script null. Reads of NaN or Infinity also print
 * the warning before the normal wrapper lookup. The constructor captures the global object and
 * component name that every forwarded call and warning then uses.
 */
package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

public class GNVESGlobal extends ESWrapper
{
	/**
	 * Global object taken from the evaluator at construction; every forwarded call goes through it
	 * and its own evaluator.
	 */
	private GlobalObject mgo;
	/**
	 * Used only to fill in the warning text.
	 */
	private String msComponentName;
	
	/**
	 * Public so scripts can read it as a property; the getProperty override prints a warning when
	 * the name NaN or Infinity is read.
	 */
	public ESNumber NaN = new ESNumber(Double.NaN);
    public ESNumber Infinity = new ESNumber(Double.POSITIVE_INFINITY);
    
	public GNVESGlobal(Evaluator aEval, String asName)
	{
		super(aEval);
		mgo = aEval.getGlobalObject();
		msComponentName = asName;
	}

	public String toString()
	{
		return "[object \'Global\']";
	}
	
    public Object decodeURI(String uri) throws EcmaScriptException {
        ESString args[] = new ESString[1];
        args[0] = new ESString(uri);
        printWarning("decodeURI");
        try {
            // NoSuchMethodException means the global object has no function by this name, so
            // script null is returned instead of an error; the same pattern repeats in every
            // method below.
            return mgo.doIndirectCall(mgo.getEvaluator(), "decodeURI", args);
        } catch (NoSuchMethodException e) {
            return ESNull.theNull;
        }
    }
    
    public Object decodeURIComponent(String component) throws EcmaScriptException {
        ESString args[] = new ESString[1];
        args[0] = new ESString(component);
        printWarning("decodeURIComponent");
        try {
            return mgo.doIndirectCall(mgo.getEvaluator(), "decodeURIComponent", args);
        } catch (NoSuchMethodException e) {
            return ESNull.theNull;
        }
    }
    
    public Object encodeURI(String uri) throws EcmaScriptException {
        ESString args[] = new ESString[1];
        args[0] = new ESString(uri);
        printWarning("encodeURI");
        try {
            return mgo.doIndirectCall(mgo.getEvaluator(), "encodeURI", args);
        } catch (NoSuchMethodException e) {
            return ESNull.theNull;
        }
    }
    
    public Object encodeURIComponent(String component) throws EcmaScriptException {
        ESString args[] = new ESString[1];
        args[0] = new ESString(component);
        printWarning("encodeURIComponent");
        try {
            return mgo.doIndirectCall(mgo.getEvaluator(), "encodeURIComponent", args);
        } catch (NoSuchMethodException e) {
            return ESNull.theNull;
        }
    }
    
	public Object escape(Object value)
	    throws EcmaScriptException {
	    ESString args[] = new ESString[1];
	    // A null value throws NullPointerException here, before any warning is printed, and the
	    // same holds for each Object-typed argument below.
	    args[0] = new ESString(value.toString());
	    printWarning("escape");
	    try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "escape", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public Object unescape(Object value) throws EcmaScriptException
	{
	    ESString args[] = new ESString[1];
	    args[0] = new ESString(value.toString());
	    printWarning("unescape");
	    try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "unescape", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public Object eval(String source) throws EcmaScriptException { 
		ESString args[] = new ESString[1];
	    args[0] = new ESString(source);
	    printWarning("eval");
	    try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "eval", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public Object isFinite(Object value) throws EcmaScriptException {
		ESValue args[] = null;
		// Only a Double keeps its numeric form; any other type, including Integer, is passed as
		// its string, e.g. Integer 5 becomes "5".
		if (value instanceof Double){
			args = new ESNumber[1];
			Double ld = (Double) value;
			ESNumber lm=new ESNumber(ld.doubleValue());
			args[0] = lm;
		}
		else{
			args = new ESString[1];
			args[0] = new ESString(value.toString());
			
		}	    
		printWarning("isFinite");
		try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "isFinite", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public Object isNaN(Object value) throws EcmaScriptException {
		ESString args[] = new ESString[1];
	    args[0] = new ESString(value.toString());
	    printWarning("isNaN");
	    try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "isNaN", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public Object parseFloat(Object value) throws EcmaScriptException {
		ESString args[] = new ESString[1];
	    args[0] = new ESString(value.toString());
	    printWarning("parseFloat");
	    try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "parseFloat", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public Object parseInt(Object value) throws EcmaScriptException
	{
		// Defaults the radix to the string "10", so the one-argument form always parses in base 10
		// rather than leaving the radix unset.
		return parseInt(value, "10");
	}
	
	public Object parseInt(Object value, Object radix) throws EcmaScriptException {
		ESString args[] = new ESString[2];
	    args[0] = new ESString(value.toString());
	    // The radix also travels as a string; the script function converts it when it runs.
	    args[1] = new ESString(radix.toString());
	    printWarning("parseInt");
	    try {
	        return mgo.doIndirectCall(mgo.getEvaluator(), "parseInt", args);
	    } catch (NoSuchMethodException e) {
	    	return ESNull.theNull;
	    }
	}
	
	public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException
	{
		// Only these two names trigger the warning; every other property is looked up without one.
		if ("NaN".equals(propertyName) || "Infinity".equals(propertyName))
			printWarning(propertyName);
			
		return super.getProperty(propertyName, hash);
	}
	
	private void printWarning(String asFuncName)
	{
		// Prints to standard output on each call with no deduplication, so a loop calling one
		// function logs once per iteration.
		System.out.println("Deprecation warning.  " + "Object \'Global\' referenced by an action in component \'" + msComponentName + "\' will not be available in the next Composer version. Please change the call to \'" + asFuncName + "\'");
	}
	
	
}
