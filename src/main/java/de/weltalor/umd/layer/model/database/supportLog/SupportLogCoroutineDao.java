package de.weltalor.umd.layer.model.database.supportLog;

import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SupportLogCoroutineDao implements SupportLogDao {
    public static final SupportLogDaoCompanion companion = new SupportLogDaoCompanion(null);

    @Override
    public List selectSince(long minimalDate) {
        List<SupportLogEntry> result = (List) kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new SupportLogGetCoroutine(minimalDate, null), 1, null);
        // A null result becomes an empty list, so callers never receive null here.
        return result != null ? (List) result : new ArrayList();
    }

    @Override
    public void deleteOlderThan(long minimalDate) {
        // Any result of the delete coroutine is discarded.
        kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new SupportLogDeleteOldCoroutine(minimalDate, null), 1, null);
    }

    @Override
    public Long insert(SupportLogEntry supportLog) {
        Intrinsics.b(supportLog, "supportLog");

        Long result = (Long) kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new SupportLogInsertCoroutine(supportLog, null), 1, null);
        // A null result is logged and reported as -1 instead of null.
        if (result == null) {
            LogUtils.logVerbose("SupportLogDAO", "Unable to insert SupportLogEntry: " + supportLog.getTime() + " | " + supportLog.getType());
            return -1L;
        }
        return result;
    }
}
