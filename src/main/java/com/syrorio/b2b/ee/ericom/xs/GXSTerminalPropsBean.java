/*
 * Serializable holder of a requested action and a pool name. The pool manager's overloads that
 * take this bean read only the pool name.
 */
package com.syrorio.b2b.ee.ericom.xs;

import java.io.Serializable;

public class GXSTerminalPropsBean
   implements Serializable
{
   /**
    * Both fields start as null until their setters are called.
    */
   private String msAction = null;
   private String msPoolName = null;

   public String getAction() 
   {
      return msAction;
   }
   public void setAction( String sAction ) 
   {
      msAction=sAction;
   }

   public String getPoolName() 
   {
      return msPoolName;
   }
   public void setPoolName( String sPoolName ) 
   {
      msPoolName = sPoolName;
   }

}
