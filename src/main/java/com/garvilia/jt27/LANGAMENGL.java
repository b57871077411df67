package com.garvilia.jt27;

/**
 * American English texts of the T27 terminal, loaded by name through LANG.
 */
public final class LANGAMENGL extends PCAMENGL
{
}
