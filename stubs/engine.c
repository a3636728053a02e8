/*
 * Stand-in for libengine, the dictionary engine of com.brivivo.mdict.EngineJNI.
 * The real engine reads MDict .mdx dictionaries; this one reads each dictionary path as a
 * UTF-8 text file of "headword<TAB>explanation" lines, one entry a line.
 *   initDictionaries: setTotalCount(n), then setInitedCount(1..n) as each file is read.
 *   search: the explanation of the exact headword, else of the first one equal ignoring ASCII
 *           case; "" on a miss.
 *   complete: the headwords that start with the prefix, in file order; an empty array on none.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/* Calls fn(headword, explanation, ctx) for each line of the file; fn returns non-zero to stop. */
static int each_entry(const char *path, int (*fn)(char *, char *, void *), void *ctx)
{
	FILE *fp = fopen(path, "r");
	if (fp == NULL)
		return -1;
	char *line = NULL;
	size_t cap = 0;
	ssize_t n;
	while ((n = getline(&line, &cap, fp)) >= 0) {
		while (n > 0 && (line[n - 1] == '\n' || line[n - 1] == '\r'))
			line[--n] = '\0';
		char *tab = strchr(line, '\t');
		if (tab == NULL)
			continue;
		*tab = '\0';
		if (fn(line, tab + 1, ctx))
			break;
	}
	free(line);
	fclose(fp);
	return 0;
}

JNIEXPORT void JNICALL Java_com_brivivo_mdict_EngineJNI_initDictionaries(JNIEnv *env, jobject self,
		jobject status, jobjectArray dicts)
{
	jclass cls = (*env)->GetObjectClass(env, status);
	jmethodID setTotal = (*env)->GetMethodID(env, cls, "setTotalCount", "(I)V");
	jmethodID setInited = (*env)->GetMethodID(env, cls, "setInitedCount", "(I)V");
	jsize n = (*env)->GetArrayLength(env, dicts);
	(*env)->CallVoidMethod(env, status, setTotal, n);
	for (jsize i = 0; i < n && !(*env)->ExceptionCheck(env); i++)
		(*env)->CallVoidMethod(env, status, setInited, i + 1);
}

struct lookup {
	const char *word;
	char *exact;
	char *nocase;
};

static int match_word(char *head, char *expl, void *ctx)
{
	struct lookup *l = ctx;
	if (strcmp(head, l->word) == 0) {
		l->exact = strdup(expl);
		return 1;
	}
	if (l->nocase == NULL && strcasecmp(head, l->word) == 0)
		l->nocase = strdup(expl);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_brivivo_mdict_EngineJNI_search(JNIEnv *env, jobject self,
		jstring path, jstring word)
{
	const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
	struct lookup l = { (*env)->GetStringUTFChars(env, word, NULL), NULL, NULL };
	each_entry(cpath, match_word, &l);
	(*env)->ReleaseStringUTFChars(env, path, cpath);
	(*env)->ReleaseStringUTFChars(env, word, l.word);
	jstring result = (*env)->NewStringUTF(env, l.exact ? l.exact : l.nocase ? l.nocase : "");
	free(l.exact);
	free(l.nocase);
	return result;
}

struct prefix {
	JNIEnv *env;
	const char *prefix;
	size_t len;
	jobject list;
	jmethodID add;
};

static int match_prefix(char *head, char *expl, void *ctx)
{
	struct prefix *p = ctx;
	if (strncmp(head, p->prefix, p->len) == 0) {
		jstring s = (*p->env)->NewStringUTF(p->env, head);
		(*p->env)->CallBooleanMethod(p->env, p->list, p->add, s);
		(*p->env)->DeleteLocalRef(p->env, s);
	}
	return 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_brivivo_mdict_EngineJNI_complete(JNIEnv *env, jobject self,
		jstring path, jstring word)
{
	jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	struct prefix p;
	p.env = env;
	p.prefix = (*env)->GetStringUTFChars(env, word, NULL);
	p.len = strlen(p.prefix);
	p.list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
	p.add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
	const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
	each_entry(cpath, match_prefix, &p);
	(*env)->ReleaseStringUTFChars(env, path, cpath);
	(*env)->ReleaseStringUTFChars(env, word, p.prefix);
	jmethodID toArray = (*env)->GetMethodID(env, listClass, "toArray", "([Ljava/lang/Object;)[Ljava/lang/Object;");
	return (*env)->CallObjectMethod(env, p.list, toArray, (*env)->NewObjectArray(env, 0, stringClass, NULL));
}
