// Stand-in for the Freshchat SDK (a support chat service, not served): keeps the account and the
// user, and opens the stand-in's conversation screen.
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

public class Freshchat {
    private static Freshchat sInstance;
    private FreshchatConfig mConfig;
    private FreshchatUser mUser = new FreshchatUser();

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (sInstance == null) sInstance = new Freshchat();
        return sInstance;
    }

    public void init(FreshchatConfig config) {
        mConfig = config;
    }

    /** A copy of the current user, to change and pass back to setUser. */
    public FreshchatUser getUser() {
        return new FreshchatUser(mUser);
    }

    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        if (mConfig == null) throw new MethodNotAllowedException("Freshchat is not initialised");
        mUser = new FreshchatUser(user);
    }

    /** Opens the conversations; the screen shows the user and the account's app id. */
    public static void showConversations(Context context) {
        Freshchat freshchat = getInstance(context);
        if (freshchat.mConfig == null) throw new IllegalStateException("Freshchat is not initialised");
        Intent intent = new Intent(context, ConversationsActivity.class)
                .putExtra(ConversationsActivity.EXTRA_TEXT, "Support chat (" + freshchat.mConfig.appId + ")\n" + freshchat.mUser);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
