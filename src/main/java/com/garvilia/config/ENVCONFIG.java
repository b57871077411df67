/*
 * Keeps configuration values that vary per numbered environment, on top of the general settings
 * handled by the parent class. Each environment item is registered once and gets an index from its
 * position in EnvDefs. Reads check that environment's OVERLOAD slot first, then its INI section,
 * then the item's default. Sections are named by MakeEnvSecName and created lazily, and InitEnv
 * fills a fresh one. Loading new contents also moves key assignments into their own section and
 * rebuilds the per-item changeable flags.
 */
package com.garvilia.config;

import com.garvilia.ctcbridge.ENVBOOLID;
import com.garvilia.ctcbridge.ENVINTID;
import com.garvilia.ctcbridge.ENVSTRID;
import com.garvilia.ctcbridge.GENBOOLID;
import com.garvilia.ctcbridge.MCEVENT;
import com.garvilia.util.CONVERT;
import com.garvilia.util.INISECTN;

import java.util.Vector;

public abstract class ENVCONFIG extends CCCONFIG {
    private static final String KEY_SEC = "KeyAssignments";

    /**
     * Registered environment item ids; an id's index equals its position here and selects its slot
     * in every environment's OVERLOAD.
     */
    protected Vector EnvDefs;

    protected int NumEnvs;

    protected INISECTN KeyAssignments;

    /**
     * One overload table per environment, indexed by environment number, so env must be in
     * 0..NumEnvs-1 for every method that touches it.
     */
    protected OVERLOAD[] EnvOverloads;

    /**
     * Changeable flags indexed like GenDefs; null until InitChangeable runs.
     */
    protected boolean GbChanged[];

    protected MCEVENT MC;

    // ____________________________________________________________ ENVCONFIG()
    public ENVCONFIG(int numEnvs, MCEVENT mc) {
        super(mc);
        MC = mc;
        NumEnvs = numEnvs;
        EnvDefs = new Vector();
        EnvOverloads = new OVERLOAD[NumEnvs];
        for (int e = 0; e < numEnvs; e++)
            EnvOverloads[e] = new OVERLOAD();
    }

    // _______________________________________________________________ AddEnvItem
    public ENVINTID AddEnvItem (String name, int defValue) {
        CheckDup (name);
        // The index passed is the current size, so the first item gets 0 and the next gets 1,
        // matching its Vector position.
        ENVINTID id = new ENVINTID (name, defValue, EnvDefs.size());
        EnvDefs.addElement (id);
        return (id);}

    public ENVSTRID AddEnvItem (String name, String defValue) {
        CheckDup (name);
        ENVSTRID id = new ENVSTRID (name, defValue, EnvDefs.size());
        EnvDefs.addElement (id);
        return (id);}

    public ENVBOOLID AddEnvItem (String name, boolean defValue) {
        CheckDup (name);
        ENVBOOLID id = new ENVBOOLID (name, defValue, EnvDefs.size());
        EnvDefs.addElement (id);
        return (id);}

    // ______________________________________________________________ CopyConfig
    public void CopyConfig (int fromEnv, int toEnv) {
        if (fromEnv == toEnv)
            return;
        // Only the INI section is copied; the target's overloads are untouched.
        String sec = MakeEnvSecName (toEnv);
        // Clearing the target first means that when the source has no section, the target ends up
        // undefined rather than keeping stale values.
        Ini.RemoveSection (sec);  // start with a clean slate
        INISECTN s = GetEnvSection (fromEnv);
        if (s != null)
            Ini.AddSection (new INISECTN (sec, s));}

    // _____________________________________________________ CreateEnvSection
    public void CreateEnvSection (int env) {
        // Creating the section runs InitEnv only when it did not exist yet; an existing section is
        // left as is.
        GetEnvSectionCreated (env);}

