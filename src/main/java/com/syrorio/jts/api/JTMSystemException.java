package com.syrorio.jts.api;

/////
/////   CLASS DEFINITION
/////
/** Subclass of the JTA <code>javax.transaction.SystemException</code> that allows
  * a root - or source - exception to be linked to it.<BR><BR>
  *
  * Extends <code>javax.transaction.SystemException</code>.<BR><BR>
  *
  * <code>@see</code>       javax.transaction.SystemException
  */
//// ------------------------------------------------------------------------------------------------------------------------------
public class JTMSystemException extends javax.transaction.SystemException
{
  /////
  /////   MEMBER VARIABLES
  /////
  public Throwable _rootException = null;

  /////
  /////   CONSTRUCTORS
  /////

  /** Constructs a JTMSystemException with no detail message.<br>
    * <br>
    */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public JTMSystemException() { super(); }

  //// ------------------------------------------------------------------------------------------------------------------------------
  public JTMSystemException(int code) { super(code); }

  //// ------------------------------------------------------------------------------------------------------------------------------
  public JTMSystemException(String msg) { super(msg); }

  /////
  /////   PUBLIC METHODS
  /////

  /** Sets the root exception that caused this exception.
    * @param t The root exception
    */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void setRootException(Throwable t) { _rootException = t; }
}
