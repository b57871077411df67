/*
 * Holds the general settings of a configuration kept in an INI file, with a typed id per setting
 * that carries its name, default and index. Reads check an in-memory OVERLOAD slot first, then the
 * "General" section, then the id's default. Writes go to the section and drop any key whose value
 * equals the default. SetConfigContents replaces the whole parsed file, and toString serializes it
 * back; the protected helpers take an OVERLOAD and a section so subclasses can reuse the same
 * lookup for other sections.
 */
package com.garvilia.config;

import com.garvilia.ctcbridge.GENBOOLID;
import com.garvilia.ctcbridge.GENINTID;
import com.garvilia.ctcbridge.GENSTRID;
import com.garvilia.util.CONVERT;
import com.garvilia.util.INIFILE;
import com.garvilia.util.INISECTN;
import com.garvilia.util.MCONTROL;

import java.util.Vector;

public class GENCONFIG {
    private static final String GEN_SEC = "General";

    private static final boolean TrimValues = true;

    protected MCONTROL MC;

    protected INIFILE Ini;

    /**
     * The "General" section of the current Ini, replaced together with Ini on each
     * SetConfigContents.
     */
    protected INISECTN Gen;

    /**
     * Registered general ids; each id's index is its position here and its slot in GenOverloads.
     */
    protected Vector GenDefs;

    protected OVERLOAD GenOverloads;

    /**
     * Set only through Modified and SetModified; the setters below do not touch it.
     */
    protected boolean Changed = false;

    // ____________________________________________________________ GENCONFIG
    public GENCONFIG (MCONTROL mc) {
        MC = mc;
        GenDefs = new Vector();
        GenOverloads = new OVERLOAD ();
        // Builds an empty Ini and the General section, so Gen is non-null before any item is read.
        EmptyConfig ();}

    // ____________________________________________________________ AddGenItem
    public GENINTID AddGenItem (String name, int defValue){
        // Hook for subclasses; here it accepts any name, duplicates included.
        CheckDup (name);
        // The index is the current size, so the id's index equals its position in GenDefs.
        GENINTID id = new GENINTID (name, defValue, GenDefs.size());
        GenDefs.addElement (id);
        return (id);}

    public GENSTRID AddGenItem (String name, String defValue) {
        CheckDup (name);
        GENSTRID id = new GENSTRID (name, defValue, GenDefs.size());
        GenDefs.addElement (id);
        return (id);}

    public GENBOOLID AddGenItem (String name, boolean defValue) {
        CheckDup (name);
        GENBOOLID id = new GENBOOLID (name, defValue, GenDefs.size());
        GenDefs.addElement (id);
        return (id);}

    // ______________________________________________________________ CheckDup
    protected void CheckDup (String name) {}

    // _____________________________________________________ ConvertDeprecated
    protected void ConvertDeprecated () {}

    // ____________________________________________________________ EmptyConfig
    public void EmptyConfig () {
        SetConfigContents ("");}

    // _________________________________________________________________ GetBool
    protected boolean GetBool (OVERLOAD ol, INISECTN s, CFGBOOLID boolID) {
        if (boolID == null)
            MC.TraceProgError ("Null ID passed to GENCONFIG.GetBool()");
        // A non-null overload string is parsed and wins; otherwise the section value or the
        // default is used.
        String b = ol.GetItem (boolID.GetIndex());
        if (b != null)
            return (CONVERT.StrToBool (b));
        return (GetCfgBool (s, boolID));}

    protected boolean GetCfgBool (INISECTN s, CFGBOOLID boolID) {
        // A missing section, as for an undefined environment, yields the default.
        if (s == null)
            return (boolID.GetDefValue());
        return (s.GetValue (boolID.GetName(), boolID.GetDefValue()));}

    public boolean GetCfgGenBool(GENBOOLID genBoolID) {  // if not overloaded
        // Reads the stored value only, ignoring overloads.
        return (Gen.GetValue (genBoolID.GetName(), genBoolID.GetDefValue()));}

