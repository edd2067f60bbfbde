package net.selrara.spotlight.base.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * An {@link ArrayAdapter} for the {@link android.widget.Spinner} that pops up when
 * more settings are desired by the user for a specific piece of content.
 */
public class OptionsArrayAdapter extends ArrayAdapter<OptionsArrayAdapterOption> {

    private Context context;
    private Notifiable notifiable;
    private List<OptionsArrayAdapterOption> data;
    private boolean isFeedCardContext;

    /**
     * Creates a new instance of the Options adapter.
     * @param notifiable model which the spinner is originating from.
     * @param context calling context to inflate views.
     * @param textViewResourceId layout file to be used for the list item.
     */
    public OptionsArrayAdapter(Notifiable notifiable, Context context, @LayoutRes int textViewResourceId) {
        super(context, textViewResourceId);
        // init must run first, because update clears and fills the data list that init creates.
        this.initWithNotifiable(context, notifiable);
    }

    /**
     * Creates a new instance of the Options adapter.
     * @param notifiable model which the spinner is originating from.
     * @param context calling context to inflate views.
     * @param textViewResourceId layout file to be used for the list item.
     * @param isFeedCardContext boolean value specifying if the Options adapter is being used in the feed.
     */
    public OptionsArrayAdapter(Notifiable notifiable, Context context, @LayoutRes int textViewResourceId, boolean isFeedCardContext) {
        super(context, textViewResourceId);
        // Must be set before initWithNotifiable, because the option list built there depends on
        // the feed context.
        this.isFeedCardContext = isFeedCardContext;
        this.initWithNotifiable(context, notifiable);
    }

    /**
     * The constructors from here on set no notifiable, and any objects go only to the parent.
     * getView indexes data and dereferences the notifiable, so update must be called before rows
     * are drawn.
     */
    public OptionsArrayAdapter(Context context, @LayoutRes int resource) {
        super(context, resource);
        this.init(context);
    }

