/*
 * Holds what a user can be offered for premium and what they already have: an offer type that
 * starts as FREE unless given, the active RevenueCat entitlement, a student and a standard product
 * each paired with its store product, and any bulk subscriptions. Every field is set through its
 * own setter and can change at any time. setInterval writes the same offer type that getType
 * returns. isFilled is the check that both product pairs have been set.
 */
package net.selrara.spotlight.billing.model;

import androidx.core.util.Pair;

import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.List;

public class SpotlightPremiumOffering {

    private OfferType offerType;
    private EntitlementInfo activeEntitlement;
    private Pair<ProductEntity, StoreProduct> studentProduct;
    private Pair<ProductEntity, StoreProduct> standardProduct;
    private List<UserBulkSubscription> bulkSubscriptions;

    public SpotlightPremiumOffering() {
        // The no-argument form falls back to FREE, so getType never starts out null here.
        this.offerType = OfferType.FREE;
    }
    public SpotlightPremiumOffering(OfferType offerType) {
        this.offerType = offerType;
    }

    public void setInterval(OfferType offerType) {
        this.offerType = offerType;
    }

    public EntitlementInfo getActiveEntitlement() {
        return activeEntitlement;
    }

    public void setActiveEntitlement(EntitlementInfo activeEntitlement) {
        this.activeEntitlement = activeEntitlement;
    }

    public Pair<ProductEntity, StoreProduct> getStudentProduct() {
        return studentProduct;
    }

    public void setStudentProduct(Pair<ProductEntity, StoreProduct> studentProduct) {
        this.studentProduct = studentProduct;
    }

    public Pair<ProductEntity, StoreProduct> getStandardProduct() {
        return standardProduct;
    }

    public void setStandardProduct(Pair<ProductEntity, StoreProduct> standardProduct) {
        this.standardProduct = standardProduct;
    }

    public List<UserBulkSubscription> getBulkSubscriptions() {
        return bulkSubscriptions;
    }

    public void setBulkSubscriptions(List<UserBulkSubscription> bulkSubscriptions) {
        this.bulkSubscriptions = bulkSubscriptions;
    }

    public OfferType getType() {
        return offerType;
    }

    /**
     * Only the two product pairs count, so an offering with no entitlement and no bulk
     * subscriptions can still be filled.
     */
    public boolean isFilled() {
        return standardProduct != null && studentProduct != null;
    }
}
