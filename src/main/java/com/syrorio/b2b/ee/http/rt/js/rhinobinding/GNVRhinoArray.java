/*
 * Extends a Rhino array with a table of named properties that is consulted before the array's own
 * properties. A named property is stored only if neither the table nor the array already has that
 * name, so the first value under a name wins. In a boolean context the array always converts to
 * true.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

import java.util.Hashtable;

public class GNVRhinoArray extends NativeArray
{
   protected Hashtable mProperties = new Hashtable();

   public GNVRhinoArray(Object[] array)
   {
      super(array);
   }

   public Object get( String s, Scriptable scriptable )
   {
      Object obj = mProperties.get( s );
      if ( obj==null )
         obj = super.get(s,scriptable);
      return obj;
   }

   /**
    * For example, put("foo", a) followed by put("foo", b) leaves get("foo") returning a.
    */
   public void put(String s, Scriptable scriptable, Object obj)
   {
      // Only add the property if the array does not already
      // have one with the same name.
      if( !has(s,scriptable) )
      {
          mProperties.put(s, obj);
      }
   }

   public boolean has( String s, Scriptable scriptable )
   {
      if ( mProperties.containsKey(s) )
         return true;
      else
         return super.has(s,scriptable);
   }

    public Object getDefaultValue(Class hint)
    {
        // Even an empty array converts to true here.
        if ( hint==ScriptRuntime.BooleanClass )
        {
            return Boolean.TRUE;
        }
        else
        {
            return super.getDefaultValue(hint);
        }
    }

}
