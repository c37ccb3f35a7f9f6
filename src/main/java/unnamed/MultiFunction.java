/*
 * Packs many one-argument functions into a single class: kind picks the body that invoke(Object)
 * runs, and target holds that body's input, cast to a different type in each branch. Kinds 2, 8
 * and 10 pass the argument on to invoke(Throwable) and return Unit. Kinds 12 and 14 pass it on to
 * describe. A kind paired with a target of the wrong type fails with ClassCastException when that
 * branch casts it.
 */
package unnamed;

import android.view.View;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public final class MultiFunction extends Lambda<Object> implements AboutScreenListContent {
    // Selects which body invoke runs.
    public final int kind;
    public final Object target;

    /**
     * Completion handler for kinds 2, 8 and 10; any other kind goes to the default branch.
     */
    public final void invoke(Throwable th) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 2:
                // A failure is mirrored onto the worker's future: a cancellation cancels it, and
                // any other error completes it exceptionally.
                if (th != null) {
                    boolean z = th instanceof CancellationException;
                    WorkerState workerState = (WorkerState) obj;
                    if (z) {
                        workerState.future.cancel(true);
                        return;
                    }
                    // Strips one wrapper level: a throwable whose cause is X completes the future
                    // with X, and one with no cause is used as it is.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        th = cause;
                    }
                    workerState.future.completeExceptionally(th);
                    return;
                }
                // Normal completion is accepted only if the future has already finished; otherwise
                // it throws IllegalArgumentException.
                if (((WorkerState) obj).future.isDone()) {
                    return;
                }
                throw new IllegalArgumentException("Failed requirement.".toString());
            case 8:
                ((ResumableContinuation) obj).resumeWith(Unit.INSTANCE);
                return;
            case 10:
                ((ActionCallback) obj).invokeAction();
                return;
            default:
                ReflectionHelper.fail(obj);
                // Raises a NullPointerException if fail returns normally.
                throw null;
        }
    }

    /**
     * Formats element i as "name: serialName". For example, name "id" with an element serial name
     * "kotlin.Int" gives "id: kotlin.Int". Kind 12 reads the descriptor's arrays directly, and
     * every other kind goes through getElementDescriptor.
     */
    public final String describe(int i) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 12:
                SerialDescriptorImpl serialDescriptorImpl = (SerialDescriptorImpl) obj;
                return serialDescriptorImpl.names[i] + ": " + serialDescriptorImpl.elementDescriptors[i].serialName();
            default:
                DescriptorBase descriptorBase = (DescriptorBase) obj;
                return descriptorBase.names[i] + ": " + descriptorBase.getElementDescriptor(i).serialName();
        }
    }

    public MultiFunction(Object obj, int i) {
        // Arity 1: each kind takes exactly one argument.
        super(1);
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Object throwable;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Object obj2 = this.target;
                Object thisRef = "(this)";
                // Passing the target itself yields the marker "(this)" rather than calling
                // String.valueOf on it.
                if (obj != ((ThisRef) obj2)) {
                    thisRef = String.valueOf(obj);
                }
                return thisRef;
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "entry");
                // Kind 1 appends the children of the entry's view to the target collection.
                Iterable iterable = (Iterable) this.target;
                View view = (View) entry.getValue();
                // plus returns a new list; the target iterable itself is left unchanged.
                return CollectionsKt.plus(iterable, ViewUtils.childrenOf(view));
            case 2:
                invoke((Throwable) obj);
                return unit;
            case 3:
                Object obj4 = this.target;
                Object thisRef2 = "(this Collection)";
                if (obj != ((CollectionBase) obj4)) {
                    thisRef2 = String.valueOf(obj);
                }
                return thisRef2;
            case 4:
                Map.Entry entry2 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry2, "it");
                return EntryFormatter.entryToString((EntryFormatter) this.target, entry2);
            case 5:
                Intrinsics.checkNotNullParameter(obj, "it");
                return ((Callback) this.target).invoke();
            case 6:
                // Unboxes any Number to an int before the lookup.
                return ((IntLookup) this.target).lookup(((Number) obj).intValue());
            case 7:
                IntRange range = (IntRange) obj;
                Intrinsics.checkNotNullParameter(range, "it");
                // The range is inclusive at both ends: target "hello" with range 1..3 gives "ell".
                return StringsKt.substring((CharSequence) this.target, range);
            case 8:
                invoke((Throwable) obj);
                return unit;
            case 9:
                Throwable th = (Throwable) obj;
                AboutScreenListContent aboutScreenListContent = (AboutScreenListContent) this.target;
                try {
                    // Kind 9 asks the wrapped function to rebuild th. The copy is kept only if its
                    // message equals th's message or th.toString(); any other copy becomes null.
                    Throwable created = (Throwable) aboutScreenListContent.invoke(th);
                    throwable = created;
                    if (!Intrinsics.areEqual(th.getMessage(), created.getMessage()) && !Intrinsics.areEqual(created.getMessage(), th.toString())) {
                        throwable = null;
                    }
                } catch (Throwable th2) {
                    // An exception thrown by the factory is captured instead of propagating, and
                    // the line below turns it into null.
                    throwable = ResultKt.createFailure(th2);
                }
                // A failure result becomes null, like a message mismatch.
                return (Throwable) (throwable instanceof Result.Failure ? null : throwable);
            case 10:
                invoke((Throwable) obj);
                return unit;
            case 12:
                return describe(((Number) obj).intValue());
            case 13:
                SerialDescriptorBuilder serialDescriptorBuilder = (SerialDescriptorBuilder) obj;
                Intrinsics.checkNotNullParameter(serialDescriptorBuilder, "$this$buildSerialDescriptor");
                // Kind 13 copies the target's annotation list into the builder under construction.
                AnnotationList descriptor = ((AnnotationHolder) this.target).descriptor;
                Intrinsics.checkNotNullParameter(descriptor, "<set-?>");
                serialDescriptorBuilder.annotations = descriptor;
                return unit;
            case 14:
                return describe(((Number) obj).intValue());
            default:
                // The list is only checked for null; the result is always the target.
                Intrinsics.checkNotNullParameter((List) obj, "it");
                return (ListProvider) this.target;
        }
    }
}
