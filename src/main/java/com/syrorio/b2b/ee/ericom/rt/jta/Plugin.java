package com.syrorio.b2b.ee.ericom.rt.jta;

    /**
     * Use to implement customized extensions to the JTA to enable the management of the JTA
     */
public class Plugin {
    
    protected PluginBus     bus;
    protected String        id;
   
    public Plugin(PluginBus bus, String id) {
        this.bus = bus;
        this.id = id;
    }
    
    //print an error message prefixed with the simple class name and the id
    public void error(String msg) {
        // getClass().toString() gives "class a.b.Foo", and cutting after the last dot leaves
        // "Foo", so output reads "Foo(id): msg", and just "Foo: msg" when id is null.
        String cls = this.getClass().toString();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        System.err.println(cls + (id != null ? "(" + id + ")" : "") + ": " + msg);
    }
}
