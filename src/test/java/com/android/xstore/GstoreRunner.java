/*
 * A Robolectric runner that loads its build-system properties from the gstore test config on the
 * classpath, so tests run against that variant's package and resources.
 */
package com.android.xstore;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Runs the app under the package com.android.xstore.gstore (target/app-gstore.apk). */
public class GstoreRunner extends RobolectricTestRunner {
    public GstoreRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("com/android/tools/test_config_gstore.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // The overridden method declares no checked exception, so a failed read is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
