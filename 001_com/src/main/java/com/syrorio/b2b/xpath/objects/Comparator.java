/*
 * Abstract comparison with one test for pairs of XML strings and one for pairs of numbers.
 */
package com.syrorio.b2b.xpath.objects;

import com.syrorio.b2b.xml.utils.XMLString;

abstract class Comparator {
    abstract boolean compareStrings(final XMLString p0, final XMLString p1);
    
    abstract boolean compareNumbers(final double p0, final double p1);
}
