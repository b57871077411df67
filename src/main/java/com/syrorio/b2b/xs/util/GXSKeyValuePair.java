/*
 * Holds a key and a value as a Map.Entry. The key must not be null, and the value can be replaced.
 * Two pairs are equal, and hash the same, when their keys are equal, whatever their values are.
 * getValues presents the value as an Enumeration when it is a Vector or an array, and returns null
 * otherwise.
 */
package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.rt.connection.GNVArrayEnumeration;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * GXSKeyValuePair is a key value pair
 */
public class GXSKeyValuePair implements Map.Entry
{

    private Object  mKey = null;
    private Object  mValue = null;

    public GXSKeyValuePair(Object pKey, Object pValue)
    {
        // A null key is rejected here because toString, equals and hashCode all call methods on
        // the key.
        if (pKey == null)
        {
            throw new IllegalArgumentException();
        }
        mKey = pKey;
        mValue = pValue;
    }

    // Map.Entry Items /////////////////////////////////
    public Object getKey()
    {
        return mKey;
    }

    public Object getValue()
    {
        return mValue;
    }

    public Object setValue(Object pValue)
    {
        Object o = mValue;
        mValue = pValue;
        return o;
    }

    /**
     * String representation of the pair.
     */
    public String toString()
    {
        return mKey.toString() + " | " + mValue;
    }

    public boolean equals(Object pO)
    {
        boolean b = true;
        try
        {
            if (pO == null)
            {
                b = false;
            }
            else
            {
                // Any argument that is not a GXSKeyValuePair throws ClassCastException here, and
                // the catch below turns that into false. Values are never compared.
                GXSKeyValuePair o = (GXSKeyValuePair) pO;
                if (!getKey().equals(o.getKey()))
                {
                    b = false;
                }
            }
        }
        catch (ClassCastException ex)
        {
            b = false;
        }

        return b;
    }

    public Enumeration getValues()
    {
        // look for .elements() Enumeration.
        Enumeration e = null;

        // A public elements() method returning java.util.Enumeration is searched for by
        // reflection, and the first match is returned. If invoking it fails, the trace is printed
        // and the search goes on, so the result can end up null.
        if (mValue instanceof java.util.Vector)
        {
            // find the elements() method by reflection
            Method[] ms = mValue.getClass().getMethods();
            for (int i = 0; i < ms.length; i++)
            {
                String methodName = ms[i].getName();
                String returnTypeName = ms[i].getReturnType().getName();

                if (methodName.equals("elements")
                    && returnTypeName.equals("java.util.Enumeration"))
                {
                    try
                    {
                        e = (Enumeration) ms[i].invoke(mValue, null);
                        return e;
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            } // for


        } // if vector

        else if (mValue != null && mValue.getClass().isArray())
        {
            e = new GNVArrayEnumeration((Object[]) mValue);
        }

        // The result is null when the value is null or is neither a Vector nor an array.
        return e;
    }

    public int hashCode()
    {
        // Only the key feeds the hash, matching equals, which compares keys alone.
        return (mKey == null ? 0 : mKey.hashCode());
    }
}
