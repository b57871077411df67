/*
 * Holds a template's source text and its parameters, which are kept in a Hashtable keyed by
 * parameter name that each constructor creates. Each name can be added once; adding a name that is
 * already present throws. Lookups by an unknown name return null, and setParamValue ignores
 * unknown names.
 */
package com.syrorio.b2b.rt.deploy;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Hashtable;

public class GNVDeployTemplate
{
	private Hashtable mParams = null;	
	private String mName = null;
	private String mType = null;
	private String mSource = null;
	
	public GNVDeployTemplate() {
		mParams = new Hashtable();
	}

	public GNVDeployTemplate(String type, String source) 
	{
		this();

		setType(type);
		setSource(source);
	}
	
  	public void addParam(String paramName, String paramMarker, String paramValue)
    	throws GNVException
  	{
    	// The checks run in order: a null or empty name gives rt005601, a null or empty marker
    	// gives rt005602, and a duplicate name gives rt005603.
    	if (paramName != null && paramName.length() != 0) {
      		if (paramMarker != null && paramMarker.length() != 0) {
        		if (mParams.containsKey(paramName)) {
          			throw new GNVException("rt005603", new Object[] {paramName});
        		}
        		// A null value is stored as an empty string.
        		String val = (paramValue == null ? "" : paramValue);

        		GNVDeployParameter p = new GNVDeployParameter(paramName,
					paramMarker, val);

        		mParams.put(paramName, p);
      		} else {
        		throw new GNVException("rt005602");
      		}
    	} else {
      		throw new GNVException("rt005601");
    	}
  	}

	public void addParam(GNVDeployParameter param) throws GNVException
	{
        // Unlike the three-argument form, this checks neither name nor marker, and stores the
        // given object itself, so later setParamValue calls change it.
        if (mParams.containsKey(param.getName())) {
            throw new GNVException("rt005603", new Object[] {param.getName()});
        }
		
		mParams.put(param.getName(), param);
	}
	
	public void addParams(Hashtable params) throws GNVException
	{
		GNVDeployParameter p = null;
		
		// A null or empty table adds nothing; on a duplicate the loop stops with the parameters
		// before it already added.
		if (params != null && !params.isEmpty()) {
			Enumeration param = params.elements();
		
			while (param.hasMoreElements()) {
				p = (GNVDeployParameter) param.nextElement();
				addParam(p);	
			}
		}
	}
	
	public Enumeration listParams()
	{
		// Order follows the Hashtable, not the order in which parameters were added.
		Enumeration e = mParams.elements();
		return e;
	}
	
	public Enumeration listParamNames()
	{
		Enumeration e = mParams.keys();
		return e;
	}
	
	public String getParamValue(String paramName) 
	{
		String retVal = null;
		GNVDeployParameter p = getParam(paramName);

		if (p != null) { retVal = p.getValue(); }
		
		return retVal;
	}
	
	public String getParamMarker(String paramName) 
	{
		String retVal = null;
		GNVDeployParameter p = getParam(paramName);

		if (p != null) { retVal = p.getMarker(); }

		return retVal;
	}
						
	public GNVDeployParameter getParam(String paramName)
	{
		GNVDeployParameter p = (GNVDeployParameter) mParams.get(paramName);

		return p;
	}	
	
	public void setParamValue(String paramName, String value)
	{
		GNVDeployParameter p = getParam(paramName);

		if (p != null) { p.setValue(value); }	
	}												 
	
	public String getName()
	{
		return mName;	
	}
	
	public void setName(String newName)
	{
		mName = newName;	
	}

	public String getType()
	{
		return mType;	
	}
	
	public void setType(String newType)
	{
		mType = newType;	
	}
	
	public String getSource()
	{
		return mSource;	
	}

	public void setSource(String newSource)
	{
		mSource = newSource;	
	}								   
	
}
