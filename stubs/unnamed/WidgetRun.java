// Stand-in for the layout solver's run: a chain on one axis, recorded by its first widget.
package unnamed;

public final class WidgetRun {
  final Widget first;
  final int orientation;
  final boolean optimized;

  public WidgetRun(Widget first, int orientation, boolean optimized) {
    this.first = first;
    this.orientation = orientation;
    this.optimized = optimized;
  }
}
