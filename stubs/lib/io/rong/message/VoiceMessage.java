// Stand-in for the RongCloud IM library (not served by any registry): a voice message (type only; nothing
// on this device records one).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
