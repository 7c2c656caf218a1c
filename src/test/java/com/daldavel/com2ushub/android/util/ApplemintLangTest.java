/*
 * Runs ApplemintLang as a separate JVM, from target/classes, in a fresh temporary folder, with
 * system properties that point its host lookup and TLS trust store at files under stubs, and then
 * reads the language files it writes there. The HTTPS server it talks to is started once, before
 * any test. run requires exit code 0 and returns one written file as UTF-8 text, and read opens
 * the other files in the same folder.
 */
package com.daldavel.com2ushub.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIns;

// ApplemintLang run the way its users run it, in a folder of its own, against the spreadsheet stand-in
public class ApplemintLangTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startSpreadsheet() throws Exception {
        StandIns.startHttps();
    }

    private String run(String file) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djdk.net.hosts.file=" + new File("stubs/hosts").getAbsolutePath(),
                "-Djavax.net.ssl.trustStore=" + new File("stubs/standins.p12").getAbsolutePath(),
                "-Djavax.net.ssl.trustStorePassword=changeit",
                "-cp", new File("target/classes").getAbsolutePath(), ApplemintLang.class.getName())
                .directory(folder.getRoot()).inheritIO().start();
        // A non-zero exit fails here, so a crash is not reported as a missing or wrong file.
        assertEquals(0, process.waitFor());
        return read(file);
    }

    private String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), file).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesTheAndroidAndIosFilesOfEachLanguage() throws Exception {
        String android = run("android_ko.txt");
        assertTrue(android.contains("<string name=\"LEFT_MENU_FEED\">\ud53c\ub4dc</string>"));
        assertTrue(android.contains("<string name=\"SAVE_COMPLETE_TOAST\">"));
        // a row not yet translated, and quoted cells with commas, quotes, an ampersand and an apostrophe
        assertTrue(android.contains("<string name=\"DRAFT_NOTICE\">\uacf5\uc9c0</string>"));
        assertTrue(android.contains("<string name=\"INVITE_MESSAGE\">\uacf5\uc720, \ucd08\ub300</string>"));
        String en = read("android_en.txt");
        assertTrue(en.contains("<string name=\"DRAFT_NOTICE\"></string>"));
        // The Android output escapes & as &amp;, and a double quote or apostrophe with a
        // backslash; the commas inside a quoted cell stay in the value.
        assertTrue(en.contains("<string name=\"INVITE_MESSAGE\">Invite friends &amp; say \\\"hi\\\", it\\'s free</string>"));
        // iOS lines have the form "KEY"="value"; and are written in the same order, starting with
        // LEFT_MENU_FEED.
        assertTrue(read("ios_jp.txt").startsWith("\"LEFT_MENU_FEED\"=\"\u30d5\u30a3\u30fc\u30c9\";\n\"LEFT_MENU_GAME\"="));
        // The temporary folder holds only the run's output, so this count is every file the run
        // writes.
        assertEquals(10, folder.getRoot().list().length);
    }

    @Test
    public void replacesAFileThatExists() throws Exception {
        Files.write(new File(folder.getRoot(), "ios_en.txt").toPath(), "\"OLD\"=\"Old\";\n".getBytes(StandardCharsets.UTF_8));
        // The old file is replaced, not appended to, so the new content starts at the first key.
        assertTrue(run("ios_en.txt").startsWith("\"LEFT_MENU_FEED\"=\"Feed\";"));
    }
}
