// Stand-in for Play Billing's BillingFlowParams.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BillingListener {
    public boolean hasPackageName;
    public String accountId;
    public StateConfig config;
    public ArrayList extraParams;
    public List productParams;
}
