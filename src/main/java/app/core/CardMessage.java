/*
 * Immutable card-type in-app message with two images, two optional actions, a title, a body and a
 * campaign name, passed to the base as MessageType.CARD together with a map. Equality and hashing
 * are defined over these fields.
 */
package app.core;

import com.google.firebase.inappmessaging.model.MessageType;

import java.util.Map;

public final class CardMessage extends MessageBase {
    public final ImageInfo backgroundImage;
    public final ImageInfo imageData;
    public final MessageAction action1;
    public final MessageAction action2;
    public final String campaignName;
    public final MessageText title;
    public final MessageText body;

    /**
     * backgroundImage, title and campaignName must be non-null, because equals and hashCode
     * dereference them directly. imageData, body and both actions may be null.
     */
    public CardMessage(MessageMetadata metadata, ImageInfo imageInfo, ImageInfo imageInfo2, MessageAction messageAction, MessageAction messageAction2, String str, MessageText messageText, MessageText messageText2, Map map) {
        super(metadata, MessageType.CARD, map);
        this.backgroundImage = imageInfo;
        this.imageData = imageInfo2;
        this.action1 = messageAction;
        this.action2 = messageAction2;
        this.campaignName = str;
        this.title = messageText;
        this.body = messageText2;
    }

    public CardMessage() {
        super(null, null, null);
        // Not meant to be called; always throws.
        if (true) {
            throw null;
        }
    }

    /**
     * Unequal hash codes end the check early. The nullable fields are then compared null-safely,
     * and the required ones directly.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CardMessage)) {
            return false;
        }
        CardMessage cardMessage = (CardMessage) obj;
        // Since hashCode includes every compared field, a hash mismatch proves the messages
        // differ.
        if (hashCode() != cardMessage.hashCode()) {
            return false;
        }
        ImageInfo imageInfo = cardMessage.imageData;
        ImageInfo imageInfo2 = this.imageData;
        if ((imageInfo2 == null && imageInfo != null) || (imageInfo2 != null && !imageInfo2.equals(imageInfo))) {
            return false;
        }
        MessageText messageText = cardMessage.body;
        MessageText messageText2 = this.body;
        if ((messageText2 == null && messageText != null) || (messageText2 != null && !messageText2.equals(messageText))) {
            return false;
        }
        MessageAction messageAction = cardMessage.action1;
        MessageAction messageAction2 = this.action1;
        if ((messageAction2 == null && messageAction != null) || (messageAction2 != null && !messageAction2.equals(messageAction))) {
            return false;
        }
        MessageAction messageAction3 = cardMessage.action2;
        MessageAction messageAction4 = this.action2;
        if ((messageAction4 == null && messageAction3 != null) || (messageAction4 != null && !messageAction4.equals(messageAction3))) {
            return false;
        }
        // A null backgroundImage, title or campaignName here throws NullPointerException instead
        // of returning false.
        if (!this.backgroundImage.equals(cardMessage.backgroundImage)) {
            return false;
        }
        if (!this.title.equals(cardMessage.title)) {
            return false;
        }
        return this.campaignName.equals(cardMessage.campaignName);
    }

    @Override
    @Deprecated
    public final MessageAction getPrimaryAction() {
        // Returns only the first action; action2 has no accessor in the members shown.
        return this.action1;
    }

    /**
     * A plain sum of field hashes, with a null field adding 0. For actions only the hash of
     * actionUrl counts, so two actions with the same URL add the same amount.
     */
    @Override
    public final int hashCode() {
        ImageInfo imageInfo = this.imageData;
        int i = 0;
        int hashCode = imageInfo != null ? imageInfo.hashCode() : 0;
        MessageText messageText = this.body;
        int hashCode2 = messageText != null ? messageText.hashCode() : 0;
        MessageAction messageAction = this.action1;
        int hashCode3 = messageAction != null ? messageAction.actionUrl.hashCode() : 0;
        MessageAction messageAction2 = this.action2;
        if (messageAction2 != null) {
            i = messageAction2.actionUrl.hashCode();
        }
        int hashCode4 = this.backgroundImage.hashCode() + hashCode;
        int hashCode5 = this.campaignName.hashCode() + hashCode4;
        // Integer addition can overflow and wraps silently, which is fine for a hash.
        return this.title.hashCode() + hashCode5 + hashCode2 + hashCode3 + i;
    }
}
