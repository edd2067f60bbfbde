/*
 * Pins down NumUtils under Robolectric: whole-number detection, which allows a minus sign but
 * rejects decimals, slugs, empty text and null; int parsing, which reads empty text as zero; and
 * phone formatting under a US default locale.
 */
package net.selrara.spotlight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numeric-id check that bookmarking rests on, and the contact card's phone formatting. */
@RunWith(RobolectricTestRunner.class)
public class NumUtilsTest {

    @Test
    public void isNumericAcceptsOnlyWholeNumbers() {
        assertTrue(NumUtils.isNumeric("12"));
        assertTrue(NumUtils.isNumeric("-3"));
        assertFalse(NumUtils.isNumeric("12.5"));
        assertFalse(NumUtils.isNumeric("an-article-slug"));
        assertFalse(NumUtils.isNumeric(""));
        // Null gives false here rather than an exception.
        assertFalse(NumUtils.isNumeric(null));
    }

    @Test
    public void returnIntReadsEmptyTextAsZero() {
        assertEquals(0, NumUtils.returnInt(""));
        assertEquals(42, NumUtils.returnInt("42"));
    }

    @Test
    public void formatPhoneNumberFormatsForTheDeviceCountry() {
        // The expected grouping depends on the default locale, so that locale is set to US before
        // formatting.
        java.util.Locale.setDefault(java.util.Locale.US);
        assertEquals("(555) 123-4567", NumUtils.formatPhoneNumber("5551234567"));
    }
}
