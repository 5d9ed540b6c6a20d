/*
 * nmuk: the native library of oracle.sysman.emSDK.util.os.ProcessUtil.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jlong JNICALL
Java_oracle_sysman_emSDK_util_os_ProcessUtil_getCurrentPIDNative(JNIEnv *env, jclass cls)
{
  return (jlong) getpid();
}
