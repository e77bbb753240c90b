/*
 * Checks that FileUtils.write2SDFromInput returns null when its input stream breaks partway, with
 * Constant.SDPATH pointed at a per-test temporary folder.
 */
package cn.welrefen.jstv.utils;

import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCopyWhoseInputFailsHalfwayGivesNoFile() {
        Constant.SDPATH = folder.getRoot() + "/";
        InputStream broken = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                // The first ten reads return 'a' and the eleventh throws, so the copy fails after
                // some bytes were already read.
                if (sent++ < 10) {
                    return 'a';
                }
                throw new IOException("connection lost");
            }
        };
        assertNull(new FileUtils().write2SDFromInput("download", "part.bin", broken));
    }
}
