// Stand-in for the layout solver's dimension node: a size on one axis that was found without solving.
package unnamed;

public final class DimensionNode {
  int value;
  boolean resolved;

  public void update(int value) {
    this.value = value;
    resolved = true;
  }

  void reset() {
    value = 0;
    resolved = false;
  }
}
