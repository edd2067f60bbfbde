package net.selrara.spotlight.base.view;

import com.google.android.material.snackbar.Snackbar;

/**
 * Implemented by holders of an indefinite network-down snack bar, so it can be dismissed once the
 * network is back.
 */
public interface IndefiniteSnackBarContainer {
    Snackbar getIndefiniteNetworkSnackBar();

    void setIndefiniteNetworkSnackBar(Snackbar indefiniteNetworkSnackBar);
}
