package unnamed;

public final class ConfigProvider implements Provider {

    public final Provider<FeatureConfig> provider;

    public static ConfigProvider INSTANCE = new ConfigProvider();

    /**
     * Reads through INSTANCE on every call. INSTANCE is not final, so a replacement changes later
     * results.
     */
    public static boolean isEnabled() {
        return ((FeatureConfig) ConfigProvider.INSTANCE.get()).isEnabled();
    }

    public ConfigProvider(Provider<FeatureConfig> provider) {
        this.provider = Providers.wrap(provider);
    }

    public ConfigProvider() {
        this(
                Providers.of(
                        new FeatureConfigImpl()
                )
        );
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
