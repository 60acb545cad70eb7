// Stand-in for androidx NotificationCompat.BigTextStyle: the long text shown when expanded.
package unnamed;

public class BigTextStyle {
    public CharSequence bigText;
}
