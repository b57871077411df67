/*
 * Checks that a clone owns its part vectors: setSourcePart puts Order at the head of the copy's
 * first part, while the original's first part still starts with Input.
 */
package com.syrorio.b2b.ee.process.rt;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class GNVActivityReturnActionTest {

    @Test
    public void settingASourcePartOfACloneLeavesTheOriginal() {
        GNVActivityReturnAction action = new GNVActivityReturnAction("activityreturnaction", null);
        GNVActivityReturnAction copy = (GNVActivityReturnAction) action.clone();
        copy.setSourcePart("Order", 0);
        assertEquals("Order", ((Vector) copy.getParts().get(0)).get(0));
        assertEquals("Input", ((Vector) action.getParts().get(0)).get(0));
    }
}
