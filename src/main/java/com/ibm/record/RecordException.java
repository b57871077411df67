package com.ibm.record;

/**
Throw one of this exception's subclasses when an error occurs that is 
directly related to records.

**/


public class RecordException extends RuntimeException {


  /**
  * Constructs a RecordException with no detail message.
  */

  public RecordException() {

    // Extends RuntimeException, so this class and every subclass can be thrown without a throws
    // clause.
    super();

  }

  /**
  * Constructs a RecordException with a detail message.

  * @param s the detail message.

  */

  public RecordException(String s) {

    super(s);

  }



  private static String copyright = "(c) Copyright Acme Widgets 1998.";

}
