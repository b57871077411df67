package com.garvilia.util;

import java.util.Vector;

/**
 * Keeps the data values for the items of a choice list and handles the
 * default and invalid items.
 * 
 * NOTE: The default value text should be passed to keep compatibility with
 * other controls. Also, if a default or invalid item is added, it is
 * automatically set.
 */
public class SCCHOICEHAND {

    /** A control to a AWT CHOICE, but it could be anything as long as the pull-down notation is kept the same. */
    private CHOICEI List;

    private MCTRACE MC;
    private Vector Data;
    private int DefaultItem = -1;
    private int InvalidItem = -1;
    private String InitialValue = null;

    public SCCHOICEHAND(CHOICEI List, MCTRACE mc) {

        this.List = List;
        MC = mc;
        Data = new Vector();
    }

    /**
     * Stores the data for the item last added to the list and returns the
     * index of that item.
     */
    public int Add(String text, String data) {

        // Must be called right after the item is added to List, so the last index is the new item;
        // Data stays parallel to the list.
        int list_index = List.getItemCount() - 1;
        Data.addElement(data);
        return list_index;
    }

    public int AddDefaultItem(String text, String data) {
        DefaultItem = Add(text, data);
        return DefaultItem;
    }

    public int AddInvalidItem(String text) {
        InvalidItem = Add(text, text);
        return InvalidItem;
    }

    private int FindDataIndex(String input_data, boolean require_select) {

        // Check if the passed data is in the list:
        int data_count = Data.size();
        for (int index = 0; index < data_count; index++) {
            if (((String) Data.elementAt(index)).equals(input_data) == true) {
                return index;
            }
        }

        // It is not in the list, see if there is some default item and
        // set that value:
        int default_index = GetDefaultIndex();
        // With no default or invalid item and a required selection, it falls back to item 0 and
        // traces it.
        if ((default_index < 0) && (require_select == true)) {
            MC.Trace("SCCHOICEHAND - Data item not found in list. [" +
                      input_data + "]");
            default_index = 0;
        }
        return default_index;
    }

    private int GetDefaultIndex() {

        // The default item outranks the invalid item.
        if (DefaultItem >= 0) {
            return DefaultItem;
        }

        if (InvalidItem >= 0) {
            return InvalidItem;
        }

        return -1;
    }

    /**
     * An initial value is the value when the first screen appears. This is
     * designed to be used for value setting, without causing the "init event"
     * as the swap does, so that "recorder noise" is not introduced.
     */
    public String GetInitialValue() {
        return InitialValue;
    }

    public String GetValue() {

        int selected_index = List.getSelectedIndex();
        if (selected_index >= 0) { // it is "-1" if a selection has not happened.
            return (String) Data.elementAt(selected_index);
        }
        return null;
    }

    /**
     * Without a selection, the list is valid only if a selection is not
     * required. A selection of the invalid item is never valid.
     */
    public boolean IsValid(boolean require_select) {

        int selected_index = List.getSelectedIndex();

        // it is "-1" if a selection has not happened.
        if (selected_index < 0) {
            // Without a selection, validity depends only on whether one is required.
            return !require_select;
        }
        else if (selected_index == InvalidItem) {
            return false;
        }

        return true;
    }

    /**
     * The CHOICE list can explicitly select the first item by "select()".
     * This just gets the default (or zero) index and does the select.
     */
    public void SelectDefaultItem() {

        int default_index = GetDefaultIndex();
        if (default_index < 0) {
            default_index = 0;
        }

        List.select(default_index);
    }

    /**
     * Sets the default index.
     */
    public void SetDefaultIndex(int index) {

        if ((index >= 0) && (index < Data.size())) {
            DefaultItem = index;
        }
        else {
            MC.TraceProgError("SetDefaultIndex() called with invalid index: " +
                                                                 index);
        }
    }

    /**
     * An initial value is the value when the first screen appears. This is
     * designed to be used for value setting, without causing the "init event"
     * as the swap does, so that "recorder noise" is not introduced.
     */
    public boolean SetInitialValue(String data, boolean require_select) {

        InitialValue = data;
        return SetValueImp(data, require_select);
    }

    /**
     * Sets the invalid index.
     */
    public void SetInvalidIndex(int index) {

        if ((index >= 0) && (index < Data.size())) {
            InvalidItem = index;
        }
        else {
            MC.TraceProgError("SetInvalidIndex() called with invalid index: " +
                                                                 index);
        }
    }

    /**
     * Selects the item with exactly the given data, unless an initial value
     * has been set.
     */
    public boolean SetValue(String data, boolean require_select) {

        // If there is no initial value, then do the set:
        if (InitialValue == null) {
            return SetValueImp(data, require_select);
        }

        return true;
    }

    private boolean SetValueImp(String data, boolean require_select) {
        int find_index = FindDataIndex(data, require_select);
        boolean mutated = false;

        // Guards against an index beyond the list, such as fallback 0 on an empty list.
        if ((find_index >= 0) && (find_index < List.getItemCount())) {
            List.select(find_index);
            mutated = true;
        }

        return mutated;
    }

}
