/*
 * Declares two boolean state queries for implementers to answer.
 */
package unnamed;

public interface StateQuery {

  boolean isEnabledFirst();

  boolean isEnabledSecond();
}
