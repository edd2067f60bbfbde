/*
 * Picks one ad to show from a list by checking each ad's pixel size against a target width and
 * height read from integer resources once, when the class loads. getAdToDisplay shuffles the list,
 * then returns the first ad that adDimensFit accepts, or null if none does.
 */
package net.selrara.spotlight.ads;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.utils.ContextUtils;

public class SpotlightAdUtils {

  public static final String FAB_AD_PLACEMENT = "fab";

  public static final int NUMBER_OF_ADS_ASK = 100;

  private static final int AD_WIDTH = ContextUtils.getInt(R.integer.ad_width);

  private static final int AD_HEIGHT = ContextUtils.getInt(R.integer.ad_height);

  private static final int ACCEPTED_DIMEN_QUOTIENT = 1;

  public static String getAdvertisementLabel(String label) {
    return TextUtils.isEmpty(label) ? ContextUtils.getString(R.string.advertisement) : label;
  }

  /**
   * Collections.shuffle reorders the caller's list in place, so the chosen ad varies between
   * calls; an empty list returns null.
   */
  public static SpotlightAd getAdToDisplay(List<SpotlightAd> spotlightAds) {
    SpotlightAd spotlightAd = null;
    Collections.shuffle(spotlightAds);
    for (SpotlightAd ad : spotlightAds) {
      spotlightAd = getBestFitSpotlightAdToDisplay(ad);
      if (spotlightAd != null) {
        break;
      }
    }

    return spotlightAd;
  }

  private static SpotlightAd getBestFitSpotlightAdToDisplay(SpotlightAd ad) {
    if (adDimensFit(ad)) {
      return ad;
    }

    return null;
  }

  private static boolean adDimensFit(SpotlightAd ad) {
    // Compute the quotients
    int height = ad.getHeight();
    int width = ad.getWidth();
    boolean fits = false;
    if (height > 0 && width > 0 && width >= AD_WIDTH) {
      // Each quotient divides the larger value by the smaller using integer division, so it is at
      // least 1; width >= AD_WIDTH above keeps widthQuotient nonzero.
      int heightQuotient = height > AD_HEIGHT ? height / AD_HEIGHT : AD_HEIGHT / height;
      int widthQuotient = width > AD_WIDTH ? width / AD_WIDTH : AD_WIDTH / width;
      // For example, with AD_WIDTH 320 and AD_HEIGHT 50, a 640x100 ad gives quotients 2 and 2, so
      // 2/2 is 1 and it fits; a 640x50 ad gives 1 and 2, so 1/2 is 0 and it is rejected.
      fits = (heightQuotient / widthQuotient) == ACCEPTED_DIMEN_QUOTIENT;
    }

    return fits;
  }
}
