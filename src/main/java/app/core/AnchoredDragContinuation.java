/*
 * Holds the resume state for a suspended AnchoredDraggableState.anchoredDrag call; invokeSuspend
 * stores the incoming result and re-enters anchoredDrag with this object as the continuation.
 */
package app.core;

@DebugMetadata(c = "androidx.compose.material3.internal.AnchoredDraggableState", f = "AnchoredDraggable.kt", l = {520}, m = "anchoredDrag")
public final class AnchoredDragContinuation extends ContinuationImpl {
    public AnchoredDraggableState owner;
    public int label;
    public Object result;
    public final AnchoredDraggableState<Object> state;

    public AnchoredDragContinuation(AnchoredDraggableState anchoredDraggableState, ContinuationImpl continuation) {
        super(continuation);
        this.state = anchoredDraggableState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering, with null arguments, so anchoredDrag can
        // tell a resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.state.anchoredDrag(null, null, this);
    }
}
