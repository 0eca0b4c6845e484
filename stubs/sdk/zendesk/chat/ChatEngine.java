// Stand-in for Zendesk Chat (a support chat service, not served): the chat engine a conversation
// screen runs.
package zendesk.chat;

public final class ChatEngine {
    private ChatEngine() {
    }

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
