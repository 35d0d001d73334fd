// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imlib.model;

/** Body of a message: TextMessage or ImageMessage. */
public abstract class MessageContent {
}
