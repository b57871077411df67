/*
 * Describes the CobolRecordAttributes bean to java.beans introspection. getBeanDescriptor supplies
 * a localized display name and short description, and getPropertyDescriptors gathers five property
 * descriptors: codePage, endian, floatingPointFormat, machine and remoteIntEndian. Each descriptor
 * method first looks up the getter and setter by exact signature on the class cached by
 * getBeanClass, then falls back to findMethod, and finally lets PropertyDescriptor search for the
 * accessors itself. Labels and an editor class are attached afterwards. Failures go to
 * handleException, which does nothing, so callers can get null or partly set results instead of
 * exceptions.
 */
package com.ibm.ivj.eab.record.cobol;

import java.beans.BeanDescriptor;

/**
 * BeanInfo for CobolRecordAttributes.
 */
public class CobolRecordAttributesBeanInfo extends java.beans.SimpleBeanInfo {

private static String copyrights = "(c) Copyright IBM Corporation 1998.";
/**
 * Describes the codePage property.
 * @return java.beans.PropertyDescriptor
 */
public java.beans.PropertyDescriptor codePagePropertyDescriptor() {
	// Stays null only when the fallback constructor below also throws; that null is then placed in
	// the array built by getPropertyDescriptors.
	java.beans.PropertyDescriptor result = null;

	try {
		try {
			java.lang.reflect.Method readMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[0];
				// getMethod throws NoSuchMethodException when there is no public no-argument
				// getCodePage; the catch then accepts any public getCodePage with zero parameters.
				readMethod = getBeanClass().getMethod("getCodePage",params);
			}
			catch (Throwable t) {
				handleException(t);
				readMethod = findMethod(getBeanClass(),"getCodePage",0);
			}
			java.lang.reflect.Method writeMethod = null;
			try {
				// Only codePage has a String setter; the other four setters are looked up with a
				// primitive int parameter.
				Class cls = Class.forName("java.lang.String");;
				java.lang.Class params[] = new java.lang.Class[1];
				params[0] = cls;
				writeMethod = getBeanClass().getMethod("setCodePage",params);
			}
			catch (Throwable t) {
				handleException(t);
				writeMethod = findMethod(getBeanClass(),"setCodePage",1);
			}
			// Throws IntrospectionException when the getter and setter types disagree, such as an
			// int getter with a String setter; the catch below then retries using naming
			// conventions alone.
			result  = new java.beans.PropertyDescriptor("codePage",readMethod, writeMethod);
		}
		catch(Throwable exception) {
			handleException(exception);
			// This constructor finds the accessors from the property name itself and throws if it
			// cannot; that failure reaches the outer catch while result is still null.
			result = new java.beans.PropertyDescriptor("codePage",getBeanClass());
		}
		// Runs after either way of building the descriptor, so result is non-null here. If a
		// resource lookup or the editor load throws, the descriptor is still returned, keeping
		// only the settings made before the failure.
		result.setDisplayName(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRACPDN")); //$NON-NLS-1$
		result.setShortDescription(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRACPSD")); //$NON-NLS-1$
		// The editor is loaded by name at run time; a ClassNotFoundException lands in the outer
		// catch and leaves the descriptor without an editor.
		result.setPropertyEditorClass(Class.forName("com.ibm.record.CodePageEditor")); //$NON-NLS-1$
	}
	catch(Throwable exception) {
		handleException(exception);
	}
	return result;
}
/**
 * Describes the endian property.
 * @return java.beans.PropertyDescriptor
 */
public java.beans.PropertyDescriptor endianPropertyDescriptor() {
	java.beans.PropertyDescriptor result = null;

	try {
		try {
			java.lang.reflect.Method readMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[0];
				readMethod = getBeanClass().getMethod("getEndian",params);
			}
			catch (Throwable t) {
				handleException(t);
				readMethod = findMethod(getBeanClass(),"getEndian",0);
			}
			java.lang.reflect.Method writeMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[1];
				// Integer.TYPE is the primitive int class, so this matches setEndian(int) but not
				// setEndian(Integer).
				params[0] = Integer.TYPE;
				writeMethod = getBeanClass().getMethod("setEndian",params);
			}
			catch (Throwable t) {
				handleException(t);
				writeMethod = findMethod(getBeanClass(),"setEndian",1);
			}
			result  = new java.beans.PropertyDescriptor("endian",readMethod, writeMethod);
		}
		catch(Throwable exception) {
			handleException(exception);
			result = new java.beans.PropertyDescriptor("endian",getBeanClass());
		}
		result.setDisplayName(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRAIEDN")); //$NON-NLS-1$
		result.setShortDescription(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRAIESD")); //$NON-NLS-1$
		// remoteIntEndianPropertyDescriptor attaches the same EndianEditor class.
		result.setPropertyEditorClass(Class.forName("com.ibm.record.EndianEditor")); //$NON-NLS-1$
	}
	catch(Throwable exception) {
		handleException(exception);
	}
	return result;
}
/**
 * Finds a public method by name and parameter count.
 * @return java.lang.reflect.Method, or null if none matches
 * @param cls java.lang.Class
 */
public static java.lang.reflect.Method findMethod(java.lang.Class cls, String nameValue,int count) {
	// getMethods returns public methods, including inherited ones, in no fixed order. When several
	// overloads share the name and parameter count, whichever is listed first wins. Any Throwable,
	// such as a NullPointerException from a null cls, makes the method return null.
	try {
		java.lang.reflect.Method methods[] = cls.getMethods();
		for(int i=0;i<methods.length;i++) {
			java.lang.reflect.Method nextMethod = (java.lang.reflect.Method) methods[i];
			// Only the parameter count is compared, not the parameter types, so setCodePage(int)
			// would match as readily as setCodePage(String).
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
 * Describes the floatingPointFormat property.
 * @return java.beans.PropertyDescriptor
 */
public java.beans.PropertyDescriptor floatingPointFormatPropertyDescriptor() {
	java.beans.PropertyDescriptor result = null;

	try {
		try {
			java.lang.reflect.Method readMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[0];
				readMethod = getBeanClass().getMethod("getFloatingPointFormat",params);
			}
			catch (Throwable t) {
				handleException(t);
				readMethod = findMethod(getBeanClass(),"getFloatingPointFormat",0);
			}
			java.lang.reflect.Method writeMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[1];
				params[0] = Integer.TYPE;
				writeMethod = getBeanClass().getMethod("setFloatingPointFormat",params);
			}
			catch (Throwable t) {
				handleException(t);
				writeMethod = findMethod(getBeanClass(),"setFloatingPointFormat",1);
			}
			result  = new java.beans.PropertyDescriptor("floatingPointFormat",readMethod, writeMethod);
		}
		catch(Throwable exception) {
			handleException(exception);
			result = new java.beans.PropertyDescriptor("floatingPointFormat",getBeanClass());
		}
		result.setDisplayName(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRAFPDN")); //$NON-NLS-1$
		result.setShortDescription(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRAFPSD")); //$NON-NLS-1$
		result.setPropertyEditorClass(Class.forName("com.ibm.record.FloatingPointEditor")); //$NON-NLS-1$
	}
	catch(Throwable exception) {
		handleException(exception);
	}
	return result;
}
/**
 * Returns the Bean Class associated with this BeanInfo class.
 *
 */
static private Class beanClass;
public static Class getBeanClass() {
	// Caches the class after the first successful load, so later calls skip Class.forName.
	if(beanClass == null) {
		try {
			beanClass = Class.forName("com.ibm.ivj.eab.record.cobol.CobolRecordAttributes");
		}
		catch (ClassNotFoundException e) {
			// Converts the checked exception into an Error. The descriptor methods catch
			// Throwable, so there it ends up in handleException like any other failure.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	return beanClass;
}
/**
 * Returns the Bean Class name associated with this BeanInfo class.
 *
 */
public static String getBeanClassName() {
	// Must name the same class that getBeanClass and getBeanDescriptor load.
	return "com.ibm.ivj.eab.record.cobol.CobolRecordAttributes"; //$NON-NLS-1$
}
/**
 * Obtain the BeanDescriptor for the JavaBean 
 *
 * @returns BeanDescriptor - Describes the bean's functionality as a whole
 */
public java.beans.BeanDescriptor getBeanDescriptor() {
	
	BeanDescriptor bd = null;
	
	try {
		// Loads the class by name instead of calling getBeanClass. If the load fails, null is
		// returned; if only a label lookup fails, bd comes back with some fields unset.
		bd = new BeanDescriptor(Class.forName("com.ibm.ivj.eab.record.cobol.CobolRecordAttributes")); //$NON-NLS-1$
		bd.setDisplayName(CobolRecordToolResource.instance().getString("CRADN")); //$NON-NLS-1$
		bd.setShortDescription(CobolRecordToolResource.instance().getString("CRASD")); //$NON-NLS-1$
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
		// The array order is the order in which the properties are listed; an entry is null when
		// its descriptor method could not build one.
		java.beans.PropertyDescriptor propertyDescriptor[] = { 
			codePagePropertyDescriptor(), 
			endianPropertyDescriptor(), 
			floatingPointFormatPropertyDescriptor(), 
			machinePropertyDescriptor(),
			remoteIntEndianPropertyDescriptor()
		};
		return propertyDescriptor;
	}
	catch(Throwable exception) {
		handleException(exception);
		// Under the BeanInfo contract, a null result makes the Introspector fall back to its own
		// reflection-based analysis of the bean.
		return null;
	}
}
/**
 * Ignores the exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
}
/**
 * Describes the machine property.
 * @return java.beans.PropertyDescriptor
 */
public java.beans.PropertyDescriptor machinePropertyDescriptor() {
	java.beans.PropertyDescriptor result = null;

	try {
		try {
			java.lang.reflect.Method readMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[0];
				readMethod = getBeanClass().getMethod("getMachine",params);
			}
			catch (Throwable t) {
				handleException(t);
				// Same exact-then-by-count lookup as for the other properties, here for a
				// zero-argument getMachine.
				readMethod = findMethod(getBeanClass(),"getMachine",0);
			}
			java.lang.reflect.Method writeMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[1];
				params[0] = Integer.TYPE;
				writeMethod = getBeanClass().getMethod("setMachine",params);
			}
			catch (Throwable t) {
				handleException(t);
				writeMethod = findMethod(getBeanClass(),"setMachine",1);
			}
			result  = new java.beans.PropertyDescriptor("machine",readMethod, writeMethod);
		}
		catch(Throwable exception) {
			handleException(exception);
			// Reached only when the explicit getter and setter could not form a descriptor.
			result = new java.beans.PropertyDescriptor("machine",getBeanClass());
		}
		result.setDisplayName(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRAMDN")); //$NON-NLS-1$
		result.setShortDescription(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRAMSD")); //$NON-NLS-1$
		// The machine editor is loaded from this package, while the other four editors are loaded
		// from com.ibm.record.
		result.setPropertyEditorClass(Class.forName("com.ibm.ivj.eab.record.cobol.MachineEditor")); //$NON-NLS-1$
	}
	catch(Throwable exception) {
		handleException(exception);
	}
	return result;
}
/**
 * Describes the remoteIntEndian property.
 * @return java.beans.PropertyDescriptor
 */
public java.beans.PropertyDescriptor remoteIntEndianPropertyDescriptor() {
	java.beans.PropertyDescriptor result = null;

	try {
		try {
			java.lang.reflect.Method readMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[0];
				readMethod = getBeanClass().getMethod("getRemoteIntEndian",params);
			}
			catch (Throwable t) {
				handleException(t);
				readMethod = findMethod(getBeanClass(),"getRemoteIntEndian",0);
			}
			java.lang.reflect.Method writeMethod = null;
			try {
				java.lang.Class params[] = new java.lang.Class[1];
				params[0] = Integer.TYPE;
				// Requires a primitive int parameter, just like setEndian.
				writeMethod = getBeanClass().getMethod("setRemoteIntEndian",params);
			}
			catch (Throwable t) {
				handleException(t);
				writeMethod = findMethod(getBeanClass(),"setRemoteIntEndian",1);
			}
			result  = new java.beans.PropertyDescriptor("remoteIntEndian",readMethod, writeMethod);
		}
		catch(Throwable exception) {
			handleException(exception);
			result = new java.beans.PropertyDescriptor("remoteIntEndian",getBeanClass());
		}
		result.setDisplayName(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRARIEDN")); //$NON-NLS-1$
		result.setShortDescription(com.ibm.ivj.eab.record.cobol.CobolRecordToolResource.instance().getString("CRARIESD")); //$NON-NLS-1$
		// Reuses EndianEditor, so remoteIntEndian is edited with the same editor as endian.
		result.setPropertyEditorClass(Class.forName("com.ibm.record.EndianEditor")); //$NON-NLS-1$
	}
	catch(Throwable exception) {
		handleException(exception);
	}
	return result;
}
}
