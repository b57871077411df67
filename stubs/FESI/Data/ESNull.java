// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

public final class ESNull extends ESPrimitive {
    public static final ESNull theNull = new ESNull();

    private ESNull() {
    }

    public Object toJavaObject() {
        return null;
    }

    public boolean booleanValue() {
        return false;
    }

    public double doubleValue() {
        return 0;
    }

    public String toString() {
        return "null";
    }
}
