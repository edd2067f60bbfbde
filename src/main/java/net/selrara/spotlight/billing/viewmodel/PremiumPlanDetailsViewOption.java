/*
 * An empty ViewModel subclass that adds no state or behaviour.
 */
package net.selrara.spotlight.billing.viewmodel;

import androidx.lifecycle.ViewModel;

public class PremiumPlanDetailsViewOption extends ViewModel  {
}
