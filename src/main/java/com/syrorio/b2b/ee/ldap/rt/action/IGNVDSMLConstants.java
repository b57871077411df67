/*
 * Names the DSML 2.0 core namespace and the element and attribute names for search, delete,
 * rename, add, modify and compare requests, grouped under sketches of each request's XML shape.
 * GNVFilterGroup and GNVFilterRow take DSML_NS_URI from here but spell the filter element names as
 * literals, so editing a filter name below does not change what they write.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

/**
 * String constants for DSML namespaces, requests, filters and their attributes.
 */
public interface IGNVDSMLConstants
{
    /**
     * general
     */
    String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
    /**
     * Namespace given to every filter element that GNVFilterGroup and GNVFilterRow create.
     */
    String DSML_NS_URI = "urn:oasis:names:tc:DSML:2:0:core";
    String XML_SCHEMA_URI = "http://www.w3.org/2001/XMLSchema";
    /**
     * Derived by appending -instance to XML_SCHEMA_URI, so changing that base also changes this
     * value.
     */
    String XML_SCHEMA_XSI = XML_SCHEMA_URI + "-instance";
    /**
     * Qualified attribute names that bind the xsi and xsd prefixes; DEFAULT_NS_URI_PREFIX is the
     * unprefixed xmlns attribute.
     */
    String XML_SCHEMA_XSI_PREFIX = "xmlns:xsi";
    String XML_SCHEMA_URI_PREFIX = "xmlns:xsd";
    String DEFAULT_NS_URI_PREFIX = "xmlns";

    /*****************************************************************************************    
        <batchRequest ....>
            <authRequest> .... </authRequest> ?
            <searchRequest scope=".." derefAliases=".." typesOnly="..."
                sizeLimit=".." timeLimit="..." requestID=""> …</searchRequest>
            <modifyRequest .... > ... </modifyRequest>
            <addRequest .... > ... </addRequest>
            <delRequest .... > ... </delRequest>
            <modDNRequest .... > ... </modDNRequest>
            <compareRequest .... > ... </compareRequest>
            <extendedRequest .... > RequestValue …</extendedRequest>
        </batchRequest>
    *****************************************************************************************/    
    // String valid values...
    String DSML_SCOPE_BASE_OBJECT = "baseObject";
    /**
     * Allowed values of the searchRequest scope attribute, from the base entry alone to its whole
     * subtree.
     */
    String DSML_SCOPE_SINGLE_LEVEL = "singleLevel";
    String DSML_SCOPE_WHOLE_SUBTREE = "wholeSubtree";
    
    /**
     * Allowed values of the searchRequest derefAliases attribute.
     */
    String DSML_DREF_ALIAS_NEVER = "neverDerefAliases";
    String DSML_DREF_ALIAS_IN_SEARCH = "derefInSearching";
    String DSML_DREF_ALIAS_FIND_BASE = "derefFindingBaseObj";
    String DSML_DREF_ALIAS_ALWAYS = "derefAlways";

    /**
     * Allowed values of a modification's operation attribute.
     */
    String DSML_MODIFY_OP_ADD = "add";
    String DSML_MODIFY_OP_DELETE = "delete";
    String DSML_MODIFY_OP_REPLACE = "replace";
    
    //types
    String DSML_DN = "dn";
    String DSML_NAME = "name";
    String DSML_VALUE = "value";
    String DSML_OBJECT_CLASS = "objectClass";
    
    /**
     * The searchRequest element and the attribute names sketched on it above.
     */
    String DSML_SEARCH_REQUEST = "searchRequest";
    String DSML_SEARCH_SCOPE= "scope";
    String DSML_SEARCH_DREF_ALIASES = "derefAliases";
    String DSML_SEARCH_TYPES_ONLY = "typesOnly";
    String DSML_SEARCH_SIZE_LIMIT = "sizeLimit";
    String DSML_SEARCH_TIME_LIMIT = "timeLimit";
    //     filters
    String DSML_SEARCH_FILTER = "filter";
    // Filter operators
    String DSML_SEARCH_FILTER_AND = "and";
    /**
     * These match the and, or and not literals the filter classes write; keep them equal if either
     * side changes.
     */
    String DSML_SEARCH_FILTER_OR = "or";
    String DSML_SEARCH_FILTER_NOT = "not";
    String DSML_SEARCH_FILTER_EQUALITY = "equalityMatch";
    String DSML_SEARCH_ATTRIBUTES = "attributes";
    String DSML_SEARCH_ATTRIBUTE = "attribute";

    
    // Other filter criteria
    String DSML_SEARCH_GT_OR_EQUAL = "greaterOrEqual";
    /**
     * These match the literals GNVFilterRow writes for inclusive comparisons, presence,
     * approximate match and substrings; initial, any and final are the children of substrings.
     */
    String DSML_SEARCH_LT_OR_EQUAL = "lessOrEqual";
    String DSML_SEARCH_PRESENT = "present";
    String DSML_SEARCH_APPROX_MATCH = "approxMatch";
    String DSML_SEARCH_SUBSTRINGS = "substrings";
    String DSML_SEARCH_INITIAL = "initial";
    String DSML_SEARCH_ANY = "any";
    String DSML_SEARCH_FINAL = "final";
    
    /*****************************************************************************************    
        <delRequest dn=”..” >
        </delRequest>
    *****************************************************************************************/
    String DSML_DELETE_REQUEST = "delRequest";


    /*****************************************************************************************    
        <modDNRequest dn="..." newrdn="..." deleteoldrdn="..." newSuperior="..." />
    *****************************************************************************************/
    String DSML_RENAME_REQUEST = "modDNRequest";
    /**
     * Attribute names of modDNRequest as sketched above; newSuperior carries the new parent DN.
     */
    String DSML_RENAME_NEW_RDN = "newrdn";
    String DSML_RENAME_DEL_OLD = "deleteoldrdn";
    String DSML_RENAME_NEW_PARENT_DN = "newSuperior";

    
    /*****************************************************************************************    
        <addRequest dn="..." >
          <attr> . . . </attr>
        </addRequest>
    *****************************************************************************************/
    String DSML_ADD_REQUEST = "addRequest";
    /**
     * Child element of addRequest holding one attribute of the new entry.
     */
    String DSML_ADD_ATTRIBUTE = "attr";


    /*****************************************************************************************    
        <modifyRequest dn=”” .... >
            <modification name=”” operation=”add|delete|replace” />
        </modifyRequest>
    *****************************************************************************************/
    String DSML_MODIFY_REQUEST = "modifyRequest";
    /**
     * The modification child element and its operation attribute, whose values are the
     * DSML_MODIFY_OP constants.
     */
    String DSML_MODIFY = "modification";
    String DSML_MODIFY_OPERATION = "operation";

    
    /*****************************************************************************************    
        <compareRequest dn=”” .... >
            <assertion name=”” value=”” />
        </compareRequest >
    *****************************************************************************************/
    String DSML_COMPARE_REQUEST = "compareRequest";
    /**
     * Child of compareRequest carrying the name and value being compared.
     */
    String DSML_COMPARE_ASSERT = "assertion";
    
}
