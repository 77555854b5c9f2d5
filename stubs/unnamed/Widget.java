// Stand-in for the layout solver's widget, which WidgetContainer and WidgetGroup are built on. It keeps a frame, four
// edges and a baseline, and hands its equations to ConstraintLayout's served solver (see LinearSystem).
package unnamed;

import androidx.constraintlayout.solver.SolverVariable;

public class Widget {

  /**
   * How a widget's size on an axis is found.
   */
  public interface DimensionBehaviour {
    int FIXED = 0;
    int WRAP_CONTENT = 1;
    int MATCH_CONSTRAINT = 2;
    int MATCH_PARENT = 3;
  }

  public Widget parent;

  /**
   * The frame, in the coordinates of the root that solved it.
   */
  public int x, y, mWidth, mHeight;

  /**
   * The content size that a WRAP_CONTENT axis asks for.
   */
  public int wrapWidth, wrapHeight;

  public int baselineDistance;

  public final int[] dimensionBehaviour = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};

  public final Anchor leftAnchor = new Anchor(this, Anchor.Type.LEFT);
  public final Anchor topAnchor = new Anchor(this, Anchor.Type.TOP);
  public final Anchor rightAnchor = new Anchor(this, Anchor.Type.RIGHT);
  public final Anchor bottomAnchor = new Anchor(this, Anchor.Type.BOTTOM);
  public final Anchor baselineAnchor = new Anchor(this, Anchor.Type.BASELINE);
  public final Anchor[] anchors = {leftAnchor, topAnchor, rightAnchor, bottomAnchor, baselineAnchor};

  public final DimensionNode horizontalResolution = new DimensionNode();
  public final DimensionNode verticalResolution = new DimensionNode();

  /**
   * Placed from its anchor targets instead of being solved.
   */
  public boolean directlyResolvable;

  public boolean positionResolved;

  public boolean visited;

  private boolean measured;

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  public void setWidth(int width) {
    mWidth = width;
  }

  public void setHeight(int height) {
    mHeight = height;
  }

  public void setHorizontalDimension(int left, int right) {
    x = left;
    mWidth = right - left;
  }

  public void setVerticalDimension(int top, int bottom) {
    y = top;
    mHeight = bottom - top;
  }

  public int getHorizontalDimensionBehaviour() {
    return dimensionBehaviour[0];
  }

  public int getVerticalDimensionBehaviour() {
    return dimensionBehaviour[1];
  }

  public void setHorizontalDimensionBehaviour(int behaviour) {
    dimensionBehaviour[0] = behaviour;
  }

  public void setVerticalDimensionBehaviour(int behaviour) {
    dimensionBehaviour[1] = behaviour;
  }

  /**
   * Whether the last solve set this frame.
   */
  public boolean isMeasured() {
    return measured;
  }

  public Anchor getAnchor(Anchor.Type type) {
    switch (type) {
      case LEFT: return leftAnchor;
      case TOP: return topAnchor;
      case RIGHT: return rightAnchor;
      case BOTTOM: return bottomAnchor;
      default: return baselineAnchor;
    }
  }

  /**
   * Bit 1 of the flags lets a widget of fixed size, held on at most one side of each axis, be placed directly.
   */
  public void applyOptimization(int flags) {
    directlyResolvable = (flags & 1) != 0
        && dimensionBehaviour[0] == DimensionBehaviour.FIXED && dimensionBehaviour[1] == DimensionBehaviour.FIXED
        && (leftAnchor.target == null || rightAnchor.target == null)
        && (topAnchor.target == null || bottomAnchor.target == null);
  }

  public void resetAnchors() {
    for (Anchor anchor : anchors) {
      anchor.connect(null, 0, -1, Anchor.Strength.DEFAULT, 0, false);
    }
  }

  public void resetResolution() {
    for (Anchor anchor : anchors) {
      anchor.node.reset();
    }
    horizontalResolution.reset();
    verticalResolution.reset();
    positionResolved = false;
    visited = false;
    measured = false;
  }

  public void resetSolverVariables(androidx.constraintlayout.solver.Cache cache) {
    for (Anchor anchor : anchors) {
      anchor.resetSolverVariable(cache);
    }
  }

  public void reset() {
    resetAnchors();
    resetResolution();
    parent = null;
    x = y = mWidth = mHeight = wrapWidth = wrapHeight = baselineDistance = 0;
    dimensionBehaviour[0] = dimensionBehaviour[1] = DimensionBehaviour.FIXED;
    directlyResolvable = false;
  }

  public void createSolverVariables(LinearSystem system) {
    for (Anchor anchor : anchors) {
      system.createObjectVariable(anchor);
    }
  }

  /**
   * Adds the size and connections of both axes; a connected baseline takes the place of the vertical connections.
   */
  public void addToSolver(LinearSystem system) {
    addAxis(system, 0, leftAnchor, rightAnchor, x, mWidth, wrapWidth, true);
    addAxis(system, 1, topAnchor, bottomAnchor, y, mHeight, wrapHeight, baselineAnchor.target == null);
    SolverVariable baseline = system.createObjectVariable(baselineAnchor);
    system.addEquality(baseline, system.createObjectVariable(topAnchor), baselineDistance, SolverVariable.STRENGTH_FIXED);
    if (baselineAnchor.target != null) {
      system.addEquality(baseline, system.createObjectVariable(baselineAnchor.target), baselineAnchor.getMargin(),
          SolverVariable.STRENGTH_FIXED);
    }
  }

  /**
   * The size comes from the behaviour: a fixed size holds, and a size that may vary is at least 0. A widget held on both sides is centred between them, or stretched between them
   * when it matches constraints; one held on one side keeps its margin there; one held on neither stays where it is.
   * In a chain, each widget after the first keeps its margin from the one before, and ChainHelper places the ends.
   */
  private void addAxis(LinearSystem system, int orientation, Anchor begin, Anchor end, int position, int size,
                       int wrap, boolean connected) {
    SolverVariable b = system.createObjectVariable(begin);
    SolverVariable e = system.createObjectVariable(end);
    int behaviour = dimensionBehaviour[orientation];
    if (behaviour == DimensionBehaviour.FIXED) {
      system.addEquality(e, b, size, SolverVariable.STRENGTH_FIXED);
    } else {
      system.addGreaterThan(e, b, 0, SolverVariable.STRENGTH_FIXED);
      // Where nothing else sets the size, content or the current size is kept if it can be.
      system.addEquality(e, b, behaviour == DimensionBehaviour.WRAP_CONTENT ? wrap : size, SolverVariable.STRENGTH_HIGH);
    }
    Widget previous = ChainHelper.neighbour(begin);
    Widget next = ChainHelper.neighbour(end);
    boolean hasBegin = connected && begin.target != null;
    boolean hasEnd = connected && end.target != null;
    if (previous != null || next != null) {
      if (previous == null && parent instanceof WidgetContainer) {
        ((WidgetContainer) parent).addRun(this, orientation);
      } else if (previous != null) {
        system.addEquality(b, system.createObjectVariable(begin.target), begin.getMargin(), begin.strengthInSolver());
      }
    } else if (hasBegin && hasEnd) {
      SolverVariable beginTarget = system.createObjectVariable(begin.target);
      SolverVariable endTarget = system.createObjectVariable(end.target);
      if (behaviour == DimensionBehaviour.MATCH_CONSTRAINT) {
        system.addEquality(b, beginTarget, begin.getMargin(), begin.strengthInSolver());
        system.addEquality(e, endTarget, -end.getMargin(), end.strengthInSolver());
      } else {
        system.addCentering(b, beginTarget, begin.getMargin(), 0.5f, endTarget, e, end.getMargin(),
            SolverVariable.STRENGTH_CENTERING);
      }
    } else if (hasBegin) {
      system.addEquality(b, system.createObjectVariable(begin.target), begin.getMargin(), begin.strengthInSolver());
    } else if (hasEnd) {
      system.addEquality(e, system.createObjectVariable(end.target), -end.getMargin(), end.strengthInSolver());
    } else {
      system.addEquality(b, position);
    }
  }

  /**
   * Takes the frame that the last solve gave the edges.
   */
  public void updateFromSolver() {
    setHorizontalDimension(value(leftAnchor), value(rightAnchor));
    setVerticalDimension(value(topAnchor), value(bottomAnchor));
    measured = true;
  }

  private static int value(Anchor anchor) {
    SolverVariable variable = anchor.getSolverVariable();
    return variable == null ? 0 : (int) (variable.computedValue + 0.5f);
  }
}
