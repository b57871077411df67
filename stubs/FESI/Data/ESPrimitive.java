// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

/** A string, number, boolean, null or undefined. */
public abstract class ESPrimitive extends ESValue {
}
