/*
 * Wraps the RevenueCat Purchases SDK in a single shared instance. init configures the SDK from
 * string resources and must run before identifyRevenueCatUser, which goes through
 * Purchases.getSharedInstance(). The outcome of the login is only logged, with nothing returned to
 * the caller. getActiveRevenueCatPremiumSubscriptions filters an entitlement map down to the
 * active premium-plus entries.
 */
package net.selrara.spotlight.billing;

import android.content.Context;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.LogInCallback;

import java.util.ArrayList;
import java.util.Map;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.utils.LoggingUtils;

public class RevenueCatManager {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created eagerly when the class loads. The private constructor keeps getInstance the only way
     * to reach it.
     */
    private static final RevenueCatManager INSTANCE = new RevenueCatManager();
    private RevenueCatManager() { }
    public static RevenueCatManager getInstance() { return INSTANCE; }

    public void init(Context context) {
        // Turns on SDK debug logging whenever the R.string.prod resource is not exactly "prod".
        Purchases.setDebugLogsEnabled(!"prod".equals(context.getString(R.string.prod)));
        Purchases.configure(new PurchasesConfiguration.Builder(context, context.getString(R.string.revenuecat_sdk_key)).build());
    }

    public void identifyRevenueCatUser(String userId) {
        // Asynchronous. The method returns at once, and success or failure is only written to the
        // log.
        Purchases.getSharedInstance().logIn(userId, new LogInCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo, boolean isCreated) {
                LoggingUtils.log(TAG, "User with id: " + userId + " identified successfully in RevenueCat");
            }

            @Override
            public void onError(PurchasesError error) {
                LoggingUtils.logError(TAG, new SpotlightAndroidException(error.toString()), " when trying to identify user with id: " + userId + " in RevenueCat");
            }
        });
    }

    /**
     * Returns a new list, which is empty for an empty map. An entry is kept only if its identifier
     * equals R.string.premium_plus_id and isActive() is true. For example, a map with an active
     * premium-plus entry and an inactive one yields a list of one. The context is used only to
     * read that resource.
     */
    public ArrayList<EntitlementInfo> getActiveRevenueCatPremiumSubscriptions(Context context, Map<String, EntitlementInfo> activeSubscriptions) {
        ArrayList<EntitlementInfo> activeSubsPremiumPlus = new ArrayList<>();
        for (EntitlementInfo entitlementInfo : activeSubscriptions.values()) {
            if (entitlementInfo.getIdentifier().equals(context.getString(R.string.premium_plus_id)) && entitlementInfo.isActive()) {
                activeSubsPremiumPlus.add(entitlementInfo);
            }
        }
        return activeSubsPremiumPlus;
    }
}
