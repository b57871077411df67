package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message keys are looked up in the service resource bundle named in getBundle, not the bundle of
 * the base exception.
 */
public class GNVMsgServiceException extends GNVException {

public GNVMsgServiceException(String messageKey, Object[] args)
{
	super(messageKey, args);
}
/**
 * GNVMsgServiceException constructor.
 * @param messageKey java.lang.String
 */
public GNVMsgServiceException(String messageKey) {
	super(messageKey);
}
/**
 * GNVMsgServiceException constructor.
 * @param messageKey java.lang.String
 * @param throwable java.lang.Throwable
 */
public GNVMsgServiceException(String messageKey, Throwable throwable) {
	super(messageKey, throwable);
}

/**
 * GNVMsgServiceException constructor.
 * @param messageKey java.lang.String
 * @param args java.lang.Object[]
 * @param throwable java.lang.Throwable
 */
public GNVMsgServiceException(String messageKey, Object[] args, Throwable throwable) {
	super(messageKey, args, throwable);
}



/**
* Returns the resource bundle holding the messages of this exception.
*/
public GNVResourceBundle getBundle()
{
	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.service.RTMessages");
}

}
