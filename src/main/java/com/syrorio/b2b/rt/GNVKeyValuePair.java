package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.connection.GNVArrayEnumeration;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/*
* Properties can be Object or simple key, value pairs. In the case of Object they will probably be
* ObjectProperties.
*/
public class GNVKeyValuePair
{	
	private String msKey = null;
	private Object mValue = null;

  	/**
	* Constructor used to create a new instance of GNVKeyValuePair.
	* @param sKey is the String version of the key.
	* @param oValue is the Object representation of the value.
	*/	
	public GNVKeyValuePair(String sKey, Object oValue)
		{
		// equals and toString use the key with no null check, so every pair must have a key.
		if (sKey == null)
			throw new IllegalArgumentException();
			
		msKey 	= sKey;
		mValue 	= oValue;
		}

	/**
	* @return The key as a String.
	*/	
	public String getKey() { return msKey; }

	/**
	* @return The value of the key.
	*/
	public Object getValue() { return mValue; }
	
	/**
	* Initialize the value for the Object.
	*@param oValue initializes the value to the parameter.
	*/
	public void setValue(Object oValue)  { mValue = oValue;}		

	/**
	* toString
	*/	
	public String toString()
		{
		// Only the key is printed. The value never appears.
		return msKey;
		}

	/**
	* equals -	Used for determining whether the Object is the same
	* 		or not.
	* 
	* @param oKeyValuePair  
	* @return true or false
	*/	
  	public boolean equals(Object oKeyValuePair)
  		{
  		boolean bResult = true;
  		try  			  			
  			{
	  		// Pairs with the same key are equal whatever their values hold. Any argument that is
	  		// not a pair lands in the catch and gives false.
	  		if (oKeyValuePair==null)
				bResult = false;
			else
	  			{
	  			GNVKeyValuePair oKeyValuePairToCompare = (GNVKeyValuePair) oKeyValuePair;
				if (!getKey().equals(oKeyValuePairToCompare.getKey()))
					bResult = false;
	  			}
 			}
 		catch (ClassCastException e)
  			{  
  			bResult = false;
			}  
		return bResult; 
  		}


	/**
	* getValues -	Returns the proper Enumeration for the type of the value.
	* @return An Enumeration of values of the object.
	*/	
	public Enumeration getValues()
		{
		Enumeration e = null;
		
		// A Vector gives its elements(), found by reflection, and an array of objects is wrapped.
		// Anything else, including null, gives null.
		if (mValue instanceof Vector)
	  		{
	  		Method[] tMethods = mValue.getClass().getMethods();
	  		for (int i = 0; i < tMethods.length; i++)
	  			{
	  			String m = tMethods[i].getName(); 
	  			String r = tMethods[i].getReturnType().getName();
	  			if ((m.equals("elements")) && (r.equals("java.util.Enumeration")))
	  				{
	  				try
						{	
		  				return (Enumeration) tMethods[i].invoke(mValue, null);
	  					}
					catch (Exception ee)
						{
						// A failed invoke is printed and the loop goes on, so the method can still
						// return null.
						ee.printStackTrace();
						}
	  				}
	  			}
	  		}
		else  if (mValue != null && mValue.getClass().isArray())
			{
			// A primitive array fails this cast with ClassCastException.
			e = new GNVArrayEnumeration((Object[]) mValue);
			}
		return e;
		}
}
