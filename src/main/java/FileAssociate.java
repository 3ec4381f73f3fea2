/*
 * Registers and removes the office suite's file associations on Linux desktops. It runs as a
 * command-line tool through main and doMain, and other classes can call installLink, uninstallLink
 * and delLoneLink directly. Each entry point rewrites the MimeType lines of the system desktop
 * entries, edits the GNOME/MATE association lists line by line, links or deletes icon files with
 * shell commands, and finally refreshes the icon cache, the MIME database and the KDE service
 * cache. Per-user work first fills static lists from /etc/passwd and each home's user-dirs.dirs.
 * It then copies templates and desktop entries and records every created path in m_filelist, which
 * is saved as System/.link so uninstall can find those files again. All state is static and the
 * lists are only appended to, so a second entry call in the same process sees the lists and flags
 * left by the first.
 */
import common.util.SysInfoTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Static-only utility: no instance is created in the shown code, and every method works through
 * the static fields declared below.
 */
@SuppressWarnings("nls")
public class FileAssociate {

    /**
     * Maps each document family to the desktop file name that MimetypeObject writes into
     * association lists when a row is not routed to the combined entry; only the desktop name is
     * kept from the constructor arguments.
     */
    enum AppType {

        // excel
        EXCEL(0, "yozo-calc.desktop"),
        // word
        WORD(1, "yozo-writer.desktop"),
        // ppt
        PPT(2, "yozo-impress.desktop"),
        // uof
        UOF(3, "yozo.desktop"),
        // eio
        EIO(4, "yozo.desktop"),
        /**
         * OFD shares its desktop name with UOF and EIO, so association lines for all three
         * families point at the same combined entry.
         */
        OFD(5, "yozo.desktop"),
        /**
         * PDF has its own desktop name; modifyGnomeForUnins and delFileList use the same literal
         * when removing it.
         */
        PDF(6, "yozo-pdf.desktop");
        /**
         * Read directly as apptype.app by MimetypeObject, which can reach it because both are
         * nested in the same outer class.
         */
        private String app;

        /**
         * The int code argument is accepted but only the desktop name is stored.
         */
        private AppType(int code, String app) {
            this.app = app;
        }
    }

    // filecopy use cpBuf
    private static byte[] cpBuf = new byte[5120];
    // SecurityMachine no desktop link for all user
    private static Boolean isSecurityMachine = false;
    // 1-ofd; 2-pdf
    private static int YOZO_XML_BIT_FLAG = 0;
    /**
     * Bits of YOZO_XML_BIT_FLAG: installLink sets the OFD bit whenever the security property is
     * not 1, and sets the PDF bit when separateFlag contains PDF_FILE. Both bits gate extra rows
     * in modifyGnomeForIns and the OFD icon links in modUsrShareEIOIcons.
     */
    private static final int MIME_OFD_BIT_FLAG = 1;
    private static final int MIME_PDF_BIT_FLAG = 2;
    // define btyes flag for product enable state
    private static final int SS_FILE = 1;
    /**
     * Bit values for the fileFlag and separateFlag ints, with SS_FILE equal to 1 on the line
     * above. Example: 7 is SS, PG and WP together, the value doMain passes for -i.
     */
    private static final int PG_FILE = 2;
    private static final int WP_FILE = 4;
    /**
     * delLoneLink tests RTF_FILE, but installLink does not; installLink turns RTF on together with
     * WP_FILE instead.
     */
    private static final int RTF_FILE = 8;
    private static final int PDF_FILE = 16;
    // define btyes flag for associate enable state
    private static final int SS_LINK_P_FLAG = 1;
    /**
     * One P/A pair per family. uninstallLink sets the P bit when the first, short-suffixed marker
     * file exists, and the A bit only when that one is missing and the second marker exists, so at
     * most one bit of each pair is set. linkFlag is then checked only for being nonzero.
     */
    private static final int SS_LINK_A_FLAG = 2;
    private static final int PG_LINK_P_FLAG = 4;
    private static final int PG_LINK_A_FLAG = 8;
    private static final int WP_LINK_P_FLAG = 16;
    private static final int WP_LINK_A_FLAG = 32;
    private static final int RTF_LINK_P_FLAG = 64;
    private static final int RTF_LINK_A_FLAG = 128;
    private static final int PDF_LINK_P_FLAG = 256;
    private static final int PDF_LINK_A_FLAG = 512;
    /**
     * System-wide desktop entries. modifyKdeLone rewrites their MimeType lines and installLink
     * passes each one to desktop-file-install.
     */
    private static final String SS_DESK =
            "/usr/share/applications/yozo-calc.desktop";
    private static final String PG_DESK =
            "/usr/share/applications/yozo-impress.desktop";
    private static final String WP_DESK =
            "/usr/share/applications/yozo-writer.desktop";
    /**
     * The combined entry; besides any families routed to it, it always carries the EIO/UOF type
     * list.
     */
    private static final String ALL_DESK =
            "/usr/share/applications/yozo.desktop";
    /**
     * Default install root. installLink and uninstallLink replace it with the first line of
     * installinfo.cfg, and the copy steps, getLinkList and delOtherThings all build their paths
     * from it.
     */
    private static String m_InstallPath = "/opt/Yozosoft/Yozo_Office";
    /**
     * Login names taken from /etc/passwd; getXdgDirs scans only those /home subdirectories whose
     * names appear here.
     */
    private static ArrayList<String> m_userlist = new ArrayList<String>();
    /**
     * Paths created during install, each prefixed with a three-character tag: t0= to t3= for
     * templates, d1= to d3= for desktop copies. createLink2EveryUser saves the list as
     * System/.link, and delFileList strips the tag when it reads the list back.
     */
    private static ArrayList<String> m_filelist = new ArrayList<String>();
    /**
     * Home directories with /root first; delOtherThings deletes the autostart entry from each of
     * them.
     */
    private static ArrayList<String> m_HomeDirs = new ArrayList<String>();
    /**
     * Desktop folders parsed from user-dirs.dirs. Entries end with '/' because
     * getSpecialDirFromFile turns the closing quote into a slash, so file names are appended
     * directly.
     */
    private static ArrayList<String> m_DesktopDirs = new ArrayList<String>();
    /**
     * Template folders from user-dirs.dirs, or the fixed folder made on a security machine. Every
     * entry ends with '/'.
     */
    private static ArrayList<String> m_TemplateDirs = new ArrayList<String>();
    /**
     * UserConfig directories whose direct children doMain -u deletes after uninstall.
     */
    private static ArrayList<File> m_UserConfigDirs = new ArrayList<File>();

    /**
     * Each *_MIME_CTX list ends with ';', so the lists can be concatenated into one MimeType value
     * without adding separators.
     */
    private static final String EIO_MIME_CTX = "application/x-eio;"
            + "application/x-eit;application/x-eiw;application/uof;"
            + "application/uot;application/uos;application/uop;";

    private static final String WP_MIME_CTX = "application/x-yozo-doc;"
            + "application/x-yozo-dot;application/x-yozo-docx;"
            + "application/x-yozo-dotx;";

    private static final String SS_MIME_CTX = "application/x-yozo-xls;"
            + "application/x-yozo-xlt;application/x-yozo-xlsx;"
            + "application/x-yozo-xltx;";

    private static final String PG_MIME_CTX = "application/x-yozo-ppt;"
            + "application/x-yozo-pot;application/x-yozo-pptx;"
            + "application/x-yozo-potx;";

    private static final String RTF_MIME_CTX = "application/x-yozo-rtf;";

    /**
     * The MS_* lists hold the standard office types such as application/msword. Desktop entries
     * receive them only for associateType 1 and 2.
     */
    private static final String MS_WP_MIME_CTX = "application/msword;"
            + "application/vnd.openxmlformats-officedocument.wordprocessingml."
            + "document;"
            + "application/vnd.openxmlformats-officedocument.wordprocessingml."
            + "template;" + "application/vnd.ms-word;";

    private static final String MS_SS_MIME_CTX = "application/msexcel;"
            + "application/x-msexcel;"
            + "application/vnd.openxmlformats-officedocument.spreadsheetml."
            + "sheet;"
            + "application/vnd.openxmlformats-officedocument.spreadsheetml."
            + "template;" + "application/vnd.ms-excel;";

    private static final String MS_PG_MIME_CTX = "application/mspowerpoint;"
            + "application/vnd.openxmlformats-officedocument."
            + "presentationml.presentation;"
            + "application/vnd.openxmlformats-officedocument."
            + "presentationml.template;"
            + "application/vnd.openxmlformats-officedocument."
            + "presentationml.slideshow;" + "application/vnd.ms-powerpoint;";

    private static final String MS_RTF_MIME_CTX = "application/rtf;"
            + "text/rtf;";

    /**
     * Stays at -2 until installLink or uninstallLink finds gtk-update-icon-cache on PATH and sets
     * it to 0. Any value other than 0 makes the icon refresh run gtk-update-icon-cache-3.0.
     * delLoneLink never probes, so in a fresh process it uses the -3.0 command.
     */
    private static int updateIconCommand = -2;

    /**
     * Set by main. When true, uninstallLink calls createNewFile on the last list file it handled,
     * /usr/share/applications/mimeapps.list, which creates an empty file only if none exists.
     */
    public static boolean isPackageInstall = false;

