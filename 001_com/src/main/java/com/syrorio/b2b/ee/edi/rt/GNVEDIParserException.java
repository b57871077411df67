/*
 * Wraps a plain message, or text looked up by error number and parameters in a resource bundle.
 * The bundle is loaded once for the default locale when the class initializes.
 */
package com.syrorio.b2b.ee.edi.rt;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An Exception that is rethrown to the host of the application.
 * 
 */
public class GNVEDIParserException extends java.lang.Exception {
	protected final static MecResourceBundle rb = (MecResourceBundle) ResourceBundle.getBundle("com.syrorio.b2b.ee.edi.rt.converter.ResourceBundleConverter", Locale.getDefault());
	public static String getResourceString(String errorNumber, Object[] params){
		return rb.getResourceString(errorNumber, params);
	}
	public GNVEDIParserException(){
		super();
	}
	public GNVEDIParserException(String message){
	    super(message);
	}
	/**
	 * The text is resolved here in the constructor, so the message stays in the default locale's
	 * language.
	 */
	public GNVEDIParserException(String errorNumber, Object[] params) {
	    super(rb.getResourceString(errorNumber, params));
	 }

}
