/*
 * Adds no behaviour of its own: each of its three constructors passes the factory and, optionally,
 * a function name and script name to GNVFunctionPrototype.
 */
package com.syrorio.b2b.rt;

public class GNVVariablesInScript extends GNVFunctionPrototype
{

  public GNVVariablesInScript(GNVXObjectFactory aGNVXObjectFactory)
  {
    super(aGNVXObjectFactory);
  }

  public GNVVariablesInScript(GNVXObjectFactory aGNVXObjectFactory, String asFunctionName)
  {
    super(aGNVXObjectFactory, asFunctionName);
  }

  public GNVVariablesInScript(GNVXObjectFactory aGNVXObjectFactory, String asFunctionName, String asScriptName)
  {
    super(aGNVXObjectFactory, asFunctionName, asScriptName);
  }

}
