package com.garvilia.util;

/**
 * A set of flag bits, as the privilege numbers from the bridge carry them.
 */
public class BITFLAGS
{
private int Flags;

public BITFLAGS(int flags)
{
  Flags = flags;
}

/** @return True if every bit of mask is set. */
public boolean IsSet(int mask)
{
  // A zero mask always counts as set here, while IsAnySet with zero is always false.
  return (Flags & mask) == mask;
}

/** @return True if at least one bit of mask is set. */
public boolean IsAnySet(int mask)
{
  return (Flags & mask) != 0;
}

public String toString()
{
  return "0x" + Integer.toHexString(Flags);
}
}
