package com.syrorio.b2b.rt.xmlparser;

import java.util.Enumeration;
import java.util.Vector;

public class GNVParseErrors {
	private String msXMLSource;
	private Vector mParseErrors;

    /**
     * Construct a GNVParseErrors instance.
     * @param xmlsource String containing XML which was being parsed when error occured.
     * @param errors Enumeration containing GNVErrorMessage instances.
     */
	public GNVParseErrors(String xmlsource, Enumeration errors) {		
    	msXMLSource = xmlsource;
    	mParseErrors = new Vector();
    	
	    // This drains the caller's enumeration, so it is spent afterwards; it must not be null.
	    // The errors are copied into a separate list of our own.
	    while(errors.hasMoreElements()){	   
	       mParseErrors.addElement(errors.nextElement());
	    }
    }

    /**
     * Add an error message to the set of errors.
     * @param errorMessage GNVErrorMessage to be added.
     */
    public void addError(GNVErrorMessage errorMessage){
       mParseErrors.addElement(errorMessage);
    }

    /**
     * Get source XML document.
     * @return XML source
     */
    public String getXMLSource(){
    	return msXMLSource;
    }
    
    /**
     * Get error enumeration.
     * @return  Enumeration containing GNVErrorMessage instances.
     */
    public Enumeration getParseErrors(){
    	return mParseErrors.elements();	
    }
    
    /**
     * Get formatted error list. Iterates through error list and appends formatted error messages
     * to a String.
     * @return String containing a formatted list of error messages.
     */
    public String getFormattedErrors()
	{
		Enumeration errors = getParseErrors();
		StringBuffer sbErrors = new StringBuffer();
        GNVErrorMessage error;

        while (errors.hasMoreElements()){
        	// The constructor accepts any elements, so a non-GNVErrorMessage entry fails here with
        	// a ClassCastException.
        	error = (GNVErrorMessage)errors.nextElement();

            switch(error.getErrorType())
            {
				case GNVErrorMessage.WARNING:
				    sbErrors.append("Warning!");
				    break;
				case GNVErrorMessage.ERROR:
				    sbErrors.append("Error!");				    
				    break;
				case GNVErrorMessage.FATAL_ERROR:
				    sbErrors.append("Fatal Error!");
				    break;
				// An unknown type gets no prefix, and its line starts with " At Line:".
				default:					
            }

            sbErrors.append(" At Line: " + error.getLineNumber() + " Column: " + error.getColumn() + " " + error.getMessage() + "\n");
        }

        // With no errors this returns an empty string.
        return sbErrors.toString();
	}
   
}
