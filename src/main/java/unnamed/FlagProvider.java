/*
 * Supplies the Condition behind a feature flag; isEnabled asks the shared INSTANCE for its
 * Condition and evaluates it on each call.
 */
package unnamed;

public final class FlagProvider implements Provider<Condition> {
  public final Provider<Condition> provider;
  public static FlagProvider INSTANCE = new FlagProvider();

  public FlagProvider() {
    this(Providers.of(new FlagSetFactory()));

  }

  public FlagProvider(Provider<Condition> provider) {
    this.provider = Providers.wrap(provider);

  }

  /**
   * INSTANCE is not final, so replacing it changes what every later isEnabled call evaluates.
   */
  public static boolean isEnabled() {
    return INSTANCE.get().isSatisfied();
  }

  @Override
  public final Condition get() {
    return this.provider.get();
  }
}
