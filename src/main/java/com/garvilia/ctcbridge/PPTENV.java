package com.garvilia.ctcbridge;

/**
 * Adds print-session attributes to a COM environment; the USAmode argument is not passed on to the
 * base class.
 */
public abstract class PPTENV extends COMENV
{
// A PPT environment has all the attributes of a host (or base) env.
// plus print session-related attributes.

public PPTENV(int pptno, BASDCXLT basDCxlt, int BaseType,boolean USAmode,
              ENVOWNERI enowner, CTCMC mc, String rcid)
{
// Construct the base PPT environment.

  super(pptno,basDCxlt,BaseType,enowner,mc,rcid);
}
}
