package com.syrorio.b2b.xpath.res;

/**
 * English XPath error resources.
 */
public class XPATHErrorResources_en extends XPATHErrorResources
{
}
