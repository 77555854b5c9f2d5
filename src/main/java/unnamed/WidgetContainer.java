/*
 * Lays out child widgets by turning their constraints into a linear system and solving it. It
 * solves again while the container must grow to fit wrap-content children or its minimum size, or
 * be cut back to its size on entry. When the container has a parent, layout saves its frame and
 * anchor links in a Solver, works at its padding offset and restores them at the end. It handles
 * each group in turn, and can solve only the chained widgets and place the rest through
 * WidgetGroup.resolveWidget. addRun collects runs for ChainHelper during a pass, and hasFlag tests
 * the optimizationFlags bits that select these steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final
class WidgetContainer extends ContainerWidget {

  /**
   * Created on the first layout that has a parent and reused after that; it keeps the frame and
   * anchor links that layout restores after solving.
   */
  private Solver solver;

  /**
   * While a nested container is solved, layout places it at (paddingLeft, paddingTop), and it adds
   * all four values to the final size; reset sets them to zero.
   */
  int paddingLeft, paddingTop, paddingRight, paddingBottom;

  /**
   * Passed into every WidgetRun that addHorizontalRun and addVerticalRun create.
   */
  public boolean optimizeFlag = false;

  // Linear system used to solve the children's constraints
  protected LinearSystem linearSystem = new LinearSystem();

  /**
   * Counts how many chains we have on horizontal and vertical axis
   */
  int horizontalRunCount = 0, verticalRunCount = 0;

  /**
   * Runs collected for the vertical and horizontal orientations
   */
  WidgetRun[] verticalRuns = new WidgetRun[4];

  WidgetRun[] horizontalRuns = new WidgetRun[4];

  /**
   * When layout finds this empty, it adds one group that wraps the children list itself; reset
   * clears it, so the next layout rebuilds that group.
   */
  public List<WidgetGroup> groups = new ArrayList<>();

  public boolean measured = false;

  public boolean pendingLayout = false;

  public boolean hasBarriers = false;

  public int minWidth = 0;

  public int minHeight = 0;

  /**
   * The default 7 sets bits 1, 2 and 4; layout tests bits 8 and 32, which are clear by default,
   * and any nonzero value turns the optimizer on.
   */
  public int optimizationFlags = 7;

  /**
   * When true, layout skips the remaining groups; reset sets it back to false, and layout never
   * sets it.
   */
  public boolean done = false;

  /**
   * Set by layout only when a match-constraint width grew past the width held on entry and was cut
   * back to it; heightClamped does the same for the height.
   */
  public boolean widthClamped = false;

  public boolean heightClamped = false;

  int counter = 0;

  /**
   * Return whether we have the given optimization flag
   */
  public final boolean hasFlag(final int flag)
  {
    // Every bit of flag must be set: with the default 7, hasFlag(6) is true, hasFlag(8) is false,
    // and hasFlag(0) is always true.
    return (optimizationFlags & flag) == flag;
  }

  /**
   * Reset the layout system enough for it to be reusable.
   */
  @Override
  public final void
  reset()
  {
    // Clearing groups makes the next layout rebuild the default group, and clearing done lets
    // layout process groups again.
    linearSystem.reset();
    paddingLeft = paddingRight = paddingTop = paddingBottom = 0;
    groups.clear();
    done = false;
    super.reset();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void
  applyOptimization(int flags)
  {
    // The flags reach this container through the superclass, then each direct child in list order.
    super.applyOptimization(flags);
    int count = children.size();
    for (int j = 0; j < count; j++)
    {
      Widget widget = children.get(j);
      widget.applyOptimization(flags);
    }
  }

  /**
   * Lays out the children, growing or clamping the container as needed
   */
  @Override
  public final void
  layout()
  {
    // A root container is solved at the origin, so its position is saved here and put back after
    // solving.
    int savedX = this.x;
    int savedY = this.y;
    int width = getWidth();
    // The entry size is the upper bound for clamping later; a zero or negative size gives 0, which
    // turns clamping off for that axis.
    int maxWidth = Math.max(0, width);
    int maxHeight = Math.max(0, getHeight());
    widthClamped = false;
    heightClamped = false;

    if (this.parent != null)
    {
      // remember the current frame and anchor connections before laying out
      if (this.solver == null)
      {
        this.solver = new Solver(this);
      }
      Solver solver = this.solver;
      solver.x = getX();
      solver.y = getY();
      solver.mWidth = getWidth();
      solver.mHeight = getHeight();

      // Each entry is refreshed from the anchor of the same type; when that anchor is missing, the
      // entry gets no target, zero margin, default strength and creator 0.
      final int constraintsCount = solver.entries.size();
      for (int pos = 0; pos < constraintsCount; pos++)
      {
        Solver.Entry constraint = solver.entries.get(pos);
        constraint.anchor = getAnchor(constraint.anchor.type);
        if (constraint.anchor != null)
        {
          constraint.target = constraint.anchor.target;
          constraint.margin = constraint.anchor.getMargin();
          constraint.strength = constraint.anchor.strength;
          constraint.creator = constraint.anchor.creator;
        } else {
          constraint.target = null;
          constraint.margin = 0;
          constraint.strength = Anchor.Strength.DEFAULT;
          constraint.creator = 0;
        }
      }

      // The origin moves to (paddingLeft, paddingTop) for the solve, and the anchors are reset;
      // the saved frame and links are restored afterwards.
      setX(paddingLeft);
      setY(paddingTop);
      resetAnchors();
      resetSolverVariables(this.linearSystem.cache);
    }
    else
    {
      this.x = 0;
      this.y = 0;
    }

    // With flag 8 clear the graphs are reset; with flag 32 clear the left and top anchors are
    // cleared, after the flags are reapplied if flag 8 is also clear. The default 7 runs all three
    // steps.
    if (optimizationFlags != 0)
    {
      if (!hasFlag(8))
      {
        resetAllGraphs();
      }
      if (!hasFlag(32))
      {
        if (!hasFlag(8))
        {
          applyOptimization(optimizationFlags);
        }
        clearLeftTopAnchors();
      }
      this.linearSystem.optimizerEnabled = true;
    }
    else
    {
      this.linearSystem.optimizerEnabled = false;
    }

    // Kept so that growth is judged against the behaviour on entry and so that behaviours switched
    // during the passes can be put back.
    int originalVerticalDimension = dimensionBehaviour[1];
    int originalHorizontalDimension = dimensionBehaviour[0];

    boolean continue_pass;
    resetChainCounts();
    if (groups.size() == 0)
    {
      groups.clear();
      // The default group shares the children list rather than copying it.
      groups.add(0, new WidgetGroup(children));
    }
    int count = groups.size();
    ArrayList<Widget> originalChildren = children;

    // Only a container with a match-constraint dimension on entry may grow to fit wrap-content
    // children.
    boolean constrainedBoundsChanged = getHorizontalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT
                                       || getVerticalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT;
    // Declared outside the group loop, so once any group grows or clamps the container, later
    // clamping is skipped and the entry behaviours are restored at the end.
    boolean needsSolverPass = false;

    for (int i = 0; i < count; i++)
    {
      if (done)
      {
        break;
      }
      WidgetGroup currentGroup = groups.get(i);
      // Root groups are skipped; the default group built above is not a root.
      if (currentGroup.isRoot == false)
      {
        if (hasFlag(32))
        {
          // With flag 32 and a fixed size on both axes, only the widgets gathered by collectChain
          // are solved, and resolveWidget places the rest afterwards.
          if (getHorizontalDimensionBehaviour() == Widget.DimensionBehaviour.FIXED &&
              getVerticalDimensionBehaviour() == Widget.DimensionBehaviour.FIXED)
          {
            WidgetGroup group = groups.get(i);
            List<Widget> list;
            // An order gathered on an earlier layout is reused as it is.
            if (!group.orderedWidgets.isEmpty())
            {
              list = group.orderedWidgets;
            } else
            {
              int size = group.widgets.size();
              for (int k = 0; k < size; k++)
              {
                Widget widget = group.widgets.get(k);
                if (widget.directlyResolvable)
                  continue;
                // Directly resolvable widgets do not start a walk, but a walk can still reach
                // them; visited marks list each widget once.
                group.collectChain(((ArrayList) group.orderedWidgets), widget);
              }
              // Example: five widgets with three ordered leave two widgets to place directly.
              group.remainingWidgets.clear();
              group.remainingWidgets.addAll(group.widgets);
              group.remainingWidgets.removeAll(group.orderedWidgets);
              list = group.orderedWidgets;
            }
            children = (ArrayList) list;

          } else
          {
            // Under flag 32 children is swapped for a group list; after all groups it is set back
            // to originalChildren.
            children = (ArrayList) groups.get(i).widgets;
          }
        }
        resetChainCounts();

        final int size = children.size();
        // Nested containers run their own layout first, so their sizes are in place before they
        // are added below.
        for (int ii = 0; ii < size; ii++)
        {
          Widget widget = children.get(ii);

          if (widget instanceof ContainerWidget)
          {
            ((ContainerWidget) widget).layout();
          }
        }

        int numLayoutPasses = 0; // number of passes we've done
        continue_pass = true;
        // Each pass rebuilds and solves the system from scratch; a pass that changes the container
        // size sets continue_pass, so the next pass uses the new size.
        do
        {
          numLayoutPasses++;

          try
          {
            // Run counts are zeroed before constraints are added, so only the runs recorded in
            // this pass reach applyChains.
            linearSystem.reset();
            resetChainCounts();
            createSolverVariables(linearSystem);

            for (int j = 0; j < size; j++)
            {
              Widget widget = children.get(j);

              widget.createSolverVariables(linearSystem);
            }

            addToSolver(linearSystem);

            final int widgetsCount = children.size();
            for (int ij = 0; ij < widgetsCount; ij++)
            {
              Widget widget = children.get(ij);
              // A nested container with a match-constraint size is added as FIXED, so the size
              // from its own layout enters this solve; its behaviour is switched back right after.
              if (widget instanceof WidgetContainer)
              {
                int sizeDimensionHorizontal = widget.dimensionBehaviour[0];
                int sizeDimensionVertical = widget.dimensionBehaviour[1];
                if (sizeDimensionHorizontal == Widget.DimensionBehaviour.MATCH_CONSTRAINT)
                  widget.setHorizontalDimensionBehaviour(Widget.DimensionBehaviour.FIXED);
                if (sizeDimensionVertical == Widget.DimensionBehaviour.MATCH_CONSTRAINT)
                  widget.setVerticalDimensionBehaviour(Widget.DimensionBehaviour.FIXED);
                widget.addToSolver(linearSystem);
                if (sizeDimensionHorizontal == Widget.DimensionBehaviour.MATCH_CONSTRAINT)
                  widget.setHorizontalDimensionBehaviour(sizeDimensionHorizontal);
                if (sizeDimensionVertical == Widget.DimensionBehaviour.MATCH_CONSTRAINT)
                  widget.setVerticalDimensionBehaviour(sizeDimensionVertical);
              } else
              {
                Measurer.prepare(this, linearSystem, widget);
                widget.addToSolver(linearSystem);
              }
            }
            if (horizontalRunCount > 0)
            {
              ChainHelper.applyChains(this, linearSystem, 0);
            }
            if (verticalRunCount > 0)
            {
              ChainHelper.applyChains(this, linearSystem, 1);
            }

            LinearSystem system = linearSystem;
            if (LinearSystem.metrics != null)
            {
              LinearSystem.metrics.minimizeCalls++;
            }
            // When every row is a simple definition, computeValues evaluates the system instead of
            // minimizeGoal; if any row is not simple, or the optimizer is off, minimizeGoal runs.
            // The metrics counters change only when LinearSystem.metrics is set.
            if (system.optimizerEnabled)
            {
              if (LinearSystem.metrics != null)
              {
                LinearSystem.metrics.optimizedMinimizeCalls++;
              }
              // the values can be computed directly when every row is a simple definition
              boolean fullySolved = true;
              for (int r = 0; r < system.rowCount; r++)
              {
                if (!system.rows[r].simpleDefinition)
                {
                  fullySolved = false;
                  break;
                }
              }
              if (!fullySolved)
              {
                system.minimizeGoal(system.goal);
              } else
              {
                if (LinearSystem.metrics != null)
                {
                  LinearSystem.metrics.fullyResolvedCalls++;
                }
                system.computeValues();
              }
            } else
            {
              system.minimizeGoal(system.goal);
            }

            continue_pass = true;

          } catch (Exception e)
          {
            // A failed build or solve is printed, and the pass then reads back whatever values the
            // system holds.
            e.printStackTrace();
            System.out.println("EXCEPTION : " + e);
          }
          if (!continue_pass)
          {
            updateFromSolver();
            for (int j = 0; j < size; j++)
            {
              Widget widget = children.get(j);
              if (widget.dimensionBehaviour[0] == Widget.DimensionBehaviour.WRAP_CONTENT && (widget.getWidth() < widget.wrapWidth)) {
                Measurer.flags[2] = true;
                break;
              }
              if (widget.dimensionBehaviour[1] == Widget.DimensionBehaviour.WRAP_CONTENT && (widget.getHeight() < widget.wrapHeight)) {
                Measurer.flags[2] = true;
                break;
              }
            }
          } else
          {
            // record whether a wrap-content child ended up smaller than its content
            boolean[] flags = Measurer.flags;
            flags[2] = false;
            // flags[2] ends up true when any wrap-content child is narrower than its wrapWidth or
            // shorter than its wrapHeight.
            updateFromSolver();
            int childCount = children.size();
            for (int j = 0; j < childCount; j++)
            {
              Widget widget = children.get(j);
              widget.updateFromSolver();
              if (widget.dimensionBehaviour[0] == Widget.DimensionBehaviour.WRAP_CONTENT && (widget.getWidth() < widget.wrapWidth)) {
                flags[2] = true;
              }
              if (widget.dimensionBehaviour[1] == Widget.DimensionBehaviour.WRAP_CONTENT && (widget.getHeight() < widget.wrapHeight)) {
                flags[2] = true;
              }
            }
          }

          // Example: children at x 10 with width 50 and at x 40 with width 30 give maxSize 70, so
          // a match-constraint container of width 60 grows to 70 and is solved again. This growth
          // is tried only after passes one to seven.
          if (constrainedBoundsChanged && numLayoutPasses < 8 && Measurer.flags[2])
          {
            int maxSize = 0;
            int maxSizeDimension = 0;
            for (int j = 0; j < size; j++)
            {
              Widget widget = children.get(j);
              maxSize = Math.max(maxSize, widget.x + widget.getWidth());
              maxSizeDimension = Math.max(maxSizeDimension, widget.y + widget.getHeight());
            }
            maxSize = Math.max(minimumWidth, maxSize);
            maxSizeDimension = Math.max(minimumHeight, maxSizeDimension);

            if (originalHorizontalDimension == Widget.DimensionBehaviour.MATCH_CONSTRAINT && getWidth() < maxSize)
            {
              setWidth(maxSize);
              dimensionBehaviour[0] = Widget.DimensionBehaviour.MATCH_CONSTRAINT;
              continue_pass = true;
              needsSolverPass = true;
            } else
            {
              continue_pass = false;
            }
            // The height check runs after the width check, so a needed height change keeps the
            // loop going even when the width stays.
            if (originalVerticalDimension == Widget.DimensionBehaviour.MATCH_CONSTRAINT && getHeight() < maxSizeDimension)
            {
              setHeight(maxSizeDimension);
              dimensionBehaviour[1] = Widget.DimensionBehaviour.MATCH_CONSTRAINT;
              continue_pass = true;
              needsSolverPass = true;
            }
          } else
          {
            continue_pass = false;
          }

          // Grow the container to its minimum size if needed
          int maxPassWidth = Math.max(minimumWidth, getWidth());
          // Example: minimumWidth 200 with width 150 sets the width to 200, marks it FIXED and
          // forces another pass.
          if (maxPassWidth > getWidth())
          {
            setWidth(maxPassWidth);
            dimensionBehaviour[0] = Widget.DimensionBehaviour.FIXED;
            continue_pass = true;
            needsSolverPass = true;
          }
          int maxPassHeight = Math.max(minimumHeight, getHeight());
          if (maxPassHeight > getHeight())
          {
            setHeight(maxPassHeight);
            dimensionBehaviour[1] = Widget.DimensionBehaviour.FIXED;
            continue_pass = true;
            needsSolverPass = true;
          }
          // Clamping is tried only while nothing in this layout has grown the container, and only
          // on an axis that is still match-constraint.
          if (needsSolverPass == false)
          {
            if (dimensionBehaviour[0] == Widget.DimensionBehaviour.MATCH_CONSTRAINT)
            {
              // Example: entry width 300 with solved width 340 sets the width to 300, marks it
              // FIXED and clamped, and solves again.
              if (maxWidth > 0 && getWidth() > maxWidth)
              {
                widthClamped = true;
                dimensionBehaviour[0] = Widget.DimensionBehaviour.FIXED;
                setWidth(maxWidth);
                continue_pass = true;
                needsSolverPass = true;
              }
            }
            if (dimensionBehaviour[1] == Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
              if (maxHeight > 0 && getHeight() > maxHeight)
              {
                heightClamped = true;
                dimensionBehaviour[1] = Widget.DimensionBehaviour.FIXED;
                setHeight(maxHeight);
                needsSolverPass = true;
                continue_pass = true;
              }
            }

          }
        } while (continue_pass);

        // Position the widgets that were left out of the solved list
        WidgetGroup group = groups.get(i);
        // The remaining list is filled only in the fixed-size branch under flag 32.
        int remainingWidgetsCount = group.remainingWidgets.size();
        for (int k = 0; k < remainingWidgetsCount; k++)
        {
          group.resolveWidget(group.remainingWidgets.get(k));
        }
      }

    }
    children = originalChildren;
    if (this.parent != null)
    {
      // The solved size, raised to the minimum, is taken before the saved frame is restored.
      int contentWidth = Math.max(minimumWidth, getWidth());
      int contentHeight = Math.max(minimumHeight, getHeight());

      // restore the remembered frame and anchor connections, then apply the padding
      Solver solver = this.solver;
      setX(solver.x);
      setY(solver.y);
      setWidth(solver.mWidth);
      setHeight(solver.mHeight);

      final int constraintsCount = solver.entries.size();
      for (int pos = 0; pos < constraintsCount; pos++)
      {
        Solver.Entry constraint = solver.entries.get(pos);
        // Each saved link is reconnected with its saved target, margin, strength and creator.
        getAnchor(constraint.anchor.type).connect(constraint.target, constraint.margin, -1, constraint.strength, constraint.creator, false);
      }

      // Example: a content width of 100 with paddingLeft 8 and paddingRight 8 gives a final width
      // of 116.
      setWidth(contentWidth + paddingLeft + paddingRight);
      setHeight(contentHeight + paddingTop + paddingBottom);
    }
    else
    {
      this.x = savedX;
      this.y = savedY;
    }
    // Puts back the entry behaviours changed by growth or clamping; widthClamped and heightClamped
    // keep their values.
    if (needsSolverPass)
    {
      dimensionBehaviour[0] = originalHorizontalDimension;
      dimensionBehaviour[1] = originalVerticalDimension;
    }
    resetSolverVariables(this.linearSystem.cache);
    Widget parent = this.parent;
    WidgetContainer top = this;
    // The walk keeps the outermost WidgetContainer among the ancestors, so only the topmost one
    // calls onRootLayoutComplete; if no ancestor is a WidgetContainer, this container is the
    // topmost.
    while (parent != null)
    {
      Widget grandParent = parent.parent;
      if (parent instanceof WidgetContainer)
      {
        top = (WidgetContainer) parent;
      }
      parent = grandParent;
    }
    if (this == top)
    {
      onRootLayoutComplete();
    }
  }

  /**
   * Resets the whole system and apply the current optimization
   */
  public final void
  resetLayoutState()
  {
    // Performs the same graph reset and flag application that layout does when flags 8 and 32 are
    // clear.
    resetAllGraphs();
    applyOptimization(optimizationFlags);
  }

  /**
   * Clears the resolution of the left and top anchors
   */
  public final void
  clearLeftTopAnchors()
  {
    AnchorNode left = getAnchor(Anchor.Type.LEFT).node;
    AnchorNode top = getAnchor(Anchor.Type.TOP).node;

    left.resolve(null, 0.0f);
    top.resolve(null, 0.0f);
  }

  /**
   * Updates the horizontal and vertical resolutions of dimensions that
   * are not matched to constraints
   *
   * @param typeHorizontal value for the horizontal resolution
   * @param typeVertical   value for the vertical resolution
   */
  public final void
  updateResolution(final int typeHorizontal, final int typeVertical)
  {
    int sizeDimensionHorizontal = dimensionBehaviour[0];
    // An axis that is match-constraint, or has no resolution, is left unchanged.
    if (sizeDimensionHorizontal != Widget.DimensionBehaviour.MATCH_CONSTRAINT && horizontalResolution != null)
      horizontalResolution.update(typeHorizontal);
    int sizeDimensionVertical = dimensionBehaviour[1];
    if (sizeDimensionVertical != Widget.DimensionBehaviour.MATCH_CONSTRAINT && verticalResolution != null)
      verticalResolution.update(typeVertical);
  }

  private void
  resetAllGraphs()
  {
    int count = children.size();
    resetResolution();
    for (int i = 0; i < count; i++)
    {
      children.get(i).resetResolution();
    }
  }

  private void
  resetChainCounts()
  {
    horizontalRunCount = verticalRunCount = 0;
  }

  /**
   * Records a run starting at the given widget
   *
   * @param widget      first widget of the run
   * @param orientation 0 for horizontal, 1 for vertical
   */
  final void addRun(Widget widget, int orientation)
  {
    // Any orientation other than 0 or 1 is ignored.
    if (orientation == 0) // horizontal
    {
      addHorizontalRun(widget);
    } else if (orientation == 1) // vertical
    {
      addVerticalRun(widget);
    }
  }

  private void
  addHorizontalRun(Widget widget)
  {
    // The array doubles before its last slot is filled: with length 4, an add at count 3 grows it
    // to 8 first, so a free slot always remains.
    if (horizontalRunCount + 1 >= horizontalRuns.length)
    {
      horizontalRuns = Arrays.copyOf(horizontalRuns, horizontalRuns.length * 2);
    }
    horizontalRuns[horizontalRunCount] = new WidgetRun(widget, 0, optimizeFlag);
    horizontalRunCount++;
  }

  private void
  addVerticalRun(Widget widget)
  {
    if (verticalRunCount + 1 >= verticalRuns.length)
    {
      verticalRuns = Arrays.copyOf(verticalRuns, verticalRuns.length * 2);
    }
    verticalRuns[verticalRunCount] = new WidgetRun(widget, 1, optimizeFlag);
    verticalRunCount++;
  }
}
