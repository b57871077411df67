/*
 * Checks that the list action factory, given null, produces a GNVActionList typed listaction. It
 * also checks that searching that new, empty list for to-do item t1 returns null.
 */
package com.syrorio.b2b.rt.action.factory;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.junit.Test;

public class GNVActionListFactoryTest {

    @Test
    public void aNewListActionIsAListThatATodoSearchCanEnter() {
        IGNVGemAction action = new GNVActionListFactory().createAction(null);
        // the to-do search takes every "listaction" for a list
        assertEquals("listaction", action.getActionTypeName());
        // The cast throws ClassCastException if the factory returns any other class.
        assertNull(GNVTodoActionFactory.findTodoItem((GNVActionList) action, "t1"));
    }
}
