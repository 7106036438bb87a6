/*
 * Pins down two SdkUtils helpers: how buildQueryString turns a map into a query fragment, and when
 * createDirectory reports success.
 */
package tv.newtv.ottsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules that the SDK's calls rest on: query strings and directories. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queryStringPrefixesEveryPairAndSkipsEmptyKeys() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("", "x");
        params.put(null, "y");
        params.put("b", "2");
        // Each pair becomes &key=value in map order. Empty and null keys are dropped, so four
        // entries give &a=1&b=2.
        assertEquals("&a=1&b=2", SdkUtils.buildQueryString(params).toString());
        assertEquals("", SdkUtils.buildQueryString(Collections.emptyMap()).toString());
        // A null map is treated like an empty one rather than throwing.
        assertEquals("", SdkUtils.buildQueryString(null).toString());
    }

    @Test
    public void createDirectoryIsFalseForAnExistingPath() throws Exception {
        File dir = new File(folder.getRoot(), "a/b");
        // Missing parents are created too, here a/b under the temporary root.
        assertTrue(SdkUtils.createDirectory(dir.getPath()));
        assertTrue(dir.isDirectory());
        // The result is true only when this call made the directory. An existing directory and a
        // plain file at the path both give false.
        assertFalse(SdkUtils.createDirectory(dir.getPath()));
        assertFalse(SdkUtils.createDirectory(folder.newFile("f").getPath()));
    }
}
