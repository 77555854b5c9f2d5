/*
 * SlotPool variant whose release runs the base release and then lowers the slot's refCount by one.
 */
package unnamed;

public final class DefaultSlotPool extends SlotPool {
    public DefaultSlotPool(SlotStore store) {
        super(store);
    }

    @Override
    public void release(Slot slot) {
        super.release(slot);
        slot.refCount--;
    }

}
