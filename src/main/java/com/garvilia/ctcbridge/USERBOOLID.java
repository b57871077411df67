/*
 * Boolean field entry passing name, value and enr to CCBOOLID.
 */
package com.garvilia.ctcbridge;

public class USERBOOLID extends CCBOOLID
{
public USERBOOLID(String fieldName, boolean value, int enr)
{
	super(fieldName, value, enr);
}
}
