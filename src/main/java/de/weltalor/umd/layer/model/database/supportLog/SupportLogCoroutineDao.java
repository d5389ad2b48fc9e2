/*
 * Implements SupportLogDao by running one coroutine object per call with runBlocking and an empty
 * context, then casting its result. Any failure is passed through rethrow unchanged. A null result
 * is replaced: selectSince returns an empty list, and insert logs the entry and returns -1.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class SupportLogCoroutineDao implements SupportLogDao {
    /**
     * Holds no state.
     */
    public static final SupportLogDaoCompanion companion = new SupportLogDaoCompanion(null);

    @Override
    public List selectSince(long minimalDate) {
        List<SupportLogEntry> result;
        try {
            // Blocks the calling thread until the coroutine completes.
            result = (List) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new SupportLogGetCoroutine(minimalDate, null));
        } catch (Throwable thrown) {
            // rethrow never returns; declaring a RuntimeException return type only lets this line
            // compile as a throw.
            throw rethrow(thrown);
        }
        // Callers never receive null; an empty ArrayList stands in.
        return result != null ? (List) result : new ArrayList();
    }

    @Override
    public void deleteOlderThan(long minimalDate) {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new SupportLogDeleteOldCoroutine(minimalDate, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Long insert(SupportLogEntry supportLog) {
        Intrinsics.checkParameterIsNotNull(supportLog, "supportLog");

        Long result;
        try {
            result = (Long) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new SupportLogInsertCoroutine(supportLog, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        if (result == null) {
            LogUtils.logVerbose("SupportLogDAO", "Unable to insert SupportLogEntry: " + supportLog.getTime() + " | " + supportLog.getType());
            // -1 tells callers the insert did not yield an ID.
            return -1L;
        }
        return result;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it cannot fail. At call sites T is inferred as
        // RuntimeException, which lets a checked throwable escape without being declared.
        throw (T) thrown;
    }
}
