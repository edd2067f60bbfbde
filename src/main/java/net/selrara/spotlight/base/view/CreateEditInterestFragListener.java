package net.selrara.spotlight.base.view;

/**
 * Implemented by fragments that can show the create/edit interest dialog.
 */
public interface CreateEditInterestFragListener {
    void handleCreateEditInterestFragShowing();
}
