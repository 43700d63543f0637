/*
 * Exposes a shared INSTANCE that supplies a StateQuery through a wrapped provider. The two static
 * checks each ask that query about one flag.
 */
package unnamed;

public final class ToggleProvider implements Provider {
    public final Provider<StateQuery> provider;
    public static ToggleProvider INSTANCE = new ToggleProvider();

    public static boolean isFirstEnabled() {
        return ((StateQuery) ToggleProvider.INSTANCE.get()).isEnabledFirst();
    }
    public static boolean isSecondEnabled() {
        return ((StateQuery) ToggleProvider.INSTANCE.get()).isEnabledSecond();
    }

    public ToggleProvider(Provider<StateQuery> provider) {
        this.provider = Providers.wrap(provider);
    }

    /**
     * Without an argument, the provider is built around a new ToggleConfigImpl.
     */
    public ToggleProvider() {
        this(
                Providers.of(
                        new ToggleConfigImpl()
                )
        );
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
