/* Stand-in for libtestagent, the network-diagnosis module's native test agent
 * (com.calbelix.netvista.bjcmcc.testagent.TestAgent: native int start(String), boolean stop()).
 * Both calls hand on to the Java stand-in agent standin.calbelix.TestAgentStandIn (stubs/server),
 * found through the class loader of TestAgent, which listens on loopback and runs the speed
 * tests. start returns the agent's control port, or -1 when it could not start. */
#include <jni.h>

static jclass agent_class(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "standin/calbelix/TestAgentStandIn");
	if (cls == NULL) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	return cls;
}

JNIEXPORT jint JNICALL
Java_com_calbelix_netvista_bjcmcc_testagent_TestAgent_start(JNIEnv *env, jobject self, jstring config)
{
	jclass cls = agent_class(env);
	jmethodID start;
	jint port;
	if (cls == NULL)
		return -1;
	start = (*env)->GetStaticMethodID(env, cls, "start", "(Ljava/lang/String;)I");
	if (start == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	port = (*env)->CallStaticIntMethod(env, cls, start, config);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return -1;
	}
	return port;
}

JNIEXPORT jboolean JNICALL
Java_com_calbelix_netvista_bjcmcc_testagent_TestAgent_stop(JNIEnv *env, jobject self)
{
	jclass cls = agent_class(env);
	jmethodID stop;
	jboolean result;
	if (cls == NULL)
		return JNI_FALSE;
	stop = (*env)->GetStaticMethodID(env, cls, "stop", "()Z");
	if (stop == NULL) {
		(*env)->ExceptionClear(env);
		return JNI_FALSE;
	}
	result = (*env)->CallStaticBooleanMethod(env, cls, stop);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return JNI_FALSE;
	}
	return result;
}
