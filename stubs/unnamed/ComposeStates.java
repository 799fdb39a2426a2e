// Stand-in for the Compose runtime's mutableStateOf as the compiled activity calls it: hands on to the
// served runtime, with structural equality.
package unnamed;

public final class ComposeStates {
    private ComposeStates() {}

    public static SnapshotState mutableStateOf(Object value) {
        return new SnapshotState(value);
    }
}
