// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

public class ESBoolean extends ESPrimitive {
    private static final ESBoolean TRUE = new ESBoolean(true);
    private static final ESBoolean FALSE = new ESBoolean(false);
    private final boolean value;

    private ESBoolean(boolean value) {
        this.value = value;
    }

    public static ESBoolean makeBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }

    public Object toJavaObject() {
        return Boolean.valueOf(value);
    }

    public boolean booleanValue() {
        return value;
    }

    public double doubleValue() {
        return value ? 1 : 0;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
