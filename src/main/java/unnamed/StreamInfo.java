/*
 * Immutable record of a stream's name, path, offsets, lengths and timing values. An instance is
 * never changed in place: each with-method copies every field into a new instance and replaces
 * only the given values, so the constructor's checks run again each time.
 */
package unnamed;

public final class StreamInfo {
    public final String name;
    public final String path;
    public final long startOffset;
    public final long endOffset;
    public final long length;
    public final long currentOffset;
    public final long totalLength;
    public final Long createdAt;

    public final Long expiresAt;

    public final Long accessedAt;
    public final Boolean pinned;

    /**
     * Only the current offset is taken over; all other values start at zero or null.
     */
    public StreamInfo(String name, String path, long startOffset, long endOffset, long currentOffset, long totalLength, Long createdAt, Long expiresAt, Long accessedAt, Boolean pinned) {
        // name and path are passed through, so they reach the same Preconditions.checkNotNull calls as in the
        // full constructor.
        this(name, path, 0L, 0L, 0L, currentOffset, 0L, null, null, null, null);
    }

    /**
     * Name and path must be non-null, and startOffset, endOffset, length and totalLength must be
     * non-negative; all of this is checked through Preconditions before any field is set.
     * currentOffset and the nullable fields are stored as given.
     */
    public StreamInfo(String name, String path, long startOffset, long endOffset, long length, long currentOffset, long totalLength,
                      Long createdAt, Long expiresAt, Long accessedAt, Boolean pinned) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(path);
        Preconditions.checkArgument(startOffset >= 0);
        Preconditions.checkArgument(endOffset >= 0);
        Preconditions.checkArgument(length >= 0);
        Preconditions.checkArgument(totalLength >= 0);
        this.name = name;
        this.path = path;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.length = length;
        this.currentOffset = currentOffset;
        this.totalLength = totalLength;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.accessedAt = accessedAt;
        this.pinned = pinned;
    }

    /**
     * Copy with a new current offset; because it goes through the checking constructor, the other
     * values keep their guarantees.
     */
    public StreamInfo withCurrentOffset(long currentOffset) {
        return new StreamInfo(this.name, this.path, this.startOffset,
                this.endOffset, this.length, currentOffset,
                this.totalLength, this.createdAt, this.expiresAt, this.accessedAt, this.pinned);
    }

    /**
     * createdAt is boxed into the Long field, so the copy always has a non-null creation time, and
     * a negative totalLength fails the constructor check.
     */
    public StreamInfo withSizeAndTime(long totalLength, long createdAt) {
        return new StreamInfo(this.name, this.path, this.startOffset,
                this.endOffset, this.length, this.currentOffset,
                totalLength, createdAt, this.expiresAt, this.accessedAt, this.pinned);
    }

    /**
     * expiresAt and accessedAt may be null to clear them. A pinned value of TRUE is kept, while
     * both null and FALSE become null, so a null pinned means not pinned.
     */
    public StreamInfo withExpiry(Long expiresAt, Long accessedAt, Boolean pinned) {
        // A false flag is stored as null.
        Boolean bitToAssign;
        if (pinned == null || pinned == false) {
            bitToAssign = null;

        } else {
            bitToAssign = pinned;
        }
        return new StreamInfo(this.name, this.path, this.startOffset,
                this.endOffset, this.length, this.currentOffset,
                this.totalLength, this.createdAt, expiresAt, accessedAt, bitToAssign);
    }
}
