/*
 * Watches the Apple sign-in WebView shown inside a dialog for a redirect whose URL begins with the
 * apple_token_start string. It pulls the token out of that URL, posts it to the auth view model
 * and closes the dialog. The action chosen at construction decides whether the token goes to the
 * sign-in event or the guest token event. When a page finishes loading, it also sizes the WebView
 * to the visible window height.
 */
package net.selrara.spotlight.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.login.model.AppleWebViewAction;
import net.selrara.spotlight.login.viewmodel.UserAuthViewModel;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Custom class that allows for intercepting when Spotlight's redirect_uri
 * is hit --then, we know that Apple has logged-in the user, and we can hand
 * the token over to the view model.
 */
public class AppleWebViewClient extends WebViewClient {

    private Context context;
    private Dialog dialog;
    private ProgressBar progressBar;
    private UserAuthViewModel userAuthViewModel;

    private AppleWebViewAction action;

    public AppleWebViewClient(AppleWebViewAction action, Dialog dialog, UserAuthViewModel userAuthViewModel, ProgressBar progressBar) {
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.userAuthViewModel = userAuthViewModel;
        // The context used to read the token prefix comes from the dialog, so the dialog must
        // already exist when this client is built.
        this.context = dialog.getContext();
        this.action = action;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest request) {
        final String url = request.getUrl().toString();
        final String appleTokenStart = context.getString(R.string.apple_token_start);
        final boolean isSignInAction = action.equals(AppleWebViewAction.SIGN_IN);

        if (url.startsWith(appleTokenStart)) {
            // The token is the URL with the prefix text removed and the surrounding whitespace
            // trimmed, e.g. prefix + "abc123 " gives "abc123".
            String token = url.replace(appleTokenStart, "").trim();
            if (isSignInAction) {
                userAuthViewModel.getAppleAuthTokenEvent().setValue(new LiveDataEvent<>(new Result.Success<>(token)));
            } else {
                userAuthViewModel.getAppleGuestTokenEvent().setValue(new LiveDataEvent<>(new Result.Success<>(token)));
            }
            // The listener is set before dismiss so that the progress bar is shown once the dialog
            // has closed. Returning true stops the WebView from loading the redirect itself, while
            // any other URL returns false and loads normally.
            dialog.setOnDismissListener(dialog -> UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar));
            dialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Context context = view.getContext();
        Rect rect = new Rect();
        ((UserAuthActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is 90% of the visible window frame, e.g. a 2000 px frame gives 1800 px.
        layoutParams.height = (int) (rect.height() * 0.90f);
        view.setLayoutParams(layoutParams);

        view.scrollTo(0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
