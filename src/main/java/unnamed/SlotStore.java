/*
 * Groups the storage a slot pool works from: a pool of SlotPool objects, a pool of Slot objects
 * and a 32-element Slot array.
 */
package unnamed;

public final class SlotStore {
    Pools.Pool<SlotPool> pools = new Pools.SimplePool<>();
    Pools.Pool<Slot> slotMap = new Pools.SimplePool<>();
    Slot[] slots = new Slot[32];
}
