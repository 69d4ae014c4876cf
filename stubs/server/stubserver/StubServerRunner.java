// Stand-in for the app's backend servers: the Robolectric runner for tests that talk to the stub
// server. It starts the server and keeps the stubserver classes out of Robolectric's sandbox class
// loaders, so every test class and the server share one copy of its data (StubServer.lastCode etc.).
package stubserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StubServerRunner extends RobolectricTestRunner {
    public StubServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
