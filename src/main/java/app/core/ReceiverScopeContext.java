/*
 * A scope context that pairs an owner with a receiver reference, passing receiverType and key to
 * the base class.
 */
package app.core;

public final class ReceiverScopeContext extends ScopeContextBase implements ReceiverScope {
    public final ContextOwner owner;
    public final ReceiverRef receiver;

    public ReceiverScopeContext(OwnerRef owner, TypeRef receiverType, ReceiverRef receiver, ContextKey key) {
        super(receiverType, key);
        NullChecks.checkNotNullParameter(receiverType, "receiverType");
        // The owner must be a ContextOwner, or this cast throws ClassCastException.
        this.owner = (ContextOwner) owner;
        this.receiver = receiver;
    }

    @Override
    public final ReceiverRef getReceiver() {
        return this.receiver;
    }

    @Override
    public final String toString() {
        return "Cxt { " + this.owner + " }";
    }
}
