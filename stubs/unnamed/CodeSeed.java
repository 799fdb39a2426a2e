// Stand-in for the seed function of androidx.activity's request-code sequence: a random code at or
// above 0x10000, the range that the result registry leaves to generated codes. id is the compiled
// caller's lambda id.
package unnamed;

import java.util.Random;
import java.util.function.IntSupplier;

public final class CodeSeed implements IntSupplier {
    private static final int FIRST_CODE = 0x10000;
    private final Random random = new Random();

    public CodeSeed(int id) {}

    @Override
    public int getAsInt() {
        return random.nextInt(Integer.MAX_VALUE - FIRST_CODE + 1) + FIRST_CODE;
    }
}
