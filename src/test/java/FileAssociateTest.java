/*
 * Drives FileAssociate end to end by starting a separate java process for each call, so no static
 * state carries over from one call to the next, and then reads back what it changed on the real
 * system: the shared mimeinfo.cache, the .desktop entries, the desktop and templates folders named
 * in user-dirs.dirs, the .link record, the MIME package link and the plugin symlink. setUp
 * rebuilds a known state before every test. Each test then calls fileAssociate or installLink and
 * checks results through the small helpers at the bottom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs FileAssociate as the package scripts do: a fresh JVM for each call,
 * as root, on the stand-in suite that stubs/install lays and on fixture files.
 */
@SuppressWarnings("nls")
public class FileAssociateTest {

    static final String INSTALL = "/opt/Yozosoft/Yozo_Office";
    static final String APPS = "/usr/share/applications/";
    static final Path CACHE = Paths.get(APPS + "mimeinfo.cache");
    /**
     * Record of the files install places, one key=path per line; getLinkListReadsWhatInstallWrote
     * compares it with FileAssociate.getLinkList.
     */
    static final Path LINK = Paths.get(INSTALL + "/System/.link");
    static final Path PLUGIN =
            Paths.get("/usr/lib/mozilla/plugins/libnpyozo.so");
    static final Path MIME_LINK =
            Paths.get("/usr/share/mime/packages/business-office.xml");
    /**
     * Desktop and templates folders under /root, named by the user-dirs.dirs that setUp writes, so
     * placed files land where the tests can list and empty them.
     */
    static final File DESKTOP = new File("/root/fa-desktop");
    static final File TEMPLATES = new File("/root/fa-templates");
    /**
     * Starting cache with two foreign entries, so tests can check that the suite's names are added
     * to, and later stripped from, an existing list without touching other.desktop.
     */
    static final List<String> CACHE_LINES = Arrays.asList("[MIME Cache]",
            "application/msword=other.desktop;", "text/plain=other.desktop;");

