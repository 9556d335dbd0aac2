/*
 * Stand-in for the native library pvswcore, which cannot be had here. It holds only the natives
 * that the Java code of com.altevio.core calls, and answers them from files in one folder:
 * $PVSWCORE_HOME, or $HOME/.pvswcore when that is not set.
 *   codepages          one code page a line: "<id> <description>"
 *   messages           the message catalogue, one message a line: "<key>=<text>"
 *   services/<name>    the state of a service, "running" or "stopped" (written by psc.exe)
 *   services/<name>.policy   its startup policy: 0 disabled, 1 manual, 2 automatic
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void path_of(char *buf, size_t size, const char *name)
{
	const char *home = getenv("PVSWCORE_HOME");
	if (home != NULL && *home)
		snprintf(buf, size, "%s/%s", home, name);
	else
		snprintf(buf, size, "%s/.pvswcore/%s", getenv("HOME") ? getenv("HOME") : ".", name);
}

static FILE *open_file(const char *name, const char *mode)
{
	char path[4096];
	path_of(path, sizeof path, name);
	return fopen(path, mode);
}

static FILE *open_service(JNIEnv *env, jstring service, const char *suffix, const char *mode)
{
	char name[1024];
	const char *s = (*env)->GetStringUTFChars(env, service, NULL);
	snprintf(name, sizeof name, "services/%s%s", s, suffix);
	(*env)->ReleaseStringUTFChars(env, service, s);
	return open_file(name, mode);
}

/* Reads the next "<id> <description>" line of the code-page table; 0 at its end. */
static int next_codepage(FILE *f, int *id, char *desc, size_t size)
{
	char line[1024];
	int n;
	while (fgets(line, sizeof line, f) != NULL) {
		line[strcspn(line, "\r\n")] = 0;
		if (sscanf(line, "%d %n", id, &n) == 1 && line[n]) {
			snprintf(desc, size, "%s", line + n);
			return 1;
		}
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altevio_core_os_OS_00024Encoding_getNumEncodings(JNIEnv *env,
		jclass cls, jintArray numEncodings)
{
	char desc[1024];
	jint count = 0;
	int id;
	FILE *f = open_file("codepages", "r");
	if (f == NULL)
		return 1;
	while (next_codepage(f, &id, desc, sizeof desc))
		count++;
	fclose(f);
	(*env)->SetIntArrayRegion(env, numEncodings, 0, 1, &count);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altevio_core_os_OS_00024Encoding_getEncodings(JNIEnv *env,
		jclass cls, jobjectArray names, jintArray ids)
{
	char desc[1024];
	jint i = 0, size = (*env)->GetArrayLength(env, names);
	int id;
	FILE *f = open_file("codepages", "r");
	if (f == NULL)
		return 1;
	while (i < size && next_codepage(f, &id, desc, sizeof desc)) {
		jint value = id;
		(*env)->SetObjectArrayElement(env, names, i, (*env)->NewStringUTF(env, desc));
		(*env)->SetIntArrayRegion(env, ids, i, 1, &value);
		i++;
	}
	fclose(f);
	return 0;
}

/* null when the catalogue is missing; an empty string for a key it lacks */
JNIEXPORT jstring JNICALL Java_com_altevio_core_os_OS_00024ErrorMessages_getMessage(JNIEnv *env,
		jclass cls, jstring key)
{
	char line[4096], text[4096] = "";
	const char *k;
	size_t len;
	FILE *f = open_file("messages", "r");
	if (f == NULL)
		return NULL;
	k = (*env)->GetStringUTFChars(env, key, NULL);
	len = strlen(k);
	while (fgets(line, sizeof line, f) != NULL) {
		if (strncmp(line, k, len) == 0 && line[len] == '=') {
			line[strcspn(line, "\r\n")] = 0;
			snprintf(text, sizeof text, "%s", line + len + 1);
			break;
		}
	}
	(*env)->ReleaseStringUTFChars(env, key, k);
	fclose(f);
	return (*env)->NewStringUTF(env, text);
}

/* 1 when the state recorded for the service is the given one, else 0 */
static jint has_state(JNIEnv *env, jstring service, const char *state)
{
	char line[64] = "";
	FILE *f = open_service(env, service, "", "r");
	if (f == NULL)
		return 0;
	if (fgets(line, sizeof line, f) == NULL)
		line[0] = 0;
	fclose(f);
	line[strcspn(line, "\r\n")] = 0;
	return strcmp(line, state) == 0;
}

JNIEXPORT jint JNICALL Java_com_altevio_core_os_OS_00024Services_isServiceRunning(JNIEnv *env,
		jclass cls, jstring service)
{
	return has_state(env, service, "running");
}

JNIEXPORT jint JNICALL Java_com_altevio_core_os_OS_00024Services_isServiceStopped(JNIEnv *env,
		jclass cls, jstring service)
{
	return has_state(env, service, "stopped");
}

/* the recorded policy, or -1 when none is recorded */
JNIEXPORT jint JNICALL Java_com_altevio_core_os_OS_00024Services_getStartupPolicy(JNIEnv *env,
		jclass cls, jstring service)
{
	int policy = -1;
	FILE *f = open_service(env, service, ".policy", "r");
	if (f == NULL)
		return -1;
	if (fscanf(f, "%d", &policy) != 1)
		policy = -1;
	fclose(f);
	return policy;
}

/* 0 when the policy was recorded */
JNIEXPORT jint JNICALL Java_com_altevio_core_os_OS_00024Services_setStartupPolicy(JNIEnv *env,
		jclass cls, jstring service, jint policy)
{
	FILE *f = open_service(env, service, ".policy", "w");
	if (f == NULL)
		return 1;
	fprintf(f, "%d\n", (int) policy);
	return fclose(f) == 0 ? 0 : 1;
}
