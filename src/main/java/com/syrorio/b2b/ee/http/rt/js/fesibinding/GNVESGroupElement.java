/*
 * Script wrapper holding several form elements gathered under one parameter name, so that scripts
 * can index them like an array.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import java.util.Vector;

public class GNVESGroupElement extends GNVESWrapper
{
    private final static String id = "groupelement";

    Vector mElements = new Vector();

    public GNVESGroupElement( Evaluator  oEval )
    {
	super(null,oEval,true);
    }

    public Object getObject()
    {
    	return id;
    }

    /**
     * Package-private, so members are added from code in this package such as GNVESForm.
     */
    void addElement( GNVESFormElement oElement )
    {
        mElements.add( oElement );
    }
    
    public int getLength()
    {
        return mElements.size();
    }
    public ESValue getProperty(String propertyName, int hint)
        throws EcmaScriptException
    {
        ESValue retVal = null;
        try 
        {
            // Numeric property names index the group; for example, group[1] returns the second
            // element. An out-of-range number throws from Vector.elementAt, and any non-numeric
            // name goes to the wrapper's own lookup.
            int i = Integer.parseInt(propertyName);
            retVal = (GNVESFormElement)mElements.elementAt(i);
        }
        catch(NumberFormatException nfe) 
        {
            retVal = super.getProperty(propertyName, hint);
        }
        return retVal;
    } 

}