    public int GetCfgGenInt (GENINTID genIntID) {
        return (Gen.GetValue (genIntID.GetName(), genIntID.GetDefValue()));}

    public String GetCfgGenStr (GENSTRID genStrID) {
        return (Gen.GetValue (genStrID.GetName(), genStrID.GetDefValue()));}

    // ____________________________________________________________ GetCfgID
    protected CFGID GetCfgID (String name) {
        return (GetCfgID (GenDefs, name));}

    protected CFGID GetCfgID (Vector items, String name) {
        // Linear, case-insensitive scan that returns the first match, or null when none matches;
        // "speed" finds an item named "Speed".
        for (int i = 0; i < items.size(); i++) {
            CFGID id = (CFGID) items.elementAt (i);
            if (id.GetName().equalsIgnoreCase (name))
                return (id);
        }
        return (null);
    }

    // _______________________________________________________________ GetCfgInt
    protected int GetCfgInt (INISECTN s, CFGINTID intID) {
        if (s == null)
            return (intID.GetDefValue());
        return (s.GetValue (intID.GetName(), intID.GetDefValue()));}

    // _______________________________________________________________ GetCfgStr
    protected String GetCfgStr (INISECTN s, CFGSTRID strID) {
        if (s == null)
            return (strID.GetDefValue());
        return (s.GetValue (strID.GetName(), strID.GetDefValue()));}

    // _______________________________________________________________ GetDefGen
    public int GetDefGenInt (GENINTID id) {return (id.GetDefValue());}

    public String GetDefGenStr (GENSTRID id) {return (id.GetDefValue());}

    // _______________________________________________________________ GetGen
    public boolean GetGenBool (GENBOOLID id){
        String b = GenOverloads.GetItem (id.GetIndex());
      if (b!=null)
        return (CONVERT.StrToBool(b));
      return (GetCfgGenBool (id));}

    public int GetGenInt (GENINTID id){
        String i = GenOverloads.GetItem (id.GetIndex());
        if (i != null)
            return (CONVERT.StrToInt (i, id.GetDefValue()));
        return (GetCfgGenInt (id));}

    public String GetGenStr (GENSTRID id){
        return (GetStr (GenOverloads, Gen, id));}

    // ________________________________________________________ GetSectionCreated
    public INISECTN GetSectionCreated (String sec){
        return (Ini.GetSectionCreated (sec));}

    // _________________________________________________________________ GetStr
    protected String GetStr(OVERLOAD overloads, INISECTN sec, CFGSTRID strID){
        if (strID == null)
            MC.TraceProgError ("Null ID passed to GENCONFIG.GetStr()", null);
    String s = overloads.GetItem (strID.GetIndex());
    if (s != null)
      return (s);
    return (GetCfgStr (sec, strID));}

    // _______________________________________________________ GetVarAsStr
    protected String GetVarAsStr (OVERLOAD ol, INISECTN s, CFGID id) {
        // An overload is returned as its raw string; otherwise the stored value is formatted by
        // type, and an id of no known type gives "".
        String ol_value = ol.GetItem (id.GetIndex());
        if (ol_value != null)
            return (ol_value);
        if (id instanceof CFGSTRID)
            return (GetCfgStr (s, (CFGSTRID) id));
        if (id instanceof CFGINTID)
            return (String.valueOf (GetCfgInt (s, (CFGINTID) id)));
        if (id instanceof CFGBOOLID)
            return (String.valueOf (GetCfgBool (s, (CFGBOOLID) id)));
        return ("");}

    // _______________________________________________________________ GetVariable
    protected String GetVariable (CFGID id) {
        if (id instanceof GENSTRID) return (GetGenStr  ((GENSTRID)  id));
        // Ids that are not general ids give "" here.
        if (id instanceof GENINTID) return (""+GetGenInt  ((GENINTID) id));
        if (id instanceof GENBOOLID) return (CONVERT.BoolToString (GetGenBool ((GENBOOLID) id)));
        return ("");}

