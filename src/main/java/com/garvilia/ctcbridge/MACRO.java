/*
 * Holds one macro: a description, an optional trigger key with modifier flags, and an array of
 * event codes, read from and written to a binary record of little-endian shorts. The stream
 * constructor decodes the key through ReadKeyCode and SetKey(short), maps old key values through
 * the two tables, registers the key in the user event key map and fixes the title with
 * MakeValidTitle. ExecuteAll plays the codes in order through BASUEVT.Execute on the calling
 * thread, pausing at wait codes until NoteReply fires PauseSync, while StopMacro interrupts that
 * thread. WriteOutInBRFormat reverses the read, mapping key codes back to scan codes.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.CONVERT;
import com.garvilia.util.KEY;
import com.garvilia.util.MCLANG;
import com.garvilia.util.THREADSYNC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MACRO
{
static final String MacroExt = ".mac";
static final int DESCRIPTION_LEN = 25;

private String description;
private short[] contents;

/**
 * True for macros built with KeyP set; these are left out of name lists and saved output by
 * MACROSET.
 */
private boolean isKeyProgram;  //Is Key Program
private MCLANG MC;
private BASUEVT UserEvt;
private boolean shift;
private boolean ctrl;
private boolean alt;
private boolean meta;
private boolean scan;
private boolean evnt;
/**
 * Cleared when the stored record begins with the 0x4000 marker word; written back as that marker
 * before the contents.
 */
private boolean appearInRun = true;
/**
 * Low part of the trigger key; after ReadKeyCode a scan key holds 0x10000 plus a table key code,
 * while SetKey(KEY) keeps only the low 16 bits.
 */
private int keyCode;
private KEY keyObj;
/**
 * Counts only real event codes, never the appear-in-run marker, so read and write agree on the
 * length.
 */
private short contentsSize;
private boolean buttonBarItem;
private boolean mouseButtonUse;

/**
 * Created anew by each ExecuteAll call, so NoteReply does nothing before the first run.
 */
private THREADSYNC PauseSync;
private Thread MacThread;

/**
 * Flag bits of the stored key short; SetKey(short) reads them and WriteOutInBRFormat sets them
 * again.
 */
static final short SHIFT_MASK = 512;
static final short ALT_MASK = 1024;
static final short CTRL_MASK = 2048;
static final short SCAN_MASK = 4096;
static final short META_MASK = 8192;
static final short EVENT_MASK = 0x4000;
private static final byte SCAN_OPENBRACE = 26;
private static final byte SCAN_CLOSEBRACE = 27;
private static final byte SCAN_CTRL = 29;
private static final byte SCAN_LEFTSHIFT = 42;
private static final byte SCAN_RIGHTSHIFT = 54;
private static final byte SCAN_PRTSC = 55;
private static final byte SCAN_ALT = 56;
private static final byte SCAN_CAPSLOCK = 58;
private static final byte SCAN_F1 = 59;
private static final byte SCAN_F2 = 60;
private static final byte SCAN_F3 = 61;
private static final byte SCAN_F4 = 62;
private static final byte SCAN_F5 = 63;
private static final byte SCAN_F6 = 64;
private static final byte SCAN_F7 = 65;
private static final byte SCAN_F8 = 66;
private static final byte SCAN_F9 = 67;
private static final byte SCAN_F10 = 68;
private static final byte SCAN_NUMLOCK = 69;
private static final byte SCAN_SCROLLLOCK = 70;
private static final byte SCAN_HOME = 71;
private static final byte SCAN_UP = 72;
private static final byte SCAN_PGUP = 73;
private static final byte SCAN_MINUS = 74;
private static final byte SCAN_LEFT = 75;
private static final byte SCAN_RIGHT = 77;
private static final byte SCAN_PLUS = 78;
private static final byte SCAN_END = 79;
private static final byte SCAN_DOWN = 80;
private static final byte SCAN_PGDN = 81;
private static final byte SCAN_INSERT = 82;
private static final byte SCAN_DELETE = 83;
private static final byte SCAN_F11 = 87;
private static final byte SCAN_F12 = 88;
// scan code -> key code
private static final short [][] mapFromBR32toJBR =
{
{SCAN_OPENBRACE, 91},
{SCAN_CLOSEBRACE, 93},
{SCAN_CTRL, 17},
{SCAN_LEFTSHIFT, 16},
{SCAN_RIGHTSHIFT, 16},
{SCAN_PRTSC, 154},
{SCAN_ALT, 18},
{SCAN_CAPSLOCK, 20},
{SCAN_F1, 112},
{SCAN_F2, 113},
{SCAN_F3, 114},
{SCAN_F4, 115},
{SCAN_F5, 116},
{SCAN_F6, 117},
{SCAN_F7, 118},
{SCAN_F8, 119},
{SCAN_F9, 120},
{SCAN_F10, 121},
{SCAN_NUMLOCK, 144},
{SCAN_SCROLLLOCK, 145},
{SCAN_HOME, 36},
{SCAN_UP, 38},
{SCAN_PGUP, 33},
{SCAN_MINUS, 45},
{SCAN_LEFT, 37},
{SCAN_RIGHT, 39},
{SCAN_PLUS, 43},
{SCAN_END, 35},
{SCAN_DOWN, 40},
{SCAN_PGDN, 34},
{SCAN_INSERT, 155},
{SCAN_DELETE, 127},
{SCAN_F11, 122},
{SCAN_F12, 123},
};

