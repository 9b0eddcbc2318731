package com.miratec.game;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that the MIDP layer in stubs/ is loaded inside the sandbox beside
 * the app: Robolectric leaves every javax.* class to the system class loader, where the layer
 * would extend another copy of Android's classes than the app's.
 */
public class MidpTestRunner extends RobolectricTestRunner {
    private static final String[] MIDP_PACKAGES = {
        "javax.microedition.lcdui.", "javax.microedition.midlet.", "javax.microedition.rms.", "javax.microedition.media."};

    public MidpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The default configuration is copied into a builder so its lists can be reused unchanged.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The subclass differs only in shouldAcquire; every other setting passes through.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // The trailing dots keep each prefix to its own package, not to a package whose
                // name merely starts the same.
                for (String midp : MIDP_PACKAGES) {
                    if (name.startsWith(midp)) {
                        return true;
                    }
                }
                return super.shouldAcquire(name);
            }
        };
    }
}
