/*
 * String field entry passing name, value and enr to CCSTRID.
 */
package com.garvilia.ctcbridge;

public class USERSTRID extends CCSTRID
{

public USERSTRID(String fieldName, String value, int enr)
{
    super(fieldName, value, enr);
}
}