    // _____________________________________________________________ GetCfgEnv
    public boolean GetCfgEnvBool (int env, ENVBOOLID id) {
        // A missing section yields the item's default through GetCfgBool; overloads are not
        // consulted here.
        return (GetCfgBool (GetEnvSection (env), id));}

    public int GetCfgEnvInt (int env, ENVINTID id) {
        return (GetCfgInt (GetEnvSection (env), id));}

    public String GetCfgEnvStr (int env, ENVSTRID id) {
        return (GetCfgStr (GetEnvSection (env), id));}

    // ____________________________________________________________ GetCfgID
    protected CFGID GetCfgID (String name) {
        // Environment items are searched first, by case-insensitive name, so an environment item
        // shadows a general one of the same name.
        CFGID id = GetCfgID (EnvDefs, name);
        if (id == null)
            return (super.GetCfgID (name));
        return (id);}

    // _____________________________________________________________ GetDefEnv
    public boolean GetDefEnvBool  (ENVBOOLID id) {return (id.GetDefValue());}
    public int     GetDefEnvInt   (ENVINTID id)  {return (id.GetDefValue());}
    public String  GetDefEnvStr   (ENVSTRID id)  {return (id.GetDefValue());}

    // ________________________________________________________________ GetEnv
    public boolean GetEnvBool (int env, ENVBOOLID id) {
        // An overloaded value wins over the section; only a null slot falls through to the stored
        // config.
        String s = EnvOverloads[env].GetItem (id.GetIndex());
        if (s != null)
            return (CONVERT.StrToBool (s));
        return (GetCfgEnvBool (env, id));}

    public int GetEnvInt (int env, ENVINTID id) {
        String s = EnvOverloads[env].GetItem (id.GetIndex());
        // Overload text that does not parse as a number falls back to the item's default, not to
        // the section value.
        if (s != null)
            return (CONVERT.StrToNum (s, id.GetDefValue()));
        return (GetCfgEnvInt (env, id));}

    // ________________________________________________________ GetEnvSection
    private INISECTN GetEnvSection (int env) {
        String sec = MakeEnvSecName (env);
        return (Ini.GetSection (sec));}

    public INISECTN GetEnvSectionCreated (int env) {
        String sec = MakeEnvSecName (env);
        INISECTN s = Ini.GetSection (sec);
        // InitEnv runs only on the call that actually creates the section, so a subclass can seed
        // the new section once.
        if (s == null) {
            s = Ini.GetSectionCreated (sec);
            InitEnv (env);}
        return (s);}

    // _________________________________________________________________ GetEnv
    public String GetEnvStr (int env, ENVSTRID id) {
        return (GetStr (EnvOverloads[env], GetEnvSection (env), id));}

    // ___________________________________________________________ GetVariable
    public String GetVariable (int env, CFGID id) {
        // Environment ids are handled here; any other id goes to the parent, which does not
        // receive env.
        if (id instanceof ENVSTRID)   return (GetEnvStr  (env, (ENVSTRID)  id));
        if (id instanceof ENVINTID)   return (""+GetEnvInt  (env, (ENVINTID)  id));
        if (id instanceof ENVBOOLID) return (CONVERT.BoolToString (GetEnvBool (env, (ENVBOOLID) id)));
        return (super.GetVariable (id));}

    public String GetVariable (int env, String name) {
        CFGID id = GetCfgID (EnvDefs, name);
        if (id != null)
            return (GetVarAsStr (EnvOverloads[env], GetEnvSection (env), id));
        return (super.GetVariable (name));}

    // _____________________________________________________________ InitChange
    protected void InitChangeable() {
        // Every GenDefs slot gets a flag so IsChangeable can index by item index; each boolean
        // item starts as its current effective value (overload or config), and the rest start
        // false.
        int size = GenDefs.size ();
        GbChanged = new boolean[size];
        for (int i = 0; i < size; i++) {
            Object obj = GenDefs.elementAt (i);
            if (obj instanceof GENBOOLID) {
                GENBOOLID id = (GENBOOLID) obj;
                GbChanged[i] = GetGenBool (id);}
            else GbChanged[i] = false;}}