/**
 * Unused in the code shown here.
 */
static final short ofst = 744;
// scan code -> older key code values above 255
private static final short [][] JDK10Map =
{
{SCAN_F1, 264},
{SCAN_F2, 265},
{SCAN_F3, 266},
{SCAN_F4, 267},
{SCAN_F5, 268},
{SCAN_F6, 269},
{SCAN_F7, 270},
{SCAN_F8, 271},
{SCAN_F9, 272},
{SCAN_F10, 273},
{SCAN_HOME, 256},
{SCAN_UP, 260},
{SCAN_PGUP, 258},
{SCAN_LEFT, 262},
{SCAN_RIGHT, 263},
{SCAN_END, 257},
{SCAN_DOWN, 261},
{SCAN_PGDN, 259},
{SCAN_F11, 274},
{SCAN_F12, 275},
};

public static final int SUCCESS = 0;
public static final int NO_MSG = 1;
public static final int ABORTED = 2;

/**
 * Copies every persistent field by reference, so contents and keyObj are shared with the source;
 * PauseSync and MacThread are not copied, so the copy starts with no run state.
 */
public MACRO( MACRO m)
{
shift       =   m.shift;
ctrl        =   m.ctrl;
alt         =   m.alt;
meta        =   m.meta;
scan        =   m.scan;
evnt        =   m.evnt;
appearInRun =   m.appearInRun;
keyCode     =   m.keyCode;
keyObj      =   m.keyObj;
contentsSize=   m.contentsSize;
buttonBarItem= m.buttonBarItem;
mouseButtonUse= m.mouseButtonUse;
contents    =   m.contents;
description =   m.description;
isKeyProgram =  m.isKeyProgram;
MC          =   m.MC;
UserEvt     =   m.UserEvt;
}

public MACRO(MCLANG M, BASUEVT U)
{
this((short)0,"",new short[0],false,M,U);
}

/**
 * Record layout: key short, contents count short, name length byte, 25 name bytes, button bar
 * byte, mouse button byte, then the event words. On an IOException the fields read so far stay set
 * and the rest keep their defaults.
 */
