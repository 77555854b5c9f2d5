// Stand-in for the layout solver's listener types, of which the app names only the callback.
package unnamed;

public interface Listener {
  interface Callback {
  }
}
