// Stand-in for the receiver captured by a library's four-argument function object.
package unnamed;

public interface LambdaReceiver {
}
