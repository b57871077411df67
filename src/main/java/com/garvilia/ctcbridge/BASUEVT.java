/*
 * Keeps a table of user-command metadata, routes key presses, records macros and holds commands
 * while the keyboard is locked. The command table is indexed by code minus EVENT_OFFSET, and
 * CreateEventNames must allocate it before Associate fills it and before the lookup methods read
 * it. A key press goes to registered listeners first, then to the command the key map assigns to
 * it. While recording is on, commands that pass ExecuteOK are appended to a growable buffer, and
 * StopRecording turns that buffer into a MACRO. Commands queued while the keyboard is locked are
 * replayed in order, and observers are told when macro assignments change.
 */
package com.garvilia.ctcbridge;

import com.garvilia.tk.UserEvent;
import com.garvilia.tk.UserListener;
import com.garvilia.util.BASListeners;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.KEY;
import com.garvilia.util.MCLANG;
import com.garvilia.util.MCTRACE;
import com.garvilia.util.TRACE;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Vector;

// user-defined commands, dispatcher and command targets
public abstract class BASUEVT extends Observable {
    /**
     * Handles URL display and config-modified notices; it is not used for tracing.
     */
    private CTCMCI          MCObj;
    /**
     * Built first in the constructor and handed to every helper; the key map is also reached
     * through MC.UserEvt.
     */
    protected MCEVENT       MC;                     // MC object - for trace

    private boolean         userIsRecording = false;        // "recording" flag
    /**
     * Next free slot in commandsBuffer as well as the count of recorded commands.
     */
    private int         nCommands = 0;                    // number of recorded commands
    /**
     * Capacity of commandsBuffer; after StopRecording it equals the trimmed length.
     */
    private int         maxCommands = STARTING_BUFF;          // number of commands allocated
    private short[]     commandsBuffer = new short[STARTING_BUFF];   // buffer that keeps commands during "record" operation


    /**
     * A slot is null for each code that was never passed to Associate.
     */
    private EVENTINF []      eventInfo;
    /**
     * Highest valid command code; for example, count 256 gives 0x4000 + 255 = 0x40FF.
     */
    public    int               lastEvent;
    /**
     * One flag per category 0..9, set by Associate when it is given a category of 0 or more.
     */
    public    boolean[]         CMDCAT_exists;

    // Sets of terminal states for which each command is allowed at input
    public  INTSET     OKifEnvLocked;              // allowed if environment locked
    /**
     * Built from the constructor's second state array; the one above comes from the first.
     */
    public  INTSET     OKifKbdLocked;              // allowed if KBD_LOCKED
    public  MACROSET   MacroSet;             // list and "Program Keys" macro definitions;
    public  SCRIPTAB   ScriptTable;          // script names and handlers
    public  KEYMAP     KeyMap;               // map of keys to commands

    // categories
    protected static final int CMDCAT_File    = 0;
    protected static final int CMDCAT_Edit    = 1;
    protected static final int CMDCAT_Cursor  = 2;
    protected static final int CMDCAT_Special = 3;
    protected static final int CMDCAT_Screen  = 4;
    protected static final int CMDCAT_Config  = 5;
    protected static final int CMDCAT_Macro   = 6;
    protected static final int CMDCAT_Help    = 7;
    protected static final int CMDCAT_Env     = 8;
    protected static final int CMDCAT_Keys    = 9;
    /**
     * Used as the length of CMDCAT_exists, so valid category indexes run from 0 to 9.
     */
    protected static final int CMDCAT_All     = 10;

    // User Events
    public static final int    EVENT_OFFSET        = 0x4000;
    public static final short  NOFUNCTION          = EVENT_OFFSET + 0x0000;

    public static final short  TRANSMIT            = EVENT_OFFSET + 0x0005;
    public static final short  CLEARCP             = EVENT_OFFSET + 0x00d5;
    public static final short  NEXTENV             = EVENT_OFFSET + 0x000f;
    public static final short  PREVENV             = EVENT_OFFSET + 0x0010;

