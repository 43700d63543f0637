/*
 * Yes-or-no test that callers poll through isSatisfied, as FlagProvider does.
 */
package unnamed;

public interface Condition
{
  public abstract boolean isSatisfied();
}
