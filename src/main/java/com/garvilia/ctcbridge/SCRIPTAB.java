/*
 * Caches filtered script text by file name in a fixed-size table, and evicts the entry with the
 * smallest use stamp when the table is full. LoadScript is the entry point: on a hit it stamps the
 * entry through GetScript, and on a miss it reads the file through the simulator set by SetSim,
 * filters it, caches it with AddScript and builds the script object. nextLRU is a shared counter
 * that goes up on each add or lookup, so a larger stamp means more recent use.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.CONVERT;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public  class SCRIPTAB
{
// Manages execution of Script files in an LRU (least recently used) table.

  private int LRUlimit=10;
  private TKCREATOR Create;
  private MCEVENT MC;
  private MBSIM Sim=null;
  private LRUSCRPT[] LRUtable;
  private int nextLRU=1; // Sequence of least recently used

public SCRIPTAB(int size, TKCREATOR create, MCEVENT mc)
{
  LRUlimit=size;
  Create=create;
  MC=mc;

  LRUtable=new LRUSCRPT[LRUlimit];
  for (int i=0; i<LRUlimit; i++)
    LRUtable[i]=new LRUSCRPT();
}

public void AddScript(String fname, String script)
{
  // An empty slot is taken at once; otherwise the slot with the lowest stamp wins, for example
  // stamps 3, 7 and 5 pick slot 0. Names already in the table are not checked here.
  int oldest=nextLRU,j=0;
  for (int i=0; i<LRUlimit; i++)  // Make room for entry.
  {
    if (LRUtable[i].IsEmpty())
    {
      oldest=0;
      j=i;
      break;
    }
    else
    {
      int next=LRUtable[i].GetLRU();
      if (next<oldest)
      {
        oldest=next;
        j=i;
      }
    }
  }
  LRUtable[j].SetEntry(fname,script,nextLRU);
  if (MC.IsTrace())
    MC.Trace(new StringBuffer("Script file ").append(fname).append(" added to "
             + "LRU table[").append(j).append("] @ ").append(nextLRU).toString());
  nextLRU++;
}

public int FindScript(String fname)
{
  for (int i=0; i<LRUlimit; i++)
  {
    if (LRUtable[i].IsEntry(fname))
      return(i);
    else
      continue;
  }

  // -1 signals a miss to LoadScript.
  return(-1);
}

public String GetScript(int index)
{
  if (MC.IsTrace())
    MC.Trace(new StringBuffer("Script file ").append(LRUtable[index].GetName())
             .append(" in LRU table[").append(index).append("] " + "@ ")
             .append(nextLRU).toString());
  // Refreshing the stamp keeps a recently read script from being evicted next.
  LRUtable[index].SetLRU(nextLRU);
  nextLRU++;

  return(LRUtable[index].GetScript());
}

protected BASCRIPT LoadScript(String fname, BASENV basEnv)
  throws FileNotFoundException
{
  int index=FindScript(fname);
  if (index>=0)
  // In script table already.
    return(Create.SCRIPT(basEnv,basEnv.enr,GetScript(index),basEnv.MC));
  else
  {
    String filestring=null;
    if (Sim==null)
      MC.Trace("SCRIPTAB.LoadScript() - Sim not provided.");
    else
      filestring=Sim.ReadFile(fname);

    // A missing simulator and an unreadable file both end in FileNotFoundException.
    if (filestring == null)
      throw new FileNotFoundException();
    if (MC.IsTrace())
    {
      MC.Trace(new StringBuffer("\n>>>>> Script file ").append(fname).toString());
      MC.Trace(filestring);
      MC.Trace("<<<<< Script file\n");
    }

    try
    {
      ByteArrayInputStream inBytes=
        new ByteArrayInputStream(CONVERT.StrToBytes(filestring));
      InputStream filterStream=new FILTERIN(inBytes);
      ByteArrayOutputStream outBuf=new ByteArrayOutputStream();
      // Copies bytes through FILTERIN until the stream reports that none are available.
      while (filterStream.available()>0)
        outBuf.write(filterStream.read());

    // Put script text into script table along with script name.
      AddScript(fname,outBuf.toString());

      return(Create.SCRIPT(basEnv,basEnv.enr,outBuf.toString(),basEnv.MC));
    }
    catch (IOException e)
    {
      MC.Trace("Script error in LoadScript",e);
      return(null);
    }
  }
}

public void ResetLRUTable()
{
  for (int i=0; i<LRUlimit; i++)
    LRUtable[i].MarkEmpty();
  // Stamps can restart at 1 because every slot was just emptied, so no old stamp is left to
  // compare against.
  nextLRU=1;
  if (MC.IsTrace())
    MC.Trace("Script LRU table reset");
}

public void SetSim(MBSIM newsim)
{
  Sim=newsim;
}
}
