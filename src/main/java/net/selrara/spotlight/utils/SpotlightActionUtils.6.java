package net.selrara.spotlight.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.GsonProvider;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.PreconditionFailedException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BottomNavView;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsViewModel;
import net.selrara.spotlight.explore.model.ArticlesSection;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsSection;
import net.selrara.spotlight.explore.model.FeaturedAndTrendingPojo;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.model.Section;
import net.selrara.spotlight.explore.model.TopicsSection;
import net.selrara.spotlight.explore.model.ViewAllType;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.model.UserElement;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.main_screen.model.Avatar;
import net.selrara.spotlight.main_screen.model.PasswordChangePojo;
import net.selrara.spotlight.main_screen.model.PatchEditUser;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.main_screen.model.ProfileUpdatePojo;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.onboarding.model.PostOnboardingBody;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A Utility class that has static methods that does an action for the app.
 */
public class SpotlightActionUtils {

    public static void updateUserCall(String oldAuthorName, String authorName, String oldAuthorEmail, String authorEmail, String authorCurrentPassword, String authorNewPassword, @Nullable String imageFileName, ImageView imageView, MutableLiveData<LiveDataEvent<Result<Single<Pair<User, ProfileUpdatePojo>>>>> updatedUserResult) {
        User userToUpdate = UserRepository.getInstance().getLoggedInUser();
        Bitmap b;
        imageView.buildDrawingCache();
        // The avatar is always uploaded as a 162x162 PNG taken from the view's drawing cache,
        // whatever the source image size. The quality value 100 has no effect on PNG, which is
        // lossless.
        b = Bitmap.createScaledBitmap(imageView.getDrawingCache(), 162, 162, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imageByte = stream.toByteArray();

        String base64Avatar = Base64.encodeToString(imageByte, Base64.DEFAULT);
        Avatar avatar = null;
        if (imageFileName != null) {
            avatar = new Avatar(base64Avatar, returnAvatarFileNameUUID(imageFileName));
        }
        ProfileUpdatePojo.ProfileUpdatePojoBuilder pojoBuilder = new ProfileUpdatePojo.ProfileUpdatePojoBuilder();

        boolean emailChanged = !authorEmail.equalsIgnoreCase(oldAuthorEmail);
        // A password change needs both the current and the new password to be non-empty; one alone
        // is treated as unchanged.
        boolean passwordChanged = !TextUtils.isEmpty(authorCurrentPassword) && !TextUtils.isEmpty(authorNewPassword);
        boolean userAvyUpdated = !TextUtils.isEmpty(imageFileName);
        boolean nameUpdated = !authorName.equalsIgnoreCase(oldAuthorName);
        // Classification rules: only avatar and/or name → USER_AVY_UPDATE; only email →
        // EMAIL_UPDATE; only password → PASSWORD_UPDATE. Every other mix falls to MIXED_UPDATE,
        // including the case where nothing changed at all, which still sets email and password on
        // the pojo.
        if ((userAvyUpdated || nameUpdated) && !passwordChanged && !emailChanged) {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.USER_AVY_UPDATE);
        } else if (emailChanged && !passwordChanged && !userAvyUpdated && !nameUpdated) {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.EMAIL_UPDATE);
            pojoBuilder.setEmail(authorEmail);
        } else if (passwordChanged && !emailChanged && !userAvyUpdated && !nameUpdated) {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.PASSWORD_UPDATE);
            pojoBuilder.setPassword(authorNewPassword);
        } else {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.MIXED_UPDATE);
            pojoBuilder.setEmail(authorEmail);
            pojoBuilder.setPassword(authorNewPassword);
        }

        ProfileUpdatePojo profileUpdatePojo = pojoBuilder.build();
        // The PATCH carries only name, the existing about text and the avatar (null when no file
        // name). Email and password travel in the pojo returned with the user, so the caller
        // decides on the follow-up calls.
        PatchEditUser patchEditUser = new PatchEditUser(authorName, userToUpdate.getAbout(), avatar);

        UtilsForData.doNetworkCall(updatedUserResult, RestClient.getInstance().getApiService().editUser(userToUpdate.getId(), patchEditUser), new SingleObserver<UserElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserElement userElement) {
                User user = userElement.getData();
                // setValue must run on the main thread, so this success path depends on
                // doNetworkCall delivering there. The error path uses postValue, which works from
                // any thread.
                updatedUserResult.setValue(new LiveDataEvent<>(new Result.Success<>(new Pair<>(user, profileUpdatePojo))));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError("EditProfileViewModel", "Update user failed", e, " while updating user with id: " + userToUpdate.getId());
                updatedUserResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_update_error)))));
            }
        });
    }

    public static void updateEmailCall(String newEmail, String authorCurrentPassword, String authorNewPassword, ProfileUpdateEnum profileUpdateEnum, MutableLiveData<LiveDataEvent<Result<String>>> updatedResult) {
        if (!TextUtils.isEmpty(newEmail)) {
            String userId = UserRepository.getInstance().getUserId();
            UtilsForData.doNetworkCall(updatedResult, RestClient.getInstance().getApiService().editEmail(userId, newEmail, authorCurrentPassword), new MaybeObserver<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(ResponseBody body) {
                    handleUpdateEmailSuccess(newEmail, authorCurrentPassword, authorNewPassword, profileUpdateEnum, updatedResult);
                }

                @Override
                public void onError(Throwable e) {
                    LoggingUtils.logError("EditProfileViewModel", "Update user err", e, " while updating user with id: " + userId);

                    // After an email failure the password call is never made from here. In a mixed
                    // update this message therefore reports both email and password as not
                    // updated.
                    if (profileUpdateEnum.equals(ProfileUpdateEnum.MIXED_UPDATE)) {
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_partially_updated_email_password_error)))));
                    } else {
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_email_update_error)))));
                    }
                }

                @Override
                public void onComplete() {
                    handleUpdateEmailSuccess(newEmail, authorCurrentPassword, authorNewPassword, profileUpdateEnum, updatedResult);
                }
            });
        }
    }

    public static void updatePasswordCall(String newEmail, String authorCurrentPassword, String authorNewPassword, ProfileUpdateEnum profileUpdateEnum, boolean hasEmailFailed, MutableLiveData<LiveDataEvent<Result<String>>> updatedResult) {
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(updatedResult, RestClient.getInstance().getApiService().editPassword(userId, new PasswordChangePojo(authorCurrentPassword, authorNewPassword)), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> rawResp) {
                if (profileUpdateEnum.equals(ProfileUpdateEnum.PASSWORD_UPDATE)) {
                    updatedResult.setValue(new LiveDataEvent<>(new Result.Success<>(ContextUtils.getString(R.string.password_updated_successfully))));
                } else {
                    if (hasEmailFailed) {
                        updatedResult.setValue(new LiveDataEvent<>(new Result.Success<>(ContextUtils.getString(R.string.profile_partially_updated_email_error))));
                    } else {
                        // The new email is only pending until the user confirms it, so the success
                        // text tells them where to look.
                        String genericSuccessText = ContextUtils.getString(R.string.profile_partially_updated) + " " + ContextUtils.getString(R.string.email_pending_update_prefix) + " " + newEmail + " " + ContextUtils.getString(R.string.to_confirm_email_update);
                        updatedResult.setValue(new LiveDataEvent<>(new Result.Success<>(genericSuccessText)));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError("EditProfileViewModel", "Updating user pass err", e, " while updating user password with id: " + userId);
                if (profileUpdateEnum.equals(ProfileUpdateEnum.PASSWORD_UPDATE)) {
                    updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_password_update_error)))));
                } else {
                    if (hasEmailFailed) {
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_partially_updated_email_password_error)))));
                    } else {
                        String errorText = ContextUtils.getString(R.string.profile_partially_updated_password_error) + " " + ContextUtils.getString(R.string.email_pending_update_prefix) + " " + newEmail + " " + ContextUtils.getString(R.string.to_confirm_email_update);
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(errorText))));
                    }
                }
            }
        });
    }

    /**
     * Email goes first, then password: with no new password the flow ends here, otherwise the
     * password call runs with hasEmailFailed false.
     */
    public static void handleUpdateEmailSuccess(String newEmail, String authorCurrentPassword, String authorNewPassword, ProfileUpdateEnum profileUpdateEnum, MutableLiveData<LiveDataEvent<Result<String>>> updatedResult) {
        if (TextUtils.isEmpty(authorNewPassword)) {
            handleEmailUpdateCompleted(profileUpdateEnum, newEmail, updatedResult);
        } else {
            updatePasswordCall(newEmail, authorCurrentPassword, authorNewPassword, profileUpdateEnum, false, updatedResult);
        }
    }

    /**
     * Runs only when an account deletion request date is set on the user.
     */
    public static void handleAccountDeletionCancellation(Context context, User user) {
        if (!TextUtils.isEmpty(user.getAccountDeletionRequestDate())) {
            // This result is never observed; the outcome is handled entirely in the observer
            // below.
            MutableLiveData result = new MutableLiveData<>();
            String userId = UserRepository.getInstance().getUserId();
            PatchEditUser patchEditUser = new PatchEditUser(true);
            UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().editUser(userId, patchEditUser), new SingleObserver<UserElement>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(UserElement userElement) {
                    GlobalData globalData = GlobalData.getInstance();
                    LoggingUtils.log("SpotlightActionUtils", "Cancellation of Account deletion was successful.");
                    // The GlobalData flag stops a second "welcome back" dialog from opening while
                    // one is already shown. It is cleared only from the dialog's button callback.
                    if (!globalData.isDeleteAccountCancellationDialogShowing()) {
                        globalData.setDeleteAccountCancellationDialogIsShowing(true);
                        DialogUtils.createDialog(context, false, R.string.welcome_back, R.string.account_no_longer_deleted, R.string.got_it,
                                (dialog, which) -> globalData.setDeleteAccountCancellationDialogIsShowing(false)).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LoggingUtils.logError("SpotlightActionUtils", "Cancellation of Account deletion error", e);
                }
            });
        }
    }

    /**
     * Reads the "data" array and builds one section per element according to its "type". Section
     * order is kept. Types other than CHANNELS, ARTICLES and TOPICS are skipped. A missing "data"
     * key throws JSONException.
     */
    public static FeaturedAndTrendingPojo getFeaturedAndTrendingPojoFromResponse(String response) throws JSONException {
        Gson gson = GsonProvider.getInstance().getGson();
        JSONObject rootJb = new JSONObject(response);
        JSONArray dataJa = (JSONArray) rootJb.get("data");
        List<Section> sectionList = new ArrayList<>(dataJa.length());
        for (int i = 0; i < dataJa.length(); i++) {
            JSONObject sectionJb = (JSONObject) dataJa.get(i);
            String sectionType = sectionJb.getString("type");
            ViewAllType viewAllType = ViewAllType.get(sectionType);
            switch (viewAllType) {
                case CHANNELS:
                    // Each section is re-serialised and parsed by Gson into the concrete subclass
                    // chosen by its type.
                    ChannelsSection channelsSection = gson.fromJson(sectionJb.toString(), ChannelsSection.class);
                    sectionList.add(channelsSection);
                    break;
                case ARTICLES:
                    ArticlesSection articlesSection = gson.fromJson(sectionJb.toString(), ArticlesSection.class);
                    sectionList.add(articlesSection);
                    break;
                case TOPICS:
                    TopicsSection topicsSection = gson.fromJson(sectionJb.toString(), TopicsSection.class);
                    sectionList.add(topicsSection);
                    break;
                default:
                    break;
            }
        }

        return new FeaturedAndTrendingPojo(sectionList);
    }

    /**
     * Every element of "data" becomes a Channel, in order. An empty array gives an empty list.
     */
    public static List<Channel> getOnboardingPublishersToPreview(String response) throws JSONException {
        Gson gson = GsonProvider.getInstance().getGson();
        JSONObject rootJb = new JSONObject(response);
        JSONArray dataJa = (JSONArray) rootJb.get("data");
        List<Channel> channels = new ArrayList<>(dataJa.length());
        for (int i = 0; i < dataJa.length(); i++) {
            JSONObject channelJb = (JSONObject) dataJa.get(i);
            Channel channel = gson.fromJson(channelJb.toString(), Channel.class);
            channels.add(channel);
        }

        return channels;
    }

    /**
     * Keeps only Article elements, in their original order. Other element types are dropped, and
     * an empty input gives an empty list.
     */
    public static List<Article> getArticlesFromData(List<?> dataList) {
        List<Article> articles = new ArrayList<>();
        for (Object object : dataList) {
            if (object instanceof Article) {
                articles.add((Article) object);
            }
        }

        return articles;
    }

    /**
     * Keeps only Writer elements, in their original order. Other element types are dropped, and an
     * empty input gives an empty list.
     */
    public static List<Writer> getWritersFromData(List<?> dataList) {
        List<Writer> writers = new ArrayList<>();
        for (Object object : dataList) {
            if (object instanceof Writer) {
                writers.add((Writer) object);
            }
        }

        return writers;
    }

    /**
     * Null adapters are skipped; each remaining one gets a full refresh.
     */
    public static void notifyAdapters(RecyclerView.Adapter<?>... adapters) {
        for (RecyclerView.Adapter<?> adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Already disposed entries are skipped. Elements themselves must be non-null.
     */
    public static void disposeDisposables(List<Disposable> disposables) {
        if (!UtilsForCollections.isEmpty(disposables)) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Does nothing without an activity or a logged-in user. The bar is initialised only when it is
     * not strictly visible, but the selected item is highlighted on every call.
     */
    public static void handleBottomNavDisplay(MainActivity mainActivity, BottomNavViewType bottomNavType) {
        if (mainActivity != null) {
            User user = UserRepository.getInstance().getLoggedInUser();
            if (user != null) {
                BottomNavView bottomNavView = mainActivity.getBottomNavView();
                if (!UtilsForViews.isVisibleStrict(bottomNavView)) {
                    bottomNavView.handleInitBottomNavViewDisplay(mainActivity, user.getAvatar());
                }

                bottomNavView.highlightSelectedMenuItem(bottomNavType);
            }
        }
    }

    /**
     * The first type, in declaration order, whose name occurs case-insensitively anywhere in the
     * message wins. Because this is a substring match, a message containing INACTIVE_PUBLISHER
     * also contains INACTIVE. Either one gives the same toast in
     * handleDisplayOfPublisherPreconditionedErrors. An empty message or no match wraps the
     * throwable instead.
     */
    public static PreconditionFailedException getPreconditionFailedException(String message, Throwable e) {
        PreconditionFailedException.PreconditionFailedExceptionType resolvedType;
        for (PreconditionFailedException.PreconditionFailedExceptionType type : PreconditionFailedException.PreconditionFailedExceptionType.values()) {
            if (!TextUtils.isEmpty(message)) {
                if (message.toLowerCase().contains(type.name().toLowerCase())) {
                    resolvedType = type;
                    return new PreconditionFailedException(resolvedType);
                }
            }
        }

        return new PreconditionFailedException(e);
    }

    /**
     * Prefers the HTTP status message. When that is empty, reads the "message" field of the JSON
     * error body. Returns null if the body cannot be read.
     */
    public static String getHttpExceptionMessage(HttpException httpException, String logTag) {
        String msg;
        if (!TextUtils.isEmpty(httpException.message())) {
            msg = httpException.message();
        } else {
            try {
                String jsonString = httpException.response().errorBody().string();

                JsonObject jsonObj = new Gson().fromJson(jsonString, JsonObject.class);
                msg = jsonObj.get("message").getAsString();
            } catch (IOException e) {
                LoggingUtils.logError(logTag, "HttpException msg err", e);
                return null;
            }
        }

        return msg;
    }

    //NOTE: defaultErrorText is an optional text for the default case of display
    public static void handleDisplayOfPublisherPreconditionedErrors(FragmentActivity activity, Throwable throwable, String defaultErrorText, String logTag) {
        Runnable defaultRun = () -> SnackAndToastUtils.showErrorToast(activity, TextUtils.isEmpty(defaultErrorText) ? activity.getString(R.string.publisher_data_error) : defaultErrorText);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 412) {
                String message = getHttpExceptionMessage(httpException, logTag);
                PreconditionFailedException.PreconditionFailedExceptionType type = getPreconditionFailedException(message, throwable).getType();
                if (type != null) {
                    switch (type) {
                        case GEOFENCED:
                            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.geofenced_publisher));
                            break;
                        case INACTIVE:
                        case INACTIVE_PUBLISHER:
                            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.publisher_no_longer_available));
                            break;
                        default:
                            defaultRun.run();
                            break;
                    }
                } else {
                    defaultRun.run();
                }
            } else {
                defaultRun.run();
            }
        } else {
            defaultRun.run();
        }
    }

    public static void handleDisplayOfPublisherPreconditionedErrors(FragmentActivity activity, Throwable throwable, String logTag) {
        handleDisplayOfPublisherPreconditionedErrors(activity, throwable, null, logTag);
    }

    /**
     * Opens the auth screen in guest-account-creation mode without a transition animation.
     */
    public static void updateGuestAccount(BaseActivity baseActivity) {
        //navigate to user auth activity with extra key for guest
        Intent intent = new Intent(baseActivity, UserAuthActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one the auth screen reads to enter guest mode.
        bundle.putBoolean("isGuestCreateAccount", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtras(bundle);
        // When coming from the premium options screen, its view model is switched into guest view
        // before the auth screen starts.
        if (baseActivity instanceof PremiumOptionsActivity) {
            PremiumOptionsViewModel premiumOptionsViewModel = ((PremiumOptionsActivity) baseActivity).getViewModel();
            if (premiumOptionsViewModel != null) {
                premiumOptionsViewModel.setIsGuestView(true);
            }
        }

        FragActivityUtils.startActivity(baseActivity, intent, false, null);
    }

    public static void showSearchInfoDialog(MainActivity mainActivity) {
        mainActivity.getViewModel().setAndShowDialog(DialogUtils.createDialog(mainActivity, R.string.search_info, R.array.search_info_desc_list, R.string.ok,
                (dialogInterface, i) -> DialogUtils.bareDismissListener()));
    }

    /**
     * The clear-all, message-based and delete variants differ only in the source of the message
     * and the confirm button label.
     */
    public static void showClearAllDialog(MainActivity mainActivity, int messageId, Runnable runnable) {
        String message = mainActivity.getString(messageId);
        showClearDialog(mainActivity, message, R.string.clear_all, runnable);
    }

    public static void showClearAllDialog(MainActivity mainActivity, String message, Runnable runnable) {
        showClearDialog(mainActivity, message, R.string.clear_all, runnable);
    }

    public static void showDeleteDialog(MainActivity mainActivity, String message, Runnable runnable) {
        showClearDialog(mainActivity, message, R.string.delete, runnable);
    }

    /**
     * Anything that is neither a topic nor a channel, pseudo or not, is treated as a writer.
     */
    public static FollowableType getFollowableType(Notifiable notifiable) {
        if (notifiable instanceof Topic || notifiable instanceof PseudoTopic) {
            return FollowableType.TOPIC;
        } else if (notifiable instanceof Channel || notifiable instanceof PseudoChannel) {
            return FollowableType.CHANNEL;
        } else {
            return FollowableType.WRITER;
        }
    }

    /**
     * Anything that is neither a pseudo topic nor a pseudo channel is treated as a writer.
     */
    public static FollowableType getFollowableType(PseudoType pseudoType) {
        if (pseudoType instanceof PseudoTopic) {
            return FollowableType.TOPIC;
        } else if (pseudoType instanceof PseudoChannel) {
            return FollowableType.CHANNEL;
        } else {
            return FollowableType.WRITER;
        }
    }

    /**
     * Returns a value in [startRange, endRange). For example, (3, 7) gives 3 to 6. When endRange
     * <= startRange, startRange is returned. So is the case where the subtraction overflows to a
     * non-positive range.
     */
    public static int getRandomNumberWithinRange(int startRange, int endRange) {
        Random random = new Random();
        int range = endRange - startRange;
        if (range > 0) {
            return random.nextInt(range) + startRange;
        }

        return startRange;
    }

    public static void callForOnboardingCompletion(MutableLiveData<LiveDataEvent<Result<Integer>>> onboardingDoneResult, PostOnboardingBody postOnboardingBody, String logTag) {
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(onboardingDoneResult, RestClient.getInstance().getApiService().markOnboardingAsDone(userId, postOnboardingBody), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> rawResp) {
                Integer codeInt = rawResp.code();
                if (UtilsForData.isSuccessCode(codeInt)) {
                    // Any success code is reported as 200, so observers cannot tell different 2xx
                    // codes apart.
                    onboardingDoneResult.setValue(new LiveDataEvent<>(new Result.Success<>(200)));
                } else {
                    int errorResId = R.string.setting_onboarding_as_done_error;
                    String errorMsg = ContextUtils.getString(errorResId) + " for user with id: " + userId;
                    // A 412 maps to the ONBOARDING precondition type. Other non-success codes
                    // carry the message that includes the user id.
                    Exception e = codeInt == 412 ? new PreconditionFailedException(PreconditionFailedException.PreconditionFailedExceptionType.ONBOARDING) : new SpotlightAndroidException(errorMsg);
                    LoggingUtils.logError(logTag, errorMsg, e);
                    onboardingDoneResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                }
            }

            @Override
            public void onError(Throwable e) {
                int errorResId = R.string.setting_onboarding_as_done_error;
                String errorMsg = ContextUtils.getString(errorResId) + " for user with id: " + userId;
                SpotlightAndroidException error = new SpotlightAndroidException(errorMsg);
                LoggingUtils.logError(logTag, error, " with cause from: " + e.getMessage());
            }
        });
    }
}
