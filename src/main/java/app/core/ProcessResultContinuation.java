/*
 * Holds the suspended state of ResultProcessor.processResult between resumptions: the label, the
 * resume data, and saved locals such as the result, pending state and processor. On resume,
 * invokeSuspend stores the data, sets the label's sign bit, and re-enters processResult with a
 * null first argument and this continuation.
 */
package app.core;

@CoroutineDebugInfo(c = "CTRPPLZ.LTNNWFD", f = "LTNNWFD.kt", l = { 998, 1084 }, m = "processResult")
public final class ProcessResultContinuation extends SuspendContinuation
{
    public ResultItem result;
    public Object data;
    public int label;
    public ResultState pendingState;
    public ResultProcessor self;
    public final ResultProcessor outer;

    public ProcessResultContinuation(final ResultProcessor outer, final SuspendContinuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(final Object data) {
        this.data = data;
        // Setting the sign bit marks a resumed call. For example, label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.outer.processResult(null, this);
    }
}
