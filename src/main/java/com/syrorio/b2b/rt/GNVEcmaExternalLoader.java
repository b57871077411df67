/*
 * Resolves a script function name to its FESI function value, loading and executing the script
 * component that defines it when needed. Each executed script's public functions are cached by
 * name in mGNVScripts. In runtime mode the factory's function prototype registry is kept in step
 * with that cache. A GNVException raised while loading surfaces as an EcmaScriptException.
 */
package com.syrorio.b2b.rt;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.External.IEcmaExternalLoader;
import FESI.Interpreter.Evaluator;

import java.util.Hashtable;
import java.util.Vector;

public class GNVEcmaExternalLoader implements IEcmaExternalLoader
{
	private Evaluator mEvaluator;
	/**
	 * Maps function name to ESValue and is filled only with public functions of executed scripts;
	 * a name defined by two scripts keeps the value from the one executed last.
	 */
	private Hashtable mGNVScripts = new Hashtable();
	private GNVXObjectFactory mGNVXObjectFactory;

	public GNVEcmaExternalLoader(GNVXObjectFactory _oFactory, Evaluator _oEvaluator)
	{
		setGNVXObjectFactory(_oFactory);
		mEvaluator = _oEvaluator;
	}

	public void setEvaluator(Evaluator _oEvaluator)
	{
		mEvaluator = _oEvaluator;
	}

	public Evaluator getEvaluator()
	{
		return mEvaluator;
	}

	public ESValue evalExternalFunction(String _sName) throws EcmaScriptException
	{
		try
		{
			Object oFoundScriptFile = mGNVScripts.get(_sName);
			
			// Outside runtime mode a cached value is returned at once, with no prototype lookup.
			if (oFoundScriptFile != null && GNVXObjectFactory.isRuntime() == false)
			{
				return(ESValue)oFoundScriptFile;
			}

			GNVFunctionPrototype oFunctionPrototype = null;
			boolean bAddListeners = true;
			
			if (GNVXObjectFactory.isRuntime()) {
				oFunctionPrototype = mGNVXObjectFactory.getFunctionPrototype(_sName);
				
				// At runtime a cached function still needs a prototype in the factory, so one is
				// created and registered if absent before the cached value is returned.
				if (oFoundScriptFile != null)
				{
					if (oFunctionPrototype == null) {
						oFunctionPrototype = new GNVFunctionPrototype(getGNVXObjectFactory(), _sName);
						mGNVXObjectFactory.addFunctionPrototype(oFunctionPrototype.getFunctionName(), oFunctionPrototype);
					}

					return(ESValue)oFoundScriptFile;
				}
				else if (oFunctionPrototype != null) {
					// The factory knows the prototype but the function is not cached yet, so the
					// script is loaded below without registering its prototypes again.
					bAddListeners = false;
				}
			}
			
			if (oFunctionPrototype == null) {
				oFunctionPrototype = new GNVFunctionPrototype(getGNVXObjectFactory(), _sName);
			}

			GNVScriptComponent oScriptComponent = null;
			String sScript = "script";
			
			
			if (GNVXObjectFactory.isRuntime() && oFunctionPrototype.getFunctionScriptName() != null) {
				oScriptComponent = (GNVScriptComponent)getGNVXObjectFactory().createXObjectByName(sScript, oFunctionPrototype.getFunctionScriptName());
			}

			// If no component was made and the prototype reports exists(), creation by its script
			// name is tried here, and a failure then returns null.
			if (oScriptComponent == null && oFunctionPrototype.exists()) {
				oScriptComponent = (GNVScriptComponent)getGNVXObjectFactory().createXObjectByName(sScript, oFunctionPrototype.getFunctionScriptName());

				if (oScriptComponent == null) {
					return null;
				}
			}

			if (oScriptComponent != null)
			{
				// The script must run in the evaluator before its function values can be looked
				// up.
				oScriptComponent.execute(getEvaluator());
				Vector vFunctions = oScriptComponent.getFunctionsInScript();
				int iSize = vFunctions.size();
				for (int iIndex = 0; iIndex < iSize; iIndex++)
				{
					GNVFunctionPrototype oFunctionPrototypes = (GNVFunctionPrototype)vFunctions.elementAt(iIndex);
					
					if (oFunctionPrototypes.isPublic())
					{
						ESValue oFuncValue = oScriptComponent.findFunctionValue(oFunctionPrototypes.getFunctionName());
						
						if (oFuncValue != null) {
							mGNVScripts.put(oFunctionPrototypes.getFunctionName(), oFuncValue);
							
							if (GNVXObjectFactory.isRuntime() && bAddListeners == true) {
								mGNVXObjectFactory.addFunctionPrototype(oFunctionPrototypes.getFunctionName(), oFunctionPrototypes);
							}
						}
					}
				}
				
				// Null when the script defines no public function named _sName with a value.
				return(ESValue)mGNVScripts.get(_sName);
			}
		}
		catch (GNVException e)
		{
			// Only the message is kept; the GNVException is not attached as a cause.
			throw new EcmaScriptException(e.getMessage());
		}

		// Reached only when no script component was created.
		return null;
	}

	private GNVXObjectFactory getGNVXObjectFactory()
	{
		return mGNVXObjectFactory;
	}

	private void setGNVXObjectFactory(GNVXObjectFactory _oGNVXObjectFactory)
	{
		mGNVXObjectFactory = _oGNVXObjectFactory;
	}
}