    public OptionsArrayAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.init(context);
    }

    public OptionsArrayAdapter(Context context, @LayoutRes int resource, OptionsArrayAdapterOption[] objects) {
        super(context, resource, objects);
        this.init(context);
    }

    public OptionsArrayAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, OptionsArrayAdapterOption[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.init(context);
    }

    public OptionsArrayAdapter(Context context, @LayoutRes int resource, List<OptionsArrayAdapterOption> objects) {
        super(context, resource, objects);
        this.init(context);
    }

    public OptionsArrayAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, List<OptionsArrayAdapterOption> objects) {
        super(context, resource, textViewResourceId, objects);
        this.init(context);
    }

    /**
     * Determines what view should be inflated based on the {@link OptionsArrayAdapterOption} value.
     * @param position position of the list item to be inflated.
     * @param convertView recycled view to reuse, if any.
     * @param parent ViewGroup that the inflated row is to be inflated into.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The inflated row must be a TextView, or the cast below fails.
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view;
        int colorPrimary = ContextCompat.getColor(this.context, R.color.colorPrimary);
        int colorPrimaryText = UtilsForViews.getColorIntFromTheme(this.context, R.attr.primaryTextColor);
        int colorDisabled = UtilsForViews.getColorIntFromTheme(this.context, R.attr.disabledColor);

        PseudoChannel pseudoChannel = null;
        // The stored preference is looked up only for channel types. When it is null, the topic
        // preference or the model's value is used below.
        if(this.notifiable instanceof Channel || this.notifiable instanceof PseudoChannel) {
            //noinspection ConstantConditions
            pseudoChannel = SpotlightActionUtils
                    .getPseudoPublisherFromSharedPrefs(this.notifiable.getId());
        }

        PseudoTopic pseudoTopic = null;
        if(this.notifiable instanceof Topic || this.notifiable instanceof PseudoTopic) {
            pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(this.notifiable.getId());
        }

        // the notification preference stored in shared prefs takes precedence over the model's
        boolean isSubscribed = notifiable.isFollowed();
        boolean isNotifiable = pseudoChannel != null ?
                pseudoChannel.isNotifiable() :
                (pseudoTopic != null ? pseudoTopic.isNotifiable() : notifiable.isNotifiable());

        // share is only shown as enabled for these types
        boolean shouldDisplayShare = ((this.notifiable instanceof Topic) && !(this.notifiable instanceof TempUserTopic)) ||
                this.notifiable instanceof Writer ||
                this.notifiable instanceof Channel ||
                (this.isFeedCardContext)
                        && (this.notifiable instanceof PseudoChannel ||
                        this.notifiable instanceof PseudoWriter ||
                        this.notifiable instanceof PseudoTopic);

        // determine the proper drawables / text
        int iconRes;
        String title;
        Integer actionColor;
        Integer iconColor;
        // Indexes data by position, which stays aligned with the adapter's items because both are
        // filled together.
        switch (data.get(position)) {
            case SHARE:
                title = this.context.getString(R.string.share);
                // Share is greyed out, not hidden, for types where sharing is not available.
                iconColor = shouldDisplayShare ? colorPrimaryText : colorDisabled;
                actionColor = shouldDisplayShare ? colorPrimaryText : colorDisabled;
                iconRes = R.drawable.ic_share;
                break;
            case BELL:
                // The filled bell appears only when the item is both subscribed and notifiable.
                // Subscribed but muted shows the cancelled bell.
                iconRes = isSubscribed && isNotifiable ?
                        R.drawable.ic_bell :
                        R.drawable.ic_bell_cancelled;
                title = this.context.getString(R.string.notifications);
                // The icon is disabled when not subscribed, primary when notifications are on, and
                // primary text when subscribed but muted.
                iconColor = !isSubscribed ? colorDisabled : isNotifiable ? colorPrimary : colorPrimaryText;
                // The bell row's text is greyed out while not subscribed.
                actionColor = isSubscribed ? colorPrimaryText : colorDisabled;
                break;
            case SUB:
                iconRes = isSubscribed ? R.drawable.ic_check_circle : R.drawable.ic_add_circle;
                title = isSubscribed ?
                        this.context.getString(R.string.subscribed) :
                        this.context.getString(R.string.subscribe);
                iconColor = !isSubscribed ? colorPrimaryText : colorPrimary;
                // A null colour falls back to the primary text colour when the row is styled.
                actionColor  = null;
                break;
            case SEARCH:
                iconRes = R.drawable.ic_search;
                title = this.context.getString(R.string.search_articles);
                iconColor = null;
                actionColor = null;
                break;
            // Reached only by an option without a case here. That row gets no title and icon
            // resource 0.
            default:
                iconRes = 0;
                title = null;
                iconColor = null;
                actionColor = null;
                break;
        }
        //noinspection ConstantConditions
        UtilsForViews.styleOptionRow(this.context, tv, title, iconRes,
                actionColor == null ? colorPrimaryText : actionColor,
                iconColor == null ? colorPrimaryText : iconColor); // default to a primary color
        // The tag lets code that holds only the row view recover which option it shows.
        tv.setTag(data.get(position));
        tv.setAlpha(.98f);
        return view;
    }

    /**
     * Replaces the notifiable and rebuilds the options. isFeedCardContext keeps its constructor
     * value.
     */
    public void update(Notifiable notifiable) {
        this.notifiable = notifiable;
        this.updateDataFromNotifiable();
    }

    /**
     * Creates a new, empty option list; calling it again discards the existing options.
     */
    private void init(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    /**
     * Updates {@link #data} whether or not the adapter will display
     * all of {@link OptionsArrayAdapterOption#SEARCH}, {@link OptionsArrayAdapterOption#BELL},
     * {@link OptionsArrayAdapterOption#SUB}, and {@link OptionsArrayAdapterOption#SHARE}
     */
    private void updateDataFromNotifiable() {
        // The adapter's items and data are cleared together so their positions stay aligned.
        this.clear();
        data.clear();

        // each spinner could have up to four options each requiring their own conditional

        if(this.notifiable instanceof Channel || this.notifiable instanceof PseudoChannel && this.isFeedCardContext ||
           this.notifiable instanceof Topic || this.notifiable instanceof PseudoTopic && this.isFeedCardContext) {
            // Because && binds before ||, Channel and Topic always qualify, while PseudoChannel
            // and PseudoTopic qualify only in the feed. The order added here is the order the rows
            // appear.
            data.add(OptionsArrayAdapterOption.SUB);
            data.add(OptionsArrayAdapterOption.BELL);
            data.add(OptionsArrayAdapterOption.SHARE);

            // Search is offered only outside the feed, so a channel in the feed gets three
            // options.
            if(!this.isFeedCardContext && (this.notifiable instanceof Channel || this.notifiable instanceof PseudoChannel)) {
                data.add(OptionsArrayAdapterOption.SEARCH);
            }
        }


        // Writer types get subscribe and share but no bell.
        if (this.notifiable instanceof WriterBase || (this.isFeedCardContext && this.notifiable instanceof PseudoWriter)) {
            data.add(OptionsArrayAdapterOption.SUB);
            data.add(OptionsArrayAdapterOption.SHARE); // writer shares supported.
        }

        // A null notifiable matches none of these branches and leaves the list empty.
        if (this.isFeedCardContext && this.notifiable instanceof PseudoWriterPublisher) {
            data.add(OptionsArrayAdapterOption.SUB);
        }

        // Added after data is complete so that adapter positions match data positions.
        this.addAll(data);
    }

    private void initWithNotifiable(Context context, Notifiable notifiable) {
        // init must run before update, because update writes into the list that init creates.
        this.init(context);
        this.update(notifiable);
    }

}
