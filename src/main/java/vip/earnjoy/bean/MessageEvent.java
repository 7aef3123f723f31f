package vip.earnjoy.bean;

/**
 * Event carrying a text message, an integer id that stays 0 until set, and an arbitrary payload;
 * toString prints all three for logs.
 */
public class MessageEvent {
    private int messageId;
    public Object obj;
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "message='" + message + '\'' +
                ", messageId=" + messageId +
                ", obj=" + obj +
                '}';
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
