/*
 * Checks VastSystemInfo's equals and hashCode over both name and version, with null fields
 * included, and the exact text of its toString.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class VastSystemInfoTest {

    /**
     * Builds an instance through its public fields, since the class is made with no arguments.
     */
    private static VastSystemInfo info(String name, String version) {
        VastSystemInfo info = new VastSystemInfo();
        info.name = name;
        info.version = version;
        return info;
    }

    @Test
    public void equalsAndHashCodeCompareBothFieldsNullSafely() {
        assertEquals(info("VAST", "4.0"), info("VAST", "4.0"));
        assertEquals(info("VAST", "4.0").hashCode(), info("VAST", "4.0").hashCode());
        assertEquals(info(null, null), info(null, null));
        assertEquals(info(null, null).hashCode(), info(null, null).hashCode());
        assertNotEquals(info("VAST", "4.0"), info("VPAID", "4.0"));
        assertNotEquals(info("VAST", "4.0"), info("VAST", "3.0"));
        // A null field on only one side must give unequal rather than a NullPointerException.
        assertNotEquals(info(null, "4.0"), info("VAST", "4.0"));
        assertNotEquals(info("VAST", null), info("VAST", "4.0"));
        // Comparing with a String must give false, so equals has to check the other object's type.
        assertNotEquals(info("VAST", "4.0"), "VAST");
    }

    @Test
    public void toStringQuotesBothFields() {
        // A null version is printed as the word null inside the quotes, so the quotes are added
        // even when the field is null.
        assertEquals("VastSystemInfo{name='VAST', version='null'}", info("VAST", null).toString());
    }
}
