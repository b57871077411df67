/*
 * Declares one callback, RedirClosedEnv, which receives a BASENV.
 */
package com.garvilia.ctcbridge;

public interface ENVOWNERI
  {
  public void RedirClosedEnv(BASENV closedEnv);
  }
