/*
 * Pins down CheckUpdate.isNewer: a leading v, V or none compares alike, a longer version whose
 * leading parts are equal is newer, and an equal version is not.
 */
package com.android.xstore.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUpdateRulesTest {
    @Test
    public void newerComparesDottedNumbersIgnoringThePrefix() {
        assertTrue(CheckUpdate.isNewer("v2.038", "v2.037"));
        assertTrue(CheckUpdate.isNewer("V3.0", "v2.999"));
        assertTrue(CheckUpdate.isNewer("2.037.1", "v2.037"));
        assertFalse(CheckUpdate.isNewer("v2.037", "v2.037"));
        // Parts compare as whole numbers, so 1 against 37 makes 2.1 older than 2.037, not newer as
        // a decimal fraction would be.
        assertFalse(CheckUpdate.isNewer("v2.1", "v2.037"));
        assertFalse(CheckUpdate.isNewer("v2.036", "2.037"));
    }
}
