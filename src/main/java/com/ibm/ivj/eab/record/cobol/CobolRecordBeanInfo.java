package com.ibm.ivj.eab.record.cobol;

import java.beans.BeanDescriptor;

/**
 * BeanInfo for CobolRecord.
 */
public class CobolRecordBeanInfo extends java.beans.SimpleBeanInfo {

private static String copyrights = "(c) Copyright IBM Corporation 1998.";
/**
 * Finds a public method by name and parameter count.
 * @return java.lang.reflect.Method, or null if none matches
 * @param cls java.lang.Class
 */
public static java.lang.reflect.Method findMethod(java.lang.Class cls ,
 String nameValue,
 int count) {
	// Any failure, including a null class, is swallowed and reported as null.
	try {
		java.lang.reflect.Method methods[] = cls.getMethods();
		for(int i=0;i<methods.length;i++) {
			java.lang.reflect.Method nextMethod = (java.lang.reflect.Method) methods[i];
			// Returns the first public method with a matching name and parameter count; with
			// overloads, which one is chosen depends on getMethods order.
			if(nextMethod.getParameterTypes().length == count && nextMethod.getName().equals(nameValue)) {
				return nextMethod;
			}
		}
	}
	catch(Throwable exception) {
	}
	return null;
}
/**
 * Obtain the additional BeanInfo for the JavaBean.
 * BeanInfo objects from java.beans package
 */
public java.beans.BeanInfo[] getAdditionalBeanInfo() {
	
	// Remains null when introspecting the superclass fails, which leads to a null result.
	java.beans.BeanInfo bi = null;
	
	//
	// Get the superclass of the bean
	//
	Class superClass;	
	try {
		// Fails with a NullPointerException, handled below, when getBeanDescriptor returns null.
		superClass = getBeanDescriptor().getBeanClass().getSuperclass();
	}
	catch(Throwable exception) {
		//
		// Without the bean's superclass nothing more can be done. Just return null.
		//
		return null;
	}

	try {
		// Exposes the superclass's properties and events, since this class itself declares no
		// properties of its own.
		bi = java.beans.Introspector.getBeanInfo(superClass);
	} 
	catch (java.beans.IntrospectionException exception) {
		//
		// Just return null
		//
	}
		
	if (bi != null) {
		java.beans.BeanInfo[] result = { bi };
		return result;
	}		
	else {
		// A null result means no extra BeanInfo is merged in.
		return null;
	}   
}
/**
 * Returns the Bean Class associated with this BeanInfo class.
 *
 */
static private Class cobolRecordClass;
public static Class getBeanClass() {
	// Lazy, unsynchronized initialization; a race only loads the same Class twice.
	if(cobolRecordClass == null) {
		try {
			cobolRecordClass = Class.forName("com.ibm.ivj.eab.record.cobol.CobolRecord");
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	return cobolRecordClass;
}
/**
 * Returns the Bean Class name associated with this BeanInfo class.
 *
 */
public static String getBeanClassName() {
	return "com.ibm.ivj.eab.record.cobol.CobolRecord"; //$NON-NLS-1$
}
/**
 * Obtain the BeanDescriptor for the JavaBean 
 *
 * @returns BeanDescriptor - Describes the bean's functionality as a whole
 */
public java.beans.BeanDescriptor getBeanDescriptor() {
	
	BeanDescriptor bd = null;
	
	try {
		// If loading or the resource lookups fail, null is returned and the failure is not
		// reported.
		bd = new BeanDescriptor(Class.forName("com.ibm.ivj.eab.record.cobol.CobolRecord")); //$NON-NLS-1$
		bd.setDisplayName(CobolRecordToolResource.instance().getString("CRDN")); //$NON-NLS-1$
		bd.setShortDescription(CobolRecordToolResource.instance().getString("CRSD")); //$NON-NLS-1$
	}
	catch(Throwable exception) {
	}
	return bd;

}
/**
 * Obtain the PropertyDescriptors for the JavaBean used to describe
 * various actions, events and properties
 *
 * @returns PropertyDescriptor[] - describes the functionality of a JavaBean
 */
public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
	
	try {
		// Empty on purpose: this class adds no properties itself, and those of the superclass come
		// through getAdditionalBeanInfo.
		java.beans.PropertyDescriptor propertyDescriptor[] = { 
		};
		return propertyDescriptor;
	}
	catch(Throwable exception) {
		handleException(exception);
		return null;
	}
}
/**
 * Ignores the exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
}
}
