/*
 * Three setup hooks that BaseActivity.init calls in order: binding, view model, then observables.
 */
package net.selrara.spotlight.base.view;

public interface BaseActivityView {

    void setBinding();

    void setViewModel();

    void setObservables();

}
