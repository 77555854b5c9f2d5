// Stand-in for the layout solver's snapshot of a nested container: its frame and its anchors' connections, kept
// while its children are solved and put back afterwards.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Solver {

  public static final class Entry {
    public Anchor anchor;
    public Anchor target;
    public int margin;
    public Anchor.Strength strength;
    public int creator;

    Entry(Anchor anchor) {
      this.anchor = anchor;
      target = anchor.target;
      margin = anchor.getMargin();
      strength = anchor.strength;
      creator = anchor.creator;
    }
  }

  public int x, y, mWidth, mHeight;

  public final List<Entry> entries = new ArrayList<>();

  public Solver(Widget widget) {
    x = widget.getX();
    y = widget.getY();
    mWidth = widget.getWidth();
    mHeight = widget.getHeight();
    for (Anchor anchor : widget.anchors) {
      entries.add(new Entry(anchor));
    }
  }
}
