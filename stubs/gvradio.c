/* Stand-in for the native library gvradio, which can't be had: MainActivity.mimiminit does nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_pridevex_prisonlife_MainActivity_mimiminit(JNIEnv *env, jobject activity) {
}
