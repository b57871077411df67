package com.syrorio.jts;

/** Repository id and narrowing of JBCoordinator references. */
abstract public class JBCoordinatorHelper
{
  private static String  _id = "IDL:com.syrorio/jts/JBCoordinator:1.0";

  public static String id ()
  {
    return _id;
  }

  public static JBCoordinator narrow (org.omg.CORBA.Object obj)
  {
    // Null gives null and a local JBCoordinator is returned as is. Any other object must report
    // this repository id, or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof JBCoordinator)
      return (JBCoordinator)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the delegate of obj, so it calls the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _JBCoordinatorStub stub = new _JBCoordinatorStub ();
      stub._set_delegate (delegate);
      return stub;
    }
  }
}
