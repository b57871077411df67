package com.syrorio.jts.util;

import java.util.Enumeration;

/**
 * LogEnumeration
 *
 * This interface expands on the Enumeration for use by the Log class. Log
 * enumeration come in two flavors - ascending and descending. The direction
 * is specified at enumeration creation time.
 */
public interface LogEnumeration extends Enumeration
{
}
