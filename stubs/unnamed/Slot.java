// Stand-in for the layout solver's slot: an entry of a SlotStore, counted by the rows that hold it.
package unnamed;

final class Slot {
  int id;
  int refCount;
}
