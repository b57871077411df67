/*
 * Callback that THREAD runs on its own thread, with a function code and data.
 */
package com.garvilia.util;

public abstract interface THREADI {
  public abstract void RunInThread(int paramInt, Object paramObject);
}
