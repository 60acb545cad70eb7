// Stand-in for the licensing library's LicenseChecker and the store's licensing service: every check is refused.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.security.SecureRandom;
import java.util.LinkedList;

public class LicenseChecker implements ServiceConnection {
    public static final int NOT_LICENSED = 561;
    public static final SecureRandom RANDOM = new SecureRandom();
    public final Context mContext;
    public final Handler mHandler;
    public final LicenseValidator validator;
    public final String packageName;
    public final String versionCode;
    public final LinkedList<LicenseCheckJob> pendingChecks = new LinkedList<>();

    public LicenseChecker(Context context, LicenseValidator validator, String encodedPublicKey) {
        this.mContext = context;
        this.validator = validator;
        this.packageName = context.getPackageName();
        String version = "";
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(this.packageName, 0).versionCode);
        } catch (Exception e) {
        }
        this.versionCode = version;
        HandlerThread thread = new HandlerThread("background thread");
        thread.start();
        this.mHandler = new Handler(thread.getLooper());
    }

    /** The licensing service has answered the bind: it refuses each queued check. */
    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        LicenseCheckJob job;
        while ((job = this.pendingChecks.poll()) != null) {
            job.callback.dontAllow(NOT_LICENSED);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