public MACRO(InputStream input, MCLANG M, BASUEVT U )
{
MC=M;
UserEvt=U;
try
{
ReadKeyCode(input); //Read macro key def.
contentsSize=ReadShortLittleEndian(input);
//Read Macro Name length
byte DescriptionLen=(byte)input.read();
if (DescriptionLen>DESCRIPTION_LEN)
	DescriptionLen=DESCRIPTION_LEN;
// All 25 name bytes are always consumed to stay aligned with the record, even when the name is
// shorter.
byte[] name = new byte[25];
if(name.length != input.read(name))
	throw(new IOException());
description=CONVERT.BytesToStr(name,DescriptionLen);

// Tested after ReadKeyCode has converted the key, so only a nonzero decoded key is registered.
if ((keyCode)!=0)
    UserEvt.KeyMap.AddToKeyCmdCfg(keyObj.GetKeyHash(),"macro;" +description);

if(MC.IsTrace())
    MC.Trace("Macro " + description + ": "+GetKeyString());

buttonBarItem = (input.read() != 0);
mouseButtonUse = (input.read() != 0);
isKeyProgram=false;

//Read ASCII BA Events
contents =new short[contentsSize];
for(int i=0;i<contentsSize;i++)
    {
    contents[i]=ReadShortLittleEndian(input);
    if(i==0)
	{
	// A leading 0x4000 is a marker, not an event: it sets appearInRun false and the real first
	// code is read in its place.
	if (contents[i] == 0x4000)
	    {
	    appearInRun = false;
	    contents[i] = ReadShortLittleEndian(input);
	    }
	else 
	    appearInRun = true;
	} 
    }

//Without a stored name, derive the description from the definition
if(DescriptionLen==0)
    description = DefaultTitle(GetDefinition(),UserEvt);
else
    description = MakeValidTitle(description, UserEvt);
//------------------------------------------------------
}
catch(IOException e )
    {
    MC.Trace("MACRO: Error Constructing Macro:", e);
    }
}

public MACRO( short Key, String Name, short[] Definition, boolean KeyP, MCLANG M, BASUEVT U )
{
SetKey(Key);
description = ( (Name.length() <= DESCRIPTION_LEN ) ?
		    Name : Name.substring( 0, DESCRIPTION_LEN ) );
contents=Definition;
contentsSize=(short)contents.length;
buttonBarItem=false;
mouseButtonUse=false;
isKeyProgram=KeyP;
MC=M;
UserEvt=U;
}

/**
 * Builds a title from the first 16 characters of a definition, or the whole text when shorter. For
 * "0123456789[ENTER]" the '[' at position 10 is still open at position 15, so the title is cut to
 * "0123456789".
 */
public static String DefaultTitle( String definition, BASUEVT U)
{
String T = "";

if(definition.length() >= 16)
    {
    // copy the first 16 characters, dropping a trailing unclosed "[..." command group
    char c;
    boolean insideCmd=false;
    int p=-1;

    for(int r=0;r<16;r++)
    	{
    	c=definition.charAt(r);
    	if (( c == ']') && (insideCmd))
    		insideCmd=false;
    	else if (( c == '[') && (!insideCmd))
    			{
    			insideCmd=true;
    			p=r;
    			}
    	T = T + c;
    	}
	if (insideCmd)
		T=T.substring(0,p);
    } 
else
    T=definition;

return MakeValidTitle(T, U);
}

