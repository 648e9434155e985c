/*
 * Round-trips a password through Security's two pairs: encryptPassword with decryptPassword, and
 * encryptText with decryptText. For the second pair, two encryptions of the same text differ, yet
 * both decrypt to it.
 */
package com.cyrolor.framework.nnbase.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void deprecatedSchemeDecryptsWhatItEncryptedBecauseItsKeyIsDerivedTheSameEachTime() throws Exception {
        byte[] encrypted = Security.encryptPassword("pa55 word");

        assertEquals("pa55 word", Security.decryptPassword(encrypted));
    }

    @Test
    public void currentSchemeCarriesItsRandomKeyAndIvInTheOutput() throws Exception {
        String first = Security.encryptText("pa55 word");
        String second = Security.encryptText("pa55 word");

        // Equal inputs give different outputs, which shows each output carries its own random key
        // and IV.
        assertNotEquals(first, second);
        assertEquals("pa55 word", Security.decryptText(first));
        assertEquals("pa55 word", Security.decryptText(second));
        // decryptText returns an empty string for input it cannot decrypt, rather than throwing.
        assertEquals("", Security.decryptText("not]encrypted"));
    }
}
