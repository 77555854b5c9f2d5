// Stand-in for the layout solver's measurer: what it decides about a child before the child is added to the solve.
package unnamed;

import androidx.constraintlayout.solver.SolverVariable;

public final class Measurer {

  /**
   * Index 2: a WRAP_CONTENT child ended up smaller than its content in the last pass.
   */
  public static final boolean[] flags = new boolean[3];

  private Measurer() {
  }

  /**
   * A child that matches its parent on an axis where the container's size is known spans it, less its margins.
   */
  public static void prepare(WidgetContainer container, LinearSystem system, Widget widget) {
    if (container.dimensionBehaviour[0] != Widget.DimensionBehaviour.MATCH_CONSTRAINT
        && widget.dimensionBehaviour[0] == Widget.DimensionBehaviour.MATCH_PARENT) {
      span(system, widget.leftAnchor, widget.rightAnchor, container.getWidth());
    }
    if (container.dimensionBehaviour[1] != Widget.DimensionBehaviour.MATCH_CONSTRAINT
        && widget.dimensionBehaviour[1] == Widget.DimensionBehaviour.MATCH_PARENT) {
      span(system, widget.topAnchor, widget.bottomAnchor, container.getHeight());
    }
  }

  private static void span(LinearSystem system, Anchor begin, Anchor end, int size) {
    SolverVariable b = system.createObjectVariable(begin);
    system.addEquality(b, begin.getMargin());
    system.addEquality(system.createObjectVariable(end), b, size - begin.getMargin() - end.getMargin(),
        SolverVariable.STRENGTH_FIXED);
  }
}
