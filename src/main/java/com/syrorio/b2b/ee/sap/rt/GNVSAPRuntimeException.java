package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * GNVSAPRuntimeException is a subclass of the class GNVBaseRuntimeException.
 * So GNVSAPRuntimeException is used for exceptions which occur during run time.
 */
 
public class GNVSAPRuntimeException extends GNVBaseRuntimeException {


/**
 * Constructs a new GNVSAPRuntimeException.
 * @param message java.lang.String
 * @param args java.lang.Object[]
 */
public GNVSAPRuntimeException(String message, Object[] args) {
	super(message, args);
}


/**
 * Constructs a new GNVSAPRuntimeException.
 * @param message java.lang.String
 */
public GNVSAPRuntimeException(String message) {
	super(message);
}


/**
 * Constructs a new GNVSAPRuntimeException.
 * @param messageID java.lang.String
 * @param excp java.lang.Exception
 */
public GNVSAPRuntimeException (String messageID, Exception excp) {
	super(messageID, excp);
}


/**
 * Constructs a new GNVSAPRuntimeException.
 * @param messageID java.lang.String
 * @param args java.lang.Object[]
 * @param excp java.lang.Exception
 */
public GNVSAPRuntimeException (String messageID, Object[] args, Exception excp) {
	super(messageID, args, excp);
}


/**
 * Gets the BaseResourceBundle for this exception.
 * For more info see the overridden method.
 * @see com.syrorio.b2b.rt.GNVBaseRuntimeException#getBundle
 * @return a GNVResourceBundle
 */
public GNVResourceBundle getBundle()
{
  // Message IDs passed to these constructors (for example "rtSAP001301") are looked up in the SAP
  // runtime message bundle and not in the base bundle.
  return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.rt.RTMessages");
}
}
