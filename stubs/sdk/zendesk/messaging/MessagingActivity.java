// Stand-in for Zendesk Messaging's conversation screen (a support chat service, not served): shows
// who the conversation is with, from the Chat stand-in's visitor details.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatProvidersConfiguration;

/**
 * Shows a text screen with the visitor's name, email, phone and department from Chat.INSTANCE; the
 * builder opens it only once engines are set.
 */
public class MessagingActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Support chat");
        ChatProvidersConfiguration config = Chat.INSTANCE.getChatProvidersConfiguration();
        if (config != null && config.getVisitorInfo() != null) {
            text.append("\n").append(config.getVisitorInfo().getName()).append("\n").append(config.getVisitorInfo().getEmail())
                    .append("\n").append(config.getVisitorInfo().getPhoneNumber());
        }
        if (config != null && config.getDepartment() != null) text.append("\n").append(config.getDepartment());
        // Only plain text appears here, unlike Zendesk's screen, which runs a live support
        // conversation.
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    public static final class Builder {
        private ChatEngine[] mEngines = {};

        private Builder() {
        }

        public Builder withEngines(ChatEngine... engines) {
            mEngines = engines;
            return this;
        }

        /**
         * Opens the conversation screen (Chat.INSTANCE.init and an engine needed); the Intent
         * carries the configuration's switches as the extras "agent_availability" and "pre_chat_form".
         */
        public void show(Context context, ChatConfiguration... configurations) {
            if (Chat.INSTANCE.providers() == null || mEngines.length == 0) throw new IllegalStateException("Chat is not initialised or has no engine");
            Intent intent = new Intent(context, MessagingActivity.class);
            for (ChatConfiguration c : configurations) {
                intent.putExtra("agent_availability", c.agentAvailabilityEnabled).putExtra("pre_chat_form", c.preChatFormEnabled);
            }
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
