/*
 * libcfile: the natives of com.brivivo.book.jni.CFile, on C stdio.
 * Each CFile object has at most one open FILE, found by the object itself.
 * read and write move len bytes at file position offset, to or from buf[0..len).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <pthread.h>

struct open_file {
	jweak owner;
	FILE *fp;
	struct open_file *next;
};

static struct open_file *files = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct open_file **find(JNIEnv *env, jobject self)
{
	struct open_file **p = &files;
	while (*p != NULL && !(*env)->IsSameObject(env, (*p)->owner, self))
		p = &(*p)->next;
	return p;
}

static FILE *file_of(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	struct open_file *f = *find(env, self);
	pthread_mutex_unlock(&lock);
	return f != NULL ? f->fp : NULL;
}

JNIEXPORT void JNICALL Java_com_brivivo_book_jni_CFile_close(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	struct open_file **p = find(env, self);
	struct open_file *f = *p;
	if (f != NULL) {
		*p = f->next;
		fclose(f->fp);
		(*env)->DeleteWeakGlobalRef(env, f->owner);
		free(f);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_brivivo_book_jni_CFile_open(JNIEnv *env, jobject self,
		jstring path, jstring mode)
{
	const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
	const char *cmode = (*env)->GetStringUTFChars(env, mode, NULL);
	FILE *fp = fopen(cpath, cmode);
	(*env)->ReleaseStringUTFChars(env, path, cpath);
	(*env)->ReleaseStringUTFChars(env, mode, cmode);
	if (fp == NULL)
		return JNI_FALSE;
	Java_com_brivivo_book_jni_CFile_close(env, self);
	struct open_file *f = malloc(sizeof(*f));
	f->owner = (*env)->NewWeakGlobalRef(env, self);
	f->fp = fp;
	pthread_mutex_lock(&lock);
	f->next = files;
	files = f;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_brivivo_book_jni_CFile_read(JNIEnv *env, jobject self,
		jbyteArray buf, jint offset, jint len)
{
	FILE *fp = file_of(env, self);
	if (fp == NULL || len < 0 || len > (*env)->GetArrayLength(env, buf) || fseek(fp, offset, SEEK_SET) != 0)
		return -1;
	jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
	size_t n = fread(bytes, 1, len, fp);
	(*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
	return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_brivivo_book_jni_CFile_write(JNIEnv *env, jobject self,
		jbyteArray buf, jint offset, jint len)
{
	FILE *fp = file_of(env, self);
	if (fp == NULL || len < 0 || len > (*env)->GetArrayLength(env, buf) || fseek(fp, offset, SEEK_SET) != 0)
		return -1;
	jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
	size_t n = fwrite(bytes, 1, len, fp);
	(*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
	return (jint) n;
}

/* whence is the ordinal of SeekMode: Beg, Cur, End */
JNIEXPORT jint JNICALL Java_com_brivivo_book_jni_CFile_seek(JNIEnv *env, jobject self,
		jint offset, jint whence)
{
	static const int modes[] = { SEEK_SET, SEEK_CUR, SEEK_END };
	FILE *fp = file_of(env, self);
	if (fp == NULL || whence < 0 || whence > 2)
		return -1;
	return fseek(fp, offset, modes[whence]);
}

JNIEXPORT jint JNICALL Java_com_brivivo_book_jni_CFile_size(JNIEnv *env, jobject self)
{
	FILE *fp = file_of(env, self);
	if (fp == NULL)
		return -1;
	long pos = ftell(fp);
	fseek(fp, 0, SEEK_END);
	long size = ftell(fp);
	fseek(fp, pos, SEEK_SET);
	return (jint) size;
}
