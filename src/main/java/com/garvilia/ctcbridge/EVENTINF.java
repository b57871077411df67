/*
 * Package-private holder of a command code, a category and two message numbers, all set by the
 * constructor.
 */
package com.garvilia.ctcbridge;

class EVENTINF
  {
  String commandCode;
  int category;
  int descMsg;
  int shortMsg;

  EVENTINF(String cmdCode, int cat, int msg, int sMsg)
    {
    commandCode = cmdCode;
    category = cat;
    descMsg = msg;
    shortMsg = sMsg;
    }
  }
