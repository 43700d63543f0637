/*
 * Policies that decide, for each load, whether raw data and transformed resources are written to
 * the disk cache and whether cached copies of each may be decoded. Three fixed instances cover the
 * cases: NONE turns everything off, DATA keeps only the untransformed data, and AUTOMATIC decides
 * by where the data came from and how it would be encoded.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }

        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }
    };

    public static final DiskCacheStrategy DATA = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Data already served from the data disk cache or the memory cache is not written
            // again; anything else, such as REMOTE or LOCAL, is cached.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;

        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }

        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                                           DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }
    };

    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only remotely fetched data is cached as data, so LOCAL data is not written to the
            // data cache.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey,
                                           DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            // A resource is cached only when it is TRANSFORMED and came either from LOCAL or from
            // the data disk cache under an alternate key. So LOCAL with TRANSFORMED gives true,
            // while REMOTE with TRANSFORMED gives false.
            return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || dataSource == DataSource.LOCAL) && encodeStrategy == EncodeStrategy.TRANSFORMED;

        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }
    };


    public abstract boolean isDataCacheable(DataSource dataSource);

    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey,
            DataSource dataSource,
            EncodeStrategy encodeStrategy);

    public abstract boolean decodeCachedData();

    public abstract boolean decodeCachedResource();
}
