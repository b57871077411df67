/*
 * Names the elements and attributes of the XObject markup for LDAP actions and the operator
 * strings stored in it, which GNVFilterGroup and GNVFilterRow compare with exact, case-sensitive
 * equals. Several constants share one string, such as ATTRIBUTE for assertion, search and modifier
 * attributes, so they are not distinct keys.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

/**
 * String constants for the XObject elements, attributes and filter operators of LDAP actions.
 */
public interface IGNVXObjectConstants
{
    // Root Object
    String XOBJECT_DN = "DN";
    String XOBJECT_RDN = "RDN";
    String XOBJECT_OBJ_CLASS = "OBJECT_CLASS";
    String XOBJECT_ASSERT_LIST = "ASSERTION_LIST";
    String XOBJECT_ASSERTION = "ASSERT";
    String XOBJECT_ASSERT_ATTR = "ATTRIBUTE";
    String XOBJECT_ASSERT_VALUE = "VALUE";
    String XOBJECT_EXPR = "expression";
    
    // Data Schema Glubs
    String XOBJECT_NAMING = "naming";
    String XOBJECT_REQUIRED = "required";
    String XOBJECT_IS_RDN = "isRDN";
    
    // Search
    String XOBJECT_SCOPE = "SCOPE";
    String XOBJECT_OBJECT_BASE = "OBJECT_BASE";
    String XOBJECT_SIZE_LIMIT = "SIZE_LIMIT";
    String XOBJECT_TIME_LIMIT = "TIME_LIMIT";
    String XOBJECT_DREF_ALIAS = "DREF_ALIAS";
    String XOBJECT_TYPES_ONLY = "TYPES_ONLY";
    String XOBJECT_FILTER = "FILTER";
    // Name of attributes to be returned or
    // none specified means 'return all'
    String XOBJECT_ATTRIBUTE_LIST = "ATTRIBUTE_LIST";
    String XOBJECT_ATTRIBUTE = "ATTRIBUTE";
    // Search Filters
    String XOBJECT_FILTER_GROUP = "FILTER_GROUP";
    /**
     * LOGICAL_OP is an attribute of FILTER_GROUP, while FILTER_ATTR, FILTER_VALUE and
     * RELATIONAL_OP are child elements of FILTER_ROW.
     */
    String XOBJECT_LOGICAL_OP = "LOGICAL_OP";
    String XOBJECT_FILTER_ROW = "FILTER_ROW";
    String XOBJECT_FILTER_ATTR = "FILTER_ATTR";
    String XOBJECT_FILTER_VALUE = "FILTER_VALUE";
    String XOBJECT_RELATIONAL_OP = "RELATIONAL_OP";
    
    // Rename
    String XOBJECT_OLD_DN = "OLD_DN";
    String XOBJECT_NEW_RDN = "NEW_RELATIVE_DN";
    String XOBJECT_NEW_PARENT_DN = "NEW_PARENT_DN";
    String XOBJECT_DEL_OLD_DN = "DEL_OLD_DN";
    
    // Modify
    String XOBJECT_MODIFIER_LIST = "MODIFIER_LIST";
    String XOBJECT_MODIFIER = "MODIFIER";
    String XOBJECT_MODIFIER_ATTR = "ATTRIBUTE";
    String XOBJECT_MODIFIER_VALUE = "VALUE";
    String XOBJECT_MODIFIER_OPTYPE = "OPERATION";

    // Filter Definitions
    String AND = "And";
    /**
     * Only the exact value of AND makes GNVFilterGroup emit a DSML and; OR or any other text gives
     * or.
     */
    String OR = "Or";
    String END = "End";
    /**
     * Spaces and capitals are part of the match, so "equal to" would select no DSML branch in
     * GNVFilterRow.
     */
    String XOBJECT_EQUAL_TO = "Equal To";
    String XOBJECT_NOT_EQUAL_TO = "Not Equal To";
    String XOBJECT_GT_OR_EQUAL_TO = "Greater Than or Equal To";
    String XOBJECT_LT_OR_EQUAL_TO = "Less Than or Equal To";
    String XOBJECT_LT = "Less Than";
    String XOBJECT_GT = "Greater Than";
    String XOBJECT_STARTS_WITH = "Starts With";
    String XOBJECT_ENDS_WITH = "Ends With";
    String XOBJECT_CONTAINS = "Contains";
    String XOBJECT_APPROX_EQUAL_TO = "Approx Equal To";
    /**
     * GNVFilterRow has no branch for Present, so a row with this operator writes nothing into the
     * DSML filter; a presence test comes from Equal To with a * value.
     */
    String XOBJECT_PRESENT = "Present";
    
    // XMap Definitions
    String XMAPTYPE = "XMAPTYPE";
    String XMAPCONTEXT = "XMAPCONTEXT";
    String XMAPEXPR = "XMAPEXPR";
    
    // Other root elements
    String DSML_REQUEST = "DSML_REQUEST";
    String DSML_CREATE_ACTION = "DSML_CREATE_ACTION";
    String DSML_MAPREQUEST = "DSML_MAPREQUEST";
    String DSML_OPTYPE = "type";
    
    // Root element for applied input maps
    String DSML_ACTION = "DSML_ACTION";
    String DSML_MAPSOURCE = "DSML_MAPSOURCE";
    String DSML_MAPTARGET = "DSML_MAPTARGET";
}
