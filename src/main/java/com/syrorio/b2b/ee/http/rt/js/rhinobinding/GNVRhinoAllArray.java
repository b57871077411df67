package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;

import java.util.Hashtable;
import java.util.Vector;

public class GNVRhinoAllArray extends GNVRhinoArray
{
   Hashtable mTags = new Hashtable();

   protected static final int
    Id_tags                   = 15,
    MAX_ALL_PROTOTYPE_ID      = 15;

   private static final int MAX_ALL_INSTANCE_ID = MAX_ALL_PROTOTYPE_ID;

   public GNVRhinoAllArray(Object[] array)
   {
      super(array);
        setMaxId(MAX_ALL_PROTOTYPE_ID);
   }

   public Object get( String s, Scriptable scriptable )
   {
     return super.get(s,scriptable);
   }

   /**
    * Unlike the parent class, an existing name is never skipped: a second value under the same
    * name turns the entry into a Vector holding both, and later ones are appended. Null or empty
    * names are silently dropped.
    */
   public void put( String s, Scriptable scriptable, Object obj )
   {
     // this might not be safe but it's probably what we want to do.
     // for example, if there is one element in a page, with the name foo,
     // and then additional elements are added by script with the name foo,
     // what we do here is add the new object to a vector.  then when we check
     // back in on foo it can contain more than one object.
     if( s!=null && s.length()>0)
     {
       Object obj1 = mProperties.get(s);

       if(obj1==null)
       {
         mProperties.put(s, obj);
       }
       else if(obj1 instanceof Vector)
       {
         Vector vector = (Vector)obj1;
         vector.add(obj);
       }
       else
       {
         Vector vector = new Vector();
         vector.add(obj1);
         vector.add(obj);
         mProperties.put(s, vector);
       }
     }
   }

   /**
    * Objects that match none of the known types are grouped under the empty tag "". Tag names are
    * kept as given, so lookup in tags is case-sensitive.
    */
   public void putTag( String id, Object obj )
   {
       // collect the object into the list of elements with the same tag name

       String tag = "";
       if ( obj instanceof GNVRhinoHtmlElement )
          tag = ((GNVRhinoHtmlElement)obj).getTagName();
       else if ( obj instanceof GNVRhinoImage )
          tag = "img";
       else if ( obj instanceof GNVRhinoOptionElement )
          tag = "option";
       Vector vec = (Vector)mTags.get( tag );
       if ( vec==null ) vec = new Vector();
       vec.add( obj );
       mTags.put(tag,vec);
   }

   public GNVRhinoArray tags( String sTag )
   {
       Vector vec = (Vector)mTags.get(sTag);
       // An unknown tag yields an empty array, never null.
       return (vec==null) ? new GNVRhinoArray(new Object[] {}) : new GNVRhinoArray(vec.toArray());
   }

   public Object execMethod(int id, IdFunction fun, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
      throws JavaScriptException
   {
      try
      {
      Object[] unwrappedargs;
      // Wrapped arguments are unwrapped so tags receives a plain String; any failure, including a
      // missing argument, surfaces as a JavaScriptException carrying the message.
      int length = (args!=null) ? args.length : 0;
      unwrappedargs = new Object[length];
      for(int i = 0; i < length; i++)
      {
          unwrappedargs[i] = args[i];
          if((args[i] != null) && (args[i] instanceof Wrapper))
              unwrappedargs[i] = ((Wrapper)args[i]).unwrap();
      }

      switch(id)
      {
      case Id_tags:
        return tags((String)unwrappedargs[0]);

      default:
          return super.execMethod(id,fun,cx,scope,thisObj,args);
      }
      }
      catch(Exception e)
      {
          throw new JavaScriptException(e.getMessage());
      }

   }

   protected String getIdName(int id)
   {
       switch(id)
       {
       case Id_tags:                   return "tags";
       default:                        return super.getIdName(id);
       }
   }

   protected int mapNameToId(String s)
   {
      // Matched case-insensitively, so "Tags" and "TAGS" resolve to the same method.
      if (s.equalsIgnoreCase("tags")) return Id_tags;
      return super.mapNameToId(s);
   }

}
