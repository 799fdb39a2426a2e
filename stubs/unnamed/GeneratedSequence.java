// Stand-in for Kotlin's generateSequence(seedFunction, nextFunction): an endless sequence that starts at
// the seed and steps from each value to the next. id is the compiled caller's lambda id.
package unnamed;

import java.util.Iterator;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;

public final class GeneratedSequence implements Iterable<Integer> {
    private final IntSupplier seed;
    private final IntUnaryOperator step;

    public GeneratedSequence(IntSupplier seed, IntUnaryOperator step, int id) {
        this.seed = seed;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            private Integer next;

            @Override
            public boolean hasNext() {
                return true;
            }

            @Override
            public Integer next() {
                next = next == null ? seed.getAsInt() : step.applyAsInt(next);
                return next;
            }
        };
    }
}
