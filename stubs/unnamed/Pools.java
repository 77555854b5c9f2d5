// Stand-in for the layout solver's object pools: released objects are kept for reuse.
package unnamed;

import java.util.ArrayList;

final class Pools {

  interface Pool<T> {
    void release(T instance);
  }

  static final class SimplePool<T> implements Pool<T> {
    private final ArrayList<T> free = new ArrayList<>();

    @Override
    public void release(T instance) {
      // Every released instance is kept, with no limit and no acquire, while ConstraintLayout's
      // SimplePool holds only up to its size and returns false when full.
      free.add(instance);
    }
  }

  private Pools() {
  }
}
