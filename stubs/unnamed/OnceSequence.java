// Stand-in for Kotlin's Sequence.constrainOnce(): the wrapped sequence may be iterated only once.
package unnamed;

import java.util.Iterator;

public final class OnceSequence implements Iterable<Integer> {
    private Iterable<Integer> sequence;

    public OnceSequence(Iterable<Integer> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Integer> iterator() {
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        Iterator<Integer> iterator = sequence.iterator();
        sequence = null;
        return iterator;
    }
}
