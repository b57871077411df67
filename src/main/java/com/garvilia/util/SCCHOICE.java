package com.garvilia.util;

/**
 * Subclasses the choice class to add functionality as a SMARTCONTROL.
 */
public class SCCHOICE extends CHOICE implements SMARTCONTROL {

    // A simple name identifier, also used for indexing.
    private String ControlID;

    // The handler that tracks the data values of the items
    private SCCHOICEHAND Hand;
    private MCTRACE MC;
    private String DefaultValue;
    /**
     * This control always requires a selection for validity and for setting values.
     */
    private static final boolean REQ_SELECT = true;

    public SCCHOICE(String ControlID, String DefaultValue, MCTRACE MC) {
        this.ControlID = ControlID;
        this.DefaultValue = DefaultValue;
        this.Hand = new SCCHOICEHAND(this, MC);
        this.MC = MC;
    }

    /**
     * The Add() method calls the add() method in the CHOICE class to handle
     * the "visible" portion, then the Hand keeps track which value is selected.
     */
    public int Add(String text) {
        return Add(text, text);
    }

    public int Add(String text, String value) {
        // The visible item is added first; Hand takes its index from the list's item count
        // afterward.
        super.add(text);
        return Hand.Add(text, value);
    }

    public int AddDefaultItem(String text, String value) {
        super.add(text);
        return Hand.AddDefaultItem(text, value);
    }

    public int AddInvalidItem(String text) {
        super.add(text);
        return Hand.AddInvalidItem(text);
    }

    public String GetControlID() {
        return ControlID;
    }

    public String GetDefault() {
        return DefaultValue;
    }

    public String GetInitialValue() {
        return Hand.GetInitialValue();
    }

    public String GetValue() {
        return Hand.GetValue();
    }

    public boolean IsValid() {
        return Hand.IsValid(REQ_SELECT);
    }

    public void SelectDefaultItem() {
        Hand.SelectDefaultItem();
    }

    public void SetInitialValue(String initial_value) {
        Hand.SetInitialValue(initial_value, REQ_SELECT);
    }

    public void SetValue(String text) {
        Hand.SetValue(text, REQ_SELECT);
    }

    public void add(String s) {
        // Routes the AWT add through Add so every item gets a data value and indexes stay aligned.
        Add(s);
    }

}
