/*
 * Holds a WSDL name, port type and operation name, fixed at construction and exposed through
 * getters only.
 */
package com.syrorio.b2b.ee.process.rt;

/**
 * Stores a name of a PortType and Operation
 */

public class GNVPortTypeOperation
{
  private String msWSDLName = null;
  private String msPortTypeName = null;
  private String msOperationName = null;

  public GNVPortTypeOperation(String sWSDLName, String sPortType, String sOperation)
  {
    msWSDLName = sWSDLName;
    msPortTypeName = sPortType;
    msOperationName = sOperation;
  }

  public String getWSDLName ()
  {
    return msWSDLName;
  }

  public String getPortTypeName ()
  {
    return msPortTypeName;
  }

  public String getOperationName ()
  {
    return msOperationName;
  }

  /**
   * Yields just the operation name, so operations of different port types can print alike.
   */
  public String toString ()
  {
    return msOperationName;
  }
}
