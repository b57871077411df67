/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.garvilia.util;

class LABEL$1_1 {}
