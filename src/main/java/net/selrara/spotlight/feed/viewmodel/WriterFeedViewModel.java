/*
 * Drives a feed screen for one writer or writer publisher. It holds the selected WriterBase, loads
 * that entity's articles from the REST API page by page, and builds a popup with follow, unfollow
 * and share options. Results go out as LiveData events: article pages through the inherited
 * listDisplayResult, follow changes through writerFollowResult, and a full writer fetch through
 * writerResult. setWriterBase must come before loadFeedContent, handleArticleLoadBeingEmpty or
 * handleOptionsPopUp, because each of them reads writerBase. Article subscriptions are kept so
 * that clearArticleDisposables can dispose of them together.
 */
package net.selrara.spotlight.feed.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.OptionsArrayAdapter;
import net.selrara.spotlight.base.model.OptionsArrayAdapterOption;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.viewmodel.ArticleCardViewModelBasis;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.view.FeedViewModelInterface;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import retrofit2.HttpException;

public class WriterFeedViewModel extends ArticleCardViewModelBasis implements FeedViewModelInterface {
    /**
     * Holds each subscription made by loadFeedContent, so pending page loads can be disposed of
     * together; getFullWriter does not add its subscription here.
     */
    private List<Disposable> articleDisposables = new ArrayList<>();
    /**
     * Receives the outcome of follow and unfollow actions started from the popup. The utility
     * calls fill it, except when no stored entry exists for an unfollow, in which case an error is
     * set here directly.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> writerFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Writer>>> writerResult = new MutableLiveData<>();
    private SpotlightToolbar toolbar;
    private OptionsArrayAdapter popUpAdapter;
    private WriterBase writerBase;
    private Integer bottomIconId;
    private ListPopupWindow listPopupWindow;
    private ProgressBar progressBar;
    private String fragTag;

    public MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> getWriterFollowResult() {
        return writerFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Writer>>> getWriterResult() {
        return writerResult;
    }

    /**
     * Fetches the writer by id and publishes it on writerResult. On failure it logs the id and
     * posts a generic writer-load error instead of the raw throwable.
     */
    public void getFullWriter(String writerId) {
        Single<SingleWriterElement> writerObservable = RestClient.getInstance().getApiService().getWriterById(writerId);
        SingleObserver<SingleWriterElement> writerSingleObserver = new SingleObserver<SingleWriterElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleWriterElement sw) {
                Writer writer = sw.getData();
                writerResult.setValue(new LiveDataEvent<>(new Result.Success<>(writer)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Writer load fail", e, " while loading Writer with id: "
                        + writerId);
                writerResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(
                                ContextUtils.getString(R.string.writer_load_err)))));
            }
        };
        UtilsForData.doNetworkCall(writerResult, writerObservable, writerSingleObserver);
    }

    @Override
    public void handleArticleLoad() {
        loadFeedContent();
    }

    /**
     * Runs when a page comes back empty. The page counter is rolled back so the next load asks for
     * the same page again: with pages at 3, loadFeedContent raises it to 4, and this sets it back
     * to 3. The logged message and the EmptyException sent to observers are separate objects.
     */
    @Override
    public void handleArticleLoadBeingEmpty() {
        pages--;
        EmptyException emptyException = new EmptyException();
        SpotlightAndroidException emptyError = new SpotlightAndroidException(ContextUtils.getString(R.string.empty_articles_err));
        LoggingUtils.logError(TAG, emptyError, " while loading articles by " + writerBase.getTitle());
        listDisplayResult.setValue(new LiveDataEvent<>(new Result.Error(emptyException)));
    }

    /**
     * Acts only when both the loading holder and its aspect exist. It hides the spinner and shows
     * the no-articles message, with the icon tinted to the theme's primary text colour and no
     * retry button.
     */
    @Override
    public void displayEmptyView() {
        if (loadingPojo != null) {
            LoadingAspect loadingAspect = loadingPojo.getLoadingAspect();
            if (loadingAspect != null) {
                UtilsForViews.handleProgressBarDisplay(loadingPojo.getProgressBar(), View.GONE);
                loadingAspect.setEmptyMessage(R.string.currently_no_articles);
                loadingAspect.setAndTintEmptyIcon(R.drawable.ic_news, UtilsForViews.getColorIntFromTheme(loadingAspect.getContext(), R.attr.primaryTextColor));
                loadingAspect.displayEmptyViewNoEmptyButton();
            }
        }
    }

    @Override
    public void setToolbar(SpotlightToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Requests the next page of 50 articles. pages is incremented before the request, so the first
     * call, starting from 0, asks for page 1. Success hands the collection to the inherited
     * handleArticleDisplay; failure rolls pages back so the page can be requested again.
     */
    public void loadFeedContent() {
        int pageCount = 50;

        // ++pages appears in both branches, but only the chosen branch runs, so pages rises by
        // exactly one per call. Writer types use the author endpoint with null as the second
        // argument; other types use the publisher endpoint.
        Single<ArticlesCollection> articles = writerBase.getType().equals(FollowableType.WRITER) ?
                RestClient.getInstance().getApiService().getArticlesByAuthor(writerBase.getId(), null, ++pages, pageCount) :
                RestClient.getInstance().getApiService().getArticlesByAuthorPublisher(writerBase.getId(), ++pages, pageCount);
        SingleObserver<ArticlesCollection> articlesCollectionSingleObserver = new SingleObserver<ArticlesCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                articleDisposables.add(d);
            }

            @Override
            public void onSuccess(ArticlesCollection articlesCollection) {
                handleArticleDisplay(articlesCollection);
            }

            @Override
            public void onError(Throwable e) {
                pages--;
                LoggingUtils.logError(TAG, "WriterFeedViewModel load feed err", e,
                        " while loading articles by " + writerBase.getTitle());

                // When isApiException accepts the error, it is passed on cast to HttpException so
                // observers can inspect it. Any other error is replaced by a generic articles-load
                // message.
                if (UtilsForData.isApiException(e)) {
                    listDisplayResult.postValue(new LiveDataEvent<>(new Result.Error((HttpException) e)));
                } else {
                    listDisplayResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                            ContextUtils.getString(R.string.articles_load_err)))));
                }
            }
        };
        UtilsForData.doNetworkCall(listDisplayResult, articles, articlesCollectionSingleObserver);
    }

    /**
     * Builds a modal popup anchored to the menu icon, half the screen width, with a transparent
     * background and options built from writerBase. A click on the icon shows it, and picking an
     * option runs that action and then closes the popup. Each call replaces both listPopupWindow
     * and popUpAdapter.
     */
    public void handleOptionsPopUp(FragmentActivity activity, ImageView popUpMenu) {
        Context context = popUpMenu.getContext();
        listPopupWindow = new ListPopupWindow(context);
        popUpAdapter = new OptionsArrayAdapter(writerBase, context, R.layout.spotlight_dropdown_option_text);
        listPopupWindow.setAdapter(popUpAdapter);
        listPopupWindow.setAnchorView(popUpMenu);
        listPopupWindow.setWidth((int) (UtilsForViews.getScreenWidth() * 0.5));
        listPopupWindow.setModal(true);//blocks more views behind from responding
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen option is read from the row view's tag, so the adapter must tag every row
            // with its OptionsArrayAdapterOption.
            OptionsArrayAdapterOption adapterOption = (OptionsArrayAdapterOption) view.getTag();
            switch (adapterOption) {
                case SUB:
                    String userId = UserRepository.getInstance().getUserId();
                    UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                    FollowableType followableType = writerBase.getType();
                    // An unfollow needs the entry stored in shared preferences for this writer or
                    // publisher. If none is found, an error goes to writerFollowResult and no
                    // unfollow request is made.
                    if (writerBase.isFollowed()) {
                        PseudoWriterBase pseudoWriterForDelete = followableType.equals(FollowableType.WRITER) ?
                                SpotlightActionUtils.getPseudoWriterFromSharedPrefs((Writer) writerBase) :
                                SpotlightActionUtils.getPseudoWriterPublisherFromSharedPrefs((WriterPublisher) writerBase);
                        if (pseudoWriterForDelete != null) {
                            SpotlightActionUtils.unfollowWriter(writerFollowResult, userId,
                                    pseudoWriterForDelete, TAG);
                        } else {
                            SpotlightAndroidException err = new SpotlightAndroidException(ContextUtils.getString(R.string.unfollow_writer_fail));
                            LoggingUtils.logError(TAG, err);
                            writerFollowResult.setValue(new LiveDataEvent(new Result.Error(err)));
                        }
                    } else {
                        // Following takes the fragment manager and progress bar in addition to the
                        // result LiveData, user id and entity.
                        SpotlightActionUtils.followWriter(activity.getSupportFragmentManager(),
                                progressBar, writerFollowResult, userId, writerBase, TAG);
                    }
                    break;
                case SHARE:
                    // Only a Writer offers a share link; a writer publisher gets a toast saying it
                    // cannot be shared.
                    if (writerBase instanceof Writer) {
                        Pair<String, String> titleAndLink = new Pair<>(writerBase.getTitle(), ((Writer) writerBase).getShareLink());
                        SharedEntityResult sharedEntityResult = new SharedEntityResult(writerBase.getId(), titleAndLink);
                        SpotlightActionUtils.handleWriterShare(context, sharedEntityResult);
                    } else {
                        SnackAndToastUtils.showToast(context, context.getString(R.string.no_writer_publisher_share));
                    }
                    break;
            }
            // The popup is dismissed after any selection, including options this switch does not
            // handle.
            listPopupWindow.dismiss();
        });

        popUpMenu.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                listPopupWindow.show();
            }
        });
    }

    /**
     * Refreshes the popup options after a follow state change. popUpAdapter is null until
     * handleOptionsPopUp has run, so that must be called first.
     */
    public void updatePopUpAdapter(Notifiable notifiableEntity) {
        popUpAdapter.update(notifiableEntity);
    }

    @Override
    public void setFragTag(String fragTag) {
        this.fragTag = fragTag;
    }

    /**
     * Disposes of every stored article subscription and empties the list, so they are not disposed
     * of twice and the list does not keep growing.
     */
    @Override
    public void clearArticleDisposables() {
        SpotlightActionUtils.disposeDisposables(articleDisposables);
        articleDisposables.clear();
    }

    public void setBottomIconId(Integer bottomIconId) {
        this.bottomIconId = bottomIconId;
    }

    public Integer getBottomIconId() {
        return bottomIconId;
    }

    public WriterBase getWriterBase() {
        return writerBase;
    }

    public void setWriterBase(WriterBase writerBase) {
        this.writerBase = writerBase;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
