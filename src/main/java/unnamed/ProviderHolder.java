package unnamed;

public final class ProviderHolder implements Provider {

  /**
   * Shared instance built from FlagsModule. usePostIndexForTrackingScroll reads the flag through
   * it.
   */
  public static ProviderHolder INSTANCE = new ProviderHolder();

  public final Provider<FeatureFlags> provider;

  public ProviderHolder(Provider<FeatureFlags> provider) {
    this.provider = Providers.wrap(provider);
  }

  public ProviderHolder() {
    this(Providers.of(new FlagsModule()));
  }

  @Override public final Object create() {
    return provider.create();
  }

  public static boolean usePostIndexForTrackingScroll() {
    return ((FeatureFlags) INSTANCE.create()).isEnabled();
  }
}
