// Stand-in for ObjectSpace JGL's com.objectspace.jgl.BinaryPredicate (not served by Maven Central).
package com.objectspace.jgl;

/**
 * A test on two objects; as a sort order, execute(a, b) is true when a goes before b.
 */
public interface BinaryPredicate
{
    boolean execute(Object first, Object second);
}
