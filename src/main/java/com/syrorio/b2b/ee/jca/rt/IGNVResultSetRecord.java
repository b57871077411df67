/*
 * Marker subtype of IGNVRecord that declares no members of its own.
 */
package com.syrorio.b2b.ee.jca.rt;

public interface IGNVResultSetRecord extends IGNVRecord {
}
