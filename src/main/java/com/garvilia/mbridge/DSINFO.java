package com.garvilia.mbridge;

import com.garvilia.util.MCTRACE;

/**
 * Base for directory and file entries: holds a name and a tracer and can pack itself into a data
 * string.
 */
public abstract class DSINFO
{
// Private constants

   private static final String CLASS = "DSINFO";
   private static final boolean DEBUG = false;

// Instance variables

   protected MCTRACE MC;
   protected String Name;

    protected DSINFO (final MCTRACE MC) { this.MC = MC; }

    /** Lets a Serializable subclass such as DSFILEINFO be deserialized; its readObject sets MC and Name. */
    protected DSINFO () {}

    abstract String GetDataString ();

   public String GetName () { return(Name); }


   /**
    * Changes the tracer object for this DSINFO.
    **/
   public void SetMC (final MCTRACE MC) {this.MC = MC;}


    /**
     * All decoding errors surface as unchecked RuntimeException.
     */
    protected void Throw (final String message)
   {
      throw(new RuntimeException(message));
   }
   

}