    public static final short  CUT                 = EVENT_OFFSET + 0x002f;
    public static final short  COPY                = EVENT_OFFSET + 0x0030;
    public static final short  PASTE               = EVENT_OFFSET + 0x0032;
    public static final short  RUNMAC              = EVENT_OFFSET + 0x0062;

    public static final short  STARTMACRECORD      = EVENT_OFFSET + 0x0064;
    public static final short  STOPMACRECORD       = EVENT_OFFSET + 0x0065;

    public static final short  INFOABOUT           = EVENT_OFFSET + 0x0059;
    public static final short  CFGBTN_CODE         = EVENT_OFFSET + 0x0069;
    public static final short  CFGSAS_CODE         = EVENT_OFFSET + 0x005d;
    public static final short  SAVECONFIG          = EVENT_OFFSET + 0x0057;
    public static final short  OPENCONFIG          = EVENT_OFFSET + 0x0058;
    public static final short  NEWWIN              = EVENT_OFFSET + 0x0049;

    public static final short  SCRIPTRN_CODE       = EVENT_OFFSET + 0x004a;
    public static final short  STOPSCRIPT          = EVENT_OFFSET + 0x004d;
    public static final short  USEREXIT            = EVENT_OFFSET + 0x004e;
    public static final short  RECONNECT           = EVENT_OFFSET + 0x0050;

    public static final short  PAUSE               = EVENT_OFFSET + 0x0043;
    public static final short  STOPMAC             = EVENT_OFFSET + 0x004c;
    public static final short  MANAGE_MACROS       = EVENT_OFFSET + 0x0001;

    public static final short  OPENWEB             = EVENT_OFFSET + 0x00a2;
    public static final short  NEWCONFIG           = EVENT_OFFSET + 0x0068;

    public static final short  CLOSEWIN            = EVENT_OFFSET + 0x004f;

    /**
     * OPEN01..OPEN20 take consecutive codes 0xd6..0xe9 and CLOSE01..CLOSE20 continue at
     * 0xea..0xfd, so OPENn equals OPEN01 + n - 1; for example, OPEN05 = 0x4000 + 0xda.
     */
    public static final short  OPEN01              = EVENT_OFFSET + 0x00d6;
    public static final short  OPEN02              = EVENT_OFFSET + 0x00d7;
    public static final short  OPEN03              = EVENT_OFFSET + 0x00d8;
    public static final short  OPEN04              = EVENT_OFFSET + 0x00d9;
    public static final short  OPEN05              = EVENT_OFFSET + 0x00da;
    public static final short  OPEN06              = EVENT_OFFSET + 0x00db;
    public static final short  OPEN07              = EVENT_OFFSET + 0x00dc;
    public static final short  OPEN08              = EVENT_OFFSET + 0x00dd;
    public static final short  OPEN09              = EVENT_OFFSET + 0x00de;
    public static final short  OPEN10              = EVENT_OFFSET + 0x00df;
    public static final short  OPEN11              = EVENT_OFFSET + 0x00e0;
    public static final short  OPEN12              = EVENT_OFFSET + 0x00e1;
    public static final short  OPEN13              = EVENT_OFFSET + 0x00e2;
    public static final short  OPEN14              = EVENT_OFFSET + 0x00e3;
    public static final short  OPEN15              = EVENT_OFFSET + 0x00e4;
    public static final short  OPEN16              = EVENT_OFFSET + 0x00e5;
    public static final short  OPEN17              = EVENT_OFFSET + 0x00e6;
    public static final short  OPEN18              = EVENT_OFFSET + 0x00e7;
    public static final short  OPEN19              = EVENT_OFFSET + 0x00e8;
    public static final short  OPEN20              = EVENT_OFFSET + 0x00e9;

