/*
 * Checks classes of package unnamed against expected results. These cover disk cache decisions per
 * Glide DataSource, RectEvaluator's interpolation and Rect reuse, StreamInfo's argument checks and
 * copying with-methods, and the listener factory. They also cover provider singletons whose static
 * INSTANCE the test swaps and restores, and WebScriptPage, which puts HTML and script tags into a
 * WebView and destroys it after a delay. Only the provider test touches shared state, and it
 * restores it in finally.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.webkit.WebView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.startapp.networkTest.utils.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void diskCacheStrategiesDecideBySource() {
        DiskCacheStrategy automatic = DiskCacheStrategy.AUTOMATIC;
        EncodeStrategy transformed = EncodeStrategy.TRANSFORMED;
        for (DataSource s : DataSource.values()) {
            assertFalse(DiskCacheStrategy.NONE.isDataCacheable(s));
            // DATA caches data from every source except the data disk cache and memory; AUTOMATIC
            // caches data only from REMOTE.
            assertEquals(s != DataSource.DATA_DISK_CACHE && s != DataSource.MEMORY_CACHE, DiskCacheStrategy.DATA.isDataCacheable(s));
            assertEquals(s == DataSource.REMOTE, automatic.isDataCacheable(s));
            assertFalse(DiskCacheStrategy.NONE.isResourceCacheable(true, s, transformed));
            assertFalse(DiskCacheStrategy.DATA.isResourceCacheable(true, s, transformed));
        }
        // AUTOMATIC caches transformed resources when the boolean is false and the source is
        // LOCAL, or it is true and the source is DATA_DISK_CACHE. It does not cache them for
        // REMOTE with true, nor for the SOURCE encode strategy.
        assertTrue(automatic.isResourceCacheable(false, DataSource.LOCAL, transformed));
        assertTrue(automatic.isResourceCacheable(true, DataSource.DATA_DISK_CACHE, transformed));
        assertFalse(automatic.isResourceCacheable(false, DataSource.DATA_DISK_CACHE, transformed));
        assertFalse(automatic.isResourceCacheable(true, DataSource.REMOTE, transformed));
        assertFalse(automatic.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.SOURCE));
    }

    @Test
    public void rectEvaluatorTruncatesAndReusesOnlyItsOwnRect() {
        RectEvaluator evaluator = new RectEvaluator();
        Rect from = new Rect(0, 0, 100, -3), to = new Rect(100, 10, 0, 0);
        // Each edge is from + (int)((to - from) * fraction), so the change is truncated toward
        // zero: bottom is -3 + (int)(3 * 0.25) = -3 and top is 0 + (int)2.5 = 2.
        Rect first = evaluator.evaluate(0.25f, from, to);
        assertEquals(new Rect(25, 2, 75, -3), first);
        // Without reuseRect each call returns a new Rect; once reuseRect is set, evaluate fills
        // and returns that Rect, so at 0.5 its bottom is -3 + (int)1.5 = -2.
        assertNotSame(first, evaluator.evaluate(0.25f, from, to));
        Rect reused = evaluator.reuseRect = new Rect();
        assertSame(reused, evaluator.evaluate(0.5f, from, to));
        assertEquals(new Rect(50, 5, 50, -2), reused);
    }

    @Test
    public void streamInfoChecksItsArgumentsAndStaysUnchanged() {
        // A null first or second string gives NullPointerException and a negative fourth or fifth
        // number gives IllegalArgumentException, while the negative sixth argument, the current
        // offset, is accepted.
        assertThrows(NullPointerException.class, () -> new StreamInfo(null, "p", 0, 0, 0, 0, 0, null, null, null, null));
        assertThrows(NullPointerException.class, () -> new StreamInfo("n", null, 0, 0, 0, 0, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> new StreamInfo("n", "p", 0, -1, 0, 0, 0, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> new StreamInfo("n", "p", 0, 0, -1, 0, 0, null, null, null, null));
        StreamInfo info = new StreamInfo("n", "p", 1, 2, 3, -4, 5, 6L, null, null, null);
        // withSizeAndTime rejects a negative first argument; its second argument becomes
        // createdAt.
        assertThrows(IllegalArgumentException.class, () -> info.withSizeAndTime(-1, 0));

        // The with-methods return new objects and leave info itself unchanged.
        StreamInfo moved = info.withCurrentOffset(9);
        assertEquals(9, moved.currentOffset);
        assertEquals(-4, info.currentOffset);
        assertEquals(Long.valueOf(7), info.withSizeAndTime(8, 7).createdAt);
        // withExpiry sets pinned only when passed true; with false, pinned stays null rather than
        // false.
        assertNull(info.withExpiry(1L, 2L, false).pinned);
        StreamInfo pinned = info.withExpiry(1L, 2L, true);
        assertTrue(pinned.pinned);
        assertEquals(Long.valueOf(1), pinned.expiresAt);
        assertNull(info.expiresAt);

        StreamResetException reset = new StreamResetException(ErrorCode.CANCEL);
        // The exception's message names its error code.
        assertTrue(reset.getMessage().contains("CANCEL"));
    }

    @Test
    public void networkListenerFactoryHandsOutTheSameListener() {
        NetworkEventListener listener = new NetworkEventListener() {
        };
        NetworkEventListener.Factory factory = NetworkEventListener.factoryFor(listener);
        // The factory ignores its argument, here null, and hands back the listener it was made
        // with.
        assertSame(listener, factory.create(null));
    }

    @Test
    public void providersReadThroughTheirReplaceableInstance() {
        assertFalse(ConfigProvider.isEnabled());
        assertFalse(FlagProvider.isEnabled());
        assertFalse(ProviderHolder.usePostIndexForTrackingScroll());
        assertFalse(ToggleProvider.isFirstEnabled() || ToggleProvider.isSecondEnabled());
        ConfigProvider config = ConfigProvider.INSTANCE;
        FlagProvider flags = FlagProvider.INSTANCE;
        ProviderHolder holder = ProviderHolder.INSTANCE;
        ToggleProvider toggles = ToggleProvider.INSTANCE;
        // The static INSTANCE fields are swapped for providers answering true and restored in
        // finally even if an assertion fails, so later tests see the false defaults.
        try {
            ConfigProvider.INSTANCE = new ConfigProvider(Providers.of(() -> true));
            FlagProvider.INSTANCE = new FlagProvider(Providers.of(() -> true));
            ProviderHolder.INSTANCE = new ProviderHolder(Providers.of(() -> true));
            ToggleProvider.INSTANCE = new ToggleProvider(Providers.of(new StateQuery() {
                public boolean isEnabledFirst() {
                    return false;
                }

                public boolean isEnabledSecond() {
                    return true;
                }
            }));
            assertTrue(ConfigProvider.isEnabled() && FlagProvider.isEnabled() && ProviderHolder.usePostIndexForTrackingScroll());
            assertFalse(ToggleProvider.isFirstEnabled());
            assertTrue(ToggleProvider.isSecondEnabled());
        } finally {
            ConfigProvider.INSTANCE = config;
            FlagProvider.INSTANCE = flags;
            ProviderHolder.INSTANCE = holder;
            ToggleProvider.INSTANCE = toggles;
        }
        int[] calls = {0};
        // wrap does not cache: each get calls the supplier again, giving 1 and then 2.
        Provider<Integer> wrapped = Providers.wrap(() -> ++calls[0]);
        assertEquals(Integer.valueOf(1), wrapped.get());
        assertEquals(Integer.valueOf(2), wrapped.get());
    }

    @Test
    public void scriptPageInjectsHtmlThenScriptsAndDestroysItsWebViewLater() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AppHolder.getInstance().getContext());
        WebScriptPage page = new WebScriptPage(List.of(new e(new URL("https://a.test/one.js")),
                new e(new URL("https://a.test/two.js"))), "<p>hi</p>");
        // The e objects hold the script URLs; after loading, the last JavaScript evaluated adds
        // two.js, the last script of the list.
        page.loadContent();
        WebView webView = page.webView;
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(last.contains("script.setAttribute(\"src\",\"https://a.test/two.js\")"));

        // release clears the field at once but posts the destroy with a delay: after 1999 ms it
        // has not run, and at 2000 ms it has.
        page.release();
        assertNull(page.webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(shadowOf(webView).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
