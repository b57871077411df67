/*
 * Drives a SMARTWINMGR without showing a window: a stub control is added to its top container and
 * a stub updater records values and save calls, so OK handling and change detection can be checked
 * through plain objects.
 */
package com.garvilia.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** OK handling of a SMARTWINMGR whose controls are saved through an updater; no window is made. */
public class SMARTWINMGRTest {

    static class Field extends Component implements SMARTCONTROL {
        String value;
        public String GetControlID() { return "name"; }
        public String GetDefault() { return null; }
        public String GetInitialValue() { return null; }
        public String GetValue() { return value; }
        public boolean IsValid() { return true; }
        public void SetValue(String val) { value = val; }
    }

    /**
     * Keeps values by control ID and every SaveChanges flag in order, so the test can see how many
     * saves happened and with which flag.
     */
    static class Updater implements SMARTUPDATER {
        final Map<String, String> values = new HashMap<>();
        final List<Boolean> saves = new ArrayList<>();
        public String GetValue(SMARTCONTROL ctl) { return values.get(ctl.GetControlID()); }
        public void SaveChanges(boolean bChanged) { saves.add(bChanged); }
        public void SetValue(SMARTCONTROL ctl, String strVal) { values.put(ctl.GetControlID(), strVal); }
    }

    @Test
    public void okAfterARefusedSaveStillReportsTheChange() {
        Updater upd = new Updater();
        SMARTWINMGR mgr = new SMARTWINMGR(null, false, upd, new MCTRACE(false)) {
            int tries;
            public boolean IsOKtoSave() { return ++tries > 1; } // refuses the first OK
        };
        Field field = new Field();
        mgr.GetTop().add(field);
        field.value = "new";
        mgr.BtnOK();
        mgr.BtnOK();
        // The refused first OK saves nothing, and the second still sees the edit as a change, so
        // exactly one save with true is recorded.
        assertEquals("[true]", upd.saves.toString());
        assertEquals("new", upd.values.get("name"));
    }

    @Test
    public void withoutAnUpdaterAnEditedControlCountsAsChanged() {
        SMARTWINMGR mgr = new SMARTWINMGR(null, false, new MCTRACE(false));
        Field field = new Field();
        mgr.GetTop().add(field);
        field.value = "new";
        assertEquals(true, mgr.IsChanged());
    }
}
