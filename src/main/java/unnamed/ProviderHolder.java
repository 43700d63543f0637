/*
 * Holds a wrapped Condition provider, and its static INSTANCE, built from FlagsModule, answers
 * usePostIndexForTrackingScroll.
 */
package unnamed;

public final class ProviderHolder implements Provider {

  public static ProviderHolder INSTANCE = new ProviderHolder();

  public final Provider<Condition> provider;

  public ProviderHolder(Provider<Condition> provider) {
    this.provider = Providers.wrap(provider);
  }

  public ProviderHolder() {
    this(Providers.of(new FlagsModule()));
  }

  @Override public final Object get() {
    return provider.get();
  }

  public static boolean usePostIndexForTrackingScroll() {
    // INSTANCE is public and not final, so reassigning it changes what this reads; get returns
    // Object, hence the cast.
    return ((Condition) INSTANCE.get()).isSatisfied();
  }
}
