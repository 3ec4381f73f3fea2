/*
 * Native part of common.util.SysInfoTool: the file, user and process calls
 * that the Java side declares. The build makes it into a shared library that
 * the package lays at <install>/System/env.
 */
#include <jni.h>

#include <dirent.h>
#include <fcntl.h>
#include <limits.h>
#include <pwd.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* home folder of the user the process runs as */
static const char *home_dir(void)
{
    const char *home = getenv("HOME");
    struct passwd *pw;

    if (home != NULL && home[0] != '\0') {
        return home;
    }
    pw = getpwuid(getuid());
    return (pw != NULL) ? pw->pw_dir : "";
}

/*
 * Reads NAME="value" from ~/.config/user-dirs.dirs into out, with $HOME
 * expanded; else out is ~/fallback.
 */
static void user_dir(const char *name, const char *fallback, char *out,
        size_t size)
{
    const char *home = home_dir();
    char path[PATH_MAX];
    char line[PATH_MAX];
    size_t len = strlen(name);
    FILE *in;

    snprintf(out, size, "%s/%s", home, fallback);
    snprintf(path, sizeof(path), "%s/.config/user-dirs.dirs", home);
    in = fopen(path, "r");
    if (in == NULL) {
        return;
    }
    while (fgets(line, sizeof(line), in) != NULL) {
        char *value = line;
        char *end;

        while (*value == ' ' || *value == '\t') {
            value++;
        }
        if (strncmp(value, name, len) != 0 || value[len] != '=') {
            continue;
        }
        value += len + 1;
        if (*value == '"') {
            value++;
        }
        end = value + strcspn(value, "\"\r\n");
        *end = '\0';
        if (strncmp(value, "$HOME", 5) == 0) {
            snprintf(out, size, "%s%s", home, value + 5);
        } else {
            snprintf(out, size, "%s", value);
        }
    }
    fclose(in);
}

JNIEXPORT void JNICALL Java_common_util_SysInfoTool_unlinkFile(JNIEnv *env,
        jclass cls, jstring path)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);

    unlink(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jstring JNICALL Java_common_util_SysInfoTool_getCurrUserName(
        JNIEnv *env, jclass cls)
{
    struct passwd *pw = getpwuid(getuid());

    return (pw != NULL) ? (*env)->NewStringUTF(env, pw->pw_name) : NULL;
}

JNIEXPORT jstring JNICALL Java_common_util_SysInfoTool_getCurrUserDesktopPath(
        JNIEnv *env, jclass cls)
{
    char dir[PATH_MAX];

    user_dir("XDG_DESKTOP_DIR", "Desktop", dir, sizeof(dir));
    return (*env)->NewStringUTF(env, dir);
}

JNIEXPORT jstring JNICALL Java_common_util_SysInfoTool_getCurrUserTemplatePath(
        JNIEnv *env, jclass cls)
{
    char dir[PATH_MAX];

    user_dir("XDG_TEMPLATES_DIR", "Templates", dir, sizeof(dir));
    return (*env)->NewStringUTF(env, dir);
}

JNIEXPORT void JNICALL Java_common_util_SysInfoTool_fileCpToDest(JNIEnv *env,
        jclass cls, jstring srcFile, jstring destPath)
{
    const char *src = (*env)->GetStringUTFChars(env, srcFile, NULL);
    const char *dest = (*env)->GetStringUTFChars(env, destPath, NULL);
    char target[PATH_MAX];
    char buf[5120];
    struct stat st;
    ssize_t len;
    int in;
    int out;

    if (stat(dest, &st) == 0 && S_ISDIR(st.st_mode)) {
        const char *base = strrchr(src, '/');

        snprintf(target, sizeof(target), "%s/%s", dest,
                (base != NULL) ? base + 1 : src);
    } else {
        snprintf(target, sizeof(target), "%s", dest);
    }
    in = open(src, O_RDONLY);
    if (in >= 0) {
        out = open(target, O_WRONLY | O_CREAT | O_TRUNC, 0644);
        if (out >= 0) {
            while ((len = read(in, buf, sizeof(buf))) > 0) {
                if (write(out, buf, len) != len) {
                    break;
                }
            }
            close(out);
        }
        close(in);
    }
    (*env)->ReleaseStringUTFChars(env, srcFile, src);
    (*env)->ReleaseStringUTFChars(env, destPath, dest);
}

JNIEXPORT void JNICALL Java_common_util_SysInfoTool_chgFileMode(JNIEnv *env,
        jclass cls, jstring filePath, jint mode)
{
    const char *p = (*env)->GetStringUTFChars(env, filePath, NULL);

    chmod(p, (mode_t) mode);
    (*env)->ReleaseStringUTFChars(env, filePath, p);
}

/*
 * Sends SIGTERM to every other process whose executable lies under the
 * install folder (m_installPath); returns how many could not be signalled.
 */
JNIEXPORT jint JNICALL Java_common_util_SysInfoTool_doExit(JNIEnv *env,
        jclass cls)
{
    jfieldID field = (*env)->GetStaticFieldID(env, cls, "m_installPath",
            "Ljava/lang/String;");
    jstring installPath = (jstring) (*env)->GetStaticObjectField(env, cls,
            field);
    const char *install = (*env)->GetStringUTFChars(env, installPath, NULL);
    size_t len = strlen(install);
    pid_t self = getpid();
    struct dirent *entry;
    jint failed = 0;
    DIR *proc = opendir("/proc");

    while (proc != NULL && (entry = readdir(proc)) != NULL) {
        char link[PATH_MAX];
        char exe[PATH_MAX];
        ssize_t n;
        pid_t pid = (pid_t) atoi(entry->d_name);

        if (pid <= 0 || pid == self) {
            continue;
        }
        snprintf(link, sizeof(link), "/proc/%d/exe", (int) pid);
        n = readlink(link, exe, sizeof(exe) - 1);
        if (n <= 0) {
            continue;
        }
        exe[n] = '\0';
        if (strncmp(exe, install, len) == 0 && exe[len] == '/') {
            if (kill(pid, SIGTERM) != 0) {
                failed++;
            }
        }
    }
    if (proc != NULL) {
        closedir(proc);
    }
    (*env)->ReleaseStringUTFChars(env, installPath, install);
    return failed;
}
