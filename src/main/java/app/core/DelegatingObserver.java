/*
 * Forwards each observer callback to the wrapped observer so that subclasses can override only the
 * calls they need to change. Disposal and the string form are final and cannot be altered.
 */
package app.core;

public abstract class DelegatingObserver extends BaseObserver {
    public final BaseObserver delegate;

    public DelegatingObserver(BaseObserver proxy) {
        delegate = proxy;
    }

    @Override
    public void onNext(Item item){
        delegate.onNext(item);
    }

    @Override
    public void onComplete(){
        delegate.onComplete();
    }

    /**
     * Because this is final, subclasses can change onNext, onComplete and describe, but dispose
     * always reaches the delegate.
     */
    @Override
    public final void dispose(){
        delegate.dispose();
    }

    @Override
    public String describe(){
        return delegate.describe();
    }

    @Override
    public final String toString() {
        StringHelper.Builder helper = StringHelper.of(this);
        helper.add(this.delegate, "delegate");
        return helper.toString();
    }
}
