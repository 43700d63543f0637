package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Each fixed strategy decides from the data source whether raw data or decoded resources go to the
 * disk cache.
 */
public abstract class DiskCacheStrategy {
    /**
     * Caches nothing, because every check returns false.
     */
    public static final DiskCacheStrategy a = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean a() {
            return false;
        }

        @Override
        public boolean b() {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, ResourceEncoding resourceEncoding) {
            return false;
        }
    };

    public static final DiskCacheStrategy b = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Data already read from the disk or memory cache is not stored again. Every other
            // source is stored.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;

        }

        @Override
        public boolean a() {
            return true;
        }

        @Override
        public boolean b() {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                                           DataSource dataSource, ResourceEncoding encodeStrategy) {
            // This strategy never caches decoded resources.
            return false;
        }
    };

    public static final DiskCacheStrategy c = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only data fetched from a remote source is stored as raw data.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                                           DataSource dataSource,
                                           ResourceEncoding resourceEncoding) {
            // A resource must be TRANSFORMED and either LOCAL or read from the disk cache under an
            // alternate key. For example, a transformed REMOTE resource gives false.
            return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || dataSource == DataSource.LOCAL) && resourceEncoding == ResourceEncoding.TRANSFORMED;

        }

        @Override
        public boolean a() {
            return true;
        }

        @Override
        public boolean b() {
            return true;
        }
    };


    public abstract boolean isDataCacheable(DataSource dataSource);

    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey,
            DataSource dataSource,
            ResourceEncoding resourceEncoding);

    public abstract boolean a();

    public abstract boolean b();
}
