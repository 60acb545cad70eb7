/*
 * Calls FirebaseInstallations.c when run with type 0, or FirebaseInstallations.b for any other
 * type, passing the stored instance and forceRefresh.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsTask implements Runnable {

   public final int type;
   /**
    * Passed unchanged as the second argument of whichever static method run picks.
    */
   public final boolean forceRefresh;
   public final FirebaseInstallations installations;

   public InstallationsTask(FirebaseInstallations installations, boolean forceRefresh, int type) {
      this.type = type;
      this.installations = installations;
      this.forceRefresh = forceRefresh;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            FirebaseInstallations.c(installations, forceRefresh);
            return;
         default:
            FirebaseInstallations.b(installations, forceRefresh);
            return;
      }
   }
}
