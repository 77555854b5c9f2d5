// Stand-in for the layout solver's linear system. It is ConstraintLayout's served LinearSystem, which solves the
// equations; this adds the record of rows, the optimizer switch and the counters that WidgetContainer reads.
package unnamed;

import androidx.constraintlayout.solver.ArrayRow;
import androidx.constraintlayout.solver.Cache;
import androidx.constraintlayout.solver.SolverVariable;

import java.util.Arrays;

public final class LinearSystem extends androidx.constraintlayout.solver.LinearSystem {

  /**
   * Counts of the solves, kept only when set.
   */
  public static final class Metrics {
    /**
     * Nothing in this stub adds to these counts, while ConstraintLayout's LinearSystem adds to its
     * metrics on each solve when they are set.
     */
    public long minimizeCalls, optimizedMinimizeCalls, fullyResolvedCalls;
  }

  /**
   * An equation added since the last reset; a simple definition sets one variable to a value.
   */
  public static final class Row {
    public final boolean simpleDefinition;
    final SolverVariable variable;
    final int value;

    Row(boolean simpleDefinition, SolverVariable variable, int value) {
      this.simpleDefinition = simpleDefinition;
      this.variable = variable;
      this.value = value;
    }
  }

  /**
   * Any row that relates variables to one another.
   */
  private static final Row EQUATION = new Row(false, null, 0);

  public static Metrics metrics;

  public boolean optimizerEnabled;

  public final Cache cache = getCache();

  /**
   * The goal that solving minimizes: the error terms of the equations that may give way.
   */
  public final Row goal = new Row(false, null, 0);

  public Row[] rows = new Row[16];

  public int rowCount;

  @Override
  public void reset() {
    super.reset();
    rowCount = 0;
  }

  @Override
  public void addEquality(SolverVariable variable, int value) {
    super.addEquality(variable, value);
    add(new Row(true, variable, value));
  }

  @Override
  public ArrayRow addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
    add(EQUATION);
    return super.addEquality(a, b, margin, strength);
  }

  @Override
  public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
    add(EQUATION);
    super.addGreaterThan(a, b, margin, strength);
  }

  @Override
  public void addCentering(SolverVariable a, SolverVariable b, int m1, float bias, SolverVariable c,
                           SolverVariable d, int m2, int strength) {
    add(EQUATION);
    super.addCentering(a, b, m1, bias, c, d, m2, strength);
  }

  private void add(Row row) {
    if (rowCount == rows.length) {
      rows = Arrays.copyOf(rows, rows.length * 2);
    }
    rows[rowCount++] = row;
  }

  public void minimizeGoal(Row goal) throws Exception {
    // The goal argument is ignored and the served solver's own goal is minimized, while
    // ConstraintLayout's minimizeGoal optimizes the row it is given.
    minimize();
  }

  /**
   * When every row is a simple definition, each variable takes its value.
   */
  public void computeValues() {
    for (int r = 0; r < rowCount; r++) {
      rows[r].variable.computedValue = rows[r].value;
    }
  }
}
