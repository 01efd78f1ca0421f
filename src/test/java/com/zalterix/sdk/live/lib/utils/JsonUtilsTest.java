/*
 * Checks that JSONUtil.hasKey, getString and getInt give false, "" and -1 for null, empty,
 * truncated, non-object and non-JSON input. On a valid object they must return stored values and
 * fall back to the default for a wrong type. GSONUtil.getResponse must give null for broken input,
 * for a field of the wrong type and for text after the object, and must fill a UserProfile from
 * good input.
 */
package com.zalterix.sdk.live.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalterix.live.tv.HostApp;
import com.zalterix.sdk.live.lib.business.bean.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JSONUtil and GSONUtil answer bad input with their defaults instead of throwing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class JsonUtilsTest {

    @Test
    public void jsonUtilFallsBackToDefaults() {
        // "[1]" is valid JSON but an array, so an object lookup on it must still fall back rather
        // than throw.
        for (String bad : new String[]{null, "", "{\"speakStatus\":", "[1]", "plain text"}) {
            assertFalse(JSONUtil.hasKey(bad, "speakStatus"));
            assertEquals("", JSONUtil.getString(bad, "sessionName"));
            assertEquals(-1, JSONUtil.getInt(bad, "n"));
        }
        // A key whose value is JSON null still counts for hasKey, although getString below treats
        // that same null as absent.
        assertTrue(JSONUtil.hasKey("{\"speakStatus\":null}", "speakStatus"));
        assertFalse(JSONUtil.hasKey("{\"speakStatus\":1}", "joinStatus"));
        String json = "{\"s\":\"Talk\",\"n\":7,\"q\":\"7\",\"f\":7.5,\"big\":12345678901,\"nul\":null}";
        assertEquals("Talk", JSONUtil.getString(json, "s"));
        assertEquals(7, JSONUtil.getInt(json, "n"));
        // a value of another type, a JSON null or a missing key give the default
        assertEquals("", JSONUtil.getString(json, "n"));
        assertEquals("dflt", JSONUtil.getString(json, "nul", "dflt"));
        assertEquals(3, JSONUtil.getInt(json, "q", 3));
        assertEquals(3, JSONUtil.getInt(json, "f", 3));
        // 12345678901 is above Integer.MAX_VALUE (2147483647), so it yields the default and not a
        // truncated int.
        assertEquals(3, JSONUtil.getInt(json, "big", 3));
        assertEquals(3, JSONUtil.getInt(json, "none", 3));
    }

    @Test
    public void gsonUtilGivesNullForBadInput() {
        // "{} {}" and "{}x" start with a complete object; the whole input must be rejected rather
        // than the first object returned. The string "yes" cannot fill the number that
        // getMobileBinded returns.
        for (String bad : new String[]{null, "", "{\"realName\":", "[1]", "{\"mobileBinded\":\"yes\"}", "{} {}", "{}x"}) {
            assertNull(GSONUtil.getResponse(bad, UserProfile.class));
        }
        UserProfile profile = GSONUtil.getResponse("{\"realName\":\"Vera\",\"mobileBinded\":1}", UserProfile.class);
        assertEquals("Vera", profile.getRealName());
        assertEquals(1, profile.getMobileBinded());
    }
}
