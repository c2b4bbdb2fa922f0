/*
 * Plain JUnit tests, without Robolectric, for three helpers: LrcUtils reading a transcript file,
 * GlobalConsts.format turning milliseconds into minutes and seconds, and Zip.UnZipFolder. The
 * files live in a TemporaryFolder that JUnit removes after each test.
 */
package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasato.ielts.tools.LrcUtils;
import com.drasato.ielts.zip.Zip;
import com.sydanex.listening.service.GlobalConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The helpers behind the listening packages: lrc transcripts, package zips and play times. */
public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lrcBecomesLinesSortedBySecondsWithOneLinePerTimeTag() throws Exception {
        File lrc = tmp.newFile("a.lrc");
        // The text starts with a BOM and a title tag that yields no line. The line with two time
        // tags yields two entries, surrounding spaces are trimmed, and a tag with no text gives an
        // empty lyric.
        Files.write(lrc.toPath(), ("\uFEFF[ti:Section 1]\n"
                + "[00:05.50][01:02.00]Again and again\n"
                + "[00:01.25]  First line \n"
                + "[01:10.00]\n").getBytes(StandardCharsets.UTF_8));

        List<Double> times = new ArrayList<>();
        List<String> lyrics = new ArrayList<>();
        for (LrcUtils.Statement s : new LrcUtils(lrc.getPath()).getLrcList()) {
            times.add(s.getTime());
            lyrics.add(s.getLyric());
        }
        // Times are in seconds, so 01:02.00 becomes 62.0, and they are sorted, so 1.25 comes first
        // though it is written second.
        assertEquals(Arrays.asList(1.25, 5.5, 62.0, 70.0), times);
        assertEquals(Arrays.asList("First line", "Again and again", "Again and again", ""), lyrics);
    }

    @Test
    public void playTimesShowMinutesAndSecondsInAHalfHourTimeZone() {
        TimeZone before = TimeZone.getDefault();
        // Kolkata's offset is five and a half hours, so a result that took the zone's offset into
        // account would be off by 30 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 125000 ms is 2 min 5 s.
            assertEquals("02:05", GlobalConsts.format(125000));
        } finally {
            // Restoring the default keeps other tests in this JVM on the old zone.
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void unZipFolderUnpacksNestedFoldersIntoTheTarget() throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pack/"));
            // putNextEntry closes the entry before it, so only the last entry needs closeEntry.
            out.putNextEntry(new ZipEntry("pack/config.json"));
            out.write("{\"name\":\"听力\"}".getBytes(StandardCharsets.UTF_8));
            // "pack/audio/" has no entry of its own, so unzipping must create that folder from the
            // file's path.
            out.putNextEntry(new ZipEntry("pack/audio/part1.lrc"));
            out.write("[00:01.00]hi".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The target folder does not exist yet.
        File dir = new File(tmp.getRoot(), "out/exam1");

        Zip.UnZipFolder(zip.getPath(), dir.getPath());

        assertEquals("{\"name\":\"听力\"}",
                new String(Files.readAllBytes(new File(dir, "pack/config.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("[00:01.00]hi",
                new String(Files.readAllBytes(new File(dir, "pack/audio/part1.lrc").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "pack").isDirectory());
    }
}
