// Stand-in for the RongCloud IM library (not served by any registry): base of the message kinds.
package io.rong.imlib.model;

public abstract class MessageContent {
}
