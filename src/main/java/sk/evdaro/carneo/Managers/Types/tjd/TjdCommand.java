/*
 * A single-method interface whose run produces a String, so a lambda can implement it.
 */
package sk.evdaro.carneo.Managers.Types.tjd;

public interface TjdCommand {
  String run();
}
