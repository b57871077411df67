package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.ITypeSetInfo;
import com.ibm.record.SimpleTypeInfo;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * This is the bean info object for an CobolOverlayType.
 */
public class CobolOverlayTypeBeanInfo extends SimpleTypeInfo {
	private static String copyrights = "(c) Copyright Acme Software 1998.";
	static Class beanClassCache;
/**
 * Creates the bean info; the type is constrained to its type set.
 */
public CobolOverlayTypeBeanInfo() {
	super();
	// The type may only be used within its type set, given by getTypeSet.
	setTypeSetConstrained(true);
}
	
	
public PropertyDescriptor arraySizePropertyDescriptor() {
	PropertyDescriptor pd = null;

	try {
		try {
			java.lang.reflect.Method m = null;
			try {
				// Try looking for the accessor with a reflection call
				java.lang.reflect.Method gt_s = null;
				java.lang.reflect.Method mInList = null;
				Class[] params = new Class[0];
				// The getter is looked up by name first; on failure findMethod scans public
				// methods for a zero-argument match.
				mInList = getBeanClass().getMethod("getArraySize", params);
					
				m = mInList;
			} catch (Throwable t) {
				handleException(t);
				// fall back to a manual search
				m = findMethod(getBeanClass(), "getArraySize", 0);
			}
			// A null write method makes the property read-only.
			pd = new PropertyDescriptor("arraySize", m, null);
		} catch (Throwable t) {
			handleException(t);
			// This fallback expects both a getter and a setter on the bean class; if it throws,
			// the outer catch leaves pd null.
			pd = new PropertyDescriptor("arraySize", getBeanClass());
		}
		pd.setDisplayName(CobolRecordToolResource.instance().getString("CDRTASDN"));
		pd.setShortDescription(CobolRecordToolResource.instance().getString("CDRTASSD"));
	} catch (Throwable t) {
		handleException(t);
	}

	return pd;
}
/**
 * Finds a public method on a class by its name and number of parameters.
 */
public static java.lang.reflect.Method findMethod(Class targetClass, String methodName, int numberOfArguemnts) {
	// Returns the first public method matching name and argument count, or null if none is found
	// or the lookup fails.
	try {
		java.lang.reflect.Method[] methods = targetClass.getMethods();
		java.lang.reflect.Method method = null;
		for (int i = 0; i < methods.length; i++) {
			method = methods[i];
			if (method.getParameterTypes().length == numberOfArguemnts)
				if (method.getName().equals(methodName))
					return method;
		}
	} catch (Throwable e) {}
	return null;
}
	/**
	 * Return the additional BeanInfo objects that represent this Bean.
	 * @return java.beans.BeanInfo[]
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		BeanInfo result = null;
		Class superClass = null;
		try {
			// Any failure getting the superclass, including a null bean descriptor, yields no
			// additional bean info.
			superClass = getBeanDescriptor().getBeanClass().getSuperclass();
		} catch (Throwable t) {
			return null;
		}
		
		try {
			result = java.beans.Introspector.getBeanInfo(superClass);
		} catch (java.beans.IntrospectionException ie) {
			result = null;
		}
		BeanInfo[] ret = null;
		if (result != null) {
			ret = new BeanInfo[1];
			ret[0] = result;
		} else {
			return null;
		}

		return ret;
	}
/**
 * Returns the CobolOverlayType class, loading it on first use.
 */
public static Class getBeanClass() {
	Class classCache = beanClassCache;
	if (classCache == null) {
		try {
			classCache = Class.forName("com.ibm.ivj.eab.record.cobol.CobolOverlayType");
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
		beanClassCache = classCache;
	}
	
	return classCache;
}
/**
 * Returns the name of the bean class.
 */
public static String getBeanClassName() {
	return "com.ibm.ivj.eab.record.cobol.CobolOverlayType";
}
/**
 * Returns the bean descriptor with display name and short description.
 */
public java.beans.BeanDescriptor getBeanDescriptor() {
   	java.beans.BeanDescriptor bd = null;
	
	try {
		Class beanClass = getBeanClass();
		bd = new java.beans.BeanDescriptor( beanClass );
	
		bd.setDisplayName(CobolRecordToolResource.instance().getString("COTDN"));
		bd.setShortDescription(CobolRecordToolResource.instance().getString("COTSD"));
	} catch (Throwable t) {}

	return bd;
}
public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
	try {
		// If a descriptor builder failed, its slot holds null rather than the array being dropped.
		PropertyDescriptor[] pds = new PropertyDescriptor[] {
			arraySizePropertyDescriptor(), 
			recordAttributesClassPropertyDescriptor()
		};
		return pds;
	} catch (Throwable t) {
		handleException(t);
		return null;
	}
}
public com.ibm.record.ITypeSetInfo[] getTypeSet() {
	ITypeSetInfo[] tsi = new ITypeSetInfo[1];
	// The shared type set instance is returned, so every bean info reports the same type set.
	tsi[0] = CobolLanguageTypeSetInfo.instance();

	return tsi;
}
private void handleException(Throwable promise) {


	// exceptions are ignored

}
public PropertyDescriptor recordAttributesClassPropertyDescriptor() {
	PropertyDescriptor pd = null;

	try {
		try {
			java.lang.reflect.Method m = null;
			try {
				// Try looking for the accessor with a reflection call
				java.lang.reflect.Method gt_s = null;
				java.lang.reflect.Method mInList = null;
				Class[] params = new Class[0];
				mInList = getBeanClass().getMethod("getRecordAttributesClass", params);
					
				m = mInList;
			} catch (Throwable t) {
				handleException(t);
				// fall back to a manual search
				m = findMethod(getBeanClass(), "getRecordAttributesClass", 0);
			}
			pd = new PropertyDescriptor("recordAttributesClass", m, null);
		} catch (Throwable t) {
			handleException(t);
			pd = new PropertyDescriptor("recordAttributesClass", getBeanClass());
		}
		pd.setDisplayName(CobolRecordToolResource.instance().getString("CLRATDN"));
		pd.setShortDescription(CobolRecordToolResource.instance().getString("CLRATSD"));
	} catch (Throwable t) {
		handleException(t);
	}

	return pd;
}
}
