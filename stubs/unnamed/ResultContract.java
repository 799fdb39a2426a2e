// Stand-in for an androidx.activity ActivityResultContract as the compiled activity builds it.
// id is the compiled caller's lambda id; input is the contract's argument.
package unnamed;

public final class ResultContract {
    public final int id;
    public final boolean input;

    public ResultContract(int id, boolean input) {
        this.id = id;
        this.input = input;
    }
}
