// Stand-in for the layout solver's container widget, the base of WidgetContainer: a widget that holds children.
package unnamed;

import java.util.ArrayList;

public abstract class ContainerWidget extends Widget {

  public ArrayList<Widget> children = new ArrayList<>();

  /**
   * The least size that the container grows to.
   */
  public int minimumWidth, minimumHeight;

  /**
   * Places the children.
   */
  public abstract void layout();

  @Override
  public void reset() {
    children.clear();
    super.reset();
  }

  @Override
  public void resetSolverVariables(androidx.constraintlayout.solver.Cache cache) {
    super.resetSolverVariables(cache);
    for (Widget child : children) {
      child.resetSolverVariables(cache);
    }
  }

  /**
   * Called on the outermost container once a whole layout is done: the traversal marks are cleared for the next.
   */
  public void onRootLayoutComplete() {
    visited = false;
    for (Widget child : children) {
      if (child instanceof ContainerWidget) {
        ((ContainerWidget) child).onRootLayoutComplete();
      }
      child.visited = false;
    }
  }
}
