/*
 * RandomProvider that returns the calling thread's own ThreadLocalRandom, so threads never share a
 * generator.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import intrinsics.ParamChecks;
import platform.RandomProvider;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override
    public final Random defaultRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Throws at once, naming "current()", if the value is null.
        ParamChecks.checkNotNullExpressionValue(random, "current()");
        return random;
    }
}
