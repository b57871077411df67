/*
 * Describes CobolArrayType to the JavaBeans introspection machinery. The descriptor loads and
 * caches the bean class, then takes its display name and short description from the tool's
 * resource bundle. Additional bean info comes from introspecting that class's superclass, and the
 * type set is constrained to the single array type set returned by getTypeSet. Failures go to
 * handleException, which does nothing, so callers get null results instead of exceptions.
 */
package com.ibm.ivj.eab.record.cobol;

public class CobolArrayTypeBeanInfo extends com.ibm.record.SimpleTypeInfo 
{
    private static java.lang.String copyrights = "(c) Copyright Example Vendor 1998.";
    
	public CobolArrayTypeBeanInfo() {
		setTypeSetConstrained(true);
	}

/**
 * Scans the class's public methods, inherited ones included, and returns the first whose parameter
 * count matches and whose name equals the given one. It returns null if none match or if anything
 * throws.
 */
public static java.lang.reflect.Method findMethod(java.lang.Class objectClass, String name, int parameterCount)
{
	try
	{
		java.lang.reflect.Method[] methods = objectClass.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			java.lang.reflect.Method m = methods[i];
			
			if (m.getParameterTypes().length != parameterCount)
				continue;
			
			if (m.getName().equals(name))
				return m;
		}
	}
	catch (Throwable exception)
	{
	}

	return null;
}

		
    public java.beans.BeanInfo[] getAdditionalBeanInfo() 
    {
	    java.beans.BeanInfo bi = null;
	    Class superClass = null;
		try
		{
			java.beans.BeanDescriptor bd = getBeanDescriptor();
			// If getBeanDescriptor swallowed a failure and returned null, this line throws, and
			// the catch below turns that into a null result.
			superClass = bd.getBeanClass().getSuperclass();
		}
		catch (Throwable exception)
		{
			bi = null;
			handleException(exception);
			return null;
		}
		
	    try
	    {
			// An IntrospectionException leaves bi null, so the method returns null rather than an
			// empty array.
			bi = java.beans.Introspector.getBeanInfo(superClass);
	    }
	    catch (java.beans.IntrospectionException iex)
	    {
	    }
	    
	    if (bi != null)
	    {
	    	java.beans.BeanInfo[] biArray = new java.beans.BeanInfo[1];
	    	biArray[0] = bi;
	    	return biArray;
	    }

	    return null;
    }

    /**
     * Filled lazily by both getBeanClass and getBeanDescriptor, so the class is looked up by name
     * only until the first success.
     */
    static Class beanClassCache;
    
    public static Class getBeanClass() {
        Class beanClassLocal = null;
        if ((beanClassLocal = beanClassCache) == null)
        {
            try
            {
                beanClassLocal = Class.forName("com.ibm.ivj.eab.record.cobol.CobolArrayType");
            }
            catch (ClassNotFoundException exc)
            {
                throw new java.lang.NoClassDefFoundError(exc.getMessage());
            }
            beanClassCache = beanClassLocal;
        }
        return beanClassLocal;
    }
    public static String getBeanClassName() {
        return "com.ibm.ivj.eab.record.cobol.CobolArrayType";
    }

	public java.beans.BeanDescriptor getBeanDescriptor()
	{
		java.beans.BeanDescriptor bd = null;
		Class beanClassLocal = null;
		
		try
		{
            if ((beanClassLocal = beanClassCache) == null)
            {
                try
                {
                    beanClassLocal = Class.forName("com.ibm.ivj.eab.record.cobol.CobolArrayType");
                }
                catch (ClassNotFoundException exc)
                {
                    throw new java.lang.NoClassDefFoundError(exc.getMessage());
                }
                beanClassCache = beanClassLocal;
            }
			// The descriptor exists before the resource lookups, so a failure in either lookup
			// returns a descriptor without its display name or description.
			bd = new java.beans.BeanDescriptor(beanClassLocal);

            bd.setDisplayName(CobolRecordToolResource.instance().getString("CATDN"));
            bd.setShortDescription(CobolRecordToolResource.instance().getString("CATSD"));
		}

		catch (Throwable exception)
		{
			handleException(exception);
		}
		
		return bd;
	}
    
	public com.ibm.record.ITypeSetInfo[] getTypeSet() {
		com.ibm.record.ITypeSetInfo[] typeSetInfo = new com.ibm.record.ITypeSetInfo[1];
		typeSetInfo[0] =  CobolArrayTypeSetInfo.instance();
		return typeSetInfo;
	}

	private void handleException(Throwable e) {
	}
}
