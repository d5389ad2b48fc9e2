/*
 * Contract for inserting support log entries, pruning entries older than a time and listing
 * entries since a time.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import java.util.List;

/**
 * SupportLog data access object
 */
public interface SupportLogDao {
    public Long insert(SupportLogEntry supportLog);

    public void deleteOlderThan(long minimalDate);

    public List<SupportLogEntry> selectSince(long minimalDate);
}
