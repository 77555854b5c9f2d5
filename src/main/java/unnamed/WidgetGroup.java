/*
 * Holds a list of widgets that are laid out together, plus the bookkeeping WidgetContainer.layout
 * uses to split them between solver chains and directly placed widgets. collectChain gathers a
 * widget, and everything reachable through helpers and anchors, into a list and marks each one
 * visited. resolveWidget then positions the leftover directly resolvable widgets from their anchor
 * targets, placing those targets first by recursion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A group of widgets that are laid out together
 */
public final
class WidgetGroup
{

  int lastHorizontal = -1;
  int lastVertical = -1;

  public boolean isRoot = false;

  /**
   * Copied from the two fields at construction, so it holds -1 and -1 and does not follow later
   * changes to them.
   */
  public final int[] bounds = {lastHorizontal, lastVertical};

  List<Widget> pendingHorizontal = new ArrayList<>();

  List<Widget> pendingVertical = new ArrayList<>();

  HashSet<Widget> horizontalSet = new HashSet<>();

  HashSet<Widget> verticalSet = new HashSet<>();

  List<Widget> orderedWidgets = new ArrayList<>();

  List<Widget> remainingWidgets = new ArrayList<>();

  public List<Widget> widgets;

  /**
   * Keeps the caller's list itself, so later changes to that list show in the group.
   */
  WidgetGroup(List<Widget> list)
  {
    this.widgets = list;
  }

  /**
   * Marks the group as root for any byte value; layout skips root groups.
   */
  WidgetGroup(List<Widget> list, byte isRoot)
  {
    this.widgets = list;
    this.isRoot = true;
  }

  /**
   * Add this widget to the horizontal (0) or vertical (1) set
   */
  final void
  addToSet(Widget widget, int orientation)
  {
    // Orientations other than 0 and 1 are ignored, and the sets drop duplicates.
    if (orientation == 0)
    {
      horizontalSet.add(widget);
    } else if (orientation == 1)
    {
      verticalSet.add(widget);
    }
  }

  /**
   * Collect the widget and, recursively, the widgets it is connected to
   */
  final void collectChain(ArrayList<Widget> widgets, Widget widget)
  {
    // The visited mark stops cycles and repeats; nothing here clears it.
    if (widget.visited)
      return;
    widgets.add(widget);
    widget.visited = true;
    // A measured widget is listed, but its helpers and anchors are not followed.
    if (widget.isMeasured())
    {
      return;
    }
    if (widget instanceof Helper)
    {
      Helper helper = (Helper) widget;
      int count = helper.widgetCount;
      for (int i = 0; i < count; i++)
      {
        Widget nextWidget = helper.widgets[i];
        collectChain(widgets, nextWidget);
      }
    }
    int count = widget.anchors.length;
    for (int i = 0; i < count; i++)
    {
      Anchor anchor = widget.anchors[i];
      if (anchor.target != null)
      {
        Widget targetOwner = anchor.target.owner;
        // Links to the widget's own parent are not followed, so the parent is never pulled into
        // the list.
        if (anchor.target != null && targetOwner != widget.parent)
        {
          collectChain(widgets, targetOwner);
        }
      }
    }
  }

  /**
   * Resolve this widget to a fixed position (do it recursively if needed)
   */
  final void resolveWidget(Widget widget)
  {
    if (!widget.directlyResolvable)
      return;
    if (widget.isMeasured()) return;
    int targetX = 0;
    int targetY = 0;
    // A right target takes precedence over a left one; no target, or a target of another type,
    // leaves the base at 0.
    boolean inferRight = widget.rightAnchor.target != null;
    Anchor horizontalAnchor = (inferRight)
                              ? widget.rightAnchor.target
                              : widget.leftAnchor.target;
    if (horizontalAnchor != null)
    {
      if (horizontalAnchor.owner.positionResolved == false)
      {
        // An unplaced target owner is placed first by recursion; if it cannot be placed, its
        // current position is used.
        resolveWidget(horizontalAnchor.owner);
      }
      if (horizontalAnchor.type == Anchor.Type.RIGHT)
      {
        targetX = horizontalAnchor.owner.x + horizontalAnchor.owner.getWidth();
      } else if (horizontalAnchor.type == Anchor.Type.LEFT)
      {
        targetX = horizontalAnchor.owner.x;
      }
    }
    // Example: a left target on the right edge of a widget at x 10 with width 40 gives 50, so with
    // margin 8 and width 30 the widget spans 58 to 88.
    int currentX = (inferRight)
                   ? targetX - widget.rightAnchor.getMargin()
                   : targetX + widget.leftAnchor.getMargin() + widget.getWidth();
    widget.setHorizontalDimension(currentX - widget.getWidth(), currentX);
    if (widget.baselineAnchor.target != null)
    {
      Anchor verticalAnchor = widget.baselineAnchor.target;
      if (verticalAnchor.owner.positionResolved == false)
      {
        resolveWidget(verticalAnchor.owner);
      }
      // Baselines line up: a target at y 20 with baseline distance 15, and a widget with baseline
      // distance 10, give a top of 25.
      targetY = verticalAnchor.owner.y + verticalAnchor.owner.baselineDistance - widget.baselineDistance;
      widget.setVerticalDimension(targetY, targetY + widget.mHeight);
      widget.positionResolved = true;
    } else
    {
      // the vertical position starts from zero unless a top or bottom target gives it
      targetY = 0;
      boolean inferBottom = widget.bottomAnchor.target != null;
      Anchor verticalAnchor = (inferBottom)
                              ? widget.bottomAnchor.target
                              : widget.topAnchor.target;
      if (verticalAnchor != null)
      {
        if (verticalAnchor.owner.positionResolved == false)
        {
          resolveWidget(verticalAnchor.owner);
        }
        if (verticalAnchor.type == Anchor.Type.BOTTOM)
        {
          targetY = verticalAnchor.owner.y + verticalAnchor.owner.getHeight();
        } else if (verticalAnchor.type == Anchor.Type.TOP)
        {
          targetY = verticalAnchor.owner.y;
        }
      }
      // Mirrors the horizontal case: the bottom edge sits margin above a bottom target, otherwise
      // the top edge sits margin below the top target or below 0.
      targetY = (inferBottom)
                ? targetY - widget.bottomAnchor.getMargin()
                : targetY + widget.topAnchor.getMargin() + widget.getHeight();
      widget.setVerticalDimension(targetY - widget.getHeight(), targetY);
      widget.positionResolved = true;
    }
  }
}
