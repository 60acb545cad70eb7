// Stand-in for a library's small configuration value: a number and a flag.
package unnamed;

public final class StateConfig {
    public final int value;
    public final boolean flag;

    public StateConfig(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
