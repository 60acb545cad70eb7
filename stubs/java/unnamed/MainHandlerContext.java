// Stand-in for kotlinx.coroutines.android.HandlerContext: a main-thread dispatcher over a Handler.
package unnamed;

import android.os.Handler;

public final class MainHandlerContext {
    public final Handler handler;
    public final boolean invokeImmediately;

    public MainHandlerContext(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }
}