//returns SUCCESS, NO_MSG if a pause timed out, or ABORTED on an exception
public int ExecuteAll( BASENV Env )
{
PauseSync = new THREADSYNC();
Env.SetRunningMacro(this);

BASENV CurEnv = Env;
// The configured timeout is in seconds; the factor 1000 turns it into milliseconds for
// WaitForTrigger.
int TimeOut = CurEnv.MC.GetGenInt(((MCCFG)(CurEnv.MC)).Cfg.macroTimeOut) * 1000;
int retCode = SUCCESS;

try
    {
    // Recorded so StopMacro can interrupt this thread while it waits or runs an event.
    MacThread = Thread.currentThread();
    for(int i=0;i<contents.length;i++)
        {
        if( contents[i]==0x4043 )  // wait for NoteReply() or time out
        	{
            if( PauseSync.WaitForTrigger( TimeOut ) == false )
				{    
                MC.ShowStatus(4283, String.valueOf(CurEnv.MC.GetGenInt(
                	((MCCFG)(CurEnv.MC)).Cfg.macroTimeOut)));
                retCode = NO_MSG;
                break;
				}
        	} 
        else 
            CurEnv= UserEvt.Execute(CurEnv, contents[i]);
        }
    MacThread=null;
    }
catch(Exception e)
    {
    MacThread=null;
    MC.Trace("Macro aborted.", e);
    retCode=ABORTED;
    }

// Reached on success, timeout and exception alike, so the running macro is always cleared.
Env.SetRunningMacro(null);
return retCode;
}

public boolean GetAppearInRun()
{
return appearInRun; 
}

// returns the macro contents expressed as event names
public String GetDefinition()
{
StringBuffer S = new StringBuffer();
String T;
for(int i=0;i<contents.length;i++)
	{
	T = UserEvt.GetEventName( contents[i] );
	S.append(T);
	}
return S.toString();
}

public String GetDescription()
{ 
return description;
}

public KEY GetKey()
{
return keyObj;
}

public String GetKeyString()
{
return (keyObj == null ? MC.GetText(4269) : keyObj.toString());
}

public boolean IsKeyProgram() 
{ 
return isKeyProgram;
}

/**
 * Lookup key form used by MACROSET: trimmed, upper-cased and cut at the first ':' after the start,
 * e.g. " save:F2 " becomes "SAVE". A ':' at position 0 is kept.
 */
public static String MacroName(String S)
{
String T = S.trim().toUpperCase();

//drop everything from the first ':' on
int i = T.indexOf(':');
if (i>0) T = T.substring(0,i);

return T;
}

// returns a title of at most DESCRIPTION_LEN chars without ':' that no existing macro uses
public static String MakeValidTitle( String description, BASUEVT U )
{
String T;
int index, nameLen;

if(description.length() == 0)
    T = "Untitled";
else
    T = ( (description.length() <= DESCRIPTION_LEN ) ? 
	  description : description.substring( 0, DESCRIPTION_LEN ) );

// A leading '*' becomes '_', e.g. "*Go" becomes "_Go".
if( T.charAt(0) == '*' )
    T = '_' + T.substring(1);

// replace occurences of ':' with '.'
index = T.indexOf(':');
// Colons become dots because MacroName cuts at ':' and name lists append ": " plus the key.
while(index >= 0)
    {
    if(index == T.length()-1)
	T = T.substring(0,index) + ".";
    else
	T = T.substring(0,index) + "." + T.substring(index+1);

    index = T.indexOf(':');
    }

//---------------------------------------------------

        // Now go check for duplicates.

        index = 1;
        nameLen = T.length();
        // Leaves room for "#n" inside the 25 characters.
        if(nameLen > DESCRIPTION_LEN-2)
            nameLen = DESCRIPTION_LEN-2;
        // Tries T#1, T#2, and so on until MacroName of the candidate is free, so "Save" clashing
        // with "SAVE" gives "Save#1". At index 10 a 23-character base drops to 22 so "#10" still
        // fits; at 100 and 1000 it drops one more each time.
        while(U.MacroSet.MacroExist(MacroName(T)))
            {
            if( ((index == 10)  && (nameLen > 23)) 
                || ((index == 100) && (nameLen > 22)) 
                || ((index == 1000)    && (nameLen > 21)) )
                    nameLen--;
            T = T.substring(0, nameLen) + '#' + index;
            index++;
            }
return T;
}

public void NoteReply() 
{
if( PauseSync != null )
    PauseSync.Trigger();
}

