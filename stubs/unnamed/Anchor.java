// Stand-in for the layout solver's anchor: one edge of a widget and its connection. It is a ConstraintLayout
// ConstraintAnchor so that the served solver keeps its variable (see LinearSystem).
package unnamed;

import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;

public final class Anchor extends ConstraintAnchor {

  public enum Type {
    LEFT, TOP, RIGHT, BOTTOM, BASELINE
  }

  /**
   * How firmly a connection holds: WEAK gives way to the others.
   */
  public enum Strength {
    DEFAULT, STRONG, WEAK
  }

  public final Widget owner;
  public final Type type;
  public final AnchorNode node = new AnchorNode();
  public Anchor target;
  public Strength strength = Strength.DEFAULT;
  public int creator;
  private int margin;

  Anchor(Widget owner, Type type) {
    super(null, ConstraintAnchor.Type.NONE);
    this.owner = owner;
    this.type = type;
  }

  @Override
  public int getMargin() {
    return margin;
  }

  /**
   * Connects to the target at the margin, or disconnects when it is null. The gone margin and force flag are not
   * kept, as widgets here are never gone.
   */
  public boolean connect(Anchor target, int margin, int goneMargin, Strength strength, int creator, boolean force) {
    this.target = target;
    this.margin = target == null ? 0 : margin;
    this.strength = strength;
    this.creator = creator;
    // Always returns true, while ConstraintLayout's ConstraintAnchor returns false for an invalid
    // pairing, such as a left edge to a top edge, unless forced.
    return true;
  }

  int strengthInSolver() {
    return strength == Strength.WEAK ? SolverVariable.STRENGTH_HIGH : SolverVariable.STRENGTH_FIXED;
  }
}
