package unnamed;

public final class FlagProvider implements Provider<FlagSet> {
  public final Provider<FlagSet> provider;
  /**
   * Built when the class loads, from a new FlagSetFactory. isEnabled always reads through this
   * instance.
   */
  public static FlagProvider INSTANCE = new FlagProvider();

  public FlagProvider() {
    this(Providers.ofInstance(new FlagSetFactory()));

  }

  public FlagProvider(Provider<FlagSet> provider) {
    this.provider = Providers.wrap(provider);

  }

  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  @Override
  public final FlagSet get() {
    return (FlagSet) this.provider.get();
  }
}
