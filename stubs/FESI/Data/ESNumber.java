// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import org.mozilla.javascript.ScriptRuntime;

public class ESNumber extends ESPrimitive {
    private final double value;

    public ESNumber(double value) {
        this.value = value;
    }

    /** @return an Integer or Long for a whole number, so that it prints and passes to int parameters as one */
    public Object toJavaObject() {
        long whole = (long) value;
        if (whole != value || (whole == 0 && 1 / value < 0)) {
            return Double.valueOf(value);
        }
        return whole == (int) whole ? (Object) Integer.valueOf((int) whole) : (Object) Long.valueOf(whole);
    }

    public boolean booleanValue() {
        return value != 0 && !Double.isNaN(value);
    }

    public double doubleValue() {
        return value;
    }

    /** The script form: 3 prints as "3", not "3.0". */
    public String toString() {
        return ScriptRuntime.numberToString(value, 10);
    }
}
