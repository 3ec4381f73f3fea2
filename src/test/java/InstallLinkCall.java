/**
 * Test helper: calls FileAssociate.installLink(installPath, associateType,
 * separateFlag, isUOF) as another class of the suite does, so that a test can
 * make the call in a fresh JVM.
 */
@SuppressWarnings("nls")
public class InstallLinkCall {

    /**
     * Arguments: install path, two integers, and a flag. Any flag other than "true" is read as
     * false.
     */
    public static void main(String[] args) {
        FileAssociate.installLink(args[0], Integer.parseInt(args[1]),
                Integer.parseInt(args[2]), Boolean.parseBoolean(args[3]));
    }
}
