package net.selrara.spotlight.base.view;

/**
 * Implemented by fragments that decide whether a back press on them leaves the app.
 */
public interface ExitFragment {
    /**
     * @return true if the back press should finish the app
     */
    boolean exitApp();
}
