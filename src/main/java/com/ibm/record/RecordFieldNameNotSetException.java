package com.ibm.record;

/**
 * Unchecked subclass of RecordException, so it needs no throws clause where it is raised.
 */
public class RecordFieldNameNotSetException extends RecordException {

  /**
  * Constructs a RecordFieldNameNotSetException with no detail message.
  */

  public RecordFieldNameNotSetException() {

    super();

  }

  /**
  * Constructs a RecordFieldNameNotSetException with a detail message.
  *
  * @param s the detail message.
  */

  public RecordFieldNameNotSetException(String s) {

    super(s);

  }


  private static String copyright = "(c) Copyright Acme Widgets 1998.";

}
