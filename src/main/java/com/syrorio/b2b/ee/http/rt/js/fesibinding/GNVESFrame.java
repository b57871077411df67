/*
 * Script wrapper for a frame whose getObject returns the wrapped Java object instead of a fixed
 * type string.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

public class GNVESFrame extends GNVESWrapper
{
  public GNVESFrame(Evaluator oEval)
  {
    super(oEval);
  }
  public Object getObject()
  {
    return this.getJavaObject();
  }
}
