// Stand-in for the next-value function of androidx.activity's request-code sequence: each next code is a
// fresh draw of the seed, whatever the previous one was. id is the compiled caller's lambda id.
package unnamed;

import java.util.function.IntUnaryOperator;

public final class CodeStep implements IntUnaryOperator {
    private final CodeSeed seed;

    public CodeStep(int id, CodeSeed seed) {
        this.seed = seed;
    }

    @Override
    public int applyAsInt(int previous) {
        return seed.getAsInt();
    }
}