    public static final short  CLOSE01              = EVENT_OFFSET + 0x00ea;
    public static final short  CLOSE02              = EVENT_OFFSET + 0x00eb;
    public static final short  CLOSE03              = EVENT_OFFSET + 0x00ec;
    public static final short  CLOSE04              = EVENT_OFFSET + 0x00ed;
    public static final short  CLOSE05              = EVENT_OFFSET + 0x00ee;
    public static final short  CLOSE06              = EVENT_OFFSET + 0x00ef;
    public static final short  CLOSE07              = EVENT_OFFSET + 0x00f0;
    public static final short  CLOSE08              = EVENT_OFFSET + 0x00f1;
    public static final short  CLOSE09              = EVENT_OFFSET + 0x00f2;
    public static final short  CLOSE10              = EVENT_OFFSET + 0x00f3;
    public static final short  CLOSE11              = EVENT_OFFSET + 0x00f4;
    public static final short  CLOSE12              = EVENT_OFFSET + 0x00f5;
    public static final short  CLOSE13              = EVENT_OFFSET + 0x00f6;
    public static final short  CLOSE14              = EVENT_OFFSET + 0x00f7;
    public static final short  CLOSE15              = EVENT_OFFSET + 0x00f8;
    public static final short  CLOSE16              = EVENT_OFFSET + 0x00f9;
    public static final short  CLOSE17              = EVENT_OFFSET + 0x00fa;
    public static final short  CLOSE18              = EVENT_OFFSET + 0x00fb;
    public static final short  CLOSE19              = EVENT_OFFSET + 0x00fc;
    public static final short  CLOSE20              = EVENT_OFFSET + 0x00fd;


    public static final short  INFOOPT             = EVENT_OFFSET + 0x0047;

    /**
     * MC is created before the other helpers because each of them takes it; state1 sets the
     * commands allowed while the environment is locked, and state2 sets those allowed while the
     * keyboard is locked.
     */
    public BASUEVT(MCLANG MCl, TKCREATOR UIDepend, CTCMCI MObj,  short[]state1,  short [] state2)

    {
        MC = new MCEVENT(this, MCl);
        MCObj = MObj;
        MacroSet = new MACROSET(this, MCl);
        ScriptTable = new SCRIPTAB(10, UIDepend, MC);
        KeyMap = new KEYMAP(MC);

        OKifEnvLocked = new INTSET(state1);

        OKifKbdLocked = new INTSET(state2);

        UserListeners = new UserListeners(MC);
        QueuedEvents  = new Vector();
    }

    public void InitMacros(String hex)
    {
        try {
            // The hex text becomes bytes, and FILTERIN wraps them before each MACRO constructor
            // reads one record from the stream.
            ByteArrayInputStream bytes = new ByteArrayInputStream(CONVERT.StrToBytes(hex));
            InputStream in = new FILTERIN(bytes);
            // each macro record is read while more than a header's worth of data remains
            while (in.available() > 32) {
                MACRO macro = new MACRO(in, MC, this);
                MacroSet.AddMacro(macro);
            }
            in.close();
        } catch (IOException e) {
            MC.Trace("Read Macro", e);
        }
    }

    public BASENV Execute(BASENV env, short code)
    {
        USERCMD cmd;

        // Codes below 256 are built as key commands; others are built with -1 and the code. The
        // returned environment may differ from env.
        if (code < 256)
            cmd = new KEYUCMD(code, MC);
        else
            cmd = new KEYUCMD(-1, code, MC);
        return cmd.Execute(env, env.enr);
    }

    public boolean ExecuteOK(BASENV env, USERCMD cmd)
    {
        // A disabled command is refused before it can be recorded, so macros hold only commands
        // that were allowed to run.
        if (env.IsCmdDisabled(cmd)) {
            MC.Trace("Attempt to execute a disabled command : "+cmd.toString());
            return false;
        }
        if (userIsRecording)
            Append((short)cmd.GetTargetCode());
        return true;
    }

    public void RecordPauseInMacro()
    {
        // A pause is written only while recording, unlike AppendExit.
        if (userIsRecording)
            Append(PAUSE);
    }

    /**
     * The base version only traces the code and returns env unchanged.
     */
    public BASENV DispatchUserEvt(BASENV env, short code)
    {
        MC.Trace("Unknown USEREVT code: "+BASUTIL.ToHex(code));
        return env;
    }

