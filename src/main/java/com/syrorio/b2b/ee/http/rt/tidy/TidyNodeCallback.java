package com.syrorio.b2b.ee.http.rt.tidy;

import org.w3c.dom.Element;

/**
 * Told where the elements of a parsed page lie in the page text.
 */
public interface TidyNodeCallback
{
    /** The element starts at the given character position. */
    void informNodeBounds(Element element, int position);

    /** The element spans the characters from start to end. */
    void updateNodeBounds(Element element, int start, int end);
}
