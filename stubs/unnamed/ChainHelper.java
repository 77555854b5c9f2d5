// Stand-in for the layout solver's chain helper: places the ends of the chains that the widgets recorded.
package unnamed;

import androidx.constraintlayout.solver.SolverVariable;

public final class ChainHelper {

  private ChainHelper() {
  }

  /**
   * The widget across a two-way connection of this anchor, which makes the two neighbours in a chain.
   */
  static Widget neighbour(Anchor anchor) {
    Anchor target = anchor.target;
    return target != null && target.target == anchor ? target.owner : null;
  }

  /**
   * Each chain of that orientation (0 horizontal, 1 vertical) is centred between its first widget's begin target and
   * its last widget's end target, or kept at its margin from the one that it has.
   */
  public static void applyChains(WidgetContainer container, LinearSystem system, int orientation) {
    WidgetRun[] runs = orientation == 0 ? container.horizontalRuns : container.verticalRuns;
    int count = orientation == 0 ? container.horizontalRunCount : container.verticalRunCount;
    for (int i = 0; i < count; i++) {
      Widget first = runs[i].first;
      Widget last = first;
      for (Widget next = last; next != null; next = neighbour(orientation == 0 ? last.rightAnchor : last.bottomAnchor)) {
        last = next;
      }
      Anchor begin = orientation == 0 ? first.leftAnchor : first.topAnchor;
      Anchor end = orientation == 0 ? last.rightAnchor : last.bottomAnchor;
      SolverVariable b = system.createObjectVariable(begin);
      SolverVariable e = system.createObjectVariable(end);
      if (begin.target != null && end.target != null) {
        system.addCentering(b, system.createObjectVariable(begin.target), begin.getMargin(), 0.5f,
            system.createObjectVariable(end.target), e, end.getMargin(), SolverVariable.STRENGTH_CENTERING);
      } else if (begin.target != null) {
        system.addEquality(b, system.createObjectVariable(begin.target), begin.getMargin(), begin.strengthInSolver());
      } else if (end.target != null) {
        system.addEquality(e, system.createObjectVariable(end.target), -end.getMargin(), end.strengthInSolver());
      }
    }
  }
}
