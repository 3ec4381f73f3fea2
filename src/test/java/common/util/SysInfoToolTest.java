/*
 * Checks SysInfoTool's native calls by copying the built library to System/env inside a temporary
 * install folder and building one tool from that folder's root for all tests. The ClassRule keeps
 * the folder for the whole class, so files from one test remain for the later ones and each test
 * uses names of its own. Tests cover copying into a file and into a folder, mode changes, removal,
 * user and folder lookup, and ending processes started from the install folder.
 */
package common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs SysInfoTool through the built native library, laid in a temporary
 * install folder's System/env.
 */
@SuppressWarnings("nls")
public class SysInfoToolTest {

    @ClassRule
    public static TemporaryFolder install = new TemporaryFolder();

    static SysInfoTool tool;

    @BeforeClass
    public static void loadLibrary() throws Exception {
        File system = install.newFolder("System");
        Files.copy(Paths.get("target/libSysInfoTool.so"),
                new File(system, "env").toPath());
        tool = new SysInfoTool(install.getRoot().getPath());
    }

    @Test
    public void copiesIntoAFileAndIntoAFolder() throws Exception {
        File src = install.newFile("src.txt");
        Files.write(src.toPath(), "text".getBytes());
        File dest = new File(install.getRoot(), "dest.txt");
        File folder = install.newFolder("copies");

        tool.fileCpToDestByJni(src.getPath(), dest.getPath());
        tool.fileCpToDestByJni(src.getPath(), folder.getPath());

        assertArrayEquals("text".getBytes(), Files.readAllBytes(dest.toPath()));
        assertArrayEquals("text".getBytes(),
                Files.readAllBytes(new File(folder, "src.txt").toPath()));
    }

    @Test
    public void changesFileMode() throws Exception {
        File file = install.newFile("mode.txt");

        // 0640 is octal: owner read and write, group read, others nothing.
        tool.chgFileModeByJni(file.getPath(), 0640);

        assertEquals("rw-r-----", PosixFilePermissions.toString(
                Files.getPosixFilePermissions(file.toPath())));
    }

    @Test
    public void rmFileRemovesAFileAndPassesOverAMissingOne()
            throws Exception {
        File file = install.newFile("gone.txt");

        tool.rmFile(file.getPath());
        // The second call finds no file and must pass over it without throwing.
        tool.rmFile(file.getPath());

        assertFalse(file.exists());
    }

    @Test
    public void userNameIsTheProcessUser() {
        assertEquals(System.getProperty("user.name"), tool.getUserNameByJni());
    }

    @Test
    public void foldersComeFromUserDirsElseTheDefaults() throws Exception {
        String home = System.getenv("HOME");
        Path dirs = Paths.get(home, ".config/user-dirs.dirs");
        Files.createDirectories(dirs.getParent());
        // Only the desktop entry is set, after a comment line holding a quote, so the templates
        // lookup falls back to $HOME/Templates.
        Files.write(dirs,
                "# a test's\nXDG_DESKTOP_DIR=\"$HOME/fa-desktop\"\n".getBytes());

        assertEquals(home + "/fa-desktop", tool.getUserDesktopPathByJni());
        assertEquals(home + "/Templates", tool.getUserTemplatePathByJni());
    }

    @Test
    public void enableUninstallEndsTheSuitesProcesses() throws Exception {
        // A copy of sleep inside the install folder, so the process runs from there;
        // enableUninstall must end it within ten seconds.
        File program = new File(install.newFolder("bin"), "sleep");
        Files.copy(Paths.get("/bin/sleep"), program.toPath(),
                StandardCopyOption.COPY_ATTRIBUTES);
        Process p = new ProcessBuilder(program.getPath(), "60").start();

        assertTrue(tool.enableUninstall());
        assertTrue(p.waitFor(10, TimeUnit.SECONDS));
    }
}
