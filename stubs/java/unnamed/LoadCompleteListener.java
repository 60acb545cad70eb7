// Stand-in for androidx.loader's Loader.OnLoadCompleteListener.
package unnamed;

public interface LoadCompleteListener {
}
