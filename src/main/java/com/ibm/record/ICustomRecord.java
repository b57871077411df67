/*
 * Marker subtype of IRecord that adds no members of its own.
 */
package com.ibm.record;

public interface ICustomRecord extends IRecord {

}
