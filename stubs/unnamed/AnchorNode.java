// Stand-in for the layout solver's anchor node: where an anchor was placed without solving.
package unnamed;

public final class AnchorNode {
  AnchorNode target;
  float offset;
  boolean resolved;

  /**
   * Places the anchor at the offset from the target node, or at the offset alone when the target is null.
   */
  public void resolve(AnchorNode target, float offset) {
    this.target = target;
    this.offset = offset;
    resolved = true;
  }

  void reset() {
    target = null;
    offset = 0;
    resolved = false;
  }
}
