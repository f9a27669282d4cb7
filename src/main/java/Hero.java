public final class Hero {

  /**
   * currentState is the arrow key the hero last faced. action is 0 standing, 1 walking, 2 dead
   * and 19 reviving; frame counts up on every game update.
   */
  public int previousState;
  public int currentState = -4;
  public int frame;
  public int action;
  public int livesUsed;
}
