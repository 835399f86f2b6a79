/*
 * Stand-in for the native HaST hand tracker (libHaST), which no registry serves: a plain library
 * with the four functions that surc.iLab.HaSTEngine.Process declares. It does no real hand
 * tracking. update() reads the luminance plane of the NV21 frame it is given: the bright pixels
 * stand for the hand, their centre is its position and grip position, the larger side of their
 * bounding box its size. A compact bright area reads as a fist, a wide one (larger than a quarter
 * of the frame's height) as an open palm, none as no tracking. Built by the Maven build with gcc.
 */
#include <jni.h>

#define BRIGHT 200      /* luminance from which a pixel belongs to the hand */
#define MIN_PIXELS 16   /* fewer bright pixels than this are noise: no tracking */

enum { NO_TRACKING = 0, FIST = 1, PALM = 2 };

static int width, height;
static int state = NO_TRACKING, size;
static float centreX, centreY;

JNIEXPORT void JNICALL Java_surc_iLab_HaSTEngine_Process_init(JNIEnv *env, jclass cls, jint w, jint h)
{
	width = w;
	height = h;
	state = NO_TRACKING;
	size = 0;
	centreX = centreY = 0;
}

JNIEXPORT void JNICALL Java_surc_iLab_HaSTEngine_Process_update(JNIEnv *env, jclass cls, jbyteArray frame)
{
	long count = 0, sumX = 0, sumY = 0;
	int minX = width, minY = height, maxX = -1, maxY = -1, x, y;
	jbyte *luma;

	if ((*env)->GetArrayLength(env, frame) < width * height)
		return;
	luma = (*env)->GetPrimitiveArrayCritical(env, frame, NULL);
	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			if ((unsigned char) luma[y * width + x] >= BRIGHT) {
				count++;
				sumX += x;
				sumY += y;
				if (x < minX) minX = x;
				if (x > maxX) maxX = x;
				if (y < minY) minY = y;
				if (y > maxY) maxY = y;
			}
		}
	}
	(*env)->ReleasePrimitiveArrayCritical(env, frame, luma, JNI_ABORT);

	if (count < MIN_PIXELS) {
		state = NO_TRACKING;
		size = 0;
		centreX = centreY = 0;
		return;
	}
	centreX = (float) sumX / count;
	centreY = (float) sumY / count;
	size = maxX - minX + 1 > maxY - minY + 1 ? maxX - minX + 1 : maxY - minY + 1;
	state = size > height / 4 ? PALM : FIST;
}

JNIEXPORT jobject JNICALL Java_surc_iLab_HaSTEngine_Process_getResult(JNIEnv *env, jclass cls)
{
	jclass resultClass = (*env)->FindClass(env, "surc/iLab/HaSTEngine/TrackerResult");
	jmethodID constructor = (*env)->GetMethodID(env, resultClass, "<init>", "(IIIFFII)V");

	return (*env)->NewObject(env, resultClass, constructor, state, 0, size, centreX, centreY,
			(jint) centreX, (jint) centreY);
}

JNIEXPORT void JNICALL Java_surc_iLab_HaSTEngine_Process_test(JNIEnv *env, jclass cls)
{
}
