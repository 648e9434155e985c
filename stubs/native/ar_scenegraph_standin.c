/*
 * Stand-in for the AR renderer's native libraries (libers_cpu_check, libstlport_shared,
 * libscenegraph and libscenegraph_neon), which are not rebuilt and which no package registry
 * serves. It lets com.talnelix.SceneGraph.loadLibraries() load and every native method the Java
 * classes declare run; it renders no scene, reads no camera frames and checks no licence key.
 *
 * One source, built once per library name by the project's build (pom.xml, antrun execution
 * "native-standin") with the machine's gcc into target/native/, found through java.library.path:
 *   -DAR_LIB_CPU_CHECK   libers_cpu_check.so    nativeSupportsNEON
 *   -DAR_LIB_STLPORT     libstlport_shared.so   nothing (the C++ runtime the renderer links)
 *   -DAR_LIB_SCENEGRAPH  libscenegraph.so and libscenegraph_neon.so   every other native method
 *
 * PackageManager keeps installed packages plainly: performInstall copies the archive, as it is,
 * to <packagesDirectory>/<packageId>.pkg and writes the version to <packageId>.installed, which
 * isPackageInstalled reads and removeEntryFromPackageList deletes.
 */
#include <jni.h>

#ifdef AR_LIB_CPU_CHECK

