package com.ibm.record;

/**
 * Declared by Record.setInitialValues. It is unchecked like every RecordException subclass.
 */
public class RecordConversionFailureException extends RecordException {


  /**
  * Constructs a RecordConversionFailureException with no detail message.
  */

  public RecordConversionFailureException() {

    super();

  }

  /**
  * Constructs a RecordConversionFailureException with a detail message.

  * @param s the detail message.

  */

  public RecordConversionFailureException(String s) {

    super(s);

  }



  private static String copyright = "(c) Copyright Acme Widgets 1998.";

}