    /***************************************************************************
     * delete lone file association for user "lone"
     * 
     * @param installPath
     *            Yozo home
     * @param fileFlag
     *            xls ppt doc
     */
    public static void delLoneLink(String installPath, int fileFlag) {
        // Takes the per-family desktop entries off the standard office types in the GNOME lists,
        // runs the Mimelnk script, and then removes the matching icons. An IOException or
        // InterruptedException is printed and ends the method at that point, so a script failure
        // leaves every list untouched.
        try {
            // Index order is SS, PG, WP, RTF, PDF, the same order modifyGnomeForLone and
            // modifyIconForGnome use.
            boolean isChange[] = new boolean[5];
            int chSS = 0;
            int chPG = 0;
            int chWP = 0;
            int chRTF = 0;
            int chPDF = 0;

            if ((fileFlag & SS_FILE) == SS_FILE) {
                isChange[0] = true;
                chSS = 1;
            }
            if ((fileFlag & PG_FILE) == PG_FILE) {
                isChange[1] = true;
                chPG = 1;
            }
            if ((fileFlag & WP_FILE) == WP_FILE) {
                isChange[2] = true;
                chWP = 1;
            }
            if ((fileFlag & RTF_FILE) == RTF_FILE) {
                isChange[3] = true;
                chRTF = 1;
            }
            if ((fileFlag & PDF_FILE) == PDF_FILE) {
                isChange[4] = true;
                chPDF = 1;
            }

            // The five digits follow the order RTF, WP, PG, SS, PDF, not the bit order. Example:
            // fileFlag 5 (SS|WP) sets chWP=1 and chSS=1, giving the argument 01010.
            String cmdLine = installPath + "/Mimelnk/.yozolink 37 "
                    + chRTF + chWP + chPG + chSS + chPDF + " 2";
            // Runtime.exec(String) splits the command on whitespace and runs no shell, so
            // installPath must not contain spaces. waitFor blocks until the script ends, but its
            // exit code is ignored.
            Process process =
                    Runtime.getRuntime().exec("bash " + cmdLine);
            process.waitFor();
            File linkFile = null;
            boolean updateCache = false;
            boolean updateSrc = false;
            // On a system with /etc/SuSE-release, the /opt/gnome cache is edited instead of the
            // /usr one when it exists. updateOPT then also forces the defaults.list step below.
            boolean isSuSE = new File("/etc/SuSE-release").exists();
            boolean updateOPT = false;
            if (isSuSE) {
                linkFile =
                        new File(
                                "/opt/gnome/share/applications/mimeinfo.cache");
                if (linkFile.exists()) {
                    updateOPT = true;
                }
            }
            if (!updateOPT) {
                linkFile = new File("/usr/share/applications/mimeinfo.cache");
            }
            if (updateOPT || linkFile.exists()) {
                updateCache = modifyGnomeForLone(linkFile, isChange);
            }
            // defaults.list prefers the /opt/gnome copy only on that system, and falls back to the
            // /usr copy when the /opt one is missing.
            if (isSuSE) {
                linkFile =
                        new File(
                                "/opt/gnome/share/applications/defaults.list");
                if (!linkFile.exists()) {
                    linkFile =
                            new File("/usr/share/applications/defaults.list");
                }
            } else {
                linkFile = new File("/usr/share/applications/defaults.list");
            }
            if (updateOPT || linkFile.exists()) {
                updateSrc = modifyGnomeForLone(linkFile, isChange);
            }
            // gnome-vfs defaults (Debian/Ubuntu)
            linkFile = new File("/etc/gnome-vfs-2.0/defaults.list");
            boolean updateDebian = false;
            if (linkFile.exists()) {
                updateDebian = modifyGnomeForLone(linkFile, isChange);
            }
            // KDE reads the desktop entries, not these lists, so its service cache is rebuilt here
            // whenever the session is KDE.
            refreshKDE();
            // isAppend stays all false, so modifyIcon deletes the document icons of each family
            // selected in isChange.
            boolean isAppend[] = new boolean[5];
            boolean oxygenExist =
                    new File("/usr/share/icons/oxygen").exists();
            // Icons are touched when at least one list was rewritten or the oxygen theme directory
            // exists. modifyGnomeForLone returns true or throws, so any existing list qualifies.
            if (updateCache || updateSrc || updateDebian || oxygenExist) {
                modifyIcon(isSuSE, updateOPT, isChange, isAppend, oxygenExist);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Adds the yozo applications to the mime entries of a gnome
     * association file (mimeinfo.cache, defaults.list, ...).
     * 
     * @param linkFile
     *            the association file
     * @return true
     * @throws IOException
     */
    private static boolean modifyGnomeForIns(File linkFile,
            boolean[] isChange, boolean isAll, boolean isUOF)
            throws IOException {

        // Reads the whole association file as UTF-8, updates matching lines in place, appends the
        // keys that are missing, and writes the file back. It returns true or throws the
        // read/write failure to the caller. The table below decides, for each key (the mimetype up
        // to and including '='), whether it is enabled and which desktop name it gets.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(linkFile), "UTF-8"));
        ArrayList<String> container = new ArrayList<String>();
        String line = null;
        ArrayList<MimetypeObject> mimetypeObjs =
                new ArrayList<MimetypeObject>();

        // Spreadsheet keys follow isChange[0]. With isAll, each enabled row maps to the combined
        // entry; otherwise it maps to EXCEL's desktop name. When isChange[0] is false, the rows
        // still match lines, but those lines stay as they are and nothing is appended.
        mimetypeObjs.add(new MimetypeObject("text/csv=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/xls=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/csv=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("text/spreadsheet=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs
                .add(new MimetypeObject("application/x-123=", AppType.EXCEL,
                        isChange[0], isAll));
        mimetypeObjs
                .add(new MimetypeObject("application/x-xls=", AppType.EXCEL,
                        isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/excel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-oleo=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/msexcel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-msexcel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-ms-excel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/vnd.ms-excel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-quattropro=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-planperfect=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-dos_ms_excel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "text/comma-separated-values=", AppType.EXCEL, isChange[0],
                isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.sun.xml.calc=", AppType.EXCEL, isChange[0],
                isAll));
        mimetypeObjs.add(new MimetypeObject(
                "text/x-comma-separated-values=", AppType.EXCEL, isChange[0],
                isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/x-applix-spreadsheet=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/tab-separated-values=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.stardivision.calc=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.sun.xml.calc.template=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.oasis.opendocument.spreadsheet=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.oasis.opendocument.spreadsheet-template=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet=",
                        AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.template=",
                        AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/vnd.lotus-1-2-3=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-excel=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-mps=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-sc=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-sylk=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-xbase=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("text/tab-separated-values=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "zz-application/zz-winassoc-xls=", AppType.EXCEL,
                isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-xls=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-xlt=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-xlsx=",
                AppType.EXCEL, isChange[0], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-xltx=",
                AppType.EXCEL, isChange[0], isAll));

        // word
        mimetypeObjs.add(new MimetypeObject("text/rtf=", AppType.WORD,
                isChange[2], isAll));
        // Word and RTF keys follow isChange[2]. isChange[3] is not read in this method, so the RTF
        // keys are enabled together with the word family.
        mimetypeObjs.add(new MimetypeObject("application/rtf=", AppType.WORD,
                isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/msword=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-msword=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/wordperfect=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/vnd.ms-word=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/msword-template=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.wordperfect=", AppType.WORD, isChange[2],
                isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.sun.xml.writer=", AppType.WORD, isChange[2],
                isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.sun.xml.writer.global=", AppType.WORD,
                isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.sun.xml.writer.template=", AppType.WORD,
                isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.oasis.opendocument.text=", AppType.WORD,
                isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.oasis.opendocument.text-template=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document=",
                        AppType.WORD, isChange[2], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.template=",
                        AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-rtf=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-doc=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-dot=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-docx=",
                AppType.WORD, isChange[2], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-dotx=",
                AppType.WORD, isChange[2], isAll));

        // ppt
        mimetypeObjs.add(new MimetypeObject("application/powerpoint=",
                AppType.PPT, isChange[1], isAll));
        // Presentation keys follow isChange[1] and use PPT's desktop name unless isAll is set.
        mimetypeObjs.add(new MimetypeObject("application/mspowerpoint=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-mspowerpoint=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject("application/vnd.mspowerpoint=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject("application/vnd.ms-powerpoint=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs
                .add(new MimetypeObject("application/vnd.sun.xml.impress=",
                        AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.stardivision.impress=", AppType.PPT,
                isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.sun.xml.impress.template=", AppType.PPT,
                isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.oasis.opendocument.presentation=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject(
                "application/vnd.oasis.opendocument.presentation-template=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.presentationml.slide=",
                        AppType.PPT, isChange[1], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.presentationml.template=",
                        AppType.PPT, isChange[1], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.presentationml.slideshow=",
                        AppType.PPT, isChange[1], isAll));
        mimetypeObjs
                .add(new MimetypeObject(
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation=",
                        AppType.PPT, isChange[1], isAll));

        mimetypeObjs.add(new MimetypeObject("application/x-yozo-ppt=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-pot=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-pptx=",
                AppType.PPT, isChange[1], isAll));
        mimetypeObjs.add(new MimetypeObject("application/x-yozo-potx=",
                AppType.PPT, isChange[1], isAll));
        // uof
        mimetypeObjs.add(new MimetypeObject("application/uof=", AppType.UOF,
                isUOF, true));
        // UOF rows pass isAll=true, so when isUOF is set they always go to the combined entry,
        // whatever the associateType.
        mimetypeObjs.add(new MimetypeObject("application/uot=", AppType.UOF,
                isUOF, true));
        mimetypeObjs.add(new MimetypeObject("application/uos=", AppType.UOF,
                isUOF, true));
        mimetypeObjs.add(new MimetypeObject("application/uop=", AppType.UOF,
                isUOF, true));
        // eio
        mimetypeObjs.add(new MimetypeObject("application/x-eio=", AppType.EIO,
                true, true));
        // x-eio, x-ees and x-eiw are always enabled and always mapped to the combined entry.
        mimetypeObjs.add(new MimetypeObject("application/x-ees=", AppType.EIO,
                true, true));
        mimetypeObjs.add(new MimetypeObject("application/x-eiw=", AppType.EIO,
                true, true));
        // These four rows pass isAll=false, so even in mode 1 they map to their AppType's own
        // desktop name.
        mimetypeObjs.add(new MimetypeObject("application/x-eid=", AppType.WORD,
                true, false));
        mimetypeObjs.add(new MimetypeObject("application/x-eip=", AppType.PPT,
                true, false));
        mimetypeObjs.add(new MimetypeObject("application/x-eit=", AppType.EIO,
                true, false));
        mimetypeObjs.add(new MimetypeObject("application/x-eis=",
                AppType.EXCEL, true, false));

        // PDF rows exist only after installLink saw PDF_FILE. The bit is static, so it also holds
        // for later calls in the same process.
        if ((YOZO_XML_BIT_FLAG & MIME_PDF_BIT_FLAG) == MIME_PDF_BIT_FLAG) {
            mimetypeObjs.add(new MimetypeObject("application/pdf=",
                    AppType.PDF, isChange[4], true));
            mimetypeObjs.add(new MimetypeObject("application/x-yozo-pdf=",
                    AppType.PDF, isChange[4], true));
        }
        // The OFD row is added whenever the security property was not 1, and it is always enabled.
        if ((YOZO_XML_BIT_FLAG & MIME_OFD_BIT_FLAG) == MIME_OFD_BIT_FLAG) {
            mimetypeObjs.add(new MimetypeObject("application/x-yozo-ofd=",
                    AppType.OFD, true, true));
        }
        // Each line is checked against the rows in table order, and the first row whose key
        // appears anywhere in the line decides. The loop breaks after that row even when it is
        // disabled. Because every key ends with '=', application/vnd.sun.xml.calc= does not match
        // a line for the .template key.
        while ((line = in.readLine()) != null) {
            for (MimetypeObject m : mimetypeObjs) {
                if (line.indexOf(m.getMimetype()) == -1) {
                    continue;
                }
                if (m.getEnable()) {
                    // Marks the key as present so the append step skips it, including when the
                    // line already names the app.
                    m.setIsAlready(true);
                    // the mimetype is already listed, check the associate
                    if (line.indexOf(m.getAppName()) == -1) {
                        // Puts the app right after '='. Example:
                        // 'application/msword=other.desktop;' becomes 'application/msword=' + app
                        // + ';other.desktop;'. The key contains '=', so a matched line always has
                        // one here.
                        line = handleAssociateLine(line, m.getAppName(), true);
                    }
                }
                break;
            }
            if (line != null) {
                container.add(line);
            }
        }
        in.close();

        // An empty file gets a group header so the appended key=value lines belong to a group. In
        // a non-empty file they land after whatever group comes last.
        if (container.isEmpty()) {
            container.add("[Default Applications]");
        }
        // append the enabled mimetypes that were not listed yet
        for (MimetypeObject m : mimetypeObjs) {
            if (m.getEnable() && !m.getIsAlready()) {
                container.add(m.getMimetype() + m.getAppName() + ";");
            }
        }
        // Overwrites the original file with the edited lines.
        writePrefFile(linkFile, container);
        return true;
    }

    /**
     * Removes the yozo applications from a gnome association file.
     * 
     * @param linkFile
     * @param isUOF
     * @return
     * @throws IOException
     */
    private static boolean modifyGnomeForUnins(File linkFile, int linkFlag,
            boolean isUOF) throws IOException {

        // Removes the suite's five desktop names from every line of the file, whatever families
        // were installed, drops lines left with no desktop name, writes the file back and returns
        // true.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(linkFile), "UTF-8"));
        ArrayList<String> container = new ArrayList<String>();
        String line = null;
        // The names are checked in this order. A line naming several of them is cleaned one name
        // at a time, each pass working on the result of the previous one; only the first
        // occurrence of each name is cut.
        String appLists[] =
                new String[] { "yozo.desktop", "yozo-writer.desktop",
                        "yozo-calc.desktop", "yozo-impress.desktop",
                        "yozo-pdf.desktop" };

        while ((line = in.readLine()) != null) {
            for (String app : appLists) {
                if (line.indexOf(app) != -1) {
                    line = handleAssociateLine(line, app, false);
                    // A null result means the name was the line's last desktop entry. The line is
                    // dropped and the remaining names are not checked.
                    if (line == null)
                        break;
                }
            }
            if (line != null) {
                container.add(line);
            }
        }
        in.close();
        writePrefFile(linkFile, container);
        return true;
    }

    /**
     * delete all associate for Lone linux, just remove user application.
     * 
     * @param linkFile
     * @param isChange
     * @return
     * @throws IOException
     */
    private static boolean modifyGnomeForLone(File linkFile,
            boolean[] isChange) throws IOException {

        // Loads every line first because handleAssociate edits the list in place by index. The
        // file is rewritten even when nothing matched, and the method always returns true.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(linkFile), "UTF-8"));
        ArrayList<String> container = new ArrayList<String>();
        String line = null;
        while ((line = in.readLine()) != null) {
            container.add(line);
        }
        in.close();
        if (isChange[0]) {
            // Only these standard office keys are cleaned; the suite-specific keys and the other
            // formats in modifyGnomeForIns' table keep their entries.
            String sslinkTypes[] =
                    { "application/msexcel=", "application/vnd.ms-excel=",
                            "application/x-msexcel=",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet=",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.template=" };
            handleAssociate(container, sslinkTypes, false,
                    "yozo-calc.desktop");
        }
        if (isChange[1]) {
            String pglinkTypes[] =
                    {
                            "application/mspowerpoint=",
                            "application/vnd.ms-powerpoint=",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation=",
                            "application/vnd.openxmlformats-officedocument.presentationml.template=",
                            "application/vnd.openxmlformats-officedocument.presentationml.slideshow=" };
            handleAssociate(container, pglinkTypes, false,
                    "yozo-impress.desktop");
        }
        if (isChange[2]) {
            String wplinkTypes[] =
                    {
                            "application/msword=",
                            "application/vnd.ms-word=",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document=",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.template=" };
            handleAssociate(container, wplinkTypes, false,
                    "yozo-writer.desktop");
        }
        if (isChange[3]) {
            // Only the RTF keys change here. The word keys keep the writer entry unless
            // isChange[2] is also set.
            String rtflinkTypes[] = { "application/rtf=", "text/rtf=" };
            // RTF is handled by the writer desktop
            handleAssociate(container, rtflinkTypes, false,
                    "yozo-writer.desktop");
        }
        if (isChange[4]) {
            // For PDF, only application/pdf is cleaned, not the suite-specific PDF key.
            String pdflinkTypes[] = { "application/pdf=" };
            handleAssociate(container, pdflinkTypes, false,
                    "yozo-pdf.desktop");
        }
        writePrefFile(linkFile, container);
        return true;
    }

    /**
     * Adds or removes an application in one mimetype line.
     * 
     * @param handleApp
     *            the desktop file name
     * @param flag
     *            true to add the associate, false to remove it
     * @return the handled line, or null if the line should be dropped
     */
    private static String handleAssociateLine(String line, String handleApp,
            boolean flag) {

        // Add mode inserts handleApp and ';' right after the first '='. A line with no '=' returns
        // null, which callers treat as an instruction to drop the line.
        if (flag) {
            int pos = line.indexOf("=");
            if (pos == -1) {
                return null;
            }
            pos++;
            String pre = line.substring(0, pos);
            String last = line.substring(pos);
            line = pre + handleApp + ";" + last;
        } else {
            // Remove mode cuts only the first occurrence. pos must be above 1, so a match at index
            // 0 or 1, or no match, returns the line unchanged.
            int pos = line.indexOf(handleApp);
            if (pos > 1) {
                String pre = line.substring(0, pos);
                String last = line.substring(pos + handleApp.length());
                // If neither side still contains 'desktop', handleApp was the only entry and null
                // drops the whole line. Example: 'text/rtf=' + app + ';' leaves pre 'text/rtf='
                // and last ';', so the line is dropped.
                if (last.indexOf("desktop") == -1
                        && pre.indexOf("desktop") == -1) {
                    return null;
                }
                // One ';' after the name is removed. Example: 'k=A.desktop;' + app + ';B.desktop;'
                // gives pre 'k=A.desktop;' and last ';B.desktop;', which becomes
                // 'k=A.desktop;B.desktop;'.
                if (last.length() != 0 && last.charAt(0) == ';') {
                    last = last.substring(1);
                }
                if (last.length() != 0) {
                    return pre + last;
                } else {
                    return pre;
                }
            }
        }
        return line;
    }

    /**
     * modify linkTypes to associate or deassociate.
     * 
     * @param container
     *            the lines of the association file
     * @param linkTypes
     *            the mimetypes to handle
     * @param flag
     *            true to associate; false to deassociate
     * @param handleApp
     *            the desktop file name
     * @return true if the container was changed
     */
    private static boolean handleAssociate(ArrayList<String> container,
            String linkTypes[], boolean flag, String handleApp) {

        // Changes at most one line per mimetype: the list is scanned from the end and the loop
        // breaks after the first line it changes, so duplicate lines higher up stay as they are.
        // The ';' appended to handleApp makes every match include the separator.
        boolean needWrite = false;
        handleApp += ";";
        if (flag) { // if handle associate
            for (String temp : linkTypes) {
                for (int i = container.size() - 1; i >= 0; i--) {
                    String ele = container.get(i);
                    if (ele.contains(temp)) {
                        // A line that already names the app is skipped and the scan moves upward,
                        // so an earlier duplicate line without the app can still be edited.
                        if (ele.contains(handleApp)) {
                            continue;
                        }
                        // The key contains '=', so pos is never -1 here and the app goes right
                        // after it.
                        int pos = ele.indexOf("=");
                        pos++;
                        String pre = ele.substring(0, pos);
                        String last = ele.substring(pos);
                        ele = pre + handleApp + last;
                        container.set(i, ele);
                        needWrite = true;
                        break;
                    }
                }
            }
        } else { // if handle deassociate
            for (String temp : linkTypes) {
                for (int i = container.size() - 1; i >= 0; i--) {
                    String ele = container.get(i);
                    if (ele.contains(temp)) {
                        int pos = ele.indexOf(handleApp);
                        // A match at index 0 or 1 cannot follow a key, so the scan moves on to the
                        // next earlier line.
                        if (pos <= 1) { // isn't association origin app
                            continue;
                        }
                        int end = pos + handleApp.length();
                        // When the app is the whole value, as in 'application/pdf=' + app, the
                        // line is removed; otherwise the app is cut out. Example:
                        // 'application/pdf=X.desktop;' + app leaves 'application/pdf=X.desktop;'.
                        if (ele.indexOf("=") + 1 == pos
                                && end == ele.length()) {
                            container.remove(i);
                        } else {
                            String pre = ele.substring(0, pos);
                            String last = ele.substring(end);
                            ele = pre + last;
                            container.set(i, ele);
                        }
                        needWrite = true;
                        break;
                    }
                }
            }
        }
        // True when some line was edited or removed.
        return needWrite;
    }

    /**
     * Rewrites the MimeType line of a desktop file.
     * 
     * @param linkFile
     *            the desktop file
     * @param mime
     *            the mimetypes to set
     * @param isAdd
     *            ( true Add Mime, false Delete Mime )
     * @throws IOException
     */
    @SuppressWarnings("nls")
    private static void modifyKdeLone(File linkFile, String mime, boolean isAdd)
            throws IOException {

        // Replaces each line containing 'MimeType=' with 'MimeType=' followed by mime when isAdd
        // is true, or with a bare 'MimeType=' that clears the entry's types when it is false. The
        // old types are replaced, not merged, and all other lines are kept. A missing desktop file
        // throws FileNotFoundException to installLink, which ends its remaining steps.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(linkFile), "UTF-8"));
        ArrayList<String> container = new ArrayList<String>();
        String line = null;
        String temp = "MimeType=";
        while ((line = in.readLine()) != null) {
            if (line.indexOf("MimeType=") > -1) {
                if (isAdd) {
                    temp = temp + mime;
                }
                container.add(temp);
            } else {
                container.add(line);
            }
        }
        in.close();
        writePrefFile(linkFile, container);
    }

    /*
     * write linkFile by container.
     */
    private static void writePrefFile(File linkFile, ArrayList<String> container)
            throws IOException {
        // An empty list leaves the file untouched instead of truncating it.
        if (container.isEmpty()) {
            return;
        }
        // Opening the FileOutputStream truncates the file before any line is written, so a failure
        // while writing leaves the file partial.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(linkFile), "UTF-8"));
        if (container.size() > 0) {
            String separator = System.getProperty("line.separator");
            // Lines are joined with the platform separator and nothing follows the last line, so a
            // file that ended with a newline loses it.
            for (int i = 0, lst = container.size() - 1;; i++) {
                String str = container.get(i);
                out.write(str);
                if (i == lst) {
                    break;
                }
                out.write(separator);
            }
        } else {
            out.write("");
        }
        out.close();
    }

    /**
     * Links the yozo icons into /opt/gnome on SuSE.
     * 
     * @throws IOException
     * @throws InterruptedException
     */
    @SuppressWarnings("nls")
    private static void addYozoIconForSuseOPT(boolean isUOF)
            throws IOException, InterruptedException {

        // Links the EIO-family icons, plus the UOF ones when isUOF is set, into the /opt/gnome
        // theme. ln -s without -f fails when the target exists, and the exit codes are ignored, so
        // a rerun leaves earlier links as they were.
        Process process =
                Runtime.getRuntime()
                        .exec("ln -s /usr/share/yozofileicon/yozo.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eio.svg");
        process.waitFor();
        process =
                Runtime.getRuntime()
                        .exec("ln -s /usr/share/yozofileicon/eit.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eit.svg");
        process.waitFor();
        process =
                Runtime.getRuntime()
                        .exec("ln -s /usr/share/yozofileicon/ect.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ect.svg");
        process.waitFor();
        process =
                Runtime.getRuntime()
                        .exec("ln -s /usr/share/yozofileicon/eiw.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eiw.svg");
        process.waitFor();
        process =
                Runtime.getRuntime()
                        .exec("ln -s /usr/share/yozofileicon/ees.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ees.svg");
        process.waitFor();
        if (isUOF) {
            process =
                    Runtime.getRuntime()
                            .exec("ln -s /usr/share/yozofileicon/uof.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uof.svg");
            process.waitFor();
            process =
                    Runtime.getRuntime()
                            .exec("ln -s /usr/share/yozofileicon/uot.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uot.svg");
            process.waitFor();
            process =
                    Runtime.getRuntime()
                            .exec("ln -s /usr/share/yozofileicon/uos.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uos.svg");
            process.waitFor();
            process =
                    Runtime.getRuntime()
                            .exec("ln -s /usr/share/yozofileicon/uop.svg /opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uop.svg");
            process.waitFor();
        }
    }

    /***
     * Adds or removes the yozo eio icons under /usr/share/icons.
     * 
     * @param isAdd
     *            true Add Yozo Icon false Delete Yozo Icon
     * @param isGnomeExist
     *            "/usr/share/icons/gnome/scalable/mimetypes" exists
     * @param isUOF
     *            also handle the UOF icons
     */
    @SuppressWarnings("nls")
    private static void modUsrShareEIOIcons(boolean isAdd,
            boolean isGnomeExist, boolean isUOF) throws IOException,
            InterruptedException {

        // Delete mode removes every listed gnome and hicolor icon with one rm -f, regardless of
        // isGnomeExist and isUOF; rm -f ignores paths that are missing.
        Process process;
        if (!isAdd) { // delete
            process =
                    Runtime.getRuntime()
                            .exec("rm -f "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eio.svg "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eit.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ect.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eiw.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ees.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uof.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uot.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uos.svg  "
                                    + "/usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uop.svg  "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-eio.svg  "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-eit.svg  "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-ect.svg  "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-eiw.svg  "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-ees.svg  "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uof.svg "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uot.svg "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uos.svg "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uop.svg "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-yozo-ofd.svg "
                                    + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-yozo-ofd.png");
            process.waitFor();
        } else { // add
            // Add mode links into the gnome theme only when its scalable mimetypes directory
            // exists.
            if (isGnomeExist) {
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/yozo.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eio.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/eit.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eit.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/ect.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ect.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/eiw.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eiw.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/ees.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ees.svg");
                process.waitFor();
                if (isUOF) {
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uof.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uof.svg");
                    process.waitFor();
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uot.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uot.svg");
                    process.waitFor();
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uos.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uos.svg");
                    process.waitFor();
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uop.svg /usr/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uop.svg");
                    process.waitFor();
                }
            }

            // ofd icon
            if ((YOZO_XML_BIT_FLAG & MIME_OFD_BIT_FLAG) == MIME_OFD_BIT_FLAG
                    && new File("/usr/share/icons/hicolor/48x48/mimetypes")
                            .exists()
                    && new File("/usr/share/yozofileicon/ofd.png").exists()) {

                // The OFD png link needs three things: the OFD bit, the hicolor 48x48 directory,
                // and the source png.
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/ofd.png "
                                        + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-yozo-ofd.png");
                process.waitFor();
            }

            // eio icons for the hicolor theme
            if (new File("/usr/share/icons/hicolor/scalable/mimetypes")
                    .exists()) {

                // The hicolor theme gets the same five EIO-family links whenever its scalable
                // directory exists, independent of the gnome theme.
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/yozo.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-eio.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/eit.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-eit.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/ect.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-ect.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/eiw.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-eiw.svg");
                process.waitFor();
                process =
                        Runtime.getRuntime()
                                .exec("ln -s /usr/share/yozofileicon/ees.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-x-ees.svg");
                process.waitFor();

                // for ofd icon
                if ((YOZO_XML_BIT_FLAG & MIME_OFD_BIT_FLAG)
                        == MIME_OFD_BIT_FLAG
                        && new File("/usr/share/yozofileicon/ofd.svg")
                                .exists()) {

                    // The OFD svg link additionally needs the OFD bit and the source svg.
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/ofd.svg "
                                            + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-yozo-ofd.svg");
                    process.waitFor();
                }

                if (isUOF) {
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uof.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uof.svg");
                    process.waitFor();
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uot.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uot.svg");
                    process.waitFor();
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uos.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uos.svg");
                    process.waitFor();
                    process =
                            Runtime.getRuntime()
                                    .exec("ln -s /usr/share/yozofileicon/uop.svg /usr/share/icons/hicolor/scalable/mimetypes/gnome-mime-application-uop.svg");
                    process.waitFor();
                }
            }
        }
    }

    /**
     * Removes the yozo icons on uninstall and refreshes the icon cache.
     */
    @SuppressWarnings("nls")
    private static void delIconForUnins(boolean isSuSE, boolean updateOPT,
            boolean[] isChange, boolean[] isAppend, boolean oxygenExist)
            throws IOException, InterruptedException {

        // Removes icons during uninstall. On the /etc/SuSE-release system with updateOPT, only the
        // /opt copies are removed. Otherwise the document icons of the isChange families and the
        // /usr gnome/hicolor EIO icons are removed, and on that system the Tango copies as well.
        // The hicolor cache is refreshed in every case.
        Process process;
        boolean isGnomeScalable =
                new File("/usr/share/icons/gnome/scalable/mimetypes").exists();
        boolean tangoThemeExist = new File("/usr/share/icons/Tango").exists();
        if (isSuSE) {
            if (updateOPT) {
                process =
                        Runtime.getRuntime()
                                .exec("rm -f "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eio.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eit.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ect.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-eiw.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-x-ees.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uof.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uot.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uos.svg "
                                        + "/opt/gnome/share/icons/gnome/scalable/mimetypes/gnome-mime-application-uop.svg");
                process.waitFor();
            } else {
                // uninstallLink passes an all-false isAppend, so this call removes icons rather
                // than linking them.
                modifyIconForGnome(isChange, isAppend);
                // handle "/usr/share/icons/..."
                modUsrShareEIOIcons(false, isGnomeScalable, false);
                if (tangoThemeExist) {
                    process =
                            Runtime.getRuntime()
                                    .exec("rm -f "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-x-eio.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-x-eit.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-x-ect.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-x-eiw.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-x-ees.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-uof.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-uot.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-uos.svg "
                                            + "/usr/share/icons/Tango/scalable/mimetypes/gnome-mime-application-uop.svg");
                    process.waitFor();
                }
            }
        } else {
            modifyIconForGnome(isChange, isAppend);
            // handle "/usr/share/icons/..."
            modUsrShareEIOIcons(false, isGnomeScalable, false);
        }
        // -f forces a rebuild of the hicolor cache; the command's result is not checked.
        if (updateIconCommand == 0) {
            executeCommand("gtk-update-icon-cache"
                    + " -f /usr/share/icons/hicolor");
        } else {
            executeCommand("gtk-update-icon-cache-3.0"
                    + " -f /usr/share/icons/hicolor");
        }
    }

    /**
     * install command for other class
     * @param installPath
     * @param associateType
     * @param separateFlag
     * @param isUOF
     * @param desktopLink
     * @param templateLink
     */
    public static void installLink(String installPath, int associateType,
            int separateFlag, boolean isUOF, boolean desktopLink,
            @SuppressWarnings("unused") boolean templateLink) {
        // Runs the full association first, including its own per-user step with isSecurityMachine.
        // It then runs the per-user step again with noDesktop = !desktopLink, so desktop copies
        // are added when desktopLink is true.
        installLink(installPath, associateType, separateFlag, isUOF);
        createLink2EveryUser(!desktopLink);
    }

    /**
     * associate
     * @param installPath installPath 安装路径
     * @param associateType 0, 1 all, 2 single
     * @param separateFlag  sep all
     * @param isUOF uof enable or not
     */
    @SuppressWarnings("nls")
    public static void installLink(String installPath, int associateType,
            int separateFlag, boolean isUOF) {

        // The first line of installinfo.cfg replaces both m_InstallPath and the installPath
        // argument. If the file cannot be opened, the defaults stay; if it is empty, both become
        // null.
        try {
            BufferedReader reader =
                    new BufferedReader(new FileReader(new File(
                            "/etc/Yozosoft/Yozo_Office/installinfo.cfg")));
            if (reader != null) {
                m_InstallPath = reader.readLine();
                installPath = m_InstallPath;
                reader.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        // A security property of "1" marks a security machine: no OFD rows or icons are added, and
        // createLink2EveryUser later skips desktop copies. Any other value, or no value, enables
        // the OFD bit.
        String strSecurity = System.getProperty("yozo.sec");

        if (strSecurity != null && strSecurity.equals("1")) {
            isSecurityMachine = true;
        }
        else {
            YOZO_XML_BIT_FLAG |= MIME_OFD_BIT_FLAG;
        }
        // which exits 0 only when the command is found; the result decides which icon-cache
        // command name is used later.
        if (executeCommand("which gtk-update-icon-cache")) {
            updateIconCommand = 0;
        }
        try {
            // the same order as [SS,PG,WP,RTF,PDF]
            boolean[] isChange = new boolean[5];

            // Example: separateFlag 7 makes isChange SS, PG, WP and RTF true and PDF false,
            // because RTF has no bit of its own here.
            if ((separateFlag & SS_FILE) == SS_FILE) {
                isChange[0] = true;
            }

            if ((separateFlag & PG_FILE) == PG_FILE) {
                isChange[1] = true;
            }

            if ((separateFlag & WP_FILE) == WP_FILE) {
                isChange[2] = true;
                isChange[3] = true;
            }

            // PDF is also recorded in YOZO_XML_BIT_FLAG so modifyGnomeForIns adds its rows.
            if ((separateFlag & PDF_FILE) == PDF_FILE) {
                isChange[4] = true;
                YOZO_XML_BIT_FLAG |= MIME_PDF_BIT_FLAG;
            }

            // isAll is true only in mode 1, where every family row maps to the combined entry.
            boolean isAll = false;
            switch (associateType) {

            // Mode 0 routes the suite's own types to the combined entry only. Each selected
            // per-family entry has its MimeType cleared and its isChange reset, so the lists below
            // enable only the UOF, EIO and OFD rows, plus PDF if selected.
            case 0:
                // uof + eio + wp + ss + pg

                modifyKdeLone(new File(ALL_DESK), EIO_MIME_CTX + WP_MIME_CTX
                        + SS_MIME_CTX + PG_MIME_CTX + RTF_MIME_CTX, true);

                // A null mime with isAdd false writes a bare 'MimeType=' line.
                if (isChange[0]) {
                    modifyKdeLone(new File(SS_DESK), null, false);
                    isChange[0] = false;
                }
                if (isChange[2]) {
                    modifyKdeLone(new File(WP_DESK), null, false);
                    isChange[2] = false;
                }
                if (isChange[1]) {
                    modifyKdeLone(new File(PG_DESK), null, false);
                    isChange[1] = false;
                }
                break;

            // all
            case 1:

                // Mode 1 sends the standard office types to the combined entry as well. Families
                // that were selected have their own entry cleared, and unselected ones are
                // switched on, so all three end true and isAll maps them to the combined entry in
                // the lists.
                isAll = true;
                isChange[3] = true;

                if (isChange[0]) {
                    modifyKdeLone(new File(SS_DESK), null, false);
                } else {
                    isChange[0] = true;
                }
                if (isChange[2]) {
                    modifyKdeLone(new File(WP_DESK), null, false);
                } else {
                    isChange[2] = true;
                }
                if (isChange[1]) {
                    modifyKdeLone(new File(PG_DESK), null, false);
                } else {
                    isChange[1] = true;
                }

                // The combined entry receives the native, office and RTF lists in a single
                // MimeType value.
                modifyKdeLone(new File(ALL_DESK), EIO_MIME_CTX + WP_MIME_CTX
                        + SS_MIME_CTX + PG_MIME_CTX + RTF_MIME_CTX
                        + MS_WP_MIME_CTX + MS_SS_MIME_CTX + MS_PG_MIME_CTX
                        + MS_RTF_MIME_CTX + RTF_MIME_CTX + MS_RTF_MIME_CTX,
                        true);
                break;

            // single associate
            case 2:
                // Mode 2 gives each per-family entry its own native and standard office types and
                // leaves only the EIO/UOF list on the combined entry. These edits happen
                // regardless of separateFlag, and isAll stays false so the lists use per-family
                // names.
                modifyKdeLone(new File(WP_DESK), WP_MIME_CTX + MS_WP_MIME_CTX
                        + RTF_MIME_CTX + MS_RTF_MIME_CTX, true);
                modifyKdeLone(new File(SS_DESK), SS_MIME_CTX + MS_SS_MIME_CTX,
                        true);
                modifyKdeLone(new File(PG_DESK), PG_MIME_CTX + MS_PG_MIME_CTX,
                        true);
                modifyKdeLone(new File(ALL_DESK), EIO_MIME_CTX, true);
                break;

            // Any other associateType skips the desktop-entry edits but still updates the lists
            // with isAll false.
            default:
                break;
            }
            // The cache and defaults.list are chosen the same way as in delLoneLink.
            boolean isSuSE = new File("/etc/SuSE-release").exists();
            boolean updateOPT = false;
            File linkFile = null;
            if (isSuSE) {
                linkFile =
                        new File(
                                "/opt/gnome/share/applications/mimeinfo.cache");
                if (linkFile.exists()) { // exist /opt/gnome/...
                    updateOPT = true;
                }
            }
            if (!updateOPT) {
                linkFile = new File("/usr/share/applications/mimeinfo.cache");
            }
            boolean updateCache = false;
            if (updateOPT || linkFile.exists()) {
                updateCache =
                        modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }

            // defaults.list
            boolean updateSrc = false;
            if (isSuSE) {
                linkFile =
                        new File(
                                "/opt/gnome/share/applications/defaults.list");
                if (!linkFile.exists()) {
                    linkFile =
                            new File("/usr/share/applications/defaults.list");
                }
            } else {
                linkFile = new File("/usr/share/applications/defaults.list");
            }
            if (updateOPT || linkFile.exists()) {
                updateSrc = modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }
            // mate
            linkFile = new File("/usr/share/mate/applications/defaults.list");
            // Each later list is edited only if it exists. updateSrc ends up holding the last
            // defaults.list result, and modifyGnomeForIns returns true or throws, so updateSrc is
            // true whenever either file existed.
            if (linkFile.exists()) {
                updateSrc = modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }
            // gnome-vfs defaults (Debian/Ubuntu)
            linkFile = new File("/etc/gnome-vfs-2.0/defaults.list");
            boolean updateDebian = false;
            if (linkFile.exists()) {
                updateDebian = modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }
            //处理kylin
            linkFile = new File("/usr/share/applications/mate-mimeapps.list");
            // The mimeapps.list variants are edited the same way, but their results do not feed
            // the icon decision.
            if (linkFile.exists()) {
                modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }
            linkFile = new File("/usr/share/applications/gnome-mimeapps.list");
            if (linkFile.exists()) {
                modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }
            linkFile = new File("/usr/share/applications/mimeapps.list");
            if (linkFile.exists()) {
                modifyGnomeForIns(linkFile, isChange, isAll, isUOF);
            }
        

            boolean oxygenExist =
                    new File("/usr/share/icons/oxygen/").exists();
            // addIconForIns runs when at least one of the first lists existed or the oxygen theme
            // directory is present.
            if (updateCache || updateSrc || updateDebian || oxygenExist) {
                addIconForIns(isUOF, isSuSE, updateOPT, isChange, oxygenExist);
            }

            // link eio-yozo-office.xml as business-office.xml in the mime packages
            try {
                // business-office.xml is deleted first because ln -s fails on an existing target.
                // This block has its own catch, so a failure here does not stop the later steps.
                File link = new File("/usr/share/mime/packages/business-office.xml");
                if (link.exists()) {
                    link.delete();
                }
                Process p = Runtime.getRuntime().exec(
                        "ln -s /usr/share/mime/packages/eio-yozo-office.xml"
                                + " /usr/share/mime/packages/business-office.xml");
                p.waitFor();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
          
            // Runs after the package link so the database is rebuilt with it.
            updateMime(installPath);

            refreshKDE();
        
            // On a security machine only templates are copied, not desktop entries.
            createLink2EveryUser(isSecurityMachine);
            // install the desktop entries
            Process p = Runtime.getRuntime().exec("desktop-file-install " + WP_DESK);
            p.waitFor();
            // Each system desktop entry goes through desktop-file-install in turn. Each run is
            // awaited, and exit codes are not checked.
            p = Runtime.getRuntime().exec("desktop-file-install " + SS_DESK);
            p.waitFor();
            p = Runtime.getRuntime().exec("desktop-file-install " + PG_DESK);
            p.waitFor();
            p = Runtime.getRuntime().exec("desktop-file-install " + ALL_DESK);
            p.waitFor();
            // mozilla plugin
            String libnpyozo = m_InstallPath + "/SDK/bin/libnpyozo.so";
            // If the plugin library exists under SDK/bin, it is symlinked into the 32-bit and
            // 64-bit plugin directories that exist. Each link has its own catch, so one failing
            // does not skip the other.
            String pluginPath = "/usr/lib/mozilla/plugins";
            String plugin64Path = "/usr/lib64/mozilla/plugins";
            File pluginDir = new File(pluginPath);
            File plugin64Dir = new File(plugin64Path);
            
            if (new File(libnpyozo).exists())
            {
                try
                {
                    if (pluginDir.exists() && pluginDir.isDirectory()) {
                        Process p1 = Runtime.getRuntime().exec(
                                "ln -s " + libnpyozo + " " + pluginPath + "/libnpyozo.so");
                        p1.waitFor();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                // For lib64
                try 
                {
                    if (plugin64Dir.exists() && plugin64Dir.isDirectory()) { 
                        Process p1 = Runtime.getRuntime().exec(
                                "ln -s " + libnpyozo + " " + plugin64Path + "/libnpyozo.so");
                        p1.waitFor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 

        } catch (IOException ex) {
            // An IOException or InterruptedException from any step above lands here, and every
            // step after the failing one is skipped. Runtime exceptions, such as one thrown in
            // updateMime, are not caught and reach the caller.
            ex.printStackTrace();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * remove command for other class
     * @param installPath
     */
    public static void uninstallLink(String installPath) {

        // Same install-root override as in installLink: the first line of installinfo.cfg replaces
        // both m_InstallPath and installPath.
        try {
            BufferedReader reader =
                    new BufferedReader(new FileReader(new File(
                            "/etc/Yozosoft/Yozo_Office/installinfo.cfg")));
            if (reader != null) {
                m_InstallPath = reader.readLine();
                installPath = m_InstallPath;
                reader.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String strSecurity = System.getProperty("yozo.sec");

        if (strSecurity != null && strSecurity.equals("1")) {
            isSecurityMachine = true;
        }
        
        try {
            // Fills m_HomeDirs, m_DesktopDirs, m_TemplateDirs and m_UserConfigDirs, which
            // delOtherThings and the -u cleanup in doMain need after this method returns.
            getOsUserList();
            getXdgDirs();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (executeCommand("which gtk-update-icon-cache")) {
            updateIconCommand = 0;
        }

        try {
            boolean isChange[] = new boolean[5];
            int chSS = 0;
            int chPG = 0;
            int chWP = 0;
            int chRTF = 0;
            int chPDF = 0;
            int linkFlag = 0;

            // Each family is detected from marker files under System. The short-suffixed marker
            // sets the P bit; otherwise the longer one sets the A bit. Either one turns the family
            // on.
            if (new File(
                    installPath + "/System/.msfilelink-c.conf")
                    .exists()) {
                linkFlag |= SS_LINK_P_FLAG;
                isChange[0] = true;
                chSS = 1;
            } else if (new File(installPath
                    + "/System/.msfilelink-calc.conf").exists()) {
                linkFlag |= SS_LINK_A_FLAG;
                isChange[0] = true;
                chSS = 1;
            }

            if (new File(
                    installPath + "/System/.msfilelink-i.conf").exists()) {
                linkFlag |= PG_LINK_P_FLAG;
                isChange[1] = true;
                chPG = 1;
            } else if (new File(installPath
                    + "/System/.msfilelink-impress.conf").exists()) {
                linkFlag |= PG_LINK_A_FLAG;
                isChange[1] = true;
                chPG = 1;
            }

            if (new File(
                    installPath + "/System/.msfilelink-w.conf").exists()) {
                linkFlag |= WP_LINK_P_FLAG;
                isChange[2] = true;
                chWP = 1;
            } else if (new File(installPath
                    + "/System/.msfilelink-writer.conf").exists()) {
                linkFlag |= WP_LINK_A_FLAG;
                isChange[2] = true;
                chWP = 1;
            }

            if (new File(installPath
                    + "/System/.rtffilelink-r.conf").exists()) {
                linkFlag |= RTF_LINK_P_FLAG;
                isChange[3] = true;
                chRTF = 1;
            } else if (new File(
                    installPath + "/System/.rtffilelink.conf").exists()) {
                linkFlag |= RTF_LINK_A_FLAG;
                isChange[3] = true;
                chRTF = 1;
            }

            if (new File(installPath
                    + "/System/.pdffilelink-p.conf").exists()) {
                linkFlag |= PDF_LINK_P_FLAG;
                isChange[4] = true;
                chPDF = 1;
            } else if (new File(
                    installPath + "/System/.pdffilelink.conf").exists()) {
                linkFlag |= PDF_LINK_A_FLAG;
                isChange[4] = true;
                chPDF = 1;
            }

            // The uninstall script runs only when at least one marker was found. Its digits use
            // the same RTF, WP, PG, SS, PDF order as delLoneLink.
            if (linkFlag != 0) {
                String cmdLine = installPath + "/Mimelnk/.yozolink -1 "
                        + chRTF + chWP + chPG + chSS + chPDF + " 3";
                Process process = Runtime.getRuntime()
                        .exec("bash " + cmdLine);
                process.waitFor();
            }

            // mimeinfo.cache
            boolean isSuSE = new File("/etc/SuSE-release").exists();
            File linkFile = null;
            boolean updateOPT = false;
            // The lists are chosen the same way as during install, so uninstall edits the same
            // files install edited.
            if (isSuSE) {
                linkFile =
                        new File(
                                "/opt/gnome/share/applications/mimeinfo.cache");
                if (linkFile.exists()) {
                    updateOPT = true;
                }
            }
            if (!updateOPT) {
                linkFile = new File("/usr/share/applications/mimeinfo.cache");
            }
            boolean updateCache = false;
            if (updateOPT || linkFile.exists()) {
                // Unlike install, every suite desktop name is removed from every line, whatever
                // families were recorded.
                updateCache = modifyGnomeForUnins(linkFile, linkFlag, true);
            }
            // defaults.list
            boolean updateSrc = false;
            if (isSuSE) {
                linkFile =
                        new File(
                                "/opt/gnome/share/applications/defaults.list");
                if (!linkFile.exists()) {
                    linkFile =
                            new File("/usr/share/applications/defaults.list");
                }
            } else {
                linkFile = new File("/usr/share/applications/defaults.list");
            }
            if (updateOPT || linkFile.exists()) {
                updateSrc = modifyGnomeForUnins(linkFile, linkFlag, true);
            }
            // gnome-vfs defaults (Debian/Ubuntu)
            linkFile = new File("/etc/gnome-vfs-2.0/defaults.list");
            boolean updateDebian = false;
            if (linkFile.exists()) {
                updateDebian = modifyGnomeForUnins(linkFile, linkFlag, true);
            }
            // 处理kylin
            linkFile = new File("/usr/share/applications/mate-mimeapps.list");
            if (linkFile.exists()) {
                modifyGnomeForUnins(linkFile, linkFlag, true);
            }
            linkFile = new File("/usr/share/applications/gnome-mimeapps.list");
            if (linkFile.exists()) {
                modifyGnomeForUnins(linkFile, linkFlag, true);
            }
            linkFile = new File("/usr/share/mate/applications/defaults.list");
            if (linkFile.exists()) {
                modifyGnomeForUnins(linkFile, linkFlag, true);
            }
            linkFile = new File("/usr/share/applications/mimeapps.list");
            if (linkFile.exists()) {
                modifyGnomeForUnins(linkFile, linkFlag, true);
            }


            boolean oxygenExist =
                    new File("/usr/share/icons/oxygen").exists();
            // isAppend stays all false, so delIconForUnins only removes icons.
            boolean[] isAppend = new boolean[5];
            if (updateCache || updateSrc || updateDebian || oxygenExist) {
                delIconForUnins(isSuSE, updateOPT, isChange, isAppend,
                        oxygenExist);
            }

            // 處理完整的MimeType
            File f = new File("/usr/share/mime/packages/eio-yozo-office.xml");
            // The suite's mime package and its business-office link are removed before the
            // database update, so the rebuilt database no longer contains the suite's types.
            if (f.exists()) {
                File link = new File(
                        "/usr/share/mime/packages/business-office.xml");
                if (link.exists()) {
                    link.delete();
                }
                f.delete();
            }
            
            // Uses the system updater directly, without the version check done in updateMime.
            executeCommand("update-mime-database /usr/share/mime");
            refreshKDE();
            // Strips the suite's environment lines from /etc/profile after the desktop caches are
            // refreshed.
            refreshEnv();
            // package install: recreate the last handled list file
            if(isPackageInstall)
                linkFile.createNewFile();
            
            // remove plugins and autostart entries
            delOtherThings();

        } catch (Exception e) {
            // Any exception, runtime ones included, ends the uninstall at the failing step and is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * other things.
     * @throws IOException
     * @throws InterruptedException
     */
    @SuppressWarnings("nls")
    private static void delOtherThings() throws IOException, InterruptedException {

        // Passes the 32-bit and 64-bit browser plugin paths to SysInfoTool.rmFile, and deletes
        // each home's autostart entry directly.
        SysInfoTool tool = SysInfoTool.getInstance(m_InstallPath);
        tool.rmFile("/usr/lib/mozilla/plugins/libnpjp2.so");
        tool.rmFile("/usr/lib64/mozilla/plugins/libnpjp2.so");
        tool.rmFile("/usr/lib/mozilla/plugins/IcedTeaPlugin.so");
        tool.rmFile("/usr/lib64/mozilla/plugins/IcedTeaPlugin.so");
        // m_HomeDirs must already be filled by getXdgDirs; if it is empty, no autostart entry is
        // removed.
        for (String home : m_HomeDirs) {
            new File(home + "/.config/autostart/yozo-daemon.desktop").delete();
        }
        
        tool.rmFile("/usr/lib/mozilla/plugins/libnpyozo.so");
        tool.rmFile("/usr/lib64/mozilla/plugins/libnpyozo.so");
    }

    /**
     * del YOZO_HOME lines in /etc/profile.
     */

    @SuppressWarnings("nls")
    private static void refreshEnv() {

        // Drops every /etc/profile line containing YOZO_HOME and rewrites the rest with '\n' after
        // each line, so the file always ends with a newline. A missing file is left alone.
        File profile = new File("/etc/profile");
        ArrayList<String> profile_list = null;
        if (profile.exists()) {
            try {
                profile_list = new ArrayList<String>();
                BufferedReader in = new BufferedReader(new FileReader(profile));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.contains("YOZO_HOME")) {
                        continue;
                    }
                    profile_list.add(line);
                }

                in.close();
                // FileWriter truncates /etc/profile before writing and uses the default charset,
                // the same charset the FileReader above used.
                BufferedWriter w =
                        new BufferedWriter(new FileWriter(profile));
                for (String s : profile_list) {
                    w.write(s + '\n');
                }
                w.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException eio) {
                eio.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the command starts and exits with status 0; a start or wait failure
     * gives false. exec(String) splits on whitespace without a shell, so quoting, pipes and globs
     * do not work. destroy in finally runs after waitFor has already returned.
     */
    private static boolean executeCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command); //$NON-NLS-1$
            return process.waitFor() == 0;
        } catch (IOException ex) {
            return false;
        } catch (InterruptedException ex) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /***
     * Links or removes the ms document icons in the hicolor theme.
     * 
     * @param isChange
     * @param isAppend
     * @throws IOException
     * @throws InterruptedException
     */
    private static void modifyIconForGnome(boolean[] isChange,
            boolean[] isAppend) throws IOException, InterruptedException {

        // For each family flagged in isChange, isAppend chooses between force-linking (ln -sf) the
        // document icons into hicolor and deleting them. Unflagged families are untouched. Link
        // mode checks only that the source svg exists, then links the png as well.
        Process process;

        // Index 2 is the word family, 0 spreadsheet, 1 presentation, 3 RTF and 4 PDF, matching
        // isChange everywhere else.
        if (isChange[2]) {
            if (isAppend[2]) {
                File tfile =
                        new File("/usr/share/yozofileicon/msdoc.svg");
                if (tfile.exists()) {
                    process = Runtime.getRuntime().exec(
                        "ln -sf /usr/share/yozofileicon/msdoc.svg "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-doc.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msdoc.svg "
                            + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-dot.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msdoc.png "
                            + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-doc.png");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msdoc.png "
                            + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-dot.png");
                    process.waitFor();
                }
            } else {
                process = Runtime.getRuntime().exec(
                        "rm -f "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-doc.svg "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-dot.svg "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-doc.png "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-dot.png");
                process.waitFor();
            }
        }

        if (isChange[0]) {
            if (isAppend[0]) {
                File tfile =
                        new File("/usr/share/yozofileicon/msxls.svg");
                if (tfile.exists()) {
                    process = Runtime.getRuntime().exec(
                        "ln -sf /usr/share/yozofileicon/msxls.svg "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-xls.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msxls.svg "
                            + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-xlt.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msxls.png "
                            + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-xls.png");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msxls.png "
                            + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-xlt.png");
                    process.waitFor();
                }
            } else {
                process = Runtime.getRuntime().exec(
                        "rm -f "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-xls.svg "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-xlt.svg "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-xls.png "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-xlt.png");
                process.waitFor();
            }
        }

        if (isChange[1]) {
            if (isAppend[1]) {
                File tfile =
                        new File("/usr/share/yozofileicon/msppt.svg");
                if (tfile.exists()) {
                    process = Runtime.getRuntime().exec(
                        "ln -sf /usr/share/yozofileicon/msppt.svg "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-ppt.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msppt.svg "
                            + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-pot.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msppt.png "
                            + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-ppt.png");
                    process.waitFor();
                    process = Runtime.getRuntime()
                        .exec("ln -sf /usr/share/yozofileicon/msppt.png "
                            + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-pot.png");
                    process.waitFor();
                }
            } else {
                process = Runtime.getRuntime().exec(
                        "rm -f "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-ppt.svg "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-pot.svg "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-ppt.png "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-pot.png");
                process.waitFor();
            }
        }

        if (isChange[3]) {
            if (isAppend[3]) {
                File tfile =
                        new File("/usr/share/yozofileicon/rtf.svg");
                if (tfile.exists()) {
                    process = Runtime.getRuntime().exec(
                            "ln -sf /usr/share/yozofileicon/rtf.svg "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-rtf.svg");
                    process.waitFor();
                    process = Runtime.getRuntime()
                            .exec("ln -sf /usr/share/yozofileicon/rtf.png "
                                    + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-rtf.png");
                    process.waitFor();
                }
            } else {
                process = Runtime
                        .getRuntime()
                        .exec("rm -f "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-rtf.svg "
                                + "/usr/share/icons/hicolor/48x48/mimetypes/application-x-rtf.png");
                process.waitFor();
            }
        }
        // PDF has only a scalable svg link, with no 48x48 png.
        if (isChange[4]) {
            if (isAppend[4]) {
                File tfile =
                        new File("/usr/share/yozofileicon/pdf.svg");
                if (tfile.exists()) {
                    process = Runtime.getRuntime().exec(
                            "ln -sf /usr/share/yozofileicon/pdf.svg "
                                    + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-yozo-pdf.svg");
                    process.waitFor();
                }
            } else {
                process = Runtime
                        .getRuntime()
                        .exec("rm -f "
                                + "/usr/share/icons/hicolor/scalable/mimetypes/application-x-yozo-pdf.svg");
                process.waitFor();
            }
        }
    }

    /**
     * Links icons at install time. On the /etc/SuSE-release system with updateOPT, it links the
     * /opt/gnome set. Otherwise it links the document icons of every selected family plus the
     * EIO-family icons under /usr/share/icons. isChange is passed as both arrays, so each selected
     * family is linked and nothing is removed. Ends with a rebuild of the hicolor icon cache.
     */
    @SuppressWarnings("nls")
    private static void addIconForIns(boolean isUOF, boolean isSuSE,
            boolean updateOPT, boolean[] isChange, boolean oxygenExist)
            throws IOException, InterruptedException {

        boolean isGnomeScalable =
                new File("/usr/share/icons/gnome/scalable/mimetypes").exists();

        if (isSuSE) {
            if (updateOPT) { // icons under /opt/gnome
                addYozoIconForSuseOPT(isUOF);
            } else { // icons under /usr/share/icons
                modifyIconForGnome(isChange, isChange);
                modUsrShareEIOIcons(true, isGnomeScalable, isUOF);
            }
        } else { // other Linux 同步骤
            modifyIconForGnome(isChange, isChange);
            modUsrShareEIOIcons(true, isGnomeScalable, isUOF);
        }
        if (updateIconCommand == 0) {
            executeCommand("gtk-update-icon-cache"
                    + " -f /usr/share/icons/hicolor");
        } else {
            executeCommand("gtk-update-icon-cache-3.0"
                    + " -f /usr/share/icons/hicolor");
        }
    }

    /**
     * Updates the ms document icons for the lone associate and refreshes
     * the icon cache.
     * 
     * @param isSuSE
     * @param updateOPT
     * @param isChange
     * @param isAppend
     * @param oxygenExist
     * @throws IOException
     * @throws InterruptedException
     */
    private static void modifyIcon(boolean isSuSE, boolean updateOPT,
            boolean[] isChange, boolean[] isAppend, boolean oxygenExist)
            throws IOException, InterruptedException {

        // delLoneLink passes an all-false isAppend, so this call removes the document icons of the
        // selected families before the cache rebuild.
        modifyIconForGnome(isChange, isAppend);
        if (updateIconCommand == 0) {
            executeCommand("gtk-update-icon-cache"
                    + " -f /usr/share/icons/hicolor");
        } else {
            executeCommand("gtk-update-icon-cache-3.0"
                    + " -f /usr/share/icons/hicolor");
        }
    }

    /**
     * Rebuilds the KDE service cache only inside a KDE session, meaning KDE_FULL_SESSION=true or
     * GDMSESSION=KDE, compared case-insensitively. Version 4 sessions use kbuildsycoca4 and others
     * use kbuildsycoca, each only when which finds it.
     */
    @SuppressWarnings("nls")
    private static void refreshKDE() {

        String kdeFullSession = System.getenv("KDE_FULL_SESSION");
        String gdmSession = System.getenv("GDMSESSION");
        if ((kdeFullSession != null && kdeFullSession.equalsIgnoreCase("true"))
                || (gdmSession != null && gdmSession.equalsIgnoreCase("KDE"))) {

            String kdeV = System.getenv("KDE_SESSION_VERSION");
            if (kdeV != null && kdeV.equalsIgnoreCase("4")) {
                if (executeCommand("which kbuildsycoca4")) {
                    executeCommand("kbuildsycoca4");
                }
            } else {
                if (executeCommand("which kbuildsycoca")) {
                    executeCommand("kbuildsycoca");
                }
            }
        }
    }

    /**
     * Chooses the MIME database updater from the version text that update-mime-database -v prints
     * on stderr. The last four characters of the first line are parsed as a float: a value at or
     * below 0.19 uses the script under installPath/System, and anything else uses the system
     * command. Example: a first line ending in '0.18' takes the bundled script. A missing line, a
     * line shorter than four characters, or non-numeric text throws a runtime exception.
     */
    @SuppressWarnings("nls")
    private static void updateMime(String installPath) throws IOException, InterruptedException {

        Process p = Runtime.getRuntime().exec("update-mime-database -v");
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String verLine = reader.readLine();
        reader.close();
        verLine =
                verLine.substring(verLine.length() - 4, verLine.length());
        if (Float.parseFloat(verLine) <= 0.19) {
            executeCommand(installPath
                    + "/System/.update-mime-database /usr/share/mime");
        } else {
            executeCommand("update-mime-database /usr/share/mime");
        }
    }

    // delete the links, templates and desktop files created at install
    @SuppressWarnings("nls")
    private static void delFileList() {
        // Deletes each path recorded in System/.link. substring(3) strips a tag such as 't0=' or
        // 'd1='; if that path does not exist, the raw line is tried, which covers untagged
        // entries. Only files whose names pass isCreatedLinkName are deleted.
        ArrayList<String> links = getLinkList();
        if (links != null) {
            for (String tmp : links) {
                File delFile = new File(tmp.substring(3));
                if (delFile.exists()) {
                    if (isCreatedLinkName(delFile)) {
                        delFile.delete();
                    }
                }
                else {
                    delFile = new File(tmp);
                    if (delFile.exists() && isCreatedLinkName(delFile)) {
                        delFile.delete();
                    }
                }
            }
        }
        File f;
        // Then the four template names and five desktop names are deleted from every known
        // template and desktop folder, whether or not .link listed them. These folders come from
        // getXdgDirs, so uninstallLink must run first.
        for (String p : m_TemplateDirs) {
            f = new File(p + "永中Office文件.eio");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "永中文字.docx");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "永中表格.xlsx");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "永中简报.pptx");
            if (f.exists()) {
                f.delete();
            }
        }
        for (String p : m_DesktopDirs) {
            f = new File(p + "yozo.desktop");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "yozo-writer.desktop");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "yozo-calc.desktop");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "yozo-impress.desktop");
            if (f.exists()) {
                f.delete();
            }
            f = new File(p + "yozo-pdf.desktop");
            if (f.exists()) {
                f.delete();
            }
        }
    }

    // names of the files that the install step records in the link list
    @SuppressWarnings("nls")
    private static boolean isCreatedLinkName(File f) {
        // Directories and missing paths give false; only the exact listed names count.
        if (!f.isFile()) {
            return false;
        }
        String name = f.getName();
        return name.equals("yozo-calc.desktop")
                || name.equals("yozo-writer.desktop")
                || name.equals("yozo-impress.desktop")
                || name.equals("yozo-daemon.desktop")
                || name.equals("永中Office文件.eio")
                || name.equals("永中文字.docx")
                || name.equals("永中表格.xlsx")
                || name.equals("永中简报.pptx");
    }

    /**
     * Returns null when System/.link does not exist, and otherwise its lines in file order. After
     * a read error, it returns whatever lines were read before it.
     */
    @SuppressWarnings("nls")
    public static ArrayList<String> getLinkList() {
        File link = new File(m_InstallPath + "/System/.link");
        ArrayList<String> linkList = null;
        if (link.exists()) {
            try {
                linkList = new ArrayList<String>();
                BufferedReader in = new BufferedReader(new FileReader(link));
                String line = in.readLine();
                while (line != null) {
                    linkList.add(line);
                    line = in.readLine();
                }
                in.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException eio) {
                eio.printStackTrace();
            }
        }
        return linkList;
    }

    /**
     * Deletes depth first so each directory is empty before its own delete. An exception at one
     * level, such as listFiles returning null, skips that directory's delete but not its
     * siblings'.
     */
    public static void deltree(File file) {
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                int size = files.length;
                for (int i = 0; i < size; i++) {
                    deltree(files[i]);
                }
            }
            file.delete();
        } catch (Exception ex)
        {
        }
    }
  
    // load the template and desktop dirs from user-dirs.dirs
    @SuppressWarnings("nls")
    private static void getSpecialDirFromFile(String file) {
        // Parses one user-dirs.dirs for the template and desktop entries. The value is always
        // treated as relative to the home containing the file. Example: for
        // '/home/u/.config/user-dirs.dirs' with 'XDG_DESKTOP_DIR="$HOME/Desktop"', the text from
        // the first '/' is '/Desktop"', the quote becomes '/' giving '/Desktop/', and replacing
        // the config suffix in the file path gives '/home/u/Desktop/'.
        String s = null;
        String p = null;
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            while ((s = br.readLine()) != null) {
                if ((s = s.trim()) != null) {
                    if (s.contains("XDG_TEMPLATES_DIR=")) {
                        // A matching line with no '/' makes substring throw; the catch below then
                        // ends the parse of this file.
                        p =
                                s.substring(s.indexOf('/')).replace('"',
                                        '/');
                        if (p != null) {
                            p =
                                    file
                                            .replace("/.config/user-dirs.dirs",
                                                    p);
                            // Only existing directories are kept, so a folder that was renamed or
                            // deleted is not used.
                            if (new File(p).isDirectory()) {
                                m_TemplateDirs.add(p);
                            }
                        }

                    } else if (s.contains("XDG_DESKTOP_DIR=")) {
                        p =
                                s.substring(s.indexOf('/')).replace('"',
                                        '/');
                        if (p != null) {
                            p =
                                    file
                                            .replace("/.config/user-dirs.dirs",
                                                    p);
                            if (new File(p).isDirectory()) {
                                m_DesktopDirs.add(p);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects /root first, then each /home subdirectory named after a login in m_userlist, so
     * getOsUserList must run before this method. Each home's user-dirs.dirs supplies its template
     * and desktop folders. Without that file, only a security machine gets a fixed template
     * folder, created if needed, and no desktop folder.
     */
    @SuppressWarnings("nls")
    private static void getXdgDirs() throws IOException {
        String dir = "/root/.config/user-dirs.dirs";
        m_HomeDirs.add("/root");
        if (new File(dir).exists()) {
            getSpecialDirFromFile(dir);
        } else if (isSecurityMachine) {
            String templateDir = "/root/模板/";
            File templateFolder = new File(templateDir);
            if (!templateFolder.exists()) {
                templateFolder.mkdir();
            }
            m_TemplateDirs.add(templateDir);
        }
        
        // Root's UserConfig is recorded whenever it exists; for /home users it is recorded only
        // when their user-dirs.dirs exists.
        File cfgfile = new File("/root/.Yozo_Office/UserConfig");
        if (cfgfile.exists()) {
            m_UserConfigDirs.add(cfgfile);
        }

        String base = "/home";
        File fbase = new File(base);
        // listFiles returns null when /home is missing, and the loop then throws a
        // NullPointerException to the caller's catch.
        for (File f : fbase.listFiles()) {
            if (f.isDirectory() && (m_userlist.indexOf(f.getName()) != -1)) {
                String home = f.getAbsolutePath();
                m_HomeDirs.add(home);
                dir = home + "/.config/user-dirs.dirs";
                if (!new File(dir).exists()) {
                    if (isSecurityMachine) {
                        String templateDir = home + "/模板/";
                        File templateFolder = new File(templateDir);
                        if (!templateFolder.exists()) {
                            templateFolder.mkdir();
                        }
                        m_TemplateDirs.add(templateDir);
                    }
                } else {
                    getSpecialDirFromFile(dir);
                    cfgfile = new File(home + "/.Yozo_Office/UserConfig");
                    if (cfgfile.exists()) {
                        m_UserConfigDirs.add(cfgfile);
                    }
                }
            }
        }
    }

    /**
     * For every template folder, copies each of the four default .eit templates that exists under
     * the install root to its fixed file name, sets mode 777, and records the path with tags t0 to
     * t3. The first failure ends the loop for all remaining folders.
     */
    @SuppressWarnings("nls")
    private static void createTemplate2EveryUser() {
        try {
            for (String p : m_TemplateDirs) {
                String src,
                dest;
                src = "/Templates/DefaultTemplate/Normal.eit";
                File srcFile = new File(m_InstallPath + src);
                if (srcFile.exists()) {
                    dest = p + "永中Office文件.eio";
                    fileCptoDest(m_InstallPath + src, dest);
                    Process ps = Runtime.getRuntime().exec("chmod 777 " + dest);
                    ps.waitFor();
                    m_filelist.add("t0="+dest);
                }
                src = "/Templates/DefaultTemplate/MsNormal.eit";
                srcFile = new File(m_InstallPath + src);
                if (srcFile.exists()) {
                    dest = p + "永中文字.docx";
                    fileCptoDest(m_InstallPath + src, dest);
                    Process ps = Runtime.getRuntime().exec("chmod 777 " + dest);
                    ps.waitFor();
                    m_filelist.add("t1="+dest);
                }
                src = "/Templates/DefaultTemplate/MsSpreadsheet.eit";
                srcFile = new File(m_InstallPath + src);
                if (srcFile.exists()) {
                    dest = p + "永中表格.xlsx";
                    fileCptoDest(m_InstallPath + src, dest);
                    Process ps = Runtime.getRuntime().exec("chmod 777 " + dest);
                    ps.waitFor();
                    m_filelist.add("t2="+dest);
                }
                src = "/Templates/DefaultTemplate/MsPresentation.eit";
                srcFile = new File(m_InstallPath + src);
                if (srcFile.exists()) {
                    dest = p + "永中简报.pptx";
                    fileCptoDest(m_InstallPath + src, dest);
                    Process ps = Runtime.getRuntime().exec("chmod 777 " + dest);
                    ps.waitFor();
                    m_filelist.add("t3="+dest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the three per-family desktop files from System into every desktop folder with mode
     * 755, recording them as d1, d3 and d2. dir already ends with '/', so the target contains a
     * double slash, which the filesystem treats as one. Source files are not checked first; a
     * missing source throws and stops the remaining folders.
     */
    @SuppressWarnings("nls")
    private static void createDeskLink2EveryUser() {
        try {
            for (String dir : m_DesktopDirs) {
                String fullTarget = dir + "/yozo-calc.desktop";
                fileCptoDest(m_InstallPath
                        + "/System/yozo-calc.desktop",
                        fullTarget);
                Process p = Runtime.getRuntime().exec("chmod 755 " + fullTarget);
                p.waitFor();
                m_filelist.add("d1="+fullTarget);
                
                
                fullTarget = dir + "/yozo-writer.desktop";
                fileCptoDest(m_InstallPath
                        + "/System/yozo-writer.desktop",
                        fullTarget);
                p = Runtime.getRuntime().exec("chmod 755 " + fullTarget);
                p.waitFor();
                m_filelist.add("d3="+fullTarget);
                
                fullTarget = dir + "/yozo-impress.desktop";
                fileCptoDest(m_InstallPath
                        + "/System/yozo-impress.desktop",
                        fullTarget);
                p = Runtime.getRuntime().exec("chmod 755 " + fullTarget);
                p.waitFor();
                m_filelist.add("d2="+fullTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * add link to m_fileList
     */
    private static void addConfig2FileList() {
       
      // Records each home's autostart entry without a tag; delFileList finds such lines through
      // its raw-path fallback.
      for (String home : m_HomeDirs) {
        m_filelist.add(home + "/.config/autostart/yozo-daemon.desktop");
      }
    }
    
    /**
     * Adds the name before the first ':' of each /etc/passwd line that does not contain
     * /sbin/nologin, and skips lines whose name is empty. Example:
     * 'user1:x:1000:1000::/home/user1:/bin/bash' adds 'user1'. The list is never cleared, so each
     * call appends again.
     */
    @SuppressWarnings("nls")
    private static void getOsUserList() throws IOException {
  
        BufferedReader in = new BufferedReader(new FileReader("/etc/passwd"));
        String line = in.readLine();
        int nameEnd = 0;
        while (line != null) {
            if (!line.contains("/sbin/nologin"))
            {
                nameEnd = line.indexOf(":");
                if (nameEnd > 0)
                    m_userlist.add(line.substring(0, nameEnd));
            }
                
            line = in.readLine();
        }
        in.close();

    }

    // no desktop link for all user if noDesktop is true
    @SuppressWarnings("nls")
    private static void createLink2EveryUser(Boolean noDesktop) {
    
        // Fills the user and folder lists, copies templates, and copies desktop entries unless
        // noDesktop is set. It then saves m_filelist as System/.link with mode 666 when the list
        // is not empty. Failures while saving are swallowed without being printed.
        try {
            getOsUserList();
            getXdgDirs();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (noDesktop)
            createTemplate2EveryUser();
        else
        {
            createDeskLink2EveryUser();
            createTemplate2EveryUser();
        }
        try {
            // .link is overwritten with the whole m_filelist, so entries from an earlier call in
            // the same process are written again.
            if (!m_filelist.isEmpty()) {
                writePrefFile(new File(m_InstallPath + "/System/.link"),
                            m_filelist);
                
                Process p = Runtime.getRuntime().exec("chmod 666 " + m_InstallPath + "/System/.link");
                p.waitFor();
            }
        } catch (Exception e) {
        }

    }

    // command line for install and uninstall
    @SuppressWarnings("nls")
    public static void doMain(String[] args) throws Exception {
        
        // args[0] picks the action, case-insensitively. -i associates with mode 2, flags 7 and UOF
        // on. -u uninstalls, deletes the recorded files and empties each UserConfig folder. -d
        // removes the per-family links for the int in args[1]. Any other value does nothing, and a
        // missing argument throws to main.
        if (args[0].equalsIgnoreCase("-i")) {
            // associate all
            installLink(m_InstallPath, 2, 7, true);
        } else if (args[0].equalsIgnoreCase("-u")) {
            // remove all
            uninstallLink(m_InstallPath);
            // Must follow uninstallLink, which sets m_InstallPath and fills the folder lists that
            // delFileList reads.
            delFileList();

            // Only direct children are deleted; File.delete fails on a non-empty subdirectory,
            // which is then left in place.
            for (File f : m_UserConfigDirs) {
                if (!f.isDirectory())
                    continue;

                File[] files = f.listFiles();
                int size = files.length;
                for (int i = 0; i < size; i++) {
                    files[i].delete();
                }
            }
        } else if (args[0].equalsIgnoreCase("-d")) {
            delLoneLink(m_InstallPath, Integer.parseInt(args[1]));
        }
    }

    /**
     * Marks the run as a package install, which makes uninstallLink create the last list file
     * again. Any exception is printed instead of ending the process with an error status.
     */
    public static void main(String[] args) {
        isPackageInstall = true;
        try {
            doMain(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row of the association table: the key with its trailing '=', whether the row should be
     * written, the desktop name to write, and whether a file line already carried the key.
     */
    static class MimetypeObject {
        private boolean isAlready;
        private String mimetype;
        private boolean enable;
        private AppType apptype;
        private String appName;

        /**
         * appName is set only for enabled rows: to the combined entry when isAll is true, and to
         * the AppType's own name otherwise. Disabled rows keep it null, and modifyGnomeForIns
         * reads it only after checking getEnable.
         */
        public MimetypeObject(String mimetype, AppType apptype,
                boolean enable, boolean isAll) {
            this.mimetype = mimetype;
            this.apptype = apptype;
            isAlready = false;
            this.enable = enable;
            if (enable) {
                if (isAll) {
                    setAppName("yozo.desktop");
                } else {
                    setAppName(apptype.app);
                }
            }

        }

        public AppType getApptype() {
            return apptype;
        }

        public void setApptype(AppType apptype) {
            this.apptype = apptype;
        }

        public String getMimetype() {
            return mimetype;
        }

        public boolean getIsAlready() {
            return isAlready;
        }

        public void setIsAlready(boolean isAlready) {
            this.isAlready = isAlready;
        }

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String app) {
            appName = app;
        }
    }

    /*
     * filecopy use buf
     */
    private static void fileCptoDest(String src, String dest) throws Exception {
        // Copies src to dest in chunks of up to 5120 bytes through the shared static cpBuf, so two
        // copies must not run at the same time. dest is created or truncated. Both streams are
        // closed even on failure, and exceptions go to the caller.
        try (FileInputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dest)) {
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes actually read.
            while ((len = in.read(cpBuf)) > -1)
                out.write(cpBuf, 0, len);
        }
    }
}
