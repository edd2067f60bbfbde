/*
 * Contract for adapters that filter by search query and report their item count.
 */
package net.selrara.spotlight.interests.view;

public interface SubscriptionsFragmentAdapter {

    boolean filterBySearchQuery(String query);

    int getItemCount();
}
