package com.zentezo.g3wlan.client.beijing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test and of the start. android-all carries old org.apache.http classes that
 * would win inside the sandbox and break DefaultHttpClient, so that package is taken from the
 * class path (httpclient 4.5.14) instead. The extra class keeps this configuration apart from the
 * default one in Robolectric's sandbox cache.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
