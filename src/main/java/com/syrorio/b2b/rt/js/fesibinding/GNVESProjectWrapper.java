package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVEcmaExternalLoader;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Hashtable;

/**
 * Script view of a factory. Property names resolve to wrappers of sub-factories, and calls go to
 * the external loader.
 */
public class GNVESProjectWrapper extends ESWrapper
{
	public GNVESProjectWrapper(Evaluator fesi, GNVXObjectFactory lFactory)
	{
		super(fesi);
		mFactory = lFactory;		
	}

    /**
     * getProperty at index: looks up the property named by the index
     *
     * @param index the index of the property
     *
     * @return the wrapper of the matching sub factory or ESNull
     *
     * @exception EcmaScriptException
     */
    public ESValue getProperty(int  index)
		throws EcmaScriptException
	{
		// A numeric index is looked up as its decimal string, so index 3 is the same property as
		// "3".
		String iString = Integer.toString(index);
		return this.getProperty(iString, iString.hashCode());
    }

	public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException
	{
		// check if it has been cached
		ESValue lValue = (ESValue) mCacheValue.get(propertyName);
		if (lValue != null)
			return lValue;
		
		GNVXObjectFactory lSubFactory = mFactory.findFactory(propertyName);
		if (lSubFactory != null)
		{
			GNVESProjectWrapper lSubWrapper = new GNVESProjectWrapper(getEvaluator(), lSubFactory);
			GNVEcmaExternalLoader lLoader = new GNVEcmaExternalLoader(lSubFactory, getEvaluator());
			lSubWrapper.setLoader(lLoader);
			// Cache in the hashtable
			mCacheValue.put(propertyName, lSubWrapper);
			return lSubWrapper;
		}
		else
		{
			return ESNull.theNull;			
		}
	}
	
	private GNVEcmaExternalLoader getLoader()
	{
		if (mLoader == null)
			mLoader = new GNVEcmaExternalLoader(mFactory, getEvaluator());
		return mLoader;
	}
	
	private void setLoader(GNVEcmaExternalLoader aLoader)
	{
		mLoader = aLoader;
	}
	
	public ESValue doIndirectCall(Evaluator evaluator,
							String functionName,
							ESValue[] arguments)
		throws NoSuchMethodException, EcmaScriptException
	{
		// Wrappers built by getProperty get a loader there; any other wrapper creates one for
		// its own factory on first use.
		ESValue lFuncValue = getLoader().evalExternalFunction(functionName);
		// The function is called with a null this.
		return lFuncValue.callFunction(null, arguments);
	}

	
    private Hashtable mCacheValue = new Hashtable();
	GNVXObjectFactory mFactory;
	private GNVEcmaExternalLoader mLoader = null;
}