/* NEON is the ARM SIMD unit: always there on 64-bit ARM, there on 32-bit ARM builds made for it. */
JNIEXPORT jboolean JNICALL Java_com_talnelix_SceneGraph_nativeSupportsNEON(JNIEnv *env, jclass cls)
{
#if defined(__aarch64__) || defined(__ARM_NEON)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

#endif /* AR_LIB_CPU_CHECK */

#ifdef AR_LIB_SCENEGRAPH

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* --- com.talnelix.SceneGraph --- */

JNIEXPORT void JNICALL Java_com_talnelix_SceneGraph_initWithoutContext(JNIEnv *env, jclass cls,
        jstring packagesDirectory, jstring dataDirectory, jstring cacheDirectory, jstring localeName, jstring shortLocaleName)
{
}

/* The API version of this stand-in. */
JNIEXPORT jint JNICALL Java_com_talnelix_SceneGraph_nativeGetSceneGraphApiVersion(JNIEnv *env, jclass cls)
{
    return 1;
}

/* --- com.talnelix.PackageManager --- */

static void package_path(JNIEnv *env, jstring dir, jstring id, const char *suffix, char *out, size_t size)
{
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    const char *i = (*env)->GetStringUTFChars(env, id, NULL);
    snprintf(out, size, "%s/%s%s", d, i, suffix);
    (*env)->ReleaseStringUTFChars(env, id, i);
    (*env)->ReleaseStringUTFChars(env, dir, d);
}

JNIEXPORT jboolean JNICALL Java_com_talnelix_PackageManager_isPackageInstalled(JNIEnv *env, jclass cls,
        jstring packageId, jstring packagesDirectory, jint packageVersion)
{
    char path[4096];
    int version = 0;
    FILE *f;
    package_path(env, packagesDirectory, packageId, ".installed", path, sizeof path);
    f = fopen(path, "r");
    if (f == NULL)
        return JNI_FALSE;
    if (fscanf(f, "%d", &version) != 1)
        version = -1;
    fclose(f);
    return version == packageVersion ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_talnelix_PackageManager_performInstall(JNIEnv *env, jclass cls,
        jstring archive, jstring packagesDirectory, jstring packageId, jint packageVersion)
{
    char path[4096];
    char buf[8192];
    size_t n;
    const char *a = (*env)->GetStringUTFChars(env, archive, NULL);
    FILE *in = fopen(a, "rb");
    FILE *out;
    (*env)->ReleaseStringUTFChars(env, archive, a);
    if (in == NULL)
        return;
    package_path(env, packagesDirectory, packageId, ".pkg", path, sizeof path);
    out = fopen(path, "wb");
    if (out == NULL) {
        fclose(in);
        return;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0)
        fwrite(buf, 1, n, out);
    fclose(in);
    fclose(out);
    package_path(env, packagesDirectory, packageId, ".installed", path, sizeof path);
    out = fopen(path, "w");
    if (out != NULL) {
        fprintf(out, "%d\n", (int) packageVersion);
        fclose(out);
    }
}

JNIEXPORT void JNICALL Java_com_talnelix_PackageManager_removeEntryFromPackageList(JNIEnv *env, jclass cls,
        jstring packageId, jstring packagesDirectory)
{
    char path[4096];
    package_path(env, packagesDirectory, packageId, ".installed", path, sizeof path);
    remove(path);
}

/* --- com.talnelix.AndroidSceneGraph.SceneGraph: with no scene, taps and text change nothing --- */

JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeOnPhoto(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeOnGif(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeOnSwitchCamera(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeRescan(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeStartLink(JNIEnv *env, jclass cls, jstring link) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeOnCreate(JNIEnv *env, jobject self, jstring pkgName, jbyteArray key) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeOnDestroy(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativePerformUpdateToolbar(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativePerformEditText(JNIEnv *env, jclass cls, jstring text, jboolean cancelled) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeConstructStandardController(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeClearResources(JNIEnv *env, jclass cls) {}

/* The word filters are Base64 regular expressions. This stand-in has no word list, so both are
 * "(?!)", which matches nothing and leaves the text as typed. */
JNIEXPORT jstring JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeGetWordRegex(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "KD8hKQ==");
}

JNIEXPORT jstring JNICALL Java_com_talnelix_AndroidSceneGraph_SceneGraph_nativeGetPartWordRegex(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "KD8hKQ==");
}

/* --- com.talnelix.NativeRenderer: nothing is drawn --- */

JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeSurfaceCreated(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeRender(JNIEnv *env, jclass cls,
        jboolean f0active, jint f0x, jint f0y, jboolean f1active, jint f1x, jint f1y) {}
JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeResize(JNIEnv *env, jclass cls, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeOnPause(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeOnResume(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeKeyPress(JNIEnv *env, jclass cls, jstring text) {}
JNIEXPORT void JNICALL Java_com_talnelix_NativeRenderer_nativeBackspacePress(JNIEnv *env, jclass cls) {}

/* --- com.talnelix.FroyoCamera: frames are not tracked --- */

JNIEXPORT void JNICALL Java_com_talnelix_FroyoCamera_processData(JNIEnv *env, jobject self, jbyteArray data, jboolean isFrontCamera, jint rotation) {}
JNIEXPORT void JNICALL Java_com_talnelix_FroyoCamera_setCameraDimensions(JNIEnv *env, jobject self, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_talnelix_FroyoCamera_nativeClose(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_talnelix_FroyoCamera_nativeOpen(JNIEnv *env, jobject self) {}

/* --- com.talnelix.AccelerometerManager: readings are dropped --- */

JNIEXPORT void JNICALL Java_com_talnelix_AccelerometerManager_supplyAcceleration(JNIEnv *env, jobject self,
        jint cObject, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void JNICALL Java_com_talnelix_AccelerometerManager_supplyGyro(JNIEnv *env, jobject self, jint cObject, jfloatArray matrix) {}

/* --- com.talnelix.Download: there is no native download object to feed --- */

JNIEXPORT void JNICALL Java_com_talnelix_Download_supplyData(JNIEnv *env, jobject self, jint handle, jbyteArray data, jlong size) {}
JNIEXPORT void JNICALL Java_com_talnelix_Download_setStatus(JNIEnv *env, jobject self, jint handle, jint status) {}
JNIEXPORT void JNICALL Java_com_talnelix_Download_setLength(JNIEnv *env, jobject self, jint handle, jlong length) {}

/* --- com.talnelix.module: modules are not built --- */

JNIEXPORT void JNICALL Java_com_talnelix_module_Zapcode_nativeConstructModule(JNIEnv *env, jobject self, jstring deepLink) {}
JNIEXPORT void JNICALL Java_com_talnelix_module_Standard_nativeConstructModule(JNIEnv *env, jobject self,
        jstring packageConfigName, jstring packagesDirectory) {}

#endif /* AR_LIB_SCENEGRAPH */

#ifdef AR_LIB_STLPORT
/* libstlport_shared: the C++ runtime of the real renderer; the stand-in needs none of it. */
typedef int ar_stlport_standin;
#endif
