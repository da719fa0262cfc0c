/*
 * Native part of com.weldalia.tampura.sound.FrequencyMonitor: for each input a ring buffer of its
 * last bufferSize samples, and the magnitude of one frequency bin (channel * sr / bufferSize) of
 * an input over that window, from a single-bin DFT.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>

/* the state of one FrequencyMonitor, found by its object */
typedef struct monitor {
	jobject owner;
	int inputs;
	int size;
	int *pos;		/* next write index of each input */
	float *samples;		/* inputs * size, input i from i * size */
	struct monitor *next;
} monitor;

#define TWO_PI 6.28318530717958647692

static monitor *monitors;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static monitor **find(JNIEnv *env, jobject obj)
{
	monitor **m = &monitors;
	while (*m && !(*env)->IsSameObject(env, (*m)->owner, obj))
		m = &(*m)->next;
	return m;
}

JNIEXPORT void JNICALL Java_com_weldalia_tampura_sound_FrequencyMonitor_initFFT
	(JNIEnv *env, jobject obj, jshort inputs, jint bufferSize)
{
	monitor *m = malloc(sizeof(monitor));
	m->owner = (*env)->NewGlobalRef(env, obj);
	m->inputs = inputs;
	m->size = bufferSize;
	m->pos = calloc(inputs, sizeof(int));
	m->samples = calloc((size_t)inputs * bufferSize, sizeof(float));
	pthread_mutex_lock(&lock);
	m->next = monitors;
	monitors = m;
	pthread_mutex_unlock(&lock);
}

/* samples of an input that come before its FFT state exists, or into a window of 0, are dropped */
JNIEXPORT void JNICALL Java_com_weldalia_tampura_sound_FrequencyMonitor_appendIn
	(JNIEnv *env, jobject obj, jshort i, jfloatArray samples)
{
	jsize n = (*env)->GetArrayLength(env, samples);
	jfloat *in = (*env)->GetFloatArrayElements(env, samples, NULL);
	pthread_mutex_lock(&lock);
	monitor *m = *find(env, obj);
	if (m && m->size > 0) {
		float *buf = m->samples + (size_t)i * m->size;
		int p = m->pos[i];
		for (jsize j = 0; j < n; j++) {
			buf[p] = in[j];
			p = (p + 1) % m->size;
		}
		m->pos[i] = p;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseFloatArrayElements(env, samples, in, JNI_ABORT);
}

/* the window's start within the ring only turns the phase, so the magnitude is taken in place */
JNIEXPORT jfloat JNICALL Java_com_weldalia_tampura_sound_FrequencyMonitor_performFFT
	(JNIEnv *env, jobject obj, jshort i, jint channel)
{
	double re = 0, im = 0;
	pthread_mutex_lock(&lock);
	monitor *m = *find(env, obj);
	if (m) {
		float *buf = m->samples + (size_t)i * m->size;
		double w = TWO_PI * channel / m->size;
		for (int n = 0; n < m->size; n++) {
			re += buf[n] * cos(w * n);
			im -= buf[n] * sin(w * n);
		}
	}
	pthread_mutex_unlock(&lock);
	return (jfloat)sqrt(re * re + im * im);
}

JNIEXPORT void JNICALL Java_com_weldalia_tampura_sound_FrequencyMonitor_releaseFFT
	(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock);
	monitor **p = find(env, obj);
	monitor *m = *p;
	if (m)
		*p = m->next;
	pthread_mutex_unlock(&lock);
	if (m) {
		(*env)->DeleteGlobalRef(env, m->owner);
		free(m->pos);
		free(m->samples);
		free(m);
	}
}
