package unnamed;

/**
 * Whether a decoded resource is written to the disk cache as it was decoded or after its
 * transformation; DiskCacheStrategy.c caches only TRANSFORMED resources.
 */
public enum ResourceEncoding {
    SOURCE,
    TRANSFORMED
}
