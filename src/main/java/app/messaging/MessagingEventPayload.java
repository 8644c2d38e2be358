/*
 * Wraps one MessagingClientEvent for encoding. The builder sets the event, build() passes it to
 * the constructor, and encode() hands this payload to j0_2.a to get its bytes.
 */
package app.messaging;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.messaging.j0_2;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class MessagingEventPayload {

  public static final MessagingEventPayload DEFAULT = newBuilder().build();

  public final MessagingClientEvent event;

  public MessagingEventPayload(MessagingClientEvent event) {
    this.event = event;
  }

  public static MessagingEventPayload.Builder newBuilder() {
    return new MessagingEventPayload.Builder();
  }

  @Protobuf(tag = 1)
  public MessagingClientEvent getEvent() {
    return event;
  }

  public byte[] encode() {
    return j0_2.a(this);
  }

  public static final class Builder {
    public MessagingClientEvent event = null;

    public MessagingEventPayload build() {
      return new MessagingEventPayload(event);
    }

    public MessagingEventPayload.Builder setEvent(
        MessagingClientEvent messagingClientEvent) {
      this.event = messagingClientEvent;
      return this;
    }
  }
}