    public void DispatchUserEvt(BASENV env, short code, String text)
    {
        // Only RUNMAC is handled here, and its text is the name of the macro to run; any other
        // code is traced and error 1055 is shown.
        switch (code) {
            case RUNMAC:
                MacroSet.RunMacro(text, env);
                break;
            default:
                MC.Trace("Error in USEREVT Execute: code "+code+" "+text);
                MC.ShowError(1055);
                break;
        }
    }

    public boolean EventExists(int code)
    {
        // For a code to count, it must lie in EVENT_OFFSET..lastEvent and its slot must be filled;
        // for example, 0x4005 checks slot 5.
        if (code>=EVENT_OFFSET && code<=lastEvent)
            return eventInfo[code-EVENT_OFFSET]!=null;
        return false;
    }

    public int GetEventCategory(int code)
    {
        // This and the two getters below return -1 for unknown codes. Codes associated without a
        // category or messages also give -1.
        if (EventExists(code))
            return eventInfo[code-EVENT_OFFSET].category;
        return -1;
    }

    public int GetEventDescMsg(int code)
    {
        if (EventExists(code))
            return eventInfo[code-EVENT_OFFSET].descMsg;
        return -1;
    }

    public int GetEventShortMsg(int code)
    {
        if (EventExists(code))
            return eventInfo[code-EVENT_OFFSET].shortMsg;
        return -1;
    }

    public String GetRawName(int code)
    {
        // Codes below EVENT_OFFSET are shown in parentheses, so 65 gives "(65)"; a known command
        // gives its bare name and anything else gives "?".
        if (code<EVENT_OFFSET)
            return "("+code+")";
        if (EventExists(code))
            return eventInfo[code-EVENT_OFFSET].commandCode;
        return "?";
    }

    public String GetEventName(int code)
    {
        // Codes below 128 are shown as the character itself, so 65 gives "A". Known commands are
        // shown in brackets, and the remaining codes give null.
        if (code<128)
            return String.valueOf((char)code);
        if (EventExists(code))
            return "["+eventInfo[code-EVENT_OFFSET].commandCode+"]";
        return null;
    }

    short GetCode(String name)
    {
        // A linear, case-insensitive search where the first match wins; a match at slot 5 returns
        // 0x4005, and no match returns -1.
        for (short i=0; i<eventInfo.length; i++) {
            if (eventInfo[i]!=null && eventInfo[i].commandCode.equalsIgnoreCase(name))
                return (short)(EVENT_OFFSET+i);
        }
        MC.Trace("Illegal event code: "+name);
        return -1;
    }

    protected void CreateEventNames(int count)
    {
        // Calling this again discards every earlier association.
        eventInfo = new EVENTINF[count];   // alloc table
        lastEvent = count + EVENT_OFFSET - 1; // adjust for code offset and cmd index origin after alloc

        // indicate which categories exist
        CMDCAT_exists    = new boolean[CMDCAT_All];
        for (int i=0;i<CMDCAT_All;i++) CMDCAT_exists[i]   = false;
    }

    protected void Associate(int code, String nick)
    {
        // With -1 as the category, no category flag is set; with -1 message keys, the message
        // getters cannot tell this command from an unknown one.
        Associate(code, nick, -1, -1, -1);
    }
    // Associate command#, descKey, and category
    protected void Associate(int code, String nick, int category, int intDescKey, int intShortDescKey)
    {
        int index;

        // There is no range check, so a code outside EVENT_OFFSET..lastEvent throws
        // ArrayIndexOutOfBoundsException.
        index = code-EVENT_OFFSET;
        eventInfo[index] = new EVENTINF(nick, category, intDescKey, intShortDescKey);
        if (category >= 0)
            CMDCAT_exists[category] = true;
    }

    protected void RepaintScreen(BASENV env)
    {
        // Painting is enabled again before the whole current page is redrawn.
        env.UndPaintOn();
        env.EnablePaint(true);
        env.GetCurPage().RedrawEntirePage();
    }


