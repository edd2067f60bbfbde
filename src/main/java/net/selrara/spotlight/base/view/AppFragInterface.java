/*
 * Describes a component that exposes a fragment, the activity hosting it, and a string tag.
 */
package net.selrara.spotlight.base.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface AppFragInterface {

    Fragment getFragment();

    FragmentActivity getBaseFragActivity();

    String getFragTag();
}