// Reads Key definition macro from file.
private void ReadKeyCode(InputStream input) throws IOException
{
// SetKey reads the flag bits from the whole short before the mask below removes them.
SetKey(ReadShortLittleEndian(input));
keyCode &= 0x1ff;    // get the lowest 9 bits.
// Moves 128 to 150 up by 128, e.g. 130 becomes 258.
if ( (keyCode>127) & (keyCode<151) ) 
    keyCode+=128;

// correct different JDK keycode values
if(!scan && !evnt && keyCode > 255)
    for(int i = 0; i < JDK10Map.length; i++)
	if(keyCode == JDK10Map[i][1])
	    {
	    // convert to a "scancode"
	    scan = true;
	    keyCode = JDK10Map[i][0];
	    break;
	    }

// correct scancode values used by BR v3.2
if(scan)
    {
    boolean found = false;
    for(int i = 0; i < mapFromBR32toJBR.length; i++)
	if(keyCode == mapFromBR32toJBR[i][0])
	    {
	    // Bit 0x10000 marks a converted scan key; 73 becomes 0x10000 + 33.
	    keyCode = 0x10000 + mapFromBR32toJBR[i][1];
	    found = true;
	    break;
	    }
    if(!found)
         MC.Trace("Error in Reading Macro Key Code");
    }

if(keyCode == 0)
    keyObj = null;
else
    {
    int encode = keyCode;
    // Event keys carry bit 0x10000 in the KEY value, matching how SetKey(KEY) reads evnt back.
    if(evnt)
	encode += 0x10000;
    keyObj = new KEY( encode, shift, ctrl, alt, meta, MC );
    }
}

/**
 * Low byte first: bytes 0x41, 0x0A give 0x0A41.
 */
short ReadShortLittleEndian(InputStream input) throws IOException{
  int b0 = input.read() & 0xff;
  return((short)(((input.read() & 0xff) << 8) | b0));
}

public void SetAppearInRun(boolean Appear)
{
appearInRun = Appear;
}

/**
 * Turns text into event codes: plain characters map to their own char values and a bracketed name
 * becomes UserEvt.GetCode of the name. An unknown name, the text before a second '[' inside an
 * open bracket, and a trailing unclosed bracket all stay as plain characters. For example "ab[X]c"
 * with X unknown gives a, b, [, X, ], c.
 */
public void SetDefinition( String D )
{
int i, j, index;
String T;
boolean insideCmd = false;
short x;
// Each input character yields at most one code, so the input length is an upper bound on the
// output size.
short[] D2 = new short[D.length() + 1];
j=0;
index =0;
for(i=0;i<D.length();i++)
    {
    x=(short)D.charAt(i);
    // we have the beginning of a command
    if( (x == '[') && (!insideCmd) )
    	{
	    insideCmd = true;
	    // keep track of where this sequence began
    	index = i;
    	}
    // if we have the end, grab the command
    else if( (x == ']') && (insideCmd) ) 
		{
		insideCmd = false;
		T = D.substring(index+1,i);
		// get the command and put it in the definition
		x= UserEvt.GetCode(T);
		if(x == -1)
			// Command Not Found: keep the bracketed text as plain characters
			{
            for(int k=index;k<=i;k++)
        		{
        		D2[j] = (short)D.charAt(k);
        		j++;
        		}
			continue;
			}
		D2[j] = x;
		j++;
		}
    // a second '[' inside a command: keep the text so far
    // as plain characters and restart the command here
    else if( (x == '[') && (insideCmd) )
		{
                for(int k=index;k<i;k++)
    		    {
    		    D2[j] = (short)D.charAt(k);
    		    j++;
    		    }
		index = i;
		}
    else if(insideCmd == false)
    	{
		D2[j] = x;
		j++;
    	}
    }
if(insideCmd)
	for(int k=index;k<D.length();k++)
	    {
	    D2[j] = (short)D.charAt(k);
	    j++;
	    }

SetDefinition(D2, j);
}