    public void SetTraceObj (TRACE traceObj)
    {
        MC.SetTraceObj(traceObj);
    }

    public void SetHelpObj (HELPHAND helpObj)
    {
        MC.SetHelpHandler(helpObj);
    }

    public void ShowURL(int type, String url, String win_name, boolean reuse)
    {
        MCObj.ShowURL (type, url, win_name, reuse);
    }

    /**
     * The base clipboard keeps nothing, and IsClipBoardEmpty below always reports true.
     */
    public void ClearClipBoard()
    {
    }

    public boolean IsClipBoardEmpty()
    {
        return true;
    }

    public void HandleKey(BASENV env, KEY key)
    {
        BASPAGE page = env.GetCurPage();
        // Listeners get the key together with the current cursor row and column.
        UserEvent e = new UserEvent(this, key, page.GetCursorRow(), page.GetCursorColumn());
        FireKeyEvent(e);
        // A listener that consumes the event stops the key-map command from running.
        if (e.IsConsumed())
            return;
        MC.UserEvt.KeyMap.GetKeyCmd(key).Execute(env, env.enr);
    }

    public void AppendExit()
    {
        // Writes USEREXIT whether or not recording is on.
        Append(USEREXIT);
    }

    public void RemoveLastCommand()
    {
        // Takes back the last appended command, for example one that failed after ExecuteOK
        // recorded it.
        if (userIsRecording)
            nCommands--;
    }

    private int Append(short code)
    {
        // Capacity doubles when full, for example from 100 to 200. Math.max restores 100 when a
        // trimmed buffer left maxCommands at 0.
        if (nCommands >= maxCommands) {
            short[] tmp;
            maxCommands = Math.max(maxCommands * 2, STARTING_BUFF);
            tmp = new short[maxCommands];
            // Copies the old capacity, which at this point equals nCommands.
            System.arraycopy(commandsBuffer, 0, tmp, 0, commandsBuffer.length);
            commandsBuffer = tmp;
        }
        commandsBuffer[nCommands++] = code;
        return nCommands;
    }


    //
    //
    //========== Buffered keys processing routines
    //
    //

    public synchronized boolean  IsQueuedEvents()
    {
        // Every method that touches QueuedEvents locks this object, except ExecuteQueuedEvents,
        // which reaches the queue only through locked calls.
        return QueuedEvents.size()>0;
    }

    public synchronized void QueueEvent(USERCMD cmd)
    {
        // New commands go to the tail, so replay keeps arrival order.
        QueuedEvents.addElement(cmd);
    }

    /**
     * True when the command waits in the queue again behind its place at the head.
     */
    public synchronized boolean IsQueuedAgain(USERCMD cmd)
    {
        // Vector.lastIndexOf uses equals; for example, [a,b,a] gives 2 for a, which is true, while
        // [a] gives 0 and an absent command gives -1, both false.
        return QueuedEvents.lastIndexOf(cmd) > 0;
    }

    public synchronized boolean QueueEventIfNotEmpty(USERCMD cmd)
    {
        // Runs under the same lock as the nested calls, so the check and the add are atomic. Once
        // anything is queued, later commands line up behind it instead of overtaking it.
        if (IsQueuedEvents()) {
            QueueEvent(cmd);
            return true;
        }
        return false;
    }

    public synchronized boolean QueueEventIfKbdLocked(USERCMD cmd, BASENV env)
    {
        // A locked keyboard sends the command to the queue instead of running it now.
        if (env.IsKbdLocked()) {
            QueueEvent(cmd);
            return true;
        }
        else return false;
    }

    public void ExecuteQueuedEvents(BASENV env)
    {
        if (!IsQueuedEvents()) return;

        MC.Trace("  Execute buffered keys.");
        boolean more = true;
        // Replay stops as soon as a command locks the keyboard again, and the rest stay queued for
        // a later call.
        while (more && !env.IsKbdLocked()) {
            // The head is run before it is removed, so it is still at index 0 while it executes.
            // The environment it returns is used for the next command.
            env = ((USERCMD)QueuedEvents.elementAt(0)).Execute(env, env.enr);
            more = RemoveQueueEvent();
        }
    }

