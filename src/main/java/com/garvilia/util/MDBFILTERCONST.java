/*
 * Holds five public string constants for filter settings, each value spelling its constant's name
 * in mixed case.
 */
package com.garvilia.util;

public class MDBFILTERCONST 
{
    public static final String FILTER_SETTINGS = "FilterSettings";
    public static final String ALL_EVENTS = "AllEvents";
    public static final String CONTAINS = "Contains";
    public static final String START_DATE = "StartDate";
    public static final String END_DATE = "EndDate";
}//end MDBFILTERCONST
