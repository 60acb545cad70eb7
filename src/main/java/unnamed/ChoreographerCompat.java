package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public abstract class ChoreographerCompat {
    private static volatile Choreographer choreographer;

    static {
        // A failure is kept as a Result.Failure instead of failing class initialization.
        Object result;
        try {
            result = new MainHandlerContext(createAsyncHandler(Looper.getMainLooper()), false);
        } catch (Throwable e) {
            result = new kotlin.Result.Failure(e);
        }
    }

    // Handler.createAsync is looked up by reflection
    public static final Handler createAsyncHandler(Looper looper) {
        // Handler.createAsync exists only from API 28. On older levels the lookup throws, and that
        // failure reaches the static initializer's catch.
        try {
            Class[] parameterTypes = {Looper.class};
            return (Handler) Handler.class.getDeclaredMethod("createAsync", parameterTypes).invoke(null, looper);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as unchecked at the call site. The RuntimeException return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