    @Before
    public void setUp() throws Exception {
        // Runs stubs/install through bash so each test starts from a freshly laid suite, whatever
        // an earlier test's uninstall removed.
        run("bash", "stubs/install");
        Files.deleteIfExists(LINK);
        Files.deleteIfExists(PLUGIN);
        // The plugin folder must exist so install can create the symlink that
        // installSetsAssociationsLinksAndTemplates checks.
        Files.createDirectories(PLUGIN.getParent());
        for (File dir : new File[] { DESKTOP, TEMPLATES }) {
            dir.mkdirs();
            // Empties the folders rather than deleting them, since the user-dirs entries below
            // point at them.
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        new File("/root/.config").mkdirs();
        // $HOME stays literal in the file; for root it resolves to /root, matching DESKTOP and
        // TEMPLATES.
        write("/root/.config/user-dirs.dirs",
                "XDG_DESKTOP_DIR=\"$HOME/fa-desktop\"\n"
                        + "XDG_TEMPLATES_DIR=\"$HOME/fa-templates\"\n");
        // Overwrites whatever an earlier test left, so every test begins from CACHE_LINES.
        Files.write(CACHE, CACHE_LINES);
    }

    @Test
    public void installSetsAssociationsLinksAndTemplates() throws Exception {
        fileAssociate("-i");

        // Install puts the suite's entry ahead of the existing other.desktop instead of replacing
        // it, while a type absent before, such as vnd.ms-excel, gets a line of its own.
        assertEquals("application/msword=yozo-writer.desktop;other.desktop;",
                line("application/msword"));
        assertEquals("application/vnd.ms-excel=yozo-calc.desktop;",
                line("application/vnd.ms-excel"));
        assertTrue(mimeTypeLine(APPS + "yozo-writer.desktop")
                .contains("application/msword;"));
        assertEquals(Arrays.asList("yozo-calc.desktop",
                "yozo-impress.desktop", "yozo-writer.desktop"),
                sorted(DESKTOP.list()));
        // rwxr-xr-x is mode 0755, so the placed desktop entry must be executable.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files
                .getPosixFilePermissions(DESKTOP.toPath()
                        .resolve("yozo-writer.desktop"))));
        assertEquals(Arrays.asList("永中Office文件.eio", "永中文字.docx",
                "永中简报.pptx", "永中表格.xlsx"), sorted(TEMPLATES.list()));
        // Compared in the order the record is written, not sorted: desktop entries d1, d3, d2,
        // then templates t0 to t3.
        assertEquals(Arrays.asList("d1=/root/fa-desktop//yozo-calc.desktop",
                "d3=/root/fa-desktop//yozo-writer.desktop",
                "d2=/root/fa-desktop//yozo-impress.desktop",
                "t0=/root/fa-templates/永中Office文件.eio",
                "t1=/root/fa-templates/永中文字.docx",
                "t2=/root/fa-templates/永中表格.xlsx",
                "t3=/root/fa-templates/永中简报.pptx"), Files.readAllLines(LINK));
        assertTrue(Files.exists(MIME_LINK));
        assertTrue(Files.isSymbolicLink(PLUGIN));
    }

    @Test
    public void uninstallRemovesWhatInstallMade() throws Exception {
        // Adds a YOZO_HOME export and a user.cfg so uninstall has both to remove; the last
        // assertions check they are gone.
        Files.write(Paths.get("/etc/profile"),
                ("export YOZO_HOME=" + INSTALL + "\n").getBytes(),
                StandardOpenOption.APPEND);
        File userConfig = new File("/root/.Yozo_Office/UserConfig/user.cfg");
        userConfig.getParentFile().mkdirs();
        userConfig.createNewFile();

        fileAssociate("-i");
        fileAssociate("-u");

        // After install the msword line held yozo-writer.desktop and vnd.ms-excel had a line of
        // its own; matching CACHE_LINES shows uninstall strips the suite's names from shared lines
        // and drops lines that held only the suite's.
        assertEquals(CACHE_LINES, Files.readAllLines(CACHE));
        assertEquals(0, DESKTOP.list().length);
        assertEquals(0, TEMPLATES.list().length);
        // NOFOLLOW_LINKS counts a dangling symlink as present, so the link itself must be gone,
        // not just its target.
        assertFalse(Files.exists(MIME_LINK, LinkOption.NOFOLLOW_LINKS));
        assertFalse(new File("/usr/share/mime/packages/eio-yozo-office.xml")
                .exists());
        assertFalse(new String(Files.readAllBytes(Paths.get("/etc/profile")))
                .contains("YOZO_HOME"));
        assertFalse(userConfig.exists());
        assertFalse(Files.exists(PLUGIN, LinkOption.NOFOLLOW_LINKS));
    }

    @Test
    public void uninstallRunsTheLinkScriptOfTheInstalledFolder()
            throws Exception {
        // Builds a second install folder whose .yozolink writes its arguments to args, and points
        // installinfo.cfg at it, so the test shows uninstall runs the script of the folder named
        // there rather than INSTALL's.
        String other = "/opt/fa-other";
        new File(other + "/System").mkdirs();
        new File(other + "/Mimelnk").mkdirs();
        new File(other + "/System/.msfilelink-c.conf").createNewFile();
        Path args = Paths.get(other + "/args");
        Files.deleteIfExists(args);
        write(other + "/Mimelnk/.yozolink", "echo \"$@\" > " + args + "\n");
        write("/etc/Yozosoft/Yozo_Office/installinfo.cfg", other + "\n");

        fileAssociate("-u");

        // echo joins the arguments with spaces, so the script's last call must have received
        // exactly these three.
        assertEquals(Arrays.asList("-1 00010 3"), Files.readAllLines(args));
    }

    @Test
    public void dropTextTypesLeavesSpreadsheetTypes() throws Exception {
        fileAssociate("-i");
        // -d 4 drops the text document types: msword returns to its starting line and the Word
        // types install added lose their lines, while the spreadsheet line stays.
        fileAssociate("-d", "4");

        assertEquals("application/msword=other.desktop;",
                line("application/msword"));
        assertNull(line("application/vnd.ms-word"));
        assertNull(line("application/vnd.openxmlformats-officedocument."
                + "wordprocessingml.document"));
        assertEquals("application/vnd.ms-excel=yozo-calc.desktop;",
                line("application/vnd.ms-excel"));
    }

    @Test
    public void installTwiceNamesTheSuiteOnce() throws Exception {
        fileAssociate("-i");
        // A second install must neither repeat the suite's name on a line nor add a second line
        // for a type.
        fileAssociate("-i");

        assertEquals("application/msword=yozo-writer.desktop;other.desktop;",
                line("application/msword"));
        // Counts lines for a type absent from the starting cache, so a duplicated line would give
        // 2.
        int count = 0;
        for (String l : Files.readAllLines(CACHE)) {
            if (l.startsWith("application/vnd.ms-word=")) {
                count++;
            }
        }
        assertEquals(1, count);
    }

    @Test
    public void uninstallWithoutInstallKeepsOtherApplications()
            throws Exception {
        // With nothing installed, uninstall must leave the foreign entries as they were.
        fileAssociate("-u");

        assertEquals(CACHE_LINES, Files.readAllLines(CACHE));
    }

    @Test
    public void installLinkAllSendsEveryTypeToTheSuite() throws Exception {
        String[] desks = { "yozo-calc.desktop", "yozo-writer.desktop",
                "yozo-impress.desktop" };
        // Adds text/plain to each separate suite entry first, so the test can show installLink
        // empties every one of these MimeType lists.
        for (String desk : desks) {
            Path path = Paths.get(APPS + desk);
            write(path.toString(), new String(Files.readAllBytes(path))
                    .replace("MimeType=", "MimeType=text/plain;"));
        }

        // Arguments reach InstallLinkCall as strings: install path, associateType 1, separateFlag
        // 23, isUOF true.
        installLink(INSTALL, "1", "23", "true");

        // Every office type, pdf included, goes to the single yozo.desktop, ahead of other.desktop
        // where that was already listed.
        assertEquals("application/msword=yozo.desktop;other.desktop;",
                line("application/msword"));
        assertEquals("application/vnd.ms-excel=yozo.desktop;",
                line("application/vnd.ms-excel"));
        assertEquals("application/vnd.ms-powerpoint=yozo.desktop;",
                line("application/vnd.ms-powerpoint"));
        assertEquals("application/pdf=yozo.desktop;", line("application/pdf"));
        for (String desk : desks) {
            assertEquals("MimeType=", mimeTypeLine(APPS + desk));
        }
    }

    @Test
    public void installLinkOwnTypesLeavesMsTypes() throws Exception {
        // associateType 0 with separateFlag 7 gives yozo.desktop only the suite's own x- types and
        // leaves msword with its former handler.
        installLink(INSTALL, "0", "7", "false");

        String mime = mimeTypeLine(APPS + "yozo.desktop");
        assertTrue(mime.contains("application/x-eio;"));
        assertTrue(mime.contains("application/x-yozo-doc;"));
        assertTrue(mime.contains("application/x-yozo-xls;"));
        assertTrue(mime.contains("application/x-yozo-ppt;"));
        assertFalse(mime.contains("application/msword;"));
        assertEquals("application/msword=other.desktop;",
                line("application/msword"));
    }

    @Test
    public void getLinkListReadsWhatInstallWrote() throws Exception {
        fileAssociate("-i");

        // Called in this JVM after install ran in another, so the list must come from the .link
        // file; 7 lines are 3 desktop entries and 4 templates.
        ArrayList<String> links = FileAssociate.getLinkList();
        assertEquals(7, links.size());
        assertEquals(Files.readAllLines(LINK), links);
    }

    @Test
    public void deltreeRemovesFilesInSubfolders() throws Exception {
        // A nested, non-empty folder shows deltree recurses, since File.delete on a folder that
        // still holds files fails.
        File top = Files.createTempDirectory("deltree").toFile();
        File sub = new File(top, "sub");
        sub.mkdir();
        new File(sub, "file").createNewFile();

        FileAssociate.deltree(top);

        assertFalse(top.exists());
    }

    /** Runs FileAssociate's command line in a fresh JVM. */
    static void fileAssociate(String... args) throws Exception {
        run(java("FileAssociate", args));
    }

    /** Calls FileAssociate.installLink in a fresh JVM. */
    static void installLink(String... args) throws Exception {
        run(java("InstallLinkCall", args));
    }

    static String[] java(String main, String... args) {
        // Uses the running JVM's java binary and both build output folders, so InstallLinkCall
        // from test-classes and FileAssociate from classes are found.
        ArrayList<String> cmd = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp",
                "target/classes" + File.pathSeparator + "target/test-classes",
                main));
        cmd.addAll(Arrays.asList(args));
        return cmd.toArray(new String[0]);
    }

    /** Runs a command; it must end with 0 and print no exception. */
    static void run(String... cmd) throws Exception {
        // Merging stderr into stdout lets a single read drain all output, so the child cannot
        // block on a full pipe before waitFor.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // The printed output is the failure message, so a failing run shows what the process
        // wrote.
        assertEquals(out, 0, p.waitFor());
        // Exit status alone is not enough: output mentioning an exception fails the test even when
        // the process ends with 0.
        assertFalse(out, out.contains("Exception"));
    }

    static void write(String path, String text) throws Exception {
        // Files.write truncates by default, so any earlier content is replaced.
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The mimeinfo.cache line of a type, or null. */
    static String line(String type) throws Exception {
        for (String l : Files.readAllLines(CACHE)) {
            // Matching type plus = keeps application/msword from matching a longer type that
            // starts with the same text; the first match wins.
            if (l.startsWith(type + "=")) {
                return l;
            }
        }
        return null;
    }

    static String mimeTypeLine(String desktop) throws Exception {
        for (String l : Files.readAllLines(Paths.get(desktop))) {
            if (l.startsWith("MimeType=")) {
                return l;
            }
        }
        return null;
    }

    static List<String> sorted(String[] names) {
        // Arrays.asList is backed by the array, so sorting the list reorders names in place.
        List<String> list = Arrays.asList(names);
        Collections.sort(list);
        return list;
    }
}
