// Stand-in for the layout solver's slot pool: rows of slots from a SlotStore.
package unnamed;

class SlotPool {
  final SlotStore store;

  SlotPool(SlotStore store) {
    this.store = store;
  }

  /**
   * A slot that no other row holds leaves the store's table and goes back to its pool.
   */
  void release(Slot slot) {
    if (slot.refCount <= 1) {
      store.slots[slot.id] = null;
      store.slotMap.release(slot);
    }
  }
}
