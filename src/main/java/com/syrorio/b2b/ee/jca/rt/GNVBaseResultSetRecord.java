/*
 * Declares an empty public class that extends only Object and implements no interfaces.
 */
package com.syrorio.b2b.ee.jca.rt;

public class GNVBaseResultSetRecord {

}