public void SetDefinition( short[] Cntnts, int size)
{
// Copies the first size codes, so the caller's array is not shared.
contents=new short[size];
System.arraycopy(Cntnts,0,contents,0,size);
contentsSize=(short)size;
}

public void SetDescription( String Desc ) 
{
description = ( ( Desc.length() <= DESCRIPTION_LEN ) ? 
		Desc : Desc.substring(0, DESCRIPTION_LEN) );
}

public void SetKey( KEY Key ) 
{ 
if(Key == null)
    {
    shift = false;
    ctrl = false;
    alt = false;
    meta = false;
    scan = false;
    evnt = false;
    keyObj = null;
    keyCode = 0;
    }
else
    {
    int code = Key.GetKeyHash();
    shift = Key.isShift();
    ctrl = Key.isCtrl();
    alt = Key.isAlt();
    meta = Key.isMeta();
    scan = false;
    // Bit 0x10000 of the key hash marks an event key; only the low 16 bits remain in keyCode.
    evnt = ( (code & 0x10000) != 0 );
    keyObj = Key;
    keyCode = (code & 0xffff);
    }
}

public void SetKey( short Key )
{ 
// Here keyCode keeps the flag bits, so the range check below sees the raw value; 0x0A41, for
// instance, sets shift and ctrl.
keyCode = Key; 
shift = ( keyCode & SHIFT_MASK ) != 0;
ctrl = ( keyCode & CTRL_MASK ) != 0;
alt = ( keyCode & ALT_MASK ) != 0;
meta = ( keyCode & META_MASK ) != 0;
scan = ( keyCode & SCAN_MASK ) != 0;
evnt = ( keyCode & EVENT_MASK ) != 0;

if( !evnt && keyCode >= 1000 && keyCode <= 1019 )
    scan = true;
}

public void StopMacro()
{
MC.TraceCall("MACRO.StopMacro()");
if(MacThread != null)
    MacThread.interrupt();
}

public void WriteOutInBRFormat( OutputStream output )
{
// The cast drops bit 0x10000, so a converted scan key like 0x10000 + 33 compares as 33 and maps
// back to scan code 73.
short code = (short)keyCode;
short signature;

if(scan)
    for(int i = 0; i < mapFromBR32toJBR.length; i++)
	if(code == mapFromBR32toJBR[i][1])
	    {
	    code = mapFromBR32toJBR[i][0];
	    break;
	    }

signature = (short) ( code | 
	      (shift ? SHIFT_MASK : 0) |
	      (ctrl ? CTRL_MASK : 0) |  
	      (scan ? SCAN_MASK : 0) |
	      (alt ? ALT_MASK : 0) |  
	      (meta ? META_MASK : 0) |
	      (evnt ? EVENT_MASK : 0) );

try {
WriteShortLittleEndian(output, signature);
WriteShortLittleEndian(output, contentsSize);
// The length byte is followed by exactly 25 characters, padded with '\0', each written as its low
// 8 bits.
output.write((byte) description.length());
char c;
for(int i=0;i<DESCRIPTION_LEN;i++)
	{
	c = '\0';
	if(i < description.length())
		c = description.charAt(i);
	output.write(c);
	}
output.write(buttonBarItem ? 1:0);
output.write(mouseButtonUse ? 1:0);
// The marker goes before the contents and is not counted in contentsSize, matching the read in the
// stream constructor.
if(!appearInRun)
    WriteShortLittleEndian(output, (short) EVENT_MASK);  
for(int i=0;i<contentsSize;i++)
	WriteShortLittleEndian(output, contents[i]);
}
catch(IOException e )
    {
    MC.Trace("MACRO Write", e);
    }
}

private void WriteShortLittleEndian(OutputStream output, short s) 
	throws IOException{
  int b0 = s & 0xff, b1 = (s >> 8) & 0xff;
  output.write(b0);
  output.write(b1);
}

public String toString() 
{
return description;
}

}
