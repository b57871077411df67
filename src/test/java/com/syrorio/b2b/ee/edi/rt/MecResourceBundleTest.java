/*
 * Each test sets the default locale, asks a Serbian or Croatian converter for a message by key
 * with arguments filled in, and compares the result with the exact expected text, written with
 * escapes. The default locale is saved when the test instance is made and put back after each
 * test, so later tests see the original one.
 */
package com.syrorio.b2b.ee.edi.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.edi.rt.converter.ResourceBundleConverter_hr;
import com.syrorio.b2b.ee.edi.rt.converter.ResourceBundleConverter_sr;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * The Serbian and Croatian converter messages read as their code page texts were written,
 * whatever the platform charset.
 */
public class MecResourceBundleTest {

    /**
     * Taken when the instance is created, before any test changes the default, so restore has the
     * original value to put back.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void serbianMessageIsCyrillic() {
        Locale.setDefault(new Locale("sr"));
        assertEquals("EDI \u043a\u0430 XML \u0422\u0440\u0430\u043d\u0441\u0444\u043e\u0440\u043c\u0430\u0442\u043e\u0440 \u0437\u0430 m-e-c eagle 1 (2)",
            new ResourceBundleConverter_sr().getResourceString("product.edi2xml", new Object[] {"1", "2"}));
    }

    @Test
    public void croatianMessageKeepsItsLetters() {
        Locale.setDefault(new Locale("hr"));
        assertEquals("U   XML podacima je datum X prona\u0111en.  Jedan sli\u010dni upis u opis formata ne postoji.",
            new ResourceBundleConverter_hr().getResourceString("datanode.notfound", new Object[] {"X"}));
    }

    @Test
    public void argumentsAreNotReencoded() {
        Locale.setDefault(new Locale("sr"));
        // The argument itself holds escaped letters, and the expected text shows it unchanged
        // inside the message.
        assertEquals("EDI \u043a\u0430 XML \u0422\u0440\u0430\u043d\u0441\u0444\u043e\u0440\u043c\u0430\u0442\u043e\u0440 \u0437\u0430 m-e-c eagle \u0402\u0443\u0440\u0430 (2)",
            new ResourceBundleConverter_sr().getResourceString("product.edi2xml", new Object[] {"\u0402\u0443\u0440\u0430", "2"}));
    }
}