    private synchronized boolean RemoveQueueEvent()
    {
        // Always removes the head, which is the command that just ran.
        QueuedEvents.removeElementAt(0);
        return IsQueuedEvents();
    }

    //
    //
    //========== User Events: Key, Double/Right click listener management
    //
    //

    private UserListeners UserListeners;
    /**
     * Listener storage and dispatch are handled by BASListeners.
     */
    public void addUserListener(UserListener l) {UserListeners.add(l);}
    public void removeUserListener(UserListener l) {UserListeners.remove(l);}

    /*---------------------------------------------------------------------------*/
    /*      fireKeyEvent                                                        */
    /*---------------------------------------------------------------------------*/
    public void FireKeyEvent(UserEvent e) {UserListeners.fire(e.GetEventType(), e);}

    /**
     * Maps event type 1 to KeyEvent, 2 to DoubleClick and 3 to RightClick; any other type is
     * traced as a program error.
     */
    private class UserListeners extends BASListeners {
        public UserListeners(MCTRACE mc) {super(mc);}
        protected void fireEvent(int type, Object listener, Object event) {
            UserListener listen = (UserListener) listener;
            UserEvent e = (UserEvent) event;
            switch (type) {
                case 1: listen.KeyEvent(e); break;
                case 2: listen.DoubleClick(e); break;
                case 3: listen.RightClick(e); break;
                default: TraceProgError("Invalid UserListener event.", null);
            }
        }
    }

    //
    //
    //========== BASIC Keys Macro Recording management routines
    //
    //

    public boolean IsUserRecording()
    {
        return userIsRecording;
    }

    public void StartRecording()
    {
        // Resetting the buffer throws away anything left from an earlier recording.
        userIsRecording = true;
        ResetBuffer();
    }

    public MACRO StopRecording()
    {
        short[] tmp;

        // Recording stops first, so the null returns below also leave it off.
        userIsRecording = false;
        if (nCommands <= 0)
            return null;
        // drop a trailing stop-recording command
        if (commandsBuffer[nCommands-1] == STOPMACRECORD)
            nCommands--;
        if (nCommands <= 0)
            return null;
        // drop a trailing INFOOPT command
        if (commandsBuffer[nCommands-1] == INFOOPT)
            nCommands--;
        tmp = commandsBuffer;
        // Trims storage to the exact length; the returned macro gets the same array that
        // commandsBuffer now refers to, until ResetBuffer replaces it.
        commandsBuffer = new short[nCommands];
        maxCommands = nCommands;
        System.arraycopy(tmp, 0, commandsBuffer, 0, nCommands);
        return new MACRO((short)0, "", commandsBuffer, false, MC, this);
    }

    protected void ResetBuffer()
    {
        // Capacity returns to STARTING_BUFF with a fresh array; the old array is not reused.
        nCommands = 0;
        maxCommands = STARTING_BUFF;
        commandsBuffer = new short[maxCommands];
    }

    //
    //
    //========== BASIC Keys Macro  Assignment and Init routines
    //
    //
    public void SetKey(int keyCode, boolean shiftKey, boolean ctrlKey, boolean altKey, boolean metaKey, char ch)
    {
        KEY key;

        // A character mapping is stored as text, "key;" followed by the decimal character code, so
        // 'a' becomes "key;97".
        key = new KEY(keyCode, shiftKey, ctrlKey, altKey, metaKey, MC);
        MC.UserEvt.KeyMap.AddToKeyCmdDef(key.GetKeyHash(), "key;"+((int)ch));
    }

    public void SetKey(int keyCode, boolean shiftKey, boolean ctrlKey, boolean altKey, boolean metaKey, short code)
    {
        KEY key;

        key = new KEY(keyCode, shiftKey, ctrlKey, altKey, metaKey, MC);
        // A command mapping stores the command code directly.
        MC.UserEvt.KeyMap.AddToKeyCmdDef(key.GetKeyHash(), code);
    }

