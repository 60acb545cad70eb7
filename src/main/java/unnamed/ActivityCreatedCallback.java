/*
 * Passes each activity reported as created to ReportInjector.inject; the callback keeps no state
 * of its own.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedCallback extends ActivityCallbacksAdapter {

   @Override
   public void onActivityCreated(Activity activity, Bundle savedState) {
      activity.getClass();
      int state = LifecycleReport.state;
      ReportInjector.inject(activity);
   }
}
