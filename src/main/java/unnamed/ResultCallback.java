package unnamed;

/**
 * The callback of the result launcher that MainActivity registers. The launcher is never launched, so
 * no result reaches it. The id is the compiled caller's lambda id.
 */
public final class ResultCallback {
    public ResultCallback(int id) {}
}