    // ___________________________________________________________________ InitEnv
    protected abstract void InitEnv (int env);

    // __________________________________________________________________ IsChange
    public boolean IsChangeable (GENBOOLID boolID) {
        // Requires InitChangeable to have run, which SetConfigContents does only when general
        // items are registered.
        return (GbChanged[boolID.GetIndex()]);}

    // ___________________________________________________________ IsEnvDefined
    public boolean IsEnvDefined (int env) {
        if (GetEnvSection (env) == null)
            return (false);
        return (true);}

    // _______________________________________________________________ IsWebEnv
    protected boolean IsWebEnv (int env) {
        // The last environment number is the one treated as web; with NumEnvs 4 that is env 3.
        if (env + 1 == NumEnvs)
            return (true);
        return (false);}

    // ___________________________________________________________ MakeEnvSecName
    public String MakeEnvSecName (int env) {
        // The web environment maps to "Env  1" and the others shift by two, so with NumEnvs 4, env
        // 0 to 2 become "Env  2" to "Env  4" and env 3 becomes "Env  1"; the two spaces are part
        // of the name.
        if (IsWebEnv (env))
            env = 1;
        else env += 2;
        return ("Env  " + env);}

    // _______________________________________________________________ OverloadEnv
    public void OverloadEnvBool (int env, ENVBOOLID boolID, boolean value) {
        EnvOverloads[env].Overload (boolID.GetIndex(), String.valueOf(value));}

    public void OverloadEnvInt (int env, ENVINTID id, int value) {
        EnvOverloads[env].Overload (id.GetIndex(), String.valueOf(value));}

    public void OverloadEnvStr (int env, ENVSTRID id, String value) {
        EnvOverloads[env].Overload (id.GetIndex(), value);}

    // ________________________________________________________ OverloadVariable
    public void OverloadVariable (int env, String name, String value) {
        CFGID id = GetCfgID (EnvDefs, name);
        // The parent gets the first chance to take the value. It is passed 3 when the name matched
        // an environment item and 2 when it did not. Only if the parent declines is the value
        // stored in this environment's overloads.
        int type = 3;
        if (id == null)
            type = 2;
        if (!super.OverloadVariable (name, value, type))
            EnvOverloads[env].Overload (id.GetIndex(), value);}

    // _______________________________________________________ ParseOverloads
    public void ParseOverloads (int env, String msg) {
        // Accepted lines look like name=value after trimming. Blank lines, lines starting with ';'
        // or '[', and lines whose '=' is missing or first are skipped.
        String[] line = CONVERT.GetLines (msg);
        for (int i = 0; i < line.length; i++) {
            String l = line[i].trim ();
            if (l.length() > 0) {
                char c0 = l.charAt (0);
                if (c0 != ';' && c0 != '[') {
                    int eq = l.indexOf ('=');
                    if (eq > 0) {
                        // Splits at the first '=', so "Mode=a=b" gives name "Mode" and value
                        // "a=b"; spaces beside the '=' stay in the name and value.
                        String name = l.substring (0, eq);
                        String valStr = l.substring (eq + 1);
                        // A negative env, as passed by the one-argument form, routes to the
                        // parent's general overload instead of an environment.
                        if (env >= 0)
                            OverloadVariable (env, name, valStr);
                        else OverloadVariable (name, valStr);}}}}}

    public void ParseOverloads (String msg) {
        ParseOverloads (-1, msg);}

