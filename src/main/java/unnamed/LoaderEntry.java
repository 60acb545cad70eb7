/*
 * Ties a DataLoader to this observable entry: onActive and onInactive start and stop the loader,
 * and the constructor registers the entry as the loader's listener under id 0. owner and observer
 * hold one pair that redeliver attaches again.
 */
package unnamed;

public final class LoaderEntry extends ObservableData implements LoadCompleteListener {
   public final DataLoader loader;
   public LifecycleHost owner;
   public LoaderObserver observer;

   public LoaderEntry(DataLoader loader) {
      this.loader = loader;
      loader.registerListener(0, this);
   }

   @Override
   public final void onActive() {
      this.loader.startLoading();
   }

   @Override
   public final void onInactive() {
      this.loader.stopLoading();
   }

   @Override
   public final void removeObserver(DataObserver observer) {
      super.removeObserver(observer);
      // Removing any observer forgets the stored pair, so a later redeliver does nothing.
      this.owner = null;
      this.observer = null;
   }

   public final void redeliver() {
      LifecycleHost owner = this.owner;
      LoaderObserver observer = this.observer;
      if(owner != null && observer != null) {
         // Calling the superclass method skips the override, so owner and observer stay set for
         // the observe call.
         super.removeObserver(observer);
         observe(owner, observer);
      }

   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("LoaderInfo{");
      builder.append(Integer.toHexString(System.identityHashCode(this)));
      builder.append(" #");
      builder.append(0);
      builder.append(" : ");
      Class loaderClass = this.loader.getClass();
      builder.append(loaderClass.getSimpleName());
      builder.append("{");
      builder.append(Integer.toHexString(System.identityHashCode(loaderClass)));
      builder.append("}}");
      return builder.toString();
   }
}
