package com.belrebex.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import unnamed.AuthContinuation;
import unnamed.GameActivityRunnable;
import unnamed.DriveAuthHelper;
import unnamed.ObbFileFilter;

/**
 * Holds the game's Google sign-in state for Drive access and checks that the core data file is
 * present. Drive authorization runs through the helper's task chain, with one request queued at a
 * time until a result arrives. The granted scopes of that result decide hasDriveScope.
 * checkObbFiles looks for the data file in the APK assets and then in the OBB directory, stores
 * the outcome in obbReady, and reports problems through uiActivity when it is set.
 */
public class FeralGooglePlayServices {
    public final FeralGameActivity gameActivity;
    public FeralGameActivity uiActivity;
    public DriveAuthHelper driveAuth;
    public FeralGoogleBillingServices billingServices;
    public boolean obbReady;

    public FeralGooglePlayServices( FeralGameActivity activity, boolean playgames ) {
        gameActivity = activity;
        driveAuth = null;
        obbReady = false;

        driveAuth = new DriveAuthHelper( this );
    }

    // Access Google Drive
    public final boolean requestDriveAuth() {
        if( driveAuth != null ) {
            if( driveAuth.authTask == null ) {
                driveAuth.startAuthQueue();
            }
            // Skipped while a request is pending or once a result exists, so repeated calls do not
            // stack requests.
            if( !driveAuth.requestPending && driveAuth.authResult == null ) {
                driveAuth.requestPending = true;
                driveAuth.pendingResult = null;
                driveAuth.authTask = driveAuth.authTask.continueWithTask(new AuthContinuation(driveAuth, 0));
            }
            return true;
        }
        return false;
    }

    /**
     * Needs both a result and the drive.file scope among its granted scopes; a sign-in without
     * that scope gives false.
     */
    public final boolean hasDriveScope() {
        return ( driveAuth != null ) && ( driveAuth.authResult != null )
                && ( driveAuth.authResult.getGrantedScopes().contains( "https://www.googleapis.com/auth/drive.file" ) );
    }

    public final boolean checkObbFiles() {
        final Context context = gameActivity;
        boolean result = false;

        // OBB file packed inside the APK assets
        {
            try {
                final AssetManager assets = context.getAssets();
                final String[] root = assets.list( "" );

                // Only the asset root is listed. A match returns at once and skips the directory
                // and readability checks below.
                for( String assetItem : root ) {
                    if( assetItem.endsWith( ".obb" ) ) {
                        obbReady = true;
                        return true;
                    }
                }
            }
            catch( IOException e ) {
                e.printStackTrace();
            }
        }

        File cgzFile = null;
        // Comes from the activity, whose getObbDir MainActivity overrides with a natively computed
        // path.
        File dir = context.getObbDir();

        if( ( dir != null ) && ( dir.isDirectory() ) ) {
            // The directory exists. Now check for any files there
            String[] files = dir.list( new ObbFileFilter() );
            if( ( files != null ) && ( files.length > 0 ) ) {
                // With several matches, which one is taken depends on File.list order, and the
                // platform does not fix that order.
                cgzFile = new File( dir, files[ 0 ] );
            }
            else {
                // Fall back to the standard main.<version>.<package>.obb name
                long version = 99999;

                try {
                    final PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );

                    version = packageInfo.getLongVersionCode();
                    if( version > Integer.MAX_VALUE ) {
                        throw new Exception( "Unexpected version number exceeded int: " + version );
                    }
                }
                catch( Exception e ) {
                    version = 99999;

                    e.printStackTrace();
                }

                // A version code of 106061 and the package com.example.game give
                // main.106061.com.example.game.obb. A failed lookup, or a code above
                // Integer.MAX_VALUE, uses 99999 instead.
                final String name = "main." + Integer.toString( (int) version ) + "." + context.getPackageName() + ".obb";
                final File file = new File( dir, name );

                if( file.isFile() ) {
                    cgzFile = file;
                }
            }
        }
        else if( dir != null ) {
            dir.getPath();
        }

        if( cgzFile == null ) {
            Log.wtf( "FeralJava", new AssertionError( "Core data file is missing!" ) );
            if( uiActivity != null ) {
                // A missing file and an unreadable one post different codes to the UI activity.
                // With no UI activity set, only the log entry and the false result remain.
                uiActivity.runOnUiThread( new GameActivityRunnable( uiActivity, 2, 0 ) );
            }
        }
        else if( ( dir.canRead() == false ) || ( cgzFile.canRead() == false ) ) {
            if( uiActivity != null ) {
                uiActivity.runOnUiThread( new GameActivityRunnable( uiActivity, 1, 0 ) );
            }
        }
        else {
            result = true;
        }

        obbReady = result;
        return result;
    }

    /**
     * Also true when there is no helper at all; otherwise it tells whether the helper holds a
     * client.
     */
    public boolean isConnected() {
        return this.driveAuth == null || this.driveAuth.client != null;
    }

    public String getIDToken() {
        return this.isConnected() ? this.driveAuth.idToken : null;
    }
}
