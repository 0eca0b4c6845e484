// Stand-in for Zendesk Chat (a support chat service, not served): the account it was started
// with, the visitor details for the next conversation and the push token.
package zendesk.chat;

import android.content.Context;

public final class Chat {
    public static final Chat INSTANCE = new Chat();
    private Providers mProviders;
    private ChatProvidersConfiguration mProvidersConfiguration;

    private Chat() {
    }

    public void init(Context context, String accountKey, String appId) {
        if (mProviders == null || !mProviders.mAccountKey.equals(accountKey)) mProviders = new Providers(accountKey);
    }

    /** Null until init. */
    public Providers providers() {
        return mProviders;
    }

    public void setChatProvidersConfiguration(ChatProvidersConfiguration configuration) {
        mProvidersConfiguration = configuration;
    }

    public ChatProvidersConfiguration getChatProvidersConfiguration() {
        return mProvidersConfiguration;
    }

    public static final class Providers {
        private final String mAccountKey;
        private final PushNotificationsProvider mPush = new PushNotificationsProvider();

        private Providers(String accountKey) {
            mAccountKey = accountKey;
        }

        public PushNotificationsProvider pushNotificationsProvider() {
            return mPush;
        }
    }

    public static final class PushNotificationsProvider {
        private String mToken;

        private PushNotificationsProvider() {
        }

        public void registerPushToken(String token) {
            mToken = token;
        }

        /** The token pushes for this account go to. */
        public String getPushToken() {
            return mToken;
        }
    }
}
