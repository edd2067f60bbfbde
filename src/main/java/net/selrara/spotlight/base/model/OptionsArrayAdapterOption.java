package net.selrara.spotlight.base.model;

/**
 * Used instead of integers for the {@link OptionsArrayAdapter} for
 * maintainability / at-a-glance readability.
 */
public enum OptionsArrayAdapterOption {
    /**
     * Declaration order does not set row order; the adapter adds options in its own order.
     */
    SUB, BELL, SHARE, SEARCH
}
