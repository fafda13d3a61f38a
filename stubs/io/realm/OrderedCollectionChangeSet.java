// In-memory stand-in for Realm (the engine can't load on a JVM): the rows a commit deleted, inserted and changed.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class OrderedCollectionChangeSet {
    public enum State { INITIAL, UPDATE, ERROR }

    public static class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    private final State state;
    private final int[] deletions, insertions, changes;

    OrderedCollectionChangeSet(State state, int[] deletions, int[] insertions, int[] changes) {
        this.state = state;
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public State getState() { return state; }
    public int[] getDeletions() { return deletions; }
    public int[] getInsertions() { return insertions; }
    public int[] getChanges() { return changes; }
    public Range[] getDeletionRanges() { return ranges(deletions); }
    public Range[] getInsertionRanges() { return ranges(insertions); }
    public Range[] getChangeRanges() { return ranges(changes); }
    /**
     * In this stub this gives null even in State.ERROR, unlike Realm, which returns the error that
     * put the set in that state.
     */
    public Throwable getError() { return null; }

    private static Range[] ranges(int[] indexes) {
        List<Range> out = new ArrayList<>();
        for (int i = 0; i < indexes.length; ) {
            int j = i + 1;
            while (j < indexes.length && indexes[j] == indexes[j - 1] + 1) j++;
            out.add(new Range(indexes[i], j - i));
            i = j;
        }
        return out.toArray(new Range[0]);
    }
}
