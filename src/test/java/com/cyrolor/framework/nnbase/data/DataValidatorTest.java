/*
 * Checks that DataValidator.validateJSON accepts only an object or an array, and that a fixed raw
 * resource id still resolves to the basket_recycler entry name.
 */
package com.cyrolor.framework.nnbase.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataValidatorTest {

    @Test
    public void jsonIsValidOnlyAsAnObjectOrAnArray() {
        assertTrue(DataValidator.validateJSON("{\"a\":1}"));
        assertTrue(DataValidator.validateJSON("[1,2]"));
        // Markup and null both give false rather than throwing.
        assertFalse(DataValidator.validateJSON("<html></html>"));
        assertFalse(DataValidator.validateJSON(null));
    }

    /**
     * The number is tied to an entry name here, so any change in how resource ids are assigned
     * fails this test first.
     */
    @Test
    public void linkedResourcesKeepTheFirstCommitsIds() {
        // ActivityBasketBinding binds the basket list by this raw number
        assertEquals("basket_recycler",
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(2131296441));
    }
}
