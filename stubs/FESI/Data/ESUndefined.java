// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

public final class ESUndefined extends ESPrimitive {
    public static final ESUndefined theUndefined = new ESUndefined();

    private ESUndefined() {
    }

    public Object toJavaObject() {
        return null;
    }

    public boolean booleanValue() {
        return false;
    }

    public double doubleValue() {
        return Double.NaN;
    }

    public String toString() {
        return "undefined";
    }
}
