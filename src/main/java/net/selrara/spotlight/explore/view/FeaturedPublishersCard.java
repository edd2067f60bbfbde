/*
 * Inflates a card holding three publisher rows and a "more publishers" label, and hands those
 * views to callers through getters so they can fill the rows themselves. During init it recolors
 * the label from its sixth character onward with the primary color.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import net.selrara.spotlight.R;

/**
 * Custom card view for featured publishers.
 */
public class FeaturedPublishersCard extends CardView {

  /**
   * The rows start empty from the layout; this card never adds publishers to them.
   */
  private LinearLayout llPublisherRow1;
  private LinearLayout llPublisherRow2;
  private LinearLayout llPublisherRow3;
  private TextView tvMorePublishers;

  public FeaturedPublishersCard(@NonNull Context context) {
    super(context);
    init();
  }

  public FeaturedPublishersCard(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FeaturedPublishersCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    View v = inflate(getContext(), R.layout.featured_publishers_card, this);
    llPublisherRow1 = v.findViewById(R.id.llPublisherRow1);
    llPublisherRow2 = v.findViewById(R.id.llPublisherRow2);
    llPublisherRow3 = v.findViewById(R.id.llPublisherRow3);
    tvMorePublishers = v.findViewById(R.id.tvMorePublishers);
    // The label text comes from the inflated layout, so the coloring applies to whatever text the
    // layout defines at inflation time.
    CharSequence charSequence = tvMorePublishers.getText();
    int totalLength = charSequence.length();
    Spannable spannable = new SpannableString(charSequence);
    // The span runs from index 5 to the end, so the first five characters keep the label's own
    // color and the rest take colorPrimary; for a 20-character label, characters 5 through 19 are
    // colored. setSpan needs the text to be at least five characters long.
    spannable.setSpan(new ForegroundColorSpan(ContextCompat
            .getColor(tvMorePublishers.getContext(), R.color.colorPrimary)),
        5, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // BufferType.SPANNABLE keeps the text as a Spannable inside the TextView, so the color span is
    // preserved.
    tvMorePublishers.setText(spannable, TextView.BufferType.SPANNABLE);
  }

  public LinearLayout getPublisherRow1() {
    return llPublisherRow1;
  }

  public LinearLayout getPublisherRow2() {
    return llPublisherRow2;
  }

  public LinearLayout getPublisherRow3() {
    return llPublisherRow3;
  }

  /**
   * Returned so callers can attach a click handler or change the text, which would replace the
   * colored spannable.
   */
  public TextView getMorePublishersTextView() {
    return tvMorePublishers;
  }

}