    // ______________________________________________________ ProcessKeyAssignments
    private void ProcessKeyAssignments() {
        // An existing KeyAssignments section is the source; otherwise the numeric keys are read
        // from General, which is the older layout.
        KeyAssignments = Ini.GetSection (KEY_SEC);
        INISECTN s;
        if (KeyAssignments != null)
            s = KeyAssignments;
        else {
            s = Gen;
            KeyAssignments = Ini.GetSectionCreated (KEY_SEC);}
        String[] keys = s.GetKeys();
        for (int k = 0; k < keys.length; k++) {
            // Only keys that parse as non-negative numbers are key ids; a non-numeric key gives -1
            // and is skipped.
            int keyID = CONVERT.StrToNum (keys[k], -1);
            if (keyID >= 0) {
                String cmd = s.GetValue (keys[k]);
                if (cmd != null) {
                    MC.UserEvt.KeyMap.AddToKeyCmdCfg (keyID, cmd);
                    // In the older layout each key is removed from General and rewritten into
                    // KeyAssignments, so the next load reads the new section; General "65=X"
                    // becomes KeyAssignments "65=X".
                    if (s == Gen) {  // move from General if old format
                        Gen.RemoveKey (keys[k]);
                        SetKeyAssignment (keys[k], cmd);}}}}}

    // ___________________________________________________________ RemoveEnv
    public void RemoveEnv (int env) {
        String sec = MakeEnvSecName (env);
        Ini.RemoveSection (sec);}

    // ___________________________________________________________ RemoveOverload
    public void RemoveOverload (int env, CFGID id){
        RemoveOverload (env, id.GetName ());}

    public void RemoveOverload (int env, String name) {
        CFGID id = GetCfgID (EnvDefs, name);
        // Environment items clear their slot here; other names go to the parent's general
        // overloads.
        if (id != null)
            EnvOverloads[env].RemoveOverload (id.GetIndex());
        else super.RemoveOverload (name);}

    public void RestoreEnvOverloads (int env) {
        // Restore only has an effect after a SaveEnvOverloads for the same environment.
        EnvOverloads[env].RestoreOverloads ();}

    public void SaveEnvOverloads (int env) {
        EnvOverloads[env].SaveOverloads ();}

    // _________________________________________________________ SetChangeable
    protected void SetChangeable (GENBOOLID boolID, boolean changeable) {
        GbChanged[boolID.GetIndex()] = changeable;}

    // _________________________________________________________ SetConfigContents
    public void SetConfigContents (String contents) {
        super.SetConfigContents (contents);
        // Must follow the parent call, which builds the new Ini and Gen that key processing reads
        // from.
        ProcessKeyAssignments ();
        // With no general items registered, GbChanged is left as it was.
        if (GenDefs.size() > 0)
            InitChangeable ();
    }

    // ________________________________________________________________ SetEnv
    public void SetEnvBool (int env, ENVBOOLID id, boolean value) {
        // Writing creates the section if needed; a value equal to the default removes the key
        // instead of storing it.
        SetBool (GetEnvSectionCreated (env), id, value);}

    public void SetEnvInt (int env, ENVINTID id, int value) {
        SetInt (GetEnvSectionCreated (env), id, value);}

    public void SetEnvStr (int env, ENVSTRID id, String value) {
        SetStr (GetEnvSectionCreated (env), id, value);}

    // ______________________________________________________ SetKeyAssignment
    public void SetKeyAssignment (String key, String value) {
        // Relies on ProcessKeyAssignments having set KeyAssignments, which happens on each
        // SetConfigContents.
        KeyAssignments.SetValue (key, value);}

    // ____________________________________________________________ SetVariable
    public void SetVariable (int env, CFGID id, String s) {
        // Integer text that fails to parse is stored as 0.
        if (id instanceof ENVSTRID)
            SetEnvStr (env, (ENVSTRID) id, s);
        else if (id instanceof ENVINTID)
            SetEnvInt (env, (ENVINTID) id, CONVERT.StrToInt (s, 0));
        else if (id instanceof ENVBOOLID)
            SetEnvBool (env, (ENVBOOLID) id, CONVERT.StrToBool (s));
        else super.SetVariable (id, s);}

} // ENVCONFIG
