/*
 * Takes input already held by a component-bean runner and ignores the HTTP request. The checks run
 * in a fixed order: the bean's xmldoc name must be set, then its input variable must be non-null,
 * then it must be a non-empty String array or a non-blank String. Each failure raises its own
 * message key, carrying the xmldoc name where one is set.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;

import javax.servlet.http.HttpServletRequest;

public class GXSInputFromJavaObject implements IGXSExInputConversion {

	IGXSServiceRunner mRunner = null;

	/**
	 * Constructor.
	 * 
	 * @param  runner
	 *                the service runner being used with the service.
	 */
	public GXSInputFromJavaObject(IGXSServiceRunner runner) {
		mRunner = runner;
	}

	public String processRequest(HttpServletRequest request)
		throws GXSConversionException {
    
		return processMultipleRequests(request)[0];
	}

	public String[] processMultipleRequests(HttpServletRequest request)
		throws GXSConversionException {

			// Any other runner type yields null rather than an error.
			if (!(mRunner instanceof com.syrorio.b2b.xs.bean.GXSServiceComponentBean)) {
				return null;
			}
			
			GXSServiceComponentBean theRunner 	= (GXSServiceComponentBean)mRunner;
			Object 					theInputVar = theRunner.getInputVar();
			
			if (theRunner.getXmldoc() == null || theRunner.getXmldoc().equals("")) {
				throw createConversionException("xs009205", null);
			} 
		
			if (theInputVar == null) {
				GXSMessage theMessage = new GXSMessage("xs009201", new Object[]{theRunner.getXmldoc()});
				throw new GXSConversionException(theMessage);			
			} 
			
			String[] theStrings = null;		
			if (theInputVar instanceof String[]) {
				// The bean's array is returned as the same reference, not copied.
				theStrings = (String[])theInputVar;
				if (theStrings.length == 0) {
					GXSMessage theMessage = new GXSMessage("xs009202", new Object[]{theRunner.getXmldoc()});
					throw new GXSConversionException(theMessage);				
				}
			} else if (theInputVar instanceof String) {
				String theString = (String)theInputVar;
				// Blankness is tested on the trimmed text, but the untrimmed string is what gets
				// returned.
				if (theString.trim().equals("")) {
					GXSMessage theMessage = new GXSMessage("xs009203", new Object[]{theRunner.getXmldoc()});
					throw new GXSConversionException(theMessage);				
				} else {
					theStrings = new String[]{theString};
				}
			} else {
				GXSMessage theMessage = new GXSMessage("xs009204", new Object[]{theRunner.getXmldoc()});
				throw new GXSConversionException(theMessage);				
			}
			return theStrings;
	
	}
	
	/**
	 * A null args array builds the message from its key alone.
	 */
	private GXSConversionException createConversionException(String key, Object[] args) {
		GXSMessage theMessage = args == null 
			? new GXSMessage(key)
			: new GXSMessage(key, args);
		return new GXSConversionException(theMessage);
	}
}
