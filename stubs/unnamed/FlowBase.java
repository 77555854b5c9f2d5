// Stand-in for the layout solver's flow: a helper that puts its widgets in one row from its own top left corner.
package unnamed;

public class FlowBase extends Helper {

  /**
   * Once solved, the widgets follow one another from the flow's left edge, and the flow spans them.
   */
  @Override
  public void updateFromSolver() {
    super.updateFromSolver();
    int left = x;
    for (int i = 0; i < widgetCount; i++) {
      widgets[i].setHorizontalDimension(left, left + widgets[i].getWidth());
      widgets[i].setVerticalDimension(y, y + widgets[i].getHeight());
      left += widgets[i].getWidth();
    }
    mWidth = left - x;
  }
}
