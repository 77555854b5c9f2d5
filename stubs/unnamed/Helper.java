// Stand-in for the layout solver's helper: a widget that refers to other widgets.
package unnamed;

public class Helper extends Widget {
  public Widget[] widgets = new Widget[4];
  public int widgetCount;
}