    public void SetKeyEvent(int aWtKeyCode, boolean shiftKey, boolean ctrlKey, boolean altKey, boolean metaKey, char ch)
    {
        // Adding 65536 keeps these key codes apart from the small codes that SetKeyCtrl produces.
        SetKey(aWtKeyCode + 65536, shiftKey, ctrlKey, altKey, metaKey, ch);
    }

    public void SetKeyEvent(int aWtKeyCode, boolean shiftKey, boolean ctrlKey, boolean altKey, boolean metaKey, short code)
    {
        SetKey(aWtKeyCode + 65536, shiftKey, ctrlKey, altKey, metaKey, code);
    }

    public void SetKeyCtrl(char keyName, char ch)
    {
        int keyCode;
        boolean shiftKey;

        // 'A' gives 1 with Shift, while 'a' gives 33, which drops to 1 without Shift; uppercase
        // letters thus mean Ctrl+Shift and lowercase mean Ctrl alone.
        keyCode = (int)keyName-(int)'A'+1;
        shiftKey = true;
        if (keyCode>32) {
            keyCode -= 32;
            shiftKey = false;
        }
        SetKey(keyCode, shiftKey, true, false, false, ch);
    }

    public void SetKeyCtrl(char keyName, short code)
    {
        int keyCode;
        boolean shiftKey;

        // The same letter arithmetic as the character version above.
        keyCode = (int)keyName-(int)'A'+1;
        shiftKey = true;
        if (keyCode>32) {
            keyCode -= 32;
            shiftKey = false;
        }
        SetKey(keyCode, shiftKey, true, false, false, code);
    }

    public MACRO GetMacro(KEY key)
    {
        USERCMD cmd;
        MACRO   macro;

        cmd = MC.UserEvt.KeyMap.GetKeyCmd(key);
        macro = null;
        // Only a command of type 1 is looked up as a macro name; any other command, or none, gives
        // null.
        if ((cmd!=null) && cmd.GetCommandType()==1)
        {
            macro = MacroSet.GetMacro(cmd.GetTarget());
        }
        return macro;
    }

    public void UnassignKey(KEY key)
    {
        MACRO macro;
        USERCMD cmd;

        // The mapping is removed from the key map before the macro side is updated.
        cmd = MC.UserEvt.KeyMap.RemoveKeyCmdCfg(key);

        if (cmd==null)
            return;

        if (cmd.GetCommandType()==1)
        {
            macro = MacroSet.GetMacro(cmd.GetTarget());
            if (macro!=null)
            {
                macro.SetKey(null);
                // A key-program macro is deleted outright, and the method returns without
                // refreshing the menu or marking the config modified.
                if (macro.IsKeyProgram())
                {
                    MacroSet.RemoveMacro(cmd.GetTarget());
                    return;
                }
            }
        }
        UpdateMacroMenu();
        // Type 0 is passed as the change type.
        MCObj.ConfigModified(0);
    }

    // extracts the key info from the macro itself
    public void UnassignKey(MACRO macro)

    {
        KEY key;

        key = macro.GetKey();
        // A macro without a key is left alone.
        if (key != null) UnassignKey(key);

    }

    public void DeleteMacro (int type, String name)
    {
        MacroSet.RemoveMacro(name);
        // Observers are notified before the config is marked modified with the caller's type.
        UpdateMacroMenu();
        MCObj.ConfigModified(type);
    }

    public void DeleteMacro (int type, KEY key)
    {
        // The key must map to a macro; otherwise GetMacro returns null and this throws
        // NullPointerException.
        DeleteMacro(type, GetMacro(key).GetDescription());
    }

    public void UpdateMacroMenu()
    {
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the flag afterwards.
        setChanged();
        notifyObservers();
    }

    /**
     * A FIFO of USERCMD objects, read and written only under this object's lock.
     */
    private Vector QueuedEvents;         // holds sequence of buffered keys
    /**
     * The first capacity of the record buffer, and the minimum that Append grows to.
     */
    private static final int STARTING_BUFF = 100;
}
