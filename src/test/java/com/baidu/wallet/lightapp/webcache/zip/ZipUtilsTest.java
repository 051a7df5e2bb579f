/*
 * Checks ZipUtils.unzip and FileDigest.getFileSha1 against files built in a temporary folder that
 * JUnit removes after each test. zip() writes its arguments as name and content pairs into a new
 * archive.
 */
package com.baidu.wallet.lightapp.webcache.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndContents) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            // Steps two at a time, so the arguments must come in pairs; an odd count fails on the
            // missing content.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void unzipExtractsIntoTheFolderAndRefusesAClimbingEntry() throws Exception {
        File folder = tmp.newFolder();
        // unzip returns 0 on success and recreates the dir subfolder from the entry's name.
        assertEquals(0, ZipUtils.unzip(zip("a.txt", "hello", "dir/b.txt", "world").getPath(), folder.getPath()));
        assertEquals("world", new String(Files.readAllBytes(new File(folder, "dir/b.txt").toPath()), StandardCharsets.UTF_8));

        File inner = new File(folder, "inner");
        // An entry climbing out with ../ makes unzip return -1, and nothing lands in the parent of
        // the target folder.
        assertEquals(-1, ZipUtils.unzip(zip("../evil.txt", "x").getPath(), inner.getPath()));
        assertFalse(new File(folder, "evil.txt").exists());
    }

    @Test
    public void fileDigestIsTheSha1() throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The SHA-1 of "abc", given as lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileDigest.getFileSha1(f.getPath()));
    }
}
