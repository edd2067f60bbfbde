// Stand-in for Twitter Kit's TwitterLoginButton (no registry serves Twitter Kit): a plain button;
// the app starts the sign-in itself through SpotlightTwitterAuthClient.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TwitterLoginButton extends Button {

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
