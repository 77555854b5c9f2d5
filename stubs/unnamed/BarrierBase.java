// Stand-in for the layout solver's barrier: a helper that lies along the far right edge of its widgets.
package unnamed;

public class BarrierBase extends Helper {

  /**
   * Once solved, the barrier moves to the rightmost edge of its widgets.
   */
  @Override
  public void updateFromSolver() {
    super.updateFromSolver();
    // Only the right side is used, while ConstraintLayout's Barrier can lie on any side.
    int edge = widgetCount == 0 ? x : Integer.MIN_VALUE;
    for (int i = 0; i < widgetCount; i++) {
      edge = Math.max(edge, widgets[i].x + widgets[i].getWidth());
    }
    setHorizontalDimension(edge, edge);
  }
}
