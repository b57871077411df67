/*
 * Chooses the wrapper class for a form control from its tag name and type attribute, falling back
 * to the base wrapper for any other input.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Interpreter.Evaluator;

import org.w3c.dom.Element;

public class GNVESFormElementFactory
{
    private GNVESFormElementFactory() {}

    public static GNVESFormElement createFormElement(Evaluator oEval, Element elem, GNVESForm Form)
    {
    	String sTag = elem.getNodeName();
    	String sType = elem.getAttribute("type");

    	if (sTag.equalsIgnoreCase("select"))
    	    return new GNVESSelectElement(oEval, elem, Form);
    	// Textarea, a missing or blank type, text and password all map to the text wrapper. For
    	// example, <input type="Password"> matches because every comparison ignores case.
    	if (sTag.equalsIgnoreCase("textarea") || (sType == null || sType.trim().length() == 0) || sType.equalsIgnoreCase("text") || sType.equalsIgnoreCase("password"))
    	    return new GNVESTextElement(oEval, elem, Form);
          else if( sType.equalsIgnoreCase( "checkbox" ) )
            return new GNVESCheckboxElement( oEval, elem, Form );
          else if( sType.equalsIgnoreCase( "radio" ) )
            return new GNVESRadioElement( oEval, elem, Form );
            
    	// Buttons, hidden fields and any other type get the plain base wrapper.
    	return new GNVESFormElement(oEval, elem, Form);
    }
}