    // ______________________________________________________________ IsModified
    public boolean IsModified() {
        return (Changed);}

    // ___________________________________________________________________ Modified
    public void Modified() {
        SetModified (true);}

    // _______________________________________________________________ OverloadGen
    public void OverloadGenBool (GENBOOLID boolID, boolean value) {
        GenOverloads.Overload (boolID.GetIndex(), String.valueOf(value));}

    public void OverloadGenInt (GENINTID id, int value) {
        GenOverloads.Overload (id.GetIndex(), String.valueOf(value));}

    public void OverloadGenStr (GENSTRID id, String value) {
        GenOverloads.Overload (id.GetIndex(), value);}

    // _______________________________________________________ RemoveSection
    public void RemoveSection (String name) {
        Ini.RemoveSection (name);}

    // ___________________________________________________________________ SetBool
    protected void SetBool (INISECTN s, CFGBOOLID boolID, boolean value) {
        // Storing the default removes the key, so the file keeps only non-default values; with
        // default false, setting false removes the key and setting true writes "true".
        if (value == boolID.GetDefValue())
            s.RemoveKey (boolID.GetName());
        else s.SetValue (boolID.GetName(), String.valueOf(value));}

    // _________________________________________________________ SetConfigContents
    public void SetConfigContents (String contents) {
        // The status is shown only when real content is loaded, not for the empty config built at
        // construction.
        if (contents.length() != 0)   // don't show this at start
            MC.ShowStatus (2802);
        // A new INIFILE replaces the old one, so sections and values from earlier contents are
        // dropped; overloads are held apart and stay.
        Ini = new INIFILE (contents, TrimValues, MC);
        Gen = Ini.GetSectionCreated (GEN_SEC);
        // The deprecation hook runs only for non-empty contents, after Gen exists.
        if (contents.length() > 0)
            ConvertDeprecated ();
        // Runs on both paths, clearing any status shown above.
        MC.ClearStatus();}

    // _______________________________________________________________ SetGen
    public void SetGenBool (GENBOOLID id, boolean value) {
        SetBool (Gen, id, value);}

    public void SetGenInt (GENINTID id, int value) {
        SetInt (Gen, id, value);}

    public void SetGenStr (GENSTRID id, String value) {
        SetStr (Gen, id, value);}

    // ____________________________________________________________ SetInt
    protected void SetInt (INISECTN s, CFGINTID id, int value){
        // Same default-removal rule as SetBool: with default 10, setting 10 removes the key and
        // setting 12 writes "12".
        if (value == id.GetDefValue())
            s.RemoveKey (id.GetName());
        else s.SetValue (id.GetName(), String.valueOf(value));}

    // ___________________________________________________________ SetModified
    public void SetModified (boolean changed) {
        Changed = changed;}

    // ____________________________________________________________ SetStr
    protected void SetStr (INISECTN s, CFGSTRID strID, String value) {
        if (strID == null)
            MC.TraceProgError ("Null ID passed to GENCONFIG.SetStr()", null);
        // Compared with equals, so only a string exactly equal to the default removes the key.
        if (value.equals(strID.GetDefValue()))
            s.RemoveKey (strID.GetName());
    else s.SetValue (strID.GetName(), value);}

    // ___________________________________________________________ SetVariable
    protected void SetVariable (CFGID id, String s) {
        if (id instanceof GENSTRID)
            SetGenStr ((GENSTRID) id, s);
        else if (id instanceof GENINTID)
            SetGenInt ((GENINTID) id, CONVERT.StrToInt (s, 0));
        else if (id instanceof GENBOOLID)
            SetGenBool ((GENBOOLID) id, CONVERT.StrToBool (s));}

    // ______________________________________________________________ toString
    public String toString() {
        // Serializes the current Ini, including every section, not only General.
        return (Ini.toString());}

} // GENCONFIG
