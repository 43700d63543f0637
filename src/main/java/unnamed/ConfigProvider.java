/*
 * Exposes a shared INSTANCE that supplies a Condition through a wrapped provider. isEnabled asks
 * that Condition whether it is satisfied.
 */
package unnamed;

public final class ConfigProvider implements Provider {

    public final Provider<Condition> provider;

    public static ConfigProvider INSTANCE = new ConfigProvider();

    public static boolean isEnabled() {
        // get() returns a raw Object, so the cast is needed.
        return ((Condition) ConfigProvider.INSTANCE.get()).isSatisfied();
    }

    public ConfigProvider(Provider<Condition> provider) {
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
